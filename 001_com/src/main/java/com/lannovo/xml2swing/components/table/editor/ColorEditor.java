/*
 * Lets a table cell holding a Color be edited. The editor component is a button painted in the
 * cell's current colour. Clicking the button opens the colour chooser, stores the chosen colour,
 * and ends editing so that the table reads getCellEditorValue.
 */
package com.lannovo.xml2swing.components.table.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a Color cell through the colour chooser dialog.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private static final long serialVersionUID = -1574318532592497294L;

	private final JButton button = new JButton();
	private Color color;

	public ColorEditor() {
		button.setBorderPainted(false);
		button.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		Color chosen = JColorChooser.showDialog(button, null, color);
		// showDialog returns null when the dialog is cancelled, and in that case the previous
		// colour is kept as the result.
		if (chosen != null) {
			color = chosen;
		}
		// Editing stops after a cancel too, so the cell is never left in edit mode.
		fireEditingStopped();
	}

	public Object getCellEditorValue() {
		return color;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		color = (Color) value;
		button.setBackground(color);
		return button;
	}
}
