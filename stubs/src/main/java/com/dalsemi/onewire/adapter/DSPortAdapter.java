/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.adapter;

import com.dalsemi.onewire.Bus;
import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.container.OneWireContainer;

import java.util.Collections;
import java.util.Enumeration;

/** The adapter of the simulated bus, named and on the port that the bus file gives. */
public class DSPortAdapter {

    private final String adapterName;

    private final String portName;

    public DSPortAdapter(String adapterName, String portName) {
        this.adapterName = adapterName;
        this.portName = portName;
    }

    public String getAdapterName() {
        return adapterName;
    }

    public String getPortName() {
        return portName;
    }

    public Enumeration<String> getPortNames() {
        return Collections.enumeration(Collections.singletonList(portName));
    }

    /** The devices now on the bus, as the bus file lists them. */
    public Enumeration<OneWireContainer> getAllDeviceContainers() throws OneWireException {
        return Collections.enumeration(Bus.getDevices());
    }

    /** The device of that address, or null when it is not on the bus. */
    public OneWireContainer getDeviceContainer(String address) throws OneWireException {
        for (OneWireContainer container : Bus.getDevices()) {
            if (container.getAddressAsString().equals(address)) {
                return container;
            }
        }
        return null;
    }

    public void endExclusive() {
    }

    public void freePort() {
    }
}
