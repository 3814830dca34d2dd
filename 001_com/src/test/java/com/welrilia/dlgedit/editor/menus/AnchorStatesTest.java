package com.welrilia.dlgedit.editor.menus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.ButtonBarMasterAnchor;
import com.welrilia.dlgedit.layout.ButtonsAnchor;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.FoamPanel;
import com.welrilia.dlgedit.layout.MasterAnchor;
import com.welrilia.dlgedit.layout.OffsetAnchor;
import com.welrilia.dlgedit.layout.PreferredSizeAnchor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The rules that enable the anchor menu items and the resize handles.
 */
public class AnchorStatesTest
{
	private static final int N = AnchoringLayout.NORTH, S = AnchoringLayout.SOUTH, W = AnchoringLayout.WEST,
			E = AnchoringLayout.EAST, WIDTH = AnchoringLayout.WIDTH, HEIGHT = AnchoringLayout.HEIGHT;
	private final FoamPanel panel = new FoamPanel();
	private final AnchoringLayout layout = new AnchoringLayout( panel );

	private <T extends Component> T add( T bean )
	{
		panel.add( bean );
		layout.addLayoutComponent( bean );
		return bean;
	}

	@Test
	public void offsetsThatMayBeAddedRemovedOrSwapped()
	{
		JTextField field = add( new JTextField() );
		layout.putConstraint( field, W, new OffsetAnchor( panel, W, 10 ) );
		layout.putConstraint( field, E, new OffsetAnchor( field, W, 100 ) );
		layout.putConstraint( field, N, new OffsetAnchor( panel, N, 10 ) );

		// Add offset: an axis fixed by two anchors takes no third
		assertFalse( AnchorStates.isFreeToAnchor( layout, field, E ) );
		assertTrue( AnchorStates.isFreeToAnchor( layout, field, S ) );
		// Remove offset: not the west edge the east edge is measured from
		assertFalse( AnchorStates.isOffsetAnchored( layout, field, W ) );
		assertTrue( AnchorStates.isOffsetAnchored( layout, field, E ) );
		// Swap offsets: only one outer edge of the axis anchored
		assertFalse( AnchorStates.isOneSideOffset( layout, field, Anchor.HORIZONTAL ) );
		assertTrue( AnchorStates.isOneSideOffset( layout, field, Anchor.VERTICAL ) );

		// a centred axis is taken as a whole
		MasterAnchor group = new MasterAnchor();
		group.addBean( field );
		layout.putConstraint( field, N, new CenteringAnchor( field, panel, group, Anchor.VERTICAL ) );
		assertFalse( AnchorStates.isFreeToAnchor( layout, field, S ) );
	}

	@Test
	public void handlesFollowTheSizeAnchorOfTheirOwnAxis()
	{
		JTextField field = add( new JTextField() );
		layout.putConstraint( field, HEIGHT, new PreferredSizeAnchor( field, Anchor.VERTICAL ) );
		assertTrue( AnchorStates.isNotInternallyAnchored( layout, field, E ) );
		assertTrue( AnchorStates.isNotInternallyAnchored( layout, field, W ) );
		assertFalse( AnchorStates.isNotInternallyAnchored( layout, field, S ) );
		layout.putConstraint( field, WIDTH, new PreferredSizeAnchor( field, Anchor.HORIZONTAL ) );
		assertFalse( AnchorStates.isNotInternallyAnchored( layout, field, E ) );
	}

	@Test
	public void dependenciesAndGroups()
	{
		JButton a = add( new JButton( "a" ) );
		JButton b = add( new JButton( "b" ) );
		JButton c = add( new JButton( "c" ) );
		layout.putConstraint( b, W, new OffsetAnchor( a, E, 5 ) );
		layout.putConstraint( c, W, new OffsetAnchor( b, E, 5 ) );
		layout.putConstraint( b, E, new OffsetAnchor( b, W, 40 ) );
		// c's west edge hangs on a's east edge through b
		assertTrue( AnchorStates.dependsOn( layout, c, W, a, E ) );
		assertFalse( AnchorStates.dependsOn( layout, a, E, c, W ) );

		// Align edges: the peers of the primary may not be centred
		MasterAnchor group = new MasterAnchor();
		group.addBean( c );
		layout.putConstraint( c, W, new CenteringAnchor( c, panel, group, Anchor.HORIZONTAL ) );
		assertTrue( AnchorStates.hasNoCenteredPeers( layout, Arrays.asList( c, a ), W ) );
		assertFalse( AnchorStates.hasNoCenteredPeers( layout, Arrays.asList( a, c ), W ) );

		// Remove from button bar: all selected on one bar
		ButtonBarMasterAnchor bar = new ButtonBarMasterAnchor( Arrays.asList( a, b ), new ArrayList(), null );
		layout.putConstraint( a, W, new ButtonsAnchor( a, panel, bar ) );
		layout.putConstraint( b, W, new ButtonsAnchor( b, panel, bar ) );
		assertTrue( AnchorStates.sharesButtonBarMaster( layout, Arrays.asList( a, b ) ) );
		assertFalse( AnchorStates.sharesButtonBarMaster( layout, Arrays.asList( a, c ) ) );
	}
}
