/*
 * Replays an undo, redo and undo of a layout edit by calling ConstraintSnapshot directly.
 * Snapshots are built before MaxPreferredSizeAction.alignAnchorsTo runs and capture() is called
 * after it; restore() and applyCurrent() then switch between the two states. Each state is checked
 * through isBeanMPS on the buttons' west edges and through ok's bounds after a fresh layout.
 */
package com.welrilia.dlgedit.editor.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.menus.MaxPreferredSizeAction;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.FoamPanel;
import com.welrilia.dlgedit.layout.OffsetAnchor;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Test;

/**
 * The snapshots a layout edit (LayoutSnapshotEdit) takes of every bean: undo puts back the anchors
 * an editor action changed, redo the changed ones, as often as the user asks. The edits' own
 * undo() also refreshes the main frame, which is behind the licence gate.
 */
public class LayoutUndoTest
{
	@Test
	public void undoRestoresTheAnchorsAnActionChanged() throws Exception
	{
		// setAccessible lets the test call the no-argument constructor whether or not it is
		// public.
		Constructor c = PanelEditor.class.getDeclaredConstructor();
		c.setAccessible( true );
		PanelEditor editor = (PanelEditor) c.newInstance();
		FoamPanel panel = new FoamPanel();
		AnchoringLayout layout = new AnchoringLayout( panel );
		panel.setLayout( layout );
		editor.setContentPane( panel );
		JFrame frame = new JFrame();
		frame.add( editor );
		frame.setSize( 400, 300 );
		// Makes the frame displayable without showing it, so validate lays out the editor.
		frame.addNotify();
		JButton ok = new JButton( "OK" );
		JButton cancel = new JButton( "Cancel" );
		int x = 10;
		for ( JButton b : new JButton[]{ ok, cancel } )
		{
			panel.add( b );
			layout.addLayoutComponent( b );
			layout.putConstraint( b, AnchoringLayout.WEST, new OffsetAnchor( panel, AnchoringLayout.WEST, x ) );
			layout.putConstraint( b, AnchoringLayout.NORTH, new OffsetAnchor( panel, AnchoringLayout.NORTH, 10 ) );
			x += 100;
		}
		editor.validate();
		Rectangle okBefore = ok.getBounds();

		List snapshots = new ArrayList();
		for ( Component b : panel.getComponents() )
		{
			// Each snapshot is built before the action, so it holds the anchors as they were.
			snapshots.add( new ConstraintSnapshot( editor, b ) );
		}
		MaxPreferredSizeAction.alignAnchorsTo( editor, Anchor.HORIZONTAL, Arrays.asList( ok, cancel ), false );
		editor.validate();
		Rectangle okAfter = ok.getBounds();
		assertTrue( layout.isBeanMPS( ok, AnchoringLayout.WEST ) );
		// capture records the anchors the action left, which applyCurrent puts back later.
		for ( int i = 0; i < snapshots.size(); i++ )
		{
			( (ConstraintSnapshot) snapshots.get( i ) ).capture();
		}

		// undo, redo, undo: each time the same anchors, and the beans where they were
		for ( int round = 0; round < 2; round++ )
		{
			for ( int i = 0; i < snapshots.size(); i++ )
			{
				( (ConstraintSnapshot) snapshots.get( i ) ).restore();
			}
			// validate only lays out invalid components, so the bean is invalidated after its
			// anchors are switched; otherwise its old bounds would stay.
			ok.invalidate();
			editor.validate();
			assertFalse( layout.isBeanMPS( ok, AnchoringLayout.WEST ) );
			assertFalse( layout.isBeanMPS( cancel, AnchoringLayout.WEST ) );
			assertEquals( okBefore, ok.getBounds() );
			// Only the first round redoes, giving undo, redo, undo; the second restore shows that
			// a restore can be repeated.
			if ( round == 0 )
			{
				for ( int i = 0; i < snapshots.size(); i++ )
				{
					( (ConstraintSnapshot) snapshots.get( i ) ).applyCurrent();
				}
				ok.invalidate();
				editor.validate();
				assertTrue( layout.isBeanMPS( cancel, AnchoringLayout.WEST ) );
				assertEquals( okAfter, ok.getBounds() );
			}
		}
		frame.dispose();
	}
}
