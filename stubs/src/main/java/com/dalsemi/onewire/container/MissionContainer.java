/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.OneWireException;

/** A device that logs samples in missions. */
public interface MissionContainer {

    boolean isMissionRunning() throws OneWireException;

    void stopMission() throws OneWireException;

    void clearMissionResults() throws OneWireException;

    double[] getMissionResolutions(int channel);

    void setMissionResolution(int channel, double resolution) throws OneWireException;
}
