package com.lannovo.xml2swing.interfaces;

import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.components.window.OpeningOptions;

import java.io.Serializable;

/**
 * Interface that allows opening a window.
 */
public interface WindowOpener extends Serializable {
	
	/**
	 * Opens a window
	 * @param openingOptions Window opening options
	 * @throws XException
	 */
	public void open(OpeningOptions openingOptions) throws XException;

}
