package com.lannovo.xml2swing.components.panel;

import com.lannovo.xml2swing.components.TextArea;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.LabeledComponent;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Grid bag panel class, contains components placed in a grid bag layout
 */
public class GridBagPanel extends Panel {

	private static final long serialVersionUID = 8255122043838766336L;
	private GridBagConstraints gridBagConstraints;
	private int index;
	private int columns = 4;
	private boolean auto = true;
	private GridBagLayout gridBagLayout;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	
	/**
	 * Constructs grid bag panel
	 */
	public GridBagPanel(){
		// Panel(false) leaves the container unset, so it is assigned right after.
		super(false);
		this.container = new SwingContainer(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagLayout = new GridBagLayout();
		gridBagConstraints.insets = new Insets(2, 5, 2	, 5);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor= GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		this.index = 0;
		gridBagLayout.setConstraints(this, gridBagConstraints);
		this.setLayout(gridBagLayout);
		
		
		
		cardPanel = new JPanel();
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		// This panel is wrapped in a card panel with an empty label card; getSwingComponent
		// returns the wrapper, so the wrapper is what parents contain.
		cardPanel.add(this, "panel");
		cardPanel.add(new JLabel(""), "null");
		
		cardPanel.addComponentListener(new ComponentListener() {
			
			@Override
			public void componentResized(ComponentEvent e) {
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {
			}
			
			@Override
			public void componentShown(ComponentEvent e) {
				GridBagPanel.this.resize();
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});
		
		this.addComponentListener(new ComponentListener() {
			
			@Override
			public void componentResized(ComponentEvent e) {
				GridBagPanel.this.resize();
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {
			}
			
			@Override
			public void componentShown(ComponentEvent e) {
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});
		
	}
	
	/**
	 * Returns number of columns
	 * @return {@link #columns}
	 */
	public int getColumns() {
		return columns;
	}
	
	/**
	 * Set number of columns
	 * @param columns number of columns
	 */
	public void setColumns(int columns){
		this.columns = columns;
	}
	
	@Override
	public void add(Object component) throws Exception {
		container.add(component);
		Component comp = SwingContainer.getComponent(component);
		if (comp != null) {
			if (component instanceof LabeledComponent) {
				JLabel label = ((LabeledComponent) component).getLabelComponent();
				if (label != null) {
					// set grid bag constraints and add label
					int gridwidth = gridBagConstraints.gridwidth;
					int anchor = gridBagConstraints.anchor;
					int fill = gridBagConstraints.fill;
					gridBagConstraints.gridwidth = 1;
					gridBagConstraints.anchor= GridBagConstraints.NORTHWEST;
					// Labels of text areas stretch only horizontally, so they stay at the top left
					// instead of growing to the area's height.
					gridBagConstraints.fill = component instanceof TextArea ? GridBagConstraints.HORIZONTAL : GridBagConstraints.BOTH;
					gridBagLayout.setConstraints(label, gridBagConstraints);
					super.add(label);
					this.index++;
					gridBagConstraints.gridwidth = gridwidth;
					gridBagConstraints.anchor = anchor;
					gridBagConstraints.fill = fill;
				}
			}
			// advance index and end the row once all columns are filled
			if (auto){
				// With columns 4 and gridwidth 1, a labelled component moves index to 2 and a
				// second one to 4, so that component gets REMAINDER and ends the row.
				if (gridBagConstraints.gridwidth == GridBagConstraints.REMAINDER){
					this.index = this.columns;
				} else {
					this.index += gridBagConstraints.gridwidth;
				}
				if ((this.index) >= this.columns) {
					gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
				}
			}
			// GridBagLayout stores a copy of the constraints, so the shared object can be changed
			// for later components.
			gridBagLayout.setConstraints(comp, this.gridBagConstraints);
			super.add(comp);
			// After a row ends, gridwidth goes back to 1 whatever width was set before.
			if (this.auto && this.index >= this.columns){
				this.index = 0;
				gridBagConstraints.gridwidth = 1;
			}
		}
	}
	
	/**
	 * Sets whether components are automatically wrapped into rows of {@link #columns} cells
	 * @param auto if the panel automatically wraps rows
	 * @see GridBagPanel#add(Object)
	 */
	public void setAuto(boolean auto){
		this.auto = auto;
	}
	
	@Override
	public Component getSwingComponent() {
		return cardPanel;
	}
	
	/**
	 * Resize panel by switching the card layout back and forth
	 */
	public void resize(){
		// Flipping to the empty card and back makes the card panel lay this panel out again.
		for (int i = 0; i < 5; i++){
			cardLayout.show(cardPanel, "null");
			cardLayout.show(cardPanel, "panel");
		}
	}
	
	/**
	 * Returns grid bag constraints
	 * @return grid bag constraints
	 */
	public GridBagConstraints getGridBagConstraints(){
		return this.gridBagConstraints;
	}
	
	/**
	 * Set grid bag constraints for panel
	 * @param gridBagConstraints gridBagConstraints to set
	 */
	public void setGridBagConstraints(GridBagConstraints gridBagConstraints){
		// Replaces the shared object used for all later adds; the current row index is kept.
		this.gridBagConstraints = gridBagConstraints;
		gridBagLayout.setConstraints(this, this.gridBagConstraints);
	}
	
	@Override
	public void setOpaque(boolean isOpaque){
		super.setOpaque(isOpaque);
		// cardPanel is still null for calls made before the constructor assigns it.
		if (this.cardPanel != null){
			this.cardPanel.setOpaque(isOpaque);
		}
	}
	
	@Override
	public void setConstraints(Object constraints) {
		// Anything other than GridBagConstraints throws ClassCastException.
		this.setGridBagConstraints((GridBagConstraints) constraints);
	}
	
}
