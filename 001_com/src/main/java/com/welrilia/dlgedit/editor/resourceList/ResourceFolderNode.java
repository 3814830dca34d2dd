/*
 * Tree node for a folder. Its icon shows full or empty depending on whether any descendant is a
 * file node, checked afresh on each getIcon call. Opening it does nothing.
 */
package com.welrilia.dlgedit.editor.resourceList;

import java.io.File;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A folder in the resource tree.
 */
public class ResourceFolderNode implements ResourceNode {
	private DefaultMutableTreeNode treeNode;
	private File file;
	
	public ResourceFolderNode(File file) {
		this.file = file;
	}
	
	public void setTreeNode(DefaultMutableTreeNode treeNode) {
		this.treeNode = treeNode;
	}
	
	public File getFile() {
		return file;
	}
	
	public String toString() {
		return file.getName();
	}
	
	/**
	 * Searches depth first and stops at the first file node, so a folder holding only empty
	 * subfolders counts as empty; treeNode must be set before this runs.
	 */
	private boolean hasResource() {
		for(Enumeration children = treeNode.children();
			children.hasMoreElements(); ) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
			Object childObject = child.getUserObject();
			if(childObject instanceof ResourceFileNode) {
				return true;
			}
			else if(childObject instanceof ResourceFolderNode) {
				ResourceFolderNode folderNode = (ResourceFolderNode) childObject;
				if(folderNode.hasResource()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public ImageIcon getIcon() {
		return hasResource() ? ResourceListPanel.getFullPackageIcon() :
				ResourceListPanel.getEmptyPackageIcon();
	}

	public void open(DefaultMutableTreeNode node) {
	}
}
