/*
 * A nullable combo box whose items come from getData. It reloads them whenever the core runs the
 * "modified_", "added_" or "removed_" action for the given entity name. init runs the first load
 * after the base init. The background flag chooses between a load worker that shows the loading
 * placeholder and a direct getData call on the calling thread.
 */
package com.lannovo.xml2swing.components.combo;

import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;

public abstract class EntityComboBox<T> extends ComboBox<T> {

	private static final long serialVersionUID = 7065991738948475284L;

	protected boolean background = true;
	
	public EntityComboBox(String entityName) throws Exception {
		// Starting as nullable makes every load begin with an empty null entry.
		nullable = true;
		// With a null name, no reload actions are registered, so only init or an explicit refresh
		// loads data.
		if (entityName != null){
			getCore().addAction(
				new AbstractAction("modified_"+entityName) {

					private static final long serialVersionUID = 8227459955600671393L;

					public Object execute(Event event, Object param) throws XException {
						try {
							// Refresh failures are wrapped in XException so the core's action
							// handling receives them.
							refresh();
						} catch(Exception e){
							throw new XException(e);
						}
						return null;
					}
				}
			);
			getCore().addAction(
				new AbstractAction("added_"+entityName) {
	
					private static final long serialVersionUID = 7784917502065150850L;

					public Object execute(Event event, Object param) throws XException {
						try {
							refresh();
						} catch(Exception e){
							throw new XException(e);
						}
						return null;
					}
				}
			);
			getCore().addAction(
				new AbstractAction("removed_"+entityName) {
	
					private static final long serialVersionUID = -2904690672884679276L;

					public Object execute(Event event, Object param) throws XException {
						try {
							refresh();
						} catch(Exception e){
							throw new XException(e);
						}
						return null;
					}
				}
			);
		}
	}
	
	
	public EntityComboBox() throws Exception {
		this(null);
	}

	public void refresh() throws Exception {
		// In background mode this returns at once with the placeholder showing; otherwise the
		// caller waits for getData.
		if (background)
			startLoadWorker();
		else
			setData(getData());
	}
	
	@Override
	public void init() throws XException {
		super.init();
		try {
			refresh();
		} catch (Exception e) {
			// A failed first load makes init fail with an XException that carries the cause.
			throw new XException("error fetching data", e);
		}
	}

	public boolean isBackground() {
		return background;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}
}
