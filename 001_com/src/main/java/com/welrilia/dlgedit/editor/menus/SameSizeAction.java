package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * Performs the same sized action on all the selected components.
 * <p>
 * Each target component will be set to the same size as the primary component.
 */
public final class SameSizeAction extends DialogAction {

    private int mode;


    public SameSizeAction(String title, int mode, Selection select) {
        super(title, select);
        this.mode = mode;
        refreshState();
    }

    /**
     * Mode 3 runs two full passes, width first and then height. Each pass revalidates the panel
     * and fires its own change event.
     */
    protected void perform(PanelEditor panel) {
        if (mode == 3) {
            applySameSize(panel, 10);
            applySameSize(panel, 11);
        } else {
            applySameSize(panel, mode);
        }
    }

    public void refreshState() {
        boolean enabled = false;

        PanelEditor panel = DlgEdit.getInstance().getSelectedEditor();
        if (panel != null) {
            AnchoringLayout layout = panel.getAnchoringLayout();
            // Mode 3 needs both axes to pass, so it is disabled whenever either single-axis check
            // fails.
            if (mode == 3) {
                boolean x = AnchorStates.canMakeSameSize(layout,editor.getSelectionList(), 10);
                boolean y = AnchorStates.canMakeSameSize(layout,editor.getSelectionList(), 11);
                enabled = y && x;
            } else {
                enabled = AnchorStates.canMakeSameSize(layout,editor.getSelectionList(), mode);
            }
        }

        setEnabled(enabled);
    }


    /**
     * Makes all the other selected components match the width or height
     * of the primary component depending on the edge.
     *
     * @param panel the panel editor
     * @param edge the edge
     */
    public static void applySameSize(PanelEditor panel, int edge) {
        Selection ol = panel.getOverlayPane().getSelection();
        List targets = ol.getOthers();
        Component primary = ol.getPrimary();
        AnchoringLayout layout = panel.getAnchoringLayout();
        // The primary's bounds are read once before the loop, so every target receives the same
        // value.
        Rectangle constraint = primary.getBounds();

        // now compute which sides we should change.
        int side_a = 0;
        int side_b = 0;
        if (edge == Anchor.HORIZONTAL) {
            side_a = 3;
            side_b = 4;
        } else {
            side_a = 1;
            side_b = 2;
        }

        for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
            Component comp = (Component) iterator.next();
            Rectangle bounds = comp.getBounds();
            // Only the dimension for the edge changes and x and y are kept. For example, a primary
            // 120 wide turns an 80 by 30 target into 120 by 30. Any other edge leaves the bounds
            // unchanged, but they are still written back.
            switch (edge) {
                case 10:
                    bounds.width = constraint.width;
                    break;
                case 11:
                    bounds.height = constraint.height;
                    break;
            }
            panel.setBeanBounds(comp, bounds, false);
        }

        panel.validate();
        ol.firePanelChanged(panel);
    }
}
