package com.lannovo.thermologger.data.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.MappedSuperclass;

/**
 * Superclass of the project entity beans
 */
@MappedSuperclass
public abstract class ProjectPOJO implements Serializable {

    /**
     * Information fields
     */
    protected String title;
    protected String reference;
    protected Date date;
    protected String author;
    protected String company;
    protected String autoclave;
    protected String format ;
    protected String observations;

    /**
     * Configuration fields
     */
    protected int timeScale;

    /**
     * See enumeration {@link com.lannovo.thermologger.data.enumeration.TempUnits}
     */
    protected int tempUnits;
    protected float refTemp;
    protected float zetaCoef;

    /* Report parameters */
    /** Field to indicate to include all loggings into the generated report */
    protected boolean reportIncludeComments;

    /** See enumeration {@link com.lannovo.thermologger.data.enumeration.ExportColorFormat}*/
    protected int reportProbeFormat;

    // <editor-fold defaultstate="collapsed" desc=" Options ">
    /**
     * Stores the fraction digits of temperature
     */
    private int fracTemperatureDigit;

    /**
     * Stores the fraction digits of F0
     */
    private int fracF0Digit;

    /**
     * <p>Getter for the field <code>author</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getAuthor() {
	return author;
    }

    /**
     * <p>Setter for the field <code>author</code>.</p>
     *
     * @param author a {@link java.lang.String} object.
     */
    public void setAuthor(String author) {
	this.author = author;
    }

    /**
     * <p>Getter for the field <code>autoclave</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getAutoclave() {
	return autoclave;
    }

    /**
     * <p>Setter for the field <code>autoclave</code>.</p>
     *
     * @param autoclave a {@link java.lang.String} object.
     */
    public void setAutoclave(String autoclave) {
	this.autoclave = autoclave;
    }

    /**
     * <p>Getter for the field <code>company</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getCompany() {
	return company;
    }

    /**
     * <p>Setter for the field <code>company</code>.</p>
     *
     * @param company a {@link java.lang.String} object.
     */
    public void setCompany(String company) {
	this.company = company;
    }

    /**
     * <p>Getter for the field <code>date</code>.</p>
     *
     * @return a {@link java.util.Date} object.
     */
    public Date getDate() {
	return date;
    }

    /**
     * <p>Setter for the field <code>date</code>.</p>
     *
     * @param date a {@link java.util.Date} object.
     */
    public void setDate(Date date) {
	this.date = date;
    }

    /**
     * <p>Getter for the field <code>format</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getFormat() {
	return format;
    }

    /**
     * <p>Setter for the field <code>format</code>.</p>
     *
     * @param format a {@link java.lang.String} object.
     */
    public void setFormat(String format) {
	this.format = format;
    }

    /**
     * <p>Getter for the field <code>observations</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getObservations() {
	return observations;
    }

    /**
     * <p>Setter for the field <code>observations</code>.</p>
     *
     * @param observations a {@link java.lang.String} object.
     */
    public void setObservations(String observations) {
	this.observations = observations;
    }

    /**
     * <p>Getter for the field <code>reference</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getReference() {
	return reference;
    }

    /**
     * <p>Setter for the field <code>reference</code>.</p>
     *
     * @param reference a {@link java.lang.String} object.
     */
    public void setReference(String reference) {
	this.reference = reference;
    }

    /**
     * <p>Getter for the field <code>title</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getTitle() {
	return title;
    }

    /**
     * <p>Setter for the field <code>title</code>.</p>
     *
     * @param title a {@link java.lang.String} object.
     */
    public void setTitle(String title) {
	this.title = title;
    }

    /**
     * <p>Getter for the field <code>refTemp</code>.</p>
     *
     * @return a float.
     */
    public float getRefTemp() {
	return refTemp;
    }

    /**
     * <p>Setter for the field <code>refTemp</code>.</p>
     *
     * @param refTemp a float.
     */
    public void setRefTemp(float refTemp) {
	this.refTemp = refTemp;
    }

    /**
     * <p>Getter for the field <code>tempUnits</code>.</p>
     *
     * @return a int.
     */
    public int getTempUnits() {
	return tempUnits;
    }

    /**
     * <p>Setter for the field <code>tempUnits</code>.</p>
     *
     * @param tempUnits a int.
     */
    public void setTempUnits(int tempUnits) {
	this.tempUnits = tempUnits;
    }

    /**
     * <p>Getter for the field <code>timeScale</code>.</p>
     *
     * @return a int.
     */
    public int getTimeScale() {
	return timeScale;
    }

    /**
     * <p>Setter for the field <code>timeScale</code>.</p>
     *
     * @param timeScale a int.
     */
    public void setTimeScale(int timeScale) {
	this.timeScale = timeScale;
    }

    /**
     * <p>Getter for the field <code>zetaCoef</code>.</p>
     *
     * @return a float.
     */
    public float getZetaCoef() {
	return zetaCoef;
    }

    /**
     * <p>Setter for the field <code>zetaCoef</code>.</p>
     *
     * @param coef a float.
     */
    public void setZetaCoef(float coef) {
	this.zetaCoef = coef;
    }

    /**
     * <p>Getter for the field <code>reportIncludeComments</code>.</p>
     *
     * @return a boolean.
     */
    public boolean isReportIncludeComments() {
        return reportIncludeComments;
    }

    /**
     * <p>Setter for the field <code>reportIncludeComments</code>.</p>
     *
     * @param reportIncludeComments a boolean.
     */
    public void setReportIncludeComments(boolean reportIncludeComments) {
        this.reportIncludeComments = reportIncludeComments;
    }

    /**
     * <p>Getter for the field <code>reportProbeFormat</code>.</p>
     *
     * @return a int.
     */
    public int getReportProbeFormat() {
	return reportProbeFormat;
    }

    /**
     * <p>Setter for the field <code>reportProbeFormat</code>.</p>
     *
     * @param reportProbeFormat a int.
     */
    public void setReportProbeFormat(int reportProbeFormat) {
	this.reportProbeFormat = reportProbeFormat;
    }

    /**
     * <p>getFracTemperatureDigit.</p>
     *
     * @return a int.
     */
    public int getFracTemperatureDigit() {
        return fracTemperatureDigit;
    }

    /**
     * <p>Setter for the field <code>fracTemperatureDigit</code>.</p>
     *
     * @param fracTemperatureDigit a int.
     */
    public void setFracTemperatureDigit(int fracTemperatureDigit) {
        this.fracTemperatureDigit = fracTemperatureDigit;
    }

    /**
     * <p>getFracF0Digit.</p>
     *
     * @return a int.
     */
    public int getFracF0Digit() {
        return fracF0Digit;
    }

    /**
     * <p>Setter for the field <code>fracF0Digit</code>.</p>
     *
     * @param fracF0Digit a int.
     */
    public void setFracF0Digit(int fracF0Digit) {
        this.fracF0Digit = fracF0Digit;
    }

    // </editor-fold>
}
