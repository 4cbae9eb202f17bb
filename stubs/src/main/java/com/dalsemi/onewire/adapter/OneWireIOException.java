/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.adapter;

import com.dalsemi.onewire.OneWireException;

public class OneWireIOException extends OneWireException {

    private static final long serialVersionUID = 1L;

    public OneWireIOException(String message) {
        super(message);
    }
}
