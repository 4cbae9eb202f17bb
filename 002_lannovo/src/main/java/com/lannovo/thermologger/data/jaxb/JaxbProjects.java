/*
 * Root element holding a single project for XML export and import, with the running product
 * version stamped as an attribute.
 */
package com.lannovo.thermologger.data.jaxb;

import com.lannovo.thermologger.Thermologger;
import com.lannovo.thermologger.data.persistence.Project;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class JaxbProjects {

	@XmlAttribute(name = "version")
	private String version = Thermologger.getInstance().getProductVersion();
	private Project project;

	public void setProject(Project project) {
		this.project = project;
	}

	public String getVersion() {
		return version;
	}

	@XmlElement(name = "project")
	public Project getProject() {
		return project;
	}
}
