/*
 * Keeps the property text field in step with focus: on gaining focus it stores the field's current
 * text in the editor, and on losing focus it writes the text to the bean property and ends the
 * edit.
 */
package com.welrilia.dlgedit.editor.properties;

import com.welrilia.util.BeanProperties;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class EntryFocusListener extends FocusAdapter {
	private final PropertySheet.EntryFieldEditor editor;

	EntryFocusListener(PropertySheet.EntryFieldEditor editor) {
		super();
		this.editor = editor;
	}


	public void focusGained(FocusEvent e) {
		editor.savedText = editor.textField.getText();			
	}
	
	public void focusLost(FocusEvent e) {
		if(editor.descriptor != null) {
			BeanProperties.writeProperty(editor.descriptor,
				editor.component, editor.textField.getText());
		}
		// Ends the edit through the cancel path, which only clears savedText, so the property is
		// not written a second time as fireEditingStopped would do.
		editor.fireEditingCanceled();
	}
}
