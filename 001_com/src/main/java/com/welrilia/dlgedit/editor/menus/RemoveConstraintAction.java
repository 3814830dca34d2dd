/*
 * Removes the layout constraint on one edge of the primary selected component, then lays out the
 * content pane again and announces the panel change. It is enabled only when exactly one component
 * is selected and AnchorStates reports that edge as offset-anchored.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.AnchoringLayout;

import java.awt.Component;
import java.util.logging.Logger;

public class RemoveConstraintAction extends DialogAction
{
	private static Logger log = Logger.getLogger("com.welrilia.dlgedit.editor.menus.RemoveOffsetAction");
	private int edge;

	public RemoveConstraintAction(String text, int anchor, Selection option)
	{
		super(text, option);
		edge = anchor;
		refreshState();
	}

	protected void perform(PanelEditor editor)
	{
		AnchoringLayout layout = editor.getAnchoringLayout();
		Component primary = this.editor.getPrimary();
		log.fine("Removing constraint for " + primary);
		layout.removeConstraint(primary, edge);
		// Invalidating the component before validate makes the content pane recompute its bounds
		// without the removed constraint.
		primary.invalidate();

		// layout contents again
		editor.getContentPane().validate();

		this.editor.firePanelChanged(editor);
	}

	public void refreshState()
	{
		boolean enable = false;
		PanelEditor editor = DlgEdit.getInstance().getSelectedEditor();
		if (editor != null)
		{
			AnchoringLayout layout = editor.getAnchoringLayout();
			if (this.editor.getCount() == 1)
			{
				enable = AnchorStates.isOffsetAnchored(layout, this.editor.getPrimary(), edge);
			}
		}
		setEnabled(enable);
	}
}
