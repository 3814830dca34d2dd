package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.FixedSizeAnchor;
import com.welrilia.dlgedit.layout.MasterAnchor;
import com.welrilia.dlgedit.layout.PreferredSizeAnchor;
import com.welrilia.dlgedit.layout.SameSizeAnchor;
import com.welrilia.util.swing.relativelayout.RelativeLayoutConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AlignAction aligns components to the left, right, top etc.
 */
public class AlignAction extends DialogAction
{
	private final int side;

	public AlignAction(String text, Selection option, int side)
	{
		super(text, option);
		this.side = side;
		// refreshState reads side, so it runs after the assignment.
		refreshState();
	}

	protected void perform(PanelEditor editor)
	{
		AnchoringLayout layout = editor.getAnchoringLayout();
		alignComponents(editor, DlgEdit.getInstance().getFrame().getLayoutOptions().getSelectionList(), side);
	}

	/**
	 * Aligns a single component to the given side.
	 */
	public static void alignComponent(PanelEditor editor, Component component, int side)
	{
		List work = new ArrayList(1);
		work.add(component);

		alignComponents(editor, work, side);
	}

	/**
	 * alignComponents takes the components out of their centering and
	 * anchors them to the given side of the content pane.
	 * @param editor is the editor containing the components
	 * @param components is the list of Components to align
	 * @param side is the side to align
	 */
	public static void alignComponents(PanelEditor editor, List components, int side)
	{
		// Precondition: components is non-empty and the first one's primary edge holds a
		// CenteringAnchor; otherwise get(0) or the cast throws.
		int axis = AnchoringLayout.getAxis(side);
		int primaryEdge = AnchoringLayout.getPrimaryEdge(axis);

		AnchoringLayout layout = editor.getAnchoringLayout();
		Selection option = DlgEdit.getInstance().getFrame().getLayoutOptions();

		// the first component's primary edge is expected to be centred; keep its master
		CenteringAnchor anchor = (CenteringAnchor)layout.getConstraint((Component)components.get(0), primaryEdge);

		// The master is taken before the loop removes the constraints that refer to it.
		MasterAnchor master = anchor.getMaster();

		Container contentPane = editor.getContentPane();

		for (Iterator i = components.iterator(); i.hasNext();)
		{
			Component compt = (Component)i.next();
			Rectangle bounds = compt.getBounds();

//			remove any centering primary of this component
			anchor = (CenteringAnchor)layout.getConstraint(compt, primaryEdge);
//			save off related posn info from panel
			int leadPosn;
			int dimension;
			// Edge 3 uses x and width; any other edge uses y and height.
			if (primaryEdge == AnchoringLayout.WEST)
			{
				leadPosn = bounds.x;
				dimension = bounds.width;
			}
			else
			{
				leadPosn = bounds.y;
				dimension = bounds.height;
			}

			// Pins the component to the content pane at its current leading position, so it does
			// not move.
			layout.removeConstraint(compt, primaryEdge);
			layout.putConstraint(primaryEdge, compt, leadPosn, primaryEdge, contentPane);

			// remove any secondary stuff of this component
			//  secondary anchoring
			int middleEdge = AnchoringLayout.getMiddleEdge(AnchoringLayout.getAxis(primaryEdge));
			Anchor secondaryAnchor = layout.getConstraint(compt, middleEdge);
			// Preferred-size stretching is dropped, same-size is kept, and a fixed size becomes a
			// constraint from the primary to the opposite edge at the current dimension.
			if (secondaryAnchor instanceof PreferredSizeAnchor)
			{
				// this has been stretched horizontally or vertically, put back to default
				layout.removeConstraint(compt, middleEdge);
			}
			else if (secondaryAnchor instanceof SameSizeAnchor)
			{
				// same-size anchoring is left as it is
			}
			else if (secondaryAnchor instanceof FixedSizeAnchor)
			{
				// convert to fixed size
				layout.removeConstraint(compt, middleEdge);
				FixedSizeAnchor anchor1 = (FixedSizeAnchor)secondaryAnchor;
				layout.putConstraint(AnchoringLayout.getOppositeEdge(primaryEdge), compt, dimension, primaryEdge, compt);
			}
			compt.invalidate();
		}

		// centre the remaining members of the master again
		List members = new ArrayList(master.getBeans());
		// Copying first leaves the master's own list untouched; only members not aligned here are
		// centred again.
		members.removeAll(components);
		if (members.size() > 0)
		{
			// align the centering
			for (Iterator i = members.iterator(); i.hasNext();)
			{
				Component compt = (Component)i.next();
				// Their old centering constraints are removed before alignCenter adds new ones.
				layout.removeConstraint(compt, primaryEdge);
			}

			CenterAction.alignCenter(editor, axis, members, RelativeLayoutConstants.CENTER, 50);
		}

		editor.getContentPane().validate();
		option.firePanelChanged(editor);
	}

	public void refreshState()
	{
		PanelEditor editor = DlgEdit.getInstance().getSelectedEditor();
		if (editor != null)
		{
			AnchoringLayout layout = editor.getAnchoringLayout();
			boolean enabled = false;
			// Enabled only when the selection shares a centering master on this axis, which is the
			// state alignComponents expects.
			int axis = AnchoringLayout.getAxis(side);
			// check the selection shares a centering master
			enabled = AnchorStates.sharesCenteringMaster(layout, this.editor.getSelectionList(), axis);
			setEnabled(enabled);
		}
		else
			setEnabled(false);
	}
}
