/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire;

import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.adapter.OneWireIOException;

import java.util.Collections;
import java.util.Enumeration;

/** Gives the one adapter of the simulated bus. */
public class OneWireAccessProvider {

    public static Enumeration<DSPortAdapter> enumerateAllAdapters() {
        return Collections.enumeration(Collections.singletonList(Bus.getAdapter()));
    }

    public static DSPortAdapter getAdapter(String adapterName, String portName) throws OneWireException {
        DSPortAdapter adapter = Bus.getAdapter();
        if (!adapter.getAdapterName().equals(adapterName) || !adapter.getPortName().equals(portName)) {
            throw new OneWireIOException("no adapter " + adapterName + " on port " + portName);
        }
        return adapter;
    }

    public static DSPortAdapter getDefaultAdapter() {
        return Bus.getAdapter();
    }
}
