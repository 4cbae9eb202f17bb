/*
 * Picks the Thermochron wrapper matching a container's concrete type, 21 or 41; any other type, or
 * null, returns null, so callers must check the result.
 */
package com.lannovo.thermologger.onewire.thermochron;

import com.dalsemi.onewire.container.OneWireContainer;
import com.dalsemi.onewire.container.OneWireContainer21;
import com.dalsemi.onewire.container.OneWireContainer41;

public class ThermochronFactory {
	
	public static Thermochron create(OneWireContainer owc) {
		Thermochron result = null;
		
		if (owc instanceof OneWireContainer21) {
			result = new Thermochron21((OneWireContainer21) owc);
		} else if (owc instanceof OneWireContainer41) {
			result = new Thermochron41((OneWireContainer41) owc);
		}
		
		return result;
	}
	

}
