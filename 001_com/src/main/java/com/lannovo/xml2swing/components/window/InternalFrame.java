package com.lannovo.xml2swing.components.window;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Busyable;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.Workable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2java.interfaces.XSerializable;
import com.lannovo.xml2swing.components.menu.MenuBar;
import com.lannovo.xml2swing.core.DefaultWorkable;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SerializableInternalFrameListener;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;

/**
 * A JInternalFrame with base methodology.
 */
public class InternalFrame extends JInternalFrame implements SwingComponent, Initializable, Workable, Busyable, XSerializable {

	private static final long serialVersionUID = -5202687259711213492L;

	protected SwingContainer container;

	protected boolean pack;

	/**
	 * Transient fields are not restored by deserialization. desktop and code come back null and
	 * serialize comes back false. workable stays null until init runs again.
	 */
	private transient Desktop desktop;

	private transient String code;

	private transient DefaultWorkable workable;

	private transient boolean serialize;

	/**
	 * Default constructor. Window is resizable, closable,
	 * maximizable and iconifiable.
	 * 
	 */
	public InternalFrame(){
		this("", true, true, true, true);
	}

	
	
	/**
	 * Constructor. Window can be resized, closed, maximized
	 * and iconified if the matching flag is <code>true</code>.
	 * 
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 * @param iconifiable
	 */
	public InternalFrame(String title, boolean resizable, boolean closable,
			boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		initialize();
	}

	/**
	 * Constructor. Window can be resized, closed and maximized
	 * if the matching flag is <code>true</code>.
	 * 
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 */
	public InternalFrame(String title, boolean resizable, boolean closable,
			boolean maximizable) {
		super(title, resizable, closable, maximizable);
		initialize();
	}

	/**
	 * Constructor. Window is movable and closable
	 * if <code>closable</code> is <code>true</code>. It can be 
	 * resized if <code>resizable</code>
	 * is <code>true</code>.
	 * 
	 * @param title
	 * @param resizable
	 * @param closable
	 */
	public InternalFrame(String title, boolean resizable, boolean closable) {
		super(title, resizable, closable);
		initialize();
		
	}

	/**
	 * Constructor. Window can be resized
	 * if <code>resizable</code> is <code>true</code>. 
	 * 
	 * @param title
	 * @param resizable
	 */
	public InternalFrame(String title, boolean resizable) {
		super(title, resizable);
		initialize();
	}
	
	
	/**
	 * Constructor with a title only.
	 * 
	 * @param title
	 */
	public InternalFrame(String title) {
		super(title);
		initialize();
		
	}


	protected void initializeContainer() {
		container = new SwingContainer(this);
	}


	/**
	 * Every constructor calls this exactly once after super(...). Calling it a second time would
	 * register a second closing listener and repeat the action registrations.
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		// This removes the frame icon from the title bar.
		super.setFrameIcon(null);
		initializeContainer();
		// Closing from the title bar does nothing by itself. The listener below sends it to
		// close(), which disposes without asking.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getCore().addAction(new AbstractAction("dispose") {

			private static final long serialVersionUID = 1590995508258151275L;

			@Override
			public Object execute(Event e, Object param) throws XException {
				InternalFrame.this.close();
				return null;
			}
		});
		// The "busy" action hands its work to setBusy, so it fails if init has not run yet.
		getCore().addInternalAction(new AbstractAction("busy") {

			private static final long serialVersionUID = 8965300047316294640L;

			@Override
			public Object execute(Event e, Object param) throws XException {
				// param must be a non-null Boolean, because unboxing null throws.
				InternalFrame.this.setBusy((Boolean)param);
				return null;
			}
		});
		addInternalFrameListener(new SerializableInternalFrameListener() {

			private static final long serialVersionUID = -5390062461372766703L;

			public void internalFrameOpened(InternalFrameEvent e) {
				
			}
			
			public void internalFrameIconified(InternalFrameEvent e) {
				
			}
			
			public void internalFrameDeiconified(InternalFrameEvent e) {
				
			}
			
			public void internalFrameDeactivated(InternalFrameEvent e) {
				
			}
			
			public void internalFrameClosing(InternalFrameEvent e) {
				InternalFrame.this.close();
			}
			
			public void internalFrameClosed(InternalFrameEvent e) {
				
			}
			
			public void internalFrameActivated(InternalFrameEvent e) {
				
			}
		});
		
	}


	/**
	 * The frame is packed first. The busy tracker is then built over the content pane, whereas
	 * Frame uses its root pane. setBusy, addWork and removeWork need this method to have run.
	 */
	public void init() throws XException{
		if (pack){
			pack();
			setSize(getPreferredSize());
		}
		workable = new DefaultWorkable(getContentPane());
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

	/**
	 * There is no confirmation step: every close path disposes immediately.
	 */
	public void close() {
		dispose();
	}

	@Override
	public void dispose() {
		// The core is destroyed before Swing releases the frame.
		getCore().destroy();
		super.dispose();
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

	public Desktop getDesktop() {
		return desktop;
	}

	public void setDesktop(Desktop desktop) {
		this.desktop = desktop;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setBusy(boolean busy) {
		workable.setBusy(busy);
	}

	public boolean addWork() {
		return workable.addWork();
	}

	public void removeWork() {
		workable.removeWork();
	}



	public boolean isSerialize() {
		return serialize;
	}



	public void setSerialize(boolean serialize) {
		this.serialize = serialize;
	}
	
	

}
