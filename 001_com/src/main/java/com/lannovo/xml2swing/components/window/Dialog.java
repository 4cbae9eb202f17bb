/*
 * A Swing dialog whose children, actions, forwards and scope are held by a SwingContainer and
 * reached through its Core. The constructor sets a BorderLayout, builds the container and
 * registers a "dispose" action and an internal "busy" action on the Core. init runs after
 * construction: it optionally packs the dialog, then creates the DefaultWorkable that setBusy
 * relies on. Every close goes through dispose, which destroys the Core before the window is
 * released.
 */
package com.lannovo.xml2swing.components.window;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.menu.MenuBar;
import com.lannovo.xml2swing.core.DefaultWorkable;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;

public class Dialog extends JDialog implements SwingComponent, Initializable
{
	private static final long serialVersionUID = 7383025479662521235L;
	private SwingContainer container;
	protected boolean pack;
	
	private transient DefaultWorkable workable;
	
	public Dialog()
	{
		initialize();
	}
	
	private void initialize()
	{
		setLayout(new BorderLayout());

		initializeContainer();
		
		// Al cerrarse, el diálogo se libera
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Borramos la ventana
		getCore().addAction(new AbstractAction("dispose") {
			private static final long serialVersionUID = -6285194368046844150L;

			public Object execute(Event e, Object param) throws XException {
				close();
				return null;
			}
		});
		
		getCore().addInternalAction(new AbstractAction("busy") {
			private static final long serialVersionUID = -932359222048573767L;
			// The param is cast and unboxed to boolean, so the event must carry a Boolean.
			public Object execute(Event event, Object param) throws XException {
				setBusy((Boolean)param);
				return null;
			}
		});
	}
	
	/**
	 * Kept protected so subclasses can build their own container. It runs from the constructor, so
	 * a subclass override runs before that subclass's field initializers.
	 */
	protected void initializeContainer()
	{
		container = new SwingContainer(this);
	}
	
	public void setForwards(String forwards)
	{
		container.setForwards(forwards);
	}

	public void addAction(XAction action)
	{
		container.addAction(action);
	}

	public void setScope(String scope)
	{
		container.setScope(scope);
	}

	public Core getCore()
	{
		return container.getCore();
	}

	public void init() throws XException
	{
		if (pack) {
			pack();
			// Resizing to the preferred size after pack keeps the dialog at the size the layout
			// asked for.
			setSize(getPreferredSize());
		}
		
		// setBusy uses this field, and it is assigned only here, so init must run before any
		// "busy" event.
		workable = new DefaultWorkable(getContentPane());
	}
	
	public void add(Object component) throws Exception
	{
		container.add(component);
		
		Component swingComponent = SwingContainer.getComponent(component);
		
		if (swingComponent != null) {
			// A MenuBar goes to NORTH and everything else to CENTER. BorderLayout lays out one
			// component per region, so only the last non-menu component added is shown.
			if (swingComponent instanceof MenuBar) {
				getContentPane().add(swingComponent, BorderLayout.NORTH);
			}
			else {
				getContentPane().add(swingComponent, BorderLayout.CENTER);
			}
		}
	}

	public Component getSwingComponent()
	{
		return this;
	}

	public boolean isPack()
	{
		return pack;
	}

	public void setPack(boolean pack)
	{
		this.pack = pack;
	}
	
	public void close()
	{
		dispose();
	}

	public void setBusy(boolean busy)
	{
		workable.setBusy(busy);
	}
	
	public void dispose()
	{
		// The Core is destroyed first so its actions are released before the Swing window goes
		// away.
		getCore().destroy();
		super.dispose();
	}
}
