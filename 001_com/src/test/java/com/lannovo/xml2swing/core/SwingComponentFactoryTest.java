/*
 * Tests the Swing component factory against XML forms. Each test gets a fresh desktop in a visible
 * frame, with the form from xml2swing/test/form.xml built and added to it on the event dispatch
 * thread. The tests then drive components through clicks, selections and data changes, and check
 * events, validation, worker ends, selection keeping, renderers and window opening. Steps that
 * touch Swing components are wrapped in invokeAndWait. Waits for background work poll a counter or
 * a frame list in 50 ms steps, for at most 100 rounds.
 */
package com.lannovo.xml2swing.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.lannovo.xml2java.core.ComponentFactoryFactory;
import com.lannovo.xml2java.core.CoreFactory;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2swing.components.TextField;
import com.lannovo.xml2swing.components.button.Button;
import com.lannovo.xml2swing.components.combo.ComboBox;
import com.lannovo.xml2swing.components.label.Label;
import com.lannovo.xml2swing.components.list.DefaultCellRenderer;
import com.lannovo.xml2swing.components.tree.DefaultTreeNodeFactory;
import com.lannovo.xml2swing.components.tree.Tree;
import com.lannovo.xml2swing.components.tree.TreeNode;
import com.lannovo.xml2swing.components.window.Desktop;
import com.lannovo.xml2swing.components.window.InternalFrame;
import com.lannovo.xml2swing.components.window.TabbedDesktop;
import com.lannovo.xml2swing.core.action.WorkerAction;
import com.lannovo.xml2swing.core.exception.FormatValidationException;
import com.lannovo.xml2swing.core.exception.MandatoryFieldExpectedException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Test;

public class SwingComponentFactoryTest {

    private Desktop desktop;

    private InternalFrame form;

    /**
     * Depth-first search that returns the first component of the type, at any nesting depth, whose
     * name matches; a null name matches any component. Returns null when nothing matches.
     */
    private static <T> T find(Container container, Class<T> type, String name) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (name == null || name.equals(component.getName()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Before
    public void openForm() throws Exception {
        // The factories are installed through the static setters before any component is created,
        // so that the XML is read by the Swing implementations.
        ComponentFactoryFactory.setInstance(new SwingComponentFactoryFactory());
        CoreFactory.setInstance(new SwingCoreFactory());
        // Runnable cannot throw checked exceptions, so failures are rethrown as
        // IllegalStateException and surface from invokeAndWait, which fails the setup.
        SwingUtilities.invokeAndWait(() -> {
            try {
                desktop = new Desktop();
                JFrame frame = new JFrame();
                frame.setContentPane(desktop);
                frame.setSize(800, 600);
                frame.setVisible(true);
                form = (InternalFrame) new SwingComponentFactory().createComponent("xml2swing/test/form.xml", true);
                form.pack();
                desktop.add(form);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void buttonActionReadsTheFormFields() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The first match of each type is used, so the form is expected to hold one field of
            // each kind.
            find(form, com.lannovo.xml2swing.components.TextField.class, null).setValue("sample");
            find(form, com.lannovo.xml2swing.components.combo.ComboBox.class, null).setSelectedIndex(1);
            find(form, com.lannovo.xml2swing.components.time.DateField.class, null).setValue(new Date());
            find(form, Button.class, "copy").doClick();
        });
        // The text is read after invokeAndWait returns, so this relies on the click's action
        // having run synchronously on the event dispatch thread.
        assertEquals("sample/2/true", find(form, Button.class, "copy").getText());
    }

    @Test
    public void emptyMandatoryFieldFailsValidation() throws Exception {
        try {
            form.getCore().handle("down@global.validate");
            // Reached only when handle returns without throwing.
            fail("an empty mandatory field passed");
        } catch (MandatoryFieldExpectedException e) {
            // expected
        }
    }

    @Test
    public void windowOpenerOpensItsWindowOnTheDesktop() throws Exception {
        SwingUtilities.invokeAndWait(() -> find(form, Button.class, "open").doClick());
        // An empty task queued behind the click returns only after everything the click queued
        // before it has run.
        SwingUtilities.invokeAndWait(() -> { });
        JInternalFrame child = null;
        for (JInternalFrame frame : desktop.getAllFrames()) {
            // Keeps the last frame other than the form. If no other frame was opened, child stays
            // null and getTitle fails the test.
            if (frame != form) {
                child = frame;
            }
        }
        assertEquals("Child", child.getTitle());
    }

    /**
     * Builds a named action that runs the given Runnable and returns null, so tests can count or
     * ignore the events that trigger it.
     */
    private static AbstractAction action(String name, Runnable run) {
        return new AbstractAction(name) {
            @Override
            public Object execute(Event event, Object param) {
                run.run();
                return null;
            }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eventsComeOnceFromTheirComponent() throws Exception {
        ComboBox<Object> combo = find(form, ComboBox.class, null);
        // A one-slot array lets the anonymous action store the event source in a variable that
        // stays effectively final.
        Object[] source = new Object[1];
        combo.getCore().addAction(new AbstractAction("select") {
            @Override
            public Object execute(Event event, Object param) {
                source[0] = event.getSource();
                return null;
            }
        });
        SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(0));
        // assertSame requires the combo itself as the source, not a wrapped or inner component.
        assertSame(combo, source[0]);

        // two actions of one listener interface add the core as that listener once
        TextField field = new TextField();
        field.getCore().addAction(action("keyPressed", () -> { }));
        field.getCore().addAction(action("keyReleased", () -> { }));
        field.getCore().init();
        // Counts the listeners that are the core itself; two registrations would give 2.
        assertEquals(1, Arrays.stream(field.getKeyListeners()).filter(l -> l == field.getCore()).count());
    }

    @Test
    public void failedLoadsAndCancelledWorkersEndTheirWork() throws Exception {
        AtomicInteger finished = new AtomicInteger();
        ComboBox<Object> combo = new ComboBox<Object>() {
            @Override
            public Collection<Object> getData() throws Exception {
                throw new IllegalStateException("no data");
            }

            {
                // The instance initializer runs before the anonymous subclass is returned, so the
                // finished_worker action exists before the load starts.
                getCore().addAction(SwingComponentFactoryTest.action("finished_worker", finished::incrementAndGet));
                startLoadWorker();
            }
        };
        // Polls for up to 5 seconds for the end signal of the load whose getData throws.
        for (int i = 0; i < 100 && finished.get() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals("a failed load still ends its loading", 1, finished.get());

        // a preempted worker's end is told once, by the cancel
        AtomicInteger ends = new AtomicInteger();
        CountDownLatch release = new CountDownLatch(1);
        SwingCore core = new SwingCore(new JLabel());
        core.addAction(action("finished_worker", ends::incrementAndGet));
        // The wrapped action blocks on the latch, so the first run is still busy when the second
        // execute arrives.
        WorkerAction worker = new WorkerAction("run", new AbstractAction("work") {
            @Override
            public Object execute(Event event, Object param) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        });
        worker.setPreempt(true);
        core.addAction(worker);
        SwingUtilities.invokeAndWait(() -> {
            try {
                worker.execute(null, null);
                // With preempt set, this second call meets the first one still running.
                worker.execute(null, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        release.countDown();
        // Two ends are expected, one for each execute.
        for (int i = 0; i < 100 && ends.get() < 2; i++) {
            Thread.sleep(50);
        }
        // The extra pause and the empty dispatch-thread task give any late third end time to
        // arrive before the count is checked.
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(2, ends.get());
    }

    @Test
    public void newDataKeepsTheSelectionAndLoadedChildren() throws Exception {
        com.lannovo.xml2swing.components.list.List list = new com.lannovo.xml2swing.components.list.List();
        // Point has getX, which returns a double, so each row's value is 1.0, 2.0 or 3.0, never an
        // int.
        list.setValueExpr("#{row.x}");
        Object[][] selected = new Object[1][];
        list.getCore().addAction(new AbstractAction("select") {
            @Override
            public Object execute(Event event, Object param) {
                selected[0] = (Object[]) param;
                return null;
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            try {
                list.setData(new ArrayList<Object>(Arrays.asList(new Point(1, 0), new Point(2, 0), new Point(3, 0))));
                // Selects the values 1.0 and 3.0.
                list.setSelectedIndices(new int[] { 0, 2 });
                // The new rows have the values 1.0 and 7.0.
                list.setData(new ArrayList<Object>(Arrays.asList(new Point(1, 5), new Point(7, 0))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // the value 1 is selected again, the value 3 is gone
        assertArrayEquals(new int[] { 0 }, list.getSelectedIndices());
        // The select action receives the values, not the indices, as an Object array.
        assertArrayEquals(new Object[] { 1.0 }, selected[0]);

        // a path through a node whose children are loaded does not load them again
        Tree tree = new Tree();
        TreeNode node = new TreeNode("a");
        node.setChildrenFactory(new DefaultTreeNodeFactory() {
            @Override
            public DefaultMutableTreeNode[] createChildren(Object userObject) {
                return new DefaultMutableTreeNode[] { new TreeNode("b"), new TreeNode("c") };
            }
        });
        ((DefaultMutableTreeNode) tree.getModel().getRoot()).add(node);
        // Neither "x" nor "y" exists under "a", but each call loads a's children if they are not
        // loaded yet. The factory makes 2 children per load, so a second load would give 4.
        tree.fetchPathByUserObjects(new Object[] { "a", "x" });
        tree.fetchPathByUserObjects(new Object[] { "a", "y" });
        assertEquals(2, node.getChildCount());
    }

    @Test
    public void fieldsAndRenderersShowWhatTheyAreGiven() throws Exception {
        TextField field = new TextField();
        field.setFormat(new SimpleDateFormat("dd/MM/yyyy"));
        // "12/" matches only the start of the pattern, so validation must reject it.
        field.setText("12/");
        try {
            field.validation();
            fail("an incomplete date passed");
        } catch (FormatValidationException e) {
            // expected
        }

        Label label = new Label();
        // A baseline, because the label may register mouse listeners of its own.
        int listeners = label.getMouseListeners().length;
        label.setLink(false);
        assertNull(label.getFont().getAttributes().get(TextAttribute.UNDERLINE));
        label.setLink(true);
        label.setLink(true);
        // Two setLink(true) calls must add only one listener.
        assertEquals(listeners + 1, label.getMouseListeners().length);

        DefaultCellRenderer renderer = new DefaultCellRenderer();
        renderer.setComponent(new JLabel());
        renderer.setToolTipExpr("#{value}");
        renderer.init(new SwingCore(renderer));
        // Rendering a first value means the second call has to replace the tooltip set before, not
        // keep it.
        renderer.getCellRendererComponent("first", false);
        assertEquals("second", ((JLabel) renderer.getCellRendererComponent("second", false)).getToolTipText());
    }

    @Test
    public void tabbedDesktopOpensFromAComponentOutsideAnyFrame() throws Exception {
        TabbedDesktop tabs = new TabbedDesktop();
        // The tab is fetched before opening, to check that the window lands in this tab.
        Desktop tab = tabs.getTab("main");
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The parent is a button that sits in no frame or desktop.
                tabs.open(new JButton(), "child", "xml2swing/test/child.xml", null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Opening may finish later, so the frame list is polled for up to 5 seconds.
        for (int i = 0; i < 100 && tab.getAllFrames().length == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, tab.getAllFrames().length);
    }
}
