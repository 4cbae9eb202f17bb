/*
 * A calendar field typed on java.util.Date whose DefaultFormField delegate is created lazily and
 * kept in step with the chooser's date.
 */
package com.lannovo.xml2swing.components.time;

import com.lannovo.xml2swing.core.DefaultFormField;

import java.util.Date;

public class DateCalendarField extends AbstractCalendarField<Date> {
		private static final long serialVersionUID = 4497133742720930971L;
		private DefaultFormField<Date> formField;

		public DateCalendarField() {
			super();
		}
		
		@Override
		public Date getValue() {
			// Returns a new java.sql.Date carrying the chooser's milliseconds, or null when no
			// date is picked.
			return (getDate() == null ? null : new java.sql.Date(getDate().getTime()));
		}

		@Override
		public void setValue(Date value) {
			if (formField != null)
				formField.setValue(value);
			// Calls super.setDate because this class's setDate calls back into setValue; the
			// delegate is updated only once it exists.
			super.setDate(value);
		}

		@Override
		public void setDate(Date date) {
			setValue(date);
		}

		@Override
		protected DefaultFormField<?> getFormField() {
			if (formField == null)
				formField = new DefaultFormField<Date>(this);
			return formField;
		}

		@Override
		protected void unsetFormField() {
			formField = null;
		}
		
	}
