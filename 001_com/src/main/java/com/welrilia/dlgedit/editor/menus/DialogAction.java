/*
 * Base for menu actions that change a panel's layout. actionPerformed finds the selected
 * PanelEditor and snapshots its layout before calling the subclass's perform. On success it marks
 * the panel dirty and records the snapshot with the editor's undo manager. Each action listens to
 * its Selection and recomputes its enabled state when beans are added, removed, selected or made
 * primary.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.editor.SelectionListener;
import com.welrilia.dlgedit.editor.undo.LayoutSnapshotEdit;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Superclass of dialog actions.
 * Defines actionPerformed and defers to the perform(PanelEditor) method
 *
 */
public abstract class DialogAction
          extends AbstractAction
          implements ActionStateListener, SelectionListener {

  /**
   * Subclasses read the count, primary bean and selection list from here.
   */
  protected Selection editor;

  public DialogAction(String name, Selection editor) {
    super(name);
    this.editor = editor;
    this.editor.addListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    DlgEdit app = DlgEdit.getInstance();
    PanelEditor hv = app.getSelectedEditor();
    // With no panel open nothing runs and no undo step is recorded.
    if (hv == null)
      return;
    DlgEdit frame = DlgEdit.getInstance();
    frame.getFrame().getLayoutOptions();
    // The snapshot must be taken before perform so it holds the layout to return to.
    LayoutSnapshotEdit edit = new LayoutSnapshotEdit(hv);
    try {
      perform(hv);
    } catch (IllegalStateException ex) {
      String title = "Exception detected";
      String message = "This action would create a problem with the layout.\n"
                       + "This usually indicates a circular dependency where a bean's edge depends on itself.\n"
                       + "Try removing non-essential anchors from the beans you are working with.\n"
                       + "The action has not been performed.\n\n"
                       + ex.toString();
      JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(), message, title,
          JOptionPane.ERROR_MESSAGE);
      edit.undo();
      return;
    }
    hv.markDirty();
    // Constraints are captured after perform, giving the edit its after-state before it joins the
    // history.
    edit.captureConstraints();
    hv.getUndoManager().addEdit(edit);
  }

  protected void perform(PanelEditor hv) {

  }

  public void refreshState() {
    // By default an action needs at least two selected beans.
    setEnabled(editor.getCount() > 1);
  }

  public void onAdded(Component component) {
    refreshState();
  }

  public void onRemoved(Component component) {
    refreshState();
  }

  public void onSelected(Component component) {
    refreshState();
  }

  public void onPrimaryChanged(Component component) {
    refreshState();
  }

  public void onUpdated(Component component) {

  }

  public void onPanelChanged(PanelEditor hv) {

  }
}
