/*
 * Menu action that opens a modal template selection dialog over the main frame; because the dialog
 * is modal, show returns only after it closes.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.templates.TemplateSelectionDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class TemplateAction extends AbstractAction
{
	MainFrame editor;

	public TemplateAction(String text, MainFrame editor)
	{
		super(text);
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent evt)
	{
		TemplateSelectionDialog dialog = new TemplateSelectionDialog(editor, -1);
		dialog.setModal(true);

		dialog.show();
	}
}
