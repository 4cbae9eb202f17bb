/*
 * Exercises OneWireManager against a bus described by key=value lines given to Fixture.bus. It
 * covers device detection and the background monitor, programming and reading logging missions,
 * on-line thermocouple reading, and the refusal to program in demo mode. All tests share one
 * database and one manager instance. Each test starts in demo mode and calls licensed when it
 * needs the adapter.
 */
package com.lannovo.thermologger.onewire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalsemi.onewire.OneWireAccessProvider;
import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.Fixture;
import com.lannovo.thermologger.ProjectDataManager;
import com.lannovo.thermologger.components.ThermologgerDesktop;
import com.lannovo.thermologger.core.exception.ModeDemoUnsupportedOperationException;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.ProbeLog;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.thermologger.onewire.thermochron.ProgrammingData;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2swing.components.window.InternalFrame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class OneWireManagerTest {

    /**
     * Bus settings shared by every test: a clock speed, logged temperatures for two devices, and
     * voltage and cold junction for a third. A fourth device has temperatures here but appears on
     * the bus only when it is added to the device list.
     */
    private static final String[] BUS = { "clock.speed=600", "5F00000012345621.temperatures=20,80,121,121,60",
            "6E00000012345641.temperatures=20,100,121,121,60", "7A00000012345630.voltage=0.004096",
            "7A00000012345630.coldjunction=25", "8B00000012345621.temperatures=20" };

    /**
     * Rebuilds the bus from BUS plus a device list of three fixed addresses followed by devices,
     * which must be empty or start with a comma. Calling bus("") restores the three-device bus.
     */
    private static void bus(String devices) throws Exception {
        List<String> lines = new ArrayList<String>(java.util.Arrays.asList(BUS));
        lines.add("devices=5F00000012345621,6E00000012345641,7A00000012345630" + devices);
        Fixture.bus(lines.toArray(new String[0]));
    }

    private static Database db;

    private static OneWireManager manager;

    @BeforeClass
    public static void start() throws Exception {
        db = Fixture.startDatabase();
        bus("");
        try {
            // If the first call throws, it is made once more and that result is used. A second
            // failure fails the class setup.
            manager = OneWireManager.getInstance();
        } catch (Exception noLicence) {
            manager = OneWireManager.getInstance();
        }
    }

    /** Begins behind the licence check: the adapter already locked by a licensed session. */
    private static void licensed() throws Exception {
        // Fills the private static adapterName and adapterPort fields by reflection and takes the
        // adapter from the default provider. Demo mode is left only after that, so the manager
        // works against the configured bus.
        for (String[] value : new String[][] { { "adapterName", "DS9490" }, { "adapterPort", "USB1" } }) {
            Field field = OneWireManager.class.getDeclaredField(value[0]);
            field.setAccessible(true);
            field.set(null, value[1]);
        }
        OneWireManager.adapter = OneWireAccessProvider.getDefaultAdapter();
        manager.setDemoMode(false);
    }

    /**
     * Demo mode is switched back on before every test, so a test that called licensed leaves no
     * licensed state for the next one.
     */
    @Before
    public void demo() {
        manager.setDemoMode(true);
    }

    /**
     * Persists one probe per address, named by that address, and a project holding them in the
     * given order. It returns the project wrapped in a ProjectDataManager.
     */
    private static ProjectDataManager project(String... addresses) {
        Project project = Fixture.project("Devices");
        for (String address : addresses) {
            Probe probe = new Probe();
            probe.setOneWireIdentifier(address);
            probe.setName(address);
            db.persist(probe);
            ProjectProbe projectProbe = new ProjectProbe(probe);
            projectProbe.setProject(project);
            project.getProbes().add(projectProbe);
        }
        db.persist(project);
        return new ProjectDataManager(project);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detectionListsTheBusAndReportsADeviceAddedLater() throws Exception {
        // Detection in demo mode returns the three listed devices in device-list order.
        List<Probe> found = manager.detectDevices();
        assertEquals(3, found.size());
        assertEquals("6E00000012345641", found.get(1).getOneWireIdentifier());

        licensed();
        // pressed twice, one monitor runs
        OneWireManager.detectionThread();
        OneWireManager.detectionThread();
        List<Probe> detected = null;
        try {
            // Waits 1.5 seconds before adding the fourth device. It then polls up to 60 times at
            // 100 ms, about 6 seconds, flushing the event thread each round and searching the
            // desktop's event queue for a list of four probes.
            Thread.sleep(1500);
            bus(",8B00000012345621");
            for (int i = 0; i < 60 && detected == null; i++) {
                Thread.sleep(100);
                Fixture.edt(() -> { });
                for (Event event : ThermologgerDesktop.getInstance().getCore().getQueue()) {
                    if (((List<?>) event.getValue()).size() == 4) {
                        detected = (List<Probe>) event.getValue();
                    }
                }
            }
        } finally {
            // The monitor is paused and the three-device bus restored even when polling fails, so
            // later tests see the usual bus.
            manager.pauseMonitor();
            bus("");
        }
        // detected stays null if no event listed four probes, and this line then throws.
        assertEquals("8B00000012345621", detected.get(3).getOneWireIdentifier());
    }

    @Test
    public void missionsProgrammedAndReadGiveReadingsF0AndTheirLog() throws Exception {
        // Only the first two probes are programmed. The third address has voltage and cold
        // junction settings instead of temperatures.
        ProjectDataManager stored = project("5F00000012345621", "6E00000012345641", "7A00000012345630");
        licensed();
        // The first ProgrammingData argument is the sample period in minutes, as ThermochronTest's
        // spacing check uses it.
        manager.programDevices(stored.getProject().getProbes().subList(0, 2), new ProgrammingData(1, 0));
        // At clock speed 600, 700 ms is 0.7 × 600 = 420 device seconds, seven minutes of
        // one-minute samples.
        Thread.sleep(700);
        // read from the project window, whose project also holds the thermocouple
        InternalFrame window = Fixture.open("thermologger/project.xml", stored.getProject());
        ProjectDataManager dm = Fixture.var(window, "dm");
        Fixture.answer(JOptionPane.OK_OPTION);
        Fixture.edt(() -> window.getCore().handle("read"));

        // Index 1 is the second address, configured with 20, 100, 121, 121, 60.
        ProjectProbe logger = dm.getProject().getProbes().get(1);
        assertTrue(logger.getMeasurements().size() >= 4);
        assertEquals(121, logger.getMeasurements().get(2).getTempValue(), 0);
        // Between the third and fourth readings, both at 121, a one-minute trapezoid adds close to
        // 1. The rise from 100 to 121 adds a further part, so the fourth F0 exceeds 1.
        assertTrue(logger.getMeasurements().get(3).getF0value() > 1.0);
        ProbeLog log = (ProbeLog) db.getSingleResult("select l from ProbeLog l where l.projectProbe = :probe",
                java.util.Collections.<String, Object>singletonMap("probe", logger));
        // The mission's log records as many samples read as readings stored for that probe.
        assertEquals(logger.getMeasurements().size(), log.getSamplesRead());
    }

    @Test
    public void aReadingRetriedAfterAFailingLoggerReadsTheOthersOnce() throws Exception {
        // the second logger logs nothing the stand-in can give: every read of it fails
        bus(",9C00000012345621");
        try {
            // The failing logger comes second, after one that reads normally.
            ProjectDataManager dm = project("5F00000012345621", "9C00000012345621");
            licensed();
            manager.programDevices(dm.getProject().getProbes(), new ProgrammingData(1, 0));
            Thread.sleep(700);
            Fixture.answer(JOptionPane.OK_OPTION);
            // Only the probe whose read succeeded is returned. It has exactly one ProbeLog, so the
            // retry after the failure does not log it a second time.
            List<ProjectProbe> read = manager.readDevices(dm.getProject().getProbes(), dm);

            assertEquals(1, read.size());
            assertEquals(1L, db.getSingleResult("select count(l) from ProbeLog l where l.projectProbe = :probe",
                    java.util.Collections.<String, Object>singletonMap("probe", read.get(0))));
        } finally {
            // Restores the three-device bus even when an assertion fails.
            bus("");
        }
    }

    @Test
    public void thermocoupleOnLineGivesOneReadingAMinute() throws Exception {
        ProjectDataManager dm = project("7A00000012345630");
        licensed();
        List<ProjectProbe> thermocouples = new ArrayList<ProjectProbe>(dm.getProject().getProbes());
        // Two calls in immediate succession leave one measurement, so the second call, within the
        // same minute, stores no reading.
        manager.readOnlineDevices(thermocouples, dm);
        manager.readOnlineDevices(thermocouples, dm);

        assertEquals(1, dm.getMeasurements().size());
        // Worked: 4.096 mV measured plus about 1.000 mV for a type K cold junction at 25 Celsius
        // is 5.096 mV, about 124.25 Celsius, checked to within 0.05.
        assertEquals(124.25, dm.getMeasurements().get(0).getTempValue(), 0.05);
    }

    @Test
    public void demoModeRefusesProgramming() throws Exception {
        ProjectDataManager dm = project("5F00000012345621");
        try {
            // Demo mode, set by demo before this test, makes programDevices throw
            // ModeDemoUnsupportedOperationException. Reaching fail means it did not throw.
            manager.programDevices(dm.getProject().getProbes(), new ProgrammingData(1, 0));
            fail("programmed in demo mode");
        } catch (ModeDemoUnsupportedOperationException e) {
            // expected
        }
    }
}
