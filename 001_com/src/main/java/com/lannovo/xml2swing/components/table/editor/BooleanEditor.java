/*
 * Table cell editor for Boolean values that edits through a check box centred in its cell.
 */
package com.lannovo.xml2swing.components.table.editor;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

class BooleanEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 312313917133960876L;

	public BooleanEditor() {
		super(new JCheckBox());

		JCheckBox checkBox = (JCheckBox) getComponent();
		checkBox.setHorizontalAlignment(JCheckBox.CENTER);
	}
}
