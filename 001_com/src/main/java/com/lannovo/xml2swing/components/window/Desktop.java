package com.lannovo.xml2swing.components.window;

import com.lannovo.xml2java.core.ComponentFactoryFactory;
import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.WorkManager;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.CoreContainer;
import com.lannovo.xml2java.interfaces.Workable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;
import com.lannovo.xml2swing.interfaces.WindowOpener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;
import com.lannovo.xml2swing.util.SwingWorker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * Desktop pane that opens internal frames by code, at most one launch per code at a time, either
 * on a background worker or on the calling thread. It also keeps semi-modal children in front of
 * their parents.
 */
public class Desktop extends JDesktopPane 
	implements SwingComponent, InternalFrameListener, Workable, WindowOpener
{
	// Constantes estáticas
	private static final Logger logger = Logger.getLogger(Desktop.class);
	
	private static final long serialVersionUID = 5131002445111760640L;

	/** Las dimensiones de la imagen se ajustan a las del desktop */
	public static final int IMAGE_LOCATION_SCALE = 0;
	
	/** La imagen se muestra en su tamaño original */
	public static final int IMAGE_LOCATION_BOTTOM_RIGHT = 1;
	
	// Variables de clase
	
	/** Coordenada x donde se coloca la siguiente ventana */
	private int locationX = 0;
	/** Coordenada y donde se coloca la siguiente ventana */
	private int locationY = 0;
	
	/** Desplazamiento de cada nueva ventana */
	private static final int xOffset = 30;
	/** Desplazamiento de cada nueva ventana */
	private static final int yOffset = 30;

	/** Lista de códigos de ventanas que se están abriendo */
	private List<String> launchingCodes;
	
	/** Relación entre una ventana padre y su ventana semimodal */
	private Map<JInternalFrame, JInternalFrame> modalMap;

	/** Número de trabajos que se están ejecutando */
	private int workCount = 0;
	
	/** TabbedDesktop a la que está asociado este desktop */
	private TabbedDesktop tabbedDesktop;
	
	/** Container que encapsula diversas funcionalidades relacionadas con el Desktop */
	private SwingContainer container;
	
	/**
	 * Takes one of the IMAGE_LOCATION constants; any other value draws no image.
	 */
	private int imageLocation = IMAGE_LOCATION_SCALE;
	
	/**
	 * Transient, so a serialized desktop comes back without its background image.
	 */
	private transient Image image;
	
	/**
	 * In open(OpeningOptions), chooses between starting a worker and running construct and
	 * finished on the calling thread.
	 */
	private boolean backgroundOpening = true;
	
	public Desktop()
	{
		container = new SwingContainer(this);
		launchingCodes = new ArrayList<String>();
		modalMap = new HashMap<JInternalFrame, JInternalFrame>();
		// Outline dragging moves only an outline while dragging and repaints the frame once at the
		// drop.
		setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
		
		// Borramos todas las ventanas
		getCore().addAction(new AbstractAction("destroying") {
			private static final long serialVersionUID = -2865859593926720690L;

			public Object execute(Event event, Object param) throws XException
			{
				// The modified flag is cleared first, so EditionInternalFrame.close, which asks
				// only when modified, does not prompt for these frames.
				for (JInternalFrame internalFrame : getAllFrames()) {
					if (internalFrame instanceof EditionInternalFrame) {
						((EditionInternalFrame)internalFrame).setModified(false);
					}
					internalFrame.dispose();
				}
				return null;
			}
		});
	}
	
	/**
	 * Añade un componente a este Desktop
	 * @param component
	 */
    public Component add(Component component)
    {
    	// Cascade: each frame goes 30 px right and down from the previous one, and each axis falls
    	// back to 0 on its own when the frame would cross that edge. Example: on a desktop 800
    	// wide with a frame 300 wide, x runs 30, 60, ... 480; then 510 + 300 > 800 gives 0.
    	locationX += xOffset;
    	locationY += yOffset;
    	
    	if (locationX + component.getSize().getWidth() > getSize().getWidth())
    		locationX = 0;
    	if( locationY + component.getSize().getHeight() > getSize().getHeight())
    		locationY = 0;

    	component.setLocation(locationX, locationY);
    	
    	// Index 0 puts the frame in front of the others in its layer.
    	add(component, 0);
		
		component.setVisible(true);
		
		return component;
    }
    
	/**
	 * Añade un componente a este Desktop en la posición indicada
	 * @param component
	 * @param location
	 */
    public Component add(Component component, Point location)
    {
    	// Explicit position with no cascade; locationX and locationY stay unchanged.
    	component.setLocation(location);
    	
    	add(component, 0);

		component.setVisible(true);
		
		return component;
    }

	/**
	 * If a frame with the same code is open, it is brought to the front. Otherwise a new one is
	 * created, unless that code is still being launched. A null code never matches, so it always
	 * opens a new frame. Any exception comes back as WindowOpeningException.
	 */
	public void open(OpeningOptions options) throws WindowOpeningException
	{
		if (options.getEventParent() == null) {
			// Without an event parent, the worker notices go to this desktop's core.
			options.setEventParent(this);
		}
		
		try {
			InternalFrame selectedFrame = null;

			if (options.getFrameCode() != null) {
				for (JInternalFrame frame : getAllFrames()) {
					if (frame instanceof InternalFrame
						&& options.getFrameCode().equals(((InternalFrame)frame).getCode())) {
						selectedFrame = (InternalFrame)frame;
						break;
					}
				}
			}
			
			if (selectedFrame != null) {
				// An iconified frame is restored before it is selected.
				if (selectedFrame.isIcon()) {
					selectedFrame.setIcon(false);
				}
				selectedFrame.setSelected(true);
				// Reuse sends selected and selected_without_load but no load event.
				selectedFrame.getCore().handle(this, "selected", options.getLoadParam());
				selectedFrame.getCore().handle(this, "selected_without_load", options.getLoadParam());
			}
			else {
				// The code stays in launchingCodes until the worker's finished runs, which blocks
				// a second launch of the same code meanwhile.
				if (!launchingCodes.contains(options.getFrameCode())) {
					// Built first: a started_worker handler that throws leaves no code behind.
					OpenWindowWorker worker = new OpenWindowWorker(options);
					if (options.getFrameCode() != null) {
						launchingCodes.add(options.getFrameCode());
					}
					
					if (options.isBackground()) {
						worker.start();
					}
					else {
						// Synchronous path: both steps run in order on the calling thread.
						worker.run();
					}
				}
			}
		}
		catch (Exception e) {
			throw new WindowOpeningException(e);
		}
	}
	
	/**
	 * @see {@link Desktop#open(OpeningOptions)}
	 */
	public void open(String tabName, OpeningOptions options) throws WindowOpeningException
	{
		open(options);
	}

	/**
	 * @see {@link Desktop#open(OpeningOptions)}
	 * @param parent
	 * @param frameCode
	 * @param resource
	 * @param param
	 * @param semiModal
	 * @param backgroundOpening
	 * @throws WindowOpeningException
	 */
	public void open(Component parent, String frameCode, Object resource,
			Object param, boolean semiModal, boolean backgroundOpening) throws WindowOpeningException
	{
		// resource must be a String or null. The cast runs outside open's try, so another type
		// throws ClassCastException rather than WindowOpeningException.
		OpeningOptions options = new OpeningOptions();
		
		if (parent instanceof CoreContainer) {
			options.setEventParent((CoreContainer)parent);
		}
		// Resolves to the internal frame holding parent, or null when parent is not inside one, as
		// when it is the desktop itself.
		options.setParent(Desktop.getParentOfComponent(parent));
		options.setFrameCode(frameCode);
		options.setUrl((String)resource);
		options.setLoadParam(param);
		options.setSemiModal(semiModal);
		options.setBackground(backgroundOpening);

		// Mode 2 needs a parent frame, so it is chosen only when one was found.
		if (options.getParent() != null && options.isSemiModal()) {
			// Centrada respecto a la ventana padre
			options.setLocationMode(OpeningOptions.PARENT_CENTER_LOCATION);
		}
		
		open(options);
	}
	
	/**
	 * @see {@link Desktop#open(OpeningOptions)}
	 * @param parent
	 * @param frameCode
	 * @param resource
	 * @param param
	 * @throws WindowOpeningException
	 */
	public void open(Component parent, String frameCode, Object resource, Object param, boolean semiModal) throws WindowOpeningException
	{
		// Uses the desktop's current backgroundOpening setting.
		open(parent, frameCode, resource, param, semiModal, backgroundOpening);
	}
	
	/**
	 * @see {@link Desktop#open(OpeningOptions)}
	 * @param parent
	 * @param frameCode
	 * @param resource
	 * @param param
	 * @throws WindowOpeningException
	 */
	public void open(Component parent, String frameCode, Object resource, Object param) throws WindowOpeningException
	{
		open(parent, frameCode, resource, param, false);
	}

	/**
	 * @see {@link Desktop#open(OpeningOptions)}
	 * @param frameCode
	 * @param resource
	 * @param param
	 * @param semiModal
	 * @throws WindowOpeningException
	 */
	public void open(String frameCode, Object resource, Object param, boolean semiModal) throws WindowOpeningException
	{
		open(this, frameCode, resource, param, semiModal);
	}
	
	/**
	 * @see {@link Desktop#open(OpeningOptions)}
	 * @param frameCode
	 * @param resource
	 * @param param
	 * @throws WindowOpeningException
	 */
	public void open(String frameCode, Object resource, Object param) throws WindowOpeningException
	{
		open(this, frameCode, resource, param, false);
	}
	
	/**
	 * Worker que abre la ventana en segundo plano
	 */
	private class OpenWindowWorker extends SwingWorker<Object>
	{
		private OpeningOptions options;
		private Object component;
		
		/**
		 * Runs on the caller's thread before the worker starts. The global work count is raised
		 * only while started_worker is handled, and the finally keeps it balanced if a handler
		 * throws.
		 */
		public OpenWindowWorker(OpeningOptions options) throws XException
		{
			this.options = options;

			try {
				WorkManager.getInstance().addWork();
				if (options.getEventParent() != null) {
					// Avisamos que vamos a abrir una ventana
					options.getEventParent().getCore().handle(this, "up@global.started_worker", null);
				}
			}
			finally {
				WorkManager.getInstance().removeWork();
			}
		}

		public Object construct() throws Exception
		{
			// A window already supplied in the options is used as is, with no creation,
			// properties, vars, var_flooding or init.
			Object result = options.getWindow();
			
			try {
				// removeWork in the finally uses the same expression, so the two calls stay
				// paired.
				WorkManager.getInstance().addWork(options.isBackground() ? WorkManager.BACKGROUND_LEVEL : WorkManager.FOREGROUND_LEVEL);
				// Keeps this desktop busy while the window is built.
				Desktop.this.addWork();
				
				if(result == null) {
					result = ComponentFactoryFactory.getInstance().createObject().createComponent(options.getUrl());
					// Bean properties are set before vars, and vars before var_flooding and init,
					// so both events see the final values.
					BeanUtils.populate(result, options.getProperties());
					// Establecemos las variables
					if (result instanceof CoreContainer) {
						if (options.getVars() != null) {
							for (Map.Entry<String, Object> entry : options.getVars().entrySet()) {
								((CoreContainer)result).getCore().addVar(entry.getKey(), entry.getValue());
							}
						}
						long t1 = System.currentTimeMillis();
						((CoreContainer)result).getCore().handle("down@global.var_flooding");
						// Elapsed milliseconds divided by 1000; for example, 1500 ms logs 1.5
						// seconds.
						logger.info("var flooding in "+((float)(System.currentTimeMillis() - t1) / 1000.0)+" seconds");
						t1 = System.currentTimeMillis();
						((CoreContainer)result).getCore().handle("down@global.init");
						logger.info("init in "+((float)(System.currentTimeMillis() - t1) / 1000.0)+" seconds");
					}
				}
			}
			catch (Exception e) {
				// On failure the finished_worker notice is sent here, since finished skips it when
				// get() throws.
				if (options.getEventParent() != null) {
					options.getEventParent().getCore().handle(this, "up@global.finished_worker", null);
				}
				throw e;
			}
			finally {
				Desktop.this.removeWork();
				WorkManager.getInstance().removeWork(options.isBackground() ? WorkManager.BACKGROUND_LEVEL : WorkManager.FOREGROUND_LEVEL);
			}
			
			return result;
		}
		
		/**
		 * Añadimos los componentes a la interfaz gráfica en su caso
		 * y enviamos el evento "load" tanto a la ventana como a sus
		 * elementos
		 */
		public void finished()
		{
			// Borramos de la lista de ventanas que se están abriendo
			if (options.getFrameCode() != null) {
				// Removed first, so the code can be launched again even if the rest of finished
				// fails.
				launchingCodes.remove(options.getFrameCode());
			}
			
			Component component = null;
			
			try {
				try {
					WorkManager.getInstance().addWork();
					
					// If this throws, the finished_worker notice below is skipped and the catch
					// shows the error dialog.
					component = (Component)get();
					
					if (options.getEventParent() != null) {
						// Avisamos que hemos acabado de abrir una ventana
						options.getEventParent().getCore().handle(this, "up@global.finished_worker", null);
					}
					
					if (component instanceof JInternalFrame) {
						if (component instanceof InternalFrame) {
							InternalFrame frame = (InternalFrame)component;
							// Code and desktop are set before load, so load handlers already see
							// them.
							frame.setCode(options.getFrameCode());
							frame.setDesktop(Desktop.this);
						}
						if (options.isSemiModal()) {
							// Añadimos la ventana modal a un mapa cuya clave es su ventana padre
							JInternalFrame modalParent = Desktop.getParentOfComponent(options.getParent());
	
							if (modalParent != null) {
								modalMap.put(modalParent, (JInternalFrame)component);
							}
						}
					}
					
					if (component instanceof CoreContainer) {
						if (options.isEventPathLink() && options.getEventParent() != null) {
							// The new core becomes a child of the event parent's core before load
							// is sent.
							options.getEventParent().getCore().addChild(((CoreContainer)component).getCore());
						}
						
						// Enviamos el evento load a la ventana y a sus hijos
						((CoreContainer)component).getCore().handle(new Event(this, "load", options.getLoadParam()));
					}
					
					if (component instanceof JInternalFrame) {
						// Añadimos listener a la ventanas
						((JInternalFrame)component).addInternalFrameListener(Desktop.this);
						((JInternalFrame)component).addInternalFrameListener((InternalFrameListener)Desktop.this.getCore());
					}
		        	
		        	Point location = null;
		        	
		        	// The parent modes require options.getParent(). Any other mode leaves location
		        	// null and fails at the clamping below.
		        	switch (options.getLocationMode()) {
		        		case OpeningOptions.DESKTOP_DIAGONAL_LOCATION:
				        	// Colocamos la ventana en la posición por defecto
				        	locationX += xOffset;
				        	locationY += yOffset;
				        	
				        	if (locationX + component.getSize().width > getSize().width)
				        		locationX = 0;
				        	if (locationY + component.getSize().height > getSize().height)
				        		locationY = 0;
				        	
				        	location = new Point(locationX, locationY);
				        	break;
		        		case OpeningOptions.DESKTOP_CENTER_LOCATION:
				        	// Centramos la ventana con respecto al desktop
				        	location = new Point(
				        		getSize().width / 2 - component.getSize().width / 2,
				        		getSize().height / 2 - component.getSize().height / 2
				        	);
				        	break;
		        		// Example: a parent at (100, 50) sized 400×300 and a frame of 200×100 give
		        		// (200, 150).
		        		case OpeningOptions.PARENT_CENTER_LOCATION:
				        	// Centramos la ventana con respecto a la ventana padre
		        			location = new Point(
		        				options.getParent().getLocation().x + options.getParent().getSize().width / 2 - component.getSize().width / 2,
		        				options.getParent().getLocation().y + options.getParent().getSize().height / 2 - component.getSize().height / 2
		        			);
				        	break;
		        		case OpeningOptions.PARENT_DIAGONAL_LOCATION:
		        			// Desplazamos la ventana con respecto a la ventana padre
		        			location = new Point(
		        				options.getParent().getLocation().x + xOffset,
		        				options.getParent().getLocation().y + yOffset
		        			);
				        	break;
		        	}

		        	// Evitamos que queden fuera del desktop
		        	if (location.x + component.getSize().width > Desktop.this.getSize().width) {
		        		location.x = Desktop.this.getSize().width - component.getSize().width;
		        	}
		        	if (location.y + component.getSize().height > Desktop.this.getSize().height) {
		        		location.y = Desktop.this.getSize().height - component.getSize().height;
		        	}
		        	// These run after the right and bottom clamps, so a frame larger than the
		        	// desktop ends at 0 with its top-left corner visible. Example: on a desktop
		        	// 800 wide, a frame 900 wide gets x = -100, then 0.
		        	if (location.x < 0) {
		        		location.x = 0;
		        	}
		        	if (location.y < 0) {
		        		location.y = 0;
		        	}
		        	
		        	// Agregamos la ventana al desktop
		        	Desktop.this.add(component, location);

		        	// Maximizamos la ventana si procede
		        	if (options.isMaximized() && component instanceof JInternalFrame) {
		        		((JInternalFrame)component).setMaximum(true);
		        	}
		        	
					// Selection is sent only after the frame has been placed.
					if (component instanceof CoreContainer) {
			        	// Seleccionamos la ventana
						((CoreContainer)component).getCore().handle(Desktop.this, "selected", options.getLoadParam());
					}
					
					// Stored only when everything above succeeded; otherwise getComponent returns
					// null.
					this.component = component;
				}
				finally {
					// Balances the addWork above even when an exception leaves early.
					WorkManager.getInstance().removeWork();
				}
	        }
	        catch (Exception e) {
	        	// A frame that was created but failed later is disposed. Errors end in a dialog
	        	// and never reach the caller of open.
	        	if (component != null && component instanceof JInternalFrame) {
	        		((JInternalFrame)component).dispose();
	        	}
	        	
	            DefaultThrowableHandler.showExceptionDialog(e);
	        }
	    }

		public Object getComponent()
		{
			return component;
		}
	};
	
	/**
	 * Shows the dialog and, when Container.startLWModal can be reached, runs it modally on the
	 * dialog before reselecting parentComponent.
	 */
	public void showModalDialog(JInternalFrame dialog, Component parentComponent)
	{
		dialog.setVisible(true);
        
        // setVisible alone does not make the dialog showing while an ancestor is hidden, so hidden
        // ancestors up the chain are made visible.
        if (dialog.isVisible() && !dialog.isShowing()) {
            Container parent = dialog.getParent();
            while (parent != null) {
                if (!parent.isVisible()) {
                    parent.setVisible(true);
                }
                parent = parent.getParent();
            }
        }
        
        try {
            // startLWModal is not public, so it is looked up and made accessible inside
            // doPrivileged. If it cannot be found or invoked, the errors are dropped and the
            // dialog stays open without blocking.
            Method startLWModalMethod = (Method) AccessController.doPrivileged(
                new ModalPrivilegedAction(Container.class,
                                          "startLWModal"));
            if (startLWModalMethod != null) {
                startLWModalMethod.invoke(dialog, (Object[]) null);
            }
        }  catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
        
        // Runs after the modal call returns; a vetoed selection is ignored.
        if (parentComponent instanceof JInternalFrame) {
        	try {
				((JInternalFrame)parentComponent).setSelected(true);
			} catch (PropertyVetoException e) {
			}
        }
	}
	
    /**
     * Returns the named no-argument method of clazz made accessible, or null if clazz declares no
     * such method.
     */
    private static class ModalPrivilegedAction implements PrivilegedAction<Object> {
        private Class<?> clazz;
        private String methodName;
        
        public ModalPrivilegedAction(Class<?> clazz, String methodName) {
            this.clazz = clazz;
            this.methodName = methodName;
        }
        
        public Object run() {
        	Method method = null;
        	
			try {
				method = clazz.getDeclaredMethod(methodName, (Class[]) null);
			} catch (NoSuchMethodException e) {
			}
            
			if (method != null) {
				method.setAccessible(true);
			}
			
            return method;
        }
    }

	public void internalFrameActivated(InternalFrameEvent e)
	{
		// Activating a parent that has a semi-modal child passes the selection on to the child.
		JInternalFrame child = modalMap.get(e.getInternalFrame());
		
		if (child != null) {
			try {
				// Seleccionamos la ventana modal
				child.setSelected(true);
			}
			catch (Exception ex) {
				logger.error("Error al delegar la selección en el hijo modal", ex);
			}
		}
	}

	public void internalFrameClosed(InternalFrameEvent e)
	{
		// Closing a parent also disposes its semi-modal child.
		JInternalFrame child = modalMap.remove(e.getInternalFrame());
		
		if (child != null) {
			child.dispose();
		}
		
		// Liberamos la relación padre-hijo si la ventana cerrada es hija
		JInternalFrame parent = null;
		
		// The closed frame may itself be a semi-modal child; its entry is dropped so its parent is
		// no longer redirected.
		for (Map.Entry<JInternalFrame, JInternalFrame> entry : modalMap.entrySet()) {
			if (entry.getValue().equals(e.getInternalFrame())) {
				parent = entry.getKey();
			}
		}
		
		if (parent != null) {
			modalMap.remove(parent);
		}
		
		// Both listeners added in finished are removed, so the closed frame no longer calls back
		// into this desktop or its core.
		e.getInternalFrame().removeInternalFrameListener(this);
		e.getInternalFrame().removeInternalFrameListener((InternalFrameListener)getCore());
		
		if (tabbedDesktop != null) {
			tabbedDesktop.frameClosed(this);
		}
	}

	public void internalFrameClosing(InternalFrameEvent e)
	{
	}

	public void internalFrameDeactivated(InternalFrameEvent e)
	{
	}

	public void internalFrameDeiconified(InternalFrameEvent e)
	{
	}

	public void internalFrameIconified(InternalFrameEvent e)
	{
	}

	public void internalFrameOpened(InternalFrameEvent e)
	{
		if (tabbedDesktop != null) {
			tabbedDesktop.frameOpened(this);
		}
	}
	/**
	 * @param frameCode
	 * @return Ventana interna que se encuentre dentro del desktop
	 * 	y con la clave especificada
	 */
	public InternalFrame getFrameByCode(String frameCode)
	{
		// A null code returns null.
		if (frameCode != null) {
			for (JInternalFrame frame : getAllFrames()) {
				if (frame instanceof InternalFrame
						&& frameCode.equals(((InternalFrame)frame).getCode())) {
					return (InternalFrame)frame;
					}
			}
		}
		return null;
	}
	
	/**
	 * @param component
	 * @return Ventana interna que almacena el componente
	 * indicado
	 */
	public static JInternalFrame getParentOfComponent(Component component)
	{
		// A JInternalFrame passed in is returned as is; the result is null when no ancestor is
		// one.
		while (component != null && !(component instanceof JInternalFrame)) {
			component = component.getParent();
		}
		
		if (component == null) {
			return null;
		}
		else {
			return (JInternalFrame) component;
		}
	}
	
	/**
	 * @param component
	 * @return Desktop que almacena al componente especificado
	 */
	public static Desktop getDesktopOfComponent(Component component)
	{
		// A Desktop passed in is returned as is.
		while (component != null && !(component instanceof Desktop)) {
			component = component.getParent();
		}
		
		if (component == null) {
			return null;
		}
		else {
			return (Desktop) component;
		}
	}

	/**
	 * Empty here. addWork and removeWork call it only when workCount moves between 0 and 1.
	 */
	public void setBusy(boolean busy)
	{
	}
	
	public boolean addWork()
	{
		// With two nested works, the first raises busy and the second only counts; busy drops when
		// both are removed.
		if (workCount++ == 0) {
			setBusy(true);
		}
		return true;
	}
	
	public void removeWork()
	{
		// Calls must pair with addWork; an extra call takes the count below zero.
		if (--workCount == 0) {
			setBusy(false);
		}
	}
	
	/**
	 * Establece el TabbedDesktop al que se asocia este desktop
	 * @param tabbedDesktop
	 */
	public void setTabbedDesktop(TabbedDesktop tabbedDesktop)
	{
		this.tabbedDesktop = tabbedDesktop;
	}
	
	/**
	 * Devuelve el TabbedDesktop al que está asociado este desktop
	 * @return
	 */
	public TabbedDesktop getTabbedDesktop()
	{
		return tabbedDesktop;
	}

	public void add(Object component) throws Exception
	{
		// Registered with the container first. Only objects that have a Swing component are
		// placed, using the cascade.
		container.add(component);
		
		Component swingComponent = SwingContainer.getComponent(component);
		
		if (swingComponent != null) {
			add(swingComponent);
		}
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

	public Component getSwingComponent()
	{
		return this;
	}

	public boolean isBackgroundOpening() {
		return backgroundOpening;
	}

	public void setBackgroundOpening(boolean background) {
		this.backgroundOpening = background;
	}

	public InternalFrame getFrame(String code) {
		for (JInternalFrame frame : getAllFrames()) {
			// code must not be null; equals is called on it.
			if (frame instanceof InternalFrame && code.equals(((InternalFrame)frame).getCode())) {
				return (InternalFrame)frame;
			}
		}
		return null;
	}
	
	public List<InternalFrame> getFramesByPrefix(String prefix) {
		List<InternalFrame> result = new ArrayList<InternalFrame>();
		
		for (JInternalFrame frame : getAllFrames()) {
			if (frame instanceof InternalFrame) {
				InternalFrame internalFrame = (InternalFrame)frame;
				if (internalFrame.getCode() != null && internalFrame.getCode().startsWith(prefix)) {
					result.add(internalFrame);
				}
			}
		}
		
		// No match gives null, not an empty list. prefix must not be null.
		if (result.size() == 0) {
			result = null;
		}
		
		return result;
	}
	
	public void paintComponent(Graphics g) {
		// Drawn after the default painting, so the image lies on top of the background.
		super.paintComponent(g);
		
		if (image != null) {
			switch (imageLocation) {
				case IMAGE_LOCATION_SCALE:
					// Stretched to the full size without keeping the aspect ratio.
					g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
					break;
				case IMAGE_LOCATION_BOTTOM_RIGHT:
					// Drawn at natural size, flush with the bottom-right corner. While its size is
					// unknown, getWidth and getHeight return -1.
					g.drawImage(image, getWidth() - image.getWidth(this), getHeight() - image.getHeight(this), this);
					break;
			}
		}
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getImageLocation() {
		return imageLocation;
	}

	public void setImageLocation(int imageLocation) {
		this.imageLocation = imageLocation;
	}
}
