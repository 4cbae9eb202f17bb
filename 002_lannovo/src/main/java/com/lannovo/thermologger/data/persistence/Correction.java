package com.lannovo.thermologger.data.persistence;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A correction is the difference between the measured temperature and the
 * real temperature at the probe. See the calibration method in
 * {@link ProjectProbe} for further information and
 * {@link AbstractPersistibleMeasurement} for background information
 * 
 */
@Entity
@XmlRootElement(name = "Correction")
public class Correction extends AbstractPersistibleMeasurement {

    public Correction() {
    }

    /**
     * Copies the date, reading and probe from the measurement. realValue is in the project's unit
     * and is stored as a Celsius error. The measurement's probe and project must be set.
     */
    public Correction(Measurement measurement, double realValue) {
        this.date = measurement.date;
        this.tempValue = measurement.tempValue;
        this.projectProbe = measurement.projectProbe;
        if (this.projectProbe.getProject().getTempUnits() == TEMP_UNITS_CELSIUS) {
            setCelsiusRealValue(realValue);
        } else {
            setFarenheitRealValue(realValue);
        }
    }

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "correction_seq")
    @SequenceGenerator(name = "correction_seq", sequenceName = "correction_seq", allocationSize = 1)
    @XmlTransient
    public Integer getId() {
        return id;
    }


    /*
     * CONSTRUCTOR HELPERS
     */

    /**
     * Sets the error as the difference between the given real temperature (in
     * Celsius) and the measured one.
     * 
     * @param realTempValue
     */
    @Transient
    @XmlTransient
    private void setRealTempValue(double realTempValue) {
        // tempValue must already be set, which the constructor does first. For example, a real
        // 20.5 against a measured 20.0 gives an error of 0.5.
        setError(realTempValue - tempValue);
    }

    @Transient
    @XmlTransient
    private void setCelsiusRealValue(double value) {
        setRealTempValue(value);
    }

    @Transient
    @XmlTransient
    private void setFarenheitRealValue(double value) {
        // For example, 212 °F becomes 100 °C before the difference is taken.
        setRealTempValue((value - 32) * 5 / 9);
    }
}
