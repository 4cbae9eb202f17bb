package com.lannovo.xml2swing.core.action;

import com.lannovo.xml2java.core.action.BshAction;

/**
 * Acción sencilla cuyo nombre es siempre {@link #NAME}.
 */
public class LoadAction extends BshAction {
	private static final long serialVersionUID = 1788622687996024036L;
	public static final String NAME = "load";

	public LoadAction() {
		super();
		// The name is fixed to NAME whenever this action is constructed.
		this.name = NAME;
	}

}
