/*
 * Loads the application settings once into a lazily created singleton whose constructor reads
 * `thermologger.properties` from the static base directory. If that file does not exist, it loads
 * the bundled classpath copy and writes it to the base directory, so later runs read the file on
 * disk. `setBaseDir` must be called before the first `getInstance`, since the file path is fixed
 * when the instance is built. Later changes to the base directory do not reload the settings.
 */
package com.lannovo.thermologger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class AppPreferences {

	private final static Logger logger = Logger.getLogger(AppPreferences.class);

	private List<String> adapterNames;

	private boolean launchServer;

	private boolean embeddedServer;

	public static AppPreferences instance = null;

	private static File baseDir;

	private static File dbaseDir;

	/**
	 * Uses `baseDir` as it stands; when it is null, `new File(null, name)` resolves the file name
	 * against the working directory.
	 */
	private AppPreferences() throws IOException {

		InputStream propertiesStream = null;
		File propertiesFile = null;
		boolean store = false;

		try {

			adapterNames = new ArrayList<String>();

			logger.info("Base Dir: " + AppPreferences.baseDir);

			propertiesFile = new File(AppPreferences.baseDir, "thermologger.properties");

			Properties properties = new Properties();
			if (propertiesFile.exists()) {
				propertiesStream = new FileInputStream(propertiesFile);
				properties.load(propertiesStream);
			} else {
				logger.warn("Properties file not found: " + propertiesFile + ", using resources properties file");
				propertiesStream = AppPreferences.class.getResourceAsStream("/thermologger.properties");
				properties.load(propertiesStream);
				// Marks that the defaults came from the classpath, so they are copied to
				// `propertiesFile` after parsing.
				store = true;
			}

			// Adapter Names
			String names = properties.getProperty("adapter.names");
			// Assumes `adapter.names` is present; "a, b" yields the entries "a" and "b" after
			// trimming.
			String[] splitedNames = names.split(",");
			for (String name : splitedNames) {
				this.adapterNames.add(name.trim());
			}

			// `Boolean.valueOf` gives true only for "true" in any letter case; a missing key or
			// "yes" gives false.
			this.launchServer = Boolean.valueOf(properties.getProperty("server.launch"));
			this.embeddedServer = Boolean.valueOf(properties.getProperty("server.embedded"));

			if (logger.isDebugEnabled()) {
				for (Object key : properties.keySet()) {
					logger.debug(key + " = " + properties.get(key));
				}
			}

			if (store) {
				try (FileOutputStream out = new FileOutputStream(propertiesFile)) {
					// Needs `Thermologger.getInstance()` to be usable for the header comment.
					properties.store(out, "File created by Thermologger SX " + Thermologger.getInstance().getProductVersion());
				}
			}

		} finally {
			// Closes whichever input stream was opened, the file or the resource, even if parsing
			// throws.
			if (propertiesStream != null) {
				propertiesStream.close();
			}
		}
	}

	public static AppPreferences getInstance() throws IOException {

		// The first call builds the instance, and every later call returns the same object without
		// rereading the file.
		if (instance == null) {
			instance = new AppPreferences();
		}

		return instance;
	}

	public List<String> getAdapterNames() {
		return adapterNames;
	}

	public boolean isLaunchServer() {
		return launchServer;
	}

	public void setLaunchServer(boolean launchServer) {
		this.launchServer = launchServer;
	}

	public boolean isEmbeddedServer() {
		return embeddedServer;
	}

	public void setEmbeddedServer(boolean embeddedServer) {
		this.embeddedServer = embeddedServer;
	}

	public static File getBaseDir() {
		return baseDir;
	}

	public static void setBaseDir(File baseDir) {
		AppPreferences.baseDir = baseDir;
	}

	public static File getDBaseDir() {
		return dbaseDir;
	}

	public static void setDBaseDir(File dbaseDir) {
		AppPreferences.dbaseDir = dbaseDir;
	}

}
