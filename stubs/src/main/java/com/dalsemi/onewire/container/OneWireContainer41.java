/*
 * Stand-in for the 1-Wire API for Java, which no registry serves: only the members that the
 * program calls, written from those callers, over the simulated bus of Bus (see the README).
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.Bus;
import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.OneWireIOException;

/**
 * DS1922T Thermochron: 0 to 125 Celsius, 8192 samples on channel 0 (temperature); channel 1
 * (humidity) is absent, and so is any A/D input. Its register image, from readDevice, is the
 * stand-in's own 32-byte layout: clock seconds at 0 and the general status register 533 at
 * state[533 &amp; 31] (0x02 mission in progress, 0x01 sample in progress). Mission samples are
 * read only after loadMissionResults, as on the device.
 */
public class OneWireContainer41 extends LoggerContainer implements MissionContainer {

    private static final int LOG_SIZE = 8192;

    private static final double[] RESOLUTIONS = { 0.5, 0.0625 };

    private boolean rollover;

    private boolean[] channels = { true, false };

    private double resolution = 0.5;

    private double[] loaded;

    private int loadedFirst;

    private double quantize(double temperature) {
        return Math.round(Math.max(0, Math.min(125, temperature)) / resolution) * resolution;
    }

    public byte[] readDevice() {
        byte[] state = new byte[32];
        long seconds = clock() / 1000;
        for (int i = 0; i < 4; i++) {
            state[i] = (byte) (seconds >>> (8 * i));
        }
        state[533 & 31] = (byte) (isMissionRunning() ? 0x02 : 0);
        return state;
    }

    public boolean getFlag(int register, byte mask) {
        return getFlag(register, mask, readDevice());
    }

    public boolean getFlag(int register, byte mask, byte[] state) {
        return (state[register & 31] & mask) != 0;
    }

    public long getClock(byte[] state) {
        long seconds = 0;
        for (int i = 0; i < 4; i++) {
            seconds |= (state[i] & 0xFFL) << (8 * i);
        }
        return seconds * 1000;
    }

    public long getClockAlarm(byte[] state) {
        return 0;
    }

    public long getClockResolution() {
        return 1000;
    }

    public boolean isClockRunning(byte[] state) {
        // Always true here, whatever the state holds; the real container reads the clock-stopped
        // flag from the state.
        return true;
    }

    public boolean isClockAlarmEnabled(byte[] state) {
        return false;
    }

    public boolean isClockAlarming(byte[] state) {
        return false;
    }

    public boolean hasClockAlarm() {
        return false;
    }

    public boolean canDisableClock() {
        return true;
    }

    /** What the logger senses now: the file's first minute when no mission runs. */
    public double getTemperature(byte[] state) throws OneWireException {
        // The state argument is ignored here: the temperature comes from the bus file at call
        // time, while the real container decodes the value that doTemperatureConvert put into the
        // state.
        Mission mission = mission();
        long minute = mission != null && mission.isRunning() ? Math.max(0, (clock() - mission.start) / 60000) : 0;
        return quantize(Bus.getTemperature(getAddressAsString(), minute));
    }

    public double getTemperatureResolution(byte[] state) {
        return resolution;
    }

    public double[] getTemperatureResolutions() {
        return RESOLUTIONS.clone();
    }

    public double getTemperatureAlarm(int which, byte[] state) {
        // The state is ignored and the thresholds are fixed at the range ends, while the real
        // container reads the alarm thresholds set on the device.
        return which == 0 ? getMinTemperature() : getMaxTemperature();
    }

    public double getTemperatureAlarmResolution() {
        return 0.5;
    }

    public boolean hasTemperatureAlarms() {
        return true;
    }

    public boolean hasSelectableTemperatureResolution() {
        return true;
    }

    public double getMaxTemperature() {
        return 125;
    }

    public double getMinTemperature() {
        return 0;
    }

    public int getNumberADChannels() {
        return 0;
    }

    public boolean canADMultiChannelRead() {
        return false;
    }

    public double getADReferenceVoltage() {
        return 0;
    }

    private static OneWireException noADChannel(int channel) {
        return new OneWireIOException("no A/D channel " + channel);
    }

    public double[] getADRanges(int channel) throws OneWireException {
        throw noADChannel(channel);
    }

    public double getADRange(int channel, byte[] state) throws OneWireException {
        throw noADChannel(channel);
    }

    public double[] getADResolutions(int channel, double range) throws OneWireException {
        throw noADChannel(channel);
    }

    public double getADResolution(int channel, byte[] state) throws OneWireException {
        throw noADChannel(channel);
    }

    public double getADVoltage(int channel, byte[] state) throws OneWireException {
        throw noADChannel(channel);
    }

    public boolean getADAlarmEnable(int channel, int which, byte[] state) {
        return false;
    }

    public double getADAlarm(int channel, int which, byte[] state) throws OneWireException {
        throw noADChannel(channel);
    }

    public boolean hasADAlarms() {
        return false;
    }

    public int getDeviceSampleCount(byte[] state) {
        return deviceSamples + (mission() != null ? mission.count(Integer.MAX_VALUE, clock()) : 0);
    }

    public int getNumberMissionChannels() {
        return 2;
    }

    public boolean getMissionChannelEnable(int channel) {
        return channels[channel];
    }

    public boolean getMissionChannelEnable(int channel, byte[] state) {
        return channels[channel];
    }

    public boolean isMissionRunning() {
        return mission() != null && mission.isRunning();
    }

    /** Waiting for a temperature alarm to start: this stand-in starts on time only. */
    public boolean isMissionWFTA() {
        return false;
    }

    public boolean isMissionSUTA() {
        // Always false here; the real container reads this setting from the device.
        return false;
    }

    public boolean isMissionLoaded() {
        return loaded != null;
    }

    public boolean isMissionRolloverEnabled() {
        return rollover;
    }

    public boolean hasMissionRolloverOccurred() throws OneWireException {
        return getMissionSampleCountTotal(0) > LOG_SIZE;
    }

    public void stopMission() {
        if (isMissionRunning()) {
            mission.end = clock();
        }
    }

    public void clearMissionResults() throws OneWireException {
        if (isMissionRunning()) {
            throw new OneWireIOException("clear with a mission in progress");
        }
        clearMission();
        loaded = null;
    }

    public double[] getMissionResolutions(int channel) {
        return RESOLUTIONS.clone();
    }

    public double getMissionResolution(int channel) {
        return resolution;
    }

    public void setMissionResolution(int channel, double resolution) throws OneWireException {
        if (isMissionRunning()) {
            throw new OneWireIOException("resolution change with a mission in progress");
        }
        // One resolution serves every channel and the channel argument is ignored; the real
        // container keeps a resolution for each channel.
        this.resolution = resolution;
    }

    /** Starts a mission after delay minutes, one sample every rate seconds; syncClock sets the clock to the host's. */
    public void startNewMission(int rate, int delay, boolean rollover, boolean syncClock, boolean[] channels)
            throws OneWireException {
        if (isMissionRunning()) {
            throw new OneWireIOException("a mission is in progress");
        }
        clearMissionResults();
        this.rollover = rollover;
        this.channels = channels.clone();
        if (syncClock) {
            clockOffset = System.currentTimeMillis() - Bus.now();
        }
        long start = clock() + delay * 60000L;
        mission = new Mission(start - start % 1000, rate * 1000L);
    }

    /** Copies the mission's samples from the device, as they are now. */
    public void loadMissionResults() throws OneWireException {
        Mission mission = mission();
        int total = mission == null ? 0 : mission.count(rollover ? Integer.MAX_VALUE : LOG_SIZE, clock());
        int first = Math.max(0, total - LOG_SIZE);
        loadedFirst = first;
        loaded = new double[total - first];
        for (int i = first; i < total; i++) {
            loaded[i - first] = quantize(mission.temperature(getAddressAsString(), i));
        }
    }

    /**
     * Empty here, so the setting changes no reading; the real container uses it to apply the
     * device's calibration to temperatures.
     */
    public void setTemperatureCalibrationRegisterUsage(boolean use) {
    }

    private double[] loaded(int channel) throws OneWireException {
        if (loaded == null) {
            throw new OneWireIOException("mission results not loaded");
        }
        if (!channels[channel]) {
            throw new OneWireIOException("channel " + channel + " not in the mission");
        }
        return loaded;
    }

    public int getMissionSampleCount(int channel) throws OneWireException {
        return loaded(channel).length;
    }

    public int getMissionSampleCountTotal(int channel) throws OneWireException {
        loaded(channel);
        return mission == null ? 0 : mission.count(Integer.MAX_VALUE, clock());
    }

    public double getMissionSample(int channel, int index) throws OneWireException {
        return loaded(channel)[index];
    }

    public long getMissionSampleTimeStamp(int channel, int index) throws OneWireException {
        loaded(channel);
        return mission.time(loadedFirst + index);
    }

    public int getMissionSampleRate(int channel) throws OneWireException {
        loaded(channel);
        return mission == null ? 0 : (int) (mission.period / 1000);
    }

    public long getMissionTimeStamp(int channel) throws OneWireException {
        loaded(channel);
        return mission == null ? 0 : mission.start;
    }

    public String getMissionLabel(int channel) {
        return channel == 0 ? "Temperature" : "Humidity";
    }

    public boolean getMissionAlarmEnable(int channel, int which) {
        // Always false here, and getMissionAlarm below gives the range ends; the real container
        // reports the alarms set on the device.
        return false;
    }

    public double getMissionAlarm(int channel, int which) {
        return which == 0 ? getMinTemperature() : getMaxTemperature();
    }

    public boolean hasMissionAlarmed(int channel, int which) {
        return false;
    }

    @Override
    public String getName() {
        return "DS1922T";
    }

    @Override
    public String getAlternateNames() {
        return "Thermochron8k";
    }

    @Override
    public String getDescription() {
        return "Temperature logger, 8192 samples, 0 to 125 Celsius";
    }
}
