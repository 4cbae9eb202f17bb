/*
 * Persists one mission of a probe within a project as a JPA entity: which project probe it belongs
 * to, when it was set to start, when it was read and how many samples came back. Ids come from the
 * probelog_seq sequence. The owning project probe is loaded together with each log.
 */
package com.lannovo.thermologger.data.persistence;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;

/**
 * One mission of a project probe: when it was programmed to start, when it was read and how
 * many samples were read.
 */
@Entity
public class ProbeLog implements SinglePK, Serializable {

    private static final long serialVersionUID = -1785512906387366421L;

    private Integer id;

    private ProjectProbe projectProbe;

    private Date startDate;

    private Date readDate;

    /**
     * A primitive int, so a log whose count was never set holds 0 rather than null.
     */
    private int samplesRead;

    /**
     * An allocation size of 1 takes each new id straight from the sequence, one value per insert,
     * so ids are not reserved in blocks.
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "probelog_seq")
    @SequenceGenerator(name = "probelog_seq", sequenceName = "probelog_seq", allocationSize = 1)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Eager fetching loads the project probe whenever a log is loaded, so it can still be read
     * after the persistence context has closed.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    public ProjectProbe getProjectProbe() {
        return projectProbe;
    }

    public void setProjectProbe(ProjectProbe projectProbe) {
        this.projectProbe = projectProbe;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getReadDate() {
        return readDate;
    }

    public void setReadDate(Date readDate) {
        this.readDate = readDate;
    }

    public int getSamplesRead() {
        return samplesRead;
    }

    public void setSamplesRead(int samplesRead) {
        this.samplesRead = samplesRead;
    }
}
