/*
 * Redo menu action working on the active panel editor's undo manager. refreshState enables it from
 * canRedo, and each redo marks the editor dirty so it can be saved.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.PanelEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * RedoAction which is enabled when the undo manager has redo operations.
 */
public class RedoAction extends AbstractAction implements ActionStateListener
{
	public RedoAction(String text)
	{
		super(text);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		PanelEditor editor = PanelEditor.getActiveEditor();
		// canRedo is checked again because the enabled state may be stale when the action fires.
		if (editor != null && editor.getUndoManager().canRedo())
		{
			editor.getUndoManager().redo();
			editor.markDirty();
		}
	}

	public void refreshState()
	{
		boolean enabled = false;
		PanelEditor editor = PanelEditor.getActiveEditor();
		if (editor != null)
			enabled = editor.getUndoManager().canRedo();
		setEnabled(enabled);
	}
}
