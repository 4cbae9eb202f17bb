/*
 * Manages access to a 1-Wire port adapter: it checks a license file against device addresses on
 * the bus, finds temperature probes, programs and reads logging devices, takes live thermocouple
 * readings, and watches devices arriving and leaving. One singleton instance works with shared
 * static state: the adapter, the chosen adapter name and port, the decoded license ids and the
 * demo-mode flag. checkLicense picks a port and clears demo mode. After that, each bus operation
 * brackets its work with lockAdapter and freeAdapter inside a retry loop of ITERATIONS passes.
 * Devices are matched to stored probes by their address string, and results go to the database and
 * to the desktop core as named events.
 */
package com.lannovo.thermologger.onewire;

import com.dalsemi.onewire.OneWireAccessProvider;
import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.adapter.OneWireIOException;
import com.dalsemi.onewire.application.monitor.DeviceMonitor;
import com.dalsemi.onewire.application.monitor.DeviceMonitorEvent;
import com.dalsemi.onewire.application.monitor.DeviceMonitorEventListener;
import com.dalsemi.onewire.application.monitor.DeviceMonitorException;
import com.dalsemi.onewire.container.OneWireContainer;
import com.dalsemi.onewire.container.OneWireContainer01;
import com.dalsemi.onewire.container.OneWireContainer21;
import com.dalsemi.onewire.container.OneWireContainer30;
import com.dalsemi.onewire.container.OneWireContainer41;
import com.lannovo.thermologger.AppPreferences;
import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.ProjectDataManager;
import com.lannovo.thermologger.Thermologger;
import com.lannovo.thermologger.components.ThermologgerDesktop;
import com.lannovo.thermologger.core.exception.DetectDevicesException;
import com.lannovo.thermologger.core.exception.LicenseNotFoundException;
import com.lannovo.thermologger.core.exception.ModeDemoUnsupportedOperationException;
import com.lannovo.thermologger.core.exception.OneWireXException;
import com.lannovo.thermologger.core.exception.ThermologgerException;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.ProbeLog;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.thermologger.onewire.thermochron.ProgrammingData;
import com.lannovo.thermologger.onewire.thermochron.Thermochron;
import com.lannovo.thermologger.onewire.thermochron.ThermochronFactory;
import com.lannovo.thermologger.onewire.thermocouple.Thermocouple;
import com.lannovo.thermologger.onewire.thermocouple.ThermocoupleFactory;
import com.lannovo.util.Base64Coder;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.WorkManager;
import com.lannovo.xml2swing.components.ColorField;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;

public class OneWireManager implements DeviceMonitorEventListener {

	private static final Logger logger = Logger.getLogger(OneWireManager.class);

	/**
	 * Decoded lines of the license file, one per line. lockAdapter compares each one with
	 * licenseString of the devices on the bus; the list stays empty when the file can't be read.
	 */
	private static Collection<String> licensedIds = null;

	/**
	 * Assigned in the constructor before the license file is read. A constructor that throws
	 * LicenseNotFoundException therefore still leaves this set, and later getInstance calls return
	 * it with demoMode true.
	 */
	private static OneWireManager instance;

	/**
	 * Number of measurements stored by the latest readDevices or readOnlineDevices call. Each of
	 * those resets it to zero on entry and adds the count the data manager reports for each probe.
	 */
	private int newMeasures = 0;

	/**
	 * Created once by detectionThread and then kept. pauseMonitor, resumeMonitor and
	 * networkException all need it to be non-null.
	 */
	private static DeviceMonitor deviceMonitor;

	/**
	 * Shared adapter for every bus operation. freeAdapter releases the port but keeps the object,
	 * so after the first open lockAdapter takes its reopen branch and skips the device license
	 * scan.
	 */
	static DSPortAdapter adapter = null;

	/**
	 * This field and adapterName are set by checkLicense as it tries each configured adapter name
	 * and port. While either is null, lockAdapter falls back to the library's default adapter.
	 */
	private static String adapterPort = null;

	private static String adapterName = null;

	private AppPreferences appPreferences = null;

	/**
	 * Static, so it is shared by every caller. It is set when no license is found and cleared only
	 * by a successful checkLicense or by setDemoMode; programming and reading refuse to run while
	 * it is true.
	 */
	private static boolean demoMode = false;

	/**
	 * Number of passes in each retry loop. With 5, failures on passes 0 to 3 are logged and
	 * retried, and a failure on pass 4 is reported.
	 */
	static final int ITERATIONS = 5;

	static final int LICENSE_MD5BASE64 = 0;

	static final int LICENSE_PUBLICPRIVATE = 1;

	/**
	 * Its value 0 equals LICENSE_MD5BASE64, which matches the scheme used below: Base64 lines from
	 * the file are compared with MD5 hex digests built from device addresses.
	 */
	static final int licenseTipe = 0;

	/**
	 * Base64-decodes one license line and undoes a byte chaining. After each step, last holds the
	 * byte as it was before that step changed it, so each output byte is its input byte XOR the
	 * previous input byte; for example, input bytes 0x05, 0x03 give 0x05, 0x06.
	 */
	private static String decode(String license) {
		logger.info("decoding license (" + license.length() + " bytes)");
		String result = null;
		byte[] b = Base64Coder.decode(license);
		// each byte is XOR-chained with the running XOR of the previously decoded bytes
		byte last = 0;
		for (int i = 0; i < b.length; i++) {
			b[i] ^= last;
			last ^= b[i];
		}
		// The bytes become text through the platform default charset.
		result = new String(b);
		return result;
	}

	/**
	 * Returns the decoded form of each line, in file order. An empty file gives an empty
	 * collection, and read errors propagate as IOException after both readers are closed.
	 */
	public static Collection<String> getEncodedLicenses(File licenseFile) throws IOException {
		logger.info("Reading licenses from file " + licenseFile);
		Reader reader = null;
		BufferedReader bufferedReader = null;
		Collection<String> result = new ArrayList<String>();
		try {
			reader = new FileReader(licenseFile);
			bufferedReader = new BufferedReader(reader);
			String line;
			while((line = bufferedReader.readLine()) != null)
				result.add(decode(line));
		} finally {
			if (bufferedReader != null) bufferedReader.close();
			if (reader != null) reader.close();
		}
		return result;
	}

	/**
	 * licensedIds starts as an empty list so that it stays non-null on failure. Any exception
	 * while reading the license file, not only a missing file, turns on demo mode and is reported
	 * as LicenseNotFoundException.
	 */
	private OneWireManager() throws IOException, LicenseNotFoundException {
		licensedIds = new ArrayList<String>();
		appPreferences = AppPreferences.getInstance();
		instance = this;
		try {
			licensedIds = getEncodedLicenses(new File(AppPreferences.getBaseDir(), "license.lic"));
		} catch (Exception e) {
			logger.error(e);
			demoMode = true;
			throw new LicenseNotFoundException();
		}
	}

	/**
	 * Creates the singleton on the first call. If the constructor throws, the exception reaches
	 * this caller, but instance is already set, so the next call returns that instance in demo
	 * mode.
	 */
	public static OneWireManager getInstance() throws IOException, OneWireXException, LicenseNotFoundException {
		if (instance == null) {
			new OneWireManager();
		}
		return instance;
	}

	/**
	 * Opens the shared adapter in one of three ways and decides whether it counts as licensed. On
	 * the first open with a known name and port, it is licensed when any device's licenseString
	 * equals any decoded license id. On a reopen, the adapter is fetched again until non-null and
	 * counts as licensed unless OneWireIOException is thrown. With no name or port, the default
	 * adapter is used and is never licensed. It throws only while demo mode is off, and it turns
	 * demo mode on first.
	 */
	private static void lockAdapter() throws OneWireIOException, OneWireException, OneWireXException, LicenseNotFoundException, IOException,
			ClassNotFoundException, InterruptedException {
		boolean licensed = false;
		if ((adapterName != null) && (adapterPort != null)) {
			if (adapter == null) {
				adapter = OneWireAccessProvider.getAdapter(adapterName, adapterPort);
				// The inner break ends only the device scan for the current id. The outer loop
				// goes on, but it can only keep licensed true.
				for (String licenseId : licensedIds) {
					Enumeration<?> owc_enum = adapter.getAllDeviceContainers();
					while (owc_enum.hasMoreElements()) {
						OneWireContainer owc = (OneWireContainer) owc_enum.nextElement();
						String license = licenseString(owc);
						if (licenseId.equals(license)) {
							licensed = true;
							break;
						}
					}
				}
			} else {
				if (adapter != null)
				{
					try {
						do {
							adapter = OneWireAccessProvider.getAdapter(adapterName, adapterPort);
						} while (adapter == null);
						licensed = true;
					} catch (OneWireIOException e) {
						licensed = false;
					}
				}
			}
		} else
			adapter = OneWireAccessProvider.getDefaultAdapter();
		// In demo mode the adapter stays open and nothing is thrown, so callers can still use the
		// bus.
		if (!demoMode && !licensed) {
			demoMode = true;
			throw new LicenseNotFoundException();
		}
	}

	/**
	 * Finds a configured adapter name and port that lock successfully. It lists every adapter the
	 * library knows, collects the port names of adapters whose name matches each name in the
	 * preferences, and tries lockAdapter on each port in turn. The first port that locks clears
	 * demo mode and returns. I/O and library errors move on to the next port. removeWork runs
	 * before the success return, before rethrowing LicenseNotFoundException, and after all ports
	 * fail.
	 */
	public void checkLicense() throws OneWireIOException, OneWireXException, OneWireException, LicenseNotFoundException, IOException,
			ClassNotFoundException, InterruptedException {
		WorkManager.getInstance().addWork();
		boolean dsPortadaptersExist = false;
		Enumeration<DSPortAdapter> adapters = OneWireAccessProvider.enumerateAllAdapters();
		Vector<DSPortAdapter> vAdapters = new Vector<DSPortAdapter>();

		while (adapters.hasMoreElements()) {
			Object object = adapters.nextElement();
			if (object instanceof DSPortAdapter) {
				dsPortadaptersExist = true;
				// This local adapter is only an enumeration candidate and shadows the static
				// field. The static adapter is opened later by lockAdapter.
				DSPortAdapter adapter = (DSPortAdapter) object;
				vAdapters.addElement(adapter);
			}
		}
		for (String name : appPreferences.getAdapterNames()) {
			// Assigns the static adapterName, which lockAdapter reads. The local of the same name
			// declared in the loop below shadows it only inside that loop.
			adapterName = name;
			ArrayList<String> portsList = new ArrayList<String>();
			for (int i = 0; i < vAdapters.size(); i++) {

				DSPortAdapter adapter = vAdapters.elementAt(i);

				String adapterName = adapter.getAdapterName();

				if (name.equals(adapterName)) {
					if (dsPortadaptersExist) {
						Enumeration<String> ports = adapter.getPortNames();

						while (ports.hasMoreElements()) {
							Object o = ports.nextElement();
							portsList.add((String) o);
						}
					}
				}
			}
			for (String port : portsList) {
				adapterPort = port;
				if (logger.isDebugEnabled()) logger.debug("Trying Port " + port);
				try {
					// The finally block calls freeAdapter after every attempt, including the
					// successful one, so the port is released before the method returns.
					lockAdapter();
					WorkManager.getInstance().removeWork();
					logger.info("Device found in port: " + port);
					// Here adapter is the static field again, just opened by lockAdapter.
					Enumeration<?> owc_enum = adapter.getAllDeviceContainers();
					while (owc_enum.hasMoreElements()) {
						OneWireContainer owc = (OneWireContainer) owc_enum.nextElement();
						logger.info("Found device " + owc);
					}
					demoMode = false;
					return;
				} catch (OneWireIOException e) {
					// Nothing here to be done.
				} catch (OneWireException e) {
					if (logger.isDebugEnabled()) logger.debug(e);
				} catch (LicenseNotFoundException e) {
					WorkManager.getInstance().removeWork();
					throw e;
				} finally {
					freeAdapter();
				}
			}
		}
		WorkManager.getInstance().removeWork();
		// When demo mode is already on, falling through returns quietly instead of throwing.
		if (!demoMode) {
			demoMode = true;
			throw new LicenseNotFoundException();
		}
	}

	/**
	 * Builds the license id expected for a device: the MD5 hex digest of the first five characters
	 * of the product version, then the product edition id, then the device address. For example,
	 * version "2.1.0" and edition "P" are hashed as "2.1.0P" followed by the address. Only
	 * OneWireContainer01 devices get an id; others return an empty string. A version shorter than
	 * five characters makes substring throw.
	 */
	public static String licenseString(OneWireContainer owc) throws OneWireIOException, OneWireException {
		String license = null;
		if (owc instanceof OneWireContainer01) {
			license = Thermologger.getInstance().getProductVersion().substring(0, 5);
			license += Thermologger.getInstance().getProductEditionId();
			license += owc.getAddressAsString();
			String result = DigestUtils.md5Hex(license);
			return result;
		}
		return "";
	}

	/**
	 * Requires detectionThread to have created deviceMonitor first; until then the field is null.
	 */
	public void pauseMonitor() {
		deviceMonitor.pauseMonitor(true);
	}

	public void resumeMonitor() {
		deviceMonitor.resumeMonitor(false);
	}

	/**
	 * Containers the device monitor currently reports. deviceArrival adds them and deviceDeparture
	 * removes them on the monitor thread, and devicesListChanged reads them on the Swing event
	 * thread.
	 */
	List<OneWireContainer> owcs = new ArrayList<OneWireContainer>();

	/**
	 * Rebuilds the probe list from owcs without touching the adapter and queues it to the desktop
	 * core as "global.detected_probes". Known probes come from the database by address. Unknown
	 * ones get a new Probe, not stored here, with a fresh color and the address as its name. In
	 * demo mode, and on any failure, it shows an error dialog instead of queuing.
	 */
	private void devicesListChanged() {
		System.err.println(Thread.currentThread());
		List<Probe> result = new ArrayList<Probe>();
		try {
			if (demoMode) { throw new LicenseNotFoundException(); }
			for (OneWireContainer owc : owcs) {
				// Containers of types 21 and 41 count only when the product edition id is one of
				// the two listed. Their status is running while a mission is in progress, and
				// stopped otherwise.
				if (((owc instanceof OneWireContainer21) || (owc instanceof OneWireContainer41))
						&& Arrays.asList(new String[] { Thermologger.IBUTTON_EDITION, Thermologger.PROFESSIONAL_EDITION }).contains(
								Thermologger.getInstance().getProductEditionId())) {
					Probe probe = Database.getInstance().getProbeByOneWireIdentifier(owc.getAddressAsString());
					Thermochron thermochron = ThermochronFactory.create(owc);
					boolean mission_in_progress = thermochron.isMissionInProgress();
					if (probe == null) {
						probe = new Probe();
						probe.setColor(ColorField.newColor());
						probe.setOneWireIdentifier(owc.getAddressAsString());
						probe.setName(probe.getOneWireIdentifier());
						logger.info("New Device Found " + owc);
					}
					int status = mission_in_progress ? Probe.STATUS_RUNNING : Probe.STATUS_STOPPED;
					probe.setStatus(status);
					result.add(probe);
					if (logger.isDebugEnabled()) {
						String range = "Temp range:";
						double resolutions[];

						if (owc instanceof OneWireContainer21)
							resolutions = ((OneWireContainer21) owc).getTemperatureResolutions();
						else
							resolutions = ((OneWireContainer41) owc).getTemperatureResolutions();

						for (double resolution : resolutions)
							range += "  " + resolution;
						logger.debug(range);
					}
				}
				// Type 30 containers count only for the two editions listed here, and they are
				// added without setting a status.
				if ((owc instanceof OneWireContainer30)
						&& Arrays.asList(new String[] { Thermologger.THERMOCOUPLE_EDITION, Thermologger.PROFESSIONAL_EDITION }).contains(
								Thermologger.getInstance().getProductEditionId())) {
					Probe probe = Database.getInstance().getProbeByOneWireIdentifier(owc.getAddressAsString());
					if (probe == null) {
						probe = new Probe();
						probe.setColor(ColorField.newColor());
						probe.setOneWireIdentifier(owc.getAddressAsString());
						probe.setName(probe.getOneWireIdentifier());
						logger.info("New Device Found " + owc);
					}
					result.add(probe);
				}
			}
			System.out.println(result);
			ThermologgerDesktop.getInstance().getCore().queue("global.detected_probes", result);
		} catch (LicenseNotFoundException e) {
			DefaultThrowableHandler.showExceptionDialog(e);
		} catch (ThermologgerException e) {
			DefaultThrowableHandler.showExceptionDialog(e);
		} catch (Exception e) {
			// Any other error is replaced by a generic detection message that asks the user to
			// test the adapter; the original exception is not attached.
			DefaultThrowableHandler.showExceptionDialog(new OneWireXException(ThermologgerMessages.get("Error_Detecting_New_Devices") + ". "
					+ ThermologgerMessages.get("Test_Adapter")));
		}
	}

	/**
	 * Lists the probes on the bus, trying up to ITERATIONS times. Each pass locks the adapter,
	 * rebuilds the list from every container, and frees the adapter in finally before returning.
	 * LicenseNotFoundException and unexpected exceptions end the call at once, while detection,
	 * library and null-pointer errors retry. On the last pass, a DetectDevicesException ends the
	 * loop and the list is returned.
	 */
	public synchronized List<Probe> detectDevices() throws ThermologgerException {
		List<Probe> result = new ArrayList<Probe>();
		retry: for (int i = 0; i < ITERATIONS; i++) {
			try {
				try {
					lockAdapter();
					// A retry lists the devices afresh.
					result.clear();
					OneWireContainer owc = null;
					Enumeration<?> allDeviceContainers = null;
					try {
						allDeviceContainers = adapter.getAllDeviceContainers();
					} catch (NullPointerException e1) {
						throw new DetectDevicesException();
					}
					if (allDeviceContainers != null) {
						Enumeration<?> owc_enum = allDeviceContainers;
						while (owc_enum.hasMoreElements()) {
							owc = (OneWireContainer) owc_enum.nextElement();
							if ((owc != null)
									&& ((owc instanceof OneWireContainer21) || (owc instanceof OneWireContainer41))
									&& Arrays.asList(new String[] { Thermologger.IBUTTON_EDITION, Thermologger.PROFESSIONAL_EDITION }).contains(
											Thermologger.getInstance().getProductEditionId())) {
								Probe probe = Database.getInstance().getProbeByOneWireIdentifier(owc.getAddressAsString());
								Thermochron thermochron = ThermochronFactory.create(owc);
								// When the factory returns null, the probe is reported as stopped.
								boolean mission_in_progress = false;
								if (thermochron != null)
									mission_in_progress = thermochron.isMissionInProgress();
								if (probe == null) {
									probe = new Probe();
									probe.setColor(ColorField.newColor());
									probe.setOneWireIdentifier(owc.getAddressAsString());
									probe.setName(probe.getOneWireIdentifier());
									logger.info("New Device Found " + owc);
								}
								int status = mission_in_progress ? Probe.STATUS_RUNNING : Probe.STATUS_STOPPED;
								probe.setStatus(status);
								result.add(probe);
								if (logger.isDebugEnabled()) {
									String range = "Temp range:";
									double resolutions[];

									if (owc instanceof OneWireContainer21)
										resolutions = ((OneWireContainer21) owc).getTemperatureResolutions();
									else
										resolutions = ((OneWireContainer41) owc).getTemperatureResolutions();

									for (double resolution : resolutions)
										range += " " + resolution;
									logger.debug(range);
								}
							}
							if ((owc instanceof OneWireContainer30)
									&& Arrays.asList(new String[] { Thermologger.THERMOCOUPLE_EDITION, Thermologger.PROFESSIONAL_EDITION }).contains(
											Thermologger.getInstance().getProductEditionId())) {
								Probe probe = Database.getInstance().getProbeByOneWireIdentifier(owc.getAddressAsString());
								if (probe == null) {
									probe = new Probe();
									probe.setColor(ColorField.newColor());
									probe.setOneWireIdentifier(owc.getAddressAsString());
									probe.setName(probe.getOneWireIdentifier());
									logger.info("New Device Found " + owc);
								}
								result.add(probe);
							}

						}
					}
				} finally {
					freeAdapter();
				}
				return result;
			} catch (LicenseNotFoundException e) {
				throw e;
			} catch (DetectDevicesException e) {
				// For example, with ITERATIONS of 5, passes 0 to 3 log and retry, and pass 4 meets
				// i >= 4 and leaves the loop.
				if (i >= ITERATIONS - 1) {
					logger.debug("Error detectando dispositivos:" + e.getMessage());
					break retry;
				} else
					logger.warn("", e);
			} catch (ThermologgerException e) {
				if (i >= ITERATIONS - 1) {
					throw e;
				} else
					logger.warn("", e);
			} catch (NullPointerException e) {
				if (i >= ITERATIONS - 1) {
					// On the last pass, null-pointer and library errors are replaced by a generic
					// message that does not carry the cause.
					throw new OneWireXException(ThermologgerMessages.get("Error_Detecting_New_Devices") + ". "
							+ ThermologgerMessages.get("Test_Adapter"));
				} else
					logger.warn("", e);
			} catch (OneWireException e) {
				if (i >= ITERATIONS - 1) {
					throw new OneWireXException(ThermologgerMessages.get("Error_Detecting_New_Devices") + ". "
							+ ThermologgerMessages.get("Test_Adapter"));
				} else
					logger.warn("", e);
			} catch (Exception e) {
				logger.error("", e);
				throw new OneWireXException(ThermologgerMessages.get("Error_Detecting_New_Devices") + ". "
						+ ThermologgerMessages.get("Test_Adapter"));
			}
		}
		return result;
	}

	/**
	 * Starts background device watching on the shared adapter. The first call creates a
	 * DeviceMonitor, registers the singleton as its listener and runs the monitor in a new thread;
	 * later calls only resume the existing monitor. The singleton instance must already exist. The
	 * adapter is not freed here.
	 */
	public static void detectionThread() throws OneWireXException, LicenseNotFoundException, OneWireIOException, OneWireException, IOException,
			ClassNotFoundException, InterruptedException {
		lockAdapter();
		if (deviceMonitor != null) {
			instance.resumeMonitor();
			return;
		}
		deviceMonitor = new DeviceMonitor(adapter);
		deviceMonitor.addDeviceMonitorEventListener(instance);
		Thread t = new Thread(deviceMonitor);
		t.start();
	}

	/**
	 * Programs each bus device whose address matches one of the given project probes, and returns
	 * the programmed probes. For each success it stores a ProbeLog that starts after the program's
	 * delay and fires "global.probelog_created". An I/O or null-pointer error while programming
	 * one device restarts the whole pass. On the last pass it shows a warning instead and goes on
	 * with the next device. The call is refused in demo mode.
	 */
	public synchronized List<Probe> programDevices(List<ProjectProbe> probes, ProgrammingData program) throws ThermologgerException {
		if (demoMode) { throw new ModeDemoUnsupportedOperationException(); }
		List<Probe> result = new ArrayList<Probe>();
		OneWireContainer owc = null;

		retry: for (int i = 0; i < ITERATIONS; i++) {
			try {
				try {
					WorkManager.getInstance().addWork();
					lockAdapter();

					Enumeration<?> owc_enum = adapter.getAllDeviceContainers();
					while (owc_enum.hasMoreElements()) {
						owc = (OneWireContainer) owc_enum.nextElement();
						logger.info("Found device " + owc);
						String deviceID = owc.getAddressAsString();
						Probe probe = null;
						ProjectProbe projectProbe = null;
						for (ProjectProbe device : probes) {
							if (deviceID.equals(device.getProbe().getOneWireIdentifier())) {
								probe = device.getProbe();
								projectProbe = device;
								break;
							}

						}
						// A retry leaves the probes that an earlier pass programmed.
						if (probe != null && !result.contains(probe)) {
							logger.info("Programming Device " + deviceID + " (" + owc + ")");
							try {

								Thermochron thermochron = ThermochronFactory.create(owc);
								// A null thermochron from the factory shows up here as
								// NullPointerException and takes the same retry path.
								thermochron.program(program);
								result.add(probe);
								logger.info("Device Programmed To Start In " + program.getDelay() + " Minutes With a Period of" + program.getPeriod()
										+ " Minutes.");

								// The start time is now plus the delay in minutes: a delay of 30
								// adds 30 * 60 * 1000 = 1,800,000 ms. The 1000L makes the last
								// multiplication long.
								Date startDate = new Date(System.currentTimeMillis() + program.getDelay() * 60 * 1000L);
								ProbeLog log = new ProbeLog();
								log.setProjectProbe(projectProbe);
								log.setStartDate(startDate);

								Database.getInstance().addProbeLog(projectProbe, log);

								ThermologgerDesktop.getInstance().getCore().handle("global.probelog_created", log);

							} catch (OneWireIOException e) {
								if (i < ITERATIONS - 1) {
									logger.warn("", e);
									// continue retry runs the finally block first, so the next
									// pass locks the adapter again and adds a fresh work item.
									continue retry;
								} else {
									JOptionPane.showMessageDialog(null, ThermologgerMessages.get("oneWireManager.programming.failure")
											+ projectProbe.getProbe() + ThermologgerMessages.get("oneWireManager.detection.failure"), ThermologgerMessages
											.get("Warning"), JOptionPane.WARNING_MESSAGE);
									logger.warn("Programming Probe" + projectProbe.getProbe() + " cannot continue because its not detected.");
								}

							} catch (NullPointerException e) {
								if (i < ITERATIONS - 1) {
									logger.warn("", e);
									continue retry;
								} else {
									JOptionPane.showMessageDialog(null,
											ThermologgerMessages.get("oneWireManager.programming.failure") + projectProbe.getProbe() + ".", "Aviso",
											JOptionPane.WARNING_MESSAGE);
									logger.warn("Programming Probe" + projectProbe.getProbe() + " cannot continue.");
								}

							}
						}
					}
					// One full pass over the bus ends the loop, even if some of the given probes
					// were not found.
					break;
				} finally {
					WorkManager.getInstance().removeWork();
					freeAdapter();
				}
			} catch (LicenseNotFoundException e) {
				throw e;
			} catch (ThermologgerException e) {
				if (i >= ITERATIONS - 1) {
					throw e;
				} else
					logger.warn("", e);
			} catch (NullPointerException e) {
				// Unlike the other messages, this OneWireXException keeps the original cause.
				if (i >= ITERATIONS - 1) {
					throw new OneWireXException(ThermologgerMessages.get("Error_Programming_Devices") + ". "
							+ ThermologgerMessages.get("Test_Adapter"), e);
				} else
					logger.warn("", e);
			} catch (Exception e) {
				logger.error(e, e);
				throw new OneWireXException(ThermologgerMessages.get("Error_Programming_Devices") + ". " + ThermologgerMessages.get("Test_Adapter"),
						e);
			}
		}
		return result;
	}

	/**
	 * Downloads the logged measurements of each bus device that matches a given project probe and
	 * stores them through the data manager. Each sample is tied to its project probe and gets an
	 * error equal to the calibrated temperature minus the raw value; a raw 20.0 that calibrates to
	 * 20.5 gives 0.5. The probe's newest ProbeLog by start date then gets the read date and sample
	 * count, or a new log is created when none exists. Retries work as in programDevices.
	 */
	public synchronized List<ProjectProbe> readDevices(List<ProjectProbe> probes, ProjectDataManager dataManager) throws ThermologgerException {
		if (demoMode) { throw new ModeDemoUnsupportedOperationException(); }
		List<ProjectProbe> result = new ArrayList<ProjectProbe>();
		OneWireContainer owc = null;
		boolean truncatedMeasurements = true;
		newMeasures = 0;
		retry: for (int i = 0; i < ITERATIONS; i++) {
			try {
				try {
					WorkManager.getInstance().addWork();
					lockAdapter();
					Enumeration<?> owc_enum = adapter.getAllDeviceContainers();
					while (owc_enum.hasMoreElements()) {
						owc = (OneWireContainer) owc_enum.nextElement();
						logger.info("Found device " + owc);
						String deviceID = owc.getAddressAsString();
						ProjectProbe projectProbe = null;
						for (ProjectProbe device : probes) {
							if (deviceID.equals(device.getProbe().getOneWireIdentifier())) {
								projectProbe = device;
								break;
							}
						}
						// A retry leaves the probes that an earlier pass read.
						if (projectProbe != null && !result.contains(projectProbe)) {
							logger.info("Reading Device " + deviceID + " (" + owc + ")");
							try {
								Thermochron thermochron = ThermochronFactory.create(owc);
								List<Measurement> measurements = thermochron.read();
								boolean modified = false;
								// drop consecutive samples sharing the same timestamp, restarting after each removal
								do {
									// For example, with dates t1, t1, t2, the first pass keeps
									// index 0, removes index 1 and sets modified. The second pass
									// walks t1, t2 without a removal, so modified stays false and
									// the loop ends. Samples already kept are processed again on
									// each pass.
									Date lastdate = null;
									for (int index = 0; index < measurements.size(); index++) {
										if (lastdate == null || (lastdate != null && !measurements.get(index).getDate().equals(lastdate))) {
											modified = false;
											measurements.get(index).setProjectProbe(projectProbe);
											measurements.get(index).setError(
													projectProbe.getProbe().getCalibratedTemperature(measurements.get(index).getTempValue())
															- measurements.get(index).getTempValue());
											lastdate = measurements.get(index).getDate();
										} else {
											truncatedMeasurements = true;
											modified = true;
											measurements.remove(index);
											break;
										}
									}
								} while (modified);
								// count comes from the data manager and is also written to the log
								// as the number of samples read.
								int count = dataManager.addMeasurements(projectProbe, measurements);
								newMeasures += count;
								result.add(projectProbe);
								Map<String, Object> params = new Hashtable<String, Object>();
								params.put("probe", projectProbe);
								// Ordered by start date, newest first, so element 0 is the latest
								// mission log of this probe.
								List<ProbeLog> logs = (List<ProbeLog>) Database.getInstance().getResultList(
										"select l from " + ProbeLog.class.getName() + " l where l.projectProbe = :probe order by l.startDate desc",
										params);

								if (!logs.isEmpty()) {
									ProbeLog log = logs.get(0);
									// A read date that is already set means this log was read
									// before; it is overwritten.
									if (log.getReadDate() != null)
										logger.warn("overwriting mission log for probe " + projectProbe.getProbe() + " in project "
												+ projectProbe.getProject());
									log.setReadDate(new Date(System.currentTimeMillis()));
									log.setSamplesRead(count);
									Database.getInstance().store(log);
									ThermologgerDesktop.getInstance().getCore().handle("global.probelog_modified", log);
								} else {
									// The log created here has no start date.
									logger.warn("open mission log not found in database for probe " + projectProbe.getProbe() + " in project "
											+ projectProbe.getProject());
									ProbeLog log = new ProbeLog();

									log.setReadDate(new Date(System.currentTimeMillis()));
									log.setSamplesRead(count);
									log.setProjectProbe(projectProbe);
									Database.getInstance().addProbeLog(projectProbe, log);

									ThermologgerDesktop.getInstance().getCore().handle("global.probelog_created", log);
								}
							} catch (OneWireIOException e) {
								if (i < ITERATIONS - 1) {
									logger.warn("", e);
									continue retry;
								} else {
									JOptionPane.showMessageDialog(null, ThermologgerMessages.get("oneWireManager.reading.failure")
											+ projectProbe.getProbe() + ThermologgerMessages.get("oneWireManager.detection.failure"), "Aviso",
											JOptionPane.WARNING_MESSAGE);
									logger.warn("Reading Probe" + projectProbe.getProbe() + " cannot continue because its not detected.");
								}
							} catch (NullPointerException e) {
								if (i < ITERATIONS - 1) {
									logger.warn("", e);
									continue retry;
								} else {
									JOptionPane.showMessageDialog(null,
											ThermologgerMessages.get("oneWireManager.reading.failure") + projectProbe.getProbe(), "Aviso",
											JOptionPane.WARNING_MESSAGE);
									logger.warn("Reading Probe" + projectProbe.getProbe() + " cannot continue.");
								}
							}
						}
					}
					break;
				} finally {
					WorkManager.getInstance().removeWork();
					freeAdapter();
				}
			} catch (LicenseNotFoundException e) {
				throw e;
			} catch (ThermologgerException e) {
				if (i >= ITERATIONS - 1) {
					throw e;
				} else
					logger.warn("", e);
			} catch (Exception e) {
				// Any other exception, including the library's own errors, ends the call at once,
				// without retrying and without the original cause.
				throw new OneWireXException(ThermologgerMessages.get("Error_Reading_Devices") + ". " + ThermologgerMessages.get("Test_Adapter"));
			}
		}
		if (truncatedMeasurements)
			logger.info("Some elements");
		return result;
	}

	/**
	 * Takes one live reading from each bus device that matches a given project probe, at most once
	 * per clock minute. Before reading, it counts the probe's stored measurements dated at or
	 * after the start of the current minute and skips the probe if there are any. The reading gets
	 * the same calibration error as in readDevices and is stored through
	 * addNoProgrammableMeasurements.
	 */
	public synchronized List<ProjectProbe> readOnlineDevices(List<ProjectProbe> probes, ProjectDataManager dataManager) throws ThermologgerException,
			OneWireIOException, OneWireException {
		if (demoMode) { throw new ModeDemoUnsupportedOperationException(); }
		List<ProjectProbe> result = new ArrayList<ProjectProbe>();
		OneWireContainer owc = null;
		newMeasures = 0;
		retry: for (int i = 0; i < ITERATIONS; i++) {
			try {
				try {
					WorkManager.getInstance().addWork();
					lockAdapter();
					Enumeration<?> owc_enum = adapter.getAllDeviceContainers();
					while (owc_enum.hasMoreElements()) {
						owc = (OneWireContainer) owc_enum.nextElement();
						logger.debug("Found device " + owc);
						String deviceID = owc.getAddressAsString();
						ProjectProbe projectProbe = null;
						for (ProjectProbe device : probes) {
							if (deviceID.equals(device.getProbe().getOneWireIdentifier())) {
								projectProbe = device;
								break;
							}
						}
						if (projectProbe != null) {
							Calendar calendar = Calendar.getInstance();
							// Zeroing seconds and milliseconds gives the start of the minute: a
							// call at 10:15:42.300 checks for measurements since 10:15:00.000.
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("projectprobe", projectProbe);
							params.put("calendar", new Date(calendar.getTimeInMillis()));
							Number rows = (Number) Database.getInstance().getSingleResult(
									"select count (*) from " + Measurement.class.getName()
											+ " m where (m.projectProbe = :projectprobe) and (m.date >= :calendar)", params);
							if (rows.intValue() != 0)
								continue;
							logger.debug("Reading Device " + deviceID + " (" + owc + ")");
							try {
								Thermocouple thermocouple = ThermocoupleFactory.create(owc);
								List<Measurement> measurements = new ArrayList<Measurement>();
								measurements.add(thermocouple.read());
								for (Measurement measurement : measurements) {
									measurement.setProjectProbe(projectProbe);
									measurement.setError(projectProbe.getProbe().getCalibratedTemperature(measurement.getTempValue())
											- measurement.getTempValue());
								}
								int count = dataManager.addNoProgrammableMeasurements(projectProbe, measurements);
								newMeasures += count;
								result.add(projectProbe);
							} catch (OneWireIOException e) {
								if (i < ITERATIONS - 1) {
									logger.warn("", e);
									continue retry;
								} else
									throw e;
							} catch (NullPointerException e) {
								if (i < ITERATIONS - 1) {
									logger.warn("", e);
									continue retry;
								} else
									throw e;
							}
						}
					}
					break;
				} finally {
					WorkManager.getInstance().removeWork();
					freeAdapter();
				}
			} catch (LicenseNotFoundException e) {
				throw e;
			} catch (ThermologgerException e) {
				if (i >= ITERATIONS - 1) {
					throw e;
				} else
					logger.warn("", e);
			} catch (Exception e) {
				throw new OneWireXException(ThermologgerMessages.get("Error_Reading_Devices") + ". " + ThermologgerMessages.get("Test_Adapter"));
			}
		}
		return result;
	}

	/**
	 * Ends exclusive use and frees the port, but leaves adapter set, which decides the branch
	 * lockAdapter takes next. Does nothing while adapter is null.
	 */
	private void freeAdapter() throws OneWireException {
		if (adapter != null) {
			adapter.endExclusive();
			adapter.freePort();
		}
	}

	/**
	 * Reflects only the latest read call, since each read call resets it.
	 */
	public int getNewMeasures() {
		return newMeasures;
	}

	public void setNewMeasures(int newMeasures) {
		this.newMeasures = newMeasures;
	}

	/**
	 * demoMode is static, so this getter and the setter below act on the flag shared by every user
	 * of this class.
	 */
	public boolean isDemoMode() {
		return demoMode;
	}

	public void setDemoMode(boolean demoMode) {
		OneWireManager.demoMode = demoMode;
	}

	/**
	 * Reads the property map of the probe's device, found by its address, from a thermochron
	 * (types 21 and 41) or a thermocouple (type 30). Any other type, a missing container or a null
	 * factory result gives an empty collection. Only ThermologgerException is retried; other
	 * errors end the call with a generic OneWireXException.
	 */
	public synchronized Collection<Map.Entry<String, String>> readProperties(Probe probe) throws ThermologgerException {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < ITERATIONS; i++) {
			try {
				try {
					lockAdapter();
					OneWireContainer owc = adapter.getDeviceContainer(probe.getOneWireIdentifier());

					if ((owc instanceof OneWireContainer21) || (owc instanceof OneWireContainer41)) {
						Thermochron thermochron = ThermochronFactory.create(owc);
						if (thermochron != null)
							map = thermochron.readProperties();
					} else if (owc instanceof OneWireContainer30) {
						Thermocouple thermocouple = ThermocoupleFactory.create(owc);
						if (thermocouple != null)
							map = thermocouple.readProperties();
					}
				} finally {
					freeAdapter();
				}
				break;
			} catch (LicenseNotFoundException e) {
				throw e;
			} catch (ThermologgerException e) {
				if (i < ITERATIONS - 1) {
					logger.warn("", e);
				} else {
					throw e;
				}
			} catch (Exception e) {
				logger.error(ThermologgerMessages.get("Error_Reading_Devices"), e);
				throw new OneWireXException(ThermologgerMessages.get("Error_Reading_Devices") + ". " + ThermologgerMessages.get("Test_Adapter"));
			}

		}
		return map.entrySet();
	}

	/**
	 * Called on the monitor thread. Records each arriving container in owcs and schedules
	 * devicesListChanged on the Swing event thread.
	 */
	public void deviceArrival(DeviceMonitorEvent devt) {
		int i = 0;

		for (i = 0; i < devt.getDeviceCount(); i++) {
			System.out.println("Dispositivo " + devt.getContainerAt(i) + " conectado");
			owcs.add(devt.getContainerAt(i));
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				devicesListChanged();
			}
		});
	}

	/**
	 * Removes departing containers from owcs and, in the same way, refreshes the probe list on the
	 * Swing event thread.
	 */
	public void deviceDeparture(DeviceMonitorEvent devt) {
		int i = 0;

		for (i = 0; i < devt.getDeviceCount(); i++) {
			System.out.println("Dispositivo " + devt.getContainerAt(i) + " desconectado");
			owcs.remove(devt.getContainerAt(i));
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				devicesListChanged();
			}
		});
	}

	/**
	 * Logs the error and stops the monitor.
	 */
	public void networkException(DeviceMonitorException e) {
		logger.error(e);
		deviceMonitor.killMonitor();
	}

}
