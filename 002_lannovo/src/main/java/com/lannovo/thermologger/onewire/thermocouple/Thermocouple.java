package com.lannovo.thermologger.onewire.thermocouple;

import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.OneWireIOException;
import com.dalsemi.onewire.container.OneWireContainer30;
import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.core.exception.DatabaseException;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.onewire.OneWireDevice;
import com.lannovo.util.ThermologgerMessages;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A type K thermocouple read through a DS2760: the thermocouple voltage on its current-sense
 * input and its own temperature as the cold junction. The reading is compensated with the NIST
 * ITS-90 type K functions: the cold junction's EMF is added to the measured one and the sum is
 * turned back into a temperature.
 */
public class Thermocouple implements OneWireDevice {

	/** EMF (mV) of a type K junction at T (Celsius): coefficients below 0 Celsius. */
	private static final double[] EMF_NEGATIVE = { 0, 3.9450128025e-2, 2.3622373598e-5, -3.2858906784e-7,
			-4.9904828777e-9, -6.7509059173e-11, -5.7410327428e-13, -3.1088872894e-15, -1.0451609365e-17,
			-1.9889266878e-20, -1.6322697486e-23 };

	/** Coefficients from 0 to 1372 Celsius, with the exponential term a0, a1, a2. */
	private static final double[] EMF_POSITIVE = { -1.7600413686e-2, 3.8921204975e-2, 1.8558770032e-5,
			-9.9457592874e-8, 3.1840945719e-10, -5.6072844889e-13, 5.6075059059e-16, -3.2020720003e-19,
			9.7151147152e-23, -1.2104721275e-26 };

	private static final double[] EMF_EXPONENTIAL = { 1.185976e-1, -1.183432e-4, 126.9686 };

	/** Temperature (Celsius) of an EMF (mV): from -5.891 to 0, 0 to 20.644 and 20.644 to 54.886 mV. */
	private static final double[] TEMPERATURE_NEGATIVE = { 0, 2.5173462e1, -1.1662878, -1.0833638, -8.977354e-1,
			-3.7342377e-1, -8.6632643e-2, -1.0450598e-2, -5.1920577e-4 };

	private static final double[] TEMPERATURE_LOW = { 0, 2.508355e1, 7.860106e-2, -2.503131e-1, 8.31527e-2,
			-1.228034e-2, 9.804036e-4, -4.41303e-5, 1.057734e-6, -1.052755e-8 };

	private static final double[] TEMPERATURE_HIGH = { -1.318058e2, 4.830222e1, -1.646031, 5.464731e-2, -9.650715e-4,
			8.802193e-6, -3.11081e-8 };

	private OneWireContainer30 owc30;

	public Thermocouple(OneWireContainer30 owc30) {
		this.owc30 = owc30;
	}

	private static double polynomial(double[] coefficients, double x) {
		double result = 0;
		for (int i = coefficients.length - 1; i >= 0; i--) {
			result = result * x + coefficients[i];
		}
		return result;
	}

	/** The EMF, in millivolts, of a type K junction at the given temperature. */
	private static double emf(double temperature) {
		if (temperature < 0) {
			return polynomial(EMF_NEGATIVE, temperature);
		}
		double exponent = temperature - EMF_EXPONENTIAL[2];
		return polynomial(EMF_POSITIVE, temperature)
				+ EMF_EXPONENTIAL[0] * Math.exp(EMF_EXPONENTIAL[1] * exponent * exponent);
	}

	/** The temperature of a type K junction whose EMF is the given millivolts. */
	private static double temperature(double emf) {
		return polynomial(emf < 0 ? TEMPERATURE_NEGATIVE : emf < 20.644 ? TEMPERATURE_LOW : TEMPERATURE_HIGH, emf);
	}

	/**
	 * The hot junction's temperature from the thermocouple voltage (V) and the cold junction's
	 * temperature (Celsius).
	 */
	private static double compensate(double voltage, double coldJunction) {
		return temperature(voltage * 1000 + emf(coldJunction));
	}

	private double[] convert() throws OneWireException {
		byte[] state = owc30.readDevice();
		owc30.doADConvert(OneWireContainer30.CURRENT_CHANNEL, state);
		owc30.doTemperatureConvert(state);
		return new double[] { owc30.getADVoltage(OneWireContainer30.CURRENT_CHANNEL, state), owc30.getTemperature(state) };
	}

	/**
	 * Reads the temperature now, dated now.
	 */
	public Measurement read() throws OneWireIOException, OneWireException {
		double[] reading = convert();
		Measurement measurement = new Measurement();
		measurement.setDate(new Date());
		measurement.setTempValue(compensate(reading[0], reading[1]));
		return measurement;
	}

	@Override
	public Map<String, String> readProperties() throws OneWireException, DatabaseException {
		double[] reading = convert();
		DecimalFormat temperatureFormat = new DecimalFormat(Database.getInstance().getOptions().getFracTemperatureDigit() == 2 ? "0.00" : "0.000");
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put(ThermologgerMessages.get("onewiredevice.properties.serialNumber"), owc30.getAddressAsString());
		map.put(ThermologgerMessages.get("onewiredevice.properties.probeName"), owc30.getName());
		map.put(ThermologgerMessages.get("onewiredevice.properties.description"), owc30.getDescription());
		map.put(ThermologgerMessages.get("onewiredevice.properties.measurementUnit"), "\u00ba Celsius");
		map.put(ThermologgerMessages.get("onewiredevice.properties.currentTemp"),
				temperatureFormat.format(compensate(reading[0], reading[1])) + " \u00baC");
		return map;
	}
}
