package com.lannovo.xml2swing.core.action;

import com.lannovo.xml2java.core.action.BshAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Workable;

/**
 * Esta acción se puede utilizar como base para otras acciones.
 * Durante la ejecución se invoca el método abstracto
 * {@link #swingExecute(Event, Object)}.
 *
 */
public abstract class AbstractSwingAction extends BshAction{

	public abstract Object swingExecute(Event event, Object param) throws XException;

	/**
	 * Ejecuta el método abstracto {@link #swingExecute(Event, Object)}.
	 */
	@Override
	public Object execute(Event event, Object param) throws XException {
		// Work is registered before the subclass runs and removed in finally, so the count stays
		// balanced even when swingExecute throws.
		if(core instanceof Workable) {
			((Workable)core).addWork();
		}
		try {
			return swingExecute(event, param);
		} finally {
			if(core instanceof Workable) {
				((Workable)core).removeWork();
			}	
		}
	}
}
