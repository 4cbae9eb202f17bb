/*
 * A Swing toggle button that serves as a boolean form field, with its pressed state as the value.
 * Form field behaviour and the framework core are delegated to a DefaultFormField. Each user
 * action raises "modified" and then "click" through the core, with errors shown in a dialog.
 * setOnclick binds the "click" event to a forward action.
 */
package com.lannovo.xml2swing.components.button;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.ForwardAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableActionListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JToggleButton;

/**
 * Bouton à appui / relâchement.
 * 
 *
 */
public class ToggleButton extends JToggleButton implements FormField<Boolean> {

	private static final long serialVersionUID = -3632921766789411232L;

	/** {@link FormField}. */
	private FormField<Boolean> formField = new DefaultFormField<Boolean>(this);

	/** Instancie un bouton. */
	public ToggleButton() {
		addActionListener(new SerializableActionListener() {

			private static final long serialVersionUID = 4020202394651914039L;

			public void actionPerformed(ActionEvent e) {
				try {
					// "modified" comes before "click", so click handlers see the new state. An
					// exception in the first skips the second.
					getCore().handle(new Event(ToggleButton.this, "modified", null));
					getCore().handle(new Event(ToggleButton.this, "click", null));
				} catch (Exception ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void addAction(XAction action) {
		formField.addAction(action);
	}

	/** {@inheritDoc} */
	@Override
	public void setScope(String scope) {
		formField.setScope(scope);
	}

	/** {@inheritDoc} */
	@Override
	public Core getCore() {
		return formField.getCore();
	}

	/** {@inheritDoc} */
	@Override
	public void add(Object component) throws Exception {
		// A toggle button takes no children, so any add attempt throws IllegalArgumentException.
		throw new IllegalArgumentException();
	}

	/**
	 * Surcharge du comportement du bouton : ajout formel d'une action sur le
	 * bouton.
	 * 
	 * @param fqn
	 *            l'action à effectuer.
	 */
	public void setOnclick(String fqn) {
		// Registers on the core a ForwardAction for the "click" event that the listener raises,
		// targeting the given name.
		getCore().addAction(new ForwardAction("click", fqn));
	}

	/** {@inheritDoc} */
	@Override
	public Component getSwingComponent() {
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public void setForwards(String value) {
		formField.setForwards(value);
	}

	/** {@inheritDoc} */
	public String getFieldName() {
		return formField.getFieldName();
	}

	/** {@inheritDoc} */
	public boolean isMandatory() {
		return formField.isMandatory();
	}

	/** {@inheritDoc} */
	public void setFieldName(String name) {
		formField.setFieldName(name);
	}

	/** {@inheritDoc} */
	public void setMandatory(boolean mandatory) {
		formField.setMandatory(mandatory);
	}

	/** {@inheritDoc} */
	public void validation() throws ValidationException {
		formField.validation();
	}

	/** {@inheritDoc} */
	public JLabel getLabelComponent() {
		return formField.getLabelComponent();
	}

	/** {@inheritDoc} */
	public void setLabelText(String text) {
		formField.setLabelText(text);
	}

	/** {@inheritDoc} */
	public Boolean getValue() {
		// The value is read from the live pressed state, so it is never null.
		return isSelected();
	}

	/** {@inheritDoc} */
	public void setValue(Boolean value) {
		// A null value means released, and formField still gets the original value. setSelected
		// fires no ActionEvent, so no "modified" or "click" is raised.
		setSelected(value != null ? value : false);
		formField.setValue(value);
	}

	/** {@inheritDoc} */
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// The label exists only when one was created, and it is shown or hidden along with the
		// button.
		if (getLabelComponent() != null) {
			getLabelComponent().setVisible(aFlag);
		}
	}
}
