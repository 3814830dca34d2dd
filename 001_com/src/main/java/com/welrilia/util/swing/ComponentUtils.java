/*
 * Static Swing helpers for toggling a wait cursor, showing a Yes/No/Cancel option dialog and
 * locating a node's path in a DefaultTreeModel. findTreePath matches nodes by the text of the node
 * and of its parent rather than by identity, so it can find an equivalent node in a model built
 * separately from the same data; findChildNode does the depth-first walk it relies on.
 */
package com.welrilia.util.swing;

import java.awt.Component;
import java.awt.Cursor;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Swing Component Utilities
 */
public class ComponentUtils
{
	public static void setWaitCursor( Component component )
	{
		if( component != null )
		{
			component.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
		}
	}

	public static void resetCursor( Component component )
	{
		if( component != null )
		{
			// A null cursor makes the component use its parent's cursor again.
			component.setCursor( null );
		}
	}

	public static int askYesNoCancel( Component parent, String title, String message )
	{
		return confirmYesNoCancel( parent, title, message );
	}

	public static int confirmYesNoCancel( Component parent, String title, String message )
	{
		Object[] options = { "Yes", "No", "Cancel" };

		// Returns 0, 1 or 2 for Yes, No or Cancel by index in options, or
		// JOptionPane.CLOSED_OPTION when the dialog is closed; options[1] makes No the initially
		// selected button.
		return JOptionPane.showOptionDialog(parent, message, title,
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[1]);
	}

	public static TreePath findTreePath(DefaultTreeModel treeModel, DefaultMutableTreeNode resourceNode) {
		TreePath path = null;

		if (resourceNode != null && treeModel != null) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) resourceNode.getParent();
			if (parent == null) {
				parent = resourceNode;	// Don't want a null parent for the recursing
			}

			String resourceString = resourceNode.toString();
			String parentString = parent.toString();
			DefaultMutableTreeNode node = null;
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
			String rootString = root.toString();

			if (resourceString != null && rootString != null) {
				// With no parent, parentString equals resourceString, so a parentless node whose
				// text equals the root's text maps to the root.
				if (resourceString.equals(rootString) && parentString.equals(rootString)) {
					// The resource is root
					node = root;
				}
			}
			if (node == null) {
				// The resource is not root, so recurse to find it
				node = findChildNode(root, resourceString, parentString);
			}
			if (node != null) {
				path = new TreePath(node.getPath());
			}
		}
		return path;
	}

	private static DefaultMutableTreeNode findChildNode(DefaultMutableTreeNode node, String name, String parentName)
	{
		Enumeration nodeChildren = node.children();
		DefaultMutableTreeNode returnNode = null;

		while (nodeChildren.hasMoreElements()) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeChildren.nextElement();
			String nodeName = treeNode.toString();
			String nodeParentName = treeNode.getParent().toString();

			// Each child is tested before its subtree is searched, so the search is pre-order and
			// the first match wins.
			if (nodeName != null && nodeName.equals(name) && nodeParentName != null && nodeParentName.equals(parentName)) {
				returnNode = treeNode;
				break;
			}
			if (treeNode.getChildCount() > 0) {
				returnNode = findChildNode(treeNode, name, parentName);
				if (returnNode != null) {
					break;
				}
			}
		}
		return returnNode;
	}
}
