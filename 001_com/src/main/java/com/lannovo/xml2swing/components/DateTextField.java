/*
 * Text field for dates that shows the value in a SimpleDateFormat pattern (day, short month and
 * year by default), while the form field keeps the original object.
 */
package com.lannovo.xml2swing.components;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateTextField extends TextField {

	private static final long serialVersionUID = 5491121194232044316L;

	private DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

	public void setDateFormat(String format) {
		this.dateFormat = new SimpleDateFormat(format);
	}

	@Override
	public Object getValue() {
		return formField.getValue();
	}

	@Override
	public void setValue(Object value) {
		this.setText(value != null ? dateFormat.format(value) : null);
		formField.setValue(value);
	}

}
