/*
 * Drives the project windows. The projects list goes through create, search, edit, a refused
 * duplicate and delete. The project window gets a probe added through the finder, with its
 * readings shown in list, table, header and graph. Elapsed time is checked in both the measurement
 * table and the graph. Work on components runs on the event thread through Fixture.edt, and each
 * step reads its results from the window variables afterwards.
 */
package com.lannovo.thermologger.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.Fixture;
import com.lannovo.thermologger.ProjectDataManager;
import com.lannovo.thermologger.components.MeasurementTable;
import com.lannovo.thermologger.components.TemperatureGraph;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.xml2swing.components.TextField;
import com.lannovo.xml2swing.components.table.TablePanel;
import com.lannovo.xml2swing.components.window.InternalFrame;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.jfree.chart.axis.DateAxis;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProjectWindowsTest {

    private static Database db;

    @BeforeClass
    public static void start() throws Exception {
        db = Fixture.startDatabase();
    }

    /**
     * Types the title into the search field, runs search and returns the rows of the results
     * table, each one an Object array.
     */
    private static List<?> search(InternalFrame projects, String title) throws Exception {
        Fixture.edt(() -> {
            ((TextField) Fixture.var(projects, "title")).setValue(title);
            projects.getCore().handle("search");
        });
        return ((TablePanel) Fixture.var(projects, "results")).getData();
    }

    /**
     * Opens a new project form from the projects window and saves it with the given title,
     * reference REF-1 and an author. The date is left as the form sets it.
     */
    private static void newProject(InternalFrame projects, String title) throws Exception {
        Fixture.edt(() -> projects.getCore().handle("new"));
        InternalFrame form = Fixture.frame("project_form");
        Fixture.edt(() -> {
            ((TextField) Fixture.var(form, "title")).setValue(title);
            ((TextField) Fixture.var(form, "reference")).setValue("REF-1");
            ((TextField) Fixture.var(form, "author")).setValue("Ana");
            form.getCore().handle("save");
        });
    }

    @Test
    public void projectIsCreatedFoundEditedAndDeleted() throws Exception {
        InternalFrame projects = Fixture.open("thermologger/projects.xml", null);
        newProject(projects, "Autoclave 3");
        // Lower-case autoclave finds Autoclave 3, so the search ignores case.
        assertEquals(1, search(projects, "autoclave").size());

        Fixture.edt(() -> ((TablePanel) Fixture.var(projects, "results")).select(0));
        Fixture.edt(() -> projects.getCore().handle("edit"));
        InternalFrame form = Fixture.frame("project_form");
        Fixture.edt(() -> {
            ((TextField) Fixture.var(form, "reference")).setValue("REF-9");
            form.getCore().handle("save");
        });
        Object[] row = (Object[]) search(projects, "autoclave").get(0);
        // Column 2 of a result row holds the reference. Column 0 holds the id used below with
        // db.find.
        assertEquals("REF-9", row[2]);

        // the same title, author and date again: the duplicate warning is answered no
        Project stored = db.find(Project.class, row[0]);
        Fixture.edt(() -> projects.getCore().handle("new"));
        InternalFrame second = Fixture.frame("project_form");
        Fixture.answer(JOptionPane.NO_OPTION);
        Fixture.edt(() -> {
            ((TextField) Fixture.var(second, "title")).setValue("Autoclave 3");
            ((TextField) Fixture.var(second, "reference")).setValue("REF-9");
            ((TextField) Fixture.var(second, "author")).setValue("Ana");
            ((com.lannovo.xml2swing.components.time.DateField) Fixture.var(second, "date")).setValue(stored.getDate());
            second.getCore().handle("save");
        });
        // Answering no to the duplicate warning leaves a single Autoclave 3.
        assertEquals(1, search(projects, "autoclave").size());

        Fixture.edt(() -> ((TablePanel) Fixture.var(projects, "results")).select(0));
        Fixture.answer(JOptionPane.YES_OPTION);
        Fixture.edt(() -> projects.getCore().handle("delete"));
        // After the delete is confirmed with yes, the search returns nothing.
        assertEquals(0, search(projects, "autoclave").size());
    }

    @Test
    public void openProjectShowsTheProbesAddedWithTheirReadings() throws Exception {
        Project project = Fixture.project("Opened");
        // The project's probe list is cleared after the probe is created, so the probe is stored
        // on its own and the project starts empty.
        Probe logger = Fixture.probe(project, "5F00000012345621").getProbe();
        project.getProbes().clear();
        db.persist(logger);
        db.persist(project);

        InternalFrame window = Fixture.open("thermologger/project.xml", project);
        ProjectDataManager dm = Fixture.var(window, "dm");
        InternalFrame finder = Fixture.open("thermologger/probe_finder.xml", dm);
        // The finder adds the first probe it found to the project held by dm.
        Fixture.edt(() -> {
            ((TablePanel) Fixture.var(finder, "found")).select(0);
            finder.getCore().handle("add");
        });
        // Readings at 20, 121 and 121 are built on a throwaway project and reattached to the added
        // project probe before addMeasurements.
        List<Measurement> readings = Fixture.probe(Fixture.project("readings"), "5F00000012345621", 20, 121, 121).getMeasurements();
        for (Measurement reading : readings) {
            reading.setProjectProbe(dm.getProject().getProbes().get(0));
        }
        Fixture.edt(() -> dm.addMeasurements(dm.getProject().getProbes().get(0), readings));
        Fixture.edt(() -> window.getCore().handle("refresh"));

        // The probes list shows exactly one probe.
        assertEquals(1, ((TablePanel) Fixture.var(window, "probes")).getData().size());
        // the colour chosen in the probes list is the probe's
        Fixture.edt(() -> Fixture.find(window, javax.swing.JTable.class, t -> t.getColumnCount() == 4)
                .setValueAt(java.awt.Color.BLUE, 0, 1));
        // Setting a colour in the four-column probes table stores it on the ProjectProbe.
        assertEquals(java.awt.Color.BLUE, dm.getProject().getProbes().get(0).getColor());
        JTableHeader header = Fixture.find(window, JTableHeader.class, h -> h.getColumnModel().getColumnCount() == 3);
        // a row of probe names above the column titles
        assertEquals(2 * new JTableHeader(header.getColumnModel()).getPreferredSize().height,
                header.getPreferredSize().height);
        // The table has three rows, one per added reading.
        assertEquals(3, header.getTable().getRowCount());
        assertNotNull(((TemperatureGraph) Fixture.var(window, "graph")).getChart());
    }

    @Test
    public void elapsedTimeIsCountedFromTheFirstReading() throws Exception {
        Project project = Fixture.project("Elapsed");
        // The test sets time scale 0 and expects elapsed times in both views below.
        project.setTimeScale(0);
        Measurement later = Fixture.probe(project, "5F00000012345621", 20, 121).getMeasurements().get(1);
        // Moved 90 minutes after the project date. With the first reading at that date, the
        // elapsed 90 minutes show as +1:30.
        later.setTime(project.getDate().getTime() + 90 * 60000L);
        MeasurementTable table = new MeasurementTable();
        table.setDataManager(new ProjectDataManager(project));
        TemperatureGraph graph = new TemperatureGraph();
        // The graph shares the table's data manager, so both format the same readings.
        graph.setDataManager(table.getDataManager());

        JTable cells = Fixture.find(table, JTable.class, t -> true);
        // Row 1 is the later reading, rendered through the table's own renderer.
        JLabel shown = (JLabel) cells.getCellRenderer(1, 0).getTableCellRendererComponent(cells, cells.getValueAt(1, 0), false, false, 1, 0);
        assertEquals("+1:30", shown.getText());
        // the graph's time axis, whatever the time zone
        assertEquals("+1:30", ((DateAxis) graph.getPlot().getDomainAxis()).getDateFormatOverride().format(later.getDate()));
    }
}
