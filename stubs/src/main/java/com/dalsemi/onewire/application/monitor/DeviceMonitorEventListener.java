/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.application.monitor;

public interface DeviceMonitorEventListener {

    void deviceArrival(DeviceMonitorEvent event);

    void deviceDeparture(DeviceMonitorEvent event);

    void networkException(DeviceMonitorException exception);
}
