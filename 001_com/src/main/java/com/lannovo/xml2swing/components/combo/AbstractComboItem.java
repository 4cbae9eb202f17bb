package com.lannovo.xml2swing.components.combo;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * An entry of a combo box: the text it shows and the value it stands for.
 */
public abstract class AbstractComboItem<T> implements Serializable {

	private static final long serialVersionUID = -2120566431541745520L;

	protected String text;
	protected T value;
	private boolean selected;
	private Icon icon;

	public AbstractComboItem() {
	}

	public AbstractComboItem(String text, T value) {
		this.text = text;
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

	/**
	 * An item equals another item of the same value, and the value itself, so that a combo can
	 * select an item by its value.
	 */
	@Override
	public boolean equals(Object obj) {
		Object other = obj instanceof AbstractComboItem ? ((AbstractComboItem<?>) obj).value : obj;
		return value == null ? other == null : value.equals(other);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}
