/*
 * A combo item that holds a Boolean. The deprecated setVal casts its argument to String and parses
 * it with Boolean.valueOf.
 */
package com.lannovo.xml2swing.components.combo;

public class BooleanComboItem extends AbstractComboItem<Boolean> {
	
	private static final long serialVersionUID = -9082282494332907388L;
	
	public BooleanComboItem() {}
	
	public BooleanComboItem(String text, Boolean value) {
		super(text, value);
	}

	@Deprecated
	public void setVal(Object val) {
		setValue(Boolean.valueOf((String)val));
	}	
	
}
