/*
 * Round-trips a project through an export file. Marshal writes the project to the file chosen
 * through Fixture.choose, the project is removed from the database, and Unmarshal reads it back
 * with the dialog answers queued beforehand. The stored result is then compared field by field
 * with the project that was exported.
 */
package com.lannovo.thermologger.data;

import static org.junit.Assert.assertEquals;

import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.Fixture;
import com.lannovo.thermologger.data.jaxb.Marshal;
import com.lannovo.thermologger.data.jaxb.Unmarshal;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Project;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExportImportTest {

    private static Database db;

    @BeforeClass
    public static void start() throws Exception {
        db = Fixture.startDatabase();
    }

    @Test
    public void projectExportedAndImportedKeepsItsFieldsAndReadings() throws Exception {
        Project project = Fixture.project("Exported");
        project.setAutoclave("AC-7");
        db.persist(Fixture.probe(project, "5F00000012345621", 100, 110.5, 121).getProbe());
        db.persist(project);
        File file = new File(Fixture.dataDir, "exported.prj");

        Fixture.choose(file);
        Marshal.projectMarshaller(project);
        db.remove(project);
        // The same file is chosen a second time, now for the import.
        Fixture.choose(file);
        // the probe is still stored: overwrite it; then the notice of the import
        Fixture.answer(JOptionPane.YES_OPTION, JOptionPane.OK_OPTION);
        Unmarshal.unmarshalProject();

        Project imported = (Project) db.getSingleResult("select p from Project p");
        assertEquals("AC-7", imported.getAutoclave());
        assertEquals(project.getDate(), imported.getDate());
        assertEquals(1, imported.getProbes().size());
        assertEquals(110.5, ((Measurement) db.getSingleResult(
                "select m from Measurement m where m.tempValue > 110 and m.tempValue < 111")).getTempValue(), 0);
        // Exactly three readings remain after the import: the three written with the project, with
        // none left over from before the removal and none doubled.
        assertEquals(3L, db.getSingleResult("select count(m) from Measurement m"));
    }
}
