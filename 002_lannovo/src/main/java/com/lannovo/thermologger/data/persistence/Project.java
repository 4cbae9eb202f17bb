/*
 * Stores a project as a JPA entity and marshals it to XML as a Project element. Its descriptive
 * fields come from ProjectPOJO, and it adds an id and the list of its probes. The id comes from
 * project_seq and is left out of the XML. The probes are written as projectProbe elements, and the
 * relationship is owned by the project field of each ProjectProbe.
 */
package com.lannovo.thermologger.data.persistence;

import com.lannovo.thermologger.data.pojo.ProjectPOJO;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A sterilisation test project and its probes.
 */
@Entity
@XmlRootElement(name = "Project")
public class Project extends ProjectPOJO implements SinglePK {

    private static final long serialVersionUID = -4211795049016425384L;

    @XmlTransient
    protected Integer id;

    @XmlTransient
    private List<ProjectProbe> probes;

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "project_seq")
    @SequenceGenerator(name = "project_seq", sequenceName = "project_seq", allocationSize = 1)
    @XmlTransient
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Every operation cascades, so removing a project removes its probes with their readings.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "project")
    @XmlElement(name = "projectProbe")
    public List<ProjectProbe> getProbes() {
        // Being lazy, the list is fetched on first access, which needs the project still attached
        // to its persistence context.
        return probes;
    }

    public void setProbes(List<ProjectProbe> probes) {
        this.probes = probes;
    }

    @Transient
    @XmlTransient
    public String getTemperatureSymbol() {
        // tempUnits is used directly as an index into the symbol table, so a value outside its
        // range throws ArrayIndexOutOfBoundsException.
        return AbstractPersistibleMeasurement.TEMP_UNITS_SYMBOL[tempUnits];
    }

    @Override
    public String toString() {
        // The title stands for the project wherever it is shown as text, and this returns null
        // when no title is set.
        return title;
    }
}
