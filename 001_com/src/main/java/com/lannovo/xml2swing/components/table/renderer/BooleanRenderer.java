/*
 * One check box instance renders every Boolean cell. Each call therefore resets its colours,
 * checked state and border from the table and the cell, instead of keeping what the previous cell
 * set.
 */
package com.lannovo.xml2swing.components.table.renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean cell as a centred check box.
 */
public class BooleanRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 3195357209633155113L;

	public BooleanRenderer() {
		setHorizontalAlignment(JCheckBox.CENTER);
		setBorderPainted(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// A null value or any non-Boolean value shows as unchecked.
		setSelected(Boolean.TRUE.equals(value));
		// The focus border comes from the look and feel; unfocused cells get no border.
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
		return this;
	}
}
