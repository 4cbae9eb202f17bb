/*
 * A combo item that holds a Float; the deprecated setVal casts its argument to String and parses
 * it, throwing on text that is not a number.
 */
package com.lannovo.xml2swing.components.combo;

public class FloatComboItem extends AbstractComboItem<Float> {
	
	private static final long serialVersionUID = -3493724349269072330L;
	
	public FloatComboItem() {}
	
	public FloatComboItem(String text, Float value) {
		super(text, value);
	}

	@Deprecated
	public void setVal(Object val) {
		setValue(Float.valueOf((String)val));
	}	
	
}
