/*
 * Wraps one OneWireContainer41 logger behind the Thermochron interface. It builds an ordered,
 * localized property map of the device's clock, temperature, A/D channels, mission and alarms;
 * programs a new mission that logs channel 0 at its finest resolution; reads logged samples back
 * as Measurement objects; and reports whether a mission is running. readProperties waits until the
 * device is not about to sample, then takes most values from one state snapshot. program stops and
 * clears before starting, and read stops the mission before loading results, so reading ends
 * logging until program is called again.
 */
package com.lannovo.thermologger.onewire.thermochron;

import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.OneWireIOException;
import com.dalsemi.onewire.container.MissionContainer;
import com.dalsemi.onewire.container.OneWireContainer41;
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

public class Thermochron41 implements Thermochron {
	private static final Logger logger	= Logger.getLogger(Thermochron41.class);

	/**
	 * The device every method talks to, set once by the constructor and never replaced; it is not
	 * checked for null here.
	 */
	private OneWireContainer41	owc41;

	public Thermochron41(OneWireContainer41 owc41)
	{
		this.owc41 = owc41;	
	}
		
	/**
	 * Returns label-to-text pairs for display; LinkedHashMap keeps them in insertion order, so the
	 * order of put calls below is the order shown. Keys come from ThermologgerMessages, so two
	 * message keys that resolve to the same text would overwrite each other. Most values are read
	 * from the state byte array captured by the polling loop, so they describe one consistent
	 * moment.
	 */
	public synchronized Map<String, String> readProperties() throws OneWireException, DatabaseException {
		Map<String, String> map						= new LinkedHashMap<String, String>();
		// general status register (533): bit 0x02 = mission in progress
		boolean mission_in_progress						= owc41.getFlag( 533, (byte) 2 );
		// Used only to pull the seconds field out of the device clock value in the loop below.
		Calendar cal										= Calendar.getInstance();
		byte[] state;
		boolean isSampling				= false;
		// Re-reads the state each second while a mission is in progress and either flag bit 0x01
		// of register 533 is set or the device clock's seconds exceed 55; e.g. a clock at 12:00:57
		// causes a sleep and a re-read, while 12:00:30 with the flag clear exits at once. With no
		// mission, the loop runs exactly once. mission_in_progress is read only once, before the
		// loop.
		do {
		state							= owc41.readDevice();
		cal.setTime(new Date(owc41.getClock(state)));
		// wait while the device is sampling or about to sample
		isSampling						= mission_in_progress && ( owc41.getFlag( 533, (byte) 1, state ) || cal.get(Calendar.SECOND)>55 );
		if( isSampling ) {
			// An interrupt ends the polling and stays set on the thread.
			try { Thread.sleep(1000); } catch( InterruptedException ie ){ Thread.currentThread().interrupt(); break; };
		}
		} while(isSampling);
		// Two decimals when the configured fraction digit count is 2, otherwise three; e.g. 21.5
		// becomes "21.50" or "21.500". Reads options through the Database singleton, so a database
		// must be available.
		DecimalFormat temperatureFormat =new DecimalFormat(Database.getInstance().getOptions().getFracTemperatureDigit()==2?"0.00":"0.000");
		map.put(ThermologgerMessages.get( "onewiredevice.properties.serialNumber" ), owc41.getAddressAsString() );
		map.put(ThermologgerMessages.get( "onewiredevice.properties.probeName" ), owc41.getName() );
		map.put(ThermologgerMessages.get( "onewiredevice.properties.probeAlternateNames" ), owc41.getAlternateNames() );
		map.put(ThermologgerMessages.get( "onewiredevice.properties.description" ), owc41.getDescription() );
		map.put(ThermologgerMessages.get( "onewiredevice.properties.candisableclock" ), owc41.canDisableClock()?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));
		map.put(ThermologgerMessages.get( "onewiredevice.properties.probeClock" ), owc41.isClockRunning( state )?ThermologgerMessages.get( "onewiredevice.properties.probeClock.enabled" ):ThermologgerMessages.get( "onewiredevice.properties.probeClock.disabled" ));
		map.put(ThermologgerMessages.get( "onewiredevice.properties.probeClockResolution" ), "" + owc41.getClockResolution() + " " + ThermologgerMessages.get( "onewiredevice.properties.millisecond" ));
		map.put(ThermologgerMessages.get( "onewiredevice.properties.probeClockValue" ), "" + new Date(owc41.getClock( state )) );
		map.put(ThermologgerMessages.get( "onewiredevice.properties.maxTemp" ), "" + temperatureFormat.format(owc41.getMaxTemperature()) + "\u00baC" );
		map.put(ThermologgerMessages.get( "onewiredevice.properties.minTemp" ), "" + temperatureFormat.format(owc41.getMinTemperature()) + "\u00baC" );
		// The live temperature is shown only when no mission is in progress; otherwise the
		// localized "unavailable" text is stored.
		map.put(ThermologgerMessages.get( "onewiredevice.properties.currentTemp" ), !mission_in_progress?"" + temperatureFormat.format(owc41.getTemperature( state )) + " \u00baC":ThermologgerMessages.get( "onewiredevice.properties.unavailable" ) );
		map.put(ThermologgerMessages.get( "onewiredevice.properties.measurementUnit" ), "\u00ba Celsius" );
		map.put(ThermologgerMessages.get( "onewiredevice.properties.selectabletemperatureresolution" ), owc41.hasSelectableTemperatureResolution()?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));
		// Lists every supported resolution, e.g. "0.5ºC, 0.0625ºC".
		map.put(ThermologgerMessages.get( "onewiredevice.properties.avaliabletemperatureresolutions" ), concatValues( owc41.getTemperatureResolutions(), "\u00baC" ));
		map.put(ThermologgerMessages.get( "onewiredevice.properties.currenttemperatureresolution" ), "" + owc41.getTemperatureResolution( state ) + "\u00baC");
		map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels" ), "" + owc41.getNumberADChannels() + " " + ThermologgerMessages.get( "onewiredevice.properties.missionchannels.channels" ));
		map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.multi" ), owc41.canADMultiChannelRead()?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));
		map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.referencevoltage" ), "" + owc41.getADReferenceVoltage() + "v.");
		// Every key in this loop starts with the channel label and index, so each channel's
		// entries stay distinct in the map.
		for( int i = 0; i<owc41.getNumberADChannels(); i++ ) {
			map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + i + ": " + ThermologgerMessages.get( "onewiredevice.properties.adchannels.validranges" ),
					concatValues( 	owc41.getADRanges(i), "v." ));
			// The current range from the snapshot is also the input used to look up the
			// resolutions valid for that range.
			double range									= owc41.getADRange( i, state );
			map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + i + ": " + ThermologgerMessages.get( "onewiredevice.properties.adchannels.currentrange" ), 
					"" + range + "v.");
			map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + i + ": " + ThermologgerMessages.get( "onewiredevice.properties.adchannels.validresolutions" ),
					"" + concatValues( owc41.getADResolutions(i, range), "v." ));
			map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + i + ": " + ThermologgerMessages.get( "onewiredevice.properties.adchannels.currentresolution" ), 
					"" + owc41.getADResolution( i, state ) + "v.");	
			map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + i + ": " + ThermologgerMessages.get( "onewiredevice.properties.adchannels.currentvoltage" ), 
					"" + owc41.getADVoltage(i, state) + "v.");	
		}
		map.put(ThermologgerMessages.get( "onewiredevice.properties.devicesamples" ), "" + owc41.getDeviceSampleCount( state ) + " " + ThermologgerMessages.get( "onewiredevice.properties.samples" ));
		String status;
		// Checked in this order: no mission in progress gives "stopped" whatever the other flags
		// say; then waiting-for-alarm, running, loaded, and otherwise "unknown".
		if( !mission_in_progress )
			status = ThermologgerMessages.get( "onewiredevice.properties.missionStatus.stopped" );
		else if( owc41.isMissionWFTA() )
			status = ThermologgerMessages.get( "onewiredevice.properties.missionStatus.alarmwait" );
		else if( owc41.isMissionRunning() )
			status = ThermologgerMessages.get( "onewiredevice.properties.missionStatus.running" );
		else if( owc41.isMissionLoaded() )
			status = ThermologgerMessages.get( "onewiredevice.properties.missionStatus.loaded" );
		else
			status = ThermologgerMessages.get( "onewiredevice.properties.missionStatus.unknow" );
			
		map.put(ThermologgerMessages.get( "onewiredevice.properties.missionStatus" ), status);
		map.put(ThermologgerMessages.get( "onewiredevice.properties.timealarm.missionstart" ), owc41.isMissionSUTA()?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no"));
		map.put(ThermologgerMessages.get( "onewiredevice.properties.missionchannels" ), "" + owc41.getNumberMissionChannels() + " " + ThermologgerMessages.get( "onewiredevice.properties.missionchannels.channels" ));
		map.put(ThermologgerMessages.get( "onewiredevice.properties.fullmemoryoverwriting" ), owc41.isMissionRolloverEnabled()?ThermologgerMessages.get( "onewiredevice.properties.fullmemoryoverwriting.enabled" ):ThermologgerMessages.get( "onewiredevice.properties.fullmemoryoverwriting.disabled" ));
		boolean loaded_mission_results		= false;
		if(loaded_mission_results)
			map.put(ThermologgerMessages.get( "onewiredevice.properties.overwritingperformed" ), owc41.hasMissionRolloverOccurred()?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.no"));
		// The clock-alarm enable bit from the snapshot; besides the status text it decides whether
		// the expired and next-alarm entries are added.
		boolean temp_alarm_enabled		= owc41.isClockAlarmEnabled( state );
		
		String temp_alarm_state;
		// Without clock-alarm support the state is "unavailable" even if the enable bit is set.
		if( !owc41.hasClockAlarm() )
			temp_alarm_state			= ThermologgerMessages.get( "onewiredevice.properties.timealarm.unavailable" );
		else if( temp_alarm_enabled )
			temp_alarm_state			= ThermologgerMessages.get( "onewiredevice.properties.timealarm.enabled" );
		else
			temp_alarm_state			= ThermologgerMessages.get( "onewiredevice.properties.timealarm.disabled" );
		map.put(ThermologgerMessages.get( "onewiredevice.properties.timealarm" ), temp_alarm_state);
		if( temp_alarm_enabled ) {
			map.put(ThermologgerMessages.get( "onewiredevice.properties.timealarm.expired" ), owc41.isClockAlarming(state)?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no"));
			map.put(ThermologgerMessages.get( "onewiredevice.properties.timealarm.next" ), "" + new Date( owc41.getClockAlarm( state ) ));
		}
		map.put(ThermologgerMessages.get( "onewiredevice.properties.temperaturealarm.resolution" ), "" + owc41.getTemperatureAlarmResolution() + "\u00baC" );
		// Index 0 is the low alarm and index 1 the high alarm, both read from the snapshot.
		if( owc41.hasTemperatureAlarms() ) {
			map.put(ThermologgerMessages.get( "onewiredevice.properties.temperaturealarm.low" ), "" + temperatureFormat.format(owc41.getTemperatureAlarm( 0, state )) + " \u00baC");
			map.put(ThermologgerMessages.get( "onewiredevice.properties.temperaturealarm.high" ), "" + temperatureFormat.format(owc41.getTemperatureAlarm( 1, state )) + " \u00baC");
		}
		map.put(ThermologgerMessages.get( "onewiredevice.properties.adalarms" ), owc41.hasADAlarms()?ThermologgerMessages.get( "onewiredevice.properties.adalarms.availables" ):ThermologgerMessages.get( "onewiredevice.properties.adalarms.unavailables" ));
			map.put(ThermologgerMessages.get( "onewiredevice.properties.adalarms.fire" ), owc41.hasADAlarms()?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));
		if(loaded_mission_results)
		for( int k=0; k<owc41.getNumberMissionChannels(); k++ ) {
			if( owc41.getMissionChannelEnable( k, state ) ) {
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.mission" ), owc41.getMissionLabel( k ));
				int samples						= owc41.getMissionSampleCount( k );
				int total_samples				= owc41.getMissionSampleCountTotal( k );
				int sample_rate					= owc41.getMissionSampleRate( k );
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.missionstarttime" ), new Date( owc41.getMissionTimeStamp( k )).toString());		
				// Chooses the singular seconds label only when the rate is exactly 1; e.g. 600
				// gives "every 600" plus the plural label.
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.samplingfrecuency" ), "" + 
							ThermologgerMessages.get( "onewiredevice.properties.samplingfrecuency.every" ) + " " + sample_rate + (sample_rate==1?" " + ThermologgerMessages.get( "onewiredevice.properties.samplingfrecuency.sec" ):" " + ThermologgerMessages.get( "onewiredevice.properties.samplingfrecuency.secs" )));
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.samples.available" ), "" + samples + " "  + ThermologgerMessages.get( "onewiredevice.properties.samples" ));
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.samples.total" ), "" + total_samples + " "  + ThermologgerMessages.get( "onewiredevice.properties.samples" ));
				// Reports overwriting as yes only when the total count exceeds the stored count;
				// e.g. 3000 total against 2048 stored gives yes, and 2048 against 2048 gives no.
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.overwritingperformed" ), total_samples>samples?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));	
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.adchannels.validresolutions" ), concatValues( owc41.getMissionResolutions(k), "\u00baC" ));
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.adchannels.currentresolution" ), "" + owc41.getMissionResolution( k ) + "\u00baC");
				boolean low_enabled			= owc41.getMissionAlarmEnable( k, 0 );
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.temperaturealarm.low" ), low_enabled?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));
				if( low_enabled ) {
					map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.temperaturealarm.low" ), "" + owc41.getMissionAlarm(k, 0) );
					map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.temperaturealarm.low.fire" ), owc41.hasMissionAlarmed(k, 0)?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));
				}
				boolean high_enabled		= owc41.getMissionAlarmEnable( k, 1 );
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.temperaturealarm.high" ), high_enabled?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));

				if( high_enabled ) {
					map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.temperaturealarm.high" ), "" + 	owc41.getMissionAlarm(k, 1));
					map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.temperaturealarm.high.fire" ), owc41.hasMissionAlarmed(k, 1)?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));
				}
				boolean low_ad_enabled			= owc41.getADAlarmEnable( k, 0, state);
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.adalarms.low" ), low_ad_enabled?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));
				if( low_ad_enabled )	
					map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.adalarms.low.value" ), "" + 	owc41.getADAlarm(k, 0, state));
				boolean high_ad_enabled			= owc41.getADAlarmEnable( k, 1, state);
				map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.adalarms.high" ), high_ad_enabled?ThermologgerMessages.get( "onewiredevice.properties.yes" ):ThermologgerMessages.get( "onewiredevice.properties.no" ));	
				if( high_ad_enabled ) 					
					map.put(ThermologgerMessages.get( "onewiredevice.properties.adchannels.channel" ) + " " + k + ": " + ThermologgerMessages.get( "onewiredevice.properties.adalarms.high.value" ), "" +	owc41.getADAlarm(k, 1, state));	
			}
		}
		return map;
	}
	
	/**
	 * Appends each value followed by the unit, with ", " between items but not after the last;
	 * e.g. {1.0, 2.0} and "v." give "1.0v., 2.0v.". An empty array gives an empty string.
	 */
	private static String concatValues( double[] values, String unit ) {
		StringBuilder sb		= new StringBuilder();
		for( int j=0; j<values.length; j++ ) {
			sb.append( values[j] );
			sb.append( unit );
			if( j<values.length - 1 )
				sb.append( ", " );
		}			
		return sb.toString();
	}


	/**
	 * Stops any running mission, clears stored results, picks the finest channel 0 resolution,
	 * then starts logging. Clearing must come before the new start so old samples do not remain
	 * with the new mission.
	 */
	public void program(ProgrammingData program)
			throws OneWireIOException, OneWireException {
		
		MissionContainer missionContainer = owc41;

		// Only a running mission is stopped; a stopped device goes straight to clearing.
		boolean missionActive = missionContainer.isMissionRunning();
		if (missionActive) {
			missionContainer.stopMission();
		}

		missionContainer.clearMissionResults();

		// choose resolution, take the minimum
		double minimumTempResolution = -1.0;
		for (double res : missionContainer.getMissionResolutions(0)) {
			if (minimumTempResolution < 0 || res < minimumTempResolution) {
				minimumTempResolution = res;
			}
		}
		missionContainer.setMissionResolution(0, minimumTempResolution);
		// start mission with only the first channel logging
		owc41.startNewMission(program.getPeriod() * 60, program.getDelay(), false, true, new boolean[] {true, false});
	}
	
	/**
	 * Returns an empty list when channel 0 is not enabled for the mission. Otherwise it stops the
	 * mission before loading results, so logging does not resume until program is called again.
	 */
	public List<Measurement> read() throws OneWireIOException, OneWireException {

		List<Measurement> measurements = new ArrayList<Measurement>();

		if (owc41.getMissionChannelEnable(0)) {

			owc41.stopMission();

			owc41.loadMissionResults();

			// disable temperature calibration to get temperature values of
			// device
			owc41.setTemperatureCalibrationRegisterUsage(false);

			// Only samples currently stored for channel 0 are read, each with its own device
			// timestamp.
			int dataCount = owc41.getMissionSampleCount(0);
			logger.info("Read " + dataCount + " Samples.");

			for (int index = 0; index < dataCount; index++) {
				Measurement measurement = new Measurement();

				measurement.setTime(owc41.getMissionSampleTimeStamp(0, index));

				double tempValue = owc41.getMissionSample(0, index);
				measurement.setTempValue(tempValue);

				measurements.add(measurement);
			}
		}
		return measurements;
	}

	/**
	 * Uses the mission-running check, not the status register bit that readProperties reads. A
	 * NullPointerException from the device call is logged at debug level and reported as false;
	 * other exceptions propagate.
	 */
	public boolean isMissionInProgress() throws OneWireIOException, OneWireException
	{
		try
		{
			return owc41.isMissionRunning();			
		} catch (NullPointerException e) {
			logger.debug("Error comprobando misión en progreso:" + e.getMessage());
		}

		return false;
	}

}
