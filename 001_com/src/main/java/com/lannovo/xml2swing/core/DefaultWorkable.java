package com.lannovo.xml2swing.core;

import com.lannovo.xml2java.interfaces.Busyable;
import com.lannovo.xml2java.interfaces.Workable;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Implementación por defecto de <i>Workable</i>. Mientras haya trabajos pendientes marca como ocupado
 * al <i>Busyable</i> indicado o, si se construye con un componente, le pone el cursor de espera.
 *
 */
public class DefaultWorkable implements Workable, Busyable {
	private Busyable busyable;
	private Component component;
	private int workCount = 0;
	public DefaultWorkable(Busyable busyable) {
		this.busyable = busyable;
	}
	/**
	 * This object acts as its own Busyable, so busy becomes the wait cursor on the given
	 * component.
	 */
	public DefaultWorkable(Component component) {
		this.busyable = this;
		this.component = component;
	}
	@Override
	public boolean addWork() {
		// Busy is set only on the 0 to 1 transition and cleared on 1 to 0, so nested work gives
		// one busy period. addWork and removeWork must be paired.
		if (workCount++==0)
			busyable.setBusy(true);
		return true;
	}
	@Override
	public void removeWork() {
		if (--workCount == 0)
			busyable.setBusy(false);
	}
	@Override
	public void setBusy(boolean busy) {
		component.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}
}
