/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire;

public class OneWireException extends Exception {

    private static final long serialVersionUID = 1L;

    public OneWireException() {
        super();
    }

    public OneWireException(String message) {
        super(message);
    }
}
