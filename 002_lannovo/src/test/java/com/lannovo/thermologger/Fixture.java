package com.lannovo.thermologger;

import com.lannovo.thermologger.components.ThermologgerDesktop;
import com.lannovo.thermologger.core.ThermologgerComponentFactoryFactory;
import com.lannovo.thermologger.core.ThermologgerCoreFactory;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Options;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.xml2java.core.ComponentFactoryFactory;
import com.lannovo.xml2java.core.CoreFactory;
import com.lannovo.xml2java.interfaces.CoreContainer;
import com.lannovo.xml2swing.components.IconFactory;
import com.lannovo.xml2swing.components.window.InternalFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the tests share: the program's set-up on a fresh data folder with the database embedded
 * there, projects to store, a bus file for the 1-Wire stand-in, and the dialogs a job opens.
 */
public class Fixture {

    public static File dataDir;

    /** Sets the program up as Thermologger.main does and starts the database embedded. */
    public static Database startDatabase() throws Exception {
        dataDir = Files.createTempDirectory("thermologger").toFile();
        AppPreferences.setBaseDir(dataDir);
        AppPreferences.setDBaseDir(new File(dataDir, "db"));
        ComponentFactoryFactory.setInstance(new ThermologgerComponentFactoryFactory());
        CoreFactory.setInstance(new ThermologgerCoreFactory());
        IconFactory.addIcons("thermologger/icons/thermologger-icons.properties");
        Database db = Database.getInstance();
        db.start(false, true, false);
        Options options = new Options();
        options.setVersion(Thermologger.getInstance().getProductVersion());
        db.store(options);
        return db;
    }

    public static Project project(String title) {
        Project project = new Project();
        project.setTitle(title);
        project.setReference("REF-1");
        project.setAuthor("Ana");
        project.setDate(new Date(1_700_000_000_000L));
        project.setRefTemp(121.1f);
        project.setZetaCoef(10f);
        project.setProbes(new ArrayList<ProjectProbe>());
        return project;
    }

    /** A probe of the project with readings of the given temperatures, one a minute. */
    public static ProjectProbe probe(Project project, String address, double... temperatures) {
        Probe probe = new Probe();
        probe.setOneWireIdentifier(address);
        probe.setName("probe " + address.substring(12));
        ProjectProbe projectProbe = new ProjectProbe(probe);
        projectProbe.setProject(project);
        projectProbe.setMeasurements(new ArrayList<Measurement>());
        for (int i = 0; i < temperatures.length; i++) {
            Measurement measurement = new Measurement();
            measurement.setTime(project.getDate().getTime() + i * 60000L);
            measurement.setTempValue(temperatures[i]);
            measurement.setProjectProbe(projectProbe);
            projectProbe.getMeasurements().add(measurement);
        }
        project.getProbes().add(projectProbe);
        return projectProbe;
    }

    public interface Job {
        void run() throws Exception;
    }

    /** Runs on the event dispatch thread, as the windows' actions run. */
    public static void edt(Job job) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Opens a window of the program on its desktop, as its menus do, and gives it. */
    public static InternalFrame open(String resource, Object param) throws Exception {
        InternalFrame[] opened = new InternalFrame[1];
        edt(() -> {
            ThermologgerDesktop desktop = ThermologgerDesktop.getInstance();
            if (!desktop.isShowing()) {
                JFrame frame = new JFrame();
                frame.setContentPane(desktop);
                frame.setSize(1000, 800);
                frame.setVisible(true);
            }
            desktop.open(desktop, null, resource, param, false, false);
            opened[0] = (InternalFrame) desktop.getAllFrames()[0];
        });
        return opened[0];
    }

    /** Waits for a window that an action opened on the desktop. */
    public static InternalFrame frame(String name) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (javax.swing.JInternalFrame frame : ThermologgerDesktop.getInstance().getAllFrames()) {
                if (name.equals(frame.getName())) {
                    SwingUtilities.invokeAndWait(() -> { });
                    return (InternalFrame) frame;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + name);
    }

    /** A component or value that a window's scripts know by that name. */
    @SuppressWarnings("unchecked")
    public static <T> T var(CoreContainer window, String name) throws Exception {
        return (T) window.getCore().getVar(name);
    }

    /** Writes a bus file for the 1-Wire stand-in and points it there. */
    public static void bus(String... lines) throws Exception {
        File file = File.createTempFile("bus", ".properties");
        try (FileWriter writer = new FileWriter(file)) {
            for (String line : lines) {
                writer.write(line + "\n");
            }
        }
        System.setProperty("onewire.bus", file.getPath());
    }

    public static <T> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a dialog that holds a component of the given type to be up, and gives the component. */
    public static <T> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 2400; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    T found = find((JDialog) window, type, c -> true);
                    if (found != null) {
                        // the dialog's modal loop has begun by now
                        Thread.sleep(200);
                        return found;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /** Answers the next option dialogs with the values, in order, from another thread. */
    public static void answer(final Object... values) {
        new Thread(() -> {
            try {
                for (Object value : values) {
                    JOptionPane pane = waitFor(JOptionPane.class);
                    SwingUtilities.invokeAndWait(() -> {
                        pane.setValue(value);
                        SwingUtilities.getWindowAncestor(pane).dispose();
                    });
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
    }

    /** Answers the next file chooser with the file, from another thread. */
    public static void choose(final File file) {
        new Thread(() -> {
            try {
                JFileChooser chooser = waitFor(JFileChooser.class);
                SwingUtilities.invokeAndWait(() -> {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
    }
}
