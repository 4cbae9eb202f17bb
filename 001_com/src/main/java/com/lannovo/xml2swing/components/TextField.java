package com.lannovo.xml2swing.components;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.handler.MultichannelPropertiesHandler;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.FormatValidationException;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableKeyListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Format;
import java.text.ParsePosition;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * un campo de texto.
 *
 */
public class TextField extends JTextField implements FormField<Object> {

	private static final long serialVersionUID = 5930059080783541552L;

	/**
	 * Creador de FormField.
	 */
	protected DefaultFormField<Object> formField;

	/** Indica si el contenido del TextField tiene que parsearse. */
	private boolean parse = true;

	/** Formato del TextField. */
	private Format format;
	
	/** KeyListener */
	private KeyListener keyListener;
	
	private MultichannelPropertiesHandler multichannelPropertiesHandler = new MultichannelPropertiesHandler(this);
	
	/**
	 * Constructor por defecto.
	 */
	public TextField() {
		formField = new DefaultFormField<Object>(this);

		// Kept in a field so the "destroying" action can remove this exact listener.
		keyListener = new SerializableKeyListener() {
			private static final long serialVersionUID = 6337097197925449008L;

			@Override
			public void keyTyped(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {}

			@Override
			public void keyReleased(KeyEvent e) {
				try {
					getCore().handle(TextField.this, "modified", null);
				} catch (XException ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}
		};

		addKeyListener(keyListener);
		
		// On destroy, the key listener and the form field helper are released and the field
		// detaches from its parent.
		getCore().addInternalAction(new AbstractAction("destroying") {
			private static final long serialVersionUID = -2803854243873146412L;

			@Override
			public Object execute(Event event, Object param) throws XException {
				removeKeyListener(keyListener);
				formField = null;
				
				if (TextField.this.getParent() != null) {
					TextField.this.getParent().remove(TextField.this);
				}
				
				return null;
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

	@Override
	public void add(Object component) throws Exception {
		
	}
	
	/**
	 * Empty text reads as null; getValue and validation rely on this for their null checks.
	 */
	@Override
	public String getText() {
		String result = super.getText(); 
		if ("".equals(result)) {
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Documento para el textField que limita la cantidad máxima de texto
	 */
	private class MaxLengthDocument extends PlainDocument {
	  
	  private static final long serialVersionUID = -1775136264346578897L;

	  protected int max = 0; // 0 = no limites
	  
	  public MaxLengthDocument(int max){
	    this.max = max;
	  }
	  
	  public MaxLengthDocument() {
	    this(-1);
	  }
	  
	  public int getMax()	{return this.max;}
	  
	  /**
	   * A max of zero or less means no limit; the no-argument constructor uses -1. An insertion
	   * that would pass max is dropped whole: with max 4 and "ab" present, typing or pasting "xyz"
	   * is rejected.
	   */
	  @Override
	  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException{
	    if (max <= 0) {//no limits
	      super.insertString(offset, str, attr);
	    }
	    else {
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
		setDocument(new MaxLengthDocument(limit));
	}
	
	@Override
	public Component getSwingComponent() {
		return this;
	}

	/**
	 * Without a format the raw text is the value. With a format, text that fails to parse yields
	 * null rather than an error, and validation reports the problem instead.
	 * Format.parseObject(String) needs only a leading part of the text to parse.
	 */
	@Override
	public Object getValue() {
		Object result = null;

		if (format == null) {
			result =  getText();
		} else if (getText() != null) {
			try {
				result = format.parseObject(getText());
			} catch (Exception ex) {
				result = null;
			}
		}
		
		if ("".equals(result)) {
			result = null;
		}

		return result;
	}

	/**
	 * Null clears the field, so getText then returns null. With a format, the shown text is the
	 * formatted form of the value.
	 */
	@Override
	public void setValue(Object value) {
		if (value == null) {
			setText("");
		} else if (format == null) {
			setText(value.toString());
		} else {
			setText(format.format(value));
		}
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

	/**
	 * Parses the whole text piece by piece, each call moving pos forward. When a piece fails, the
	 * error index is reported. For example, "12a" with a number format parses 12, then fails at
	 * index 2; text that ends too early fails at its length. Format checks run before the helper's
	 * own checks.
	 */
	@Override
	public void validation() throws ValidationException {
		if (format != null && getText() != null) {
			ParsePosition pos = new ParsePosition(0);
			String text = getText();
			Object object;
			
			while (pos.getIndex() < text.length()) {
				object = format.parseObject(text, pos);
				if (object == null) {
					throw new FormatValidationException(formField.getFieldName(), pos.getErrorIndex());					
				}
			}
		}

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
		if (getLabelComponent() != null) {
			getLabelComponent().setVisible(aFlag);
		}
	}

	/**
	 * Indica si el texto debe parsearse.
	 * @return param.
	 */
	public boolean isParse() {
		return parse;
	}

	/**
	 * Indica si el texto debe parsearse.
	 * @param parse param.
	 */
	public void setParse(boolean parse) {
		this.parse = parse;
	}

	/**
	 * Obtiene el formato del TextField.
	 * @return format.
	 */
	public Format getFormat() {
		return format;
	}

	/**
	 * Asigna el formato del TextField.
	 * @param format param.
	 */
	public void setFormat(Format format) {
		this.format = format;
	}

	public Integer getMaxLength() {
		return formField.getMaxLength();
	}

	public void setMaxLength(Integer maxLength) {
		formField.setMaxLength(maxLength);
	}
	
	/**
	 * Per-channel state goes through the handler; the one-argument setters do not use it.
	 */
	public void setEnabled(boolean b, int channel) {
		multichannelPropertiesHandler.setEnabled(b, channel);
	}
	
	public void setVisible(boolean b, int channel) {
		multichannelPropertiesHandler.setVisible(b, channel);
	}
}
