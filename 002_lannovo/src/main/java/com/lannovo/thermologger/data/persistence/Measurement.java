/*
 * Persisted temperature reading whose id comes from the measurement_seq database sequence,
 * allocated one value at a time; everything else is inherited from the shared measurement mapping.
 * It also carries an F0 value that is held only in memory.
 */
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
 * A temperature reading of a project probe.
 */
@Entity
@XmlRootElement(name = "Measurement")
public class Measurement extends AbstractPersistibleMeasurement {

    /**
     * Excluded from both the database and XML output, so it is zero after loading or unmarshalling
     * until set again.
     */
    @Transient
    @XmlTransient
    private double f0value;

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "measurement_seq")
    @SequenceGenerator(name = "measurement_seq", sequenceName = "measurement_seq", allocationSize = 1)
    @XmlTransient
    public Integer getId() {
        return id;
    }

    @Transient
    @XmlTransient
    public double getF0value() {
        return f0value;
    }

    @Transient
    public void setF0value(double f0value) {
        this.f0value = f0value;
    }

}
