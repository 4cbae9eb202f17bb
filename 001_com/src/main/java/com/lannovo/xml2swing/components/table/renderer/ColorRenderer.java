/*
 * One label, painted in the cell's Color, renders every colour cell. A border in the row's
 * background colour frames the swatch.
 */
package com.lannovo.xml2swing.components.table.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a Color cell in its colour.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = -5211338981337449640L;

	public ColorRenderer() {
		// A JLabel is not opaque by default, so without this the background colour would never be
		// painted.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setBackground((Color) value);
		// Insets the swatch by 2 pixels top and bottom and 5 pixels left and right, using the
		// selection or table colour so that row selection still shows.
		setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, isSelected ? table.getSelectionBackground() : table.getBackground()));
		return this;
	}
}
