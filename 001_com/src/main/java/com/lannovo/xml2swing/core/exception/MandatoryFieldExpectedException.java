/*
 * Validation error for a required field; the field name alone becomes the message, with no label
 * prefix.
 */
package com.lannovo.xml2swing.core.exception;

public class MandatoryFieldExpectedException extends ValidationException {
	private static final long serialVersionUID = -2964001966384082439L;

	public MandatoryFieldExpectedException(String fieldName) {
		super(fieldName);
	}
}
