/*
 * Loads and caches icons in three static maps: by name, by resource URL and by class. XML icon
 * elements and property maps go through the private get(name, url), which reuses an icon already
 * loaded from the same URL and registers it under the name; later lookups by name return it. Class
 * icons map class names to names already cached, so icon maps must be added before class maps.
 */
package com.lannovo.xml2swing.components;

import com.lannovo.xml2java.util.ResourceManager;

import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class IconFactory extends AbstractObjectCreationFactory {

	private static final Logger logger = Logger.getLogger(IconFactory.class);

	private static Map<String, Icon> nameCache = new HashMap<String, Icon>();
	private static Map<String, Icon> urlCache = new HashMap<String, Icon>();
	private static Map<Class<?>, Icon> classCache = new HashMap<Class<?>, Icon>();

	public static Icon get(Object name) {
		return nameCache.containsKey(name) ? nameCache.get(name) : null;
	}
	
	/**
	 * Returns the icon previously cached under the name. A null name or icon is ignored and yields
	 * null.
	 */
	public static Icon put(String name, Icon icon) {
	    if (logger.isDebugEnabled()) logger.debug("caching icon: " + name);
		if (name != null && icon != null)
			return nameCache.put(name, icon);
		return null;
	}
	
	public static Map<String, Icon> getMap() {
		return nameCache;
	}

	/**
	 * A null url looks the name up. A blank url removes the name and returns null with a warning.
	 * Otherwise the icon is read from the resource and cached under the url, then under the name
	 * if one is given. Example: save=icons/a.png and open=icons/a.png yield one Icon instance
	 * cached under both names.
	 */
	private static Icon get(String name, String url) throws FileSystemException {
		Icon result = null;
		if (url == null) {
			result = get(name);
		} else if ("".equals(url.trim())) {
			nameCache.remove(name);
		} else {
			result = urlCache.get(url);
			if (result == null) {
				FileObject fileObject = ResourceManager.getResourceFile(url);
				result = new ImageIcon(Toolkit.getDefaultToolkit().getImage(fileObject.getURL()));
				if (url != null) {
					urlCache.put(url, result);
				}
			}
			if (name != null && result != null)
				put(name, result);
		}
		if (result == null)
			logger.warn("Icon not found: name=" + name + ", resource=" + url);
		return result;
	}
	
	public void setIcon(Icon icon) {
	    
	}

	@Override
	public Object createObject(Attributes atts) throws Exception {
		String url = atts.getValue("resource");
		String name = atts.getValue("name");
		return get(name, url);
	}

	public static Map<String, Icon> getNameCache() {
		return nameCache;
	}

	public static void addIcons(Properties properties) {
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			try {
				get((String) entry.getKey(), (String) entry.getValue());
			} catch (Exception e) {
				logger.error("Error adding icon " + entry.getKey() + "=" + entry.getValue() + "  " + e.getMessage());
			}
		}

	}

	public static void addIcons(String url) {	    
	    logger.info("Adding icon map " + url);
		// Any failure reading the map is logged, and icons already added from it stay cached.
		try {
			FileObject fileObject = ResourceManager.getResourceFile(url);
			Properties properties = new Properties();
			properties.load(fileObject.getContent().getInputStream());
			addIcons(properties);
		} catch (Exception ex) {
			logger.error("Error adding icon map " + url, ex);
		}
	}
	
	public static void addClassIcons(Properties properties) {
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			try {
				// get reads the name cache, so a name not yet loaded stores null for the class. An
				// unknown class name throws and is logged without stopping the loop.
				getClassCache().put(Class.forName((String) entry.getKey()), get((String) entry.getValue()));
			} catch (Exception e) {
				logger.error("Error adding class icon " + entry.getKey() + "=" + entry.getValue() + "  " + e.getMessage());
			}
		}

	}

	public static void addClassIcons(String url) {
        logger.info("Adding icon class map " + url);
		try {
			FileObject fileObject = ResourceManager.getResourceFile(url);
			Properties properties = new Properties();
			properties.load(fileObject.getContent().getInputStream());
			addClassIcons(properties);
		} catch (Exception ex) {
			logger.error("Error adding icon class map " + url, ex);
		}
	}

	public static Map<Class<?>, Icon> getClassCache() {
		return classCache;
	}

}
