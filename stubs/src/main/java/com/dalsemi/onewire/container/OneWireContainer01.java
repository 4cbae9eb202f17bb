/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.container;

/** DS1990A: a serial number alone. */
public class OneWireContainer01 extends OneWireContainer {

    @Override
    public String getName() {
        return "DS1990A";
    }

    @Override
    public String getDescription() {
        return "64-bit unique serial number";
    }
}
