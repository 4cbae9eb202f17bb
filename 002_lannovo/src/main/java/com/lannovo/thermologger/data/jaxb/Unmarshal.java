/*
 * Imports probes or a project from files written by Marshal. The user picks a file, its Base64
 * text is decoded into memory, parsed by a SAX reader with external entity and DTD loading turned
 * off, and unmarshalled by JAXB into the root type. The file's version is compared with the
 * product's, and the imported data are then merged into the Database singleton, with confirmation
 * dialogs deciding whether stored probes or projects are overwritten. Files that fail Base64
 * decoding or unmarshalling are passed to BeanSerializer's import instead; other failures are
 * logged and reported as ImportationException.
 */
package com.lannovo.thermologger.data.jaxb;

import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.Thermologger;
import com.lannovo.thermologger.components.ExampleFileFilter;
import com.lannovo.thermologger.components.ListPanel;
import com.lannovo.thermologger.components.ThermologgerDesktop;
import com.lannovo.thermologger.core.exception.FutureImportationException;
import com.lannovo.thermologger.core.exception.ImportationException;
import com.lannovo.thermologger.data.persistence.Correction;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Probe;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.thermologger.data.serialization.BeanSerializer;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.components.MainFrame;
import com.lannovo.xml2swing.util.NarrowOptionPane;
import com.lannovo.xml2swing.util.SwingMessages;

import java.awt.HeadlessException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.apache.log4j.Logger;
import org.w3c.tools.codec.Base64Decoder;
import org.w3c.tools.codec.Base64FormatException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Unmarshal {
	private static final Logger logger = Logger.getLogger(Unmarshal.class);

	// XML source whose parser does not resolve external entities or DTDs
	private static Source secureSource(InputStream in)
			throws ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// JAXB expects namespace-aware SAX events from a SAXSource, so the reader must report
		// namespace URIs.
		spf.setNamespaceAware(true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// A fresh factory and reader are made on each call, so nothing is shared between imports.
		return new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(in));
	}

	public static void unmarshalProbes() throws JAXBException,
			HeadlessException, XException, IOException, Base64FormatException {
		// Built before the dialog and outside the try, so a context failure reaches the caller as
		// JAXBException rather than as ImportationException.
		JAXBContext jc = JAXBContext.newInstance("com.lannovo.thermologger.data.jaxb");
		Unmarshaller u = jc.createUnmarshaller();
		JFileChooser chooser = new JFileChooser();
		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("Dev");
		filter.setDescription(ThermologgerMessages.get("Probe_Archive"));
		chooser.setFileFilter(filter);
		int returnVal = chooser.showOpenDialog(ThermologgerDesktop
				.getInstance());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				JaxbProbes jaxbProbes;
				ByteArrayOutputStream byteAOS = null;
				FileInputStream fileInputStream = null;
				ByteArrayInputStream byteArrayInputStream = null;
				try {
					// The whole file is decoded into memory before parsing; text that is not valid
					// Base64 raises Base64FormatException, which sends the file to BeanSerializer
					// below.
					byteAOS = new ByteArrayOutputStream();
					fileInputStream = new FileInputStream(chooser
							.getSelectedFile());
					Base64Decoder decoder = new Base64Decoder(fileInputStream,
							byteAOS);
					decoder.process();
					byteArrayInputStream = new ByteArrayInputStream(byteAOS
							.toByteArray());
					// A root of another type fails the cast and becomes ImportationException.
					jaxbProbes = (JaxbProbes) u.unmarshal(secureSource(byteArrayInputStream));
				} finally {
					if (byteAOS != null) {
						byteAOS.close();
					}
					if (fileInputStream != null) {
						fileInputStream.close();
					}
					if (byteArrayInputStream != null) {
						byteArrayInputStream.close();
					}
				}
				// Only the first four characters are compared, as strings: a file marked "2.1.0"
				// against a product at "2.0.5" compares "2.1." with "2.0." and is refused as
				// coming from a newer version. A version shorter than four characters throws here
				// and ends as ImportationException.
				String importedFileVersion = jaxbProbes.getVersion()
						.substring(0, 4);
				String productVersion = Thermologger.getInstance()
						.getProductVersion().substring(0, 4);
				if (importedFileVersion.compareTo(productVersion) > 0) {
					throw new FutureImportationException();
				}
				Collection<Probe> impProbes = jaxbProbes.getProbes();
				Collection<Probe> newProbes = new ArrayList<Probe>();
				Collection<Probe> existentProbes = new ArrayList<Probe>();
				// Imported probes are split by whether the database already holds a probe with the
				// same one-wire identifier; each is checked against stored data only, so two
				// imported probes sharing an unknown identifier both count as new.
				for (Probe probe : impProbes) {
					Probe p = Database.getInstance()
							.getProbeByOneWireIdentifier(
									probe.getOneWireIdentifier());
					if (p != null) {
						existentProbes.add(probe);
					} else {
						newProbes.add(probe);
					}
				}
				// With no known probes the question is skipped, and the default yes has no effect
				// because the update loop below is empty.
				int opt = JOptionPane.YES_OPTION;
				if (!existentProbes.isEmpty()) {
					opt = JOptionPane
							.showConfirmDialog(
									ThermologgerDesktop.getInstance(),
									new ListPanel(
											ThermologgerMessages
													.get("The_Following_Probes_Are_Yet_In_Your_System_Overwrite_Data"),
											existentProbes),
									ThermologgerMessages.get("Warning"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE);
				}
				// On yes, only the calibration dates, offset, slope, name and colour are copied
				// onto the stored probe, which keeps its identifier and every other field; on no,
				// stored probes are left as they are.
				if (opt == JOptionPane.YES_OPTION) {
					for (Probe probe : existentProbes) {
						Probe existentProbe = Database.getInstance()
								.getProbeByOneWireIdentifier(
										probe.getOneWireIdentifier());
						existentProbe.setCalibrationDate(probe
								.getCalibrationDate());
						existentProbe.setCalibrationValidityDate(probe
								.getCalibrationValidityDate());
						existentProbe.setCalibrationOffset(probe
								.getCalibrationOffset());
						existentProbe.setCalibrationSlope(probe
								.getCalibrationSlope());
						existentProbe.setName(probe.getName());
						existentProbe.setColor(probe.getColor());
						Database.getInstance().store(existentProbe);
					}
				}
				// New probes are persisted whatever the answer to the overwrite question.
				for (Probe probe : newProbes) {
					Database.getInstance().persist(probe);
				}
			} catch (FutureImportationException e) {
				throw e;
			} catch (ClassCastException e) {
				logger.error("Imported object is not a Probe", e);
				throw new ImportationException();
			} catch(Base64FormatException e) {
				// Content that is not Base64 or does not unmarshal is handed, as the same file, to
				// BeanSerializer's probe import.
				BeanSerializer.getInstance().importProbes(chooser.getSelectedFile());
			} catch(UnmarshalException e) {
				BeanSerializer.getInstance().importProbes(chooser.getSelectedFile());
			} catch (Exception e) {
				logger.error("Error importing probes", e);
				throw new ImportationException();
			}
		}
	}

	/**
	 * Imports one project with its probes, measurements and corrections, resolving a clash with
	 * stored projects before any probe is touched.
	 */
	public static void unmarshalProject() throws JAXBException, HeadlessException, XException, IOException {
		JFileChooser chooser = new JFileChooser();
		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("Prj");
		filter.setDescription(ThermologgerMessages.get("Project_Files"));
		chooser.setFileFilter(filter);
		int returnVal = chooser.showOpenDialog(ThermologgerDesktop.getInstance());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				// Unlike unmarshalProbes, the context is created inside the try, so its failure is
				// reported as ImportationException.
				JAXBContext jc = JAXBContext.newInstance("com.lannovo.thermologger.data.jaxb");
				Unmarshaller u = jc.createUnmarshaller();
				JaxbProjects jaxbProjects;
				ByteArrayOutputStream byteAOS = null;
				FileInputStream fileInputStream = null;
				ByteArrayInputStream byteArrayInputStream = null;
				jaxbProjects = new JaxbProjects();
				try {
					byteAOS = new ByteArrayOutputStream();
					fileInputStream = new FileInputStream(chooser.getSelectedFile());
					Base64Decoder decoder = new Base64Decoder(fileInputStream, byteAOS);
					decoder.process();
					byteArrayInputStream = new ByteArrayInputStream(byteAOS.toByteArray());
					
					jaxbProjects = (JaxbProjects) u.unmarshal(secureSource(byteArrayInputStream));
				} finally {
					if (byteAOS != null) {
						byteAOS.close();
					}
					if (fileInputStream != null) {
						fileInputStream.close();
					}
					if (byteArrayInputStream != null) {
						byteArrayInputStream.close();
					}
				}
				// Each Measurement and Correction is pointed back at the ProjectProbe whose list
				// contains it; null lists are skipped.
				if (jaxbProjects.getProject().getProbes() != null) {
					for (ProjectProbe projectProbe : jaxbProjects.getProject()
							.getProbes()) {
						if (projectProbe.getMeasurements() != null) {
							for (Measurement measurement : projectProbe
									.getMeasurements()) {
								measurement.setProjectProbe(projectProbe);
							}
						}
						if (projectProbe.getCorrections() != null) {
							for (Correction correction : projectProbe
									.getCorrections()) {
								correction.setProjectProbe(projectProbe);
							}
						}
					}
				}
				// Same four-character version check as for probes, done after relinking but before
				// anything is written.
				String impFileVersion = jaxbProjects.getVersion().substring(0,
						4);
				String productVersion = Thermologger.getInstance()
						.getProductVersion().substring(0, 4);
				if (impFileVersion.compareTo(productVersion) > 0) {
					throw new FutureImportationException();
				}
				Project project = jaxbProjects.getProject();

				// First of all, check for duplicated Projects
				Map<String, Object> params = new Hashtable<String, Object>();
				// Hashtable rejects null values, so a project missing its title, reference, date
				// or author throws here and ends as ImportationException.
				params.put("title", project.getTitle());
				params.put("reference", project.getReference());
				params.put("date", project.getDate());
				params.put("author", project.getAuthor());
				
				// A stored project counts as a duplicate only when all four fields match; the
				// title alone is not enough.
				List<Project> duplicatedProjects = (List<Project>) Database.getInstance()
				.getResultList("select p from " + Project.class.getName() + " p where " 
						+ "(p.title = :title) and (p.reference = :reference) and " 
						+"(p.date = :date) and (p.author = :author)", params);
				if(!duplicatedProjects.isEmpty()) {
					JOptionPane pane = new NarrowOptionPane();
					pane.setMessage(ThermologgerMessages.get("The_Project") + " " + project + " " + ThermologgerMessages.get("Are_Yet_In_Your_System_Overwrite_Data"));
					pane.setMessageType(JOptionPane.WARNING_MESSAGE);
					pane.setOptionType(JOptionPane.YES_NO_OPTION);
					JDialog dialog = pane.createDialog(MainFrame.getInstance(), SwingMessages.get("report"));
					dialog.setModal(true);
					dialog.setVisible(true);
					
					// If the user declines the overwrite, a different title is asked for and the
					// existing projects are kept.
					// A dialog closed without an answer counts as no.
					if(!Integer.valueOf(JOptionPane.YES_OPTION).equals(pane.getValue())) {
						boolean alreadyExists = false;
						String result = null;
						// The prompt repeats until a free title is given: an empty answer asks
						// again, cancelling aborts the import, and a title already used with the
						// same reference, date and author shows a notice and asks again. For
						// example, if "Oven" clashes, typing "Oven" again is refused, and "Oven 2"
						// is accepted when no stored project matches it.
						while (true) {
							result = JOptionPane.showInputDialog(
									MainFrame.getInstance(),
									ThermologgerMessages.get("introduce_project_name") + ' ' + project);
							if("".equals(result)) {
								continue;
							} else if(result == null) {
								break;
							}
							// Only the title key changes; reference, date and author keep the
							// imported values.
							params.put("title", result);
							alreadyExists = ((Number) Database.getInstance()
							.getSingleResult("select count(p) from " + Project.class.getName() + " p where " 
									+ "(p.title = :title) and (p.reference = :reference) and " 
									+"(p.date = :date) and (p.author = :author)", params)).intValue() > 0;
							if(!alreadyExists) {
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
						// The loop leaves with null only on cancel, and nothing has been written
						// yet.
						if(result == null) {
							JOptionPane.showMessageDialog(MainFrame
									.getInstance(),
									ThermologgerMessages
											.get("project_importation_proccess_aborted"));
							return;
						}
						// The renamed project is then imported alongside the existing ones.
						project.setTitle(result);
					} else {
						// Overwriting happens only when there is exactly one match; with several,
						// the import stops before anything is removed.
						if(duplicatedProjects.size() > 1) {
							pane = new NarrowOptionPane();
							pane.setMessage(ThermologgerMessages.get("more_than_one_duplicated_projects_1")
									+ ' ' + project + ' ' + ThermologgerMessages.get("more_than_one_duplicated_projects_2"));
							pane.setMessageType(JOptionPane.ERROR_MESSAGE);
							pane.setOptionType(JOptionPane.DEFAULT_OPTION);
							dialog = pane.createDialog(MainFrame.getInstance(), SwingMessages.get("report"));
							dialog.setModal(true);
							dialog.setVisible(true);
							return;
						}
						// The single duplicate is removed before the imported project is
						// persisted.
						for(Project prj : duplicatedProjects) {
							Database.getInstance().remove(prj);
						}
					} 
				}

				// Probes are split against the database the same way as in unmarshalProbes, and
				// one question covers all known probes.
				List<Probe> newProbes = new ArrayList<Probe>();
				List<Probe> existentProbes = new ArrayList<Probe>();
				if (project.getProbes() != null) {
					for (ProjectProbe projectProbe : project.getProbes()) {
						Probe probe = projectProbe.getProbe();
						Probe p = Database.getInstance()
								.getProbeByOneWireIdentifier(
										probe.getOneWireIdentifier());
						if (p != null) {
							existentProbes.add(probe);
						} else {
							newProbes.add(probe);
						}
					}
				}
				int opt = JOptionPane.YES_OPTION;
				if (!existentProbes.isEmpty()) {
					opt = JOptionPane
							.showConfirmDialog(
									ThermologgerDesktop.getInstance(),
									new ListPanel(
											ThermologgerMessages
													.get("The_Following_Probes_Are_Yet_In_Your_System_Overwrite_Data"),
											existentProbes),
									ThermologgerMessages.get("Warning"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE);
				}
				// The probe list is detached and the project is persisted with an empty list, so
				// the project is stored on its own first and each ProjectProbe is attached
				// afterwards, once its probe has been matched.
				List<ProjectProbe> projectProbes = project.getProbes();
				project.setProbes(new ArrayList<ProjectProbe>());
				Database.getInstance().persist(project);
				if (projectProbes != null) {
					for (ProjectProbe projectProbe : projectProbes) {
						Probe p = Database
								.getInstance()
								.getProbeByOneWireIdentifier(
										projectProbe.getProbe()
												.getOneWireIdentifier());
						projectProbe.setProject(project);
						// A known probe is reused. On yes, its calibration, name and colour are
						// overwritten from the file; on no they stay and the imported values are
						// dropped, but the ProjectProbe links to the stored probe in both cases.
						if (p != null) {
							if (opt == JOptionPane.YES_OPTION) {
								p.setCalibrationDate(projectProbe.getProbe()
										.getCalibrationDate());
								p
										.setCalibrationValidityDate(projectProbe
												.getProbe()
												.getCalibrationValidityDate());
								p.setCalibrationOffset(projectProbe.getProbe()
										.getCalibrationOffset());
								p.setCalibrationSlope(projectProbe.getProbe()
										.getCalibrationSlope());
								p.setName(projectProbe.getProbe().getName());
								p.setColor(projectProbe.getProbe().getColor());
								Database.getInstance().store(p);
							}
							projectProbe.setProbe(p);
							Database.getInstance().store(projectProbe);
						} else {
							// An unknown probe is persisted as imported before its ProjectProbe is
							// handed on.
							Database.getInstance().persist(
									projectProbe.getProbe());
							newProbes.add(projectProbe.getProbe());
						}
						// Every ProjectProbe, whether its probe is known or new, is passed to the
						// database with the persisted project.
						Database.getInstance().addProjectProbe(project,
								projectProbe);
					}
				}
				JOptionPane.showMessageDialog(ThermologgerDesktop
						.getInstance(), ThermologgerMessages
						.get("The_Projects_Has_Been_Imported")
						+ ": "
						+ project, ThermologgerMessages.get("Report"),
						JOptionPane.INFORMATION_MESSAGE);
			} catch (FutureImportationException e) {
				// Rethrown unchanged rather than wrapped by the general catch below.
				throw e;
			} catch (ClassCastException e) {
				logger.error("Imported object is not a Project", e);
				throw new ImportationException();
			} catch(UnmarshalException e) {
				// As for probes, files that do not unmarshal or decode go to BeanSerializer's
				// project import.
				BeanSerializer.getInstance().importProjects(chooser.getSelectedFile());
			} catch(Base64FormatException e) {
				BeanSerializer.getInstance().importProjects(chooser.getSelectedFile());
			}
			catch (Exception e) {
				// All other failures, including a missing project element and database errors, are
				// logged and become ImportationException.
				logger.error("Error importing Project", e);
				throw new ImportationException();
			}
		}
	}
}
