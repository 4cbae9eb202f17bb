/*
 * Checks the F0 values ProjectDataManager computes on a project's readings. Building the manager
 * fills each reading's F0, and a reading added later continues from the probe's last value. The
 * expectations use a lethal rate of 0.1 at 111.1 and 1 at 121.1, summed by trapezoids with a step
 * of one.
 */
package com.lannovo.thermologger;

import static org.junit.Assert.assertEquals;

import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ProjectDataManagerTest {

    /**
     * Traced through the three readings: the first gives 0, the second 0 + (0.1 + 1) / 2 = 0.55,
     * and the third 0.55 + (1 + 1) / 2 = 1.55.
     */
    @Test
    public void f0IsTheTrapezoidalSumOfTheLethalRate() {
        Project project = Fixture.project("F0");
        ProjectProbe probe = Fixture.probe(project, "5F00000012345621", 111.1, 121.1, 121.1);

        new ProjectDataManager(project);

        List<Measurement> readings = probe.getMeasurements();
        assertEquals(0.0, readings.get(0).getF0value(), 1e-9);
        assertEquals((0.1 + 1) / 2, readings.get(1).getF0value(), 1e-6);
        assertEquals((0.1 + 1) / 2 + 1, readings.get(2).getF0value(), 1e-6);
    }

    @Test
    public void aLaterReadingContinuesFromTheProbesPreviousF0() {
        Project project = Fixture.project("F0");
        ProjectProbe probe = Fixture.probe(project, "7A00000012345630", 121.1, 121.1);
        ProjectDataManager dm = new ProjectDataManager(project);

        // The reading is built on a separate project and then reattached to the stored probe. Its
        // expected 2.0 is the probe's last F0 of 1 plus (1 + 1) / 2.
        Measurement next = Fixture.probe(Fixture.project("on line"), "7A00000012345630", 0, 0, 121.1).getMeasurements().get(2);
        next.setProjectProbe(probe);
        dm.addInternalMeasures(Collections.singletonList(next));
        assertEquals(2.0, next.getF0value(), 1e-6);
    }
}
