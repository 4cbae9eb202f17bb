/*
 * Serves as the single data-access object over `DefaultDatabase` for projects, probes,
 * measurements, corrections and logs. Each write method begins a transaction only when none is
 * active, reloads the passed entities through `find` when they have an id, changes them and then
 * commits. As a result, a caller's open transaction is committed as well. Queries are JPQL strings
 * that grow an optional clause and a named parameter for each non-null filter. A static block
 * loads the version history, and `main` starts a standalone HSQLDB server on the directory that it
 * also stores in `AppPreferences`.
 */
package com.lannovo.thermologger;

import com.lannovo.thermologger.core.exception.DatabaseAlreadyRunningException;
import com.lannovo.thermologger.core.exception.DatabaseException;
import com.lannovo.thermologger.data.persistence.Correction;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Options;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.ProbeLog;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.xml2java.core.exception.XException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.persistence.NonUniqueResultException;

import org.apache.log4j.Logger;
import org.hibernate.AssertionFailure;
import org.hsqldb.Server;
import org.hsqldb.server.ServerConstants;

public class Database extends DefaultDatabase {

	private static final Logger logger = Logger.getLogger(Database.class);


	private static Database instance = null;

	/**
	 * Stays null if the properties cannot be read, because the static block only logs the failure.
	 */
	public static String[] VERSION_HISTORY;

	static {
		try {
			Properties properties = new Properties();
			properties.load(Thermologger.class.getResourceAsStream("/versions.properties"));
			VERSION_HISTORY = properties.getProperty("versions.history").split(",");

			// Trims each entry, so "1.0, 1.1" becomes "1.0" and "1.1".
			for (int i = 0; i <= VERSION_HISTORY.length - 1; i++) {
				VERSION_HISTORY[i] = VERSION_HISTORY[i].trim();
			}

		} catch (Exception e) {
			logger.error(e);
		}
	}

	private Database() throws IOException {

	}

	public static synchronized Database getInstance() {
		try {
			if (instance == null) {
				instance = new Database();
			}
		} catch (Exception e) {
			logger.error("Error Obtaining Application Properties", e);
			return null;
		}

		return instance;
	}

	public synchronized void applyPatch(String patchName) throws IOException, DatabaseException {

		logger.info("Applying SQL Script " + patchName);

		// Patches are read from the classpath under `/db/patch/`.
		executeScript(Thermologger.class.getResourceAsStream("/db/patch/" + patchName));
	}

	public synchronized Options getOptions() throws DatabaseException {
		return (Options) getSingleResult("select o from Options o");
	}

	public synchronized Probe getProbeByOneWireIdentifier(String id) throws XException {
		try {

			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("id", id);

			return (Probe) getSingleResult("select p from Probe p where p.oneWireIdentifier = :id", params);
		} catch (AssertionFailure e) {
			logger.error(e);
			return null;
		}
	}

	public synchronized void removeProjectProbe(ProjectProbe projectProbe) {

		if (!this.manager.getTransaction().isActive()) {
			this.manager.getTransaction().begin();
		}

		// Swaps in the managed copy so that `remove` acts on an entity this manager tracks.
		if (projectProbe.getId() != null) {
			projectProbe = this.manager.find(ProjectProbe.class, projectProbe.getId());
		}

		Project project = this.manager.find(Project.class, projectProbe.getProject().getId());

		this.manager.remove(projectProbe);

		// Keeps the project's in-memory probe list consistent with the deleted row.
		project.getProbes().remove(projectProbe);

		this.manager.getTransaction().commit();
	}

	public synchronized void addProjectProbe(Project project, ProjectProbe projectProbe) {

		if (!this.manager.getTransaction().isActive()) {
			this.manager.getTransaction().begin();
		}

		// A new project-probe is persisted, while an existing one is reloaded; either way it is
		// managed before it is linked.
		if (projectProbe.getId() != null) {
			projectProbe = this.manager.find(ProjectProbe.class, projectProbe.getId());
		} else {
			this.manager.persist(projectProbe);
		}

		project = this.manager.find(Project.class, project.getId());

		projectProbe.setProject(project);

		// The check prevents the same project-probe from being listed twice when this is called
		// again.
		if (!project.getProbes().contains(projectProbe)) {
			project.getProbes().add(projectProbe);
		}

		this.manager.getTransaction().commit();
	}

	public synchronized void clearCorrections(Project project) {

		if (!this.manager.getTransaction().isActive()) {
			this.manager.getTransaction().begin();
		}

		project = this.manager.find(Project.class, project.getId());

		for (ProjectProbe projectProbe : project.getProbes()) {
			// Corrections are deleted only for probes that show temperature. Measurement errors
			// are reset to zero and calibration is recomputed for every probe of the project.
			if (projectProbe.isShowTemperature() && projectProbe.getCorrections() != null) {
				for (Correction correction : projectProbe.getCorrections()) {
					this.manager.remove(correction);
				}
				projectProbe.getCorrections().clear();
			}

			for (Measurement measurement : projectProbe.getMeasurements()) {
				measurement.setError(0.00);
			}

			projectProbe.computeCalibration();
		}
		this.manager.getTransaction().commit();

	}

	public synchronized void clearMeasurements(ProjectProbe projectProbe) throws DatabaseException {

		if (!this.manager.getTransaction().isActive()) {
			this.manager.getTransaction().begin();
		}

		if (projectProbe.getId() != null) {
			projectProbe = this.manager.find(ProjectProbe.class, projectProbe.getId());
		}

		// Measurements and then corrections are deleted row by row, and the owning lists are
		// emptied so that the entity matches the database.
		List<Measurement> measures = projectProbe.getMeasurements();

		if (measures != null) {
			for (Measurement measurement : measures) {
				this.manager.remove(measurement);
			}
			measures.clear();
		}

		List<Correction> corrections = projectProbe.getCorrections();

		if (corrections != null) {
			for (Correction correction : corrections) {
				this.manager.remove(correction);
			}
			corrections.clear();
		}

		this.manager.getTransaction().commit();
	}

	/**
	 * Reads only, with no transaction. A project without an id is counted from its in-memory
	 * probes, so probes with 3 and 2 corrections give 5.
	 */
	public synchronized int getCorrectionCount(Project project) {

		int result = 0;

		if (project.getId() != null) {
			project = this.manager.find(Project.class, project.getId());
		}

		for (ProjectProbe probe : project.getProbes()) {
			if (probe.getCorrections() != null) {
				result = result + probe.getCorrections().size();
			}
		}

		return result;
	}

	public synchronized void addMeasurements(ProjectProbe projectProbe, List<Measurement> measures) throws DatabaseException {

		if (!manager.getTransaction().isActive()) {
			manager.getTransaction().begin();
		}

		// Starts an empty list for a probe that has none yet, so `addAll` cannot fail on null.
		if (projectProbe.getMeasurements() == null) {
			projectProbe.setMeasurements(new ArrayList<Measurement>());
		}

		projectProbe.getMeasurements().addAll(measures);

		manager.getTransaction().commit();
	}

	public synchronized List<Object[]> fetchTrace(Probe probe) throws DatabaseException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("probe", probe);

		// Each row holds the project title, start date, read date and sample count, newest start
		// first.
		return (List<Object[]>) getResultList("select l.projectProbe.project.title, l.startDate, l.readDate, l.samplesRead from ProbeLog l where (l.projectProbe.probe = :probe) order by l.startDate desc", params);
	}

	public synchronized List<Probe> getProbesToFinder(String name) throws DatabaseException {

		if (name != null) {
			// Lower-cases and wraps the filter, so "Oven" becomes "%oven%" and matches name or
			// identifier case-insensitively.
			name = "%" + name.toLowerCase() + "%";
		}

		String ejbql = "select p from Probe p where (p.disabledReason is null) ";

		// The product edition limits the probes to identifiers with certain endings; other
		// editions get no such filter.
		if (Thermologger.getInstance().getProductEditionId().equals(Thermologger.IBUTTON_EDITION)) {
			ejbql += " and (lower(p.oneWireIdentifier) like '%41' or lower(p.oneWireIdentifier) like '%21')";
		} else if (Thermologger.getInstance().getProductEditionId().equals(Thermologger.THERMOCOUPLE_EDITION)) {
			ejbql += " and lower(p.oneWireIdentifier) like '%30' ";
		}

		Map<String, Object> params = new HashMap<String, Object>();

		if (name != null) {
			ejbql += " and ((lower(p.name) like :name) or (lower(p.oneWireIdentifier) like :name))";
			params.put("name", name);
		}

		return (List<Probe>) getResultList(ejbql, params);
	}

	public synchronized List<Object[]> getProbesToManager(boolean showDisabled, String name) throws DatabaseException {
		// Each row holds the probe, then the start date and project title of its highest-id log if
		// that log is unread, and nulls otherwise.
		String ejbql = "select p, (select pl.startDate from ProbeLog pl where pl.readDate is null and pl.id = (select max(pl.id) from ProjectProbe pp left join pp.logs pl where (pp.probe = p.id))) as startdate, (select pr.title from ProbeLog pl left join pl.projectProbe pp left join pp.project pr where pl.readDate is null and pl.id = (select max(pl.id) from ProjectProbe pp left join pp.logs pl where (pp.probe = p.id))) as project from Probe p where 1=1 ";

		if (Thermologger.getInstance().getProductEditionId().equals(Thermologger.IBUTTON_EDITION)) {
			ejbql += " and (lower(p.oneWireIdentifier) like '%41' or lower(p.oneWireIdentifier) like '%21')";
		} else if (Thermologger.getInstance().getProductEditionId().equals(Thermologger.THERMOCOUPLE_EDITION)) {
			ejbql += " and lower(p.oneWireIdentifier) like '%30' ";
		}

		if (!showDisabled) {
			ejbql += " and (p.disabledReason is null)";
		}

		Map<String, Object> params = new HashMap<String, Object>();

		if (name != null) {
			name = "%" + name.toLowerCase() + "%";
			params.put("name", name);
			ejbql += " and ((lower(p.name) like :name) or (lower(p.oneWireIdentifier) like :name))";
		}

		// The string has no leading space and depends on the clause before it ending in a space or
		// closing parenthesis.
		ejbql += "order by p.name";

		return (List<Object[]>) getResultList(ejbql, params);
	}

	public synchronized List<Object[]> searchProjects(String name, String reference, Date from, Date to) throws DatabaseException {

		// With all arguments null, every project is returned; each non-null argument adds one
		// clause.
		String ejbql = "select p.id, p.title, p.reference, p.author, p.date from Project p where 1 = 1";

		Map<String, Object> params = new HashMap<String, Object>();

		if (name != null) {
			params.put("name", "%" + name.toLowerCase() + "%");
			ejbql += " and (lower(p.title) like :name)";
		}

		if (reference != null) {
			params.put("reference", "%" + reference.toLowerCase() + "%");
			ejbql += " and (lower(p.reference) like :reference)";
		}

		if (from != null) {
			params.put("from", from);
			// Both date bounds are exclusive, so a project dated exactly `from` or `to` is left
			// out.
			ejbql += " and (p.date > :from)";
		}

		if (to != null) {
			params.put("to", to);
			ejbql += " and (p.date < :to)";
		}

		return (List<Object[]>) getResultList(ejbql, params);

	}

	public synchronized boolean checkDuplicatedProjects(String title, String reference, Date date, String author, Integer id) throws DatabaseException, NumberFormatException {

		String ejbql = "select count(p) from " + Project.class.getName() + " p where (p.title = :title) and (p.reference = :reference) and (p.date = :date) and (p.author = :author)";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("reference", reference);
		params.put("date", date);
		params.put("author", author);

		// Passing the id of the project being edited keeps it from counting as its own duplicate.
		if (id != null) {
			ejbql += " and (p.id != :id)";
			params.put("id", id);
		}

		return (Long) getSingleResult(ejbql, params) > 0;
	}

	public synchronized List<Project> checkDuplicatedProjects() throws DatabaseException {

		List<Project> projects = (List<Project>) getResultList("select p from " + Project.class.getName() + " p");

		List<Project> duplicatedProjects = new ArrayList<Project>();

		// One query runs per project. A matching pair A and B is added twice, once found from A
		// and once from B.
		for (Project project : projects) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("title", project.getTitle());
			params.put("reference", project.getReference());
			params.put("date", project.getDate());
			params.put("author", project.getAuthor());
			params.put("id", project.getId());

			duplicatedProjects.addAll((Collection<? extends Project>) getResultList(("select p from " + Project.class.getName() + " p where (p.title = :title) and (p.reference = :reference) and (p.date = :date) and (p.author = :author) and (p.id != :id)"), params));
		}

		return duplicatedProjects;
	}

	/**
	 * Returns, once per identifier, the probe of each project-probe whose identifier matches more
	 * than one Probe row.
	 */
	public synchronized List<Probe> checkDuplicatedprobes() throws XException {

		List<Project> projects = (List<Project>) getResultList("select p from " + Project.class.getName() + " p");

		List<Probe> duplicatedProbes = new ArrayList<Probe>();

		for (Project project : projects) {
			for (ProjectProbe projectProbe : project.getProbes()) {
				try {
					// Used only for its exception: a lookup that finds more than one Probe row for
					// the identifier signals a duplicate.
					Database.getInstance().getProbeByOneWireIdentifier(projectProbe.getProbe().getOneWireIdentifier());
				} catch (DatabaseException e) {
					if (e.getCause() != null && (e.getCause() instanceof NonUniqueResultException)) {
						Probe probe = projectProbe.getProbe();
						boolean add = true;
						// Linear scan so each identifier is reported once, however many
						// project-probes share it.
						for (Probe existentProbe : duplicatedProbes) {
							if (existentProbe.getOneWireIdentifier().equals(probe.getOneWireIdentifier())) {
								add = false;
								break;
							}
						}
						if (add) {
							duplicatedProbes.add(probe);
						}
					}
				}
			}
		}

		return duplicatedProbes;
	}

	public synchronized void addProbeLog(ProjectProbe projectProbe, ProbeLog log) {
		if (!this.manager.getTransaction().isActive()) {
			this.manager.getTransaction().begin();
		}

		// Creates the log list on first use before appending.
		if (projectProbe.getLogs() == null) {
			projectProbe.setLogs(new ArrayList<ProbeLog>());
		}

		projectProbe.getLogs().add(log);

		this.manager.getTransaction().commit();
	}

	public synchronized boolean addCorrection(ProjectProbe projectProbe, Correction correction) {
		// Runs before any transaction, so a duplicate correction returns false without opening
		// one.
		if (projectProbe.getCorrections() == null) {
			projectProbe.setCorrections(new ArrayList<Correction>());
		}

		// Membership uses the correction's `equals`. When the correction is new, it is added and
		// calibration is recomputed.
		if (!projectProbe.getCorrections().contains(correction)) {
			if (!this.manager.getTransaction().isActive()) {
				this.manager.getTransaction().begin();
			}

			projectProbe.getCorrections().add(correction);
			projectProbe.computeCalibration();

			for (Measurement m : projectProbe.getMeasurements()) {
				// Error is the calibrated minus the raw reading; for example, raw 20.0 calibrated
				// to 20.3 stores 0.3.
				m.setError(projectProbe.getCalibratedTemperature(m.getTempValue()) - m.getTempValue());
			}

			this.manager.getTransaction().commit();

			return true;
		}

		return false;
	}

	public synchronized static void main(String[] args) throws DatabaseAlreadyRunningException {
		logger.info("Starting Database");

		File databaseDir = null;
		// Only an exact "Linux" value selects the home directory; every other OS uses the fixed
		// Windows path.
		if ("Linux".equals(System.getProperty("os.name"))) {
			databaseDir = new File(new File(System.getProperty("user.home"), ".thermologger"), "db");
		} else {
			databaseDir = new File(new File("C:\\Archivos de programa\\ThermoLoggerSX\\"), "db");
		}

		// Records the directory so that other code reading `getDBaseDir` finds the same database.
		AppPreferences.setDBaseDir(databaseDir);

		File path = new File(AppPreferences.getDBaseDir(), "thermologger");

		logger.info("Database path = " + path);

		Server hsqlServer = new Server();

		// Serves a single database at index 0, named "thermologger", stored under the chosen
		// directory.
		hsqlServer.setDatabaseName(0, "thermologger");
		hsqlServer.setDatabasePath(0, path.getAbsolutePath());
		hsqlServer.start();

		// Any state other than online after start is reported as the database already running.
		if (hsqlServer.getState() != ServerConstants.SERVER_STATE_ONLINE) {
			throw new DatabaseAlreadyRunningException();
		}
	}

}
