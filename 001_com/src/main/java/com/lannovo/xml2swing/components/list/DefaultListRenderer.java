/*
 * Adapts the expression-driven renderer to JList: each call lets a standard
 * DefaultListCellRenderer build and colour the label, then passes that label through the inherited
 * customisation.
 */
package com.lannovo.xml2swing.components.list;

import com.lannovo.xml2java.interfaces.Var;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class DefaultListRenderer extends DefaultCellRenderer implements Var, ListCellRenderer {
	private static final long serialVersionUID = 8647995065770019494L;

	private DefaultListCellRenderer listCellRenderer = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// When selectable is false the delegate paints the cell unselected, but super still gets
		// the real isSelected, so the colour expressions stay off for selected rows.
		component = listCellRenderer.getListCellRendererComponent(list, value, index, selectable && isSelected, cellHasFocus);
		super.getCellRendererComponent(value, isSelected);
		return component;
	}
}
