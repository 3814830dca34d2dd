/*
 * Builds a PanelEditor around a FoamPanel laid out by an AnchoringLayout inside a frame, then
 * drives the editor's own entry points (bean bounds, the size menu actions, snapping, the anchor
 * and scroll-pane dialogs) and checks the bounds and anchors that result. Beans are placed through
 * add, which pins their west and north edges to the panel, and every anchor change is followed by
 * layOut before bounds are read. JUnit builds the fields afresh for each test, and the frame is
 * disposed after each one.
 */
package com.welrilia.dlgedit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrilia.dlgedit.editor.anchorEditors.OffsetAnchorDialog;
import com.welrilia.dlgedit.editor.menus.MaxPreferredSizeAction;
import com.welrilia.dlgedit.editor.menus.PreferredSizeAction;
import com.welrilia.dlgedit.editor.menus.RemoveSameSizeAction;
import com.welrilia.dlgedit.editor.snapping.SnapManager;
import com.welrilia.dlgedit.editor.snapping.SnapResult;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.FixedSizeAnchor;
import com.welrilia.dlgedit.layout.FoamPanel;
import com.welrilia.dlgedit.layout.MasterAnchor;
import com.welrilia.dlgedit.layout.MaxPreferredSizeAnchor;
import com.welrilia.dlgedit.layout.OffsetAnchor;
import com.welrilia.dlgedit.layout.PercentageOffsetAnchor;
import com.welrilia.dlgedit.layout.SameSizeAnchor;
import com.welrilia.dlgedit.loader.DialogResourceLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Editing a panel in a PanelEditor, without the main frame: the calls the handles, the menus and
 * the pointer make on the editor's layout.
 */
public class PanelEditingTest
{
	private final PanelEditor editor = new PanelEditor();
	private final FoamPanel panel = new FoamPanel();
	/**
	 * The layout is built for this panel and installed on it in openEditor; anchors made on panel
	 * refer to the panel's own edges.
	 */
	private final AnchoringLayout layout = new AnchoringLayout( panel );
	private final JFrame frame = new JFrame();

	@Before
	public void openEditor()
	{
		panel.setLayout( layout );
		editor.setContentPane( panel );
		// displayable, as in the editor's desktop, so that validate lays the panel out
		editor.setVisible( true );
		frame.add( editor );
		frame.setSize( 440, 360 );
		// addNotify makes the frame and its contents displayable without showing it on screen.
		frame.addNotify();
		frame.validate();
	}

	@After
	public void closeEditor()
	{
		frame.dispose();
	}

	/** Adds a bean at x, y from the panel's west and north edges, at its preferred size. */
	private <T extends Component> T add( T bean, String name, int x, int y )
	{
		bean.setName( name );
		panel.add( bean );
		// Registers the bean with the layout, then pins its west and north edges to offsets from
		// the panel's same edges; width and height get no constraint here.
		layout.addLayoutComponent( bean );
		layout.putConstraint( bean, AnchoringLayout.WEST, new OffsetAnchor( panel, AnchoringLayout.WEST, x ) );
		layout.putConstraint( bean, AnchoringLayout.NORTH, new OffsetAnchor( panel, AnchoringLayout.NORTH, y ) );
		// Laying out at once lets the caller read the new bean's bounds right after add, as the
		// resize test does for the label.
		layOut();
		return bean;
	}

	/** Lays the panel out again after its anchors changed, as the editor does. */
	private void layOut()
	{
		// validate only lays out containers marked invalid, so without this the editor's validate
		// could leave the panel's old bounds in place.
		panel.invalidate();
		editor.validate();
	}

	@Test
	public void makeScrollableWrapsWithTheChosenScrollBars()
	{
		JTextArea area = new JTextArea();
		// The dialog has no owner and is never shown; doClick on its named buttons sets the
		// choices as a user's clicks would.
		ScrollableDialog dialog = new ScrollableDialog( null );
		Container view = dialog.getContentPane();
		( (AbstractButton) DialogResourceLoader.findComponentByName( view, "Always show vertical scroll bar" ) ).doClick();
		( (AbstractButton) DialogResourceLoader.findComponentByName( view, "No horizontal scroll bar" ) ).doClick();
		( (AbstractButton) DialogResourceLoader.findComponentByName( view, "Add JScrollPane" ) ).doClick();
		// The area comes back inside a scroll pane with the two policies chosen: vertical always,
		// horizontal never.
		JScrollPane scroller = (JScrollPane) dialog.wrapInScrollPane( area );
		assertEquals( area, scroller.getViewport().getView() );
		assertEquals( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, scroller.getVerticalScrollBarPolicy() );
		assertEquals( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER, scroller.getHorizontalScrollBarPolicy() );

		dialog = new ScrollableDialog( null );
		( (AbstractButton) DialogResourceLoader.findComponentByName( dialog.getContentPane(), "No JScrollPane" ) ).doClick();
		// With No JScrollPane chosen, wrapInScrollPane hands back the component itself.
		assertEquals( area, dialog.wrapInScrollPane( area ) );
	}

	@Test
	public void resizeByHandlesGivesTheDraggedBounds()
	{
		JLabel label = add( new JLabel( "Name:" ), "label", 20, 20 );
		// The field's x of 0 lasts only until the next line ties its west edge to the label's east
		// edge plus 12.
		JTextField field = add( new JTextField(), "field", 0, 20 );
		layout.putConstraint( field, AnchoringLayout.WEST, new OffsetAnchor( label, AnchoringLayout.EAST, 12 ) );
		layOut();
		Rectangle r = label.getBounds();
		int fieldX = field.getX();

		// the west handle dragged 10 left, then the east handle 20 right, then the south one down
		Rectangle west = new Rectangle( r.x - 10, r.y, r.width + 10, r.height );
		// Each call must leave the label at exactly the rectangle given, whichever edge the handle
		// moved.
		editor.setBeanBounds( label, west );
		assertEquals( west, label.getBounds() );
		Rectangle east = new Rectangle( west.x, west.y, west.width + 20, west.height );
		editor.setBeanBounds( label, east );
		assertEquals( east, label.getBounds() );
		Rectangle south = new Rectangle( east.x, east.y, east.width, east.height + 5 );
		editor.setBeanBounds( label, south );
		assertEquals( south, label.getBounds() );
		// the field anchored to the label's east edge stays where it was
		assertEquals( fieldX, field.getX() );
		// Any bounds change through setBeanBounds leaves the editor marked dirty.
		assertTrue( editor.isDirty() );
	}

	@Test
	public void removeSameSizeKeepsTheSize()
	{
		JTextField wide = add( new JTextField(), "wide", 10, 10 );
		JTextField same = add( new JTextField(), "same", 10, 50 );
		JTextField centred = add( new JTextField(), "centred", 0, 90 );
		// wide's east edge lies 130 past its west, so it is 130 wide; same and centred copy that
		// width through SameSizeAnchor below.
		layout.putConstraint( wide, AnchoringLayout.EAST, new OffsetAnchor( wide, AnchoringLayout.WEST, 130 ) );
		MasterAnchor group = new MasterAnchor();
		group.addBean( centred );
		// centred's west edge is a CenteringAnchor on the panel with a group of one, so its
		// position depends on its own width.
		layout.putConstraint( centred, AnchoringLayout.WEST, new CenteringAnchor( centred, panel, group, Anchor.HORIZONTAL ) );
		for ( JTextField f : new JTextField[]{ same, centred } )
		{
			layout.putConstraint( f, AnchoringLayout.WIDTH, new SameSizeAnchor( wide, Anchor.HORIZONTAL ) );
		}
		layOut();

		// Removing the SameSizeAnchor must keep the width it gave, 130, through another kind of
		// anchor.
		RemoveSameSizeAction.removeSameSizeConstraint( editor, layout, same, AnchoringLayout.WIDTH );
		RemoveSameSizeAction.removeSameSizeConstraint( editor, layout, centred, AnchoringLayout.WIDTH );
		layOut();
		assertEquals( new Rectangle( 10, 50, 130, wide.getHeight() ), same.getBounds() );
		// same's west is an offset, so its width is kept as an east OffsetAnchor and it stays at x
		// 10.
		assertTrue( layout.getConstraint( same, AnchoringLayout.EAST ) instanceof OffsetAnchor );
		assertEquals( 130, centred.getWidth() );
		// centred's west is a centering anchor, so its width is kept as a FixedSizeAnchor instead.
		assertTrue( layout.getConstraint( centred, AnchoringLayout.WIDTH ) instanceof FixedSizeAnchor );
	}

	@Test
	public void maxPreferredSizeJoinsTheGroupAndIsRemoved()
	{
		JButton ok = add( new JButton( "OK" ), "OK", 10, 10 );
		JButton cancel = add( new JButton( "Cancel" ), "Cancel", 100, 10 );
		JButton apply = add( new JButton( "Apply now" ), "Apply", 200, 10 );
		// apply gets an east anchor 150 past its west, so it has two horizontal edge anchors
		// before it joins a group.
		layout.putConstraint( apply, AnchoringLayout.EAST, new OffsetAnchor( apply, AnchoringLayout.WEST, 150 ) );
		// ok and cancel first form a group that takes the larger of their preferred widths.
		MaxPreferredSizeAction.alignAnchorsTo( editor, Anchor.HORIZONTAL, Arrays.asList( ok, cancel ), false );
		// a later group with one member of the first takes in the whole first group
		MaxPreferredSizeAction.alignAnchorsTo( editor, Anchor.HORIZONTAL, Arrays.asList( apply, ok ), false );
		layOut();

		// All three now share one MasterAnchor, reached here through cancel's width anchor.
		MasterAnchor master = ( (MaxPreferredSizeAnchor) layout.getConstraint( cancel, AnchoringLayout.WIDTH ) ).getMaster();
		assertEquals( 3, master.getBeans().size() );
		assertNull( "a third anchor on the axis is dropped", layout.getConstraint( apply, AnchoringLayout.EAST ) );
		// "Apply now" is the longest text, so apply's preferred width is the group's maximum and
		// every member takes it.
		int widest = apply.getPreferredSize().width;
		for ( JButton b : new JButton[]{ ok, cancel, apply } )
		{
			assertEquals( b.getName(), widest, b.getWidth() );
		}

		// removing two of three leaves no group: the third is let go too
		PreferredSizeAction.applyPreferredSizeToComponents( editor, Anchor.HORIZONTAL, Arrays.asList( ok, apply ), false );
		layOut();
		for ( JButton b : new JButton[]{ ok, cancel, apply } )
		{
			// isBeanMPS is false for all three, cancel included, and each is back at its own
			// preferred width.
			assertFalse( b.getName(), layout.isBeanMPS( b, AnchoringLayout.WEST ) );
			assertEquals( b.getName(), b.getPreferredSize().width, b.getWidth() );
		}
	}

	@Test
	public void panelWidthKeepsItsGuidelineWhenThePanelChanges()
	{
		JTextField field = add( new JTextField(), "field", 20, 20 );
		// The field is 200 wide from x 20, so its east edge lies at 220.
		layout.putConstraint( field, AnchoringLayout.EAST, new OffsetAnchor( field, AnchoringLayout.WEST, 200 ) );
		// The panel's preferred width follows the field's east edge plus the DialogRightMargin
		// guideline: 220 + 11 gives 231.
		panel.setMinimumWidthInfo( Arrays.asList( field ), "DialogRightMargin" );
		assertEquals( 231, panel.getPreferredSize().width );

		// Widening the field to 250 moves its east edge to 270, and onPanelChanged recomputes the
		// panel width as 270 + 11 = 281.
		editor.setBeanBounds( field, new Rectangle( 20, 20, 250, field.getHeight() ) );
		editor.onPanelChanged( editor );
		// The width property must still name the same guideline after the change.
		assertEquals( "DialogRightMargin", panel.getWidthProperty() );
		assertEquals( 281, panel.getPreferredSize().width );
	}

	@Test
	public void snappingRules()
	{
		JLabel label = add( new JLabel( "Name:" ), "label", 20, 20 );
		JButton button = add( new JButton( "OK" ), "OK", 100, 100 );
		// The right margin is 11 pixels here, so a button flush with it starts at the panel width
		// less 11 less its own width.
		int right = panel.getWidth() - 11 - button.getWidth();

		// the right margin snaps inside the panel, and the anchor it yields keeps the bean there
		SnapResult snap = SnapManager.snap( new Point( right + 2, 150 ), button, editor, true, true );
		// Dropped 2 pixels past that position, the button's x is pulled back to right, and y 150
		// stays as dropped.
		assertEquals( new Point( right, 150 ), snap.offset );
		layout.removeConstraint( button, AnchoringLayout.WEST );
		// The west anchor gives way to the snap's x anchor on the east edge; after layout the
		// button still starts at right.
		layout.putConstraint( button, AnchoringLayout.EAST, snap.getXAnchor() );
		layOut();
		assertEquals( right, button.getX() );

		// a field beside a label goes the guideline's 12 pixels after it, centred on it; more than
		// 3 pixels away nothing snaps
		JTextField field = add( new JTextField(), "field", 200, 200 );
		// middle is the field's y that centres it vertically on the label; after is the label's
		// east edge plus the 12-pixel gap.
		int middle = label.getY() + label.getHeight() / 2 - field.getHeight() / 2;
		int after = label.getX() + label.getWidth() + 12;
		// Dropped 2 left of after and 3 below middle, the field lands on (after, middle), with y
		// snapped to the label.
		snap = SnapManager.snap( new Point( after - 2, middle + 3 ), field, editor, true, true );
		assertTrue( snap.ySnapped );
		assertEquals( label, snap.yComponent );
		assertEquals( new Point( after, middle ), snap.offset );
		// At (150, 170) no edge is near enough, so neither axis names a component.
		snap = SnapManager.snap( new Point( 150, 170 ), field, editor, true, true );
		assertNull( snap.xComponent );
		assertNull( snap.yComponent );
	}

	@Test
	public void offsetAnchorEditorWritesWhatIsChosen()
	{
		JTextField field = add( new JTextField(), "field", 30, 20 );
		// The dialog edits the field's present west OffsetAnchor, 30 from the panel's west edge.
		OffsetAnchorDialog dialog = new OffsetAnchorDialog( null, editor,
				(OffsetAnchor) layout.getConstraint( field, AnchoringLayout.WEST ), field, AnchoringLayout.WEST );
		Container view = dialog.getContentPane();
		( (AbstractButton) DialogResourceLoader.findComponentByName( view, "IsPercentageCheckBox" ) ).doClick();
		( (JTextField) DialogResourceLoader.findComponentByName( view, "percentage" ) ).setText( "50" );
		( (JTextField) DialogResourceLoader.findComponentByName( view, "offset" ) ).setText( "-20" );
		// onOK closes with OK chosen, and applyChanges then writes the new anchor into the layout.
		dialog.onOK();
		assertFalse( "OK was pressed", dialog.isCancelled() );
		dialog.applyChanges();
		field.invalidate();
		layOut();
		assertTrue( layout.getConstraint( field, AnchoringLayout.WEST ) instanceof PercentageOffsetAnchor );
		// 50 percent of the panel width plus the offset of -20 gives the field's x: a panel 400
		// wide puts it at 180.
		assertEquals( panel.getWidth() / 2 - 20, field.getX() );

		// the guideline, taken negative, from the old anchor's edge
		dialog = new OffsetAnchorDialog( null, editor,
				(OffsetAnchor) layout.getConstraint( field, AnchoringLayout.NORTH ), field, AnchoringLayout.NORTH );
		view = dialog.getContentPane();
		( (AbstractButton) DialogResourceLoader.findComponentByName( view, "PropertyRadio" ) ).doClick();
		( (JComboBox) DialogResourceLoader.findComponentByName( view, "propertyCombo" ) ).setSelectedItem( "RelatedVGap" );
		( (AbstractButton) DialogResourceLoader.findComponentByName( view, "UseNegativeOfValue" ) ).doClick();
		dialog.onOK();
		dialog.applyChanges();
		OffsetAnchor north = (OffsetAnchor) layout.getConstraint( field, AnchoringLayout.NORTH );
		assertEquals( "RelatedVGap", north.getOffsetProperty() );
		// RelatedVGap taken negative gives -6, so the guideline's value for this panel is 6.
		assertEquals( -6, north.getPreferredValue() );
		// The edge stays NORTH, the edge of the anchor the dialog was opened on.
		assertEquals( AnchoringLayout.NORTH, north.getEdge() );
	}
}
