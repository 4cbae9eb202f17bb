/*
 * A combo item that holds an Integer; the deprecated setVal casts its argument to String and
 * parses it with Integer.valueOf, throwing on text that is not a number.
 */
package com.lannovo.xml2swing.components.combo;

public class IntegerComboItem extends AbstractComboItem<Integer> {
	
	private static final long serialVersionUID = -4510777270297470502L;
	
	public IntegerComboItem() {}
	
	public IntegerComboItem(String text, Integer val) {
		super(text, val);
	}	

	@Deprecated
	public void setVal(Object val) {
		setValue(Integer.valueOf((String)val));
	}
}
