/*
 * Stand-in for the 1-Wire hardware: a simulated bus read from the file named by the system
 * property onewire.bus (no property: an empty bus). The file is plain java.util.Properties and is
 * read again on every scan, so devices can be added and removed while the program runs:
 *
 *   adapter.name=DS9490            adapter and port (default DS9490, USB1)
 *   adapter.port=USB1
 *   clock.speed=60                 device clocks run this many times faster than the host's
 *                                  (their seconds follow the host's; the minutes are gained)
 *   devices=5F00000012345621,...   addresses, CRC byte first, family code last
 *                                  (21 DS1921, 41 DS1922, 30 DS2760, 01 DS1990A)
 *   <address>.temperatures=20,60,121.5,...
 *                                  a logger's temperature in each minute from its mission start
 *   <address>.mission.start=2026-12-17T10:00   a mission already running from then (local time)
 *   <address>.mission.rate=1       its sample period in minutes
 *   <address>.voltage=0.004096     a DS2760's thermocouple voltage, in volts
 *   <address>.coldjunction=25      a DS2760's own (cold-junction) temperature, in Celsius
 */
package com.dalsemi.onewire;

import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.adapter.OneWireIOException;
import com.dalsemi.onewire.container.OneWireContainer;
import com.dalsemi.onewire.container.OneWireContainer01;
import com.dalsemi.onewire.container.OneWireContainer21;
import com.dalsemi.onewire.container.OneWireContainer30;
import com.dalsemi.onewire.container.OneWireContainer41;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Bus {

    /** When the host and the device clocks were last in step. */
    private static final long START = System.currentTimeMillis();

    private static Properties properties = new Properties();

    private static DSPortAdapter adapter;

    /** The devices seen so far by address; a device keeps its state while it stays listed. */
    private static final Map<String, OneWireContainer> devices = new LinkedHashMap<String, OneWireContainer>();

    private static synchronized Properties read() throws OneWireIOException {
        String file = System.getProperty("onewire.bus");
        Properties read = new Properties();
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                read.load(in);
            } catch (IOException e) {
                throw new OneWireIOException("bus file " + file + ": " + e.getMessage());
            }
        }
        properties = read;
        return read;
    }

    public static synchronized DSPortAdapter getAdapter() {
        if (adapter == null) {
            try {
                read();
            } catch (OneWireIOException e) {
                // an unreadable file is reported at the first scan
            }
            adapter = new DSPortAdapter(properties.getProperty("adapter.name", "DS9490"),
                    properties.getProperty("adapter.port", "USB1"));
        }
        return adapter;
    }

    /** Reads the file again and gives the devices it lists, in its order. */
    public static synchronized List<OneWireContainer> getDevices() throws OneWireIOException {
        Properties read = read();
        Map<String, OneWireContainer> present = new LinkedHashMap<String, OneWireContainer>();
        for (String address : read.getProperty("devices", "").split(",")) {
            address = address.trim().toUpperCase();
            if (address.length() != 16) {
                continue;
            }
            OneWireContainer container = devices.get(address);
            if (container == null) {
                String family = address.substring(14);
                if ("21".equals(family)) {
                    container = new OneWireContainer21();
                } else if ("41".equals(family)) {
                    container = new OneWireContainer41();
                } else if ("30".equals(family)) {
                    container = new OneWireContainer30();
                } else if ("01".equals(family)) {
                    container = new OneWireContainer01();
                } else {
                    container = new OneWireContainer();
                }
                container.setupContainer(getAdapter(), OneWireContainer.toBytes(address));
            }
            present.put(address, container);
        }
        devices.clear();
        devices.putAll(present);
        return new ArrayList<OneWireContainer>(present.values());
    }

    /**
     * The device clock: the host clock, sped up by clock.speed. The time gained is added in whole
     * minutes, so the clock's seconds keep moving with the host's.
     */
    public static long now() {
        double speed = Double.parseDouble(properties.getProperty("clock.speed", "1"));
        long elapsed = System.currentTimeMillis() - START;
        return START + elapsed + (long) (elapsed * (speed - 1) / 60000) * 60000;
    }

    public static String get(String address, String key) {
        return properties.getProperty(address + "." + key);
    }

    public static double getDouble(String address, String key) throws OneWireIOException {
        String value = get(address, key);
        if (value == null) {
            throw new OneWireIOException(address + " declares no " + key);
        }
        return Double.parseDouble(value.trim());
    }

    /** The temperature a logger senses in the given minute from its mission start. */
    public static double getTemperature(String address, long minute) throws OneWireIOException {
        String value = get(address, "temperatures");
        if (value == null) {
            throw new OneWireIOException(address + " declares no temperatures");
        }
        String[] temperatures = value.split(",");
        int index = (int) Math.max(0, Math.min(minute, temperatures.length - 1));
        return Double.parseDouble(temperatures[index].trim());
    }

    /** The start of a mission the file declares already running, or -1. */
    public static long getDeclaredMissionStart(String address) {
        String value = get(address, "mission.start");
        return value == null ? -1
                : LocalDateTime.parse(value.trim()).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
