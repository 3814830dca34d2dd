/*
 * Base for actions tied to a position in the project tree, and itself the action that creates a
 * new empty panel file there. getNode resolves the target node, getDirectory turns it into a
 * folder, and actionPerformed prompts for a name until a file is created, then adds it to the
 * tree. AddPanelAction, SaveAction and SaveAsPanelAction override actionPerformed and refreshState
 * but reuse these lookups. As a project listener it refreshes its enabled state whenever a project
 * is opened or rescanned.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.ProjectListener;
import com.welrilia.dlgedit.editor.resourceList.ResourceFileNode;
import com.welrilia.dlgedit.editor.resourceList.ResourceFolderNode;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;
import com.welrilia.util.swing.NewPackageDialog;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Action which relates to a tree node position. For example, add new dialog..
 * If no tree node is passed in, then the node selected in the owner's tree is used.
 */
public class TreeNodeAction extends AbstractAction implements ActionStateListener, ProjectListener
{
	/**
	 * Fixed target node; when null the action follows the tree selection, and only then gets the
	 * new-panel shortcut.
	 */
	private DefaultMutableTreeNode node;
	protected ResourceListPanel owner;

	public TreeNodeAction(String text, ResourceListPanel panel,
		DefaultMutableTreeNode node)
	{
		super(text);

		owner = panel;
		this.node = node;

		if (node == null)
		{
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}

		DlgEdit.getInstance().addListener(this);
		// refreshState runs inside this constructor, so a subclass override is called before the
		// subclass constructor body and must not rely on its own fields.
		refreshState();
	}

	protected DefaultMutableTreeNode getNode()
	{
		if (node != null)
			return node;
		else
		{
			// Fallback order is the fixed node, then the last node of the selection path, then the
			// root, so a node is returned even with nothing selected.
			TreePath selectionPath = owner.getTree().getSelectionPath();
			if (selectionPath != null)
			{
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
				if (selectedNode != null)
					return selectedNode;
			}
			return owner.getRootNode();
		}
	}

	public void actionPerformed(ActionEvent evt)
	{
		File startDir = getDirectory();

		// put up new panel dialogue
		String panelName = new String();
		boolean showInput = true;
		MainFrame parent = DlgEdit.getInstance().getFrame();

		// Only the unfixed instance, and only when the tree has folder nodes, asks for folder and
		// name together; otherwise the folder comes from getDirectory and only the name is asked
		// for.
		if (node == null && owner.hasDirectoryNodes())
		{
			NewPackageDialog dialog = new NewPackageDialog(
								DlgEdit.getInstance().getFrame(), "Add New Panel",
								owner.getProject(), getNode());

			dialog.show();
			if (dialog.isCancelled())
				return;
			startDir = dialog.getSelectedFile();
			panelName = dialog.getDialogName();
			showInput = false;
		}

		while (true)
		{
			if (showInput)
				panelName = (String)JOptionPane.showInputDialog(parent,
				 								"Enter a name for the Panel",
				 								"Panel name",
				 								JOptionPane.QUESTION_MESSAGE,
				 								null, null, panelName);
			if (panelName == null)
				return;

			// From here on the name is always asked again, so a clash or bad name from the folder
			// dialog leads to a fresh prompt prefilled with the previous name.
			showInput = true;

			// Entering Login gives Login.gui_xml in startDir; if that file already exists, an
			// error is shown and the loop prompts again.
			String dialogTitle = panelName + ".gui_xml";
			File f = new File(startDir, dialogTitle);

			if (f.exists())
			{
				JOptionPane.showMessageDialog(parent, "A panel file with that name already exists.", "Invalid name", JOptionPane.ERROR_MESSAGE);
			}

			if (!f.exists())
			{
				ProjectFile project = owner.getProject();
				// Whether f exists after this constructor decides between adding the node and
				// prompting again.
				EditorResourceItem pd = new EditorResourceItem(project, f, getPanel());

				// the file should exist once the panel has been created
				if (!f.exists())
					JOptionPane.showMessageDialog(parent, "The title isn't a valid file name.", "Invalid name", JOptionPane.ERROR_MESSAGE);

				if (f.exists())
				{
					// add node to project
					owner.addPanelNode(null, pd, true, false);
					return;
				}
			}
		}
	}

	protected File getDirectory()
	{
		// for a package get the selected directory.. define for each type
		// of resource node
		File startDir;
		DefaultMutableTreeNode node = getNode();
		Object userObject = node.getUserObject();

		// A folder gives itself, a project gives its root, a file gives its parent folder, and any
		// other node falls back to the project root.
		if (userObject instanceof ResourceFolderNode)
		{
			ResourceFolderNode folderNode = (ResourceFolderNode)userObject;
			startDir = folderNode.getFile();
		}
		else if (userObject instanceof ProjectFile)
		{
			ProjectFile project = (ProjectFile)userObject;
			startDir = new File(project.getRootDir());
		}
		else if (userObject instanceof ResourceFileNode)
		{
			ResourceFileNode fileNode = (ResourceFileNode)userObject;
			startDir = new File(fileNode.getFile().getParent());
		}
		else
		{
			startDir = getDefaultDirectory();
		}
		return startDir;
	}

	protected File getDefaultDirectory()
	{
		return new File(owner.getProject().getRootDir());
	}

	protected JPanel getPanel()
	{
		return DlgEdit.getInstance().createEmptyPanel();
	}

	public void refreshState()
	{
		// Enabled whenever a project is open, whatever node is selected.
		setEnabled(owner.getProject() != null);
	}

	public void onProjectOpened(ProjectFile project)
	{
		refreshState();
	}

	public void onProjectRescanned(ProjectFile project)
	{
		refreshState();
	}

	public void onDocumentOpened(ProjectFile project, EditorResourceItem document)
	{
	}

	public void onEditorClosed(ProjectFile project, EditorResourceItem document)
	{
	}

	public void onDocumentRemoved(ProjectFile project, EditorResourceItem document)
	{
	}

	public void onMessage(String message)
	{
	}

	public void onPanelActivated(PanelEditor editor)
	{
	}
}
