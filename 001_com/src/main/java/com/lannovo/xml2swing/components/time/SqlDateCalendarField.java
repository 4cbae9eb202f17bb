/*
 * A calendar field typed on java.sql.Date; any java.util.Date given to the chooser is converted,
 * so the values that reach the delegate are java.sql.Date.
 */
package com.lannovo.xml2swing.components.time;

import com.lannovo.xml2swing.core.DefaultFormField;

import java.sql.Date;

public class SqlDateCalendarField extends AbstractCalendarField<java.sql.Date> {
		private static final long serialVersionUID = 276897484188745424L;
		private DefaultFormField<java.sql.Date> formField;

		@Override
		public java.sql.Date getValue() {
			return (getDate() == null ? null : new java.sql.Date(getDate().getTime()));
		}

		@Override
		public void setValue(java.sql.Date value) {
			if (formField != null)
				formField.setValue(value);
			super.setDate(value);
		}

		@Override
		public void setDate(java.util.Date date) {
			// Keeps the milliseconds and maps null to null; the call goes through setValue so the
			// delegate is updated as well.
			setValue(date == null ? null : new java.sql.Date(date.getTime()));
		}

		@Override
		protected DefaultFormField<?> getFormField() {
			if (formField == null)
				formField = new DefaultFormField<java.sql.Date>(this);
			return formField;
		}

		@Override
		protected void unsetFormField() {
			formField = null;
		}
		
	}
