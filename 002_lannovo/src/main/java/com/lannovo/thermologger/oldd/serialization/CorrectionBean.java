/*
 * A measurement that also carries a real temperature value, 0.0 until set, beside the inherited
 * date and temperature.
 */
package com.lannovo.thermologger.oldd.serialization;

public class CorrectionBean extends MeasurementBean {
	private static final long serialVersionUID = -5533326342396933897L;
	
	// Variables
	private double realTempValue;

	// Getters and setter
	public double getRealTempValue() {
		return realTempValue;
	}
	public void setRealTempValue(double realTempValue) {
		this.realTempValue = realTempValue;
	}
}
