package com.lannovo.xml2swing.util;

import java.util.ResourceBundle;

/**
 * Swing messages resource.
 */
public class SwingMessages {
	
	/**
	 * This resource messages.
	 */
	private static DefaultMessagesResource defaultMessagesResource = new DefaultMessagesResource("xml2swing");
	
	/**
	 * Returns a bundle given a name.
	 * @param bundleName
	 * @return
	 */
	public static ResourceBundle getBundle(final String bundleName) {
		// All lookups go to the "xml2swing" project's messages folder through one shared resource,
		// built with the default cached status when this class loads.
		return defaultMessagesResource.getBundle(bundleName);
	}
	
	
	/**
	 * Get a message value given a key.
	 * @param key
	 * @return
	 */
	public static String get(final String key) {
		// A missing key returns the key with "!" appended rather than throwing.
		return defaultMessagesResource.getValue(key);
	}
	
	/**
	 * Get a message value given a bundle and key.
	 * @param bundleName
	 * @param key
	 * @return
	 */
	public static String get(final String bundleName, final String key) {
		return defaultMessagesResource.getValue(bundleName, key);
	}

}
