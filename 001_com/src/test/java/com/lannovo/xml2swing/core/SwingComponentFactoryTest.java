package com.lannovo.xml2swing.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lannovo.xml2java.core.ComponentFactoryFactory;
import com.lannovo.xml2java.core.CoreFactory;
import com.lannovo.xml2swing.components.button.Button;
import com.lannovo.xml2swing.components.window.Desktop;
import com.lannovo.xml2swing.components.window.InternalFrame;
import com.lannovo.xml2swing.core.exception.MandatoryFieldExpectedException;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class SwingComponentFactoryTest {

    private Desktop desktop;

    private InternalFrame form;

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
        ComponentFactoryFactory.setInstance(new SwingComponentFactoryFactory());
        CoreFactory.setInstance(new SwingCoreFactory());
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
            find(form, com.lannovo.xml2swing.components.TextField.class, null).setValue("sample");
            find(form, com.lannovo.xml2swing.components.combo.ComboBox.class, null).setSelectedIndex(1);
            find(form, com.lannovo.xml2swing.components.time.DateField.class, null).setValue(new Date());
            find(form, Button.class, "copy").doClick();
        });
        assertEquals("sample/2/true", find(form, Button.class, "copy").getText());
    }

    @Test
    public void emptyMandatoryFieldFailsValidation() throws Exception {
        try {
            form.getCore().handle("down@global.validate");
            fail("an empty mandatory field passed");
        } catch (MandatoryFieldExpectedException e) {
            // expected
        }
    }

    @Test
    public void windowOpenerOpensItsWindowOnTheDesktop() throws Exception {
        SwingUtilities.invokeAndWait(() -> find(form, Button.class, "open").doClick());
        SwingUtilities.invokeAndWait(() -> { });
        JInternalFrame child = null;
        for (JInternalFrame frame : desktop.getAllFrames()) {
            if (frame != form) {
                child = frame;
            }
        }
        assertEquals("Child", child.getTitle());
    }
}
