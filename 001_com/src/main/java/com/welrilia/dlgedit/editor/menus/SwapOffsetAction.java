package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.logging.Logger;

/**
 * Moves the offset of the single selected bean from one edge of the content
 * pane to the opposite edge and removes the old offset.
 */
public class SwapOffsetAction extends DialogAction {

	private static Logger logger = Logger
		.getLogger("com.welrilia.dlgedit.editor.menus.SwapOffsetAction");

	private int offset;

	public SwapOffsetAction(String text, int offset, Selection options) {
		super(text, options);
		this.offset = offset;
		refreshState();
	}

	protected void perform(PanelEditor panel) {
		int primaryEdge = AnchoringLayout.getPrimaryEdge(offset);
		int secondEdge = AnchoringLayout.getOppositeEdge(primaryEdge);

		AnchoringLayout cons = panel.getAnchoringLayout();
		Component bean = editor.getPrimary();

		Anchor ca = cons.getConstraint(bean, primaryEdge);
		cons.getConstraint(bean, secondEdge);

		// the new offset goes on the edge that is not anchored yet
		int keptEdge;
		int removedEdge;
		if (ca == null) {
			keptEdge = primaryEdge;
			removedEdge = secondEdge;
		} else {
			keptEdge = secondEdge;
			removedEdge = primaryEdge;
		}

		int orientation = primaryEdge;
		int delta = 0;

		Container panelBean = panel.getContentPane();
		Rectangle panelSize = panelBean.getBounds();
		Rectangle beanBounds = bean.getBounds();
		// calculate offset needed to swap edge
		switch (this.offset) {
		case 10:
			// Swap X
			if (keptEdge == secondEdge) {
				delta = beanBounds.x + beanBounds.width - panelSize.width;
			} else {
				delta = beanBounds.x;
			}
			break;
		case 11:
			// Swap Y
			if (keptEdge == secondEdge) {
				delta = beanBounds.y + beanBounds.height - panelSize.height;
			} else {
				delta = beanBounds.y;
			}
			break;
		}
		cons.putConstraint(keptEdge, bean, delta, keptEdge, panelBean);

		// delete old offset
		cons.removeConstraint(bean, removedEdge);
		editor.firePanelChanged(panel); // signal changes
	}

	public void refreshState() {
		boolean can = false;

		PanelEditor editor = DlgEdit.getInstance().getSelectedEditor();

		if (editor != null) {
			AnchoringLayout cons = editor.getAnchoringLayout();

			// only a single selected bean can be swapped
			if (this.editor.getCount() == 1) {
				can = AnchorStates.isOneSideOffset(cons, this.editor
					.getPrimary(), offset);
			}
		}
		setEnabled(can);
	}
}
