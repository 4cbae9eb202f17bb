package com.lannovo.xml2swing.components.panel;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.LabeledComponent;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel class. Instances of this class can include any XUI components and can be custom laid out. By default this class behaves like any {@link JPanel} component. 
 * Once custom layout set any components added to it must have constraints. Adding components without element constraints causes 
 * to java.lang.IllegalArgumentException: illegal component position error if custom layout is used. 
 */
public class Panel extends JPanel implements SwingComponent, LabeledComponent {

	private static final long serialVersionUID = 644824022960064889L;
	/**
	 * Inner container used to handle events.
	 */
	protected SwingContainer container;
	protected int numWorks;
	private JLabel label;
	/**
	 * Not serialized; the image is null after deserialization.
	 */
	private transient Image image;
	private Object constraints;

	/**
	 * Constructs Panel with inner {@link #container}
	 */
	public Panel() {
		this(true);
	}

	/**
	 * Constructs Panel. Setting instanceContainer to false will NOT construct inner {@link #container}, it must then be set by the subclass.
	 * @param instanceContainer if inner container should be constructed
	 */
	public Panel(boolean instanceContainer) {
		// When false, container stays null and every delegating method throws NullPointerException
		// until a subclass assigns it.
		if (instanceContainer) {
			container = new SwingContainer(this);
		}
	}

	@Override
	public void addAction(XAction action) {
		container.addAction(action);
	}

	@Override
	public void setScope(String scope) {
		container.setScope(scope);
	}

	@Override
	public Core getCore() {
		return container.getCore();
	}

	@Override
	public void add(Object component) throws Exception {
		// The child is always registered with the container, even when it has no Swing component
		// to show.
		container.add(component);
		Component comp = SwingContainer.getComponent(component);
		if (comp != null) {
			if (component instanceof LabeledComponent) {
				JLabel label = ((LabeledComponent) component).getLabelComponent();
				if (label != null) {
					// The label is added without constraints, just before its component.
					super.add(label);
				}
			}
			// The same constraints apply to every child, so in a border panel each later child
			// takes the center slot.
			super.add(comp, constraints);
		}
	}

	@Override
	public Component getSwingComponent() {
		return this;
	}

	@Override
	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}

	public Object getConstraints() {
		return constraints;
	}

	public void setConstraints(Object constraints) {
		this.constraints = constraints;
	}

	@Override
	public void setLabelText(String text) {
		// The label is created lazily; until text is set, getLabelComponent returns null and
		// containers add no label.
		if (label == null) {
			label = new JLabel();
		}
		label.setText(text);
	}

	@Override
	public JLabel getLabelComponent() {
		return label;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			// The image is stretched over the whole panel, on top of the default background.
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
	}
	
	public Image getImage(){
		return this.image;
	}
	
	public void setImage(Image image){
		this.image = image;
	}

}
