/*
 * Menu action, bound to Alt plus a given key, that shifts each non-primary selected component so
 * that one of its edges lines up with the same edge of the primary component. refreshState decides
 * whether the action is enabled, and perform hands the stored edge to the static alignToEdge.
 * alignToEdge moves and invalidates each bean, validates the panel once, and then notifies the
 * layout options Selection.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.AnchoringLayout;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * A useful action for aligning sizeable components to an edge.
 */
public final class AlignToEdgeAction extends DialogAction {

    /**
     * Edge code taken from the mode argument. alignToEdge matches y values for codes 1 and 2 and x
     * values for codes 3 and 4.
     */
    private int edge;

    public AlignToEdgeAction(String title, int mode, int accelerator, Selection ls) {
        super(title, ls);
        this.edge = mode;

        putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator,
                                                        InputEvent.ALT_DOWN_MASK));
        refreshState();
    }

    protected void perform(PanelEditor panel) {
        alignToEdge(panel, edge);
    }

    /**
     * The action is enabled only when a panel editor is selected and at least two items are
     * selected. No item after the first may have a centering or buttons anchor on the primary edge
     * of the edge's axis.
     */
    public void refreshState() {
        PanelEditor panel = DlgEdit.getInstance().getSelectedEditor();
        if (panel != null) {
            AnchoringLayout layout = panel.getAnchoringLayout();

            boolean enable = AnchorStates.hasNoCenteredPeers(layout, editor.getSelectionList(), edge);
            setEnabled(enable);

        } else {
            setEnabled(false);
        }
    }

    /**
     * Aligns all items that are currently selected (except for the primary) to
     * the primary edge.
     *
     * @param panel the panel being worked upon
     * @param edge the edge to align to
     */
    public static void alignToEdge(PanelEditor panel, int edge) {

        DlgEdit editor = DlgEdit.getInstance();
        Selection ol = editor.getFrame().getLayoutOptions();
        List targets = ol.getOthers();
        Component primary = ol.getPrimary();
        AnchoringLayout layout = panel.getAnchoringLayout();

        for (Iterator iter = targets.iterator(); iter.hasNext();) {
            Component other = (Component) iter.next();
            Rectangle bounds = other.getBounds();
            Rectangle primary_bounds = primary.getBounds();

            int dx = 0;
            int dy = 0;
            // The shift is the gap between the matching edges. For example, edge 4 with primary
            // x=10, width=50 and other x=30, width=20 gives dx = 60 - 50 = 10. Any other edge
            // value leaves dx and dy at zero, so the bean does not move.
            switch (edge) {
                case 3:
                    dx = primary_bounds.x - bounds.x;
                    break;
                case 4:
                    dx = (primary_bounds.x + primary_bounds.width) - (bounds.x + bounds.width);
                    break;
                case 1:
                    dy = primary_bounds.y - bounds.y;
                    break;
                case 2:
                    dy = (primary_bounds.y + primary_bounds.height) - (bounds.y + bounds.height);
                    break;
            }

            panel.moveBean(other, dx, dy);
            other.invalidate();
        }

        // Each moved bean was invalidated inside the loop, so one validate here lays them all out
        // before listeners are told of the change.
        panel.validate();
        ol.firePanelChanged(panel);
    }
}
