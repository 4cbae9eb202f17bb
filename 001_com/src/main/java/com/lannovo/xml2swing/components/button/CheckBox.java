/*
 * A Swing check box that also serves as a boolean form field. Field name, mandatory flag,
 * validation, label and the framework core are delegated to a DefaultFormField built around it,
 * while the value itself is the selection state. Each user action raises a "modified" event and
 * then a "click" event through the core, and any failure is shown in an exception dialog.
 * Per-channel enabling and visibility go to a MultichannelPropertiesHandler, and hiding the box
 * hides its label too.
 */
package com.lannovo.xml2swing.components.button;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.handler.MultichannelPropertiesHandler;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableActionListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Case a cocher.
 * 
 *
 */
public class CheckBox extends JCheckBox implements FormField<Boolean> {

	private static final long serialVersionUID = -5494816158592588667L;

	/** {@link FormField}. */
	private FormField<Boolean> formField;

	/** Multi-canaux listener. */
	private MultichannelPropertiesHandler multichannelPropertiesHandler = new MultichannelPropertiesHandler(
			this);

	public CheckBox() {
		// Every delegating method depends on formField, including getCore, which the listener
		// calls. It must therefore be assigned before anything can use the core.
		formField = new DefaultFormField<Boolean>(this);
		addActionListener(new SerializableActionListener() {

			private static final long serialVersionUID = -1314761623075117962L;

			public void actionPerformed(ActionEvent e) {
				try {
					// "modified" is handled before "click", so click actions see the field as
					// already changed. If handling "modified" throws, "click" is never raised, and
					// the dialog shows the error.
					getCore().handle(new Event(CheckBox.this, "modified", null));
					getCore().handle(new Event(CheckBox.this, "click", null));
				} catch (Exception ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}

		});
	}

	/**
	 * {@inheritDoc}
	 */
	public void addAction(XAction action) {
		formField.addAction(action);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setScope(String scope) {
		formField.setScope(scope);
	}

	/**
	 * {@inheritDoc}
	 */
	public Core getCore() {
		return formField.getCore();
	}

	/**
	 * {@inheritDoc}
	 */
	public void add(Object component) throws Exception {
		// A check box takes no children, so any add attempt throws IllegalArgumentException.
		throw new IllegalArgumentException();
	}

	/**
	 * Activation / désactivation du gras.
	 * 
	 * @param bold
	 *            mettre à true si gras.
	 */
	public void setBold(boolean bold) {
		// deriveFont with a style replaces the whole style. Passing false therefore gives PLAIN,
		// which also drops italic.
		setFont(getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getSwingComponent() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setForwards(String value) {
		formField.setForwards(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFieldName(String name) {
		formField.setFieldName(name);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getFieldName() {
		return formField.getFieldName();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isMandatory() {
		return formField.isMandatory();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setMandatory(boolean mandatory) {
		formField.setMandatory(mandatory);
	}

	/**
	 * {@inheritDoc}
	 */
	public void validation() throws ValidationException {
		formField.validation();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLabelText(String text) {
		formField.setLabelText(text);
	}

	/**
	 * {@inheritDoc}
	 */
	public JLabel getLabelComponent() {
		return formField.getLabelComponent();
	}

	/**
	 * {@inheritDoc}
	 */
	public Boolean getValue() {
		// The value is read from the live selection rather than from formField, so user clicks are
		// reflected. The result is never null.
		return isSelected();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setValue(Boolean value) {
		// A null value unselects the box, while formField still receives the original null.
		// setSelected fires no ActionEvent, so this method raises neither "modified" nor "click".
		setSelected(value != null ? value : false);
		formField.setValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// The label can be null when none was created, and when present it follows the box's
		// visibility.
		if (getLabelComponent() != null) {
			getLabelComponent().setVisible(aFlag);
		}
	}

	/**
	 * Active ou désactive la case sur un canal donné.
	 */
	public void setEnabled(boolean b, int channel) {
		// These are overloads that take a channel. They are handled apart from the inherited
		// one-argument setEnabled and setVisible.
		multichannelPropertiesHandler.setEnabled(b, channel);
	}

	/**
	 * Affiche ou masque la case sur un canal donné.
	 */
	public void setVisible(boolean b, int channel) {
		multichannelPropertiesHandler.setVisible(b, channel);
	}
}
