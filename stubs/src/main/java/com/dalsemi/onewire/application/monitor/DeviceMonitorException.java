/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.application.monitor;

import com.dalsemi.onewire.OneWireException;

/** A failure while the monitor scanned the bus. */
public class DeviceMonitorException extends OneWireException {

    private static final long serialVersionUID = 1L;

    public DeviceMonitorException(String message) {
        super(message);
    }
}
