/*
 * Serializable bean for one probe in a project. To the display settings of ProjectProbePOJO it
 * adds a list of measurements, a list of corrections and the probe's own bean, all null until set.
 */
package com.lannovo.thermologger.oldd.serialization;

import com.lannovo.thermologger.oldd.pojo.ProjectProbePOJO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain Old Java Object for serialization. <br>
 * Its properties are inherited from {@link ProjectProbePOJO}
 */
public class ProjectProbeBean extends ProjectProbePOJO implements Serializable {
	private static final long serialVersionUID = -2218771799735995799L;
	
	// Variables
	private ArrayList<MeasurementBean> measurementBeans;
	/**
	 * Corrections are CorrectionBean objects, so each one also keeps the real temperature. The
	 * getters return the stored lists themselves, not copies.
	 */
	private ArrayList<CorrectionBean> correctionBeans;
	private ProbeBean probeBean;
	
	// Setters and getters
	public ArrayList<CorrectionBean> getCorrectionBeans() {
		return correctionBeans;
	}
	public void setCorrectionBeans(ArrayList<CorrectionBean> correctionBeans) {
		this.correctionBeans = correctionBeans;
	}
	public ArrayList<MeasurementBean> getMeasurementBeans() {
		return measurementBeans;
	}
	public void setMeasurementBeans(ArrayList<MeasurementBean> measurementBeans) {
		this.measurementBeans = measurementBeans;
	}
	public ProbeBean getProbeBean() {
		return probeBean;
	}
	public void setProbeBean(ProbeBean probeBean) {
		this.probeBean = probeBean;
	}
}
