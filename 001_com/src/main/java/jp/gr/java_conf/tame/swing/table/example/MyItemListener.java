/*
 * Prints to standard output the button label, header column and new checked state each time a
 * checkbox header item changes state.
 */
package jp.gr.java_conf.tame.swing.table.example;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

import jp.gr.java_conf.tame.swing.table.CheckBoxHeader;

/**
 * CheckBoxHeaderのデモ表示で使用されるイベントリスナー
 */
class MyItemListener implements ItemListener {
	@Override
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if ( ! (source instanceof AbstractButton) ) return;
		
		String label = ((AbstractButton)source).getText();
		String state = (e.getStateChange() == ItemEvent.SELECTED) ? "checked" : "unchecked";
		// The event item is expected to be the CheckBoxHeader itself, which supplies the column
		// index.
		int column = ((CheckBoxHeader)e.getItem()).getColumn();

		System.out.println("HeaderListener::itemStateChanged() " + label + " : column=" + column + ", state=" + state);
	}
}
