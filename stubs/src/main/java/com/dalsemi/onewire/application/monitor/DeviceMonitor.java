/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.application.monitor;

import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.container.OneWireContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scans the adapter's bus every second and tells its listeners of the devices that arrived and
 * departed since the last scan; the first scan reports every device present as arrived.
 */
public class DeviceMonitor implements Runnable {

    private static final long PERIOD = 1000;

    private final DSPortAdapter adapter;

    private final List<DeviceMonitorEventListener> listeners = new ArrayList<DeviceMonitorEventListener>();

    private List<OneWireContainer> known = new ArrayList<OneWireContainer>();

    private volatile boolean paused;

    private volatile boolean killed;

    private volatile boolean scanning;

    public DeviceMonitor(DSPortAdapter adapter) {
        this.adapter = adapter;
    }

    public void addDeviceMonitorEventListener(DeviceMonitorEventListener listener) {
        listeners.add(listener);
    }

    /** Stops scanning; with block, waits until a scan under way has ended. */
    public void pauseMonitor(boolean block) {
        paused = true;
        waitWhileScanning(block);
    }

    public void resumeMonitor(boolean block) {
        paused = false;
    }

    public void killMonitor() {
        killed = true;
        waitWhileScanning(true);
    }

    private void waitWhileScanning(boolean block) {
        while (block && scanning && Thread.currentThread() != scanThread) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private volatile Thread scanThread;

    public void run() {
        scanThread = Thread.currentThread();
        while (!killed) {
            if (!paused) {
                scanning = true;
                try {
                    scan();
                } catch (OneWireException e) {
                    for (DeviceMonitorEventListener listener : listeners) {
                        listener.networkException(new DeviceMonitorException(e.getMessage()));
                    }
                } finally {
                    scanning = false;
                }
            }
            try {
                Thread.sleep(PERIOD);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void scan() throws OneWireException {
        List<OneWireContainer> present = Collections.list(adapter.getAllDeviceContainers());
        List<OneWireContainer> arrived = new ArrayList<OneWireContainer>(present);
        arrived.removeAll(known);
        List<OneWireContainer> departed = new ArrayList<OneWireContainer>(known);
        departed.removeAll(present);
        known = present;
        if (!arrived.isEmpty()) {
            for (DeviceMonitorEventListener listener : listeners) {
                listener.deviceArrival(new DeviceMonitorEvent(arrived));
            }
        }
        if (!departed.isEmpty()) {
            for (DeviceMonitorEventListener listener : listeners) {
                listener.deviceDeparture(new DeviceMonitorEvent(departed));
            }
        }
    }
}
