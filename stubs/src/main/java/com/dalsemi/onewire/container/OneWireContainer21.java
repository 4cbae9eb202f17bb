/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.Bus;
import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.OneWireIOException;

import java.util.Calendar;

/**
 * DS1921 Thermochron. Its register image, read by readDevice and committed by writeDevice, is the
 * stand-in's own 32-byte layout: clock seconds at 0, alarm seconds at 4, mission time stamp
 * seconds at 8, sample rate at 13, control at 14 (0x08 rollover, 0x80 clock stopped), start
 * delay at 16, status at 20 (0x20 mission in progress, 0x10 sample in progress), mission samples
 * at 21 and device samples at 24. A register address reaches its flags at state[reg &amp; 31].
 * Temperatures are logged one byte each, as -40 + byte / 2.
 */
public class OneWireContainer21 extends LoggerContainer {

    private static final int LOG_SIZE = 2048;

    private boolean clockRunning = true;

    private boolean rollover;

    private int startDelay;

    private double temperature;

    private static void put(byte[] state, int offset, int length, long value) {
        for (int i = 0; i < length; i++) {
            state[offset + i] = (byte) (value >>> (8 * i));
        }
    }

    private static long get(byte[] state, int offset, int length) {
        long result = 0;
        for (int i = 0; i < length; i++) {
            result |= (state[offset + i] & 0xFFL) << (8 * i);
        }
        return result;
    }

    public byte[] readDevice() {
        byte[] state = new byte[32];
        Mission mission = mission();
        put(state, 0, 4, clock() / 1000);
        state[14] = (byte) ((rollover ? 0x08 : 0) | (clockRunning ? 0 : 0x80));
        put(state, 16, 2, startDelay);
        if (mission != null) {
            int samples = mission.count(Integer.MAX_VALUE, clock());
            put(state, 8, 4, mission.start / 1000);
            state[13] = (byte) (mission.period / 60000);
            state[20] = (byte) (mission.isRunning() ? 0x20 : 0);
            put(state, 21, 3, samples);
            put(state, 24, 3, deviceSamples + samples);
        } else {
            put(state, 24, 3, deviceSamples);
        }
        return state;
    }

    public void writeDevice(byte[] state) {
        clockOffset = get(state, 0, 4) * 1000 - Bus.now();
        rollover = (state[14] & 0x08) != 0;
        clockRunning = (state[14] & 0x80) == 0;
        startDelay = (int) get(state, 16, 2);
    }

    public boolean getFlag(int register, byte mask) {
        return getFlag(register, mask, readDevice());
    }

    public boolean getFlag(int register, byte mask, byte[] state) {
        return (state[register & 31] & mask) != 0;
    }

    public void setFlag(int register, byte mask, boolean value, byte[] state) {
        state[register & 31] = (byte) (value ? state[register & 31] | mask : state[register & 31] & ~mask);
    }

    public long getClock(byte[] state) {
        return get(state, 0, 4) * 1000;
    }

    public void setClock(long time, byte[] state) {
        put(state, 0, 4, time / 1000);
    }

    public long getClockAlarm(byte[] state) {
        return get(state, 4, 4) * 1000;
    }

    public void setMissionStartDelay(int minutes, byte[] state) {
        put(state, 16, 2, minutes);
    }

    public void setClockRunEnable(boolean run, byte[] state) {
        setFlag(526, (byte) 0x80, !run, state);
    }

    public boolean isClockRunning(byte[] state) {
        return (state[14] & 0x80) == 0;
    }

    public boolean isClockAlarmEnabled(byte[] state) {
        return false;
    }

    public boolean isClockAlarming(byte[] state) {
        return false;
    }

    public long getClockResolution() {
        return 1000;
    }

    public int getMissionSamplesCounter(byte[] state) {
        return (int) get(state, 21, 3);
    }

    public int getDeviceSamplesCounter(byte[] state) {
        return (int) get(state, 24, 3);
    }

    public Calendar getMissionTimeStamp(byte[] state) {
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(get(state, 8, 4) * 1000);
        return result;
    }

    public int getSampleRate(byte[] state) {
        return state[13] & 0xFF;
    }

    /** The first sample is taken at the mission time stamp. */
    public long getFirstLogOffset(byte[] state) {
        return 0;
    }

    public double getTemperatureAlarm(int which, byte[] state) {
        return which == 0 ? getMinTemperature() : getMaxTemperature();
    }

    public byte[] getAlarmHistory(byte which) {
        return new byte[0];
    }

    public boolean hasTemperatureAlarms() {
        return true;
    }

    /** Converts what the logger senses now: the file's first minute when no mission runs. */
    public void doTemperatureConvert(byte[] state) throws OneWireException {
        Mission mission = mission();
        long minute = mission != null && mission.isRunning() ? Math.max(0, (clock() - mission.start) / 60000) : 0;
        temperature = decodeTemperature(encode(Bus.getTemperature(getAddressAsString(), minute)));
    }

    public double getTemperature(byte[] state) {
        return temperature;
    }

    /** Stops the mission; the samples taken stay in the log. */
    public void disableMission() {
        Mission mission = mission();
        if (mission != null && mission.isRunning()) {
            mission.end = clock();
        }
    }

    public void clearMemory() throws OneWireException {
        if (mission() != null && mission.isRunning()) {
            throw new OneWireIOException("clear memory with a mission in progress");
        }
        clearMission();
    }

    /** Starts a mission at the written start delay, one sample every rate minutes. */
    public void enableMission(int rate) throws OneWireException {
        if (!clockRunning) {
            throw new OneWireIOException("the clock is stopped");
        }
        long start = clock() + startDelay * 60000L;
        mission = new Mission(start - start % 60000, rate * 60000L);
    }

    public byte[] getTemperatureLog(byte[] state) throws OneWireException {
        Mission mission = mission();
        int count = mission == null ? 0 : mission.count(rollover ? Integer.MAX_VALUE : LOG_SIZE, clock());
        int first = Math.max(0, count - LOG_SIZE);
        byte[] log = new byte[count - first];
        for (int i = first; i < count; i++) {
            log[i - first] = encode(mission.temperature(getAddressAsString(), i));
        }
        return log;
    }

    private static byte encode(double temperature) {
        return (byte) Math.max(0, Math.min(255, Math.round((temperature + 40) * 2)));
    }

    public double decodeTemperature(byte value) {
        return -40 + (value & 0xFF) / 2.0;
    }

    public double getTemperatureResolution() {
        return 0.5;
    }

    public double[] getTemperatureResolutions() {
        return new double[] { getTemperatureResolution() };
    }

    public double getPhysicalRangeLowTemperature() {
        return -40;
    }

    public double getPhysicalRangeHighTemperature() {
        return 85;
    }

    public double getOperatingRangeLowTemperature() {
        return -40;
    }

    public double getOperatingRangeHighTemperature() {
        return 85;
    }

    public double getMaxTemperature() {
        return 85;
    }

    public double getMinTemperature() {
        return -40;
    }

    @Override
    public String getName() {
        return "DS1921";
    }

    @Override
    public String getAlternateNames() {
        return "Thermochron";
    }

    @Override
    public String getDescription() {
        return "Temperature logger, 2048 samples, -40 to 85 Celsius";
    }
}
