/*
 * Moves entity beans between Java-serialized files and the database, and writes one project to an
 * Excel file. Both import methods read beans one at a time through a class filter and convert them
 * with ProbeSerializer or ProjectSerializer. On an InvalidClassException they read the raw file
 * again, use replaceBytes to rewrite the package path from data to oldd, and read the result as
 * the older bean classes. Imported items are matched against stored ones, and Swing dialogs let
 * the user overwrite, rename or abort before the database is written. The only shared state is the
 * lazily created singleton and the static filter.
 */
package com.lannovo.thermologger.data.serialization;

import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.ProjectDataManager;
import com.lannovo.thermologger.components.ExampleFileFilter;
import com.lannovo.thermologger.components.ListPanel;
import com.lannovo.thermologger.components.ThermologgerDesktop;
import com.lannovo.thermologger.conversor.ProbeSerializer;
import com.lannovo.thermologger.conversor.ProjectSerializer;
import com.lannovo.thermologger.core.exception.DatabaseException;
import com.lannovo.thermologger.core.exception.ImportationException;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.thermologger.report.ThermologgerRDG;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.util.reporter.ExcelReportCreator;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.components.MainFrame;
import com.lannovo.xml2swing.util.NarrowOptionPane;
import com.lannovo.xml2swing.util.SwingMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.persistence.NonUniqueResultException;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.lf5.util.StreamUtils;

/**
 * Singleton to serialize and deserialize entity beans
 */
public class BeanSerializer {

    /** Constant <code>logger</code> */
    private static final Logger logger = Logger.getLogger(BeanSerializer.class);
    /** Constant <code>instance</code> */
    private static BeanSerializer instance;

    /**
     * The classes that the serialized beans, old and older, are made of; a file that names any
     * other class is refused before that class is read.
     */
    private static final ObjectInputFilter SERIALIZED_BEANS = ObjectInputFilter.Config.createFilter(
            "com.lannovo.thermologger.data.serialization.*;com.lannovo.thermologger.data.pojo.*;"
            + "com.lannovo.thermologger.oldd.**;java.util.ArrayList;java.util.Date;java.lang.Object;!*");

    /**
     * <p>Constructor for BeanSerializer.</p>
     */
    private BeanSerializer() {
	
    }

    /**
     * Basic getter method
     *
     * @return the singleton instance
     */
    public static BeanSerializer getInstance() {
	// Created on the first call; every later call returns that same object.
	if (instance == null) {
	    instance = new BeanSerializer();
	}
	return instance;
    }

    /**
     * Imports probes from a serialized representation of the probes in a path of the system
     *
     * @param file
     *      Where the serialized probes are
     * @throws com.lannovo.xml2java.core.exception.XException if any.
     */
    public void importProbes(File file) throws XException {
        // Probes are split by whether the database already holds one with the same one-wire
        // identifier. Those in existentProbes are written over the stored rows only if the user
        // agrees. Those in newProbes are persisted whatever the user answers.
        Collection<Probe> newProbes = new ArrayList<Probe>();
        Collection<Probe> existentProbes = new ArrayList<Probe>();
	try {
	    //OPEN FILE PROBES
	    FileInputStream fi = null;
	    ObjectInputStream oi = null;
            Object read = null;
	    try {
                // Creates ObjectStreams
		fi = new FileInputStream(file);
		// The constructor reads the stream header, so an empty or non-serialized file fails here,
		// before the loop. That failure ends in the outer catch.
		oi = new ObjectInputStream(fi);
		// The filter must be set before the first readObject, because ObjectInputStream refuses a
		// change after reading has started. A class the filter rejects raises
		// InvalidClassException, which leads into the fallback below.
		oi.setObjectInputFilter(SERIALIZED_BEANS);

                // Read until the file is exhausted
		while (true) {
                    read = null;
                    try {
                        // Each call returns one top-level bean; the loop normally ends when the
                        // stream runs out and throws EOFException.
                        read = oi.readObject();
                    } catch (EOFException eof) {
                        // Normal situation.
                        break;
                    }
                    // A null written into the stream also ends reading, so any beans after it are
                    // ignored.
                    if (read == null) {
                        break;
                    }
                    // Any other kind of object throws SerializationException instead of being
                    // imported.
                    if (!(read instanceof ProbeBean)) {
                        throw new SerializationException(ThermologgerMessages.get("The_Imported_Object_Is_not_a_Probe"));
                    }
                    // Converts the serialized probe
                    Probe probe = ProbeSerializer.getProbe(read);
                    // Checks for duplicated probes (same id)
                    if (Database.getInstance().getProbeByOneWireIdentifier(probe.getOneWireIdentifier()) != null) {
                        // Duplicates are decided only by the one-wire identifier, with one
                        // database lookup per bean.
                        existentProbes.add(probe);
                    } else {
                        newProbes.add(probe);
                    }
                }


	    } catch (InvalidClassException ce) {
                // These exceptions appears when the serialized class isn't compatible with the local version
                // Alternative strategy: change the path to the old version

                // Read the file into a byte array
                ByteArrayOutputStream bos = null;
                FileInputStream bfi = null;
                try {
                    // The fallback reads the whole file again from its start into memory. The
                    // first stream stays open until the outer finally closes it.
                    bfi = new FileInputStream(file);
                    bos = new ByteArrayOutputStream();
                    StreamUtils.copy(bfi, bos);
                } finally {
                    if (bfi != null) {
                        bfi.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                }
                // Replace "lannovo.thermologger.data" with "lannovo.thermologger.oldd"
                byte[] oldData = bos.toByteArray();
                // Both names are 25 bytes long. Serialized class names are length-prefixed, so an
                // equal-length swap keeps the stream readable. For example,
                // com.lannovo.thermologger.data.serialization.ProbeBean becomes
                // com.lannovo.thermologger.oldd.serialization.ProbeBean, which the filter admits
                // through its oldd.** entry.
                byte[] oldBytes = "lannovo.thermologger.data".getBytes();
                byte[] newBytes = "lannovo.thermologger.oldd".getBytes();
                oldData = replaceBytes(oldData, oldBytes, newBytes);

                ByteArrayInputStream bais = null;
                ObjectInputStream bois = null;
                try {
                    // Retry the importation with the new array
                    bais = new ByteArrayInputStream(oldData);
                    bois = new ObjectInputStream(bais);
                    bois.setObjectInputFilter(SERIALIZED_BEANS);

                    while (true) {
                        read = null;
                        try {
                            // In this second pass an InvalidClassException, from an incompatible
                            // class or from a filter rejection, simply ends reading. The beans
                            // read before it are kept.
                            read = bois.readObject();
                        } catch (EOFException eof) {
                            // Normal situation. Nothing to do.
                            break;
                        } catch (InvalidClassException ice) {
                            // Nothing to do
                            break;
                        }
                        if (read == null) {
                            break;
                        }
                        // Converts the serialized probe
                        if (!(read instanceof com.lannovo.thermologger.oldd.serialization.ProbeBean)) {
                            throw new SerializationException(ThermologgerMessages.get("The_Imported_Object_Is_not_a_Probe"));
                        }
                        // getProbe takes the bean as an Object, so the same call serves both the
                        // current and the oldd ProbeBean class.
                        Probe probe = ProbeSerializer.getProbe(read);
                        // Checks for duplicated probes (same id)
                        if (Database.getInstance().getProbeByOneWireIdentifier(probe.getOneWireIdentifier()) != null) {
                            existentProbes.add(probe);
                        } else {
                            newProbes.add(probe);
                        }
                    }
                } finally {
                    if (bois != null) {
                        bois.close();
                    }
                    if (bais != null) {
                        bais.close();
                    }
                }
            } finally {
		if (oi != null)
		    oi.close();
		if (fi != null)
		    fi.close();
	    }
            // op starts at 0, which is the value of JOptionPane.YES_OPTION. When no dialog is
            // shown, the overwrite branch below counts as accepted, but its list is empty.
            int op = 0;
            // Generates a warning message for the user if necessary
            if (!existentProbes.isEmpty()) {
                // Answering No or closing the dialog leaves the stored probes unchanged. The new
                // probes are still persisted below.
                op = JOptionPane.showConfirmDialog(
                        ThermologgerDesktop.getInstance(),
                        new ListPanel(ThermologgerMessages.get("The_Following_Probes_Are_Yet_In_Your_System_Overwrite_Data"), existentProbes),
                        ThermologgerMessages.get("Warning"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            }
            // Updates the database
            if (op == JOptionPane.YES_OPTION) {
                for (Probe probe : existentProbes) {
                    // The stored row is fetched again and updated field by field, so it keeps its
                    // own identity. Calibration dates, offset, slope, name and colour are copied;
                    // the one-wire identifier is the match key and stays as it is.
                    Probe existentProbe = Database.getInstance().getProbeByOneWireIdentifier(probe.getOneWireIdentifier());
                    existentProbe.setCalibrationDate(probe.getCalibrationDate());
                    existentProbe.setCalibrationValidityDate(probe.getCalibrationValidityDate());
                    existentProbe.setCalibrationOffset(probe.getCalibrationOffset());
                    existentProbe.setCalibrationSlope(probe.getCalibrationSlope());
                    existentProbe.setName(probe.getName());
                    existentProbe.setColor(probe.getColor());
                    Database.getInstance().store(existentProbe);
                }
            }

            // Persist the new probes
            for (Probe probe : newProbes) {
                // Runs whatever the user answered above.
                Database.getInstance().persist(probe);
            }

        } catch (Exception ex) {
            // Any failure is logged with its cause and then replaced by an ImportationException
            // that carries no cause. This covers conversion errors, database errors, a bean of the
            // wrong type and an unreadable file.
            logger.error("Error importing probes", ex);
            throw new ImportationException();
	}
    }

    /**
     * Exports a project to an Excel file chosen by the user
     *
     * @param dataManager
     *      The context of information of the project to export
     * @throws com.lannovo.xml2java.core.exception.XException if any.
     */
    public void exportProjectToExcel(ProjectDataManager dataManager) throws XException {
	File file = null;
	try {

	    // Select the directory to save the file
	    JFileChooser chooser = new JFileChooser();
	    // The filter lists the Xls extension. The chooser starts with the project title as the
	    // file name.
	    ExampleFileFilter filter = new ExampleFileFilter();

	    // Sets the filter
	    filter.addExtension("Xls");
	    filter.setDescription(ThermologgerMessages.get("Excel_Documents"));
	    chooser.setFileFilter(filter);
	    chooser.setSelectedFile(new File(dataManager.getProject().getTitle()));

	    // Shows the dialog
	    int returnVal = chooser.showSaveDialog(ThermologgerDesktop.getInstance());
	    // Cancelling the chooser writes nothing and throws nothing.
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
		// Gets the file
		file = chooser.getSelectedFile();
		// Sets the proper extension
		if (file.getName().indexOf('.') < 0) {
		    // An extension is added only when the name has no dot. For example, "Run 12" becomes
		    // "Run 12.xls", while "Run 1.2" is kept as typed.
		    file = new File(file.getParentFile(), file.getName() + ".xls");
		}
		// Checks if the file exists
		if (file.exists()) {
		    // Replace the file
		    if (JOptionPane.showConfirmDialog(ThermologgerDesktop.getInstance(),
                            ThermologgerMessages.get("The_File") + " " + file.getName() + " " + ThermologgerMessages.get("Already_Exists_Replace_It"),
                            ThermologgerMessages.get("Export"), JOptionPane.YES_NO_OPTION)
			    == JOptionPane.YES_OPTION) {
                        // Reached only after the user agrees to replace the file; answering No
                        // returns without writing.
                        if (file != null) {
                            // ThermologgerRDG supplies the project data through the data manager,
                            // and ExcelReportCreator writes it to the chosen file.
                            ThermologgerRDG trdg = new ThermologgerRDG();
                            trdg.setDataManager(dataManager);
                            ExcelReportCreator excelReportCreator = new ExcelReportCreator();
                            excelReportCreator.setColumnWidth(0, 5000);
                            excelReportCreator.create(trdg, file);
                        } else {
                            throw new XException(ThermologgerMessages.get("Excel_Can_Not_Be_Generated"));
                        }
		    }
		} else {
                    // Same report steps for a file that does not exist yet.
                    if (file != null) {
                        ThermologgerRDG trdg = new ThermologgerRDG();
                        trdg.setDataManager(dataManager);
                        ExcelReportCreator excelReportCreator = new ExcelReportCreator();
                        excelReportCreator.setColumnWidth(0, 5000);
                        excelReportCreator.create(trdg, file);
                    } else {
                        throw new XException(ThermologgerMessages.get("Excel_Can_Not_Be_Generated"));
                    }
                }
	    }
	} catch (XException ex) {
	    // An XException is rethrown unchanged so its message is kept. Any other exception is
	    // wrapped with a generic export message and the original cause.
	    throw ex;
	} catch (Exception e) {
	    throw new XException(ThermologgerMessages.get("Error_Exporting_to_Excel"), e);
	}
    }

    /**
     * Rewrites each match of oldSequence in buffer, in place, and returns that same array. Only
     * the bytes after the first byte of a match are written. Callers must therefore pass sequences
     * of equal length that start with the same byte, as both callers here do.
     */
    private byte[] replaceBytes(byte[] buffer, byte[] oldSequence, byte[] newSequence) {
        boolean isOldByte = false;
        byte [] retValue = buffer;
        // Start positions are tried only while a whole sequence fits with at least one byte after
        // it.
        for (int i = 0; (i + oldSequence.length < buffer.length); i++) {
            int it = 0;
            for (it = 0; it < oldSequence.length; it++) {
                if (buffer[i + it] != oldSequence[it]) {
                    break;
                }
                // Trace: on the first full match at i, isOldByte is set and it is reset to 0. The
                // loop's it++ then restarts the compare at it = 1, this time copying
                // newSequence[1..] over the matched bytes. isOldByte is cleared again at the last
                // byte.
                if (isOldByte) {
                    // Actually we are within a sequence
                    retValue[i + it] = newSequence[it];
                    if (it == oldSequence.length - 1) {
                        isOldByte = false;
                    }
                } else {
                    if (it == oldSequence.length - 1) {
                        isOldByte = true;
                        it = 0;
                    }
                }
            }
        }
        // The input array itself, now modified.
        return retValue;
    }

    /**
     * Imports the projects from a serialized representation of the projects in a path of the system
     *
     * @param file
     *      Where the serialized projects are
     * @throws com.lannovo.xml2java.core.exception.XException if any.
     * @throws java.io.IOException if any.
     */
    public void importProjects(File file) throws XException, IOException {
	// Projects are collected in file order. Nothing is written to the database until all the
	// checks and dialogs below are passed.
	List<Project> projects = new ArrayList<Project>();
	try {

            FileInputStream fi = null;
            ObjectInputStream oi = null;
            Object read = null;
            try {
                // Creates ObjectStreams
		fi = new FileInputStream(file);
		oi = new ObjectInputStream(fi);
		// As in importProbes, a rejected class raises InvalidClassException and leads to the oldd
		// fallback.
		oi.setObjectInputFilter(SERIALIZED_BEANS);

                // Read until the file is exhausted
		while (true) {
                    read = null;
                    try {
                        read = oi.readObject();
                    } catch (EOFException eof) {
                        // Normal situation. Nothing to do
                        break;
                    }
                    if (read == null) {
                        break;
                    }
                    // Any other kind of object throws SerializationException instead of being
                    // imported.
                    if (!(read instanceof ProjectBean)) {
                        throw new SerializationException(ThermologgerMessages.get("The_Imported_Object_Is_not_a_Project"));
                    }
                    // Converts the serialized project
                    Project project = ProjectSerializer.getProject(read);
                    projects.add(project);
                }
                
            } catch (InvalidClassException ce) {
                // Alternative strategy
                // Change the path to the old version
                // Read the file into a byte array
                ByteArrayOutputStream bos = null;
                FileInputStream bfi = null;
                try {
                    // Same byte rewrite and second read as in importProbes, now for the project
                    // beans.
                    bfi = new FileInputStream(file);
                    bos = new ByteArrayOutputStream();
                    StreamUtils.copy(bfi, bos);
                } finally {
                    if (bfi != null) {
                        bfi.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                }
                // Replace "lannovo.thermologger.data" with "lannovo.thermologger.oldd"
                byte[] oldData = bos.toByteArray();
                byte[] oldBytes = "lannovo.thermologger.data".getBytes();
                byte[] newBytes = "lannovo.thermologger.oldd".getBytes();
                oldData = replaceBytes(oldData, oldBytes, newBytes);

                ByteArrayInputStream bais = null;
                ObjectInputStream bois = null;
                try {
                    // Retry the importation with the new array
                    bais = new ByteArrayInputStream(oldData);
                    bois = new ObjectInputStream(bais);
                    bois.setObjectInputFilter(SERIALIZED_BEANS);

                    while (true) {
                        read = null;
                        try {
                            // As in importProbes, an InvalidClassException in this pass ends
                            // reading and keeps the projects read so far.
                            read = bois.readObject();
                        } catch (EOFException eof) {
                            // Normal situation. Nothing to do.
                            break;
                        } catch (InvalidClassException ice) {
                            // Nothing to do
                            break;
                        }
                        if (read == null) {
                            break;
                        }
                        // Converts the serialized project
                        if (!(read instanceof com.lannovo.thermologger.oldd.serialization.ProjectBean)) {
                            throw new SerializationException(ThermologgerMessages.get("The_Imported_Object_Is_not_a_Project"));
                        }
                        // getProject takes the bean as an Object, so it serves both the current
                        // and the oldd ProjectBean class.
                        Project project = ProjectSerializer.getProject(read);
                        projects.add(project);
                    }
                } finally {
                    if (bois != null) {
                        bois.close();
                    }
                    if (bais != null) {
                        bais.close();
                    }
                }
            } finally {
		if (oi != null)
		    oi.close();
		if (fi != null)
		    fi.close();
	    }
            
            // 0 equals JOptionPane.YES_OPTION, so stored probes are overwritten unless the probe
            // dialog below is shown and answered otherwise.
            int op = 0;
	    // Projects to overwrite are removed only once the import goes ahead.
	    List<Project> overwritten = new ArrayList<Project>();
	    // Check if projects with the same names already exist
	    for (Project project : projects) {
		// Hashtable rejects null values. A project with no title, reference, date or author makes
		// put throw, and the import ends as ImportationException.
		Map<String, Object> params = new Hashtable<String, Object>();
		params.put("title", project.getTitle());
		params.put("reference", project.getReference());
		params.put("date", project.getDate());
		params.put("author", project.getAuthor());
		// A stored project counts as the same only when all four fields are equal. The list can
		// hold several such rows.
		List<Project> dpr = (List<Project>) Database.getInstance().
			getResultList("select p from " + Project.class.getName() +
                        " p where (p.title = :title) and (p.reference = :reference) and (p.date = :date) and (p.author = :author)", params);

		if (!dpr.isEmpty()) {
		    // Pedir nombre
		    JOptionPane pane = new NarrowOptionPane();
		    pane.setMessage(ThermologgerMessages.get("The_Project") + " " + project + " " + ThermologgerMessages.get("Are_Yet_In_Your_System_Overwrite_Data"));
		    pane.setMessageType(JOptionPane.WARNING_MESSAGE);
		    pane.setOptionType(JOptionPane.YES_NO_OPTION);

		    // The modal dialog blocks until it is answered. pane.getValue then holds the chosen
		    // option as an Integer.
		    JDialog dialog = pane.createDialog(MainFrame.getInstance(), SwingMessages.get("report"));
		    dialog.setModal(true);
		    dialog.setVisible(true);
		    // A dialog closed without an answer counts as no.
		    if (Integer.valueOf(JOptionPane.YES_OPTION).equals(pane.getValue())) {
                        // With several matching rows there is no single one to replace, so the
                        // whole import stops after an error message. Nothing has been written at
                        // this point.
                        if (dpr.size() > 1) {
                            pane = new NarrowOptionPane();
                            pane.setMessage(ThermologgerMessages.get("more_than_one_duplicated_projects_1") + ' ' + project + ' ' +
                                    ThermologgerMessages.get("more_than_one_duplicated_projects_2"));
                            pane.setMessageType(JOptionPane.ERROR_MESSAGE);
                            pane.setOptionType(JOptionPane.DEFAULT_OPTION);
                            dialog = pane.createDialog(MainFrame.getInstance(), SwingMessages.get("report"));
                            dialog.setModal(true);
                            dialog.setVisible(true);
                            return;
                        } else {
                            // The stored project is only marked here; it is removed after every
                            // check has passed.
                            overwritten.addAll(dpr);
                        }
		    } else {
                        // The rename path asks for a new title until one is free or the user
                        // cancels.
                        String value = null;
                        boolean projectExists;
			while (true) {
			    value = JOptionPane.showInputDialog(MainFrame.getInstance(), ThermologgerMessages.get("introduce_project_name") + ' ' + project);
			    // An empty answer asks again, and Cancel gives null. For example, typing nothing
			    // and pressing OK shows the same prompt again.
			    if ("".equals(value)) {
				continue;
			    }
			    if (value == null) {
				break;
			    }

                            // aqui se coge y valida
                            params.put("title", value);
                            // Counts stored projects with the new title and the project's own
                            // reference, date and author. Zero means the name is accepted. Other
                            // projects in this same file are not checked.
                            projectExists = ((Number) Database.getInstance().
                                getSingleResult("select count(p) from " + Project.class.getName() +
                                " p where (p.title = :title) and (p.reference = :reference) and (p.date = :date) and (p.author = :author)", params)).intValue() > 0;

                            if (!projectExists) {
                                break;
                            }
                            pane = new NarrowOptionPane();
                            pane.setMessage(ThermologgerMessages.get("existing_project"));
                            pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
                            pane.setOptionType(JOptionPane.DEFAULT_OPTION);
                            dialog = pane.createDialog(MainFrame.getInstance(), SwingMessages.get("report"));
                            dialog.setModal(true);
                            dialog.setVisible(true);
			}

			// Cancel aborts the whole import, including any projects already renamed, before any
			// database write.
			if (value == null) {
			    // Cancel	RETURN HERE
			    JOptionPane.showMessageDialog(MainFrame.getInstance(), ThermologgerMessages.get("project_importation_proccess_aborted"));
			    return;
			}

			// The new title is set only on the in-memory project, which is persisted below.
			project.setTitle(value);
		    }
		}
	    }

	    // Get all the probes
	    List<Probe> existentProbes = new ArrayList<Probe>();
	    // Collects, without repeats, the stored probes that any imported project refers to, so the
	    // user is asked once for all of them.
	    for (Project project : projects) {
		for (ProjectProbe pp : project.getProbes()) {
                    try {
                        Probe p = Database.getInstance().getProbeByOneWireIdentifier(pp.getProbe().getOneWireIdentifier());
                        if (p != null) {
                            // Check if the probe is already inserted
                            boolean add = true;
                            // A linear scan by one-wire identifier keeps each stored probe once.
                            for (Probe p2 : existentProbes) {
                                if (p2.getOneWireIdentifier().equals(p.getOneWireIdentifier())) {
                                    add = false;
                                    break;
                                }
                            }
                            if (add) {
                                existentProbes.add(p);
                            }
                        }
                    } catch (DatabaseException e) {
                        // Two stored probes with one identifier stop the import with a message
                        // naming that identifier, before any write. Any other DatabaseException is
                        // rethrown and reaches the outer catch.
                        if (e.getCause() != null && e.getCause() instanceof NonUniqueResultException) {
                            JOptionPane pane = new NarrowOptionPane();
                            List<String> lista = new ArrayList<String>();
                            lista.add(pp.getProbe().getOneWireIdentifier());
                            pane.setMessage(new ListPanel(ThermologgerMessages.get("more_than_one_probe_with_same_id"), lista));
                            pane.setMessageType(JOptionPane.ERROR_MESSAGE);
                            pane.setOptionType(JOptionPane.DEFAULT_OPTION);
                            JDialog dialog = pane.createDialog(MainFrame.getInstance(), SwingMessages.get("report"));
                            dialog.setModal(true);
                            dialog.setVisible(true);
                            return;

                        }
                        throw e;
                    }
		}
	    }
            // Generates a warning message for the user if necessary
            if (!existentProbes.isEmpty()) {
                // A single answer applies to every listed probe in every project.
                op = JOptionPane.showConfirmDialog(
                        ThermologgerDesktop.getInstance(),
                        new ListPanel(ThermologgerMessages.get("The_Following_Probes_Are_Yet_In_Your_System_Overwrite_Data"), existentProbes),
                        ThermologgerMessages.get("Warning"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            }
	    // Replaced projects are deleted only here, after every path that can abort has been
	    // passed.
	    for (Project prj : overwritten) {
		Database.getInstance().remove(prj);
	    }
	    // Store the Projects
	    for (Project project : projects) {
		// The project is persisted with an empty probe list. Each link is then resolved against
		// stored probes and attached through addProjectProbe.
		List<ProjectProbe> probes = project.getProbes();
		project.setProbes(new ArrayList<ProjectProbe>());
		Database.getInstance().persist(project);
		for (ProjectProbe pp : probes) {
                    // When a stored probe with the same identifier exists, the link is pointed at
                    // it instead of at the imported copy.
                    Probe p = Database.getInstance().getProbeByOneWireIdentifier(pp.getProbe().getOneWireIdentifier());
                    pp.setProject(project);
                    if (p != null) {
                        // Updates the database
                        if (op == JOptionPane.YES_OPTION) {
                            // Copies the calibration data, name and colour of the imported probe
                            // over the stored one.
                            p.setCalibrationDate(pp.getProbe().getCalibrationDate());
                            p.setCalibrationValidityDate(pp.getProbe().getCalibrationValidityDate());
                            p.setCalibrationOffset(pp.getProbe().getCalibrationOffset());
                            p.setCalibrationSlope(pp.getProbe().getCalibrationSlope());
                            p.setName(pp.getProbe().getName());
                            p.setColor(pp.getProbe().getColor());

                            Database.getInstance().store(p);
                        }
                        pp.setProbe(p);
                        Database.getInstance().store(pp);
                    } else {
                        // Persist the new probe
                        Database.getInstance().persist(pp.getProbe());
                    }
                    // Both branches end here, so each link is attached to its project.
                    Database.getInstance().addProjectProbe(project, pp);
		}
	    }
	    // The summary is shown only when something was imported. A file with no beans writes
	    // nothing and shows nothing.
	    if (!projects.isEmpty()) {
		JOptionPane.showMessageDialog(ThermologgerDesktop.getInstance(), new ListPanel(ThermologgerMessages.get("The_Projects_Has_Been_Imported"), projects),
				ThermologgerMessages.get("Report"), JOptionPane.INFORMATION_MESSAGE);
	    }
	} catch (Exception e) {
	    // Unlike the user aborts above, which return normally, any failure is logged and surfaces
	    // as ImportationException.
	    logger.error("Error importing Project", e);
	    throw new ImportationException();
	}
    }
}
