/*
 * Pins one edge of the single primary selected bean at its current position against the content
 * pane. The constructor stores the edge and sets the enabled state at once. refreshState runs
 * again through the selection callbacks inherited from DialogAction, and perform is reached only
 * through that class's actionPerformed, which wraps it in an undoable snapshot.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.AnchoringLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.logging.Logger;

/**
 * Insert a horizontal or vertical offset distance between beans.
 * If beans are already locked-on then the anchor-on action will be disabled.
 *
 */
public class AddOffsetAction extends DialogAction {

  private int direction;
  private static Logger logger = Logger.getLogger("com.welrilia.dlgedit.editor.menus.AddOffsetAction");

  public AddOffsetAction(String name, int direction, Selection selection) {
    super(name, selection);
    this.direction = direction;
    refreshState();
  }

  /**
   * Turns the edge into a coordinate from the bean's bounds: x or y, plus the width or height for
   * the east or south edge. It then anchors that edge there against the parent's primary edge on
   * the same axis; e.g. x=20, width=80 and the east edge give 100.
   */
  protected void perform(PanelEditor hv) {
    AnchoringLayout anchoringLayout = hv.getAnchoringLayout();
    Component anchored = editor.getPrimary();
    logger.fine("Adding constraint for " + anchored);
    int edge = this.direction;
    int axis = AnchoringLayout.getAxis(edge);
    int preferredEdge = AnchoringLayout.getPrimaryEdge(axis);
    Container parent = hv.getContentPane();
    Rectangle  bounds = anchored.getBounds();
    // edges 1 and 2 are measured vertically; edges 4 and 2 lie a width or height further on
    int position = edge != AnchoringLayout.NORTH && edge != AnchoringLayout.SOUTH
        ? bounds.x + (edge == AnchoringLayout.EAST ? bounds.width : 0)
        : bounds.y + (edge == AnchoringLayout.SOUTH ? bounds.height : 0);
    anchoringLayout.putConstraint(edge, anchored, position, preferredEdge, parent);
    editor.firePanelChanged(hv);
  }

  public void refreshState() {
    DlgEdit app = DlgEdit.getInstance();
    PanelEditor hv = app.getSelectedEditor();
    boolean enabled = false;
    if (hv != null) {
      AnchoringLayout anchoringLayout = hv.getAnchoringLayout();
      // Enabled only with an editor open, exactly one selected bean, and AnchorStates reporting
      // that edge free to anchor.
      if (editor.getCount() == 1)
        enabled = AnchorStates.isFreeToAnchor(anchoringLayout, editor.getPrimary(), direction);
    }
    setEnabled(enabled);
  }
}
