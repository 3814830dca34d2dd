/*
 * Takes components out of the button bar they share and rebuilds the bar from the buttons left
 * over. Each removed component is pinned to the content pane at its current x position on edge 3.
 * If it was in a max-preferred-size group there, it is also given its own preferred size. The
 * remaining primary, secondary and help buttons lose their edge-3 constraints and are passed to
 * ArrangeButtonsAction.layoutButtons; when none remain, the panel is just revalidated and the
 * selection notified.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.ButtonBarMasterAnchor;
import com.welrilia.dlgedit.layout.ButtonsAnchor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoveFromButtonBarAction extends DialogAction {
    public RemoveFromButtonBarAction(String label, Selection selection) {
        super(label, selection);
        refreshState();
    }

    protected void perform(PanelEditor selectedEditor) {
        DlgEdit dlgEdit = DlgEdit.getInstance();

        AnchoringLayout layout = selectedEditor.getAnchoringLayout();

        Selection selection = dlgEdit.getFrame().getLayoutOptions();
        List selectionList = selection.getSelectionList();

        removeComponentsFromButtonBar(selectedEditor, selectionList);
    }

    public static void removeComponentFromButtonBar(PanelEditor editor, Component component) {
        List componentList = new ArrayList(1);
        componentList.add(component);
        removeComponentsFromButtonBar(editor, componentList);
    }

    public static void removeComponentsFromButtonBar(PanelEditor selectedEditor, List componentList) {
        AnchoringLayout layout = selectedEditor.getAnchoringLayout();
        DlgEdit dlgEdit = DlgEdit.getInstance();
        Selection selection = dlgEdit.getFrame().getLayoutOptions();

        // All the components must be on the same master since we already checked for that.
        Component component = (Component) componentList.get(0);
        // The master is read once, before the loop strips the edge-3 ButtonsAnchor constraints
        // through which it is reached.
        ButtonsAnchor anchor = (ButtonsAnchor) layout.getConstraint(component, 3);
        ButtonBarMasterAnchor master = anchor.getMaster();

        Container container = selectedEditor.getContentPane();
        List removedBeans = new ArrayList(componentList);
        for (Iterator iterator = removedBeans.iterator(); iterator.hasNext();) {
            component = (Component) iterator.next();
            // Bounds are read before the constraint is removed, so the new constraint anchors the
            // component at the x offset it has right now.
            Rectangle rect = component.getBounds();
            anchor = (ButtonsAnchor) layout.getConstraint(component, 3);

            int left = rect.x;
            int width = rect.width;
            layout.removeConstraint(component, 3);
            layout.putConstraint(3, component, left, 3, container);

            if (layout.isBeanMPS(component, 3)) {
                // doValidate is false here, leaving validation to the end of this method or to
                // layoutButtons.
                PreferredSizeAction.applyPreferredSizeToComponent(selectedEditor, 10, component, false);
            }
            component.invalidate();
        }

        // Copies of the master's lists are filtered, so the master's own lists are not modified;
        // the help button is dropped if it was among the removed components.
        ArrayList primaryBeans = new ArrayList(master.getPrimaryBeans());
        primaryBeans.removeAll(removedBeans);
        ArrayList secondaryBeans = new ArrayList(master.getSecondaryBeans());
        secondaryBeans.removeAll(removedBeans);
        Component helpButton = master.getHelpButton();
        if (removedBeans.contains(helpButton)) {
            helpButton = null;
        }

        // Remove all the the remaining components from the master.
        List remainingBeans = new ArrayList(primaryBeans);
        remainingBeans.addAll(secondaryBeans);
        if (helpButton != null) {
            remainingBeans.add(helpButton);
        }
        // Each remaining button has its group sizing reset and then loses its edge-3 constraint,
        // so layoutButtons receives them all unconstrained on that edge.
        for (Iterator iterator = remainingBeans.iterator(); iterator.hasNext();) {
            Component remainingBean = (Component) iterator.next();
            if (layout.isBeanMPS(remainingBean, 3)) {
                PreferredSizeAction.applyPreferredSizeToComponent(selectedEditor, 10, remainingBean, false);
            }
            layout.removeConstraint(remainingBean, 3);
        }
        // Example: removing one of three primary buttons leaves two, which are rearranged.
        // Removing every button leaves empty lists and a null help button, so only validation and
        // notification run.
        if (primaryBeans.size() > 0 || secondaryBeans.size() > 0 || helpButton != null) {
            ArrangeButtonsAction.layoutButtons(selectedEditor, primaryBeans, secondaryBeans, helpButton);
        } else {
            selectedEditor.getContentPane().validate();
            selection.firePanelChanged(selectedEditor);
        }
    }

    public void refreshState() {
        DlgEdit dlgEdit = DlgEdit.getInstance();
        PanelEditor selectedEditor = dlgEdit.getSelectedEditor();

        if (selectedEditor == null) {
            setEnabled(false);
            return;
        }

        AnchoringLayout layout = selectedEditor.getAnchoringLayout();
        List selectionList = dlgEdit.getFrame().getLayoutOptions().getSelectionList();
        setEnabled(AnchorStates.sharesButtonBarMaster(layout, selectionList));
    }

}
