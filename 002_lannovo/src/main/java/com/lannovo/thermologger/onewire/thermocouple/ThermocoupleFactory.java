package com.lannovo.thermologger.onewire.thermocouple;

import com.dalsemi.onewire.container.OneWireContainer;
import com.dalsemi.onewire.container.OneWireContainer30;

public class ThermocoupleFactory {

	/**
	 * A DS2760 (family 30) gets a Thermocouple; any other container, including null, yields null.
	 */
	public static Thermocouple create(OneWireContainer owc) {
		return owc instanceof OneWireContainer30 ? new Thermocouple((OneWireContainer30) owc) : null;
	}
}
