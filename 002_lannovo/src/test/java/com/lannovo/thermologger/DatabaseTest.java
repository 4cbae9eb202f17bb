package com.lannovo.thermologger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Project;

import java.util.Date;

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

        assertEquals(1, db.searchProjects("autoclave 3", "ref", new Date(0), new Date()).size());
        assertEquals(0, db.searchProjects("autoclave 3", null, new Date(), null).size());
        assertTrue(db.checkDuplicatedProjects(project.getTitle(), project.getReference(), project.getDate(),
                project.getAuthor(), null));
        assertFalse(db.checkDuplicatedProjects(project.getTitle(), project.getReference(), project.getDate(),
                project.getAuthor(), project.getId()));

        db.remove(project);

        assertEquals(0, db.searchProjects(null, null, null, null).size());
        assertEquals(0L, db.getSingleResult("select count(m) from " + Measurement.class.getName() + " m"));
    }
}
