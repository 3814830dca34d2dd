/*
 * Menu action that opens an editor context for the active panel editor. It is enabled only while
 * such an editor exists and has no context yet.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.EditorContext;
import com.welrilia.dlgedit.editor.PanelEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PropertiesAction extends AbstractAction implements ActionStateListener
{
	public PropertiesAction(String name)
	{
		super(name);
	}

	public void actionPerformed(ActionEvent e)
	{
		PanelEditor contextEditor = PanelEditor.getActiveEditor();
		// The new context is not stored here; the enabled state depends only on what
		// getEditorContext returns.
		new EditorContext(contextEditor);
	}

	/**
	 * refreshState - enabled when the active editor has no editor
	 * context open yet.
	 */
	public void refreshState()
	{
		boolean enabled = false;
		PanelEditor editor = PanelEditor.getActiveEditor();
		if (editor != null)
		{
			enabled = (editor.getEditorContext() == null);
		}
		setEnabled(enabled);
	}
}
