package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;

import java.awt.Component;
import java.awt.Point;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DistributeAction extends DialogAction
{
	private int anchor;

	public DistributeAction(String text, int anchorToDistribute, Selection option)
	{
		super(text, option);
		anchor = anchorToDistribute;
		// Called after anchor is set because refreshState reads it.
		refreshState();
	}

	protected void perform(PanelEditor editor)
	{
		distribute(editor, anchor);
	}

	/**
	 * Spread out the selected components so they are all equally spaced.
	 * The first and last components keep their positions.
	 * @param	anchor is the anchor to distribute; 10 spreads along x, others along y.
	 */
	public static void distribute(PanelEditor editor, int anchor)
	{
		AnchoringLayout layout = editor.getAnchoringLayout();
		Selection option = DlgEdit.getInstance().getFrame().getLayoutOptions();
		List selBeans = option.getSelectionList();

		// Needs at least one selected component; an empty list fails at spaceWork[0].
		int count = selBeans.size();
		class SpaceBean implements Comparable
		{
			Component component;
			int position;

			public int compareTo(Object obj)
			{
				SpaceBean sb = (SpaceBean)obj;
				// Sorts in ascending order of position along the chosen axis.
				return (position - sb.position);
			}
		}

		SpaceBean[] spaceWork = new SpaceBean[count];
		Point screenPoint = new Point();

		int ix = 0;
		for (Iterator i = selBeans.iterator(); i.hasNext();)
		{
			Component component = (Component)i.next();
			component.getLocation(screenPoint);
			SpaceBean sb = new SpaceBean();
			sb.component = component;
			sb.position = (anchor == Anchor.HORIZONTAL) ? screenPoint.x : screenPoint.y;
			spaceWork[ix++] = sb;
		}
		// sort on x or y depending which edge
		Arrays.sort(spaceWork);

		int startPoint = spaceWork[0].position;
		int distance = spaceWork[spaceWork.length - 1].position - startPoint;
		// For example, positions 10, 40, 100 give distance 90, so the middle one moves to 55. Each
		// position is taken from the whole distance, so 0, 5, 11 puts the middle at 5 and the last
		// stays at 11.

		// now go from 1 doesn't move 0, then add a share of the distance to startPoint
		for (int i = 1; i < spaceWork.length; i++)
		{
			int newPosition = startPoint + (i * distance) / (spaceWork.length - 1);
			int dispX = 0;
			int dispY = 0;
			// The location is read again because moveBean takes a displacement, not a position.
			spaceWork[i].component.getLocation(screenPoint);
			if (anchor == Anchor.HORIZONTAL)
				dispX = newPosition - screenPoint.x;
			else
				dispY = newPosition - screenPoint.y;
			editor.moveBean(spaceWork[i].component, dispX, dispY);
			spaceWork[i].component.invalidate();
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
			// this.editor is the inherited field; the local PanelEditor shadows the name.
			setEnabled(AnchorStates.isOffsetOnly(layout, this.editor.getSelectionList(), anchor));
		}
		else
			setEnabled(false);
	}
}
