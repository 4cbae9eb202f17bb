/*
 * Applies configuration to an ELEvaluator and fails with ElConfigurationException when it cannot.
 */
package com.lannovo.xml2java.interfaces;

import com.lannovo.xml2java.core.ELEvaluator;
import com.lannovo.xml2java.core.exception.ElConfigurationException;

public interface ElEvaluatorConfigurator {
	
	void configure(ELEvaluator elEvaluator)  throws ElConfigurationException;
	
}
