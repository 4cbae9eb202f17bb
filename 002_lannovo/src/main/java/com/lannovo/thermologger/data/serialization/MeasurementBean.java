/*
 * Serializable holder for a single reading: a timestamp plus two doubles, a temperature and an
 * error, which stay 0.0 until set, while the date stays null until set.
 */
package com.lannovo.thermologger.data.serialization;

import java.io.Serializable;
import java.util.Date;

public class MeasurementBean implements Serializable {
	private static final long serialVersionUID = 3541312084704626722L;
	
	// Variables
	private Date date;
	private double tempValue, error;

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
	public double getError() {
		return error;
	}
	public void setError(double error) {
		this.error = error;
	}
}
