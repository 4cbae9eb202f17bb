package com.lannovo.xml2swing.components.button;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.ForwardAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.handler.MultichannelPropertiesHandler;
import com.lannovo.xml2swing.components.window.Desktop;
import com.lannovo.xml2swing.components.window.OpeningOptions;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SerializableActionListener;
import com.lannovo.xml2swing.interfaces.SwingComponent;
import com.lannovo.xml2swing.interfaces.WindowOpener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

/**
 * Composant de base des boutons d'action.
 * 
 *
 */
public class Button extends JButton implements SwingComponent, Initializable {

	private static final long serialVersionUID = -1230730321098863725L;

	/** Conteneur de {@link SwingComponent}. */
	private SwingContainer container;

	/** Indique si le bouton est celui actif par défaut. */
	private boolean defaultButton;

	/** Multi-canaux listener. */
	private MultichannelPropertiesHandler multichannelPropertiesHandler = new MultichannelPropertiesHandler(
			this);

	/** Instancie un bouton. */
	public Button() {
		container = new SwingContainer(this);

		// Every press reaches the core as a "click" event; any exception is shown in a dialog
		// instead of leaving the listener.
		addActionListener(new SerializableActionListener() {

			/**
			 * Serial version UID.
			 */
			private static final long serialVersionUID = -1342928465823993623L;

			public void actionPerformed(ActionEvent e) {
				try {
					getCore().handle(new Event(Button.this, "click", null));
				} catch (Exception ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}

		});
	}

	/**
	 * {@inheritDoc}
	 */
	public void init() throws XException {
		// Takes effect only when an enclosing internal frame is found; outside one, the default
		// flag is ignored.
		if (defaultButton) {
			JInternalFrame frame = Desktop.getParentOfComponent(this);
			if (frame != null)
				frame.getRootPane().setDefaultButton(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void addAction(XAction action) {
		container.addAction(action);
	}

	/** {@inheritDoc} */
	@Override
	public void setScope(String scope) {
		container.setScope(scope);
	}

	/** {@inheritDoc} */
	@Override
	public Core getCore() {
		return container.getCore();
	}

	/** {@inheritDoc} */
	public void add(Object component) throws Exception {
		// A button holds no child components.
		throw new IllegalArgumentException();
	}

	/**
	 * Surcharge du comportement du bouton : ajout formel d'une action sur le
	 * bouton.
	 * 
	 * @param fqn
	 *            l'action à effectuer.
	 */
	public void setOnclick(String fqn) {
		// The forward is bound to the "click" event that the constructor's listener fires.
		getCore().addAction(new ForwardAction("click", fqn));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getSwingComponent() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setForwards(String value) {
		container.setForwards(value);
	}

	/**
	 * Indique si le bouton est celui actif par default.
	 * 
	 * @return true si le bouton est celui actif par défaut
	 */
	public boolean isDefault() {
		return defaultButton;
	}

	/**
	 * Indique si le bouton est celui actif par défaut.
	 * 
	 * @param defaultButton
	 *            mettre à true si ce bouton doit être celui par défaut.
	 */
	public void setDefault(boolean defaultButton) {
		this.defaultButton = defaultButton;
	}

	/**
	 * Ouvreur de fenetres associé au bouton.
	 */
	private WindowOpener windowOpener;

	/**
	 * Retourne l'ouvreur de fênetres du bouton.
	 * 
	 * @return l'ouvreur de fenêtres.
	 */
	public WindowOpener getWindowOpener() {
		return windowOpener;
	}

	/**
	 * Active ou désactive le bouton sur un canal donné.
	 */
	public void setEnabled(boolean b, int channel) {
		multichannelPropertiesHandler.setEnabled(b, channel);
	}

	/**
	 * Affiche ou masque le bouton sur un canal donné.
	 */
	public void setVisible(boolean b, int channel) {
		multichannelPropertiesHandler.setVisible(b, channel);
	}

	/**
	 * Défini l'ouvreur de fenetre associé au bouton.
	 * 
	 * @param windowOpener
	 *            ouvreur de fenêtre.
	 */
	public void setWindowOpener(final WindowOpener windowOpener) {
		this.windowOpener = windowOpener;
		// Each call registers one more listener. The listener reads the field at click time, so it
		// opens with the latest opener set.
		addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// A fresh options object for each click, but the frame code stays the same for a
				// given button because it comes from the hash code.
				OpeningOptions options = new OpeningOptions();

				// On utilise comme clé de fenêtre le code de hachage du
				// bouton.
				options.setFrameCode(String.valueOf(Button.this.hashCode()));
				options.setSemiModal(true);
				options.setParent(Button.this);
				options.setEventParent(Button.this);
				options.setLoadParam(Button.this);

				try {
					Button.this.windowOpener.open(options);
				} catch (Exception ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}
		});
	}
}
