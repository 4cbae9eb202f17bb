package com.lannovo.thermologger.core.exception;

/**
 * Another instance already owns the database.
 */
public class DatabaseAlreadyRunningException extends ThermologgerException {

	private static final long serialVersionUID = -2009691922582834004L;

	public DatabaseAlreadyRunningException() {
		super();
	}
}
