/*
 * A Swing combo box that also works as a form field. Name, mandatory flag, label, scope, actions,
 * forwards and value are passed on to a DefaultFormField, whose core receives this combo's events.
 * Each action event fires "select", and it also fires "modified" when the item differs from
 * lastSelected. The models store every item they read as the EL variable "row". A value set before
 * its item is in the model waits in nextSelected, and setModel tries it again after each model
 * swap. Data comes from setData, or from a LoadWorker that shows a loading placeholder until
 * getData's result is installed.
 */
package com.lannovo.xml2swing.components.combo;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.WorkManager;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.handler.MultichannelPropertiesHandler;
import com.lannovo.xml2swing.components.list.DefaultListRenderer;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableActionListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;
import com.lannovo.xml2swing.util.SwingMessages;
import com.lannovo.xml2swing.util.SwingWorker;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

public class ComboBox<T> extends JComboBox implements FormField<T>, Initializable {

	private static final Logger logger = Logger.getLogger(ComboBox.class);
	
	private static final long serialVersionUID = 8348104580394431465L;
	
	/**
	 * Localized placeholder that setLoading makes the only item and the selection; getValue turns
	 * it back into null.
	 */
	private final String LOADING = SwingMessages.get("loading");
	
	/**
	 * nullable: default false
	 */
	protected boolean nullable;

	/**
	 * used if set value is new or not yet in model
	 */
	protected T nextSelected;
	/**
	 * The value last selected or set; the action listener compares against it to decide whether to
	 * fire "modified".
	 */
	protected T lastSelected;

	protected FormField<T> formField;

	/**
	 * The renderer saved when loading starts and put back when loading ends, so a custom renderer
	 * never has to draw the loading string.
	 */
	private ListCellRenderer backupRenderer;
	
	/**
	 * renderer set by default and used while loading
	 */
	protected ListCellRenderer defaultComboBoxRenderer;
	
	private MultichannelPropertiesHandler multichannelPropertiesHandler = new MultichannelPropertiesHandler(this);

	public ComboBox() throws Exception {
		formField = new DefaultFormField<T>(this);
		getCore().setVirtual(false);
		nullable = false;
		
		this.addActionListener(new SerializableActionListener() {

			private static final long serialVersionUID = 7431687662273259091L;

			public void actionPerformed(ActionEvent e) {
				try {
					// A null-safe change test: "modified" fires for null to an item, or for one
					// item to an unequal one, while "select" fires on every action event,
					// including one with no change.
					if ((lastSelected == null && getSelectedItem() != null) || (lastSelected != null && !lastSelected.equals(getSelectedItem())))
						getCore().handle(new Event(ComboBox.this, "modified", null));
					getCore().handle(new Event(ComboBox.this, "select", getSelectedItem()));
				} catch (Exception ex) {
					// Failures in event handling are shown in a dialog and are not passed back
					// into Swing's event dispatch.
					DefaultThrowableHandler.showExceptionDialog(ex);
				}			
			}			
		});

		/**
		 * sets current selected item to row element in core
		 */
		setModel(
			new DefaultComboBoxModel() {
				
				private static final long serialVersionUID = -5816727732682110968L;

				@Override
				public Object getSelectedItem() {
					// Each read of the selection or of an element also sets the EL variable "row",
					// so expressions evaluated while painting see the item just read.
					Object result = super.getSelectedItem();
					getCore().getElEvaluator().setVariable("row", result);
					return result;
				}
				
				@Override
				public Object getElementAt(int index) {
					Object result = super.getElementAt(index);
					getCore().getElEvaluator().setVariable("row", result);
					return result;
				}				
			}
		);
		
		defaultComboBoxRenderer = new DefaultComboBoxRenderer();
		this.setRenderer(defaultComboBoxRenderer);
	}

	public void addAction(XAction action){
		formField.addAction(action);
	}

	public void setScope(String scope) {
		formField.setScope(scope);
	}

	public Core getCore() {
		return formField.getCore();
	}

	@SuppressWarnings("unchecked")
	public void add(Object object) throws Exception {
		((FormField) formField).add(object);
		// Items are appended only to a DefaultComboBoxModel; both the model built here and ElModel
		// qualify.
		if (getModel() instanceof DefaultComboBoxModel){
			DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
			// Example: on a nullable combo, add(A) to an empty model gives [null, A], and a later
			// add(B) gives [null, A, B]; a non-nullable combo gets just [A, B].
			if (object != null && nullable && model.getSize() == 0)
				// ensure to have always an empty element
				model.addElement(null);
			model.addElement(object);

			// An AbstractComboItem flagged as selected becomes the current selection as soon as it
			// is added.
			if ((object instanceof AbstractComboItem<?>) && ((AbstractComboItem<T>) object).isSelected())
				setSelectedItem(object);
		}
	}

	/**
	 * sets nullable flag.
	 * doesn't add an empty column dynamically to model or remove it!
	 */
	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(final boolean nullable) {
		this.nullable = nullable;
	}

	/**
	 * Replaces the whole model; null data gives an empty model, or [null] when nullable. Replacing
	 * the model retries any pending nextSelected, and "loaded" is then sent to the core.
	 */
	public void setData(Collection<T> data) {
		if (nullable)
			setDataWithNull(data);
		else{
			Vector<Object> vector = new Vector<Object>();
			if (data != null)
				vector.addAll(data);
			setModel(new ElModel(vector));
		}
		try {
			getCore().handle(new Event("loaded", this));
		} catch (Exception e) {
			DefaultThrowableHandler.showExceptionDialog(e);
		}
	}

	public void setDataWithNull(Collection<T> data) {
		Vector<Object> vector = new Vector<Object>();
		vector.add(null);
		if (data != null)
			vector.addAll(data);
		setModel(new ElModel(vector));
	}

	protected void setNextSelected(T anObject) {
		// Assigned before selecting, so the action event that Swing raises from setSelectedItem
		// finds no change and fires only "select", not "modified".
		lastSelected = anObject;
		if (anObject == null) {
			// A null value clears both the selection and any pending value.
			setSelectedItem(null);
			nextSelected = null;
		} else {
			// Linear search by equals; the model's own instance is selected. Example: model [A,
			// B], setValue(C) leaves the selection unchanged and sets nextSelected to C; a later
			// setData([A, C]) selects C and clears nextSelected.
			Object found = null;
			if (getModel() != null)
				for (int i = 0; i < getModel().getSize(); i++)
					if (getModel().getElementAt(i) != null && getModel().getElementAt(i).equals(anObject)) {
						found = getModel().getElementAt(i);
						break;
					}
			if (found == null)
				nextSelected = anObject;
			else {
				setSelectedItem(found);
				nextSelected = null;
			}
		}
	}


	/**
	 * updates tooltip text
	 */
	@Override
	public void setSelectedItem(Object anObject) {
		super.setSelectedItem(anObject);
		// The tooltip shows the selected item's text; a null selection removes it.
		setToolTipText(anObject != null ? anObject.toString() : null);
		lastSelected = (T) anObject;
	}

	/**
	 * updates current selection
	 */
	@Override
	public void setModel(ComboBoxModel aModel) {
		super.setModel(aModel);
		// Retries a value that was set before the old model contained it.
		if (nextSelected != null)
			setNextSelected(nextSelected);
	}

	/**
	 * supplies the data to load; returns null by default
	 */
	public Collection<T> getData() throws Exception {
		// LoadWorker calls this from construct, and EntityComboBox calls it directly when loading
		// is not in the background.
		return null;
	}

	/**
	 * Calls must come in pairs: true saves the renderer, registers background work, and replaces
	 * the model's contents with the placeholder; false removes the work and restores the saved
	 * renderer. Both casts need a DefaultComboBoxModel.
	 */
	public void setLoading(boolean loading) throws XException {
		if (loading) {
			backupRenderer = this.getRenderer();
			setRenderer(defaultComboBoxRenderer);
			WorkManager.getInstance().addWork(WorkManager.BACKGROUND_LEVEL);
			((DefaultComboBoxModel) this.getModel()).removeAllElements();
			((DefaultComboBoxModel) this.getModel()).addElement(LOADING);
			setSelectedItem(LOADING);
			// Tells the core that a worker started, matching "finished_worker" in the false
			// branch.
			getCore().handle(this, "up@global.started_worker", null);
		} else {
			WorkManager.getInstance().removeWork(WorkManager.BACKGROUND_LEVEL);
			getCore().handle(this, "up@global.finished_worker", null);
			setRenderer(backupRenderer);
		}
	}

	protected void startLoadWorker() throws XException {
		// The placeholder is shown before the worker starts, so it is already in place when
		// finished installs the data.
		setLoading(true);
		new LoadWorker().start();
	}

	protected class LoadWorker extends SwingWorker<Collection<T>> {

		@Override
		public Collection<T> construct() throws Exception {
			return getData();
		}

		// done callback function
		@Override
		public void finished() {
			try {
				// Data is installed before the saved renderer is restored, so that renderer never
				// draws the loading text. An interrupt is only logged. Loading ends also after a
				// failure.
				try {
					setData(get());
				} finally {
					setLoading(false);
				}
				// Clears the tooltip that setSelectedItem(LOADING) set to the loading text.
				setToolTipText(null);
			} catch(InterruptedException e) {
				ComboBox.logger.warn(e.getMessage());
			} catch(Exception e) {
				DefaultThrowableHandler.showExceptionDialog(e);
			}
		}
	}

	public Component getSwingComponent() {
		return this;
	}

	/**
	 * return value from selected item;
	 * if item is of type AbstractComboItem, call {@link AbstractComboItem#getValue()}
	 */
	@SuppressWarnings("unchecked")
	public T getValue() {
		// Example: while loading the result is null; for an IntegerComboItem whose value is 5 it
		// is 5; any other item is returned as it is.
		T result = (T) getSelectedItem();
		if (LOADING.equals(result))
			result = null;
		else if (result instanceof AbstractComboItem)
			result = (T) ((AbstractComboItem) result).getValue();
		return result;
	}

	public void setValue(T value) {
		// The selection is updated first, then the value is passed to the form field.
		setNextSelected(value);
		formField.setValue(value);
	}

	public void setForwards(String forwards) {
		formField.setForwards(forwards);
	}

	public void setFieldName(String name) {
		formField.setFieldName(name);
	}

	public String getFieldName() {
		return formField.getFieldName();
	}

	public boolean isMandatory() {
		return formField.isMandatory();
	}

	public void setMandatory(boolean mandatory) {
		formField.setMandatory(mandatory);
	}

	public void validation() throws ValidationException {
		formField.validation();
	}

	public void setLabelText(String text) {
		formField.setLabelText(text);
	}

	public JLabel getLabelComponent() {
		return formField.getLabelComponent();
	}

    public void setVisible(boolean aFlag) {
            super.setVisible(aFlag);
            // Keeps the field's label shown or hidden together with the combo.
            if (getLabelComponent() != null)
                    getLabelComponent().setVisible(aFlag);
    }

	public void init() throws XException {
		// Only a DefaultListRenderer receives the core; other renderers are left as they are.
		if (getRenderer() instanceof DefaultListRenderer) {
			((DefaultListRenderer)getRenderer()).init(getCore());
		}
	}
	

	/**
	 * The model setData installs; it publishes "row" in the same way as the model built in the
	 * constructor.
	 */
	private class ElModel extends DefaultComboBoxModel {
		
		private static final long serialVersionUID = -5816727732682110968L;

		public ElModel() {
			super();
		}

		public ElModel(Object[] items) {
			super(items);
		}

		public ElModel(Vector<?> v) {
			super(v);
		}

		@Override
		public Object getSelectedItem() {
			Object result = super.getSelectedItem();
			getCore().getElEvaluator().setVariable("row", result);
			return result;
		}
		
		@Override
		public Object getElementAt(int index) {
			Object result = super.getElementAt(index);
			getCore().getElEvaluator().setVariable("row", result);
			return result;
		}				
	}

	/**
	 * sets the enabled property for the given channel
	 * @see com.lannovo.xml2swing.components.handler.MultichannelPropertiesHandler#setEnabled(boolean, int)
	 */
	public void setEnabled(boolean b, int channel) {
		// Enabling is tracked per channel by the shared handler instead of being set directly on
		// the component.
		multichannelPropertiesHandler.setEnabled(b, channel);
	}
    
    /**
     * sets the visible property for the given channel
     * @see com.lannovo.xml2swing.components.handler.MultichannelPropertiesHandler#setVisible(boolean, int)
	 */
    public void setVisible(boolean b, int channel) {
    	multichannelPropertiesHandler.setVisible(b, channel);
    }    
}
