/*
 * Persisted application settings: date format, temperature units, report options, fraction digits,
 * window size and position, logo path, and two numeric coefficients. Integer codes stand for
 * choices, through the PROBE_FORMAT_* and language constants here and the unit codes of the
 * measurement base class. The id comes from options_seq, and because @Id sits on a getter, the
 * persistence provider maps the getter/setter pairs rather than the fields, so a @Transient getter
 * keeps its value out of the database.
 */
package com.lannovo.thermologger.data.persistence;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

@Entity
public class Options implements SinglePK {

    /**
     * Possible values of reportProbeFormat; the default 0 is PROBE_FORMAT_ID_1WIRE.
     */
    public static final int PROBE_FORMAT_ID_1WIRE = 0;
    public static final int PROBE_FORMAT_NAME = 1;
    public static final int PROBE_FORMAT_BOTH = 2;

    protected Integer id;

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "options_seq")
    @SequenceGenerator(name = "options_seq", sequenceName = "options_seq", allocationSize = 1)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Possible values of language; the default 0 is SPANISH.
     */
    public static final int SPANISH = 0;
    public static final int FRENCH = 1;
    public static final int ENGLISH = 2;

    private int language;

    /**
     * SimpleDateFormat-style pattern: two-digit day, abbreviated month name, four-digit year,
     * separated by dashes.
     */
    private String dateFormat = "dd-MMM-yyyy";

    private int timeScale = 1;

    /**
     * 0 matches TEMP_UNITS_CELSIUS in the measurement base class, so new settings start in
     * Celsius.
     */
    private int tempUnits = 0;

    private String logoPath;

    private boolean checkCalibration;
    
    private boolean reportIncludeComments;
    
    private int reportProbeFormat=0;
    
    /**
     * Default count of fraction digits shown for temperatures and for F0 values.
     */
    private int fracTemperatureDigit = 2;
    private int fracF0Digit = 2;

    /**
     * Null until something sets it.
     */
    private String version = null;
    
    /**
     * Default window size; the location fields below stay null until a position is stored.
     */
    private int desktopWidth = 780;
    private int desktopHeight = 580;
    
    private Integer desktopLocationX;
    private Integer desktopLocationY;
    
    private float refTemp = 121.1f;
    private float zetaCoef = 10.0f;

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Marked transient, so the language is not persisted and starts at 0 after each load.
     */
    @Transient
    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getTempUnits() {
        return tempUnits;
    }

    public void setTempUnits(int tempUnits) {
        this.tempUnits = tempUnits;
    }

    public int getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(int timeScale) {
        this.timeScale = timeScale;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public boolean isCheckCalibration() {
        return checkCalibration;
    }

    public void setCheckCalibration(boolean checkCalibration) {
        this.checkCalibration = checkCalibration;
    }

    public boolean isReportIncludeComments() {
        return reportIncludeComments;
    }

    public void setReportIncludeComments(boolean reportIncludeComments) {
        this.reportIncludeComments = reportIncludeComments;
    }

    public int getReportProbeFormat() {
        return reportProbeFormat;
    }

    public void setReportProbeFormat(int reportProbeFormat) {
        this.reportProbeFormat = reportProbeFormat;
    }

    public int getFracTemperatureDigit() {
        return fracTemperatureDigit;
    }

    public void setFracTemperatureDigit(int digits) {
        this.fracTemperatureDigit = digits;
    }

    public int getFracF0Digit() {
        return fracF0Digit;
    }

    public void setFracF0Digit(int digits) {
        this.fracF0Digit = digits;
    }
    

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getDesktopWidth() {
        return desktopWidth;
    }

    public void setDesktopWidth(int desktopWidth) {
        this.desktopWidth = desktopWidth;
    }

    public int getDesktopHeight() {
        return desktopHeight;
    }

    public void setDesktopHeight(int desktopHeight) {
        this.desktopHeight = desktopHeight;
    }

    /**
     * Null means no position has been stored.
     */
    public Integer getDesktopLocationX() {
        return desktopLocationX;
    }

    public void setDesktopLocationX(Integer desktopLocationX) {
        this.desktopLocationX = desktopLocationX;
    }

    public Integer getDesktopLocationY() {
        return desktopLocationY;
    }

    public void setDesktopLocationY(Integer desktopLocationY) {
        this.desktopLocationY = desktopLocationY;
    }

    public float getRefTemp() {
        return refTemp;
    }

    public void setRefTemp(float refTemp) {
        this.refTemp = refTemp;
    }

    public float getZetaCoef() {
        return zetaCoef;
    }

    public void setZetaCoef(float zetaCoef) {
        this.zetaCoef = zetaCoef;
    }
        

}
