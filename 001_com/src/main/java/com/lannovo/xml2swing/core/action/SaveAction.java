package com.lannovo.xml2swing.core.action;

import com.lannovo.xml2java.core.action.ForwardAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Esta acción sirve para informar de que una acción de guardado se ha
 * ejecutado con éxito.<br/>
 * El trabajo de guardado propiamente lo realizan sus acciones hijas.
 * <p/>
 * El atributo <code>message</code> guarda el texto que será mostrado en el diálogo.
 */
public class SaveAction extends ForwardAction {
	private static final long serialVersionUID = 2821316553142679430L;
	private String message = "Los datos han sido guardados con éxito";
	
	/**
	 * Ejecuta hijos de {@link ForwardAction}, y muestra el mensaje al usuario.
	 */
	@Override
	public Object execute(Event event, Object param) throws XException {
		// Child actions do the saving first; if any of them throws, the dialog is never shown.
		Object result = super.execute(event, param);
		// The owner is cast to Component, so an owner of another type fails here, after the
		// children have already run.
		JOptionPane.showInternalMessageDialog((java.awt.Component) getCore().getOwner(), message, "Informe", JOptionPane.INFORMATION_MESSAGE);
		return result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
