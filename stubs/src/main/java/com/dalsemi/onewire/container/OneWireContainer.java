/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.adapter.DSPortAdapter;

/** A device on the bus, known by its address. */
public class OneWireContainer {

    private DSPortAdapter adapter;

    private byte[] address;

    public void setupContainer(DSPortAdapter adapter, byte[] address) {
        this.adapter = adapter;
        this.address = address.clone();
    }

    public DSPortAdapter getAdapter() {
        return adapter;
    }

    /** The address bytes, family code first. */
    public byte[] getAddress() {
        return address.clone();
    }

    /** The address as 16 hex digits, CRC byte first and family code last. */
    public String getAddressAsString() {
        StringBuilder result = new StringBuilder();
        for (int i = address.length - 1; i >= 0; i--) {
            result.append(String.format("%02X", address[i] & 0xFF));
        }
        return result.toString();
    }

    public static byte[] toBytes(String address) {
        byte[] result = new byte[address.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[result.length - 1 - i] = (byte) Integer.parseInt(address.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    public String getName() {
        return "DS" + getAddressAsString().substring(14);
    }

    public String getAlternateNames() {
        return "";
    }

    public String getDescription() {
        return "1-Wire device";
    }

    @Override
    public String toString() {
        return getAddressAsString() + " " + getName();
    }
}
