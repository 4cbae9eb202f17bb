package com.lannovo.xml2swing.core.action;

import com.lannovo.xml2java.core.action.BshAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Workable;
import com.lannovo.xml2swing.core.SwingCore;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import javax.swing.SwingUtilities;

/**
 * Este tipo de acciones utilizan la clase {@link SwingCore} para realizar
 * modificaciones de interfaz gráfica sin romper la política <i>single-thread</i>
 * de la librería Swing.
 *
 */
public class SwingAction extends BshAction{
	private static final long serialVersionUID = -7447934070302068610L;
	
    /**
     * Ejecuta el script y, si la cola Swing del {@link SwingCore} contiene
     * <tt>Event</tt>s, programa en el hilo de despacho de sucesos una tarea
     * que los procesa todos hasta vaciar la cola.
     */
	@Override
	public Object execute(Event event, Object param) throws XException {
		if(core instanceof Workable) {
			((Workable)core).addWork();
		}
		try {
		    Object result = super.execute(event, param);
		    
			// The queue is checked only after the script has run, so events queued during it get
			// dispatched; an empty queue schedules nothing.
			if(getCore() instanceof SwingCore && !((SwingCore)getCore()).getSwingQueue().isEmpty()) {
				SwingUtilities.invokeLater( new QueueDispatcher(event) );
			}
			return result;	
		} finally {
			if(core instanceof Workable) {
				((Workable)core).removeWork();
			}
		}
	}
	
	/**
	 * Se utiliza para manejar la cola desde el hilo de despacho de sucesos.
	 */
	private class QueueDispatcher implements Runnable {
	    private Event trigger = null;
	    
	    public QueueDispatcher(final Event trigger) {
	        this.trigger = trigger;
	    }
		public void run() {
			SwingCore swingCore = (SwingCore)getCore();			
			Event e = null;
			
			// Polls until the queue is empty, so events added while handling are processed in the
			// same pass.
			while(swingCore != null && swingCore.getSwingQueue() != null && (e=swingCore.getSwingQueue().poll()) != null) {
				// A missing source becomes this dispatcher, and a missing trigger becomes the
				// event that started the action.
				if(e.getSource() == null) e.setSource(this);
				if(e.getTrigger() == null) e.setTrigger(this.trigger);
				try {
					swingCore.handle(e);
				} catch(Exception ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			} 			
		}		
	}

}
