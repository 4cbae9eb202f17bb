package com.lannovo.xml2swing.core;

import bsh.EvalError;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.BshException;
import com.lannovo.xml2java.core.exception.ElConfigurationException;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.IconFactory;
import com.lannovo.xml2swing.components.MainFrame;
import com.lannovo.xml2swing.components.window.OpeningOptions;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.el.SwingEL;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;
import com.lannovo.xml2swing.util.SwingMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Clase específica para el core de swing, efectúa el wiring entre componentes swing y core. Registra el core
 * como escuchador swing del owner para las acciones definidas, y los eventos recibidos se enlazan finalmente
 * con acciones en el xml.
 *
 */
public class SwingCore extends Core implements InternalFrameListener, WindowListener, ActionListener, ChangeListener, KeyListener, ItemListener, FocusListener, MouseListener, MouseMotionListener {

	private static final long serialVersionUID = -8801671738434568354L;

	/** Número de workers arrancados */
	private int numWorks = 0;

	/** La cola de eventos de la aplicación swing */
	private Queue<Event> swingQueue = new LinkedList<Event>();
	
	/** Mapeado entre nombres métodos y clases de listeners de swing correspondientes */
	private static Map<String, Class<?>> method2ListenerClassMap = new HashMap<String, Class<?>>();

	/** Los listeners que se registran en el owner según las acciones definidas */
	private Collection<Class<?>> listenerClasses;

	// Rellenamos el mapa a partir de las clases que extienden escuchadores, utilizamos reflection pero solo una vez, así tenemos el
    // mapeado automático en todas las clases
    static {
		// This runs once. Every method name of each directly implemented *Listener interface is
		// mapped to that interface, e.g. "actionPerformed" to ActionListener. Interfaces declared
		// only by Core are not scanned. Method names must stay unique across these interfaces,
		// because a later put overwrites an earlier one.
		for (Class<?> theClass: SwingCore.class.getInterfaces()) {
			if (theClass.getName().endsWith("Listener")) {
				Method[] methods = theClass.getMethods();
				for (Method method: methods) {
					method2ListenerClassMap.put(method.getName(), theClass);
					if (logger.isDebugEnabled())
						logger.debug("Mapping action "+ method.getName() +" to "+ theClass);
				}
			}
		}
    }
	public SwingCore(Object owner) {
		super(owner);

		// "busy" with TRUE fires only when the count goes from 0 to 1, and FALSE only when it
		// returns to 0. Two overlapping workers give one busy(true) and one busy(false), so starts
		// and finishes must be paired.
		addInternalAction(new AbstractAction("started_worker") {
			private static final long serialVersionUID = 314806213772960412L;
			@Override
			public Object execute(Event e, Object param) throws XException {
				if (SwingCore.this.numWorks++ == 0) {
					SwingCore.this.handle(SwingCore.this.getOwner(), "busy", Boolean.TRUE);
				}
				return null;
			}
		});
		

		
		addInternalAction(new AbstractAction("finished_worker") {
			private static final long serialVersionUID = 7987383142981369530L;
			@Override
			public Object execute(Event e, Object param) throws XException {
				if (--SwingCore.this.numWorks == 0) {
					SwingCore.this.handle(SwingCore.this.getOwner(), "busy", Boolean.FALSE);
				}
				return null;
			}
		});
	}

	@Override
	public void addAction(XAction action) {
		super.addAction(action);

		// Only an action named after a listener method marks that interface. The wiring itself
		// happens in init, so listener actions added after init are not attached to the owner.
		Class<?> listenerClass = method2ListenerClassMap.get(action.getName());
		if (listenerClass != null) {
			if (listenerClasses == null)
				listenerClasses = new ArrayList<Class<?>>();
			// Each interface once, or init would add this core as that listener twice.
			if (!listenerClasses.contains(listenerClass))
				listenerClasses.add(listenerClass);
		}
	}

	@Override
	protected void configureELEvaluator() throws ElConfigurationException {
		super.configureELEvaluator();
		//Introducir funciones de swing
		elEvaluator.configure(SwingEL.getInstance());
	}

	@Override
	public void destroy() {
		// Listeners are only removed if init could have added them. Removal mirrors init by
		// calling "remove" plus the interface name, e.g. removeKeyListener(KeyListener).
		if (isInitialized() && owner != null) {
			if (listenerClasses != null) {
				for (Class<?> theClass: listenerClasses) {
					try {
						Method removeMethod = owner.getClass().getMethod("remove"+ theClass.getSimpleName(), theClass);
						removeMethod.invoke(owner, this);
						if (logger.isDebugEnabled())
							logger.debug("Retirado "+this+" como escuchador "+theClass.getSimpleName()+" de "+owner);
					} catch (NoSuchMethodException e) {
						//No pasa nada, el objeto no implementa el escuchado en cuestión
						
						//Pero si hay un error hay que informar, es un error grave
					} catch (Exception e) {
						// Any other reflection failure is logged, and the remaining interfaces are
						// still processed.
						logger.warn("Error intentando retirar escuchador", e);
					}
				}
			}
		}
		// This runs only after the listeners have been detached.
		super.destroy();
	}

	@Override
	public void init() throws XException {
    	// Scripts get iconMap and mainFrame only when an interpreter exists. A failure here is
    	// logged and init continues.
    	try {
			if ( interpreter != null ) {
	    		setVar("iconMap", IconFactory.getMap());
	    		setVar("mainFrame", MainFrame.getInstance());
			}
		} catch (Exception e1) {
			logger.error("Imposible añadir variable",e1);
		}

		// Si el objeto implementa escuchadores, se lo adicionamos a él para que le lleguen los eventos
		if (listenerClasses != null) {
			for (Class<?> theClass: listenerClasses) {
				try {
					// The method is looked up by exact parameter type, e.g.
					// addMouseListener(MouseListener). An owner without the matching add method is
					// skipped silently.
					Method addMethod = owner.getClass().getMethod("add"+ theClass.getSimpleName(), theClass);
					addMethod.invoke(owner, this);
					if (logger.isDebugEnabled())
						logger.debug("Añadido "+this+" como escuchador "+theClass.getSimpleName()+" a "+owner);
				} catch (NoSuchMethodException e) {
					//No pasa nada, el objeto no implementa el escuchado en cuestión
					
					//Pero si hay un error hay que informar, es un error grave
				} catch (Exception e) {
					logger.warn("Error intentando añadir escuchador", e);
				}
			}
		}

		// These imports let scripts use the classes by simple name. A script error aborts init as
		// a BshException before super.init runs.
		try {
			if ( interpreter != null ) {
		        //Importa las clases de swing de uso habitual en los scripts
				interpreter.eval("import "+ IconFactory.class.getName() +";");
				interpreter.eval("import "+ OpeningOptions.class.getName() +";");
				interpreter.eval("import "+ SwingMessages.class.getName() +";");
				interpreter.eval("import "+ ValidationException.class.getName() +";");
			}
		} catch (EvalError e) {
			throw new BshException(e);
		}
		// This is called last, after the variables, listener wiring and imports are in place.
		super.init();
	}

	/**
	 * Each callback passes its own method name, which matches the action name recorded in
	 * addAction. Errors go to a dialog and never propagate to the Swing caller.
	 */
	private void handleEventObject(String methodName, EventObject param) {
		try {
			handle(owner, methodName, param);
		} catch (Exception ex) {
			DefaultThrowableHandler.showExceptionDialog(ex);
		}
	}

	// Listeners de internalFrame
	@Override
	public void internalFrameOpened(InternalFrameEvent e) {
		handleEventObject("internalFrameOpened", e);
	}
	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		handleEventObject("internalFrameClosing", e);
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
		handleEventObject("internalFrameClosed", e);
	}

	@Override
	public void internalFrameIconified(InternalFrameEvent e) {
		handleEventObject("internalFrameIconified", e);
	}

	@Override
	public void internalFrameDeiconified(InternalFrameEvent e) {
		handleEventObject("internalFrameDeiconified", e);
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		handleEventObject("internalFrameActivated", e);
	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
		handleEventObject("internalFrameDeactivated", e);
	}

    /**
     * Debe recibir los eventos de ventana cuando se abren / cierran
     */
    @Override
	public void windowOpened(final WindowEvent e) {
		handleEventObject("windowOpened", e);
    }

	/**
     * @param e Información sobre el evento
     */
	@Override
	public void windowClosing(WindowEvent e) {
		handleEventObject("windowClosing", e);
    }

	/**
     * @param e Información sobre el evento
     */
	@Override
	public void windowClosed(WindowEvent e) {
		handleEventObject("windowClosed", e);
    }

	/**
     * @param e Información sobre el evento
     */
	@Override
	public void windowIconified(WindowEvent e) {
		handleEventObject("windowIconified", e);
    }

	/**
     * @param e Información sobre el evento
     */
	@Override
	public void windowDeiconified(WindowEvent e) {
		handleEventObject("windowDeiconified", e);
    }

	/**
     * @param e Información sobre el evento
     */
	@Override
	public void windowActivated(WindowEvent e) {
		handleEventObject("windowActivated", e);
    }

	/**
     * @param e Información sobre el evento
     */
	@Override
	public void windowDeactivated(WindowEvent e) {
		handleEventObject("windowDeactivated", e);
    }

    /**
     * @param e La información del evento pulsación en un botón
     */
	@Override
	public void actionPerformed(ActionEvent e) {
		handleEventObject("actionPerformed", e);
    }

	/**
     * @param e La información del cambio de estado en la pestaña, o lo que sea
     */
	@Override
	public void stateChanged(ChangeEvent e) {
		handleEventObject("stateChanged", e);
     }

	// KeyListener

    /**
     * @param e La información sobre la tecla pulsada
     */
	@Override
	public void keyTyped(KeyEvent e) {
		handleEventObject("keyTyped", e);
    }

	@Override
	public void keyPressed(KeyEvent e) {
		handleEventObject("keyPressed", e);
    }

	@Override
	public void keyReleased(KeyEvent e) {
		handleEventObject("keyReleased", e);
    }
	
	@Override
	public void itemStateChanged( ItemEvent e ) {
		handleEventObject("itemStateChanged", e);
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		handleEventObject("focusGained", e);
	}
	@Override
	public void focusLost(FocusEvent e) {
		handleEventObject("focusLost", e);
	}

    /**
     * Debe recibir los eventos de ratón, mouse
     */
    @Override
	public void mouseClicked(final MouseEvent e) {
		handleEventObject("mouseClicked", e);
    }
	/**
     * @param e Información sobre el evento mouse
     */
	@Override
	public void mouseEntered(MouseEvent e) {
		handleEventObject("mouseEntered", e);
    }
	/**
     * @param e Información sobre el evento mouse
     */
	@Override
	public void mouseExited(MouseEvent e) {
		handleEventObject("mouseExited", e);
    }
	/**
     * @param e Información sobre el evento mouse
     */
	@Override
	public void mousePressed(MouseEvent e) {
		handleEventObject("mousePressed", e);
    }
	/**
     * @param e Información sobre el evento mouse
     */
	@Override
	public void mouseReleased(MouseEvent e) {
		handleEventObject("mouseReleased", e);
    }

    @Override
	public void mouseMoved(final MouseEvent e) {
		handleEventObject("mouseMoved", e);
    }
	@Override
	public void mouseDragged(MouseEvent e) {
		handleEventObject("mouseDragged", e);
    }
	
	public Queue<Event> getSwingQueue() {
		return swingQueue;
	}
	/**
	 * Replacing the queue means events still held in the previous queue are no longer reachable
	 * from this core.
	 */
	public void setSwingQueue(Queue<Event> swingQueue) {
		this.swingQueue = swingQueue;
	}
	/**
	 * With the default LinkedList, offer always succeeds. The queue is unbounded and not
	 * synchronized.
	 */
	public void swingQueue(Event e) {
		this.swingQueue.offer(e);
	}
	/**
	 * These overloads differ only in which Event constructor fills source, destination, name and
	 * value.
	 */
	public void swingQueue(String name) {
		this.swingQueue.offer(new Event(name));
	}
	public void swingQueue(String name, Object value) {
		this.swingQueue.offer(new Event(name, value));
	}
	public void swingQueue(Object source, String name, Object value) {
		this.swingQueue.offer(new Event(source, name, value));
	}
	public void swingQueue(Object source, Object destination, String name, Object value) {
		this.swingQueue.offer(new Event(source, destination, name, value));
	}
	
}
