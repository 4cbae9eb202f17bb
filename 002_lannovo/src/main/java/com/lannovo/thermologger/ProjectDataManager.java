/*
 * Keeps an in-memory copy of a project's measurements in three views: a flat list, a list per
 * probe and a date-sorted map from each date to one reading per probe. Changes go to the database
 * through Database.getInstance() first, then to these views through addInternalMeasures and
 * clearInternalMeasurements, which update all three together. Adding readings also computes each
 * reading's cumulative F0 from the project's reference temperature and z coefficient. Probes are
 * filtered by the running product edition, and the date map supplies the start date for
 * elapsed-time labels and the readings used for corrections.
 */
package com.lannovo.thermologger;

import com.lannovo.thermologger.components.TemperatureGraph;
import com.lannovo.thermologger.core.exception.DatabaseException;
import com.lannovo.thermologger.data.persistence.Correction;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.util.SortedHashtable;
import com.lannovo.xml2java.core.exception.XException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Gestor de los datos de la distribucion que se visualiza en la aplicacion.
 *
 */
public class ProjectDataManager {

	private Project project;
	private List<Measurement> measurements;
	/**
	 * Per-probe lists keep the order readings were added; computeF0 relies on that order to find
	 * the reading just before a batch.
	 */
	private Map<ProjectProbe,List<Measurement>> sensorMeasurements;
	/**
	 * A date gets an entry only when a reading arrives for a probe that shows temperature or F0;
	 * readings of other probes join that date only if the entry already exists.
	 */
	private SortedHashtable<Date,Map<ProjectProbe,Measurement>> dateMeasurements;
	private TemperatureGraph temperatureGraph;
	
	/**
	 * clearData runs before the loop because it creates the two maps that addInternalMeasures
	 * fills.
	 */
	public ProjectDataManager(Project project) {
		this.project = project;
		this.measurements = new ArrayList<Measurement>();
		clearData();
		if (project.getProbes() == null) {
			project.setProbes(new ArrayList<ProjectProbe>());
		} else {
			for (ProjectProbe projectProbe : getDistributionProbes()){
				addInternalMeasures(projectProbe.getMeasurements());
			}
		}
	}
		
	/**
	 * The iButton edition keeps programmable probes, the thermocouple edition keeps the rest, the
	 * professional edition keeps all, and any other edition id keeps none.
	 */
	private List<ProjectProbe> getDistributionProbes() {
		if (project.getProbes() == null) {
			project.setProbes(new ArrayList<ProjectProbe>());
		}
		List<ProjectProbe> probes = new ArrayList<ProjectProbe>();
		for (ProjectProbe projectProbe: project.getProbes()) {
			if ((Thermologger.IBUTTON_EDITION.equals(Thermologger.getInstance().getProductEditionId()) && projectProbe.getProbe().isProgrammable()) || 
				(Thermologger.THERMOCOUPLE_EDITION.equals(Thermologger.getInstance().getProductEditionId()) && !projectProbe.getProbe().isProgrammable()) || 
				(Thermologger.PROFESSIONAL_EDITION.equals(Thermologger.getInstance().getProductEditionId()))) {
				probes.add(projectProbe);
			}
		}
		return probes;
    }
	
	/**
	 * Counts by equals, before anything changes, how many readings are new to memory; then the
	 * probe's old readings are cleared in memory and the database, so the list replaces them.
	 * Example: memory holds A and B, measures are B and C, the count is 1, and the probe ends with
	 * B and C.
	 */
	public int addMeasurements(ProjectProbe projectProbe, final List<Measurement> measures) throws DatabaseException {
		int newCount = 0;
		for (Measurement measurement : measures) {
			if (!measurements.contains(measurement)) {
				newCount++;
			}
		}
		clearMeasurements(projectProbe);
		Database.getInstance().addMeasurements(projectProbe, measures);
		addInternalMeasures(measures);
		return newCount;
	}

	/**
	 * Same count, but existing readings stay, so the batch is appended and its F0 continues from
	 * the probe's last stored reading.
	 */
	public int addNoProgrammableMeasurements(ProjectProbe projectProbe, final List<Measurement> measures) throws DatabaseException {
		int newCount = 0;
		for (Measurement measurement : measures) {
			if (!measurements.contains(measurement)) {
				newCount++;
			}
		}

		Database.getInstance().addMeasurements(projectProbe, measures);
		addInternalMeasures(measures);
		return newCount;
	}

	public void addInternalMeasures(List<Measurement> measures) {
		// Null or empty input changes nothing.
		if ((measures != null && measures.size() > 0)) {
			measurements.addAll(measures);
			
			List<Measurement> sm;
			for (Measurement measure : measures) {
				sm = sensorMeasurements.get(measure.getProjectProbe());
				if (sm == null) {
					sm = new ArrayList<Measurement>();
					sensorMeasurements.put(measure.getProjectProbe(), sm);
				}
				sm.add(measure);
			}
			
			Map<ProjectProbe,Measurement> dm;
			for (Measurement measure : measures) {
				dm = dateMeasurements.get(measure.getDate());
				if (dm == null) {
					dm = new Hashtable<ProjectProbe,Measurement>();
					if (measure.getProjectProbe().isShowF0() || measure.getProjectProbe().isShowTemperature()) {
						dateMeasurements.put(measure.getDate(),dm);
					}
				}
				dm.put(measure.getProjectProbe(),measure);
			}

			// F0 continues from the probe's reading before this batch.
			computeF0(measures);
		}
	}
	
	/**
	 * The flat list loses readings only when the probe still holds its list; the database clear
	 * runs in every case.
	 */
	public void clearMeasurements(ProjectProbe projectProbe) throws DatabaseException {
		List<Measurement> measures = projectProbe.getMeasurements();
		if (measures != null) {
			measurements.removeAll(measures);
			clearInternalMeasurements(projectProbe);
		}
		Database.getInstance().clearMeasurements(projectProbe);
	}

	public void clearInternalMeasurements(ProjectProbe projectProbe) {
		sensorMeasurements.remove(projectProbe);
		
		Map<ProjectProbe,Measurement> dm;
		
		// Dates are copied first so that removing keys does not change the map under the loop.
		List<Date> dates = new ArrayList<Date>();
		for(java.util.Date date : dateMeasurements.keySet()) {
			dates.add(date);
		}
		
		for(java.util.Date date : dates) {
			dm = dateMeasurements.get(date);
			dm.remove(projectProbe);
			// A date left empty is dropped, so getInitialMeasurementDate moves to the next
			// remaining date.
			if (dm.isEmpty()) {
				dateMeasurements.remove(date);
			}
		}
	}
	
	public void addProjectProbe(ProjectProbe projectProbe) throws DatabaseException {
		Database.getInstance().addProjectProbe(projectProbe.getProject(), projectProbe);
	}
	
	public void removeProjectProbe(ProjectProbe projectProbe) throws DatabaseException {
		Database.getInstance().removeProjectProbe(projectProbe);
		// Its readings leave the flat list too, as in clearMeasurements.
		if (sensorMeasurements.get(projectProbe) != null) {
			measurements.removeAll(sensorMeasurements.get(projectProbe));
		}
		clearInternalMeasurements(projectProbe);
	}
	
	/**
	 * Requires every reading in the batch to belong to the first one's probe and the batch to be
	 * already appended to that probe's list, so the reading before it sits at size minus batch
	 * minus one; a list of 10 after adding 3 gives index 6.
	 */
	private void computeF0(final List<Measurement> measures) {
		if (measures == null || measures.size() == 0) {
			return;
		}
		
		double f0;
		double minutes;
		double previousF0;
		double temperature;
		double previousTemperature;
		List<Measurement> probeMeasurements = sensorMeasurements.get(measures.get(0).getProjectProbe());
		int previous = probeMeasurements.size() - measures.size() - 1;
		Measurement last = previous >= 0 ? probeMeasurements.get(previous) : null;
		for (Measurement measure : measures) {
			previousF0 = 0.0;
			previousTemperature = 0.0;
			minutes = 0.0;
			if (last != null) {
				previousF0 = last.getF0value();
				previousTemperature = last.getTemperature();
				minutes = (measure.getDate().getTime()-last.getDate().getTime()) / (60.0*1000.0);
			}
			temperature = measure.getTemperature();
			// Trapezoid rule: F0 grows by the mean of 10^((Tprev - Tref)/z) and 10^((T - Tref)/z)
			// times elapsed minutes. With Tref 121.1 and z 10, readings of 121.1 and 111.1 one
			// minute apart add (1 + 0.1)/2 = 0.55. A first reading with nothing before it gets 0.
			f0 = ((Math.pow(10, (previousTemperature - project.getRefTemp()) / project.getZetaCoef()) + 
					Math.pow(10, (temperature - project.getRefTemp()) / project.getZetaCoef())) / 2) * minutes + previousF0;
			measure.setF0value(f0);
			last = measure;
		} 
	}
	
	/**
	 * Both maps are replaced with new empty ones, so maps handed out earlier keep their old
	 * contents.
	 */
	public void clearData() {
		measurements.clear();
		sensorMeasurements = new Hashtable<ProjectProbe,List<Measurement>>();
		dateMeasurements = new SortedHashtable<Date,Map<ProjectProbe,Measurement>>();
	}

	public Project getProject() {
		return project;
	}
	
	public void setProject(Project project) {
		this.project = project;
	}
	
	public SortedHashtable<Date, Map<ProjectProbe,Measurement>> getDateMeasurements() {
		return dateMeasurements;
	}

	public void setDateMeasurements(SortedHashtable<Date, Map<ProjectProbe,Measurement>> dateMeasurements) {
		this.dateMeasurements = dateMeasurements;
	}

	/** The time from the first reading to the date, as +H:mm. */
	public String getElapsedTime(Date date) {
		// Integer division drops seconds; a reading 125 minutes after the first gives +2:05.
		long minutes = (date.getTime() - getInitialMeasurementDate().getTime()) / 60000;
		return String.format("+%d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * Index 0 of the sorted map is the earliest date.
	 */
	public Date getInitialMeasurementDate() {
		if (dateMeasurements.isEmpty()) {
			return null;
		} else {
			return dateMeasurements.getKeyAt(0);
		}
	}

	public List<Measurement> getMeasurements() {
		return measurements;
	}

	public void setMeasurements(List<Measurement> measurements) {
		this.measurements = measurements;
	}

	public Map<ProjectProbe, List<Measurement>> getSensorMeasurements() {
		return sensorMeasurements;
	}

	public void setSensorMeasurements(
			Map<ProjectProbe, List<Measurement>> sensorMeasurements) {
		this.sensorMeasurements = sensorMeasurements;
	}

	public int getCorrectionCount() {
		return Database.getInstance().getCorrectionCount(project);
	}

	/**
	 * Same edition filter, then kept if the probe shows either curve.
	 */
	public List<ProjectProbe> getActiveProjectProbes() {
		List<ProjectProbe> result = new ArrayList<ProjectProbe>();
		for (ProjectProbe projectProbe : getDistributionProbes()){
			if (projectProbe.isShowTemperature() || projectProbe.isShowF0()){
				result.add(projectProbe);
			}
		}
		return result;
	}

	public List<ProjectProbe> getActiveTempProjectProbes() {
		List<ProjectProbe> result = new ArrayList<ProjectProbe>();
		for (ProjectProbe projectProbe : getDistributionProbes()){
			if (projectProbe.isShowTemperature()){
				result.add(projectProbe);
			}
		}
		return result;
	}

	public List<ProjectProbe> getActiveF0ProjectProbes() {
		List<ProjectProbe> result = new ArrayList<ProjectProbe>();
		for (ProjectProbe projectProbe : getDistributionProbes()){
			if (projectProbe.isShowF0()){
				result.add(projectProbe);
			}
		}
		return result;
	}

	/**
	 * Calibrable means enabled, showing temperature and already holding at least one correction.
	 */
	public List<ProjectProbe> getCalibrableProjectProbes() {
		List<ProjectProbe> result = new ArrayList<ProjectProbe>();
		for (ProjectProbe projectProbe : getDistributionProbes()){
			if (projectProbe.getProbe().isEnabled() && projectProbe.isShowTemperature() &&
					projectProbe.getCorrections() != null && !projectProbe.getCorrections().isEmpty()){
				result.add(projectProbe);
			}
		}
		return result;
	}
	
	/**
	 * Only probes with a reading at exactly this date get a correction built from that reading and
	 * the real temperature, and a probe is returned only if addCorrection reports success; a date
	 * with no entry gives an empty list.
	 */
	public List<ProjectProbe> addCorrections(List<ProjectProbe> probes, Date date, double realTempValue) throws XException {
		List<ProjectProbe> result = new ArrayList<ProjectProbe>();
		Map<ProjectProbe,Measurement> map = dateMeasurements.get(date);
		if (map != null) {
			for (ProjectProbe probe : probes) {
				Measurement measurement = map.get(probe);
				if (measurement != null) {
					Correction correction = new Correction(measurement, realTempValue);
					if (Database.getInstance().addCorrection(probe, correction)) {
						result.add(probe);
					}
				}
			}
		}
		return result;
	}

	public TemperatureGraph getTemperatureGraph() {
		return temperatureGraph;
	}

	public void setTemperatureGraph(TemperatureGraph temperatureGraph) {
		this.temperatureGraph = temperatureGraph;
	}
}
