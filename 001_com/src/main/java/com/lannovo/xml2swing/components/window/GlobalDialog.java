/*
 * A modal JDialog owned by the frame that MainFrame.getInstance() returns, which shows components
 * built through a SwingContainer and registers window actions on that container's Core. Closing
 * from the title bar, the "dispose" action and the internal "close" action all go through close(),
 * which can ask for confirmation before calling dispose(). dispose() destroys the Core before
 * releasing the dialog. init() optionally packs the dialog and centers it on the screen; it should
 * run after the content has been added, because the size it centers with depends on that content.
 */
package com.lannovo.xml2swing.components.window;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.MainFrame;
import com.lannovo.xml2swing.components.menu.MenuBar;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SerializableWindowListener;
import com.lannovo.xml2swing.interfaces.SwingComponent;
import com.lannovo.xml2swing.util.SwingMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

public class GlobalDialog extends JDialog implements SwingComponent, Initializable {

	private static final long serialVersionUID = -5202687259711213492L;

	/**
	 * Created by initializeContainer() in the constructor. getCore, addAction, setScope,
	 * setForwards and add all delegate to it, so it must exist before the constructor registers
	 * its actions.
	 */
	protected SwingContainer container;

	/**
	 * Read only in init(), so it must be set before init() runs.
	 */
	protected boolean pack;


	/**
	 * When true, close() shows a yes/no warning dialog and disposes only if the user answers YES.
	 */
	private boolean confirmExit;


	public GlobalDialog() {
		// The owner is looked up once, at construction, and true makes the dialog modal, so
		// setVisible(true) blocks the caller until the dialog is hidden or disposed.
		super(MainFrame.getInstance(), true);
		setLayout(new BorderLayout());
		initializeContainer();
		// Stops the window system from closing the dialog by itself; the listener below routes the
		// close request through close(), so the confirmation can cancel it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new SerializableWindowListener() {

			private static final long serialVersionUID = 723502523275136490L;

			public void windowOpened(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
				GlobalDialog.this.close();
			}

			public void windowClosed(WindowEvent e) {

			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowActivated(WindowEvent e) {
			}

			public void windowDeactivated(WindowEvent e) {
			}
		});
		// This public "dispose" action and the internal "close" action below both run close(),
		// including the optional confirmation.
		getCore().addAction(new AbstractAction("dispose") {

			private static final long serialVersionUID = -2819899239351071889L;

			@Override
			public Object execute(Event e, Object param) throws XException {
				GlobalDialog.this.close();
				return null;
			}
		});
		getCore().addInternalAction(new AbstractAction("close") {

			private static final long serialVersionUID = -5266072442184544171L;

			public Object execute(Event e, Object param) throws XException {
				GlobalDialog.this.close();
				return null;
			}
		});
		getCore().addInternalAction(new AbstractAction("busy") {

			private static final long serialVersionUID = -4580134084473020875L;

			@SuppressWarnings("unchecked")
			@Override
			public Object execute(Event e, Object param) throws XException {
				// The param must be a Boolean: true shows the wait cursor over the content pane
				// and false restores the default one. A null or non-Boolean value fails at the
				// cast or the unboxing.
				GlobalDialog.this.getContentPane().setCursor(Cursor.getPredefinedCursor(((Boolean)param).booleanValue()?Cursor.WAIT_CURSOR:Cursor.DEFAULT_CURSOR));
				return null;
			}
		});
		
	}


	/**
	 * Called from the constructor, so a subclass override runs before that subclass's field
	 * initializers.
	 */
	protected void initializeContainer() {
		container = new SwingContainer(this);
	}


	public void init() {
		// When pack is false, the dialog keeps whatever size was set before, and the centering
		// below uses that size.
		if (pack){
			pack();
			setSize(getPreferredSize());
		}
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension d = toolkit.getScreenSize();
		// The dialog is centered using its final size. For example, 400x300 on a 1920x1080 screen
		// gives (760, 390).
		int x = (d.width-getWidth())/2;
		int y = (d.height-getHeight())/2;
		setLocation(x, y);
	}

	/* (non-Javadoc)
	 * @see com.lannovo.xml2java.interfaces.CoreContainer#getCore()
	 */
	public Core getCore() {
		return container.getCore();
	}

	/* (non-Javadoc)
	 * @see com.lannovo.xml2java.interfaces.CoreContainer#addAction(com.lannovo.xml2java.interfaces.XAction)
	 */
	public void addAction(XAction action) {
		container.addAction(action);
	}

	/* (non-Javadoc)
	 * @see com.lannovo.xml2java.interfaces.CoreContainer#setScope(java.lang.String)
	 */
	public void setScope(String scope) {
		container.setScope(scope);
	}


	/* (non-Javadoc)
	 * @see com.lannovo.xml2java.interfaces.CoreContainer#add(java.lang.Object)
	 */
	public void add(Object container) throws Exception {
		// The object is always registered with the container, but it is shown only if
		// SwingContainer yields a Component for it. A MenuBar goes NORTH and everything else goes
		// CENTER, where BorderLayout lays out only the most recently added component.
		this.container.add(container);
		Component component = SwingContainer.getComponent(container);
		if (component!=null){
			if (component instanceof MenuBar)
				getContentPane().add(component, BorderLayout.NORTH);
			else 
				getContentPane().add(component, BorderLayout.CENTER);
		}
	}

	/**
	 * @param pack the pack to set
	 */
	public void setPack(boolean pack) {
		this.pack = pack;
	}


	/* (non-Javadoc)
	 * @see com.lannovo.xml2swing.interfaces.SwingComponent#getSwingComponent()
	 */
	public Component getSwingComponent() {
		return this;
	}


	/* (non-Javadoc)
	 * @see com.lannovo.xml2java.interfaces.CoreContainer#setForwards(java.lang.String)
	 */
	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}

	public void close() {
		// Defaults to YES, so without confirmation the dialog is disposed at once. Answering NO or
		// dismissing the prompt returns another option and keeps the dialog open.
		int op = JOptionPane.YES_OPTION;
		if (confirmExit)
			op = JOptionPane.showConfirmDialog(this, SwingMessages.get("exit.confirm"), SwingMessages.get("exit"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (op==JOptionPane.YES_OPTION){
			dispose();
		}

	}

	@Override
	public void dispose() {
		// The Core is torn down before the dialog releases its Swing resources.
		getCore().destroy();
		super.dispose();
	}

	/**
	 * @return the confirmExit
	 */
	public boolean isConfirmExit() {
		return confirmExit;
	}

	/**
	 * @param confirmExit the confirmExit to set
	 */
	public void setConfirmExit(boolean confirmExit) {
		this.confirmExit = confirmExit;
	}


}
