package com.lannovo.thermologger.data.pojo;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

/**
 * Superclass of the ProjectProbe entity beans
 */
@MappedSuperclass
public abstract class ProjectProbePOJO implements Serializable {

    /**
     * Name of the probe
     */
    protected String name;

    /**
     * Color used to draw the curve
     */
    protected int color_r, color_g, color_b;


    protected boolean showTemperature = true;
    protected boolean showF0 = true;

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
     * <p>Getter for the field <code>showF0</code>.</p>
     *
     * @return a boolean.
     */
    public boolean isShowF0() {
        return showF0;
    }

    /**
     * <p>Setter for the field <code>showF0</code>.</p>
     *
     * @param showF0 a boolean.
     */
    public void setShowF0(boolean showF0) {
        this.showF0 = showF0;
    }

    /**
     * <p>Getter for the field <code>showTemperature</code>.</p>
     *
     * @return a boolean.
     */
    public boolean isShowTemperature() {
        return showTemperature;
    }

    /**
     * <p>Setter for the field <code>showTemperature</code>.</p>
     *
     * @param showTemperature a boolean.
     */
    public void setShowTemperature(boolean showTemperature) {
        this.showTemperature = showTemperature;
    }


}
