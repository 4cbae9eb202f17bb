/*
 * A combo item with a String value; when no value is set, getValue falls back to the display text,
 * so items that have only text still yield a value.
 */
package com.lannovo.xml2swing.components.combo;

public class DefaultComboItem extends AbstractComboItem<String> {

	private static final long serialVersionUID = -8530892209484360179L;
	
	public DefaultComboItem() {}

	public DefaultComboItem(String text, String value) {
		super(text, value);
	}
	
	@Override
	public String getValue() {
		return value != null ? value : text;
	}

	@Deprecated
	public void setVal(Object val) {
		setValue(val.toString());
	}
}
