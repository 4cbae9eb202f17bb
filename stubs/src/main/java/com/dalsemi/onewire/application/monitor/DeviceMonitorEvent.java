/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.application.monitor;

import com.dalsemi.onewire.container.OneWireContainer;

import java.util.List;

/** The devices that arrived or departed in one scan. */
public class DeviceMonitorEvent {

    private final List<OneWireContainer> containers;

    public DeviceMonitorEvent(List<OneWireContainer> containers) {
        this.containers = containers;
    }

    public int getDeviceCount() {
        return containers.size();
    }

    public OneWireContainer getContainerAt(int index) {
        return containers.get(index);
    }
}
