package com.lannovo.thermologger.core.exception;

/**
 * The devices could not be detected.
 */
public class DetectDevicesException extends ThermologgerException {

	private static final long serialVersionUID = -615933448948573502L;

	public DetectDevicesException() {
		super();
	}
}
