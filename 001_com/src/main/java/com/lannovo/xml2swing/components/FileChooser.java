package com.lannovo.xml2swing.components;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Esta clase conserva la última posición seleccionada entre todos los métodos de navegar de aplicación
 * 
 */
public class FileChooser extends JFileChooser {

	private static final long serialVersionUID = 2929193947366104580L;
	
	static File lastPath = null;
	
	public FileChooser() {
		super(lastPath);
	}
	
	public File getSelectedFile () {
		File result = super.getSelectedFile();
		if (result != null) {
			if (result.isDirectory()) {
				lastPath = result;
			} else { 
				lastPath = result.getParentFile();				
			}
		}
		return result;
	}

}
