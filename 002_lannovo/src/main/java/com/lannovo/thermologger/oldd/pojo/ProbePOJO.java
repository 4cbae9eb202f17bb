/*
 * Base class holding a probe's stored properties: a one-wire identifier, a display name, an RGB
 * colour and calibration data. As a JPA mapped superclass, its fields are mapped into the tables
 * of its entity subclasses rather than forming an entity of its own. The fields are protected so
 * that subclasses such as the serialization ProbeBean share them.
 */
package com.lannovo.thermologger.oldd.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class ProbePOJO implements Serializable {
	private static final long serialVersionUID = 4015330677837862656L;
	
	// Variables
	protected String oneWireIdentifier;
	protected String name;
	/**
	 * The colour components are plain ints, and no range is enforced.
	 */
	protected int color_r, color_g, color_b;
	/**
	 * Offset and slope both start at 0 until calibration values are set, and the two dates start
	 * null.
	 */
	protected double calibrationOffset = 0, calibrationSlope = 0;
	protected Date calibrationDate, calibrationValidityDate;
	
	// Setters and getters
	public int getColor_b() {
		return color_b;
	}
	public void setColor_b(int color_b) {
		this.color_b = color_b;
	}
	public int getColor_g() {
		return color_g;
	}
	public void setColor_g(int color_g) {
		this.color_g = color_g;
	}
	public int getColor_r() {
		return color_r;
	}
	public void setColor_r(int color_r) {
		this.color_r = color_r;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Date getCalibrationDate() {
		return calibrationDate;
	}
	public void setCalibrationDate(Date calibrationDate) {
		this.calibrationDate = calibrationDate;
	}
	public double getCalibrationOffset() {
		return calibrationOffset;
	}
	public void setCalibrationOffset(double calibrationOffset) {
		this.calibrationOffset = calibrationOffset;
	}
	public double getCalibrationSlope() {
		return calibrationSlope;
	}
	public void setCalibrationSlope(double calibrationSlope) {
		this.calibrationSlope = calibrationSlope;
	}
	public Date getCalibrationValidityDate() {
		return calibrationValidityDate;
	}
	public void setCalibrationValidityDate(Date calibrationValidityDate) {
		this.calibrationValidityDate = calibrationValidityDate;
	}
	public String getOneWireIdentifier() {
		return oneWireIdentifier;
	}
	public void setOneWireIdentifier(String oneWireIdentifier) {
		this.oneWireIdentifier = oneWireIdentifier;
	}
}
