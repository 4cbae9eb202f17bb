/*
 * Styled-text form field: a JTextPane whose form behaviour is delegated to a DefaultFormField
 * created as a field initializer. Each key release fires a "modified" event through that helper's
 * core. Values go in and out as the pane's text with empty text read as null, and
 * getSwingComponent hands out a scroll pane instead of the pane once setScroll(true) has been
 * called.
 */
package com.lannovo.xml2swing.components;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableKeyListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * un área de texto enriquecido.
 *
 */
public class TextPane extends JTextPane implements FormField<String> {

	private static final long serialVersionUID = 5930059080783541552L;

	/** El ScrollPane. */
	private JScrollPane scrollPane;

	/** Creador de FormField. */
	private DefaultFormField<String> formField = new DefaultFormField<String>(this);
	
	/**
	 * Constructor por defecto.
	 */
	public TextPane() {
		super();

		setAutoscrolls(true);
		addKeyListener(new SerializableKeyListener() {
			private static final long serialVersionUID = -666133612931825708L;

			@Override
			public void keyTyped(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {}
			
			@Override
			public void keyReleased(KeyEvent e) {
				try {
					// Fires on every key release, even for keys that leave the text unchanged;
					// failures are shown in a dialog rather than thrown.
					getCore().handle(TextPane.this, "modified", null);
				} catch (XException ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}
		});
	}

	@Override
	public void addAction(XAction action) {
		formField.addAction(action);
	}

	@Override
	public void setScope(String scope) {
		formField.setScope(scope);
	}

	@Override
	public Core getCore() {
		return formField.getCore();
	}

	/**
	 * Child components are ignored; the pane holds none.
	 */
	@Override
	public void add(Object component) throws Exception {
		
	}
	
	@Override
	public String getText() {
		// Empty text becomes null, which also makes getValue return null for an empty pane.
		String result = super.getText(); 
		if ("".equals(result)) {
			result = null;
		}
		
		return result;
	}


	@Override
	public Component getSwingComponent() {
		// Layout code must add the component returned here, since after setScroll(true) the pane
		// lives inside the scroll pane.
		return scrollPane != null ? scrollPane : this;
	}

	/**
	 * Asigna un scroll.
	 * @param scroll boolean.
	 */
	public void setScroll(boolean scroll) {
		// With true, wraps this pane in a new scroll pane, which getSwingComponent returns from then on.
		this.scrollPane = scroll ? new JScrollPane(this) : null;
	}
	
	@Override
	public String getValue() {
		String result = getText(); 
		if ("".equals(result)) {
			result = null;
		}
		
		return result;
	}

	@Override
	public void setValue(String value) {
		// The text is set first and the helper keeps the same value, but getValue reads the text
		// again, so later typing wins; null clears the pane.
		setText(value);
		formField.setValue(value);;
	}

	@Override
	public void setForwards(String forwards) {
		formField.setForwards(forwards);
	}

	@Override
	public void setFieldName(String name) {
		formField.setFieldName(name);
	}

	@Override
	public String getFieldName() {
		return formField.getFieldName();
	}

	@Override
	public boolean isMandatory() {
		return formField.isMandatory();
	}

	@Override
	public void setMandatory(boolean mandatory) {
		formField.setMandatory(mandatory);
	}

	@Override
	public void validation() throws ValidationException {
		formField.validation();
	}
	
	@Override
	public void setLabelText(String text) {
		formField.setLabelText(text);
	}

	@Override
	public JLabel getLabelComponent() {
		return formField.getLabelComponent();
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// The label follows the field's visibility.
		if (getLabelComponent() != null) {
			getLabelComponent().setVisible(aFlag);
		}
	}

	public Integer getMaxLength() {
		return formField.getMaxLength();
	}

	/**
	 * The number is only stored in the helper; unlike TextArea, this pane has no document that
	 * caps typing.
	 */
	public void setMaxLength(Integer maxLength) {
		formField.setMaxLength(maxLength);
	}

}
