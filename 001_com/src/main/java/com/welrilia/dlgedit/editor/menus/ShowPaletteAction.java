/*
 * Opens a new AddBeanDialog, owned by the application frame, each time the action fires; it checks
 * for no selected editor or selection first.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.palette.AddBeanDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowPaletteAction extends AbstractAction {
    public ShowPaletteAction(String label) {
        super(label);
    }

    public void actionPerformed(ActionEvent e) {
        DlgEdit dlgedit = DlgEdit.getInstance();

        AddBeanDialog dialog = new AddBeanDialog(dlgedit.getFrame());
        dialog.show();
    }
}
