package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.resourceList.NewPanelDialog;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

public class AddPanelAction extends TreeNodeAction implements ActionStateListener
{
	public AddPanelAction(String text, ResourceListPanel owner, DefaultMutableTreeNode node)
	{
		super(text, owner, node);
	}

	public void actionPerformed(ActionEvent evt)
	{
		// The dialog starts in the directory for the node that getNode() resolves.
		File startDir = getDirectory();
		// put up dialog
		NewPanelDialog dlg = new NewPanelDialog(DlgEdit.getInstance().getFrame()
			, startDir, owner.getProject());
		dlg.show();
		// The new resource is placed by its path in startDir, which a selected panel or bean
		// node only points to.
		if (!dlg.isCancelled())
			owner.addPanelNode(null, dlg.getResource(), true, false);
	}
}
