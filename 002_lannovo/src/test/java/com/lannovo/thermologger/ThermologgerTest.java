/*
 * Starts the application end to end on an empty temporary folder. The factories are installed and
 * the language window is answered before main runs, and the test then waits for the main window.
 * It checks the demo-mode title, the desktop inside the window, the stored options version, the
 * database file written under the folder and the default locale.
 */
package com.lannovo.thermologger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannovo.thermologger.components.ThermologgerDesktop;
import com.lannovo.thermologger.data.persistence.Options;
import com.lannovo.xml2swing.components.MainFrame;

import com.lannovo.thermologger.core.ThermologgerComponentFactoryFactory;
import com.lannovo.thermologger.core.ThermologgerCoreFactory;
import com.lannovo.xml2java.core.ComponentFactoryFactory;
import com.lannovo.xml2java.core.CoreFactory;
import com.lannovo.xml2swing.components.combo.ComboBox;
import com.lannovo.xml2swing.components.window.InternalFrame;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.junit.Test;

public class ThermologgerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void startOnAFreshFolderOpensTheMainWindowInDemoModeInTheLanguageChosen() throws Exception {
        File dir = Files.createTempDirectory("thermologger").toFile();
        Thermologger.setInstallationDir(dir);
        ComponentFactoryFactory.setInstance(new ThermologgerComponentFactoryFactory());
        CoreFactory.setInstance(new ThermologgerCoreFactory());
        // Answers are queued in the order the dialogs appear. This one is for saving the language
        // choice, and the next is for the licence dialog that main shows.
        InternalFrame language = Fixture.open("thermologger/language.xml", null);
        Fixture.answer(JOptionPane.OK_OPTION);
        Fixture.edt(() -> {
            ((ComboBox<Integer>) Fixture.var(language, "choice")).setValue(Options.ENGLISH);
            language.getCore().handle("save");
        });
        // no licence: its dialog is answered
        Fixture.answer(JOptionPane.OK_OPTION);

        Thermologger.main(new String[] { "-p", dir.getPath(), "-l" });

        // Polls every 50 ms for at most 600 rounds, about 30 seconds, until the main frame exists
        // and its title ends in " Demo". If that never happens, the assertions below fail.
        for (int i = 0; i < 600 && (MainFrame.getInstance() == null
                || !MainFrame.getInstance().getTitle().endsWith(" Demo")); i++) {
            Thread.sleep(50);
        }
        assertTrue(MainFrame.getInstance().isShowing());
        assertEquals("Thermologger Professional Demo", MainFrame.getInstance().getTitle());
        assertNotNull(Fixture.find(MainFrame.getInstance(), ThermologgerDesktop.class, d -> true));
        Options options = Database.getInstance().getOptions();
        assertEquals(Thermologger.getInstance().getProductVersion(), options.getVersion());
        // The database files are written under the folder given both as installation dir and with
        // -p.
        assertTrue(new File(dir, "db/thermologger.script").exists());
        assertEquals("en", Locale.getDefault().getLanguage());
    }
}
