/*
 * JPA mapped superclass holding how a probe appears within a project: a name, an RGB colour and
 * two display switches. The fields are protected for subclasses such as the serialization bean.
 */
package com.lannovo.thermologger.oldd.pojo;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class ProjectProbePOJO implements Serializable {
	private static final long serialVersionUID = 1663002444547894835L;
	
	// Variables
	protected String name;
	protected int color_r, color_g, color_b;
	/**
	 * Both switches default to true, so a new instance shows temperature and F0 until told
	 * otherwise.
	 */
	protected boolean showTemperature = true, showF0 = true;
	
	// Getters and setters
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
	public void setShowTemperature(boolean showTemperature) {
		this.showTemperature = showTemperature;
	}
}
