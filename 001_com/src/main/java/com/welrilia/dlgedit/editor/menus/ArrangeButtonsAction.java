/*
 * Turns the selection into a dialog button bar. arrangeButtons sorts the selected beans by name
 * into standard buttons, other beans and one Help bean. layoutButtons then aligns their sizes,
 * ties every bean to a shared ButtonBarMasterAnchor and sets a bottom margin offset from the
 * content pane. The action is enabled only when AnchorStates says the selection can be aligned
 * horizontally.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.ButtonBarMasterAnchor;
import com.welrilia.dlgedit.layout.ButtonsAnchor;
import com.welrilia.dlgedit.layout.OffsetAnchor;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Action to arrange the selected beans as a row of dialog buttons.
 *
 */
public class ArrangeButtonsAction extends DialogAction {

  /**
   * A bean whose name is in this list joins the standard group, kept in selection order apart from
   * the OK rule below.
   */
  private static String standardButtonNames[] = new String[] {
      "OK", "Cancel", "Apply", "Close",
      "Next", "Back", "Finish",
  };
  private static List standardButtonList = Arrays.asList(standardButtonNames);

  public ArrangeButtonsAction(String name, Selection selection) {
    super(name, selection);
    refreshState();
  }

  protected void perform(PanelEditor hv) {
    arrangeButtons(hv);
  }

  public static void arrangeButtons(PanelEditor hv) {
    DlgEdit frame = DlgEdit.getInstance();
    List list = frame.getFrame().getLayoutOptions().getSelectionList();
    ArrayList standardButtons = new ArrayList();
    ArrayList otherBeans = new ArrayList();
    Component helpBean = null;
    Component explainBean = null;

    // An OK button found after Cancel is placed before it.
    Component cancelBeanForHelp = null;
    // Sorting goes by component name alone: if several beans are named Help, only the last one
    // seen is kept as the help bean, and a bean with a null name goes to otherBeans.
    for (Iterator i=list.iterator(); i.hasNext(); ) {
      Component next = (Component) i.next();
      if ("Help".equals(next.getName())) {
        helpBean = next;
      } else if (standardButtonList.contains(next.getName())) {
        if ("Cancel".equals(next.getName()))
          cancelBeanForHelp = next;
        boolean addedAt = false;
        if ("OK".equals(next.getName()) && cancelBeanForHelp != null) {
          // indexOf gives Cancel's current slot, so OK is inserted just ahead of it; a selection
          // of Cancel, Apply, OK gives OK, Cancel, Apply.
          standardButtons.add(standardButtons.indexOf(cancelBeanForHelp), next);
          addedAt = true;
        }
        if (!addedAt)
          standardButtons.add(next);
      } else {
        otherBeans.add(next);
      }
    }
    layoutButtons(hv, standardButtons, otherBeans, helpBean);
  }

  /**
   * Standard buttons: OK, Cancel, Apply, Close, Next, Back, Finish.
   * Other beans: what's left.
   * HelpBean: This bean is distinguished by its name.
   */
  public static void layoutButtons(PanelEditor hv, ArrayList standardButtons,
      ArrayList otherBeans, Component helpBean) {
    AnchoringLayout anchoringLayout = hv.getAnchoringLayout();
    Container parent = hv.getContentPane();
    int edge = 4;
    int targetEdge = 5;
    // Bar order is standard buttons, then other beans, then Help last; this one list drives both
    // sizing and anchoring.
    List buttons = new ArrayList(standardButtons);
    buttons.addAll(otherBeans);
    if (helpBean != null)
      buttons.add(helpBean);

    // Sizes are aligned through MaxPreferredSizeAction before any position constraint is replaced.
    MaxPreferredSizeAction.alignAnchorsTo(hv, 10, buttons, false);

    // One master, built from the three groups, is shared by every ButtonsAnchor made below.
    ButtonBarMasterAnchor master = new ButtonBarMasterAnchor(standardButtons, otherBeans, helpBean);
    for (Iterator i=buttons.iterator(); i.hasNext(); ) {
      Component button = (Component) i.next();
      ButtonsAnchor anchor = new ButtonsAnchor(button, parent, master);
      // For each button, an existing constraint is removed before each new anchor is put, so the
      // bar's anchors replace earlier ones rather than adding to them.
      anchoringLayout.removeConstraint(button, edge);
      anchoringLayout.putConstraint(button, 3, anchor);
      Anchor standardSpacing = new OffsetAnchor(parent, 2, "DialogBottomMargin", true);
      anchoringLayout.removeConstraint(button, 1);
      anchoringLayout.putConstraint(button, 2, standardSpacing);
      button.invalidate();
    }
    // A single validate after the loop lays out the whole bar, and only then are listeners told
    // the panel changed.
    parent.validate();
    DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged(hv);
  }

  public void refreshState() {
    DlgEdit app = DlgEdit.getInstance();
    PanelEditor hv = app.getSelectedEditor();
    if (hv != null) {
      // With no editor open the action is always disabled.
      setEnabled(AnchorStates.canAlignHorizontally(hv.getAnchoringLayout(), editor.getSelectionList()));
    } else {
      setEnabled(false);
    }
  }
}
