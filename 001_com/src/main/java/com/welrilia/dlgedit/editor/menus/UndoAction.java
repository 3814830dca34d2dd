/*
 * Undoes the last edit of PanelEditor.getActiveEditor() and marks that editor dirty. refreshState
 * enables it from canUndo, and actionPerformed checks canUndo again because the enabled state may
 * be stale.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.PanelEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class UndoAction extends AbstractAction implements ActionStateListener {

	public UndoAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		PanelEditor editor = PanelEditor.getActiveEditor();
		if (editor != null && editor.getUndoManager().canUndo()) {
			editor.getUndoManager().undo();
			editor.markDirty();
		}
	}

	public void refreshState() {
		PanelEditor editor = PanelEditor.getActiveEditor();
		boolean can = false;
		if (editor != null) {
			can = editor.getUndoManager().canUndo();
		}
		setEnabled(can);
	}
}
