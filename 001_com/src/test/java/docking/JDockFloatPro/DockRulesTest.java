/*
 * Tests the rules the drag jobs rely on. These are DockLayout.hitSide classifying a point against
 * an EdgeBounds rectangle, sideMask with canDockAt and pickSide, toolbar rows under Nimbus, a
 * toolbar docked upright, the splitter's minimum width, and Escape cancelling a title drag. Tests
 * that need a frame build their own DockFixture and dispose of it in finally.
 */
package docking.JDockFloatPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.Test;

/**
 * The rules the docking jobs rest on.
 */
public class DockRulesTest
{
	@Test
	public void hitSideTellsInnerAndOuterEdgeBands()
	{
		// The rectangle spans x 100 to 300 and y 100 to 200. Points 5 px inside the left, top,
		// right and bottom edges give 1, 3, 5 and 7. Points 5 px outside the left and bottom give
		// 0 and 6. The centre and a point 20 px left of the edge give -1.
		EdgeBounds r = new EdgeBounds();
		r.left = 100;
		r.top = 100;
		r.right = 300;
		r.bottom = 200;
		assertEquals(1, DockLayout.hitSide(r, new Point(105, 150)));
		assertEquals(3, DockLayout.hitSide(r, new Point(200, 110)));
		assertEquals(5, DockLayout.hitSide(r, new Point(295, 150)));
		assertEquals(7, DockLayout.hitSide(r, new Point(200, 195)));
		assertEquals(0, DockLayout.hitSide(r, new Point(95, 150)));
		assertEquals(6, DockLayout.hitSide(r, new Point(200, 205)));
		assertEquals(-1, DockLayout.hitSide(r, new Point(200, 150)));
		assertEquals(-1, DockLayout.hitSide(r, new Point(80, 150)));
	}

	@Test
	public void sideMaskDecidesWhereAWindowMayDock() throws Exception
	{
		DockFixture f = new DockFixture();
		try
		{
			// Bit n of sideMask allows side n, so 1 << 2 allows only side 2. Asking for side 0 is
			// refused, and pickSide(0) falls back to 2.
			f.resources.sideMask = 1 << 2;
			assertFalse(f.resources.canDockAt(DockFloatFrame.dockManager, (byte)0));
			assertTrue(f.resources.canDockAt(DockFloatFrame.dockManager, (byte)2));
			assertEquals(2, f.resources.pickSide((byte)0));
			// A window that may float docks into a floating pane on any side.
			assertTrue(f.resources.canDockAt(new FloatingDockPane(false), (byte)0));
		}
		finally
		{
			f.dispose();
		}
	}

	@Test
	public void toolBarsJoinTheirRowUnderALookThatRestylesToolBarButtons() throws Exception
	{
		// Synth looks, such as the GTK look the editor takes on Linux, size a button by its toolbar
		// style once it is installed in the toolbar.
		LookAndFeel old = UIManager.getLookAndFeel();
		// The look is set before the fixture so the toolbars are built under it. The old look is
		// restored in finally, after the windows are disposed.
		UIManager.setLookAndFeel(new NimbusLookAndFeel());
		DockFixture f = new DockFixture();
		try
		{
			assertSame(f.system.getParent(), f.alignment.getParent());
		}
		finally
		{
			f.dispose();
			UIManager.setLookAndFeel(old);
		}
	}

	@Test
	public void toolBarDroppedAtTheLeftEdgeStandsUprightWithSeparatorsAcrossIt() throws Exception
	{
		DockFixture f = new DockFixture();
		try
		{
			Rectangle free = f.freeArea();
			// Drops the toolbar 3 px inside the free area's left edge, at mid height, which docks
			// it on side 0.
			DockFixture.drag(f.system.titleBar, DockFixture.center(f.system.titleBar),
				new Point(free.x + 3, free.y + free.height / 2));
			assertEquals(0, f.system.getDockSide());
			// Component 1 is the separator the fixture inserts after the first button. Once
			// upright, it spans the toolbar's full width.
			assertEquals(f.system.toolBar.getWidth(), f.system.toolBar.getComponent(1).getWidth());
		}
		finally
		{
			f.dispose();
		}
	}

	@Test
	public void splitterStopsTenPixelsInsideItsWindow() throws Exception
	{
		DockFixture f = new DockFixture();
		try
		{
			// Dragging the west splitter 500 px left would shrink Resources far below zero, but
			// its width stops at 10.
			SplitterBar splitter = ((DockNode2)DockFloatFrame.dockManager.stacks[0].items.data[0]).tracker;
			Point from = splitter.getLocationOnScreen();
			DockFixture.drag(splitter, from, new Point(from.x - 500, from.y));
			assertEquals(10, f.resources.getWidth());
		}
		finally
		{
			f.dispose();
		}
	}

	@Test
	public void escapeDuringATitleDragLeavesTheWindowDocked() throws Exception
	{
		final DockFixture f = new DockFixture();
		try
		{
			HeaderBar title = f.properties.titleBar;
			Point outside = new Point(f.frame.getX() + f.frame.getWidth() + 60, f.frame.getY() + 300);
			// Presses and drags the title bar to a point 60 px right of the frame, presses Escape
			// and releases at the same point. Properties stays docked on side 2 with floatable
			// true.
			DockFixture.mouse(title, java.awt.event.MouseEvent.MOUSE_PRESSED, DockFixture.center(title));
			DockFixture.mouse(title, java.awt.event.MouseEvent.MOUSE_DRAGGED, outside);
			// The key reaches the title bar through the framework's program-wide key listener.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					// The key event is dispatched to the content pane on the event thread, not to
					// the title bar directly.
					f.frame.getContentPane().dispatchEvent(new KeyEvent(f.frame.getContentPane(),
						KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
				}
			});
			DockFixture.mouse(title, java.awt.event.MouseEvent.MOUSE_RELEASED, outside);
			DockFixture.settle();
			assertEquals(2, f.properties.getDockSide());
			assertTrue(f.properties.container.floatable);
		}
		finally
		{
			f.dispose();
		}
	}
}
