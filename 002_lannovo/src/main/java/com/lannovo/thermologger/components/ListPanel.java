/*
 * Lays out a wrapped, read-only message at the top and, below it, a scrolling text area listing
 * each collection element on its own line.
 */
package com.lannovo.thermologger.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ListPanel extends JPanel {
	
	private static final long serialVersionUID = -4184104839374447338L;

	public ListPanel(String message, Collection<? extends Object> collection) {
		super(new BorderLayout());
		JTextArea textarea = new JTextArea(message);
		textarea.setLineWrap(true);
		textarea.setWrapStyleWord(true);
		textarea.setOpaque(false);
		textarea.setEditable(false);
		// Uses the option pane font so the message matches dialog text.
		textarea.setFont(UIManager.getFont("OptionPane.font"));
		add(textarea, BorderLayout.NORTH);
		textarea.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		
		textarea = new JTextArea(message);
		textarea.setLineWrap(true);
		textarea.setWrapStyleWord(true);
		textarea.setOpaque(false);
		textarea.setEditable(false);
		
		StringBuffer msg = new StringBuffer();
		// Each element's toString is indented two spaces and ends with a newline; an empty
		// collection leaves the list area empty.
		for(Object object : collection)
			msg.append("  " + object.toString() + "\n");
		textarea.setText(msg.toString());
		
		JScrollPane scrollPane = new JScrollPane(textarea);
		// The fixed preferred size of 350 by 80 keeps long lists inside the scroll pane instead of
		// growing the panel.
		scrollPane.setPreferredSize(new Dimension(350, 80));
		scrollPane.setBorder(null);
		add(scrollPane, BorderLayout.CENTER);
	}
}
