/*
 * Saves the open dialog, or a resource chosen in the project tree, and clears the selected
 * editor's dirty flag on success. findProject picks the item, actionPerformed saves it, and
 * refreshState enables the action only while the selected editor is dirty. The Save shortcut set
 * here replaces the new-panel shortcut that TreeNodeAction gives to actions built without a fixed
 * node.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.resourceList.ResourceFileNode;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;
import com.welrilia.dlgedit.project.EditorResourceItem;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class SaveAction extends TreeNodeAction implements ActionStateListener
{
	public SaveAction(String text, ResourceListPanel panel, DefaultMutableTreeNode node)
	{
		super(text, panel, node);
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	/**
	 * Find the appropriate project file to save.
	 * @return the project to save
	 */
	protected EditorResourceItem findProject()
	{
		EditorResourceItem project = null;
		PanelEditor selectedPanel = DlgEdit.getInstance().getSelectedEditor();
		// The selected editor's dialog wins; the tree node is consulted only when no editor is
		// selected or the editor has no dialog.
		if (selectedPanel != null)
			project = selectedPanel.getDialog();
		if (project == null)
		{
			DefaultMutableTreeNode node = getNode();
			if (node != null)
			{
				Object userObject = node.getUserObject();
				if (userObject != null)
				{
					// Only file nodes carry a saveable resource. Folder and project nodes leave
					// the result null, so actionPerformed returns without saving.
					if (userObject instanceof ResourceFileNode)
					{
						ResourceFileNode fileNode = (ResourceFileNode)userObject;
						project = fileNode.getResource();
					}
				}
			}
		}
		return project;
	}

	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			EditorResourceItem project = findProject();
			if (project == null)
				return;

			project.save();

			PanelEditor selectedPanel = DlgEdit.getInstance().getSelectedEditor();
			if (selectedPanel != null)
				selectedPanel.markClean();
		}
		catch (Exception e)
		{
			// Failures are printed and shown to the user, and the editor stays dirty.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Could not save: " + e, "Save", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void refreshState()
	{
		PanelEditor selectedPanel = DlgEdit.getInstance().getSelectedEditor();
		setEnabled(selectedPanel != null && selectedPanel.isDirty());
	}
}
