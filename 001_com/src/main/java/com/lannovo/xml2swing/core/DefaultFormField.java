package com.lannovo.xml2swing.core;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.label.Label;
import com.lannovo.xml2swing.core.exception.MandatoryFieldExpectedException;
import com.lannovo.xml2swing.core.exception.TooLargeFieldException;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Implementación por defecto de un campo de formulario. Si queremos que un componente funcione como
 * un campo de formulario debremos implementar esta clase como <i>property</i> homónima dentro del
 * componente. Por defecto ofrece funcionalidad de validación de campos obligatorios y de longitud
 * máxima. Ofrece cacheo de valor y de etiqueta.
 *
 */
public class DefaultFormField<T> implements FormField<T> {
	/** Serialversion uid */
	private static final long serialVersionUID = 1207666798254688360L;
	/** El nombre del campo, utilizado para generación de mensajes de error */
	private String fieldName;
	/** Si es obligatorio o no */
	private boolean mandatory;
	/** La longitud máxima del valor si es texto */
    private Integer maxLength;
	/** El label del componente (autogestiona como ponerle el obligatorio visual) */
	private Label label;
	/** El valor del componente, cacheado por el DefaultFormField */
	private T value;
	/** El componente que realiza las acciones internas */
	private SwingContainer container;
	/** El owner del objeto (sobre el cual actuar) */
	private FormField<?> owner;

	/** El nombre del formfield */
	private String name;

	/**
	 * Construye sin parámetro. Esta es la opción habitual cuando se utiliza Digester.
	 */
	public DefaultFormField() {
	}

	/**
	 * Constructor que nos pide el componente sobre el cual actuar (pues un DefaultFormField puede
	 * contenerse dentro de otro objeto)
	 *
	 * @param owner El objeto sobre el cual se efectuará la acción de validación
	 */
	public DefaultFormField(FormField<?> owner) {
		// initialize needs the owner, so the no-argument constructor leaves container null until
		// setOwner is called.
		this.owner = owner;
		initialize();
	}
	/**
	 * Each call builds a new SwingContainer, so actions added before a later setOwner stay on the
	 * discarded container.
	 */
	private void initialize() {
		this.container = new SwingContainer(owner);
		// Añadimos una accion para ejectuar la validación por si se hace explícitamente
		this.getCore().addInternalAction(new AbstractAction("validate") {
			private static final long serialVersionUID = -1956952249002574904L;
			@Override
			public Object execute(Event event, Object param) throws XException {
				DefaultFormField.this.owner.validation();
				return null;
			}
		});

		// Le indicamos al core que no es virtual
		this.getCore().setVirtual(false);
	}

	/**
	 * Indica el componente sobre el cual actuar (pues un DefaultFormField puede
	 * contenerse dentro de otro objeto)
	 *
	 * @param owner El owner
	 */
	public void setOwner(FormField<T> owner) {
		this.owner = owner;
		initialize();
	}

	@Override
	public void setFieldName(String name) {
		fieldName = name;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
		// If no label exists yet, setLabelText applies the flag when it creates one.
		if (label!=null)
			label.setShowMandatory(mandatory);
	}

	/**
	 * Implementación de la validación por defecto. Si es obligatorio o si excede la longitud máxima.
	 *
	 * @exception ValidationException Si la validación no es correcta
	 */
	@Override
	public void validation() throws ValidationException {
		// The checks read the owner's values, not this cached value. Only null fails the mandatory
		// check; an empty string passes.
		if (owner.isMandatory() && owner.getValue()==null)
			throw new MandatoryFieldExpectedException(getFieldName());
		
		// A null or non-positive maxLength disables the check, and only String values are
		// measured. For example, maxLength 5 rejects "abcdef" (6 chars).
		if (maxLength!= null && maxLength > 0 && owner.getValue() instanceof String &&
    			((String)owner.getValue()).length() > maxLength) {
    		throw new TooLargeFieldException(getFieldName(), maxLength);
		}
	}

	@Override
	public void setLabelText(final String text) {
		//La gestión de la etiqueta es trivial. Simplemente hay que cambiarle el texto y, como el componente la gestiona entera,
		//y le podemos decir después del cambio de texto si es obligatorio, pues la cosa no varía. El label no va a tener contenido
		//interno
		if (label==null)
			label = new Label();

		// The field name is taken from the label only when it is unset, with one trailing colon
		// dropped: "Name:" becomes "Name". text must not be null in this case.
		if (fieldName==null) {
			fieldName = text;
			if (fieldName.endsWith(":"))
				fieldName = fieldName.substring(0, fieldName.length()-1);
		}

		label.setShowMandatory(mandatory);
		label.setText(text);
	}

	@Override
	public JLabel getLabelComponent() {
		return label;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(T value) {
		// The new value is compared with the owner's current value, so "modified" fires only on a
		// real change. The value is stored in both branches.
		if ((value==null && owner.getValue()!=null) || (value!=null && !value.equals(owner.getValue()))) {
			this.value = value;
			try {
				// Handler errors are shown in a dialog and not rethrown. The new value stays
				// stored.
				getCore().handle(owner, "modified", null);
			} catch (XException e) {
				DefaultThrowableHandler.showExceptionDialog(e);
			}
		} else {
			this.value = value;
		}
	}

	@Override
	public void addAction(XAction action) {
		container.addAction(action);
	}

	@Override
	public void setScope(String scope) {
		container.setScope(scope);
	}

	@Override
	public Core getCore() {
		return container.getCore();
	}

	@Override
	public void add(Object component) throws Exception {
		container.add(component);

	}

	@Override
	public Component getSwingComponent() {
		// The owner must be a Component, or this cast fails.
		return (Component) owner;
	}

	@Override
	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public SwingContainer getContainer() {
		return container;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}
}
