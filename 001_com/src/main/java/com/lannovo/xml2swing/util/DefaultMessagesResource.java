package com.lannovo.xml2swing.util;

import com.lannovo.xml2java.util.ResourceManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Provides access to a default messages resource for messages.
 */
public class DefaultMessagesResource {
	
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(DefaultMessagesResource.class);
	
	/**
	 * Indicates if the messages resources are opened as cached or not.
	 */
	private static boolean defaultCached = false;
	
	/**
	 * Indicates if the messages resources are opened as cached or not.
	 */
	private boolean cached;
	
	/**
	 * Resources bundles in each language.
	 */
	private Map<String, ResourceBundle> cache;
	
	/**
	 * Application with all the messages
	 */
	private String project;
	
	/**
	 * Construct a resource with the given cached status.
	 */
	public DefaultMessagesResource(final String project, final boolean cached) {
		// Each instance keeps its own bundle cache, so two resources for the same project do not
		// share loaded bundles.
		this.cached = cached;
		this.project = project;
		this.cache = new HashMap<String, ResourceBundle>();
	}
	
	
	/**
	 * Construct a resource with the default cached status.
	 */
	public DefaultMessagesResource(final String project) {
		// Reads defaultCached at construction time; later calls to setDefaultCached do not change
		// instances already built.
		this(project, defaultCached);
	}
	
	/**
	 * Convert locale string to object Locale
	 */
	public static Locale string2Locale(String localeName) {
		Locale locale = null;
		if (localeName != null && !"".equals(localeName)) {
			// Splits on underscores: "es_ES" gives language es and country ES, a third part
			// becomes the variant. Empty parts are skipped, so "_ES" yields language ES. Four or
			// more parts, null or empty input return null.
			StringTokenizer st = new StringTokenizer(localeName, "_");
			try {
				switch (st.countTokens()) {
				case 1:
					locale = new Locale(st.nextToken(), "");
					break;
				case 2:
					locale = new Locale(st.nextToken(), st.nextToken());
					break;
				case 3:
					locale = new Locale(st.nextToken(), st.nextToken(), st.nextToken());
					break;
				}
			} catch (Exception ex) {
				logger.error("Excepción tokenizando: ", ex);
				locale = null;
			}
		}
		return locale;
	}
	
	
	/**
	 * Return Locale final para la sesión.
	 * 
	 * @return Locale
	 */
	public static Locale getDefault() {
		return Locale.getDefault();
	}
	
	
	/**
	 * Gets a resource bundle using the specified base name, the default locale
	 * and the caller's class loader.
	 * 
	 * @param bundleName the base name of the resource bundle, a fully qualified
	 *            class name
	 * @return a resource bundle for the given base name and the default locale
	 */
	public ResourceBundle getBundle(String bundleName) {
		return getBundle(bundleName, project);
	}
	
	
	/**
	 * Gets a resource bundle using the specified base name, the default locale
	 * and the caller's class loader.
	 * 
	 * @param bundleName the base name of the resource bundle, a fully qualified
	 *            class name
	 * @param project Project whose messages folder holds the bundle.
	 * @return a resource bundle for the given base name and the default locale
	 */
	protected ResourceBundle getBundle(final String bundleName, final String project) {
		// The key joins bundle and project, e.g. "messages:xml2swing". It holds no locale, so a
		// cached bundle keeps the locale it was loaded with.
		if (cached && cache.containsKey(bundleName + ":" + project)) {
			return cache.get(bundleName + ":" + project);
		} else {
			ResourceBundle resourceBundle = null;
			// A base path starting with "res:" switches to classpath lookup; any other base path
			// is read as a URL to files.
			if (!ResourceManager.getResourceBasePath().startsWith("res:")) { // File based resources
				FileInputStream fis = null;
				try {
					URL url;
					try {
						// Tries the locale-specific file first, e.g. messages_es_ES.properties,
						// then falls back to messages.properties.
						url = new URL(ResourceManager.getResourceBasePath() + "/" + project + "/messages/" + bundleName + "_"
								+ getDefault() + ".properties");
						// Only the path part of the URL is opened, so the base path must be a
						// file-style URL.
						fis = new FileInputStream(url.getFile());
						resourceBundle = new PropertyResourceBundle(fis);
					} catch (IOException e) {
						try {
							url = new URL(ResourceManager.getResourceBasePath() + "/" + project + "/messages/" + bundleName
									+ ".properties");
							fis = new FileInputStream(url.getFile());
							resourceBundle = new PropertyResourceBundle(fis);
						} catch (IOException e1) {
							// Passes to the outer catch, which logs it and leaves resourceBundle
							// null.
							throw e1;
						}
					} finally {
						if (fis != null) {
							fis.close();
						}
					}
				} catch (IOException e) {
					logger.error(e, e);
				}
			} else { // Classpath resources
				// Missing classpath bundles throw MissingResourceException from here; it is not
				// caught in this method.
				resourceBundle = ResourceBundle.getBundle(project + ".messages." + bundleName, DefaultMessagesResource.getDefault());
			}
			// A null bundle from a failed file load is cached too, so later calls return null
			// without reading the files again.
			if (cached) {
				cache.put(bundleName + ":" + project, resourceBundle);
			}
			return resourceBundle;
		}
	}
	
	
	
	/**
	 * Gets a resource bundle using the default base name, the default locale
	 * and the caller's class loader.
	 * 
	 * @return a resource bundle for the given base name and the default locale
	 */
	protected ResourceBundle getBundle() {
		return getBundle("messages");
	}
	
	/**
	 * Gets a message of a bundle by the key.
	 * 
	 * @param key String Message key.
	 * @return String Message.
	 */
	public String getValue(String key) {
		try {
			return getBundle().getString(key);
		} catch (Exception e) {
			logger.warn("missing key: " + key + "  " + e.getMessage());
			// A missing key or bundle returns the key with "!" appended, e.g. "error!", instead of
			// throwing.
			return key + "!";
		}
	}
	
	
	/**
	 * Gets a message of a bundle by the key.
	 * 
	 * @param bundleName the base name of the resource bundle, a fully qualified class name
	 * @param key String Message key.
	 * @return String Message.
	 */
	public String getValue(String bundleName, String key) {
		try {
			return getBundle(bundleName).getString(key);
		} catch (Exception e) {
			logger.warn("missing key: " + key + "  " + e.getMessage());
			return key + "!";
		}
	}
	
	
	public boolean isCached() {
		return cached;
	}
	public void setCached(boolean cached) {
		this.cached = cached;
	}
	public static boolean isDefaultCached() {
		return defaultCached;
	}
	public static void setDefaultCached(boolean defaultCached) {
		DefaultMessagesResource.defaultCached = defaultCached;
	}
	
}
