/*
 * Adapts a form field given through add into a Swing table cell editor: add makes the field the
 * editor component and installs a delegate that reads and writes its value. The XComponent methods
 * forward to that same field, so add has to run before any of them. When editing stops, the
 * delegate calls the field's isEditable and, if that returns true, its actionPerformed, both by
 * reflection, before the usual stop handling; failures there are logged.
 */
package com.lannovo.xml2swing.components.table.editor;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2java.interfaces.XComponent;
import com.lannovo.xml2swing.interfaces.FormField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

public class DefaultEditor extends DefaultCellEditor implements  TableCellEditor, XComponent  {
	private static final Logger logger = Logger.getLogger(DefaultEditor.class);
	private static final long serialVersionUID = 8424663237328847131L;

	private FormField<Object> formField;
	
	public DefaultEditor() {
		// The combo box only satisfies the superclass constructor; add later replaces the editor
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
			// A field that is not a JComponent is still kept for forwarding, but the combo box
			// editor and its delegate stay in place.
			if (formField instanceof JComponent) {
				editorComponent = (JComponent) formField;
				// Marks a combo box with the client property Swing's combo box UI reads to behave
				// as a table cell editor.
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
							if (editable) {
								method = formField.getClass().getMethod("actionPerformed", ActionEvent.class);
								method.invoke(formField, new ActionEvent(DefaultEditor.this, 0, ""));
							}
						} catch (Exception e) {
							logger.error(e);
						}
						return super.stopCellEditing();
					}
				};
				// The listener method is found by reflection, so a field without addActionListener
				// makes getMethod throw NoSuchMethodException out of add.
				Method method = formField.getClass().getMethod("addActionListener", ActionListener.class);
				method.invoke(formField, delegate);
			}
		}  else {
			// Any object that is not a FormField is rejected.
			throw new IllegalArgumentException();
		}
	}
}
