/*
 * A JPanel form field that puts a date chooser and a time field side by side and treats them as
 * one value. FormField calls go to a subclass-supplied DefaultFormField delegate, and both
 * children are handed to that delegate. Each child's "modified" event is raised again on this
 * field's own core, so listeners on the composite see edits to either part. Subclasses decide how
 * the two parts combine into one value.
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

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractDateField<T> extends JPanel implements FormField<T> {
    protected DateCalendarField calendarField;
    protected TimeField timeField;
	
    public AbstractDateField() throws Exception {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        calendarField = new DateCalendarField();
        timeField = new TimeField();
        // TimeField.init reads this flag to decide whether to add its h and m labels, so it has to
        // be set before init runs.
        timeField.setShowLabels(false);
        // The argument's static type is a Component, so these calls resolve to
        // Container.add(Component), not the throwing add(Object) below.
        add(calendarField);
        add(timeField);
        // getFormField runs here during construction; DateField's lazy getter creates its delegate
        // on this first call.
        getFormField().add(calendarField);
        getFormField().add(timeField);
        calendarField.getCore().addInternalAction(new AbstractAction("modified") {
			private static final long serialVersionUID = 6908949511640516560L;
			@Override
			public Object execute(Event event, Object parameter) throws XException {
				// Passes the child's event unchanged to the composite's core.
				AbstractDateField.this.getCore().handle(event);
				return null;
			}
		});
        timeField.getCore().addInternalAction(new AbstractAction("modified") {
			private static final long serialVersionUID = 2117867278047173220L;
			@Override
			public Object execute(Event event, Object parameter) throws XException {
				AbstractDateField.this.getCore().handle(event);
				return null;
			}
		});
    }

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
		// Children cannot be added through the form-field interface; the panel's contents are
		// fixed by the constructor.
		throw new IllegalStateException();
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
		calendarField.getDateEditor().setDateFormatString(pattern);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only the two children are switched; the panel's own enabled state is left as it was.
		calendarField.setEnabled(enabled);
		timeField.setEnabled(enabled);
	}
	
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (getLabelComponent() != null)
			getLabelComponent().setVisible(aFlag);
	}
	
}
