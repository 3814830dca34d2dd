/*
 * Centers the selected beans as a group along one axis. Each alignCenter overload narrows to the
 * next: the first uses the current selection, the default relative-from value and a separation of
 * 50; the second adds the content pane as parent. The last overload re-aligns beans that are
 * already centered and registers every bean with one MasterAnchor. It then reworks each bean's
 * constraints so its size is kept while a CenteringAnchor drives its leading edge. The action is
 * enabled when AnchorStates allows spreading along the axis.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.FixedSizeAnchor;
import com.welrilia.dlgedit.layout.MasterAnchor;
import com.welrilia.dlgedit.layout.PreferredSizeAnchor;
import com.welrilia.util.swing.relativelayout.RelativeLayoutConstants;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

/**
 * Action to spread components of selection around centers.
 *
 */
public class CenterAction extends DialogAction {

  private int edge;

  public CenterAction(String name, int edge, Selection selection) {
    super(name, selection);
    this.edge = edge;
    refreshState();
  }

  protected void perform(PanelEditor hv) {
    alignCenter(hv, edge);
  }

  /**
   * Align centers of the selected components.
   */
  public static void alignCenter(PanelEditor hv, int edge) {
    DlgEdit app = DlgEdit.getInstance();
    List list = app.getFrame().getLayoutOptions().getSelectionList();
    alignCenter(hv, edge, list, RelativeLayoutConstants.DEFAULT_RELATIVE_FROM, 50);
  }

  /**
   * Center a list of components along edge.
   */
  public static void alignCenter(PanelEditor hv, int edge, List list, int relativeFrom, int fixedSeparation) {
    alignCenter(hv, hv.getContentPane(), edge, list, relativeFrom, fixedSeparation);
  }

  /**
   * Center a list of components along edge.
   */
  public static void alignCenter(PanelEditor hv, Component parent, int edge, List list, int relativeFrom, int fixedSeparation) {
    // Re-alignment runs first, and every bean is added to the master before any CenteringAnchor is
    // created, so each anchor is built against the full group.
    AnchoringLayout anchoringLayout = hv.getAnchoringLayout();
    prepareCentering(hv, edge, anchoringLayout, list);
    MasterAnchor master = new MasterAnchor();
    for (Iterator i=list.iterator(); i.hasNext(); ) {
      Component next = (Component) i.next();
      master.addBean(next);
    }
    for (Iterator i=list.iterator(); i.hasNext(); ) {
      Component next = (Component) i.next();
      CenteringAnchor anchor = new CenteringAnchor(next, parent, master, edge, relativeFrom, fixedSeparation);
      // 10 selects the horizontal axis; the other values are the start and end edges
      int startEdge = edge == Anchor.HORIZONTAL ? AnchoringLayout.EAST : AnchoringLayout.SOUTH;
      int endEdge = edge == Anchor.HORIZONTAL ? AnchoringLayout.WIDTH : AnchoringLayout.HEIGHT;
      // Keeps the bean's size once its far edge is freed. With the far edge and the size both
      // constrained, only the far edge is dropped. With only the far edge, the current extent
      // becomes a fixed size, so a bean 120 wide stays 120. With neither, the preferred size is
      // used. A size constraint alone is left untouched.
      Anchor start = anchoringLayout.getConstraint(next, startEdge);
      Anchor end = anchoringLayout.getConstraint(next, endEdge);
      if (start != null && end != null) {
        anchoringLayout.removeConstraint(next, startEdge);
      } else if (start != null) {
        int dist = edge == Anchor.HORIZONTAL ? next.getWidth() : next.getHeight();
        Anchor size = new FixedSizeAnchor(next, dist);
        anchoringLayout.removeConstraint(next, startEdge);
        anchoringLayout.putConstraint(next, endEdge, size);
      } else if (end == null) {
        PreferredSizeAnchor size = new PreferredSizeAnchor(next, edge);
        anchoringLayout.removeConstraint(next, startEdge);
        anchoringLayout.putConstraint(next, endEdge, size);
      }
      // The west or north edge then takes the centering anchor, and invalidate defers layout to
      // the single validate after the loop.
      int centerEdge = edge == Anchor.HORIZONTAL ? AnchoringLayout.WEST : AnchoringLayout.NORTH;
      anchoringLayout.putConstraint(next, centerEdge, anchor);
      next.invalidate();
    }
    hv.getContentPane().validate();
    DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged(hv);
  }

  /**
   * Re-align components that already have a centering anchor on the primary edge.
   */
  private static void prepareCentering(PanelEditor hv, int edge, AnchoringLayout anchoringLayout, List list) {
    // Only beans whose primary edge for this axis already holds a CenteringAnchor go through
    // AlignAction.alignComponent; the rest are left as they are.
    int preferredEdge = AnchoringLayout.getPrimaryEdge(edge);
    for (Iterator i=list.iterator(); i.hasNext(); ) {
      Component next = (Component) i.next();
      Anchor anchor = anchoringLayout.getConstraint(next, preferredEdge);
      if (anchor instanceof CenteringAnchor)
        AlignAction.alignComponent(hv, next, preferredEdge);
    }
  }

  public void refreshState() {
    DlgEdit app = DlgEdit.getInstance();
    PanelEditor hv = app.getSelectedEditor();
    if (hv != null) {
      // Disabled whenever no editor is selected.
      setEnabled(AnchorStates.canSpreadAlongAxis(hv.getAnchoringLayout(), editor.getSelectionList(), edge));
    } else {
      setEnabled(false);
    }
  }
}
