/*
 * Contract for 1-Wire devices that report their properties as a map of string names to string
 * values.
 */
package com.lannovo.thermologger.onewire;

import com.dalsemi.onewire.OneWireException;
import com.lannovo.thermologger.core.exception.DatabaseException;

import java.util.Map;

public interface OneWireDevice {
	
	 public Map<String, String> readProperties() throws OneWireException, DatabaseException;
}
