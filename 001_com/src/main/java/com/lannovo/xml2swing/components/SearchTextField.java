package com.lannovo.xml2swing.components;

import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.components.button.LinkButton;
import com.lannovo.xml2swing.components.panel.Panel;
import com.lannovo.xml2swing.components.window.OpeningOptions;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableActionListener;
import com.lannovo.xml2swing.interfaces.SerializableKeyListener;
import com.lannovo.xml2swing.interfaces.WindowOpener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * TextField que posee la capacidad de asignarsel un objeto en lugar de un String y muestra el botón 
 * para abrir la ventana de búsqueda.
 *
 */
public class SearchTextField extends Panel implements FormField<Object> {

	private static final long serialVersionUID = 9211586417191668153L;

	protected TextField textField;
	protected LinkButton button;

	/** Creador de FormField. */
	private DefaultFormField<Object> formField;

	/** Creador de ventanas */
	private WindowOpener windowOpener;
	
	/** En caso de que sea true, no se permite que se asigne por escritura ningún texto libre. 
	 *  Debe escogerse una fila en la ventana de búsqueda. */
	private boolean strict = false;
	
	/**
	 * Constructor por defecto.
	 */
	public SearchTextField() {
		// Events of this composite go through the panel's core, so the inner field's own core is
		// destroyed right after it is created.
		super(false);

		setLayout(new BorderLayout());
		textField = new TextField();
		textField.getCore().destroy();
		
		initialize();
	}
	
	/**
	 * Se inicializa la clase.
	 */
	private void initialize() {
		button = new LinkButton();
		// The button's core is dropped too; its click is forwarded to this panel's core as
		// "click".
		button.getCore().destroy();
		button.setIcon(IconFactory.get("find"));
		button.addActionListener(new SerializableActionListener() {
			private static final long serialVersionUID = -9192780829705630485L;

			public void actionPerformed(ActionEvent e) {
				try {
					getCore().handle(this, "click", null);
				} catch (Exception e1) {
					DefaultThrowableHandler.showExceptionDialog(e1);
				}
			}
		});
		// Typing replaces any object chosen in the search window, so the value falls back to the
		// typed text. In strict mode the text turns red to show it is not an accepted value.
		textField.addKeyListener(new SerializableKeyListener() {
			private static final long serialVersionUID = -3810083266838202822L;

			@Override
			public void keyTyped(KeyEvent e) {
				if (isEditable()) {
					formField.setValue(null);
					if (strict) {
						textField.setForeground(Color.RED);
					}
					modified();
				}
			}
			
			// A read-only field cannot be edited piece by piece, so Delete or Backspace clears the
			// whole value at once.
			@Override
			public void keyReleased(KeyEvent e) {
				if (!isEditable() && 
						(e.getKeyCode() == KeyEvent.VK_DELETE ||
						e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
					setValue(null);
					modified();
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {}
			
		});

		add(textField, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		
		// The container comes from the form field helper, which is created after both children are
		// added.
		formField = new DefaultFormField<Object>(this);
		container = formField.getContainer();

		// On destroy, references are dropped and the panel detaches itself from its parent.
		getCore().addInternalAction(new AbstractAction("destroying") {
			private static final long serialVersionUID = 2761387471697520188L;

			public Object execute(Event event, Object param) throws XException {
				formField = null;
				container = null;
				if (SearchTextField.this.getParent() != null) {
					SearchTextField.this.getParent().remove(SearchTextField.this);
				}

				return null;
			}
		});
	}
	
	/**
	 * Raises "modified"; a failing handler is shown in a dialog and does not reach the caller.
	 */
	private void modified() {
		try {
			getCore().handle(this, "modified", null);
		} catch (XException ex) {
			DefaultThrowableHandler.showExceptionDialog(ex);
		}
	}
	

	
	/**
	 * Establece el valor
	 * @param v el valor.
	 */
	public void setText(String v) {
		textField.setText(v);
	}
	
	/**
	 * Devuelve el valor.
	 * @return String.
	 */
	public String getText() {
		return textField.getText();
	}
	
	/**
	 * Devuelve el componente del área de texto.
	 * @return {@link JTextField}
	 */
	public JTextField getTextField() {
		return textField;
	}
	
	/**
	 * Devuelve el componente del botón.
	 * @return {@link JButton}
	 */
	public JButton getButton() {
		return button;
	}

	/**
	 * Establece el número de columnas del área de texto.
	 * @param columns el número de columnas.
	 */
	public void setColumns(int columns) {
		textField.setColumns(columns);
	}
	
	/**
	 * Documento para el textField que limita la cantidad máxima de texto
	 */
	private class MaxLengthDocument extends PlainDocument {

	  private static final long serialVersionUID = -1775136264346578897L;
	  
	  /**
	   * Any max of zero or less means no limit, including the -1 from the no-argument constructor.
	   */
	  protected int max = 0; // 0 = no limites
	  protected Toolkit toolkit = Toolkit.getDefaultToolkit();
	  
	  public MaxLengthDocument(int max){
	    this.max = max;
	  }
	  
	  public MaxLengthDocument() {
	    this(-1);
	  }
	  
	  public int getMax()	{return this.max;}
	  
	  /**
	   * An insertion that would pass the limit is dropped whole, not cut. With max 5 and 3
	   * characters present, pasting "abc" (3 + 3 = 6) inserts nothing.
	   */
	  @Override
	  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException{
	    if (max <= 0) //no limits
	      super.insertString(offset, str, attr);
	    else{
	      int count = str.length();
	      
	      //Do not insert if reach the max limit
	      if((getLength() + count) > max)
	        return;
	      
	      super.insertString(offset, str, attr);
	    }
	  }
	}
	
	/**
	 * Establece el límite máximo de caracteres.
	 * @param limit el límite.
	 */
	public void setLimit(int limit) {
		// Replaces the document, so text already in the field is lost; set the limit before
		// setting a value.
		textField.setDocument(new MaxLengthDocument(limit));
	}

	/**
	 * Only the two children change state; the panel itself keeps its own enabled flag.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		textField.setEnabled(enabled);
		button.setEnabled(enabled);
	}
	
	/**
	 * A chosen object wins over the text. Without one, strict mode yields null and otherwise the
	 * typed text. The inner field already reads empty text as null.
	 */
	@Override
	public Object getValue() {
		if (formField.getValue() == null) {
			return strict || "".equals(getText()) ? null : getText();
		} else {
			return formField.getValue();
		}
	}

	/**
	 * The colour is reset because a value set here counts as accepted. "modified" fires before the
	 * new value is stored, so its handlers still see the old one.
	 */
	@Override
	public void setValue(Object value) {
		textField.setForeground(Color.BLACK);
		modified();
		
		if (value == null) {
			setText(null);
		} else {
			setText(value.toString());
		}
		
		formField.setValue(value);
	}

	@Override
	public void setFieldName(String name) {
		formField.setFieldName(name);
	}

	@Override
	public String getFieldName() {
		return formField.getFieldName();
	}

	@Override
	public boolean isMandatory() {
		return formField.isMandatory();
	}

	@Override
	public void setMandatory(boolean mandatory) {
		formField.setMandatory(mandatory);
	}

	@Override
	public void validation() throws ValidationException {
		formField.validation();
	}
	
	@Override
	public void setLabelText(String text) {
		formField.setLabelText(text);
	}

	@Override
	public JLabel getLabelComponent() {
		return formField.getLabelComponent();
	}
	
	/**
	 * The label shows and hides together with the field.
	 */
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (getLabelComponent() != null) {
			getLabelComponent().setVisible(aFlag);
		}
	}

	/**
	 * Devuelve si sólo se acepta el valor escogido de la ventana de búsqueda.
	 * @return true o false.
	 */
	public boolean isStrict() {
		return strict;
	}

	/**
	 * Establece si en el resultado sólo es aceptado el valor escogido de la ventana de búsqueda.
	 * @param strict en caso de ser true, sólo se acepta el valor de la ventana de búsqueda.
	 */
	public void setStrict(boolean strict) {
		this.strict = strict;
	}
	
	/**
	 * Devuelve si el área de texto es editable.
	 * @return editable.
	 */
	public boolean isEditable() {
		return textField.isEditable();
	}

	/**
	 * Establece si el área de texto es editable.
	 * @param editable el editable.
	 */
	public void setEditable(boolean editable) {
		textField.setEditable(editable);
	}

	/**
	 * Devuelve el WindowOpener de la ventana de búsqueda.
	 * @return WindowOpener.
	 */
	public WindowOpener getWindowOpener() {
		return windowOpener;
	}

	/**
	 * Asigna el valor del WindowOpener, que se usará al pulsar el botón.
	 * @param windowOpener el WindowOpener de la ventana de búsqueda.
	 */
	public void setWindowOpener(WindowOpener windowOpener) {
		this.windowOpener = windowOpener;

		// Each open uses a frame code built from this field's hash code, so the window is tied to
		// this instance. The field is also passed as parent, event parent and load parameter.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OpeningOptions options = new OpeningOptions();
				options.setFrameCode(String.valueOf(SearchTextField.this.hashCode()));
				options.setSemiModal(true);
				options.setParent(SearchTextField.this);
				options.setEventParent(SearchTextField.this);
				options.setLoadParam(SearchTextField.this);

				try {
					SearchTextField.this.windowOpener.open(options);
				} catch (Exception ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}
		});
		
		// The search window reports the chosen row back through this action, and it becomes the
		// value.
		addAction(new AbstractAction("opener-callback") {
			private static final long serialVersionUID = -458993656581332839L;

			public Object execute(Event event, Object param) throws XException {
				SearchTextField.this.setValue(param);
				return null;
			}
		});
	}
	
	/**
	 * Keys arrive at the inner text field, so outside listeners are attached there.
	 */
	@Override
	public void addKeyListener(KeyListener keyListener) {
		textField.addKeyListener(keyListener);
	}
	
	/**
	 * Devuelve el valor máximo de caracteres.
	 * @return el número máximo de caracteres.
	 */
	public Integer getMaxLength() {
		// Kept by the form field helper, apart from the document limit set by setLimit.
		return formField.getMaxLength();
	}

	/**
	 * Establece el número máximo de caracteres que se podrá escribir.
	 * @param maxLength el número máximo.
	 */
	public void setMaxLength(Integer maxLength) {
		formField.setMaxLength(maxLength);
	}

}
