package com.lannovo.thermologger.onewire.thermochron;

/**
 * Mission settings used by Thermochron.program; the no-argument constructor leaves both period and
 * delay at zero.
 */
public class ProgrammingData {

    /** The sample rate. */
    private int period;

    /** The delay. */
    private int delay;

    public ProgrammingData() {

    }

    /**
     * Values are stored as given; Thermochron21 clamps the period to 1-255 when programming.
     */
    public ProgrammingData(int sampleRate, int delay) {

        this.period = sampleRate;
        this.delay = delay;
    }

    /**
     * Gets the sample rate.
     * 
     * @return the sample rate
     */
    public int getPeriod() {

        return period;
    }

    /**
     * Sets the sample rate.
     * 
     * @param sampleRate
     *            the sample rate
     */
    public void setPeriod(int sampleRate) {

        this.period = sampleRate;
    }

    /**
     * Gets the delay.
     * 
     * @return the delay
     */
    public int getDelay() {

        return delay;
    }

    /**
     * Sets the delay.
     * 
     * @param delay
     *            the delay
     */
    public void setDelay(int delay) {

        this.delay = delay;
    }
}
