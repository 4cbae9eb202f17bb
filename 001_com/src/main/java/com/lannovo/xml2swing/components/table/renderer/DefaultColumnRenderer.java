/*
 * Column renderer that delegates to a nested table renderer, by default a
 * DefaultTableCellRenderer, then applies the inherited list cell handling to the component that
 * renderer returns. Row data is passed down to the nested renderer when it is itself a
 * ColumnRenderer.
 */
package com.lannovo.xml2swing.components.table.renderer;

import com.lannovo.xml2java.interfaces.Var;
import com.lannovo.xml2swing.components.list.DefaultCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class DefaultColumnRenderer extends DefaultCellRenderer implements Var, ColumnRenderer {
	private static final long serialVersionUID = 8647995065770019494L;
	private TableCellRenderer tableCellRenderer;
	
	public DefaultColumnRenderer() {
		DefaultTableCellRenderer defaultTableCellRenderer = new DefaultTableCellRenderer();
		tableCellRenderer = defaultTableCellRenderer;
		component = defaultTableCellRenderer;
	}
	
	
	/**
	 * A null argument keeps the current nested renderer.
	 */
	public void setNestedRenderer(TableCellRenderer tableCellRenderer) {
		if (tableCellRenderer != null) {
			this.tableCellRenderer = tableCellRenderer;
		}
	}
	
	
	public void setRowData(Object rowData) {
		super.setRowData(rowData);
		if (tableCellRenderer instanceof ColumnRenderer) {
			((ColumnRenderer) tableCellRenderer).setRowData(rowData);
		}
	}
	
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A nested DefaultColumnRenderer is handed this renderer's current component before it
		// renders.
		if (tableCellRenderer instanceof DefaultColumnRenderer) {
			((DefaultColumnRenderer) tableCellRenderer).setComponent(component);
		}
		// Selection reaches the nested renderer only when selectable is set: with selectable
		// false, a selected row is rendered as unselected.
		component = tableCellRenderer.getTableCellRendererComponent(table, value, selectable && isSelected, hasFocus, row, column);
		super.getCellRendererComponent(value, isSelected);
		return component;
	}
}
