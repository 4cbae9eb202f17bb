/*
 * Wraps a form field, supplied through add, as a Swing table cell editor. add stores the field,
 * makes it the editor component and installs a delegate that moves values in and out of it; the
 * XComponent methods forward to the same field, so add must run before them.
 * getTableCellEditorComponent and getCellEditorValue are also overridden to set and read the field
 * directly. When editing stops, isEditable and then actionPerformed are invoked on the field by
 * reflection; exceptions there and while registering the listener are ignored.
 */
package com.lannovo.xml2swing.components.table.editor;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2java.interfaces.XComponent;
import com.lannovo.xml2swing.interfaces.FormField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class FormFieldCellEditor extends DefaultCellEditor implements  TableCellEditor, XComponent  {
	private static final long serialVersionUID = 8424663237328847131L;

	private FormField<Object> formField;
	
	public FormFieldCellEditor() {
		// The combo box only satisfies the superclass constructor; add replaces both the editor
		// component and the delegate.
		super(new JComboBox());
	}

	
	@Override
	public void setForwards(String forwards) {
		formField.setForwards(forwards);
	}

	@Override
	public void addAction(XAction actionChild) {
		formField.addAction(actionChild);
	}

	@Override
	public void setScope(String scope) {
		formField.setScope(scope);
	}

	@Override
	public Core getCore() {
		return formField.getCore();
	}

	@Override
	public String getName() {
		return formField.getName();
	}

	@Override
	public void setName(String name) {
		formField.setName(name);
	}


	@Override
	public void add(Object xComponent) throws Exception {
		if (xComponent instanceof FormField<?>) {
			formField = (FormField<Object>) xComponent;
			if (formField instanceof JComponent) {
				editorComponent = (JComponent) formField;
				// Sets the client property Swing's combo box UI reads to treat the box as a table
				// cell editor.
				if (formField instanceof JComboBox) {
					((JComboBox) formField).putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
				}
				delegate = new EditorDelegate() {
					private static final long serialVersionUID = -9177259965525106668L;

					@Override
					public void setValue(Object value) {
						formField.setValue(value);
					}

					@Override
					public Object getCellEditorValue() {
						return formField.getValue();
					}

					@Override
					public boolean shouldSelectCell(EventObject anEvent) {
						// Drag events do not select the cell; clicks and non-mouse events do.
						if (anEvent instanceof MouseEvent) {
							MouseEvent e = (MouseEvent) anEvent;
							return e.getID() != MouseEvent.MOUSE_DRAGGED;
						}
						return true;
					}

					@Override
					public boolean stopCellEditing() {
						try {
							Method method = formField.getClass().getMethod("isEditable");
							Boolean editable = (Boolean )method.invoke(formField);
							// The result is unboxed, so a null from isEditable ends in the catch
							// block and editing still stops.
							if (editable) {
								method = formField.getClass().getMethod("actionPerformed", ActionEvent.class);
								method.invoke(formField, new ActionEvent(FormFieldCellEditor.this, 0, ""));
							}
						} catch (Exception e) {
						}
						return super.stopCellEditing();
					}
				};
				try {
					// A field with no addActionListener simply goes without the delegate as a
					// listener, and add still completes.
					Method method = formField.getClass().getMethod("addActionListener", ActionListener.class);
					method.invoke(formField, delegate);
				} catch (Exception e){}
			}
		}  else {
			// Any object that is not a FormField is rejected.
			throw new IllegalArgumentException();
		}
	}

	
	@Override
	public Object getCellEditorValue() {		
		// Reads straight from the field, the same value the delegate's getCellEditorValue returns.
		return formField.getValue();
	}


	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {	
		// Loads the cell value into the field and returns the field itself; table, selection, row
		// and column are not used.
		formField.setValue(value);
		return (Component) formField;
	}
}
