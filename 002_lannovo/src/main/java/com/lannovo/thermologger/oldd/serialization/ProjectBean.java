package com.lannovo.thermologger.oldd.serialization;

import com.lannovo.thermologger.oldd.pojo.ProjectPOJO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain Old Java Object for serialization. <br>
 * Its properties are inherited from {@link ProjectPOJO}
 */
public class ProjectBean extends ProjectPOJO implements Serializable {
	/**
	 * Keep this UID fixed so that saved projects can still be deserialized.
	 */
	private static final long serialVersionUID = 4970487966923326127L;
	
	// Variables
	private ArrayList<ProjectProbeBean> projectProbeBeans;

	// Setter and getters
	public ArrayList<ProjectProbeBean> getProjectProbeBeans() {
		// Returns the stored list itself, not a copy, and null until setProjectProbeBeans is
		// called.
		return projectProbeBeans;
	}
	public void setProjectProbeBeans(ArrayList<ProjectProbeBean> projectProbeBeans) {
		this.projectProbeBeans = projectProbeBeans;
	}
}
