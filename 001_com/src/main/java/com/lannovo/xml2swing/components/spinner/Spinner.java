/*
 * A JSpinner that also works as a form field by handing every FormField call to a DefaultFormField
 * delegate. Every change to its value is reported to the core as a "modified" event. It remembers
 * the last model given to setModel so that init() can apply it again. Per-channel enable and
 * visibility calls go to a MultichannelPropertiesHandler.
 */
package com.lannovo.xml2swing.components.spinner;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.handler.MultichannelPropertiesHandler;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableChangeListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

public class Spinner extends JSpinner implements FormField<Object>, Initializable {
	
	private static final long      serialVersionUID = 4664055827871252151L;
	
	/**
	 * Keeps the field name, mandatory flag, label, actions, forwards and core for this component;
	 * assigned in the constructor after super() has run.
	 */
	private FormField<Object>      formField;
	/**
	 * Starts as the default SpinnerNumberModel and is updated by every setModel call.
	 */
	private SpinnerModel           model;
	
	@SuppressWarnings("unchecked")
	private MultichannelPropertiesHandler 
	               multichannelPropertiesHandler = new MultichannelPropertiesHandler(this);
	
	public Spinner() {
	    super(new SpinnerNumberModel());
	    // Records the default model so init() has one to apply even if setModel is never called.
	    model = super.getModel();
		formField = new DefaultFormField<Object>(this);
		// Fires for every value change, including ones from setValue. XException is checked and
		// stateChanged cannot throw it, so it is shown in a dialog instead.
		addChangeListener(new SerializableChangeListener() {
			
			private static final long serialVersionUID = 5094657009377515787L;

			@Override
			public void stateChanged(ChangeEvent e) {
				try {
					Spinner.this.getCore().handle(Spinner.this, "modified", null);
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

	@Override
	public void add(Object component) throws Exception {

	}

	@Override
	public Component getSwingComponent() {
		return this;
	}

	@Override
	public Object getValue() {
		// Reads from whatever model is installed at the moment, so the value's type follows the
		// model, for example Integer or Double.
		return getModel().getValue();
	}

	@Override
	public void setValue(Object value) {
		// Updating the JSpinner changes the model, which fires the change listener and so the
		// "modified" event before the delegate is told.
		super.setValue(value);
		// formField is null until the constructor assigns it, so the delegate is only updated once
		// it exists.
		if (formField != null)
			formField.setValue(value);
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
	
	/**
	 * The pattern is a DecimalFormat pattern such as "0.00". JSpinner.NumberEditor needs a
	 * SpinnerNumberModel and throws IllegalArgumentException for any other model.
	 */
	public void setDecimalPattern(String pattern) {
		setEditor(new JSpinner.NumberEditor(this, pattern));
	}

	/**
	 * Applies the stored model again through JSpinner, bypassing this class's setModel override.
	 */
	public void init() throws XException {
		// re-applies the last configured model
		super.setModel(model);
	}
	
	@Override
	public void setModel(SpinnerModel model) {
		// Stored before it is installed so that a later init() applies the same model.
		this.model = model;
		super.setModel(model);
	}
	
	/**
	 * Overloads with a channel argument go to the handler, while the one-argument JSpinner
	 * versions act directly.
	 */
	public void setEnabled(boolean b, int channel) {
		multichannelPropertiesHandler.setEnabled(b, channel);
	}
	
	public void setVisible(boolean b, int channel) {
		multichannelPropertiesHandler.setVisible(b, channel);
	}
}
