package com.lannovo.xml2swing.interfaces;

import com.lannovo.xml2java.interfaces.Valuable;
import com.lannovo.xml2swing.core.exception.ValidationException;

import java.io.Serializable;

/**
 * Common interface for components that can be in a form.
 */
public interface FormField<T> extends SwingComponent, LabeledComponent, Valuable<T>, Serializable {
	
	/**
	 * Sets the name of this form field
	 * @param fieldName
	 */
	void setFieldName(String fieldName);
	
	/**
	 * Gets the name of this field
	 * @return
	 */
	String getFieldName();
	
	
	/**
	 * Field value is required.
	 * @return
	 */
	boolean isMandatory();
	
	
	/**
	 * Sets whether a value is required for this field; isMandatory() reports the same flag back.
	 */
	void setMandatory(boolean mandatory);
	
	/**
	 * Validates field. Throws {@link ValidationException} on error.
	 * @throws ValidationException
	 */
	void validation() throws ValidationException;
	
}
