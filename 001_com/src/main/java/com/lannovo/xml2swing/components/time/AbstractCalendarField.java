/*
 * A JDateChooser that acts as a form field: most FormField calls go to a DefaultFormField delegate
 * that subclasses supply through getFormField, and getCore reaches the event core through that
 * delegate. Keys typed in the date editor raise a "modified" event on that core. A "destroying"
 * internal action detaches the key listener, drops the delegate and removes the chooser from its
 * parent. Subclasses fix the value type.
 */
package com.lannovo.xml2swing.components.time;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableKeyListener;
import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

public abstract class AbstractCalendarField<T> extends JDateChooser implements FormField<T> {
	private static Logger logger = Logger.getLogger(AbstractCalendarField.class);
	
	public AbstractCalendarField() {
		// Runs before any subclass constructor body; getCore() below calls the subclass's lazy
		// getFormField, which creates the delegate on first use, and because the subclass field
		// has no initializer the delegate created here is kept.
		getDateEditor().getUiComponent().addKeyListener(keyListener);
		getCore().addInternalAction(new AbstractAction("destroying") {
			private static final long serialVersionUID = 2191505006698531963L;
			@Override
			public Object execute(Event event, Object parameter) throws XException {
				getDateEditor().getUiComponent().removeKeyListener(keyListener);
				// Once the delegate is cleared, a later getCore() call makes getFormField build a
				// fresh one.
				unsetFormField();
				cleanup();
				if (getParent() != null)
					getParent().remove(AbstractCalendarField.this);
				return null;
			}
		});
	}

    /**
     * Held in a field so the constructor and the destroying action use the same instance; it is
     * initialized before the constructor body runs even though it is declared below it.
     */
    private KeyListener keyListener = new SerializableKeyListener() {
		private static final long serialVersionUID = 4693474234736368923L;
		
		@Override
		public void keyTyped(KeyEvent e) {
			try {
				getCore().handle(new Event("modified"));
			} catch (XException ex) {
				logger.error(ex);
			}
		}
		
		@Override
		public void keyReleased(KeyEvent e) {
		}
		
		@Override
		public void keyPressed(KeyEvent e) {
		}
	};
	
	protected abstract DefaultFormField<?> getFormField();
	protected abstract void unsetFormField();
	
	@Override
	public void addAction(XAction action) {
		getFormField().addAction(action);
	}

	@Override
	public void setScope(String scope) {
		getFormField().setScope(scope);
	}

	@Override
	public Core getCore() {
		return getFormField().getCore();
	}

	@Override
	public void add(Object component) throws Exception {
	}

	@Override
	public Component getSwingComponent() {
		return this;
	}

	@Override
	public void setForwards(String forwards) {
		getFormField().setForwards(forwards);
	}

	@Override
	public void setFieldName(String fieldName) {
		getFormField().setFieldName(fieldName);
	}

	@Override
	public String getFieldName() {
		return getFormField().getFieldName();
	}

	@Override
	public boolean isMandatory() {
		return getFormField().isMandatory();
	}

	@Override
	public void setMandatory(boolean mandatory) {
		getFormField().setMandatory(mandatory);
	}

	@Override
	public void validation() throws ValidationException {
		getFormField().validation();
	}

	@Override
	public void setLabelText(String labelText) {
		getFormField().setLabelText(labelText);
	}

	@Override
	public JLabel getLabelComponent() {
		return getFormField().getLabelComponent();
	}
	
	public void setPattern(String pattern) {
		dateEditor.setDateFormatString(pattern);
	}
	

	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// Shows or hides the delegate's label together with the chooser, and is skipped when the
		// field has no label.
		if (getLabelComponent() != null)
			getLabelComponent().setVisible(aFlag);
	}

}
