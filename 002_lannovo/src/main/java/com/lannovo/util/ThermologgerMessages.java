/*
 * Gives static access to message text by passing every lookup to one shared
 * DefaultMessagesResource, built with the name "thermologger" when the class loads.
 */
package com.lannovo.util;

import com.lannovo.xml2swing.util.DefaultMessagesResource;

import java.util.ResourceBundle;

public class ThermologgerMessages {
	private static DefaultMessagesResource defaultMessagesResource = new DefaultMessagesResource("thermologger");

	static public ResourceBundle getBundle(String bundleName) {
		return defaultMessagesResource.getBundle(bundleName);
	}
	
	static public String get(String key) {
		return defaultMessagesResource.getValue(key);
	}
	
	/**
	 * Passes the bundle name along with the key.
	 */
	static public String get(String bundleName, String key) {
		return defaultMessagesResource.getValue(bundleName, key);
	}
}
