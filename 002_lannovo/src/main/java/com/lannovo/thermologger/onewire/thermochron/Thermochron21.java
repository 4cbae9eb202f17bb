/*
 * Adapts a OneWireContainer21 to the Thermochron contract, and every device call goes through the
 * one container given to the constructor. readProperties polls the device until it is not sampling
 * or about to sample, then builds a map of labelled, formatted values, most of them taken from one
 * state snapshot. program stops and clears the device, stages clock, delay and rollover settings
 * in a state array, writes them, and starts a mission with a clamped period. read stops the
 * mission and turns the temperature log into timestamped measurements spaced by the sample rate.
 */
package com.lannovo.thermologger.onewire.thermochron;

import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.OneWireIOException;
import com.dalsemi.onewire.container.OneWireContainer21;
import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.core.exception.DatabaseException;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.util.ThermologgerMessages;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Thermochron21 implements Thermochron {

    private static final Logger logger = Logger.getLogger(Thermochron21.class);
    
    /**
     * Container for the physical device; it is set once in the constructor and shared by all
     * methods.
     */
    private OneWireContainer21 owc21;
    public Thermochron21(OneWireContainer21 owc21){
        this.owc21 = owc21;
    }

    @Override
    public synchronized Map<String,String> readProperties()  throws OneWireException, DatabaseException {

        // A LinkedHashMap keeps the properties in the order they are put, so callers get them back
        // in the order this method adds them.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // status register (532), mission-in-progress bit
        boolean mission_in_progress = owc21.getFlag(532, (byte) 0x20);
        Calendar cal = Calendar.getInstance();

        boolean isSampling = false;

        // wait while the device is taking a sample or about to take one
        byte state[];
        // The loop rereads the device each pass so the sampling check and all later values use a
        // fresh state. For example, with a mission running and the device clock at 10:14:57, the
        // seconds value 57 is above 55, so the thread sleeps one second and reads again.
        do {
             state = owc21.readDevice();
             cal.setTime(new Date(owc21.getClock(state)));
             isSampling = (mission_in_progress && (owc21.getFlag(532, (byte) 0x10,state) || cal.get(Calendar.SECOND) > 55));

             if(isSampling ){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    // An interrupt ends the polling and stays set on the thread.
                    Thread.currentThread().interrupt();
                    // On interrupt the loop stops early and the method goes on with the state from
                    // the last read, even if the device may still be sampling.
                    break;
                }
            }
        } while (isSampling);

        // All of these values come from the same state array as the final sampling check, so they
        // agree with each other. The two alarm histories, the clock resolution and the max and min
        // temperatures are read without that array.
        int mission_count = owc21.getMissionSamplesCounter(state);
        int device_count = owc21.getDeviceSamplesCounter(state);
        long rtc = owc21.getClock(state);
        long next_alarm = owc21.getClockAlarm(state);
        Calendar time_stamp = owc21.getMissionTimeStamp(state);
        int sample_rate = owc21.getSampleRate(state);
        double high_alarm = owc21.getTemperatureAlarm(1, state);
        double low_alarm = owc21.getTemperatureAlarm(0, state);
        byte high_history[] = owc21.getAlarmHistory((byte) 2);
        byte low_history[] = owc21.getAlarmHistory((byte) 4);
        boolean clock_enabled = owc21.isClockRunning(state);
        long clock_resolution = owc21.getClockResolution();
        boolean alarm_enabled = owc21.isClockAlarmEnabled(state);
        boolean clock_alarm = owc21.isClockAlarming(state);
        // control register (526), rollover bit
        boolean rollover =  owc21.getFlag(526, (byte) 0x08,state);
        double current_temp = 0;


        // A temperature conversion is only requested when no mission runs. During a mission
        // current_temp stays 0 and the current temperature entry shows the unavailable text
        // instead.
        if(!mission_in_progress){
            owc21.doTemperatureConvert(state);
            current_temp = owc21.getTemperature(state);
        }

        // A setting of exactly 2 digits gives the pattern "0.00" and any other value gives
        // "0.000". For example, a resolution of 0.5 prints as "0.50" or "0.500".
        DecimalFormat temperatureFormat = new DecimalFormat(Database.getInstance().getOptions().getFracTemperatureDigit() ==2 ? "0.00" : "0.000");

        map.put(ThermologgerMessages.get("onewiredevice.properties.serialNumber"), owc21.getAddressAsString());
        map.put(ThermologgerMessages.get("onewiredevice.properties.probeName"), owc21.getName());
        map.put(ThermologgerMessages.get("onewiredevice.properties.description"), owc21.getDescription());
        map.put(ThermologgerMessages.get("onewiredevice.properties.measurementUnit"), "º Celsius");
        map.put(ThermologgerMessages.get("onewiredevice.properties.measurementResolution"), ""
                + temperatureFormat.format(owc21.getTemperatureResolution()) + "ºC");

        map.put(ThermologgerMessages.get("onewiredevice.properties.measurementRange"), ""
                + temperatureFormat.format(owc21.getPhysicalRangeLowTemperature()) + "ºC"
                + " - "
                + temperatureFormat.format(owc21.getPhysicalRangeHighTemperature()) + "ºC");

        map.put(ThermologgerMessages.get("onewiredevice.properties.operationRange"), ""
                + temperatureFormat.format(owc21.getOperatingRangeLowTemperature()) + "ºC"
                + " - "
                + owc21.getOperatingRangeHighTemperature() + "ºC");

        map.put(ThermologgerMessages.get("onewiredevice.properties.maxTemp"), ""
                + temperatureFormat.format(owc21.getMaxTemperature()) + "ºC");
        map.put(ThermologgerMessages.get("onewiredevice.properties.minTemp"), ""
                + temperatureFormat.format(owc21.getMinTemperature()) + "ºC");
        map.put(ThermologgerMessages.get("onewiredevice.properties.currentTemp"), !mission_in_progress ? ""
                + temperatureFormat.format(current_temp) + " ºC" :ThermologgerMessages.get("onewiredevice.properties.unavailable"));
        map.put(ThermologgerMessages.get("onewiredevice.properties.probeClock"), clock_enabled ?
                ThermologgerMessages.get("onewiredevice.properties.probeClock.enabled") : ThermologgerMessages.get("onewiredevice.properties.probeClock.disabled"));
        map.put(ThermologgerMessages.get("onewiredevice.properties.probeClockResolution"), ""
                + clock_resolution + " milisegundos");
        map.put(ThermologgerMessages.get("onewiredevice.properties.probeClockValue"), ""
                + new Date(rtc));
        map.put(ThermologgerMessages.get("onewiredevice.properties.lastMissionStartTime"), ""
                + time_stamp.getTime());
        map.put(ThermologgerMessages.get("onewiredevice.properties.missionStatus"),
                mission_in_progress ? ThermologgerMessages.get("onewiredevice.properties.missionStatus.running")
                        : ThermologgerMessages.get("onewiredevice.properties.missionStatus.stopped"));
        map.put(ThermologgerMessages.get("onewiredevice.properties.samplesfrombegining"), ""
                + mission_count
                + " " + ThermologgerMessages.get("onewiredevice.properties.samples"));
        map.put(ThermologgerMessages.get("onewiredevice.properties.devicesamples"), ""
                + device_count
                + " " + ThermologgerMessages.get("onewiredevice.properties.samples"));
        // A rate of 1 takes the singular minute word, any other rate the plural one. For example,
        // a rate of 10 gives the every-text, then "10", then the minutes text.
        map.put(ThermologgerMessages.get("onewiredevice.properties.samplingfrecuency"), ThermologgerMessages.get("onewiredevice.properties.samplingfrecuency.every") + " "
                + sample_rate
                + (sample_rate == 1 ? " " + ThermologgerMessages.get("onewiredevice.properties.samplingfrecuency.minute")
                : " " + ThermologgerMessages.get("onewiredevice.properties.samplingfrecuency.minutes")));
        map.put(ThermologgerMessages.get("onewiredevice.properties.fullmemoryoverwriting"), rollover ? ThermologgerMessages.get(
                                "onewiredevice.properties.fullmemoryoverwriting.enabled")
                        : ThermologgerMessages.get("onewiredevice.properties.fullmemoryoverwriting.disabled"));
        // This is judged from the mission sample count alone: a count above 0x800 (2048) is shown
        // as yes, and 2048 or fewer as no.
        map.put(ThermologgerMessages.get("onewiredevice.properties.overwritingperformed"), mission_count > 0x800 ? ThermologgerMessages.get(
                                "onewiredevice.properties.yes")
                : ThermologgerMessages.get("onewiredevice.properties.no"));
        map.put(ThermologgerMessages.get("onewiredevice.properties.timeralarm"), alarm_enabled ?
                ThermologgerMessages.get("onewiredevice.properties.timeralarm.enabled") : ThermologgerMessages.get("onewiredevice.properties.timeralarm.disabled"));
        // The expiry flag and the next alarm time are only added when the clock alarm is enabled;
        // otherwise the map has no entries for them.
        if (alarm_enabled) {
            map.put(ThermologgerMessages.get("onewiredevice.properties.timealarm.expired"),
                    clock_alarm ? ThermologgerMessages.get("onewiredevice.properties.yes")
                            : ThermologgerMessages.get("onewiredevice.properties.no"));
            map.put(ThermologgerMessages.get("onewiredevice.properties.timealarm.next"), ""
                    + new Date(next_alarm));
        }
        // The fire entries count the bytes in each alarm history, so an empty history shows the no
        // text, and a history of 3 bytes shows "3" followed by the times text.
        if (owc21.hasTemperatureAlarms()) {
            map.put(ThermologgerMessages.get("onewiredevice.properties.temperaturealarm.low") , ""
                    + low_alarm + " ºC");
            map.put(ThermologgerMessages.get("onewiredevice.properties.temperaturealarm.low.fire"),
                    low_history.length == 0 ? ThermologgerMessages.get("onewiredevice.properties.no") : ""
                            + low_history.length
                            + " " + ThermologgerMessages.get("onewiredevice.properties.temperaturealarm.times"));
            map.put(ThermologgerMessages.get("onewiredevice.properties.temperaturealarm.high"), ""
                    + high_alarm + " ºC");
            map.put(ThermologgerMessages.get("onewiredevice.properties.temperaturealarm.high.fire"),
                    high_history.length == 0 ? ThermologgerMessages.get("onewiredevice.properties.no") : ""
                            + high_history.length + " "
                            + ThermologgerMessages.get("onewiredevice.properties.temperaturealarm.times"));
        }

        return map;
    }

    @Override
    public void program( ProgrammingData program ) throws OneWireIOException,
            OneWireException {

        // The container is set up again with its own adapter and address before programming
        // begins.
        owc21.setupContainer( owc21.getAdapter(), owc21.getAddress());

        // The running mission is stopped and memory cleared before the state is read, so the state
        // used below reflects the cleared device.
        owc21.disableMission();
        owc21.clearMemory();

        // The flag, clock, delay and clock-run changes below only edit this local array. None of
        // them reaches the device until writeDevice, which runs before the mission is started.
        byte state[] = owc21.readDevice();

        // disable Rollover!
        owc21.setFlag(526, (byte) 0x08,
                false,
                state);
        // The device clock is set to the host's current time, so sample timestamps follow the host
        // clock.
        owc21.setClock(System.currentTimeMillis(), state);
        owc21.setMissionStartDelay(program.getDelay(), state);
        owc21.setClockRunEnable(true, state);
        owc21.writeDevice(state);
        // The period is clamped to the range 1 to 255 before starting the mission: 0 or a negative
        // value becomes 1, and 300 becomes 255.
        int period = program.getPeriod();
        if( period < 1 ){
            period = 1;
        }
        else if( period > 255 ){
            period = 255;
        }
        owc21.enableMission(period);
    }

    @Override
    public List<Measurement> read() throws OneWireIOException, OneWireException {

        List<Measurement> measurements = new ArrayList<Measurement>();
        // Reading first stops any running mission, so calling read ends logging until program is
        // called again.
        owc21.disableMission();

        byte state[] = owc21.readDevice();
        byte[] log = owc21.getTemperatureLog(state);
        Calendar time_stamp = owc21.getMissionTimeStamp(state);
        // The first sample is timed at the mission start timestamp plus the device's first-log
        // offset.
        long time = time_stamp.getTimeInMillis()
                + owc21.getFirstLogOffset(state);
        int sample_rate = owc21.getSampleRate(state);
        
        logger.info("Sampling Frecuency " + sample_rate);
        logger.info("Read " + log.length + " Samples.");
        
        // Each log byte becomes one measurement, and an empty log gives an empty list. Time
        // advances by sample_rate minutes in milliseconds per sample; for example, a rate of 10
        // adds 600000 ms, so the samples fall at t, t+600000, t+1200000.
        for (int i = 0; i < log.length; i++) {
            Measurement measurement = new Measurement();
            measurement.setTime(time);
            double tempValue = owc21.decodeTemperature(log[i]);
            measurement.setTempValue(tempValue);
            measurements.add(measurement);
            time += sample_rate * 60 * 1000;
        }
        return measurements;
    }

	@Override
	public boolean isMissionInProgress() throws OneWireIOException,
			OneWireException {

		// A NullPointerException raised during the flag read is logged at debug level and reported
		// as no mission in progress, while OneWire exceptions still propagate to the caller.
		try{
			return owc21.getFlag(532, (byte) 0x20);
		}catch(NullPointerException e){
			logger.debug("Error comprobando misión en progreso:" + e.getMessage());
			return false;
		}
	}
}
