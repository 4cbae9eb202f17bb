/*
 * Base mapping for a temperature reading tied to a project probe, shared by the measurement and
 * correction entities, which each supply their own generated id. setDate and setTime truncate to
 * whole minutes, and equality uses the probe plus that truncated date, so two readings in the same
 * minute count as equal. The stored value is Celsius; the displayed value adds the error and is
 * converted to Fahrenheit when the owning project's temperature units say so.
 */
package com.lannovo.thermologger.data.persistence;

import java.util.Date;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Common data of a temperature value taken by a project probe at a given date.
 */
@MappedSuperclass
@XmlRootElement(name = "AbstractPersistibleMeasurement")
public abstract class AbstractPersistibleMeasurement implements SinglePK {

    /**
     * Unit symbols indexed by TEMP_UNITS_CELSIUS and TEMP_UNITS_FARENHEIT.
     */
    public static final String[] TEMP_UNITS_SYMBOL = { "\u00BAC", "\u00BAF" };

    public static final int TEMP_UNITS_CELSIUS = 0;
    public static final int TEMP_UNITS_FARENHEIT = 1;

    /**
     * The time resolution in miliseconds
     */
    private static final int PRECISSION = 1000 * 60;

    @XmlTransient
    protected Integer id;
    protected Date date;
    protected double tempValue;
    /**
     * Correction added to tempValue for the displayed temperature; zero means the reading is shown
     * exactly as measured.
     */
    protected double error = 0d;

    protected ProjectProbe projectProbe;

    public void setId(Integer id) {
        this.id = id;
    }

    @XmlElement(name = "Date")
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        // Integer division drops seconds and milliseconds, e.g. 125,999 ms becomes 120,000 ms; the
        // argument must not be null.
        this.date = new Date((date.getTime() / PRECISSION) * PRECISSION);
    }

    
    @Transient
    @XmlTransient
    public void setTime(long time) {
        // Same minute truncation as setDate, but from raw epoch milliseconds; marked transient so
        // it is not a mapped property.
        date = new Date((time / PRECISSION) * PRECISSION);
    }

    @ManyToOne(fetch = FetchType.EAGER)
    @XmlTransient
    public ProjectProbe getProjectProbe() {
        return projectProbe;
    }

    public void setProjectProbe(ProjectProbe projectProbe) {
        this.projectProbe = projectProbe;
    }

    @XmlElement(name = "Temperature")
    public double getTempValue() {
        return tempValue;
    }

    public void setTempValue(double tempValue) {
        this.tempValue = tempValue;
    }

    @XmlElement(name = "Error")
    public double getError() {
        return error;
    }

    public void setError(double error) {
        this.error = error;
    }

    @Transient
    @XmlTransient
    protected double getCelsiusValue() {
        // Corrected Celsius value, e.g. tempValue 20.4 with error -0.4 gives 20.0.
        return tempValue + error;
    }

    @Transient
    @XmlTransient
    protected double getFarenheitValue() {
        // Converts the corrected value, e.g. 20 °C gives 20 * 9 / 5 + 32 = 68 °F.
        return getCelsiusValue() * 9 / 5 + 32;
    }

    @Transient
    @XmlTransient
    protected double getMeasuredCelsiusValue() {
        return tempValue;
    }

    @Transient
    @XmlTransient
    protected double getMeasuredFarenheitValue() {
        return getMeasuredCelsiusValue() * 9 / 5 + 32;
    }

    @Transient
    @XmlTransient
    public double getTemperature() {
        // Needs projectProbe and its project to be set; units 0 pick Celsius, and any other value
        // picks Fahrenheit.
        return (projectProbe.getProject().getTempUnits() == TEMP_UNITS_CELSIUS ? getCelsiusValue() : getFarenheitValue());
    }

    @Transient
    @XmlTransient
    public double getMeasuredTemperature() {
        // Same unit choice as getTemperature, but the error is ignored.
        return (projectProbe.getProject().getTempUnits() == TEMP_UNITS_CELSIUS ? getMeasuredCelsiusValue() : getMeasuredFarenheitValue());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AbstractPersistibleMeasurement)) {
            return false;
        }
        AbstractPersistibleMeasurement other = (AbstractPersistibleMeasurement) obj;
        // Both dates are minute-truncated, so readings at 10:15:20 and 10:15:50 from the same
        // probe are equal; projectProbe must be non-null here.
        return this.projectProbe.equals(other.getProjectProbe()) && this.date.equals(other.getDate());
    }

    /**
     * From the date alone, which equal measurements share.
     */
    @Override
    public int hashCode() {
        return date == null ? 0 : date.hashCode();
    }

}
