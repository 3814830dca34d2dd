/*
 * Writes the selected editor's dialog to a new panel file chosen by the user and, if that file
 * lies inside the project, adds it to the project tree. actionPerformed asks for a folder and
 * name, adds a default extension, confirms any overwrite, writes the stream and then updates the
 * tree. refreshState enables the action only for a non-template dialog with a file, folder or
 * project node at hand.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.resourceList.ResourceFileNode;
import com.welrilia.dlgedit.editor.resourceList.ResourceFolderNode;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;
import com.welrilia.dlgedit.templates.Template;
import com.welrilia.util.ExtensionFileFilter;
import com.welrilia.util.swing.ComponentUtils;
import com.welrilia.util.swing.NewPackageDialog;

import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class SaveAsPanelAction extends TreeNodeAction implements ActionStateListener
{
	public SaveAsPanelAction(String text, ResourceListPanel owner, DefaultMutableTreeNode node)
	{
		super(text, owner, node);
	}

	public void actionPerformed(ActionEvent evt)
	{
		MainFrame parent = DlgEdit.getInstance().getFrame();
		PanelEditor selectedPanel = DlgEdit.getInstance().getSelectedEditor();
		if (selectedPanel == null)
			return;
		EditorResourceItem dialog = selectedPanel.getDialog();
		if (dialog == null)
			return;
		// prompt for where to save the file as a panel, starting at the selected node
		NewPackageDialog dlg = new NewPackageDialog(parent, "Save As Panel", owner.getProject(), getNode());
		dlg.show();

		boolean replace = false;

		if (!dlg.isCancelled())
		{
			try
			{
				File startDir = dlg.getSelectedFile();
				String panelName = dlg.getDialogName();
				File newFile = new File(startDir, panelName);

				// A name with no extension gets the panel extension, so Main becomes Main.gui_xml,
				// while a name such as Main.xml is kept as typed.
				if (ExtensionFileFilter.getExtension(newFile) == null)
				{
					String dialogTitle = panelName + ".gui_xml";
					newFile = new File(startDir, dialogTitle);
				}
				if (newFile.exists())
				{
					String message = "Panel " + newFile.getName() + " already exists.\n\nOverwrite and replace the existing file?";
					// Any answer but Yes, including Cancel, leaves the existing file untouched.
					if (ComponentUtils.confirmYesNoCancel(parent, "Confirm Overwrite", message) != JOptionPane.YES_OPTION)
						return;
					// replace is later handed to addPanelNode, recording that this save overwrote
					// an existing file.
					replace = true;
				}
				// try-with-resources closes the buffered stream, flushing it, even if writeTo
				// throws.
				try (OutputStream out = new BufferedOutputStream(new FileOutputStream(newFile)))
				{
					dialog.writeTo(out);
				}

				// see if should add to the current project
				String newFilePath = newFile.getAbsolutePath();
				String fullDir = getDefaultDirectory().getAbsolutePath();
				// Only files whose absolute path lies under the project root's path, followed by a
				// separator, are added to the project tree.
				if (fullDir != null && newFilePath.startsWith(fullDir + File.separator))
				{
					// With the project root at /p, /p/ui/A.gui_xml is added, but /pother/A.gui_xml
					// is not, since the separator stops a bare name prefix from matching.
					EditorResourceItem differentDialog = new EditorResourceItem(owner.getProject(), newFile, true);
					owner.addPanelNode(null, differentDialog, false, replace);
				}

			}
			catch (Exception e)
			{
				// Write and tree errors are only printed; the user gets no message.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Update state - enable if a panel is visible in the editor and if
	 * a project directory is selected in the project browser.
	 */
	public void refreshState()
	{
		PanelEditor selectedPanel = DlgEdit.getInstance().getSelectedEditor();
		boolean enabled = (selectedPanel != null);
		if (enabled)
		{
			DefaultMutableTreeNode node = getNode();
			enabled = false;
			if (node != null)
			{
				Object userObject = node.getUserObject();
				if (userObject != null)
				{
					if (userObject instanceof ResourceFileNode || userObject instanceof ResourceFolderNode
						|| userObject instanceof ProjectFile)
					{
						enabled = true;
					}
					if (enabled)
					{
						EditorResourceItem dialog = selectedPanel.getDialog();
						if (dialog != null)
						{
							// A template in the editor cannot be saved as a panel, so it disables
							// the action.
							if (dialog instanceof Template)
								enabled = false;
						}
					}
				}
			}
		}
		setEnabled(enabled);
	}
}
