/*
 * Serializable reading made of a date and a temperature. The fields are protected so that
 * CorrectionBean can extend it, and serialVersionUID must stay fixed for stored streams to load.
 */
package com.lannovo.thermologger.oldd.serialization;

import java.io.Serializable;
import java.util.Date;

public class MeasurementBean implements Serializable {
	private static final long serialVersionUID = 3541312084704626722L;
	
	// Variables
	protected Date date;
	protected double tempValue;

	// Setters and getters
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public double getTempValue() {
		return tempValue;
	}
	public void setTempValue(double tempValue) {
		this.tempValue = tempValue;
	}
}
