package com.lannovo.thermologger.data.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.MappedSuperclass;

/**
 * Superclass for the probe entity beans
 */
@MappedSuperclass
public abstract class ProbePOJO implements Serializable {

    /**
     * One wire id
     */
    protected String oneWireIdentifier;

    /**
     * Name of the probe
     */
    protected String name;

    /**
     * Color used to draw the curve
     */
    protected int color_r, color_g, color_b;

    /**
     * Calibration parameters
     */
    protected double calibrationOffset = 0.0f;
    protected double calibrationSlope = 0.0f;

    /**
     * Calibration data
     */
    protected Date calibrationDate;
    protected Date calibrationValidityDate;

    /**
     * <p>Getter for the field <code>color_b</code>.</p>
     *
     * @return Value of field color_b
     */
    public int getColor_b() {
	return color_b;
    }

    /**
     * <p>Setter for the field <code>color_b</code>.</p>
     *
     * @param color_b Value of color_b to be set
     */
    public void setColor_b(int color_b) {
	this.color_b = color_b;
    }

    /**
     * <p>Getter for the field <code>color_g</code>.</p>
     *
     * @return Value of field color_g
     */
    public int getColor_g() {
	return color_g;
    }

    /**
     * <p>Setter for the field <code>color_g</code>.</p>
     *
     * @param color_g Value of color_g to be set
     */
    public void setColor_g(int color_g) {
	this.color_g = color_g;
    }

    /**
     * <p>Getter for the field <code>color_r</code>.</p>
     *
     * @return Value of field color_r
     */
    public int getColor_r() {
	return color_r;
    }

    /**
     * <p>Setter for the field <code>color_r</code>.</p>
     *
     * @param color_r Value of color_r to be set
     */
    public void setColor_r(int color_r) {
	this.color_r = color_r;
    }

    /**
     * <p>Getter for the field <code>name</code>.</p>
     *
     * @return Value of field name
     */
    public String getName() {
	return name;
    }

    /**
     * <p>Setter for the field <code>name</code>.</p>
     *
     * @param name Value of name to be set
     */
    public void setName(String name) {
	this.name = name;
    }

    /**
     * <p>Getter for the field <code>calibrationDate</code>.</p>
     *
     * @return a {@link java.util.Date} object.
     */
    public Date getCalibrationDate() {
	return calibrationDate;
    }

    /**
     * <p>Setter for the field <code>calibrationDate</code>.</p>
     *
     * @param calibrationDate a {@link java.util.Date} object.
     */
    public void setCalibrationDate(Date calibrationDate) {
	this.calibrationDate = calibrationDate;
    }

    /**
     * <p>Getter for the field <code>calibrationOffset</code>.</p>
     *
     * @return Value of field calibrationOffset
     */
    public double getCalibrationOffset() {
	return calibrationOffset;
    }

    /**
     * <p>Setter for the field <code>calibrationOffset</code>.</p>
     *
     * @param calibrationOffset Value of calibrationOffset to be set
     */
    public void setCalibrationOffset(double calibrationOffset) {
	this.calibrationOffset = calibrationOffset;
    }

    /**
     * <p>Getter for the field <code>calibrationSlope</code>.</p>
     *
     * @return a double.
     */
    public double getCalibrationSlope() {
	return calibrationSlope;
    }

    /**
     * <p>Setter for the field <code>calibrationSlope</code>.</p>
     *
     * @param calibrationSlope Value of calibrationSlope to be set
     */
    public void setCalibrationSlope(double calibrationSlope) {
	this.calibrationSlope = calibrationSlope;
    }

    /**
     * <p>Getter for the field <code>calibrationValidityDate</code>.</p>
     *
     * @return a {@link java.util.Date} object.
     */
    public Date getCalibrationValidityDate() {
	return calibrationValidityDate;
    }

    /**
     * <p>Setter for the field <code>calibrationValidityDate</code>.</p>
     *
     * @param calibrationValidityDate a {@link java.util.Date} object.
     */
    public void setCalibrationValidityDate(Date calibrationValidityDate) {
	this.calibrationValidityDate = calibrationValidityDate;
    }

    /**
     * <p>Getter for the field <code>oneWireIdentifier</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getOneWireIdentifier() {
        return oneWireIdentifier;
    }

    /**
     * <p>Setter for the field <code>oneWireIdentifier</code>.</p>
     *
     * @param oneWireIdentifier a {@link java.lang.String} object.
     */
    public void setOneWireIdentifier(String oneWireIdentifier) {
        this.oneWireIdentifier = oneWireIdentifier;
    }
}
