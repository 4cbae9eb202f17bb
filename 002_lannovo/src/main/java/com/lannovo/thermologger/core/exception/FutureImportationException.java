package com.lannovo.thermologger.core.exception;

/**
 * An imported file was written by a newer version of the program.
 */
public class FutureImportationException extends ThermologgerException {

	private static final long serialVersionUID = 574731146663719214L;

	public FutureImportationException() {
		super();
	}
}
