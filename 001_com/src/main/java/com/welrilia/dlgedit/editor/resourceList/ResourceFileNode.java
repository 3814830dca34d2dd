/*
 * Tree node for one panel file that owns its EditorResourceItem. open loads the resource once,
 * opens or reselects its editor, and focuses that editor. As a listener on the editor's content
 * pane, it mirrors child components added and removed there as bean nodes under its own tree node.
 * Its project listener methods do nothing.
 */
package com.welrilia.dlgedit.editor.resourceList;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.ProjectListener;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An Editor node in the resource tree.
 */
public class ResourceFileNode implements ResourceNode, ContainerListener,
		ProjectListener {
	private final ResourceListPanel panel;
	private DefaultMutableTreeNode treeNode;
	private File file;
	private EditorResourceItem resource = null;
	private String name;
	
	/**
	 * Builds a fresh resource item for the root project; the public constructor then replaces it
	 * with the item it is given.
	 */
	ResourceFileNode(ResourceListPanel panel, File file, String name) {
		this.file = file;
		this.panel = panel;
		this.name = name;

        ProjectFile root_proj = this.panel.getRootProject();
        
        resource = new EditorResourceItem(root_proj, getFile());
	}
	
	public ResourceFileNode(ResourceListPanel panel,
			File file, EditorResourceItem resource, String name) {
		this(panel, file, name);
		this.resource = resource;
	}
	
	public void setTreeNode(DefaultMutableTreeNode treeNode) {
		this.treeNode = treeNode;
	}
	
	/**
	 * Expects a name ending in the 8-character extension, e.g. "Main.gui_xml" gives "Main".
	 */
	public String toString() {
		String filename = file.getName();
		// Strip the '.gui_xml' extension
		return filename.substring(0, filename.length() - 8);
	}
	
	public EditorResourceItem getResource() {
		return resource;
	}
	
	public File getFile() {
		return file;
	}
	
	public ImageIcon getIcon() {
		return ResourceListPanel.dialogIcon;
	}
	
	void setResource(EditorResourceItem resource) {
		this.resource = resource;
	}
	
	void setFile(File file) {
		this.file = file;
	}
	
	/**
	 * Open this resource in a new editor.
	 */
	public void open(DefaultMutableTreeNode itemNode) {
		try {
			ProjectFile proj = panel.getRootProject();
		
			// Loading, design-time mode and GUI enabling happen only the first time, while the
			// resource is not yet loaded.
			if(!resource.isLoaded()) {
				resource.loadContainer();
				setResource(resource);
				resource.setDesignTime(true);
				resource.enableGui();
			}
			
			// editor already exists? just select that one
			boolean exists = panel.editor.getEditor(resource) != null;
					
			PanelEditor panelEditor = panel.editor.openEditor(proj, resource);
			if(!exists) {
				// Catch changes to the resource
				panelEditor.getContentPane().addContainerListener(this);
			}

			try {
				// A vetoed selection is ignored; the editor is still open.
				panelEditor.setSelected(true);
				panelEditor.getOverlayPane().requestFocus();
			} catch(PropertyVetoException pve) {
				// Do nothing
			}

		} catch (Exception e) {
			String message = "Failed to open resource, file " + getFile();
			if(e.getMessage() != null) {
				message += "\n" + e.getMessage() + "\n" +
					"(You may need to perform a Refresh.)";
			}
			JOptionPane.showMessageDialog(
				DlgEdit.getInstance().getFrame(),
				message,
				"Error",
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Finds the child's index in the container so the tree keeps the same order; if the child is
	 * not found, i ends at comps.length. treeNode must have been set through setTreeNode first.
	 */
	public void componentAdded(ContainerEvent e) {
		
		Container c = e.getContainer();
		Component comp = e.getChild();
		
		Component [] comps = c.getComponents();
		int i;
		for(i = 0; i < comps.length; i++) {
			if(comp == comps[i]) {
				break;
			}
		}
		
		ResourceListPanel.BeanNode nodeContent = panel.new BeanNode(comp);
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodeContent);
                panel.getTreeModel().insertNodeInto(node, treeNode, i);
	}
	
	/**
	 * Removes the tree node that the panel finds for the removed component.
	 */
	public void componentRemoved(ContainerEvent e) {
		Component comp = e.getChild();
		DefaultMutableTreeNode childNode = panel.findBeanNode(comp);
		panel.getTreeModel().removeNodeFromParent(childNode);
	}

	public void onProjectOpened(ProjectFile project) {
	}

	public void onProjectRescanned(ProjectFile project) {
	}

	public void onDocumentOpened(ProjectFile project, EditorResourceItem source) {
	}

	public void onEditorClosed(ProjectFile project, EditorResourceItem source) {
	}

	public void onDocumentRemoved(ProjectFile project, EditorResourceItem source) {
	}

	public void onMessage(String message) {
	}

	public void onPanelActivated(PanelEditor panel) {
	}
}
