/*
 * Ties the size of the other selected components to the primary selected component, using code 10
 * (the Width item), 11 (Height) or 3 (Both). For each of the others it may first drop one of two
 * opposing anchors, then installs a SameSizeAnchor that points at the primary. refreshState
 * enables it only when AnchorStates.hasNoOverlap accepts the selection for the code, or for both
 * 10 and 11 when the code is 3.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.OffsetAnchor;
import com.welrilia.dlgedit.layout.SameSizeAnchor;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

class SameSizeAction2 extends DialogAction {
	/**
	 * Holds 10, 11 or 3 as MenuBuilder passes them; any value other than 3 or 10 is handled by
	 * applyToEdge the same way as 11.
	 */
	private int edge;

	public SameSizeAction2(String text, int edge, Selection options) {
		super(text, options);
		this.edge = edge;
		// Computing the enabled state at construction gives the item a correct state before its
		// menu is first opened.
		refreshState();
	}

	protected void perform(PanelEditor tabPanel) {
		if (edge == 3) {
			applyToEdge(tabPanel, 10);
			applyToEdge(tabPanel, 11);
		} else {
			applyToEdge(tabPanel, edge);
		}
	}

	public void refreshState() {
		boolean can = false;
		PanelEditor editor = DlgEdit.getInstance().getSelectedEditor();
		if (editor != null) {
			AnchoringLayout cons = editor.getAnchoringLayout();

			if (edge == 3) {
				// The selection list comes from the inherited editor field, while the local editor
				// only supplies the layout and must not be null.
				boolean hor = AnchorStates.hasNoOverlap(cons, this.editor
					.getSelectionList(), 10);
				boolean ver = AnchorStates.hasNoOverlap(cons, this.editor
					.getSelectionList(), 11);
				can = hor && ver;
			} else {
				can = AnchorStates.hasNoOverlap(cons, this.editor.getSelectionList(),
					edge);
			}
		}
		setEnabled(can);
	}

	public void applyToEdge(PanelEditor tabPanel, int MODE) {

		Selection options = tabPanel.getOverlayPane().getSelection();
		List componentList = options.getOthers();
		Component mainComponent = options.getPrimary();
		AnchoringLayout anchoring = tabPanel.getAnchoringLayout();
		mainComponent.getBounds();

		int edge1, edge2, sizeEdge;

		// Code 10 works on edges 3 and 4 with size slot 5; any other code uses edges 1 and 2 with
		// slot 6.
		if (MODE == 10) {
			edge1 = 3;
			edge2 = 4;
			sizeEdge = 5;
		} else {
			edge1 = 1;
			edge2 = 2;
			sizeEdge = 6;
		}

		for (Iterator e = componentList.iterator(); e.hasNext();) {
			Component comp = (Component) e.next();

			Anchor offsetOne = anchoring.getConstraint(comp, edge1);
			Anchor offsetTwo = anchoring.getConstraint(comp, edge2);

			// If either edge has no anchor, nothing is removed. If both exist but are not both
			// OffsetAnchor, the exception stops the loop, and components handled before it keep
			// their changes.
			if (offsetOne != null && offsetTwo != null) {

				if (offsetOne instanceof OffsetAnchor
					&& offsetTwo instanceof OffsetAnchor) {

					OffsetAnchor dd = (OffsetAnchor) offsetOne;
					OffsetAnchor dm = (OffsetAnchor) offsetTwo;

					// drop one of the two offsets so the size can be matched
					if (dd.getEdge() == edge2) {
						// The first anchor is removed only when it is tied to edge2; in every
						// other case, including the final branch, the anchor on edge2 is removed.
						anchoring.removeConstraint(comp, edge1);
					} else if (dm.getEdge() == edge1) {
						anchoring.removeConstraint(comp, edge2);
					} else {
						anchoring.removeConstraint(comp, edge2);
					}
				} else {
					throw new IllegalStateException("Unusual constraints");
				}
			}

			// now, make them the same size
			anchoring.putConstraint(comp, sizeEdge, new SameSizeAnchor(
				mainComponent, MODE));

			comp.invalidate();
		}

		// Validating once after the loop lays out all changed components together, and
		// firePanelChanged then signals the change.
		tabPanel.validate();
		options.firePanelChanged(tabPanel); // signal changes
	}
}
