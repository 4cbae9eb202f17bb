/*
 * An hour-and-minute form field built from two spinners. Its time is held as a Calendar in a
 * DefaultFormField delegate, which also answers the FormField calls. Key releases in the spinner
 * text fields and spinner changes both call fireModifiedEvent, which copies the spinner values
 * into the Calendar and raises "modified" on the core. The minute model is linked to the hour
 * model, so wrapping past 59 or 0 also steps the hour. The constructor builds the spinners, while
 * init lays them out and adds the h and m labels only when showLabels is true.
 */
package com.lannovo.xml2swing.components.time;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableChangeListener;
import com.lannovo.xml2swing.interfaces.SerializableKeyListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Time;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimeField extends JPanel implements FormField<Time>, Initializable {
	private static final long serialVersionUID = 5930059080783541552L;
	protected FormField<Calendar> formField;
	
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	
	private boolean showLabels = true;
	
	public TimeField() {
        formField = new DefaultFormField<Calendar>(this);
        hourSpinner = new JSpinner(new SpinnerHourModel());
        // The "00" pattern pads single digits, so 5 is shown as 05.
        hourSpinner.setEditor(new JSpinner.NumberEditor(hourSpinner, "00"));
        minuteSpinner = new JSpinner(new SpinnerMinuteModel());
        minuteSpinner.setEditor(new JSpinner.NumberEditor(minuteSpinner, "00"));
        ((SpinnerMinuteModel) minuteSpinner.getModel()).setLinkedModel(hourSpinner.getModel());
        
        // One listener of each kind is shared by both spinners, and both paths end in
        // fireModifiedEvent.
        KeyListener keyListener = new SerializableKeyListener() {
			private static final long serialVersionUID = -4514984121379417649L;
			@Override
			public void keyTyped(KeyEvent e) {
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				fireModifiedEvent();
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
		};
		ChangeListener changeListener = new SerializableChangeListener() {
			private static final long serialVersionUID = -1207722895703817141L;
			
			@Override
			public void stateChanged(ChangeEvent e) {
				fireModifiedEvent();
			}
		};
		// Typed keys reach the editors' text fields, not the spinners.
		((JSpinner.DefaultEditor) hourSpinner.getEditor()).getTextField().addKeyListener(keyListener);
		((JSpinner.DefaultEditor) minuteSpinner.getEditor()).getTextField().addKeyListener(keyListener);
		hourSpinner.addChangeListener(changeListener);
		minuteSpinner.addChangeListener(changeListener);
	}
	
	@Override
	public void init() throws XException {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(hourSpinner);
		if (showLabels) {
			JLabel hourLabel = new JLabel("h");
			hourLabel.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
			add(hourLabel);
		}
		add(minuteSpinner);
		if (showLabels) {
			JLabel minuteLabel = new JLabel("m");
			minuteLabel.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
			add(minuteLabel);
		}
	}
	
	private void fireModifiedEvent() {
		// If a spinner value is not an Integer, the delegate's value is cleared. Otherwise a
		// missing Calendar is first created at epoch with hour and minute set to zero, and then
		// HOUR_OF_DAY and MINUTE are copied from the spinners onto the Calendar that the delegate
		// returns.
		if ((hourSpinner.getModel().getValue() instanceof Integer) && (minuteSpinner.getModel().getValue() instanceof Integer)) {
			if (formField.getValue() == null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(0);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				formField.setValue(calendar);
			}
			formField.getValue().set(Calendar.HOUR_OF_DAY, (Integer) hourSpinner.getModel().getValue());
			formField.getValue().set(Calendar.MINUTE, (Integer) minuteSpinner.getModel().getValue());
		} else
			formField.setValue(null);
		
		try {
			// The event is raised even when the value was cleared; a failure is shown in an
			// exception dialog instead of being passed on.
			getCore().handle(this, "modified", null);
		} catch (XException ex) {
			DefaultThrowableHandler.showExceptionDialog(ex);
		}
	}
		
	// -------------------------- FormField<Time> interface -------------------------
	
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
	public Time getValue() {
		// Turns the stored Calendar's milliseconds into a Time, or returns null when no value is
		// held.
		if (formField.getValue() == null)
			return null;
		else
			return new Time(formField.getValue().getTimeInMillis());
	}

	@Override
	public void setValue(Time value) {
		if (value != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(value);
			// Setting a model to a different value fires the spinner's change listener, so
			// fireModifiedEvent can run and raise "modified" before the delegate receives this
			// Calendar. The setValue that follows replaces whatever that call built.
			hourSpinner.getModel().setValue(calendar.get(Calendar.HOUR_OF_DAY));
			minuteSpinner.getModel().setValue(calendar.get(Calendar.MINUTE));
			formField.setValue(calendar);
		} else {
			// A null value shows 00:00 in the spinners. The delegate is cleared last so that a
			// Calendar built by the change events does not remain.
			hourSpinner.getModel().setValue(0);
			minuteSpinner.getModel().setValue(0);
			formField.setValue(null);
		}
	}

	@Override
	public void setForwards(String forwards) {
		formField.setForwards(forwards);
	}

	@Override
	public void setFieldName(String fieldName) {
		formField.setFieldName(fieldName);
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
	public void setLabelText(String labelText) {
		formField.setLabelText(labelText);
	}

	@Override
	public JLabel getLabelComponent() {
		return formField.getLabelComponent();
	}
	
	// ---------------------------------- Misc -------------------------------
	
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (getLabelComponent() != null)
			getLabelComponent().setVisible(aFlag);
	}
	
	public int getHour() {
		return formField.getValue().get(Calendar.HOUR_OF_DAY);
	}
	
	public void setHour(int hour) {
		// With no value yet, this starts from a Calendar at epoch so that only the hour is set
		// here; the spinner update may also fire a modified event.
		if (formField.getValue() == null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(0);
			formField.setValue(calendar);
		}
		hourSpinner.getModel().setValue(hour);
		formField.getValue().set(Calendar.HOUR_OF_DAY, hour);
	}
	
	public int getMinute() {
		return formField.getValue().get(Calendar.MINUTE);
	}
	
	public void setMinute(int minute) {
		if (formField.getValue() == null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(0);
			formField.setValue(calendar);
		}
		minuteSpinner.getModel().setValue(minute);
		formField.getValue().set(Calendar.MINUTE, minute);
	}
	
	public boolean isShowLabels() {
		return showLabels;
	}
	
	public void setShowLabels(boolean showLabels) {
		// Only init reads this flag, so changing it after init does not add or remove the labels.
		this.showLabels = showLabels;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only the spinners are switched; the panel keeps its own enabled state.
		hourSpinner.setEnabled(enabled);
		minuteSpinner.setEnabled(enabled);
	}
	
	// ---------------------------- Inner classes ------------------------------
	
	private class SpinnerHourModel extends SpinnerNumberModel {
		private static final long serialVersionUID = 2912845572152892742L;
		public SpinnerHourModel() {
			super(0, 0, 23, 1);
		}
		
		@Override
		public Object getNextValue() {
			// SpinnerNumberModel returns null past its maximum, and that case wraps 23 to 0;
			// getPreviousValue wraps 0 to 23 in the same way.
			Object result = super.getNextValue();
			if (result == null)
				result = 0;
			return result;
		}
		
		@Override
		public Object getPreviousValue() {
			Object result = super.getPreviousValue();
			if (result == null)
				result = 23;
			return result;
		}
	}
	
	private class SpinnerMinuteModel extends SpinnerNumberModel {
		private static final long serialVersionUID = -6411375503460338299L;
		/**
		 * The hour spinner's model, set by the TimeField constructor; while it is null, the
		 * minutes wrap without carrying into the hour.
		 */
		SpinnerModel linkedModel = null;
		public SpinnerMinuteModel() {
			super(0, 0, 59, 1);
		}
		
		public void setLinkedModel(SpinnerModel linkedModel) {
			this.linkedModel = linkedModel;
		}
		
		@Override
		public Object getNextValue() {
			Object result = super.getNextValue();
			// Past 59 the minutes wrap to 0 and the linked hour steps forward, wrapping as well,
			// so 10:59 up gives 11:00 and 23:59 up gives 00:00. The hour changes while the next
			// value is being computed, before the minute model takes it.
			if (result == null) {
				result = 0;
				if (linkedModel != null)
					linkedModel.setValue(linkedModel.getNextValue());
			}
			return result;
		}
		
		@Override
		public Object getPreviousValue() {
			Object result = super.getPreviousValue();
			// Below 0 the minutes wrap to 59 and the linked hour steps back, so 10:00 down gives
			// 09:59 and 00:00 down gives 23:59.
			if (result == null) {
				result = 59;
				if (linkedModel != null)
					linkedModel.setValue(linkedModel.getPreviousValue());
			}
			return result;
		}
	}
}
