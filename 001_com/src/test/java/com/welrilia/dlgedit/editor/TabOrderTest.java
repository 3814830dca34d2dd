/*
 * Drives the tab order window of a panel editor. The test builds a panel of three anchored
 * buttons, opens the window, moves the third bean up and closes it. The helpers walk the window's
 * component tree to find its list and buttons. The assertions then check the panel's child order,
 * the bean's anchor, the dirty flag and that closing clears the editor's context.
 */
package com.welrilia.dlgedit.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.FoamPanel;
import com.welrilia.dlgedit.layout.OffsetAnchor;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Edit > Tab order...: the window lists the panel's beans and moves one up or down the panel's
 * order, which the panel file keeps.
 */
public class TabOrderTest
{
	/**
	 * Adds every descendant depth-first, each container before its children, so find returns the
	 * first match in that order.
	 */
	private static void collect(Container c, List found)
	{
		for ( Component k : c.getComponents() )
		{
			found.add( k );
			if ( k instanceof Container )
				collect( (Container) k, found );
		}
	}

	private static Component find(Container c, Class type, String text)
	{
		List found = new ArrayList();
		collect( c, found );
		for ( Object k : found )
		{
			// The cast to AbstractButton runs only when text is given, so a non-null text must
			// only be passed with a button type.
			if ( type.isInstance( k ) && ( text == null || text.equals( ( (AbstractButton) k ).getText() ) ) )
				return (Component) k;
		}
		return null;
	}

	@Test
	public void moveUpReordersThePanelAndCloseLetsGo() throws Exception
	{
		PanelEditor editor = new PanelEditor();
		FoamPanel panel = new FoamPanel();
		AnchoringLayout layout = new AnchoringLayout( panel );
		panel.setLayout( layout );
		editor.setContentPane( panel );
		JFrame frame = new JFrame();
		frame.add( editor );
		JButton[] beans = { new JButton( "a" ), new JButton( "b" ), new JButton( "c" ) };
		for ( int i = 0; i < beans.length; i++ )
		{
			beans[i].setName( beans[i].getText() );
			panel.add( beans[i] );
			layout.addLayoutComponent( beans[i] );
			// West edges at 10, 70 and 130 give each bean its own anchor, so only the child order
			// should change.
			layout.putConstraint( beans[i], AnchoringLayout.WEST, new OffsetAnchor( panel, AnchoringLayout.WEST, 10 + 60 * i ) );
		}
		Anchor cWest = layout.getConstraint( beans[2], AnchoringLayout.WEST );

		EditorContext tabOrder = new EditorContext( editor );
		assertSame( tabOrder, editor.getEditorContext() );
		( (JList) find( tabOrder, JList.class, null ) ).setSelectedIndex( 2 );
		( (JButton) find( tabOrder, JButton.class, "Move up" ) ).doClick();
		assertArrayEquals( new Component[]{ beans[0], beans[2], beans[1] }, panel.getComponents() );
		// Moving a bean reorders the children but must leave the same anchor object on it.
		assertSame( cWest, layout.getConstraint( beans[2], AnchoringLayout.WEST ) );
		assertTrue( editor.isDirty() );

		( (JButton) find( tabOrder, JButton.class, "Close" ) ).doClick();
		// Lets every event already queued on the event dispatch thread run, including any the
		// Close click posted, before the context is checked.
		SwingUtilities.invokeAndWait( new Runnable() { public void run() { } } );
		assertNull( "Tab order... is enabled again", editor.getEditorContext() );
		frame.dispose();
	}
}
