/*
 * Menu action that removes the selected beans from the overlay pane of the current panel editor.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ApplyChangesAction extends AbstractAction implements ActionStateListener {

    private Selection editor;

    public ApplyChangesAction(String title, Selection editor) {
        super(title);
        this.editor = editor;
        refreshState();
    }

    public void actionPerformed(ActionEvent ev) {
        PanelEditor panel = DlgEdit.getInstance().getSelectedEditor();

        panel.getOverlayPane().removeSelectedBeans();
    }

    /**
     * The action is enabled only while a panel editor is selected and the Selection holds at least
     * one item. The constructor also calls this method, so the action starts in the correct state.
     */
    public void refreshState() {
        boolean enabled = false;
        PanelEditor panel = DlgEdit.getInstance().getSelectedEditor();
        if (panel != null) {
            enabled = editor.getCount() >= 1;
        }
        setEnabled(enabled);
    }
}
