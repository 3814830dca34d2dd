/*
 * Shows the template selection dialog modally. Unless it is cancelled or nothing is chosen, it
 * opens a template editor on a Template built from the chosen info's file.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.templates.Template;
import com.welrilia.dlgedit.templates.TemplateInfo;
import com.welrilia.dlgedit.templates.TemplateSelectionDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Trigger the template selection dialog.
 */
public class OpenTemplateAction extends AbstractAction {
  MainFrame editor;

  public OpenTemplateAction(String name, MainFrame editor) {
    super(name);
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent e) {
    TemplateSelectionDialog dialog = new TemplateSelectionDialog(editor, 0);
    // Being modal, show blocks, so the cancelled flag and the selection are read only after the
    // dialog closes.
    dialog.setModal(true);
    dialog.show();
    if (!dialog.isCancelled()) {
      TemplateInfo info = dialog.getSelected();
      if (info != null) {
        Template template = new Template(info.getFile());
        DlgEdit.getInstance().openTemplateEditor(template);
      }
    }
  }
}
