package com.lannovo.xml2swing.core.action;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.WorkManager;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.ActionContainer;
import com.lannovo.xml2java.interfaces.Cancellable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;
import com.lannovo.xml2swing.util.SwingWorker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CancellationException;

import org.apache.log4j.Logger;

/**
 * Acción que utiliza un {@link SwingWorker} interno para ejecutar
 * opcionalmente en segundo plano la tarea que contiene.<br/>
 * WorkerActions no encolan la ejecución de sí mismas, aunque se puede
 * activar el mecanismo.
 */
public class WorkerAction extends AbstractAction implements ActionContainer, Cancellable{
	private static final long serialVersionUID = 8659931933554455052L;
    /**
     * A construct action returns this value to abort the whole execution.
     */
    public static final Integer ABORT_RETURN_VALUE = Integer.valueOf(-1);
    
    private static final Logger logger = Logger.getLogger(WorkerAction.class);
    
    private Map<String, XAction> actions;    
    private boolean running = false;
    private boolean background = Boolean.TRUE;
    private boolean preempt = false;
    /**
     * Null disables queueing; otherwise calls arriving while a worker runs are stored, and one is
     * replayed each time a worker finishes.
     */
    private Queue<Object[]> queue = null;
    private Worker worker;
    
    /**
     * True si esta acción debe notificar al WorkManager de su trabajo.
     * False en otro caso.
     */
    private boolean notifyWorkManager = true;
    
    /**
     * True si esta acción genera los eventos <code>up@global.started_worker</code> y
     * <code>up@global.finished_worker</code> al iniciar y terminar el worker.
     * False en otro caso.
     */
    private boolean generateWorkerCallbacks = true;

    public boolean isBackground() {
		return background;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	public WorkerAction() {
        this(null);
    }
    public WorkerAction(final String name) {
        super(name);
        actions = new HashMap<String, XAction>();
    }

    public WorkerAction(final String name, final XAction ... action) {
        super(name);
        actions = new HashMap<String, XAction>();
        // Each action is stored under its name, so a later action with the same name replaces an
        // earlier one.
        for(XAction ac:action) addAction(ac);
    }

    
    /**
     * Esta ejecución actúa ejecutando la acción <code>construct</code> en
     * primer lugar si está implementada.
     * <p/>
     * Se pueden ejecutar o no las acciones <code>work</code>, <code>successful</code>,
     * <code>error</code> y <code>finally</code>, dependiendo de la configuración de la acción.<br/>
     * En caso de <b>asincronía</b> la ejecución de estas acciones se realizará dentro de la
     * tarea asíncronamente ejecutada, por lo que su manejo deberá de ser lo más cuidadoso posible.
     * En caso de <u>síncrona</u> la ejecución es muy básica.
     * <p/>
     * En ninguno de los casos se ejecuta implícitamente ningún hijo mediante llamada al 
     * <code>super.execute</code>;
     */
    public synchronized Object execute(Event event, Object param) throws XException {
    	// While a worker runs, a call without preempt is queued or dropped and returns null; with
    	// preempt, the running worker is cancelled and this call proceeds.
    	if(running) {
    		if(!preempt) {  
    		    if(queue != null) {
    		        queue.add(new Object[]{event,param});
    		        return null;
    		    } else {
    		        return null;
    		    }
    		} 
    		else {
    		    this.cancel();
    		}
    	}        
    	
        // Without a construct action, param passes through unchanged as the input of work.
        Object result = param;
        try {
	        XAction constructAction = actions.get("construct");
	        if(constructAction != null) {
	            result = constructAction.execute(event, param);
	        }
        } catch(XException ex) {
        	//Si falla el método construct, fallamos todo 
        	throw ex;
        }
        // A construct result equal to -1 stops here, before any work, callbacks or WorkManager
        // notification.
        if(ABORT_RETURN_VALUE.equals(result)) return result;
        if(background == Boolean.TRUE) {
            //El worker es el responsable de ejecutar el proceso background y de ejecutar el resto de las acciones
        	if(notifyWorkManager) WorkManager.getInstance().addWork(WorkManager.BACKGROUND_LEVEL);
        	if(generateWorkerCallbacks) core.handle(this.getCore().getOwner(),"up@global.started_worker",null);
            worker = new Worker(event, result);
            worker.start(); 
            // Set only after the worker has started; it stays true until finished or cancel clears
            // it.
            running = true;
        } else {
            try {
                try {
                	// In synchronous mode each result feeds the next step: construct, then work,
                	// successful and finally. A missing step resets the result to null, so with no
                	// finally action this returns null.
                	if(notifyWorkManager) WorkManager.getInstance().addWork(WorkManager.FOREGROUND_LEVEL);
                    XAction workAction = actions.get("work");
                    if(workAction != null) {
                        result = workAction.execute(event, result);
                    } else result = null;
                    XAction successfulAction = actions.get("successful");
                    if(successfulAction != null) {
                        result = successfulAction.execute(event, result);
                    } else result = null;
                } finally {
                	if(notifyWorkManager) WorkManager.getInstance().removeWork(WorkManager.FOREGROUND_LEVEL);
                    XAction finallyAction = actions.get("finally");
                    if(finallyAction != null) {
                        result = finallyAction.execute(event, result);
                    } else result = null;
                }
            } catch(XException e) {
                // An XException from any step, including finally, goes to the error action with
                // the exception as param; if there is no error action, it is rethrown.
                XAction errorAction = actions.get("error");
                if(errorAction == null) {
                    throw e;
                } else {
                    result = errorAction.execute(event, e);
                }
            }
        }        
        return result;
    }
    
    /**
     * Internamente utilizamos un worker para disparar la acción en background.
     *
     */
    private class Worker extends SwingWorker<Object> implements Serializable {
		private static final long serialVersionUID = -2457881767909367883L;
		private Event event;
		private Object param;
		
    	public Worker(Event event, Object param) throws XException {
    		this.event = event;
    		this.param = param;
    	}

    	@Override
    	public Object construct() throws XException {
    		Object result = null;
            // Only the work action runs in the background task; the other steps run in finished.
            XAction workAction = actions.get("work");
	        if(workAction != null) {
	            result = workAction.execute(event, param);
	        }
	        return result;
    	}
    	
        @Override
        public void finished() {
        	// Cleared first, so the queued replay at the end of this method, or any new call, is
        	// not treated as overlapping a running worker. A cancelled worker is no longer the
        	// current one: cancel has cleared running and sent finished_worker already, and a
        	// preempting worker may be running.
        	boolean current = worker == this;
        	if(current) running = false; //As soon as possible to another action to be executed.
            try {
                try {
                	if(notifyWorkManager) WorkManager.getInstance().removeWork(WorkManager.BACKGROUND_LEVEL);
                	if(generateWorkerCallbacks && current) core.handle(WorkerAction.this.getCore().getOwner(),"up@global.finished_worker",null);
                	
                    // The work result becomes the input of successful, and that result becomes the
                    // input of finally; the result of finally is discarded here.
                    param = get();
                    XAction successfulAction = actions.get("successful");
                
                    if(successfulAction != null) {
                    	param = successfulAction.execute(event, param);
                    }
                } finally {
                    //Finally is always executed
                	XAction finallyAction = actions.get("finally");
                    if(finallyAction != null) {
                        finallyAction.execute(event, param);
                    }
                }
            } catch(CancellationException e) {
            	// A cancellation is only logged; the error action is not run for it.
            	logger.info("Worker cancelado");
            } catch(Throwable e) {
            	// Any other failure goes to the error action; if there is none, or it fails too,
            	// the exception is shown in a dialog.
            	try {
            		XAction errorAction = actions.get("error");
            		if(errorAction == null) {
            			throw e;
            		} else {
            			errorAction.execute(event, e);
            		}
            	} catch (Throwable t) {
            		DefaultThrowableHandler.showExceptionDialog(t);
            	}
			}
            // Only one queued call is replayed per finish; if it starts another worker, that
            // worker's finish replays the next.
            if(queue != null && !queue.isEmpty()) {
            	Object[] o = queue.poll();
            	try {
            		WorkerAction.this.execute((Event)o[0], o[1]);
            	} catch(Throwable t) {
            		DefaultThrowableHandler.showExceptionDialog(t);
            	}
            }
        }
    }

	
	@Override
	public void setCore(final Core core) {
		super.setCore(core);
		// Only actions added before this call receive the core.
		for(XAction action : this.actions.values()) {
			action.setCore(core);
		}
	}
	
	@Override
	public void init() throws XException {
		for(XAction action : this.actions.values()) {
			action.init();
		}		
	}
	
	/**
	 * Cancela el worker en ejecución, si lo hay, lanzando antes el evento
	 * <code>up@global.finished_worker</code>.
	 */
	public void cancel() {
	    // Sends finished_worker even when generateWorkerCallbacks is false, and clears running
	    // before cancelling so that a preempting execute can proceed.
	    if(worker != null && running) {
	    	try {
	    		core.handle(this.getCore().getOwner(),"up@global.finished_worker",null);
	    	} catch(Exception e) {
	    		DefaultThrowableHandler.showExceptionDialog(e);
	    	}
	    	logger.info("Cancelando worker "+worker);
	        running  = false;
	    	// No longer the current worker before the cancel, whose finished may run at once here.
	    	Worker cancelled = worker;
	    	worker = null;
	    	cancelled.cancel(true);
	    }	    
	}
	
	public void addAction(XAction action) {
		// Only the names construct, work, successful, error and finally are used by execute.
		actions.put(action.getName(), action);
		//We dont want waiting action
		if("work".equals(action.getName())) ((AbstractAction)action).setWait(false);
	}
	public boolean isPreempt() {
		return preempt;
	}
	public void setPreempt(boolean preempt) {
		this.preempt = preempt;
	}
	public boolean isQueue() {
		return queue != null;
	}
	
	public void setQueue(boolean queue) {
		// Enabling creates a new empty queue; disabling drops any pending calls.
		this.queue = queue ? new LinkedList<Object[]>() : null;
	}

	public boolean isNotifyWorkManager() {
		return notifyWorkManager;
	}

	public void setNotifyWorkManager(boolean notifyWorkManager) {
		this.notifyWorkManager = notifyWorkManager;
	}

	public boolean isGenerateWorkerCallbacks() {
		return generateWorkerCallbacks;
	}

	public void setGenerateWorkerCallbacks(boolean generateWorkerCallbacks) {
		this.generateWorkerCallbacks = generateWorkerCallbacks;
	}

}
