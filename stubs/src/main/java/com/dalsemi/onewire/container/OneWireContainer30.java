/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.Bus;
import com.dalsemi.onewire.OneWireException;

/**
 * DS2760: a thermocouple across its current-sense input, and its own temperature sensor as the
 * cold junction. A conversion takes the value the bus file gives now into the register image;
 * the voltage to a 15.625 microvolt step, the temperature to 0.125 Celsius.
 */
public class OneWireContainer30 extends OneWireContainer {

    /** The current-sense input, where the thermocouple is wired. */
    public static final int CURRENT_CHANNEL = 1;

    private static final double VOLTAGE_STEP = 15.625e-6;

    public byte[] readDevice() {
        return new byte[4];
    }

    public void doADConvert(int channel, byte[] state) throws OneWireException {
        long steps = Math.round(Bus.getDouble(getAddressAsString(), "voltage") / VOLTAGE_STEP);
        state[0] = (byte) steps;
        state[1] = (byte) (steps >> 8);
    }

    public double getADVoltage(int channel, byte[] state) {
        return (short) ((state[0] & 0xFF) | (state[1] << 8)) * VOLTAGE_STEP;
    }

    public void doTemperatureConvert(byte[] state) throws OneWireException {
        long steps = Math.round(Bus.getDouble(getAddressAsString(), "coldjunction") / 0.125);
        state[2] = (byte) steps;
        state[3] = (byte) (steps >> 8);
    }

    public double getTemperature(byte[] state) {
        return (short) ((state[2] & 0xFF) | (state[3] << 8)) * 0.125;
    }

    @Override
    public String getName() {
        return "DS2760";
    }

    @Override
    public String getDescription() {
        return "Thermocouple interface: current-sense voltage and cold-junction temperature";
    }
}
