/*
 * Validation error for a field whose value has a bad format; every constructor passes only the
 * label and an optional cause on, with a null message.
 */
package com.lannovo.xml2swing.core.exception;

public class FormatValidationException extends ValidationException {
	private static final long serialVersionUID = 7323914142656196528L;

	public FormatValidationException(String fieldLabel) {
		super(fieldLabel, null);
	}

	public FormatValidationException(String fieldLabel, int nchar) {
		super(fieldLabel, null);
	}

	public FormatValidationException(String fieldLabel, int nchar, Throwable cause) {
		super(fieldLabel, null, cause);
	}

	public FormatValidationException(String fieldLabel, Throwable cause) {
		super(fieldLabel, null, cause);
	}
}
