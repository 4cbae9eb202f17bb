/*
 * Programs and reads single devices directly through their factories, on a bus whose device clocks
 * run 600 times fast. It checks the logged temperatures and their spacing in time. A thermocouple
 * reading on a third device is checked for cold-junction compensation.
 */
package com.lannovo.thermologger.onewire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsemi.onewire.OneWireAccessProvider;
import com.lannovo.thermologger.Fixture;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.onewire.thermochron.ProgrammingData;
import com.lannovo.thermologger.onewire.thermochron.Thermochron;
import com.lannovo.thermologger.onewire.thermochron.ThermochronFactory;
import com.lannovo.thermologger.onewire.thermocouple.Thermocouple;
import com.lannovo.thermologger.onewire.thermocouple.ThermocoupleFactory;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ThermochronTest {

    @BeforeClass
    public static void bus() throws Exception {
        // device clocks run 600 times faster: ten minutes a second
        Fixture.bus("clock.speed=600", "devices=5F00000012345621,6E00000012345641,7A00000012345630",
                "5F00000012345621.temperatures=20,40,60,80",
                "6E00000012345641.temperatures=100,110,121.5,121.5",
                "7A00000012345630.voltage=0.003096", "7A00000012345630.coldjunction=25");
    }

    /**
     * Builds the logger from the default adapter's container for the address and starts a mission
     * with the given period in minutes. It waits 700 ms, about seven device minutes, and returns
     * what the logger read.
     */
    private static List<Measurement> programAndRead(String address, int period) throws Exception {
        Thermochron thermochron = ThermochronFactory.create(
                OneWireAccessProvider.getDefaultAdapter().getDeviceContainer(address));
        thermochron.program(new ProgrammingData(period, 0));
        assertTrue(thermochron.isMissionInProgress());
        Thread.sleep(700);
        return thermochron.read();
    }

    /**
     * Each expected temperature must match exactly at its index, and sample i must lie i × period
     * minutes after the first. For example, with period 2 the third sample lies 2 × 2 × 60000 =
     * 240000 ms after the first. Samples beyond the expected ones are allowed.
     */
    private static void assertSamples(List<Measurement> samples, int period, double... temperatures) {
        assertTrue(samples.size() >= temperatures.length);
        for (int i = 0; i < temperatures.length; i++) {
            assertEquals(temperatures[i], samples.get(i).getTempValue(), 0);
            assertEquals(i * period * 60000L, samples.get(i).getDate().getTime() - samples.get(0).getDate().getTime());
        }
    }

    @Test
    public void ds1921LogsTheProgrammedMission() throws Exception {
        // With a two-minute period the expected samples are 20, 60 and 80, out of the configured
        // 20, 40, 60, 80.
        assertSamples(programAndRead("5F00000012345621", 2), 2, 20, 60, 80);
    }

    @Test
    public void ds1922LogsTheProgrammedMission() throws Exception {
        // With a one-minute period all four configured values come back in order, with 121.5
        // unrounded.
        assertSamples(programAndRead("6E00000012345641", 1), 1, 100, 110, 121.5, 121.5);
    }

    @Test
    public void thermocoupleIsColdJunctionCompensated() throws Exception {
        Thermocouple thermocouple = ThermocoupleFactory.create(
                OneWireAccessProvider.getDefaultAdapter().getDeviceContainer("7A00000012345630"));
        // type K: 3.096 mV above a 25 Celsius cold junction (1.000 mV) is 4.096 mV, 100 Celsius
        assertEquals(100, thermocouple.read().getTempValue(), 0.1);
    }
}
