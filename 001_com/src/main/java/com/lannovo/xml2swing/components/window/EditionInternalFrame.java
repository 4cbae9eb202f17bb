/*
 * An internal frame with a flag for unsaved changes: while the flag is set, close asks the user to
 * confirm before the frame is closed.
 */
package com.lannovo.xml2swing.components.window;

import javax.swing.JOptionPane;

public class EditionInternalFrame extends InternalFrame {

	private static final long serialVersionUID = -5202687259711213492L;

	private boolean modified = false;
	
	public EditionInternalFrame() {
		// The default frame has an empty title and is resizable, closable, maximizable and
		// iconifiable.
		this("", true, true, true, true);
	}

	/**
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 * @param iconifiable
	 */
	public EditionInternalFrame(String title, boolean resizable,
			boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
	}

	/**
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 */
	public EditionInternalFrame(String title, boolean resizable,
			boolean closable, boolean maximizable) {
		super(title, resizable, closable, maximizable);
	}

	/**
	 * @param title
	 * @param resizable
	 * @param closable
	 */
	public EditionInternalFrame(String title, boolean resizable, boolean closable) {
		super(title, resizable, closable);
	}

	/**
	 * @param title
	 * @param resizable
	 */
	public EditionInternalFrame(String title, boolean resizable) {
		super(title, resizable);
	}

	/**
	 * @param title
	 */
	public EditionInternalFrame(String title) {
		super(title);
	}

	public void close() {
		// Unmodified frames keep OK_OPTION and close without asking.
		int op = JOptionPane.OK_OPTION;
		
		if (modified) {
			op = JOptionPane.showConfirmDialog(this, "¿Desea cerrar la ventana sin guardar los cambios?", "Salir", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		}

		// JOptionPane.YES_OPTION and OK_OPTION are both 0, so a "Yes" answer passes this check and
		// "No" keeps the frame open.
		if (op == JOptionPane.OK_OPTION) {
			super.close();
		}
	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * Desktop's "destroying" action sets this to false on each such frame before disposing it.
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
}
