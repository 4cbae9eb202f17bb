/*
 * Tests calibration, the printed report and the Excel export of a stored project. The project has
 * two probes, each read at one-minute intervals, on an embedded database set up once for the
 * class. graph stores the project and links a ProjectDataManager and a TemperatureGraph to each
 * other, and each test works through them.
 */
package com.lannovo.thermologger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannovo.thermologger.components.TemperatureGraph;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.thermologger.report.ThermologgerRDG;
import com.lannovo.util.reporter.ExcelReportCreator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

public class CalibrationReportTest {

    private static Database db;

    @BeforeClass
    public static void start() throws Exception {
        db = Fixture.startDatabase();
    }

    /** A stored project with two probes, one a minute, and its graph. */
    private static TemperatureGraph graph(String title) throws Exception {
        Project project = Fixture.project(title);
        // Probe 5621 reads 100, 110 and 121, and probe 5641 reads 101, 111 and 122, at the project
        // date plus 0, 1 and 2 minutes. Each probe is stored before the project that refers to it.
        db.persist(Fixture.probe(project, "5F00000012345621", 100, 110, 121).getProbe());
        db.persist(Fixture.probe(project, "6E00000012345641", 101, 111, 122).getProbe());
        db.persist(project);
        ProjectDataManager dm = new ProjectDataManager(project);
        TemperatureGraph graph = new TemperatureGraph();
        // The manager and graph refer to each other, and both links are set before either is used.
        dm.setTemperatureGraph(graph);
        graph.setDataManager(dm);
        return graph;
    }

    @Test
    public void correctionsAtTheCursorCalibrateTheProbe() throws Exception {
        TemperatureGraph graph = graph("Calibrated");
        ProjectDataManager dm = graph.getDataManager();
        ProjectProbe probe = dm.getProject().getProbes().get(0);
        long first = dm.getInitialMeasurementDate().getTime();

        // the cursor on the second and third readings: their real temperatures are 111 and 123
        graph.getPlot().setDomainCrosshairValue(first + 60000 + 20000);
        // Each correction pairs the probe, at the cursor's time, with its real temperature. Here
        // 111 is set against a reading of 110.
        dm.addCorrections(Arrays.asList(probe), graph.getAbsoluteCursorTime(), 111);
        graph.getPlot().setDomainCrosshairValue(first + 2 * 60000);
        dm.addCorrections(Arrays.asList(probe), graph.getAbsoluteCursorTime(), 123);
        probe.computeCalibration();
        // The calibration is performed with a date one day ahead, 86400000 ms after now.
        probe.performCalibration(new Date(System.currentTimeMillis() + 86400000L));

        // errors of -1 at 110 and -2 at 121: slope -1/11, offset 10 - 1 = 9
        assertEquals(-1 / 11.0, probe.getProbe().getCalibrationSlope(), 1e-9);
        assertEquals(9, probe.getProbe().getCalibrationOffset(), 1e-9);
        // The calibrated value subtracts the fitted error. At 110, -1/11 × 110 + 9 = -1, so 110 -
        // (-1) = 111. At 121, -11 + 9 = -2, giving 123.
        assertEquals(111, probe.getProbe().getCalibratedTemperature(110), 1e-9);
        assertEquals(123, probe.getProbe().getCalibratedTemperature(121), 1e-9);
    }

    @Test
    public void reportHasARowPerReadingAndMagnitude() throws Exception {
        TemperatureGraph graph = graph("Reported");

        // This source is only counted. The report fills from a second source of its own, so
        // counting does not use up the report's rows.
        ReportTempDataSource source = new ReportTempDataSource(graph);
        JasperPrint print = JasperFillManager.fillReport(
                getClass().getResourceAsStream("/thermologger/reports/thermologger_estable.jasper"),
                new HashMap<String, Object>(), new ReportTempDataSource(graph));

        int rows = 0;
        while (source.next()) {
            rows++;
        }
        // Two probes times three readings times two magnitudes gives 12 rows.
        assertEquals(2 * 3 * 2, rows);
        assertTrue(print.getPages().size() >= 1);
    }

    @Test
    public void excelSheetHoldsTheTimeAndEachProbesReadings() throws Exception {
        TemperatureGraph graph = graph("Exported");
        ThermologgerRDG data = new ThermologgerRDG();
        data.setDataManager(graph.getDataManager());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExcelReportCreator().create(data, out);

        // Reads the export back from its bytes to check cells by position.
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        // The first probe's name sits in row 0 over its first column, built from the last four
        // characters of its address.
        assertEquals("probe 5621", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("Time", sheet.getRow(1).getCell(0).getStringCellValue());
        // The first data row shows the first reading's time in the options' date format followed
        // by hours and minutes.
        assertEquals(new java.text.SimpleDateFormat(db.getOptions().getDateFormat() + " HH:mm")
                .format(graph.getDataManager().getInitialMeasurementDate()), sheet.getRow(2).getCell(0).getStringCellValue());
        // Row 3 is the second minute, and column 1 holds the first probe's temperature, 110. In
        // row 4, the third minute, column 3 is the second probe's temperature, 122, and column 4
        // its F0.
        assertEquals(110, sheet.getRow(3).getCell(1).getNumericCellValue(), 0);
        assertEquals(122, sheet.getRow(4).getCell(3).getNumericCellValue(), 0);
        Measurement last = graph.getDataManager().getProject().getProbes().get(1).getMeasurements().get(2);
        assertEquals(last.getF0value(), sheet.getRow(4).getCell(4).getNumericCellValue(), 1e-9);
    }
}
