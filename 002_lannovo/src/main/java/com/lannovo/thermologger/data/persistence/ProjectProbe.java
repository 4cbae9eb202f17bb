/*
 * Links a probe to a project with its own name, colour and display toggles, plus that pairing's
 * measurements, corrections and logs. computeCalibration fits a line to the corrections and keeps
 * the slope and offset only in memory. performCalibration then copies them onto the linked probe
 * with a validity date, so it must run after computeCalibration or it writes zeros.
 * getCalibratedTemperature and getError apply the in-memory line directly, without the validity
 * check the probe makes, and equality rests on the database id and the exact class.
 */
package com.lannovo.thermologger.data.persistence;

import com.lannovo.thermologger.core.exception.DatabaseException;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Maintains data abour a probe in a single project
 * 
 * 
 */
@Entity
@XmlRootElement(name = "ProjectProbe")
public class ProjectProbe implements SinglePK, Serializable {

    private static final long serialVersionUID = 4168397919695065402L;

    /**
     * Indexes accepted by isShow: F0 selects showF0, and any other value, including TEMP, selects
     * showTemperature.
     */
    public static final int TEMP = 0;
    public static final int F0 = 1;

    @XmlTransient
    protected Integer id;

    @XmlTransient
    private Probe probe;

    @XmlTransient
    private Project project;

    @XmlTransient
    private List<Measurement> measurements;

    @XmlTransient
    private List<Correction> corrections;

    @XmlTransient
    private List<ProbeLog> logs;

    /**
     * Linear regression's intercept (Ordenada al origen en Espanol)
     */
    @Transient
    private double calibrationOffset = 0d;
    /**
     * Linear regression's slope (Pendiente en espanol)
     */
    @Transient
    private double calibrationSlope = 0d;

    protected String name;
    protected int color_r;
    protected int color_g;
    protected int color_b;

    public ProjectProbe() {

    }

    /**
     * Copies the probe's colour and name as starting values, so later edits here leave the probe
     * untouched; a null name falls back to the 1-Wire identifier. probe must be non-null.
     */
    public ProjectProbe(Probe probe) {
        this.probe = probe;

        this.color_r = probe.getColor_r();
        this.color_g = probe.getColor_g();
        this.color_b = probe.getColor_b();
        this.name = probe.getName();
        if (this.name == null) {
            this.name = probe.getOneWireIdentifier();
        }
    }

    /**
     * Both series start visible.
     */
    protected boolean showTemperature = true;
    protected boolean showF0 = true;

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

    public boolean isShowF0() {
        return showF0;
    }

    public void setShowF0(boolean showF0) {
        this.showF0 = showF0;
    }

    public boolean isShowTemperature() {
        return showTemperature;
    }

    public void setShowTemperature(boolean showTemperatura) {
        this.showTemperature = showTemperatura;
    }

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "projectprobe_seq")
    @SequenceGenerator(name = "projectprobe_seq", sequenceName = "projectprobe_seq", allocationSize = 1)
    @XmlTransient
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
    @XmlElement(name = "probe")
    public Probe getProbe() {
        return probe;
    }

    public void setProbe(Probe probe) {
        this.probe = probe;
    }

    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
    @XmlTransient
    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Computes the calibration offset and slope by linear regression of the
     * negated correction errors against the measured temperatures. With a
     * single correction only the offset is set; without corrections both stay
     * at zero.
     */
    @Transient
    public void computeCalibration() {
        // Reset first, so a previous fit never survives when corrections are missing or empty.
        calibrationSlope = 0d;
        calibrationOffset = 0d;
        if (this.getCorrections() != null && !this.getCorrections().isEmpty()) {
            if (this.getCorrections().size() == 1) {
                // A single point fixes no slope, so the line is flat at the negated error; e.g.
                // error 0.3 gives offset -0.3.
                calibrationOffset = -this.getCorrections().get(0).getError();
                return;
            }

            // calculate means
            double meanX = 0d, meanY = 0d;
            // x is the measured temperature and y is the negated error, i.e. measured minus real,
            // so the fitted line predicts how far a reading sits above the true value.
            for (Correction correction : this.getCorrections()) {
                meanX += correction.getTempValue();
                meanY -= correction.getError();
            }
            meanX /= this.getCorrections().size();
            meanY /= this.getCorrections().size();
            // Least-squares sums; e.g. points (100, 1) and (120, 2) give means 110 and 1.5, Sxy 10
            // and Sxx 200.
            double Sxy = 0d;
            double Sxx = 0d;
            for (Correction correction : this.getCorrections()) {
                Sxy += ((correction.getTempValue() - meanX) * (-correction
                        .getError() - meanY));
                Sxx += ((correction.getTempValue() - meanX) * (correction
                        .getTempValue() - meanX));
            }
            // Sxx is zero when every correction has the same measured temperature; the slope then
            // stays flat and the offset becomes the mean y.
            if (Sxx != 0d) {
                calibrationSlope = Sxy / Sxx;
            } else {
                calibrationSlope = 0d;
            }
            // Puts the line through the means; the example gives slope 10 / 200 = 0.05 and offset
            // 1.5 - 0.05 * 110 = -4.
            calibrationOffset = meanY - calibrationSlope * meanX;
        }
    }

    @Transient
    public void performCalibration(Date calibrationValidityDate) throws DatabaseException {
        // Stamps the current time as the calibration date and copies the last computed line;
        // nothing here saves the probe.
        probe.setCalibrationDate(new Date());
        probe.setCalibrationOffset(calibrationOffset);
        probe.setCalibrationSlope(calibrationSlope);
        probe.setCalibrationValidityDate(calibrationValidityDate);
    }

    @Transient
    public double getCalibratedTemperature(double temperature) {
        // Same formula as Probe.getCalibratedTemperature, but always applied; with slope 0.05 and
        // offset -4, an input of 120 gives 120 - 2 = 118.
        return temperature - (this.calibrationSlope * temperature + this.calibrationOffset);
    }

    @Transient
    public double getError(double temperature) {
        // Predicted measured-minus-real difference at this temperature; e.g. 100 gives 1 with the
        // example line.
        return this.calibrationSlope * temperature + this.calibrationOffset;
    }

    /**
     * Return showF0 if param is F0 and showTemperature otherwise
     * 
     * @param index
     * @return
     */
    @Transient
    public boolean isShow(int index) {
        return index == F0 ? isShowF0() : isShowTemperature();
    }

    /**
     * Loaded lazily and cascaded for every operation, so saving or removing this project probe
     * does the same to its measurements; corrections and logs below are mapped the same way.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "projectProbe")
    @XmlElementWrapper(name = "measurements")
    @XmlElement(name = "mesurement")
    public List<Measurement> getMeasurements() {
        return measurements;
    }

    public void setMeasurements(List<Measurement> measurements) {
        this.measurements = measurements;
    }

    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "projectProbe")
    @XmlElementWrapper(name = "corrections")
    @XmlElement(name = "correction")
    public List<Correction> getCorrections() {
        return corrections;
    }

    public void setCorrections(List<Correction> corrections) {
        this.corrections = corrections;
    }

    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "projectProbe")
    @XmlTransient
    public List<ProbeLog> getLogs() {
        return logs;
    }

    public void setLogs(List<ProbeLog> logs) {
        this.logs = logs;
    }

    @Transient
    @XmlTransient
    public Color getColor() {
        return new Color(color_r, color_g, color_b);
    }

    @Transient
    public void setColor(Color color) {
        // color must be non-null; alpha is dropped.
        this.color_r = color.getRed();
        this.color_g = color.getGreen();
        this.color_b = color.getBlue();
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Compares exact runtime classes, so a subclass instance never equals a plain ProjectProbe
        // here even when the ids match; otherwise this falls back to object identity.
        if (this.getClass().equals(obj.getClass())
                && ((id != null) && (id.equals(((ProjectProbe) obj).getId())))) {
            return true;
        }

        return super.equals(obj);
    }
}
