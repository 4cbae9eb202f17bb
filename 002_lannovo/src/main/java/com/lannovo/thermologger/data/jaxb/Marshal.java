/*
 * Exports either a set of probes or a single project to a file the user chooses. Each method wraps
 * the data in its JAXB root type and asks for a target file through a Swing save dialog,
 * confirming before it replaces an existing file. It then marshals indented XML into memory and
 * writes that XML to the file Base64-encoded. The two methods follow the same steps and share no
 * state, and the files they write are what Unmarshal reads back, decoding Base64 before parsing.
 */
package com.lannovo.thermologger.data.jaxb;

import com.lannovo.thermologger.components.ExampleFileFilter;
import com.lannovo.thermologger.components.ThermologgerDesktop;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.exception.XException;

import java.awt.HeadlessException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.w3c.tools.codec.Base64Encoder;

public class Marshal {
	public static void probeMarshaller(Collection<Probe> probes)
			throws JAXBException, IOException, HeadlessException, XException {
		JaxbProbes jaxbProbes = new JaxbProbes();
		jaxbProbes.setProbes(probes);
		JFileChooser chooser = new JFileChooser();
		ExampleFileFilter filter = new ExampleFileFilter();
		// The filter only steers what the dialog lists; the name actually used is settled below.
		filter.addExtension("Dev");
		filter.setDescription(ThermologgerMessages.get("Probe_Archive"));
		chooser.setFileFilter(filter);
		int returnVal = chooser
				.showSaveDialog(ThermologgerDesktop.getInstance());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// A name with no dot gets the default extension, so "probes" becomes "probes.dev",
			// while "probes.old" or "my.probes" is kept unchanged.
			if (file.getName().indexOf('.') < 0) {
				file = new File(file.getParentFile(), file.getName() + ".dev");
			}
			if (file.exists()) {
				// Anything but an explicit yes, including closing the dialog, abandons the export
				// with nothing written.
				if (JOptionPane.showConfirmDialog(ThermologgerDesktop
						.getInstance(), ThermologgerMessages.get("The_File")
						+ " " + file.getName() + " "
						+ ThermologgerMessages.get("Already_Exists_Replace_It"),
						ThermologgerMessages.get("Export"),
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
			}
			// The context is built from the package name, so the package must provide an
			// ObjectFactory or a jaxb.index naming the root types.
			JAXBContext jc = JAXBContext
					.newInstance("com.lannovo.thermologger.data.jaxb");
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
					Boolean.TRUE);
			ByteArrayOutputStream byteAOS = null;
			ByteArrayInputStream byteArrayInputStream = null;
			FileOutputStream fileOutputStream = null;

			try {
				// The XML is rendered fully in memory first, and the output file is only opened
				// once marshalling has succeeded, so a marshalling error leaves an existing file
				// untouched.
				byteAOS = new ByteArrayOutputStream();
				marshaller.marshal(jaxbProbes, byteAOS);
				byteArrayInputStream = new ByteArrayInputStream(byteAOS
						.toByteArray());
				fileOutputStream = new FileOutputStream(file);
				// The encoder copies the whole in-memory XML to the file as Base64 text.
				Base64Encoder encoder = new Base64Encoder(
						byteArrayInputStream, fileOutputStream);
				encoder.process();
			} finally {
				// The file stream is closed first; the two byte-array streams hold no system
				// resources.
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (byteAOS != null) {
					byteAOS.close();
				}
				if (byteArrayInputStream != null) {
					byteArrayInputStream.close();
				}
			}
		}
	}

	/**
	 * Same flow as probeMarshaller, with the project root type and the default extension "prj".
	 */
	public static void projectMarshaller(Project project)
			throws HeadlessException, XException, JAXBException,
			FileNotFoundException, IOException {
		JaxbProjects jaxbProjects = new JaxbProjects();
		jaxbProjects.setProject(project);
		JFileChooser chooser = new JFileChooser();
		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("Prj");
		filter.setDescription(ThermologgerMessages.get("Project_Files"));
		chooser.setFileFilter(filter);
		// Proposes the project title as the initial file name.
		chooser.setSelectedFile(new File(project.getTitle()));
		int returnVal = chooser
				.showSaveDialog(ThermologgerDesktop.getInstance());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (file.getName().indexOf('.') < 0) {
				// For example, a title "Oven test" left as it is becomes "Oven test.prj".
				file = new File(file.getParentFile(), file.getName() + ".prj");
			}
			if (file.exists()) {
				if (JOptionPane.showConfirmDialog(ThermologgerDesktop.getInstance(),
						ThermologgerMessages.get("The_File") + " " + file.getName() 
						+ " " + ThermologgerMessages.get("Already_Exists_Replace_It"),
						ThermologgerMessages.get("Export"),
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
			}

			JAXBContext jc = JAXBContext
					.newInstance("com.lannovo.thermologger.data.jaxb");
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
					Boolean.TRUE);
			ByteArrayOutputStream byteAOS = null;
			ByteArrayInputStream byteArrayInputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				byteAOS = new ByteArrayOutputStream();
				// The version attribute written here is the one jaxbProjects took from the running
				// application when it was constructed.
				marshaller.marshal(jaxbProjects, byteAOS);
				byteArrayInputStream = new ByteArrayInputStream(byteAOS
						.toByteArray());
				fileOutputStream = new FileOutputStream(file);
				Base64Encoder encoder = new Base64Encoder(
						byteArrayInputStream, fileOutputStream);
				encoder.process();
			}finally {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (byteAOS != null) {
					byteAOS.close();
				}
				if (byteArrayInputStream != null) {
					byteArrayInputStream.close();
				}
			}
		}
	}
}
