/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.Bus;

/**
 * What the two loggers share: their clock, set apart from the bus clock by the program, and their
 * mission, at first the one that the bus file declares running.
 */
abstract class LoggerContainer extends OneWireContainer {

    long clockOffset;

    Mission mission;

    private boolean declaredRead;

    int deviceSamples;

    Mission mission() {
        if (!declaredRead) {
            mission = Mission.declared(getAddressAsString());
            declaredRead = true;
        }
        return mission;
    }

    long clock() {
        return Bus.now() + clockOffset;
    }

    /** Forgets the mission; its samples still count among the device's. */
    void clearMission() {
        if (mission() != null) {
            deviceSamples += mission.count(Integer.MAX_VALUE, clock());
        }
        mission = null;
    }
}
