/*
 * Password input that works as a form field: value, name, mandatory flag, validation, label,
 * actions and core go to a DefaultFormField. Each typed key fires a modified event through the
 * core, an optional length limit rejects over-long insertions, and the value reads as null when
 * empty. A destroying action registered on the core detaches the key listener and removes the
 * field from its parent.
 */
package com.lannovo.xml2swing.components;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableKeyListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.commons.codec.digest.DigestUtils;

public class PasswordField extends JPasswordField implements FormField<String> {

	private static final long serialVersionUID = 5930059080783541552L;

	protected FormField<String> formField = new DefaultFormField<String>(this);

	private KeyListener keyListener = new SerializableKeyListener() {
		private static final long serialVersionUID = 556450124093981440L;

		public void keyPressed(KeyEvent e) {

		}

		public void keyReleased(KeyEvent e) {
		}

		public void keyTyped(KeyEvent e) {
			try {
				// Runs on every typed key. A failure in the handlers is shown in a dialog rather
				// than thrown out of the event.
				getCore().handle(PasswordField.this, "modified", null);
			} catch (XException ex) {
				DefaultThrowableHandler.showExceptionDialog(ex);
			}
		}
	};

	public PasswordField() {
		addKeyListener(keyListener);
		// Internal action run on the core's destroying event. It drops the listener and the
		// delegate and takes the field out of its parent container.
		getCore().addInternalAction(new AbstractAction("destroying") {

			private static final long serialVersionUID = -2335515670824635860L;

			@Override
			public Object execute(Event event, Object value) throws XException {
				removeKeyListener(keyListener);
				formField = null;
				if (PasswordField.this.getParent() != null)
					PasswordField.this.getParent().remove(PasswordField.this);
				return null;
			}

		});
	}

	public void addAction(XAction action) {
		formField.addAction(action);
	}

	public void setScope(String scope) {
		formField.setScope(scope);
	}

	public Core getCore() {
		return formField.getCore();
	}

	/**
	 * Children are ignored; a password field holds none.
	 */
	public void add(Object component) throws Exception {
	}
	
	public String getText() {
	    // An empty password reads as null rather than an empty string, so getValue and anything
	    // else calling getText see null.
	    String result = new String(getPassword());
	    if ("".equals(result))
	        result = null;
	    return result;
	}
	
	public String getHash() {
        // Hex MD5 of the password text. Unlike getText, an empty password is hashed rather than
        // turned into null.
        return DigestUtils.md5Hex(new String(getPassword()));	    
	}

	public void setLimit(int limit) {
	    // Installing a new document discards any text already typed.
	    setDocument(new MaxLengthDocument(limit));
	}	
	
	private class MaxLengthDocument extends PlainDocument
    {
		private static final long serialVersionUID = -1775136264346578897L;
		protected int max; 
        protected Toolkit toolkit;

        public MaxLengthDocument(int max)
        {
            super();
            this.max = 0;
            toolkit = Toolkit.getDefaultToolkit();
            this.max = max;
        }

        /**
         * The no-argument form has max -1, meaning no limit.
         */
        public MaxLengthDocument()
        {
            this(-1);
        }

        public int getMax()
        {
            return max;
        }

        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
        {
            int i = str.length();
            // The whole insertion is rejected, not cut: with max 8 and 6 characters present,
            // pasting 3 inserts nothing. A max of 0 or less disables the check.
            if(max > 0 && getLength() + i > max)
                return;
            else
            {    
                super.insertString(offset, str, attr);                
            }
        }

    }

	public Component getSwingComponent() {
		return this;
	}

    public String getValue() {
        String result = null;
        result = getText();
        if ("".equals(result))
            result = null;
        return result;
    }

	public void setValue(String value) {
		// A null value shows as an empty field. The raw value, null included, is also stored in
		// the form field.
		if (value == null)
			setText("");
		else
			setText(value.toString());
		formField.setValue(value);
	}

	public void setForwards(String exceptionsList) {
		formField.setForwards(exceptionsList);
	}

    public void setFieldName(String fieldName) {
        formField.setFieldName(fieldName);      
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
    
    public void setVisible(boolean flag) {
        super.setVisible(flag);
        if (this.getLabelComponent() != null)
            getLabelComponent().setVisible(flag);
    }
	
}
