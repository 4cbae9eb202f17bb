/*
 * Lays out a panel whose first added visual component fills the center and whose later ones line
 * up right-aligned along the bottom, and turns received action events into core events. Each add
 * registers the object with the inner SwingContainer before placing its Swing component.
 */
package com.lannovo.xml2swing.components.panel;

import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Panel with the first added component in the center and all further components
 * placed in a right-aligned buttons panel at the bottom.
 */
public class ButtonsPanel extends Panel implements ActionListener {
	
	private static final long serialVersionUID = 1314235970534304979L;
	private JPanel buttonsPanel;
	private Component inputPanel;
	
	/**
	 * Constructor
	 */
	public ButtonsPanel(){
		// Passing false skips the parent's container, so the one built next, bound to this panel,
		// is the only one.
		super(false);
		this.container = new SwingContainer(this);
		this.buttonsPanel = new JPanel();
		this.setLayout(new BorderLayout());
		this.add(buttonsPanel, BorderLayout.SOUTH);
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// The action command becomes the event name, and any failure is shown in a dialog
			// instead of reaching Swing.
			this.getCore().handle(new Event(this, e.getActionCommand(), null));
		} catch (Exception ex) {
			DefaultThrowableHandler.showExceptionDialog(ex);
		}
	}
	
	@Override
	public void add(Object component) throws Exception {
		container.add(component);
		Component comp = SwingContainer.getComponent(component);
		if (comp != null){
			// Only the first non-null component becomes the center, and later ones never replace
			// it.
			if (inputPanel == null){
				inputPanel = comp;
				this.add(inputPanel, BorderLayout.CENTER);
			} else {
				buttonsPanel.add(comp);
			}
		}
	}
	
}
