package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.MasterAnchor;
import com.welrilia.dlgedit.layout.MaxPreferredSizeAnchor;

import java.awt.Component;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A class for making components the same max preferred size based on the
 * largest requirement of all the currently selected group of components.
 */
public class MaxPreferredSizeAction extends DialogAction {

    private int mode;

    public MaxPreferredSizeAction(String title, int mode, Selection editor) {
        super(title,editor);
        this.mode = mode;
        refreshState();
    }

    protected void perform(PanelEditor panel) {
        // The mode is passed straight through as the edge. refreshState enables this only for two
        // or more items with no two different max preferred masters among them.
        alignAnchors(panel, mode);
    }

    /**
     * Applies max preferred sizing to the components of the current
     * Selection.
     *
     * @param panel the panel being worked upon
     * @param edge the middle edge to size on
     */
    public static void alignAnchors(PanelEditor panel, int edge) {
        DlgEdit editor = DlgEdit.getInstance();
        Selection select = editor.getFrame().getLayoutOptions();
        alignAnchorsTo(panel, edge, select.getSelectionList(),true);
    }

    /**
     * Links the given components, together with any members of an existing
     * max preferred size group, to one new master.
     *
     * @param panel the panel editor
     * @param edge the edge
     * @param changes the components to size
     * @param readjust whether to revalidate the panel and notify the selection
     */
    public static void alignAnchorsTo(PanelEditor panel, int edge, List changes, boolean readjust) {
        AnchoringLayout layout = panel.getAnchoringLayout();

        int middle_edge = AnchoringLayout.getMiddleEdge(edge);

        // See if the any constraints already exist for this group.
        MasterAnchor current = null;
        // Only the first existing master found is merged. Later matches never replace it.
        for (Iterator iter = changes.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            Anchor anchor = layout.getConstraint(comp,middle_edge);
            if (anchor instanceof MaxPreferredSizeAnchor) {
                MaxPreferredSizeAnchor max = (MaxPreferredSizeAnchor) anchor;
                if (current == null) {
                    current = max.getMaster();
                }
            }
        }

        // The set drops duplicates, so a component that is both selected and in the old master is
        // linked once. Iteration order is not the selection order.
        Collection final_comp = new HashSet(changes);
        // Add any components from the existing master to the final components
        // list to work on.
        if (current != null) {
            final_comp.addAll(current.getBeans());
        }

        // Create a master link for max preferred sizing.
        MasterAnchor master = new MasterAnchor();
        for (Iterator iter = final_comp.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            master.addBean(comp);
        }

        // Now assign a max preferred size anchor for all the items.
        for (Iterator iter = final_comp.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            MaxPreferredSizeAnchor max = new MaxPreferredSizeAnchor(comp, master, edge);
            int dim = AnchoringLayout.getPrimaryEdge(edge);
            int opp = AnchoringLayout.getOppositeEdge(dim);
            
            // The new anchor takes another slot on the axis. When both outer edges are already
            // anchored, the opposite one is dropped so the axis keeps at most two constraints, the
            // same limit isFreeToAnchor enforces.
            Anchor axis_anchor = layout.getConstraint(comp, dim);
            Anchor opp_anchor = layout.getConstraint(comp,opp);
            if (axis_anchor != null && opp_anchor != null) {
                layout.removeConstraint(comp,opp);
            }
            // Axis 10 stores the anchor under 5, and any other edge stores it under 6.
            layout.putConstraint(comp, 
                 edge == Anchor.HORIZONTAL ? AnchoringLayout.WIDTH : AnchoringLayout.HEIGHT, 
                 max);
            comp.invalidate();
        }

        // With readjust false the panel is neither validated nor notified, so the caller has to do
        // both.
        if (readjust) {
            panel.getContentPane().validate();
            DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged(panel);
        }
    }

    public void refreshState() {
        PanelEditor panel = DlgEdit.getInstance().getSelectedEditor();
        // With no open editor the action stays disabled.
        if (panel != null) {
            AnchoringLayout layout = panel.getAnchoringLayout();
            boolean enable = AnchorStates.sharesMaxPreferredMaster(layout, editor.getSelectionList(), mode);
            setEnabled(enable);
        } else {
            setEnabled(false);
        }
    }
}
