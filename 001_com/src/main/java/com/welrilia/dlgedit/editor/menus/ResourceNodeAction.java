/*
 * Menu action for a resource tree node that closes every open editor and then rescans the project
 * of the given ResourceListPanel.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;
import com.welrilia.dlgedit.project.ProjectFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

public class ResourceNodeAction extends AbstractAction {

    private DefaultMutableTreeNode node;
    ResourceListPanel source;

    public ResourceNodeAction(String title, ResourceListPanel source, DefaultMutableTreeNode node) {
        super(title);
        this.source = source;
        this.node = node;
   }

    public void actionPerformed(ActionEvent ev) {
        ProjectFile project = source.getProject();
        DlgEdit editor = DlgEdit.getInstance();
        // The project is rescanned only when closeAllEditors returns true. Otherwise it is left
        // unchanged.
        if (editor.closeAllEditors()) {
            project.rescan();
        }
    }
}
