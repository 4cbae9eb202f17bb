/*
 * Search text field whose button opens a file chooser filtered to gif, bmp, jpg, jpeg and png
 * files; an approved choice becomes the field's value as a File and its absolute path is shown as
 * text. Validation converts a typed path string into a File and rejects one that does not exist.
 */
package com.lannovo.thermologger.components;

import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2swing.components.SearchTextField;
import com.lannovo.xml2swing.core.exception.ValidationException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

public class ImageFileSearch extends SearchTextField {

	private static final long serialVersionUID = 3084354158326424592L;

	public ImageFileSearch() {
		super();
		
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				ExampleFileFilter filter = new ExampleFileFilter();
				filter.addExtension("gif");
				filter.addExtension("bmp");
				filter.addExtension("jpg");
				filter.addExtension("jpeg");
				filter.addExtension("png");
				filter.setDescription(ThermologgerMessages.get("Image_Files"));
				chooser.setFileFilter(filter);
				int returnVal = chooser.showOpenDialog(ImageFileSearch.this);
				if (returnVal == JFileChooser.APPROVE_OPTION)
					setValue(chooser.getSelectedFile());
			}
		});
	}
	
	@Override
	public void setValue(Object value) {
		super.setValue(value);
		
		// A null value leaves the displayed text as it was; any other value must be a File or the
		// cast throws.
		if (value != null)
			setText(((File)value).getAbsolutePath());
	}
	
	@Override
	public void validation() throws ValidationException {
		super.validation();
		
		// A typed value arrives as a String, so it is turned into a File before the existence
		// check; a null value passes validation here.
		if (getValue() instanceof String)
			setValue(new File((String)getValue()));
		
		if (getValue() != null && !((File)getValue()).exists())
			throw new ValidationException(ThermologgerMessages.get("This_File_Does_Not_Exist"));
	}
}
