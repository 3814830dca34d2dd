package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.ProjectListener;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * DialogAwareAction - a base action class which is enabled when a dialog is open.
 * Determines whether to enable listens to project messages of open and close.
 */
public abstract class DialogAwareAction extends AbstractAction implements ProjectListener
{
	public DialogAwareAction()
	{
		// Starts disabled until an event calls updateState; each instance registers itself with
		// the DlgEdit singleton.
		setEnabled(false);
		DlgEdit.getInstance().addListener(this);
	}

	public DialogAwareAction(String name)
	{
		super(name);
		setEnabled(false);
		DlgEdit.getInstance().addListener(this);
	}

	public abstract void actionPerformed(ActionEvent evt);

	/**
	 * Update the enabled state of the menu item.
	 */
	public void updateState()
	{
		// Subclasses narrow this; the base requires only a selected editor.
		setEnabled(DlgEdit.getInstance().getSelectedEditor() != null);
	}

	/**
	 * Project open and close, and document removal, leave the enabled state as it is.
	 */
	public void onProjectOpened(ProjectFile project)
	{
	}

	public void onProjectRescanned(ProjectFile project)
	{
	}

	public void onDocumentOpened(ProjectFile project, EditorResourceItem document)
	{
		updateState();
	}

	public void onEditorClosed(ProjectFile project, EditorResourceItem document)
	{
		updateState();
	}

	public void onDocumentRemoved(ProjectFile project, EditorResourceItem document)
	{
	}

	public void onMessage(String message)
	{
		updateState();
	}

	public void onPanelActivated(PanelEditor editor)
	{
		updateState();
	}

}
