/*
 * Renders combo rows starting from the standard label. It adds the icon of an AbstractComboItem
 * when one is set, draws null as a single space, forces a plain font, and copies the row's text
 * into its tooltip.
 */
package com.lannovo.xml2swing.components.combo;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class DefaultComboBoxRenderer extends DefaultListCellRenderer {
	
	private static final long serialVersionUID = -641670337922076678L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof AbstractComboItem<?>) {
			AbstractComboItem<?> comboItem = (AbstractComboItem<?>) value;
			if (comboItem.getIcon() != null) {
				setIcon(comboItem.getIcon());
			}
		}
		if (value == null) {
			// A single space keeps the null row at normal height instead of an empty, collapsed
			// label.
			setText(" ");
		}
		setFont(getFont().deriveFont(Font.PLAIN));
		setToolTipText(getText());
		return this;
	}
}
