/*
 * A file chooser filter that accepts every folder and the files whose extension is on its list,
 * compared in lower case. It also builds its own description from an optional text and the list of
 * extensions.
 */
package com.lannovo.thermologger.components;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts folders and the files with one of its extensions, compared
 * without case.
 */
public class ExampleFileFilter extends FileFilter {

	private final List<String> extensions = new ArrayList<String>();

	private String description;

	public void addExtension(String extension) {
		// Stored in lower case with the root locale, so "CSV" and "csv" count as the same
		// extension.
		extensions.add(extension.toLowerCase(Locale.ROOT));
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName();
		// dot > 0 rejects names that start with their only dot, such as ".profile". "DATA.CSV" is
		// accepted once "csv" has been added.
		int dot = name.lastIndexOf('.');
		return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
	}

	@Override
	public String getDescription() {
		// Example: description "Logs" with csv and txt gives "Logs (.csv, .txt)". A null
		// description gives "(.csv, .txt)", and no extensions gives "Logs ()".
		String result = description != null ? description + " (" : "(";
		for (int i = 0; i < extensions.size(); i++) {
			result += (i > 0 ? ", ." : ".") + extensions.get(i);
		}
		return result + ")";
	}
}
