package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.FixedSizeAnchor;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * The action to remove the same sized constraint.
 */
public class RemoveSameSizeAction extends DialogAction {

    private static Logger LOG = Logger.getLogger("com.welrilia.dlgedit.editor.menus.RemoveSameSizeAction");

    /**
     * Mode 3 clears both 5 and 6. Any other mode is converted to its middle edge.
     */
    private int mode;

    public RemoveSameSizeAction(String title, int mode, Selection select) {
        super(title, select);
        this.mode = mode;
        refreshState();
    }

    protected void perform(PanelEditor panel) {
        AnchoringLayout layout = panel.getAnchoringLayout();
        for (Iterator iter = editor.getSelectionList().iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            LOG.fine("Removing constraint for " + comp);

            if (mode != 3) {
                removeSameSizeConstraint(panel, layout, comp, AnchoringLayout.getMiddleEdge(mode));
            } else {
                removeSameSizeConstraint(panel, layout, comp, 5);
                removeSameSizeConstraint(panel, layout, comp, 6);
            }
            // Fires once per selected component, not once at the end.
            editor.firePanelChanged(panel);
        }
    }


    /**
     * Removes the sizing constraint.  If you try to remove the constraint
     * from a component that is having centering applied, just set it to a
     * fixed size to keep the anchoring valid...
     *
     * @param panel the main panel
     * @param layout the panel layout
     * @param comp the component we are working on
     * @param edge the middle edge to clear
     */
    public static void removeSameSizeConstraint(PanelEditor panel, AnchoringLayout layout, Component comp, int edge) {
        // The constraint goes first, and the size on that axis is then held by one of the two
        // branches below.
        layout.removeConstraint(comp, edge);

        Rectangle bounds = comp.getBounds();
        int type = AnchoringLayout.getPrimaryEdge(AnchoringLayout.getAxis(edge));
        // With a centering anchor on the axis, the size is pinned to the current width or height.
        // For example, a 90-wide component gets a fixed size of 90.
        if (layout.getConstraint(comp, type) instanceof CenteringAnchor) {
            // Centered components get a fixed size constraint instead.
            int size = (type == 3) ? bounds.width : bounds.height;
            layout.putConstraint(comp, edge, new FixedSizeAnchor(comp, size));
        } else {
            // Otherwise the previous bounds are passed one pixel smaller along the axis, so that
            // setBeanBounds anchors the far edge where it lies now and the size is kept.
            Rectangle previous = new Rectangle(bounds);
            if (type == 3) {
                previous.width--;
            } else {
                previous.height--;
            }
            panel.setBeanBounds(comp, bounds, previous);
        }
    }


    public void refreshState() {
        boolean enabled = false;
        PanelEditor panel = DlgEdit.getInstance().getSelectedEditor();
        if (panel != null) {

            // Enabled only when all selected items are same size anchored for the axis.
            AnchoringLayout layout = panel.getAnchoringLayout();

            // Mode 3 requires every selected item to be same size anchored on both axes.
            if (mode == 3) {
                boolean x = AnchorStates.allSameSizeAnchored(layout, editor.getSelectionList(), 10);
                boolean y = AnchorStates.allSameSizeAnchored(layout, editor.getSelectionList(), 11);
                enabled = y && x;
            } else {
                enabled = AnchorStates.allSameSizeAnchored(layout, editor.getSelectionList(), mode);
            }
        }
        setEnabled(enabled);
    }
}
