/*
 * Menu action that opens the palette class-path dialog over the main frame. It never calls
 * setEnabled, so it stays enabled as AbstractAction starts it.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.palette.CustomBeanClassPathDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the dialog for managing the palette classes.
 */
public class PaletteAction extends AbstractAction
{
	public PaletteAction(String name)
	{
		super(name);
	}

	public void actionPerformed(ActionEvent e)
	{
		new CustomBeanClassPathDialog(DlgEdit.getInstance().getFrame()).show();
	}
}
