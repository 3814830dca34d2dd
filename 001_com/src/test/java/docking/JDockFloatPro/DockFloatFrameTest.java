/*
 * Each test builds a fresh DockFixture frame with a menu, two toolbars, three docked windows, a
 * status bar and a desktop. It drives the frame with synthetic mouse events through
 * DockFixture.drag and DockFixture.mouse. It then checks where things end up through content-pane
 * bounds, dock sides, groups and the container's floatable flag. Side numbers follow the fixture:
 * 0 is west for Resources, 1 is north for Palette and 2 is east for Properties. The fixture
 * constructor replaces the shared dockManager and tearDown disposes every window, so no test sees
 * another's layout.
 */
package docking.JDockFloatPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs the editor's windows do on the docking framework, one test each.
 */
public class DockFloatFrameTest
{
	private DockFixture f;

	@Before
	public void setUp() throws Exception
	{
		f = new DockFixture();
	}

	@After
	public void tearDown() throws Exception
	{
		f.dispose();
	}

	@Test
	public void restoredWindowsSitOnTheirSidesAroundTheCentre()
	{
		// inContent maps every other bound into the content pane, so these checks compare against
		// the pane's own width and height.
		Rectangle content = f.frame.getContentPane().getBounds();
		Rectangle centre = f.inContent(f.desktop);
		Rectangle west = f.inContent(f.resources);
		Rectangle north = f.inContent(f.palette);
		Rectangle east = f.inContent(f.properties);
		Rectangle south = f.inContent(f.status);
		// West, east and south must touch the left, right and bottom edges of the content. North
		// only has to sit above the centre and not to its left.
		assertEquals(0, west.x);
		assertTrue(west.x + west.width <= centre.x);
		assertTrue(north.y + north.height <= centre.y && north.x >= centre.x);
		assertEquals(content.width, east.x + east.width);
		assertTrue(east.x >= centre.x + centre.width);
		assertEquals(content.height, south.y + south.height);
		assertTrue(centre.y + centre.height <= south.y);
	}

	@Test
	public void titleDroppedAtTheLeftEdgeDocksWest() throws Exception
	{
		// freeArea is the screen rectangle inside the docked windows, taken from
		// dockManager.bounds. The drop point lies 6 px inside its left edge at mid height.
		Rectangle free = f.freeArea();
		DockFixture.drag(f.properties.titleBar, DockFixture.center(f.properties.titleBar),
			new Point(free.x + 6, free.y + free.height / 2));
		assertEquals(0, f.properties.getDockSide());
		assertTrue(f.inContent(f.properties).x + f.properties.getWidth() <= f.inContent(f.desktop).x);
	}

	@Test
	public void titleDroppedOnAnotherTitleTabsWithIt() throws Exception
	{
		DockFixture.drag(f.palette.titleBar, DockFixture.center(f.palette.titleBar),
			DockFixture.center(f.resources.titleBar));
		// Tabbing puts both windows in one group with two tabs, and only one of them is visible at
		// a time.
		assertSame(f.resources.group, f.palette.group);
		assertEquals(2, f.palette.group.tabGroup.tabs.size());
		assertTrue(f.palette.isVisible() != f.resources.isVisible());
	}

	@Test
	public void titleDroppedAtAnotherWindowsBottomSplitsBelowIt() throws Exception
	{
		// The target point is 4 px above the bottom of Resources, centred across its width.
		Point below = f.resources.getLocationOnScreen();
		below.translate(f.resources.getWidth() / 2, f.resources.getHeight() - 4);
		DockFixture.drag(f.palette.titleBar, DockFixture.center(f.palette.titleBar), below);
		assertSame(f.resources.group.parent, f.palette.group.parent);
		assertEquals(f.resources.getX(), f.palette.getX());
		assertTrue(f.palette.getY() > f.resources.getY() + f.resources.getHeight());
	}

	@Test
	public void titleDroppedOutsideTheFrameFloats() throws Exception
	{
		Rectangle frame = f.frame.getBounds();
		DockFixture.drag(f.properties.titleBar, DockFixture.center(f.properties.titleBar),
			new Point(frame.x + frame.width + 60, frame.y + 300));
		// container.floatable reads false while the window floats and true once it is docked
		// again.
		assertFalse(f.properties.container.floatable);
		assertTrue(f.properties.container.getFrame().isShowing());
		assertTrue(f.properties.isShowing());
	}

	@Test
	public void doubleClickOnTheTitleFloatsAndDocksAgain() throws Exception
	{
		// The first double click floats the docked window. The second docks it back on its old
		// east side.
		doubleClick(f.properties.titleBar);
		assertFalse(f.properties.container.floatable);
		assertTrue(f.properties.isShowing());
		doubleClick(f.properties.titleBar);
		assertEquals(2, f.properties.getDockSide());
		assertTrue(f.inContent(f.properties).x >= f.inContent(f.desktop).x + f.desktop.getWidth());
	}

	/**
	 * Sends two MOUSE_CLICKED events 100 ms apart. Each carries the click count of 1 that
	 * DockFixture.mouse sets.
	 */
	private static void doubleClick(HeaderBar title) throws Exception
	{
		DockFixture.mouse(title, MouseEvent.MOUSE_CLICKED, DockFixture.center(title));
		Thread.sleep(100);
		DockFixture.mouse(title, MouseEvent.MOUSE_CLICKED, DockFixture.center(title));
		DockFixture.settle();
	}

	@Test
	public void splitterDragWidensTheDockedWindow() throws Exception
	{
		int width = f.resources.getWidth();
		// Takes the splitter of the first item in stack 0, the west stack holding Resources,
		// grabbed at its vertical centre and dragged 100 px right.
		SplitterBar splitter = ((DockNode2)DockFloatFrame.dockManager.stacks[0].items.data[0]).tracker;
		Point from = splitter.getLocationOnScreen();
		from.y += splitter.getHeight() / 2;
		DockFixture.drag(splitter, from, new Point(from.x + 100, from.y));
		// The width grows by exactly the drag distance, here width + 100.
		assertEquals(width + 100, f.resources.getWidth());
	}

	@Test
	public void toolBarJoinsTheRowOfItsParent()
	{
		// The alignment toolbar was given system as its parent panel, so both share one row: the
		// same parent and the same y, with alignment to the right.
		assertSame(f.system.getParent(), f.alignment.getParent());
		assertEquals(f.system.getY(), f.alignment.getY());
		assertTrue(f.alignment.getX() >= f.system.getX() + f.system.getWidth());
	}

	@Test
	public void toolBarDraggedOffFloatsAndDocksBackInTheRow() throws Exception
	{
		Rectangle free = f.freeArea();
		DockFixture.drag(f.system.titleBar, DockFixture.center(f.system.titleBar),
			new Point(free.x + free.width / 2, free.y + free.height / 2));
		assertFalse(f.system.container.floatable);
		assertTrue(f.system.isShowing());
		// A toolbar moves itself: no drag outline is shown or left behind.
		assertNull(DockablePanel.topEdge);
		// The drop point is 20 px past the right end of the alignment toolbar, centred on its row
		// height.
		Point row = f.alignment.getLocationOnScreen();
		DockFixture.drag(f.system.titleBar, DockFixture.center(f.system.titleBar),
			new Point(row.x + f.alignment.getWidth() + 20, row.y + f.alignment.getHeight() / 2));
		assertTrue(f.system.container.floatable);
		assertSame(f.alignment.getParent(), f.system.getParent());
		assertEquals(f.alignment.getY(), f.system.getY());
	}

	@Test
	public void hiddenWindowLeavesItsSideAndComesBack() throws Exception
	{
		// Visibility is changed on the event thread, and settle lets the relayout finish before
		// the checks.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { f.properties.setVisible(false); } });
		DockFixture.settle();
		assertFalse(f.properties.isShowing());
		// While Properties is hidden, the free area runs to the full content width, so no room is
		// kept on the east side.
		assertEquals(f.frame.getContentPane().getWidth(), DockFloatFrame.dockManager.bounds.right);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { f.properties.setVisible(true); } });
		DockFixture.settle();
		assertTrue(f.properties.isShowing());
		assertEquals(2, f.properties.getDockSide());
	}

	@Test
	public void saveLayoutWritesEveryDockedWindow() throws Exception
	{
		// deleteOnExit removes the temporary file when the JVM ends.
		File file = File.createTempFile("foamsizes", ".ini");
		file.deleteOnExit();
		f.frame.saveLayout(file.getPath());
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		List<Object> objects = new ArrayList<Object>();
		try
		{
			// The file has no object count, so reading stops at the EOFException.
			for (;;)
				objects.add(in.readObject());
		}
		catch (EOFException end)
		{
		}
		in.close();
		// The second object written is the frame's bounds.
		assertEquals(f.frame.getBounds(), objects.get(1));
		assertTrue(objects.contains("Resources") && objects.contains("Palette") && objects.contains("Properties"));
		assertTrue(objects.contains("System Toolbar") && objects.contains("Alignment Toolbar"));
		// The integer after the MINIFRAMES marker is 0 because no window floats in the fixture.
		assertEquals(Integer.valueOf(0), objects.get(objects.indexOf("MINIFRAMES") + 1));
	}
}
