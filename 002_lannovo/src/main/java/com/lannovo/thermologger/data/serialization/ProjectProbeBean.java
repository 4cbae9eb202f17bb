/*
 * Serializable bean linking one probe to a project. To the inherited ProjectProbePOJO properties
 * it adds two lists of readings and a reference to the probe's own bean. The getters return the
 * stored lists themselves, so changes made by callers alter this bean.
 */
package com.lannovo.thermologger.data.serialization;

import com.lannovo.thermologger.data.pojo.ProjectProbePOJO;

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
	 * Corrections use the same MeasurementBean type as the measurements, and both lists stay null
	 * until set.
	 */
	private ArrayList<MeasurementBean> correctionBeans;
	private ProbeBean probeBean;
	
	// Setters and getters
	public ArrayList<MeasurementBean> getCorrectionBeans() {
		return correctionBeans;
	}
	public void setCorrectionBeans(ArrayList<MeasurementBean> correctionBeans) {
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
