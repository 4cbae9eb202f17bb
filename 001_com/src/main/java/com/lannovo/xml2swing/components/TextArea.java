/*
 * Multi-line form field: a word-wrapping JTextArea whose form behaviour (field name, mandatory
 * flag, label, actions, scope and core) is delegated to a DefaultFormField built in the
 * constructor. Each key release sends a "modified" event through that helper's core, and the value
 * read back is always the current text, with empty text reported as null. The area can be wrapped
 * in a scroll pane and can have its document replaced by one that caps the text length.
 */
package com.lannovo.xml2swing.components;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.handler.MultichannelPropertiesHandler;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableKeyListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * un área de texto.
 *
 */
public class TextArea extends JTextArea implements FormField<String> {

	private static final long serialVersionUID = 5930059080783541552L;

	/** El ScrollPane. */
	private JScrollPane scrollPane;

	/** Creador de FormField. */
	private DefaultFormField<String> formField;
	
	/** Manejador de propiedades multicanal (enabled, visible). */
	private MultichannelPropertiesHandler multichannelPropertiesHandler = new MultichannelPropertiesHandler(this);

	/**
	 * Constructor por defecto.
	 */
	public TextArea() {
		// The helper must exist before getCore, addAction or any other delegate is called, since
		// each of them reads it.
		formField = new DefaultFormField<String>(this);

		setAutoscrolls(true);
		setLineWrap(true);
		setWrapStyleWord(true);
		
		addKeyListener(new SerializableKeyListener() {
			private static final long serialVersionUID = 695513718242927507L;

			@Override
			public void keyTyped(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {}
			
			@Override
			public void keyReleased(KeyEvent e) {
				try {
					// Runs on every key release, including keys that change nothing such as
					// arrows; a failing handler is shown in a dialog instead of being thrown to
					// the caller.
					getCore().handle(TextArea.this, "modified", null);
				} catch (XException ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}
		});
	}

	@Override
	public void addAction(XAction action) {
		formField.addAction(action);
	}

	@Override
	public void setScope(String scope) {
		formField.setScope(scope);
	}

	@Override
	public Core getCore() {
		return formField.getCore();
	}

	/**
	 * Child components are ignored; the area never holds any.
	 */
	@Override
	public void add(Object component) throws Exception {
		
	}
	
	@Override
	public String getText() {
		// Empty text maps to null so callers see a single "no value" case.
		String result = super.getText(); 
		if ("".equals(result)) {
			result = null;
		}
		
		return result;
	}


	@Override
	public Component getSwingComponent() {
		return scrollPane != null ? scrollPane : this;
	}

	/**
	 * Asigna un scroll.
	 * @param scroll boolean.
	 */
	public void setScroll(boolean scroll) {
		// With true, wraps this area in a new scroll pane, which getSwingComponent returns from then on.
		this.scrollPane = scroll ? new JScrollPane(this) : null;
	}
	
	@Override
	public String getValue() {
		// The value comes from the text, not from the value stored in the helper, so anything
		// typed after setValue is what gets returned.
		String result = getText(); 
		if ("".equals(result)) {
			result = null;
		}
		
		return result;
	}

	@Override
	public void setValue(String value) {
		// The text is set first and the helper then keeps the same value; a null value clears the
		// area, after which getValue returns null.
		setText(value);
		formField.setValue(value);
	}

	@Override
	public void setForwards(String forwards) {
		formField.setForwards(forwards);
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

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// The label is hidden and shown together with the field.
		if (getLabelComponent() != null) {
			getLabelComponent().setVisible(aFlag);
		}
	}

	public Integer getMaxLength() {
		return formField.getMaxLength();
	}

	/**
	 * This only stores the number in the helper; the length cap on typing comes from setLimit.
	 */
	public void setMaxLength(Integer maxLength) {
		formField.setMaxLength(maxLength);
	}
	
	/**
	 * Documento para el textField que limita la cantidad máxima de texto
	 */
	private class MaxLengthDocument extends PlainDocument {
	  
	  private static final long serialVersionUID = -8810599824471146678L;

	  /**
	   * Any value at or below zero means no cap, and the no-argument constructor passes -1.
	   */
	  protected int max = 0; // 0 = no limites
	  
	  public MaxLengthDocument(int max){
	    this.max = max;
	  }
	  
	  public MaxLengthDocument() {
	    this(-1);
	  }
	  
	  public int getMax()	{return this.max;}
	  
	  @Override
	  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException{
	    if (max <= 0) {//no limits
	      super.insertString(offset, str, attr);
	    }
	    else {
	      // An insert that would pass the cap is dropped whole, not cut: with max 5 and 3
	      // characters present, pasting "abc" gives 3 + 3 = 6 > 5, so nothing is inserted.
	      int count = str.length();
	      
	      //Do not insert if reach the max limit
	      if((getLength() + count) > max) {
	        return;
	      }
	      
	      super.insertString(offset, str, attr);
	    }
	  }
	}
	
	/**
	 * Establece el límite máximo de caracteres.
	 * @param limit el límite.
	 */
	public void setLimit(int limit) {
		// The new document starts empty, so call this before assigning a value or the shown text
		// is lost.
		setDocument(new MaxLengthDocument(limit));
	}
	
	public void setEnabled(boolean b, int channel) {
		multichannelPropertiesHandler.setEnabled(b, channel);
	}
	
	public void setVisible(boolean b, int channel) {
		multichannelPropertiesHandler.setVisible(b, channel);
	}
}
