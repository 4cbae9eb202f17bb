package com.lannovo.thermologger.conversor;

import com.lannovo.thermologger.data.persistence.Probe;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Turns a serialized probe bean, of the current or the older format, into a Probe entity.
 */
public class ProbeSerializer {

	public static Probe getProbe(Object probeBean) throws Exception {
		Probe probe = new Probe();
		PropertyUtils.copyProperties(probe, probeBean);
		return probe;
	}
}
