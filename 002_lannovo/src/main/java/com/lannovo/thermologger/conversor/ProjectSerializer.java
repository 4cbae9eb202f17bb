package com.lannovo.thermologger.conversor;

import com.lannovo.thermologger.data.persistence.Correction;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Turns a serialized project bean, of the current or the older format, into a Project entity
 * with its project probes, probes, readings and corrections, each pointing back at its owner.
 */
public class ProjectSerializer {

	public static Project getProject(Object projectBean) throws Exception {
		Project project = new Project();
		PropertyUtils.copyProperties(project, projectBean);
		project.setProbes(new ArrayList<ProjectProbe>());
		for (Object projectProbeBean : (List<?>) PropertyUtils.getProperty(projectBean, "projectProbeBeans")) {
			ProjectProbe projectProbe = new ProjectProbe();
			PropertyUtils.copyProperties(projectProbe, projectProbeBean);
			projectProbe.setProject(project);
			projectProbe.setProbe(ProbeSerializer.getProbe(PropertyUtils.getProperty(projectProbeBean, "probeBean")));
			projectProbe.setMeasurements(new ArrayList<Measurement>());
			for (Object measurementBean : (List<?>) PropertyUtils.getProperty(projectProbeBean, "measurementBeans")) {
				Measurement measurement = new Measurement();
				PropertyUtils.copyProperties(measurement, measurementBean);
				measurement.setProjectProbe(projectProbe);
				projectProbe.getMeasurements().add(measurement);
			}
			projectProbe.setCorrections(new ArrayList<Correction>());
			for (Object correctionBean : (List<?>) PropertyUtils.getProperty(projectProbeBean, "correctionBeans")) {
				Correction correction = new Correction();
				PropertyUtils.copyProperties(correction, correctionBean);
				// the older beans keep the real temperature; the error is real minus measured
				if (PropertyUtils.isReadable(correctionBean, "realTempValue")) {
					correction.setError((Double) PropertyUtils.getProperty(correctionBean, "realTempValue") - correction.getTempValue());
				}
				correction.setProjectProbe(projectProbe);
				projectProbe.getCorrections().add(correction);
			}
			project.getProbes().add(projectProbe);
		}
		return project;
	}
}
