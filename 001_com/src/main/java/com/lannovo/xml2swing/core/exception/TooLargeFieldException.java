/*
 * Validation error for a field value that is longer than allowed.
 */
package com.lannovo.xml2swing.core.exception;

public class TooLargeFieldException extends ValidationException {
	private static final long serialVersionUID = 8305383721305409845L;

	public TooLargeFieldException(String fieldName) {
		super(fieldName);
	}

	/**
	 * With a maximum, the limit is appended to the name: "Name" and 30 give "Name( > 30 )".
	 */
	public TooLargeFieldException(String fieldName, int maxLength) {
		super(fieldName + "( > " + maxLength + " )");
	}
}
