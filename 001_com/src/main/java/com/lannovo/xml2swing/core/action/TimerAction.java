package com.lannovo.xml2swing.core.action;

import com.lannovo.xml2java.core.action.BshAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Cancellable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Esta acción se emplea para incorporar elementos temporales a la plataforma.<br/>
 * Adicionalmente posibilita que las acciones puedan ser canceladas desde su ejecución.
 */
public class TimerAction extends BshAction implements ActionListener, Cancellable{
	private static final long serialVersionUID = 5472139575135414750L;
    private static final Logger logger = Logger.getLogger(TimerAction.class);
    /**
     * Encapsula el timer propiamente. Se encarga del manejo de eventos y
     * de la llamada al método {@link #actionPerformed(ActionEvent)}.
     */
    private Timer timer;
    
    /**
     * Indica el intervalo de ejecución de la acción deseado.
     */
    private int period = 1000;
        
    /**
     * Nos indica si la acción se está deteniendo.
     * Puede ser modificado externamente para tal efecto {@link #stop()}.
     */
    private boolean stopping = false;
		
	/**
	 * Ejecuta los hijos de esta acción, arrancando el {@link Timer} en el caso de no estar
	 * en ejecución previa.
	 * <p> 
	 * Si se ha pedido la parada o el <code>param</code> de ejecución es
	 * <code>stop</code> o <code>cancel</code> se detiene el timer, <b>NO</b> llegando a
	 * ejecutar ningún hijo de nuestra acción.
	 */
	@Override
	public Object execute(Event event, Object param) throws XException {
		Object result = null;
		// A pending stop request, or a param of stop or cancel, takes the stopping branch, and no
		// child runs on that call.
		if(!this.stopping && !"stop".equals(param) && !"cancel".equals(param)) {
			if(timer == null) this.start();
			result = super.execute(event, param);  
		} else {
			if(timer != null && timer.isRunning()) timer.stop();
			// Clearing the flag and the timer lets a later execute start a fresh timer.
			this.stopping = false; 
			this.timer = null;
		}
		return result;
	}
	
	/**
	 * Arranca el timer en caso de no estar arrancado.
	 */
	public void start() {
		if(this.timer == null) {
			 // Swing fires actionPerformed every period milliseconds on the event dispatch thread;
			 // changing period after this point does not affect the running timer.
			 this.timer = new Timer(this.period, this);
			 this.timer.start();
		}
	}
	
	/**
	 * Provoca la parada del timer en la siguiente ejecución.
	 */
	public void stop() {
		// Only sets a flag; the timer actually stops on its next tick, when actionPerformed calls
		// execute.
		this.stopping = true;
	}
	
	/**
	 * Detiene el timer si está en marcha.
	 */
	public void cancel() {
	    // Clearing the timer lets a later execute start a fresh one, as after a stop.
	    if(this.timer != null && this.timer.isRunning()) this.timer.stop();
	    this.timer = null;
	}

	/**
	 * Ejecuta el <code>execute</code> (sin parametros) para ejecutar todas las acciones hijas.
	 * <p/>
	 * Cualquier error de ejecución se registra en el log.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
		    // Ticks pass a null event and param, so they run the children unless a stop has been
		    // requested.
		    this.execute(null, null);
        } catch(Exception ex) {
            // Errors are only logged, so one failing tick does not stop the timer.
            logger.error(ex);
        }	
	}

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

}
