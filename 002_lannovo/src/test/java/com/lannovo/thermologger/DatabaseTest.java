/*
 * Tests the Database on an embedded instance started once for the class. It covers storing,
 * searching and duplicate checks for projects, cascading removal, continued use after failed
 * writes, removing a probe through ProjectDataManager, and how entities compare in hash sets. Each
 * test that stores a project removes it again, because later checks count every stored project.
 */
package com.lannovo.thermologger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseTest {

    private static Database db;

    @BeforeClass
    public static void start() throws Exception {
        db = Fixture.startDatabase();
    }

    @Test
    public void projectIsStoredSearchedWarnedAsDuplicateAndRemovedWithItsProbes() throws Exception {
        Project project = Fixture.project("Autoclave 3 validation");
        db.persist(Fixture.probe(project, "5F00000012345621", 100, 121).getProbe());
        db.persist(Fixture.probe(project, "6E00000012345641", 101, 122).getProbe());
        db.persist(project);

        // The lowercase title and reference fragments still find "Autoclave 3 validation" with
        // reference REF-1. The range from the epoch to now contains the project's fixed date.
        assertEquals(1, db.searchProjects("autoclave 3", "ref", new Date(0), new Date()).size());
        // A range starting now leaves out the project, whose date lies in the past.
        assertEquals(0, db.searchProjects("autoclave 3", null, new Date(), null).size());
        // With no id to exclude, the project matches itself as a duplicate. Passing its own id
        // excludes it, so nothing else matches.
        assertTrue(db.checkDuplicatedProjects(project.getTitle(), project.getReference(), project.getDate(),
                project.getAuthor(), null));
        assertFalse(db.checkDuplicatedProjects(project.getTitle(), project.getReference(), project.getDate(),
                project.getAuthor(), project.getId()));

        db.remove(project);

        assertEquals(0, db.searchProjects(null, null, null, null).size());
        // Counting measurements directly confirms that removing the project reached its probes'
        // readings.
        assertEquals(0L, db.getSingleResult("select count(m) from " + Measurement.class.getName() + " m"));
    }

    @Test
    public void aFailedStoreLeavesTheNextOneWorking() throws Exception {
        // a probe with an id of its own is not new: it cannot be stored as new
        Probe detached = new Probe();
        detached.setId(4711);
        try {
            db.persist(detached);
            fail("a probe with an id was stored as new");
        } catch (RuntimeException e) {
            // expected
        }
        Probe probe = new Probe();
        probe.setOneWireIdentifier("5F00000012345698");
        // A new probe must still store after the failed persist, showing the failure did not leave
        // the database unusable.
        db.persist(probe);
        // Storing assigns the id from the sequence.
        assertTrue(probe.getId() != null);

        // a probe that a project holds cannot be deleted alone
        Project project = Fixture.project("Holds its probe");
        ProjectProbe held = Fixture.probe(project, "5F00000012345697", 100);
        db.persist(held.getProbe());
        db.persist(project);
        try {
            // The probe's id is bound by name. The delete has to fail while the project still
            // holds the probe.
            db.executeUpdate("delete from Probe p where p.id = :id",
                    java.util.Collections.<String, Object>singletonMap("id", held.getProbe().getId()));
            fail("a held probe was deleted");
        } catch (RuntimeException e) {
            // expected
        }
        // Removing the project must still succeed after the refused delete and leave no projects.
        db.remove(project);
        assertEquals(0, db.searchProjects(null, null, null, null).size());
    }

    @Test
    public void removedProbeTakesItsReadingsOutOfTheProjectsData() throws Exception {
        Project project = Fixture.project("Two probes");
        ProjectProbe kept = Fixture.probe(project, "5F00000012345631", 100, 121);
        ProjectProbe removed = Fixture.probe(project, "6E00000012345641", 101, 122, 123);
        db.persist(kept.getProbe());
        db.persist(removed.getProbe());
        db.persist(project);
        ProjectDataManager dm = new ProjectDataManager(project);

        // Removing the probe that has three readings must leave only the kept probe's two readings
        // in the manager's data.
        dm.removeProjectProbe(removed);

        // The copy compares as a plain list, element by element and in order.
        assertEquals(new java.util.ArrayList<Measurement>(kept.getMeasurements()), dm.getMeasurements());
        db.remove(project);
    }

    @Test
    public void equalEntitiesHashAlike() {
        Probe stored = new Probe();
        stored.setId(7);
        Probe copy = new Probe();
        copy.setId(7);
        // Two probes with the same id count as one set element, so equality and hash code follow
        // the id.
        assertEquals(1, new HashSet<Probe>(Arrays.asList(stored, copy)).size());

        Project project = Fixture.project("Hash");
        Measurement reading = Fixture.probe(project, "5F00000012345641", 100).getMeasurements().get(0);
        Measurement again = new Measurement();
        again.setProjectProbe(reading.getProjectProbe());
        again.setTime(reading.getDate().getTime());
        // A measurement with the same project probe and time equals the stored one even though its
        // temperature was never set.
        assertEquals(1, new HashSet<Measurement>(Arrays.asList(reading, again)).size());
    }
}
