package com.welrilia.dlgedit.editor.resourceList;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An item in the resource tree.
 */
public interface ResourceNode {
	ImageIcon getIcon();
	/**
	 * Receives the tree node that holds this item.
	 */
	void open(DefaultMutableTreeNode itemNode);
}
