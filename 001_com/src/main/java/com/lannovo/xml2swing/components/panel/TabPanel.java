/*
 * Builds a tabbed pane in two steps: add records the Swing component of the latest child, and a
 * following addTabPanel call turns that pending component into a tab with the given title and
 * enabled flag. A change listener reports each tab switch to the core as a "change" event carrying
 * the new selected index. It then sends "activated" to the selected tab if that tab is itself a
 * CoreContainer, and shows any error in a dialog.
 */
package com.lannovo.xml2swing.components.panel;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.DefaultContainer;
import com.lannovo.xml2java.interfaces.CoreContainer;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SerializableChangeListener;
import com.lannovo.xml2swing.interfaces.SwingComponent;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

/**
 * Panel which contains other elements. Panel can be added only using {@link #addTabPanel(String, String)}.
 */
public class TabPanel extends JTabbedPane implements SwingComponent {

	private static final long serialVersionUID = 1927073012766245404L;
	private Component lastComponent;
	private DefaultContainer container;
	
	/**
	 * Constructs tab panel element
	 */
	public TabPanel(){
		container = new SwingContainer(this);
		this.addChangeListener(new SerializableChangeListener() {
			
			private static final long serialVersionUID = 7637486798818606251L;
			
			@Override
			public void stateChanged(ChangeEvent e) {
				try {
					TabPanel.this.container.getCore().handle(this, "change", TabPanel.this.getSelectedIndex());
					if (TabPanel.this.getSelectedComponent() instanceof CoreContainer){
						((CoreContainer) TabPanel.this.getSelectedComponent()).getCore().handle(this, "activated", null);
					}
				} catch (Exception e1) {
					DefaultThrowableHandler.showExceptionDialog(e1);
				}
			}
		});
	}
	
	@Override
	public void add(Object component) throws Exception {
		container.add(component);
		Component comp = SwingContainer.getComponent(component);
		if (comp != null) {
			// The component is only remembered, so if add runs twice before addTabPanel, the
			// earlier component never becomes a tab.
			lastComponent = comp;

		}
	}
	
	/**
	 * Adds tab panel to tab pane element
	 */
	public void addTabPanel(String label, String enabled) {
		if (lastComponent == null){
			// With no pending component the tab gets an empty JPanel.
			lastComponent = new JPanel();
		}
		this.addTab(label, lastComponent);
		// A null enabled string enables the tab; otherwise Boolean.valueOf gives true only for
		// "true" in any case, so "yes" disables it.
		this.setEnabledAt(this.indexOfComponent(lastComponent), (enabled == null ? true : Boolean.valueOf(enabled)));
		// Clearing the pending component makes the next addTabPanel start from a fresh child.
		lastComponent = null;
	}
	
	@Override
	public Core getCore() {
		return container.getCore();
	}
	
	@Override
	public void setScope(String scope) {
		container.setScope(scope);
	}
	
	@Override
	public void addAction(XAction action) {
		container.addAction(action);
	}
	
	@Override
	public Component getSwingComponent() {
		return this;
	}
	
	@Override
	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}

}
