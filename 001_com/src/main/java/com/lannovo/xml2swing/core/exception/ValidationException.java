/*
 * Base validation error: a UserException whose two- and three-argument forms build the message
 * from a field label and a text.
 */
package com.lannovo.xml2swing.core.exception;

public class ValidationException extends UserException {
	private static final long serialVersionUID = -8995687089580041296L;

	public ValidationException(String msg) {
		super(msg);
	}

	/**
	 * "Name" and "too short" give "Campo 'Name': too short"; a null message appears as the text
	 * null.
	 */
	public ValidationException(String fieldLabel, String message) {
		super("Campo '" + fieldLabel + "': " + message);
	}

	public ValidationException(String fieldLabel, String message, Throwable t) {
		super("Campo '" + fieldLabel + "': " + message, t);
	}
}
