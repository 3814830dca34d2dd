/*
 * Shows a project's directory tree in a single-selection JTree whose root holds the ProjectFile
 * and whose lower nodes are filled by ResourceListPanel.addFilesToNode from the project's root
 * directory. The constructor can preselect the node matching projectTree, found by node and parent
 * text through ComponentUtils.findTreePath. onOK turns the current selection into a File that
 * getSelectedFile then returns. isSelectionValid lets a host gate its OK button on there being a
 * selection.
 */
package com.welrilia.util.swing;

import com.welrilia.dlgedit.editor.resourceList.ResourceFolderNode;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;
import com.welrilia.dlgedit.project.ProjectFile;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProjectTreePanel extends JPanel implements ActionListener
{
	private JTree	tree;
	private DefaultTreeModel treeModel;
	private File selectedFile;
	private DialogHost host;

	public ProjectTreePanel(DialogHost host, ProjectFile project, TreeNode projectTree)
	{
		this.host = host;

		tree = new JTree();
		setLayout(new GridLayout(1, 1));
		add(new JScrollPane(tree));

		DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setSelectionModel(selectionModel);

		// Must come before findTreePath, which searches the treeModel created here.
		populateTree(project);
		if (projectTree != null)
		{
			DefaultMutableTreeNode resourceNode = (DefaultMutableTreeNode) projectTree;
			TreePath path = ComponentUtils.findTreePath(treeModel, resourceNode);
			// When nothing matches, the root selected in populateTree stays selected.
			if (path != null)
			{
				tree.scrollPathToVisible(path);
				tree.setSelectionPath(path);
			}
		}
	}

	private void populateTree(ProjectFile project)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(project);
		treeModel = new DefaultTreeModel(node);
		ResourceListPanel.addFilesToNode(node, new File(project.getRootDir()));
		tree.setModel(treeModel);
		// The root starts selected, so isSelectionValid() is true until the selection is cleared. The
		// constructor may move the selection to the node that matches projectTree.
		tree.setSelectionPath(new TreePath(node.getPath()));

	}

	public void actionPerformed( ActionEvent e )
	{
		ActionDispatcher.dispatch( this, e );
	}

	public void onOK()
	{
    	// Needs a selection; with none, getSelectionPath() is null and this throws. Callers should
    	// check isSelectionValid() first.
    	DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
   		Object nodeObject = treeNode.getUserObject();
   		// A folder node gives its own file; the other branch expects the root's ProjectFile and
   		// uses its root directory.
   		if (nodeObject instanceof ResourceFolderNode)
   		{
   			ResourceFolderNode folderNode = (ResourceFolderNode) nodeObject;
    		selectedFile = folderNode.getFile();
       	}
   		else
   		{
   			ProjectFile projectNode = (ProjectFile)nodeObject;
   			String rootDir = projectNode.getRootDir();
    		selectedFile = new File(rootDir);
    	}
	}

	public File getSelectedFile() {
		// Null until onOK has run.
		return selectedFile;
	}

	public boolean isSelectionValid()
	{
		boolean valid = true;

		// Only the presence of a selection is checked; the root counts as valid.
		if (tree.getSelectionPath() == null)
		{
			valid = false;
		}

		return valid;
	}
}
