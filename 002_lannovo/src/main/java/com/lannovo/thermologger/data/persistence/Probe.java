/*
 * Persisted physical probe holding its 1-Wire identifier, name, display colour, disabled reason
 * and calibration line, plus runtime-only plug, reading and status flags. Once the calibration
 * line has been copied in from a project probe, getCalibratedTemperature applies it only while
 * isCalibrated finds a validity date later than now. isMissionInProgress combines the runtime
 * flags differently depending on whether isProgrammable classes the probe as programmable.
 * Identity rests on the database id and falls back to object identity before an id is assigned.
 */
package com.lannovo.thermologger.data.persistence;

import java.awt.Color;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Maintains data about a single probe
 * 
 * 
 */
@Entity
@XmlRootElement(name = "Probe")
public class Probe implements SinglePK, Serializable {

    /**
     * Runtime status codes held in status and not persisted; RUNNING and DELAYED count as an
     * active mission.
     */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_DELAYED = 3;

    /**
     * Codes stored in disabledReason; any non-null value makes isEnabled false.
     */
    public static final int DISABLED_REASON_OTHER_REASON = 1;
    public static final int DISABLED_REASON_LOST = 2;
    public static final int DISABLED_REASON_SPOILED = 3;
    public static final int DISABLED_REASON_CEDED = 4;

    private static final long serialVersionUID = 7127204170293267449L;

    @XmlTransient
    protected Integer id;

    @Transient
    private boolean plugged;
    @Transient
    private boolean reading = false;
    @Transient
    private int status = STATUS_UNKNOWN;

    /**
     * Inverse side of ProjectProbe.probe; it is loaded lazily and removed together with this
     * probe.
     */
    @XmlTransient
    private Collection<ProjectProbe> projectProbes;

    protected String oneWireIdentifier;
    protected String name;
    /**
     * The colour is stored as three integer columns; getColor and setColor convert to and from
     * java.awt.Color.
     */
    protected int color_r;
    protected int color_g;
    protected int color_b;
    protected Integer disabledReason = null;

    /**
     * Linear regression's intercept (Ordenada al origen en Espanol)
     */
    protected double calibrationOffset = 0;
    /**
     * Linear regression's slope (Pendiente en espanol)
     */
    protected double calibrationSlope = 0;
    /**
     * Both must be non-null, and the validity date must lie in the future, for isCalibrated to
     * hold.
     */
    protected Date calibrationDate;
    protected Date calibrationValidityDate;

    public Integer getDisabledReason() {
        return disabledReason;
    }

    public void setDisabledReason(Integer disabledReason) {
        this.disabledReason = disabledReason;
    }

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

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "probe_seq")
    @SequenceGenerator(name = "probe_seq", sequenceName = "probe_seq", allocationSize = 1)
    @XmlTransient
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Transient
    public double getCalibratedTemperature(double temperature) {

        // Subtracts the line's error estimate, e.g. slope 0.05, offset -4 and input 100 give 100 -
        // (5 - 4) = 99; a missing or expired calibration returns the input unchanged.
        return isCalibrated() ? temperature - (this.calibrationSlope * temperature + this.calibrationOffset) : temperature;
    }

    @Transient
    @XmlTransient
    public Color getColor() {
        return new Color(color_r, color_g, color_b);
    }

    @Transient
    public void setColor(Color color) {
        // color must be non-null; only the RGB components are kept, so alpha is dropped.
        this.color_r = color.getRed();
        this.color_g = color.getGreen();
        this.color_b = color.getBlue();
    }

    @Transient
    public boolean isCalibrated() {
        // Compares against the current time on every call, so the probe stops counting as
        // calibrated once its validity date passes, without any write.
        return calibrationDate != null && calibrationValidityDate != null && calibrationValidityDate.compareTo(new Timestamp(new Date().getTime())) > 0;

    }

    @Transient
    @XmlTransient
    public boolean isPlugged() {
        return plugged;
    }

    @Transient
    public boolean isProgrammable() {
        // A probe with no identifier counts as programmable; otherwise it is programmable unless
        // the identifier ends in "30".
        return getOneWireIdentifier() == null || !getOneWireIdentifier().endsWith("30");
    }

    public void setPlugged(boolean plugged) {
        this.plugged = plugged;
    }

    @Transient
    public void setReading(boolean r) {
        this.reading = r;
    }

    @Transient
    public boolean isMissionInProgress() {
        // Programmable probes rely on the status code and the others on the reading flag; both
        // cases also require plugged.
        return (isProgrammable() && plugged && (status == STATUS_RUNNING || status == STATUS_DELAYED)) || (!isProgrammable() && plugged && reading);
    }

    @Transient
    @XmlTransient
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return name;
    }

    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE, mappedBy = "probe")
    @XmlTransient
    public Collection<ProjectProbe> getProjectProbes() {
        return projectProbes;
    }

    public void setProjectProbes(Collection<ProjectProbe> projectProbes) {
        this.projectProbes = projectProbes;
    }

    /*
     * A probe is enabled when it has no disabled reason.
     */
    @Transient
    public boolean isEnabled() {
        return disabledReason == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Two probes with the same non-null id are equal even when they are different instances;
        // otherwise this falls back to object identity.
        if (obj instanceof Probe
                && ((id != null) && (id.equals(((Probe) obj).getId())))) {
            return true;
        }

        return super.equals(obj);
    }

    /**
     * From the id, as equals; an unsaved probe keeps its identity hash.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
