/*
 * Covers effects of three windows outside themselves. Options saved in their window change the
 * date format of an already open measurement table. A licence file that does not decode is not
 * installed, and the help set loads with its title.
 */
package com.lannovo.thermologger.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.Fixture;
import com.lannovo.thermologger.Thermologger;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.util.HelpAssistance;
import com.lannovo.xml2swing.components.TextField;
import com.lannovo.xml2swing.components.window.InternalFrame;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;

import javax.help.JHelp;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

public class OptionsLicenceHelpTest {

    private static Database db;

    @BeforeClass
    public static void start() throws Exception {
        db = Fixture.startDatabase();
    }

    @Test
    public void savedOptionsReachTheOpenMeasurementTable() throws Exception {
        Project project = Fixture.project("Options");
        // One probe with readings at 20 and 121 gives the project's table rows to render.
        db.persist(Fixture.probe(project, "5F00000012345621", 20, 121).getProbe());
        db.persist(project);
        InternalFrame window = Fixture.open("thermologger/project.xml", project);
        InternalFrame options = Fixture.open("thermologger/options.xml", null);

        Fixture.edt(() -> {
            ((TextField) Fixture.var(options, "dateFormat")).setValue("yyyy/MM/dd");
            options.getCore().handle("save");
        });

        assertEquals("yyyy/MM/dd", db.getOptions().getDateFormat());
        // The measurement table is found as the JTable with three columns. Its first cell is
        // rendered through the table's own renderer, as the screen would show it.
        JTable cells = Fixture.find(window, JTable.class, t -> t.getColumnCount() == 3);
        JLabel shown = (JLabel) cells.getCellRenderer(0, 0).getTableCellRendererComponent(cells, cells.getValueAt(0, 0), false, false, 0, 0);
        // The expected text is the saved pattern with " HH:mm" added, applied to the project's
        // date, which the first reading carries.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(project.getDate()), shown.getText());
    }

    @Test
    public void fileThatDoesNotDecodeIsRefusedAsLicence() throws Exception {
        // The installation dir points at the data folder, which is where license.lic would be
        // written if the file were accepted.
        Thermologger.setInstallationDir(Fixture.dataDir);
        File file = new File(Fixture.dataDir, "other.lic");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("not a licence!\n");
        }
        // yes to replacing the licence, then the refusal is acknowledged
        Fixture.answer(JOptionPane.YES_OPTION, JOptionPane.OK_OPTION);
        Fixture.choose(file);

        // introduceLicense runs on the event thread, with the file chosen and both answers queued
        // before it.
        Fixture.edt(() -> Thermologger.introduceLicense());

        assertFalse(new File(Fixture.dataDir, "license.lic").exists());
    }

    @Test
    public void helpSetLoads() throws Exception {
        JFrame frame = new JFrame();
        HelpAssistance.launchHelp(frame);
        // The help viewer is found in the frame's content pane as a JHelp whose help set title is
        // Thermologger.
        assertNotNull(Fixture.find(frame.getContentPane(), JHelp.class, h -> h.getModel().getHelpSet().getTitle().equals("Thermologger")));
    }
}
