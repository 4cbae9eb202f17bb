/*
 * Root element "Probes" that wraps a probe collection for XML export and import, stamped with the
 * running product version so a reader can compare it against its own.
 */
package com.lannovo.thermologger.data.jaxb;

import com.lannovo.thermologger.Thermologger;
import com.lannovo.thermologger.data.persistence.Probe;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Probes")
public class JaxbProbes {
	@XmlAttribute(name = "version")
	private String version = Thermologger.getInstance().getProductVersion();
	private Collection<Probe> probes;

	public void setProbes(Collection<Probe> probes) {
		this.probes = probes;
	}

	public String getVersion() {
		return version;
	}

	@XmlElementWrapper(name = "probes")
	@XmlElement(name = "probe")
	public Collection<Probe> getProbes() {
		return probes;
	}
}
