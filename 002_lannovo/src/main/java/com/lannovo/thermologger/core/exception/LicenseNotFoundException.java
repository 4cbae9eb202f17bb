package com.lannovo.thermologger.core.exception;

/**
 * No valid licence: the program runs in demo mode.
 */
public class LicenseNotFoundException extends ThermologgerException {

	private static final long serialVersionUID = 1431244178761590404L;

	public LicenseNotFoundException() {
		super();
	}
}
