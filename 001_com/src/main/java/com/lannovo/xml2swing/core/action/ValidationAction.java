package com.lannovo.xml2swing.core.action;

import com.lannovo.xml2java.core.action.ForwardAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.event.EventScope;
import com.lannovo.xml2java.core.exception.XException;

/**
 * Esta acción sirve para anunciar a todos los componentes que se quiere iniciar un proceso de validación.<br/>
 * Lanza un evento con el ámbito de validación (por defecto <code>down@global.validate</code>)
 * y a continuación ejecuta sus hijos.
 */
public class ValidationAction extends ForwardAction{
	private static final long serialVersionUID = -2821210648102108579L;
	private EventScope validationScope = new EventScope("down@global.validate");

	/**
	 * Lanza el evento de validación y ejecuta sus hijos.
	 */
	@Override
	public Object execute(Event event, Object param) throws XException {
		// The validation event is sent to the core before the children execute.
		Event validationEvent = new Event();
		validationEvent.setSource(this);
		validationEvent.setScope(validationScope);
		
		//Se ejecuta la operación de navegación, que obliga a todos los validation=true confirmar su
		//correcion.
		this.getCore().handle(validationEvent);
		
		super.execute(event, param);
		// Always returns null, discarding the children's result.
		return null;
	}

	public void setValidationScope(final String validationScope) {
		this.validationScope = new EventScope(validationScope+".validate");
	}

}
