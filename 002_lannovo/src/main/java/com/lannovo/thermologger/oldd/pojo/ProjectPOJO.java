/*
 * Holds the project fields of the older serialized format as read-only properties, set when an
 * object of that format is deserialized. It has no setters, so values reach these fields only from
 * the stream or from subclasses. Time scale, temperature units and report probe format are kept as
 * plain int codes.
 */
package com.lannovo.thermologger.oldd.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * Project fields of the older serialized beans, read back when a file of that format is imported.
 */
public abstract class ProjectPOJO implements Serializable {

	protected String title, reference, author, company, autoclave, format, observations;
	protected Date date;
	protected int timeScale, tempUnits;
	protected float refTemp, zetaCoef;
	protected boolean reportIncludeComments;
	protected int reportProbeFormat;

	public String getTitle() {
		return title;
	}

	public String getReference() {
		return reference;
	}

	public String getAuthor() {
		return author;
	}

	public String getCompany() {
		return company;
	}

	public String getAutoclave() {
		return autoclave;
	}

	public String getFormat() {
		return format;
	}

	public String getObservations() {
		return observations;
	}

	public Date getDate() {
		return date;
	}

	public int getTimeScale() {
		return timeScale;
	}

	public int getTempUnits() {
		return tempUnits;
	}

	public float getRefTemp() {
		return refTemp;
	}

	public float getZetaCoef() {
		return zetaCoef;
	}

	public boolean isReportIncludeComments() {
		return reportIncludeComments;
	}

	public int getReportProbeFormat() {
		return reportProbeFormat;
	}
}
