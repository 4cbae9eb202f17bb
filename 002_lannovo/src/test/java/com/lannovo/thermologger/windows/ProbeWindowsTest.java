/*
 * Drives the probe windows and the probe and project import paths against a shared database. It
 * covers the probe manager's search with and without disabled probes, the probe form and trace
 * window, and export of probes into another database. It also covers import of projects written as
 * serialized beans, including duplicate handling. Dialog answers and chosen files are queued
 * through Fixture before the action that asks for them.
 */
package com.lannovo.thermologger.windows;

import static org.junit.Assert.assertEquals;

import com.lannovo.thermologger.AppPreferences;
import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.Fixture;
import com.lannovo.thermologger.data.jaxb.Marshal;
import com.lannovo.thermologger.data.jaxb.Unmarshal;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.ProbeLog;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.thermologger.data.serialization.BeanSerializer;
import com.lannovo.thermologger.data.serialization.MeasurementBean;
import com.lannovo.thermologger.data.serialization.ProbeBean;
import com.lannovo.thermologger.data.serialization.ProjectBean;
import com.lannovo.thermologger.data.serialization.ProjectProbeBean;
import com.lannovo.xml2swing.components.TextField;
import com.lannovo.xml2swing.components.button.CheckBox;
import com.lannovo.xml2swing.components.table.TablePanel;
import com.lannovo.xml2swing.components.window.InternalFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProbeWindowsTest {

    private static Database db;

    @BeforeClass
    public static void start() throws Exception {
        db = Fixture.startDatabase();
    }

    /**
     * Stores a probe with the given address and name. A null disabledReason leaves it enabled,
     * while Probe.DISABLED_REASON_LOST marks it disabled.
     */
    private static Probe probe(String address, String name, Integer disabledReason) {
        Probe probe = new Probe();
        probe.setOneWireIdentifier(address);
        probe.setName(name);
        probe.setDisabledReason(disabledReason);
        db.persist(probe);
        return probe;
    }

    @Test
    public void managerListsTheProbesByNameAndShowsTheDisabledOnDemand() throws Exception {
        // Searching for autoclave matches both Autoclave names regardless of case, but only the
        // first is enabled; Oven never matches.
        probe("1100000000000021", "Autoclave left", null);
        probe("1200000000000041", "Autoclave right", Probe.DISABLED_REASON_LOST);
        probe("1300000000000030", "Oven", null);
        InternalFrame manager = Fixture.open("thermologger/probes.xml", null);
        TablePanel found = Fixture.var(manager, "found");

        Fixture.edt(() -> {
            ((TextField) Fixture.var(manager, "name")).setValue("autoclave");
            manager.getCore().handle("search");
        });
        // Only Autoclave left is listed while disabled probes are hidden.
        assertEquals(1, found.getData().size());
        Fixture.edt(() -> {
            ((CheckBox) Fixture.var(manager, "showDisabled")).setValue(true);
            manager.getCore().handle("search");
        });
        // Showing disabled probes adds Autoclave right, making two.
        assertEquals(2, found.getData().size());
    }

    @Test
    public void probeIsEditedAndItsTraceListed() throws Exception {
        // The probe is linked to a project and a log through the database helpers, so the trace
        // window has a mission to list.
        Probe probe = probe("2100000000000021", "Before", null);
        Project project = Fixture.project("Traced");
        db.persist(project);
        ProjectProbe projectProbe = new ProjectProbe(probe);
        db.addProjectProbe(project, projectProbe);
        ProbeLog log = new ProbeLog();
        log.setProjectProbe(projectProbe);
        log.setStartDate(new Date());
        db.addProbeLog(projectProbe, log);

        InternalFrame form = Fixture.open("thermologger/probe_form.xml", probe);
        Fixture.edt(() -> {
            ((TextField) Fixture.var(form, "name")).setValue("After");
            form.getCore().handle("save");
        });
        // The name is read back from the database by id, so this fails unless the form's save
        // reached storage.
        assertEquals("After", db.find(Probe.class, probe.getId()).getName());

        InternalFrame trace = Fixture.open("thermologger/trace.xml", probe);
        // The first column of the first mission row holds the project's title.
        assertEquals("Traced", ((Object[]) ((TablePanel) Fixture.var(trace, "missions")).getData().get(0))[0]);
    }

    @Test
    public void probesExportedAreImportedIntoAnotherDatabase() throws Exception {
        Probe probe = probe("3100000000000041", "Exported", null);
        File file = new File(Fixture.dataDir, "probes.dev");
        Fixture.choose(file);
        // Writes the probe to the chosen probes.dev file.
        Marshal.probeMarshaller(Arrays.asList(probe));

        // The database is stopped and restarted in a folder named other under the data folder, so
        // the import below goes into a different database folder.
        db.stop();
        AppPreferences.setDBaseDir(new File(Fixture.dataDir, "other"));
        db.start(false, true, false);
        Fixture.choose(file);
        Unmarshal.unmarshalProbes();

        // The probe is looked up by address in the restarted database and must keep its name.
        assertEquals("Exported", db.getProbeByOneWireIdentifier("3100000000000041").getName());
    }

    @Test
    public void projectOfTheSerializedBeanFormatIsImported() throws Exception {
        // Builds the bean graph by hand: one reading, a probe, a project probe with that reading
        // and an empty correction list, and a project holding it. The graph is then written to
        // old.prj with Java serialization.
        MeasurementBean reading = new MeasurementBean();
        reading.setDate(new Date(1_700_000_000_000L));
        reading.setTempValue(121.5);
        ProbeBean probe = new ProbeBean();
        probe.setOneWireIdentifier("4100000000000021");
        probe.setName("Old probe");
        ProjectProbeBean projectProbe = new ProjectProbeBean();
        projectProbe.setName("Old probe");
        projectProbe.setProbeBean(probe);
        projectProbe.setMeasurementBeans(new ArrayList<MeasurementBean>(Arrays.asList(reading)));
        projectProbe.setCorrectionBeans(new ArrayList<MeasurementBean>());
        ProjectBean project = new ProjectBean();
        project.setTitle("Old format");
        project.setReference("R-1");
        project.setAuthor("Luis");
        project.setDate(new Date(1_700_000_000_000L));
        project.setProjectProbeBeans(new ArrayList<ProjectProbeBean>(Arrays.asList(projectProbe)));
        File file = new File(Fixture.dataDir, "old.prj");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(project);
        }

        // One OK answer is queued for the dialog the import shows.
        Fixture.answer(JOptionPane.OK_OPTION);
        BeanSerializer.getInstance().importProjects(file);

        Project imported = (Project) db.getSingleResult("select p from Project p where p.title = :title",
                java.util.Collections.<String, Object>singletonMap("title", "Old format"));
        // The imported project keeps the probe's name and its single reading's temperature from
        // the beans.
        assertEquals("Old probe", imported.getProbes().get(0).getProbe().getName());
        assertEquals(121.5, imported.getProbes().get(0).getMeasurements().get(0).getTempValue(), 0);
    }

    @Test
    public void cancellingALaterDuplicateOfAnImportKeepsTheProjectChosenForOverwrite() throws Exception {
        File file = new File(Fixture.dataDir, "duplicates.prj");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // Each title is first stored as a project and then written as a bean with the same
            // title, so both imports meet a duplicate.
            for (String title : new String[] { "Dup one", "Dup two" }) {
                db.persist(Fixture.project(title));
                ProjectBean project = new ProjectBean();
                project.setTitle(title);
                project.setReference("REF-1");
                project.setAuthor("Ana");
                project.setDate(new Date(1_700_000_000_000L));
                project.setProjectProbeBeans(new ArrayList<ProjectProbeBean>());
                out.writeObject(project);
            }
        }
        // overwrite the first; not the second, whose new title is cancelled: the import stops
        Fixture.answer(JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, JOptionPane.CANCEL_OPTION, JOptionPane.OK_OPTION);
        BeanSerializer.getInstance().importProjects(file);

        // Exactly one Dup one remains after the import, so overwriting replaced the stored project
        // instead of adding a second.
        assertEquals(1L, db.getSingleResult("select count(p) from Project p where p.title = :title",
                java.util.Collections.<String, Object>singletonMap("title", "Dup one")));
    }
}
