/*
 * Takes components out of a shared maximum-preferred-size group on one axis and gives them their
 * own preferred size. Every entry point funnels into applyPreferredSizeToComponents. That method
 * finds the group's master through the first component's MaxPreferredSizeAnchor, resets the given
 * components, then handles the members left behind. perform applies this to the current layout
 * selection, and refreshState enables the action only when AnchorStates.isMaxPreferredGroup
 * accepts that selection.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.MasterAnchor;
import com.welrilia.dlgedit.layout.MaxPreferredSizeAnchor;
import com.welrilia.dlgedit.layout.PreferredSizeAnchor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreferredSizeAction extends DialogAction {
    private int edge;

    public PreferredSizeAction(String label, int edge, Selection selection) {
        super(label, selection);
        this.edge = edge;
        refreshState();
    }

    protected void perform(PanelEditor selectedEditor) {
        applyPreferredSize(selectedEditor, edge);
    }

    public static void applyPreferredSize(PanelEditor selectedEditor, int edge) {
        DlgEdit dlgEdit = DlgEdit.getInstance();
        Selection selection = dlgEdit.getFrame().getLayoutOptions();
        List selectionList = selection.getSelectionList();
        applyPreferredSizeToComponents(selectedEditor, edge, selectionList);
    }

    /**
     * A component whose primary-edge anchor is a CenteringAnchor gets a PreferredSizeAnchor on the
     * middle edge; for any other primary anchor the middle-edge constraint is simply removed.
     */
    private static void applyPreferredSizeToBean(AnchoringLayout layout, Component rect, int edge) {
        int primary = AnchoringLayout.getPrimaryEdge(edge);
        int pref = AnchoringLayout.getMiddleEdge(edge);

        Anchor primaryAnchor = layout.getConstraint(rect, primary);
        if (primaryAnchor instanceof CenteringAnchor) {
            layout.putConstraint(rect, pref, new PreferredSizeAnchor(rect, edge));
        } else {
            layout.removeConstraint(rect, pref);
        }
    }

    /**
     * Wraps one component in a list and passes doValidate as true.
     */
    public static void applyPreferredSizeToComponent(PanelEditor selectedEditor, int edge, Component component) {
        List comps = new ArrayList(1);
        comps.add(component);
        applyPreferredSizeToComponents(selectedEditor, edge, comps, true);
    }

    public static void applyPreferredSizeToComponent(PanelEditor selectedEditor, int edge, Component component, boolean doValidate) {
        List comps = new ArrayList(1);
        comps.add(component);
        applyPreferredSizeToComponents(selectedEditor, edge, comps, doValidate);
    }

    public static void applyPreferredSizeToComponents(PanelEditor selectedEditor, int edge, List selectedBeans) {
        applyPreferredSizeToComponents(selectedEditor, edge, selectedBeans, true);
    }

    public static void applyPreferredSizeToComponents(PanelEditor selectedEditor, int edge, List selectedBeans,
            boolean doValidate) {
        AnchoringLayout layout = selectedEditor.getAnchoringLayout();
        int masterEdge = AnchoringLayout.getMiddleEdge(edge);

        MaxPreferredSizeAnchor mps = null;
        // The first component's middle-edge constraint is cast to MaxPreferredSizeAnchor, so the
        // list must be non-empty and that component must belong to such a group.
        mps = (MaxPreferredSizeAnchor) layout.getConstraint((Component) selectedBeans.get(0), masterEdge);
        MasterAnchor master = mps.getMaster();

        for (Iterator iterator = selectedBeans.iterator(); iterator.hasNext();) {
            Component rectBean = (Component) iterator.next();
            applyPreferredSizeToBean(layout, rectBean, edge);
            rectBean.invalidate();
        }

        // Copying master.getBeans() before removeAll leaves the master's own list untouched;
        // allBeans ends up holding the group members that were not passed in.
        List allBeans = new ArrayList(master.getBeans());
        allBeans.removeAll(selectedBeans);

        // Example: group {A,B,C,D} with only B passed in leaves {A,C,D}, which are reset and
        // handed to MaxPreferredSizeAction.alignAnchorsTo to form a group again. With B, C and D
        // passed in, only A remains, and that lone member is reset to its own preferred size too.
        if (allBeans.size() > 1) {
            for (Iterator iterator = allBeans.iterator(); iterator.hasNext();) {
                Component selectedBean = (Component) iterator.next();
                applyPreferredSizeToBean(layout, selectedBean, edge);
            }
            MaxPreferredSizeAction.alignAnchorsTo(selectedEditor, edge, allBeans, true);
        } else {
            if (allBeans.size() == 1) {
                Component rectBean = (Component) allBeans.get(0);
                applyPreferredSizeToBean(layout, rectBean, edge);
                rectBean.invalidate();
            }

            // Validation and the panelChanged event happen only in this branch; when more than one
            // member remains, this method does neither itself and relies on the alignAnchorsTo
            // call.
            if (doValidate) {
                selectedEditor.getContentPane().validate();
                DlgEdit dlgEdit = DlgEdit.getInstance();
                Selection selection = dlgEdit.getFrame().getLayoutOptions();
                selection.firePanelChanged(selectedEditor);
            }
        }
    }

    public void refreshState() {
        DlgEdit dlgEdit = DlgEdit.getInstance();
        PanelEditor selectedEditor = dlgEdit.getSelectedEditor();
        if (selectedEditor != null) {
            AnchoringLayout lm = selectedEditor.getAnchoringLayout();
            List selectionList = dlgEdit.getFrame().getLayoutOptions().getSelectionList();
            setEnabled(AnchorStates.isMaxPreferredGroup(lm, selectionList, edge));
        } else {
            setEnabled(false);
        }
    }

}
