/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.Bus;
import com.dalsemi.onewire.adapter.OneWireIOException;

/**
 * A logger's mission: the first sample time, the sample period, and the time it was stopped. The
 * samples are what the bus file says the logger senses at each sample time, up to the device clock.
 */
class Mission {

    final long start;

    final long period;

    long end = -1;

    Mission(long start, long period) {
        this.start = start;
        this.period = period;
    }

    /** A mission the bus file declares running, or null. */
    static Mission declared(String address) {
        long start = Bus.getDeclaredMissionStart(address);
        String rate = Bus.get(address, "mission.rate");
        return start < 0 ? null : new Mission(start, (rate == null ? 1 : Long.parseLong(rate.trim())) * 60000);
    }

    boolean isRunning() {
        return end < 0;
    }

    /** The samples taken up to the device clock now, at most capacity. */
    int count(int capacity, long now) {
        long last = isRunning() ? now : end;
        return last < start ? 0 : (int) Math.min(capacity, (last - start) / period + 1);
    }

    long time(int index) {
        return start + index * period;
    }

    double temperature(String address, int index) throws OneWireIOException {
        return Bus.getTemperature(address, index * period / 60000);
    }
}
