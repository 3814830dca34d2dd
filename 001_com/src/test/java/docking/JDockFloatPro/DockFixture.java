package docking.JDockFloatPro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * A frame built as the editor's main frame builds it: sized, a menu bar, two toolbars in a row on
 * the north side, Resources west, Palette north and Properties east, a status bar south and a
 * desktop in the centre. Mouse gestures go to the framework's own title bars and splitters.
 */
class DockFixture
{
	DockFloatFrame frame;
	DockablePanel resources, palette, properties;
	FloatingToolBarPane system, alignment;
	JLabel status = new JLabel("Ready");
	JDesktopPane desktop = new JDesktopPane();

	DockFixture() throws Exception
	{
		// The layout is shared by every frame of a program; each test starts a program afresh.
		DockFloatFrame.dockManager = new DockLayout(true);
		DockWindowBase.openWindows.clear();
		FloatingDockPane.openWindows.clear();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				frame = new DockFloatFrame();
				frame.setBounds(100, 50, 1000, 700);
				JMenuBar menus = new JMenuBar();
				menus.add(new JMenu("View"));
				frame.setJMenuBar(menus);
				system = new FloatingToolBarPane(frame, "System Toolbar");
				system.setToolBar(toolBar("S", 5));
				system.setState(0);
				system.restoreLayout(1);
				alignment = new FloatingToolBarPane(frame, "Alignment Toolbar");
				alignment.setToolBar(toolBar("A", 4));
				alignment.setState(0);
				alignment.setParentPanel(system);
				alignment.restoreLayout(2);
				properties = window("Properties", 250, 100, 2);
				resources = window("Resources", 250, 300, 0);
				palette = window("Palette", 300, 150, 1);
				frame.addDockedComponent(status, "South");
				frame.addDockedComponent(desktop, "Center");
				frame.setVisible(true);
			}
		});
		settle();
	}

	/** A toolbar of count buttons with a separator after the first, as the editor's toolbars have. */
	private JToolBar toolBar(String name, int count)
	{
		JToolBar bar = new JToolBar();
		for (int i = 0; i < count; i++)
			bar.add(new JButton(name + i));
		bar.add(new JToolBar.Separator(), 1);
		return bar;
	}

	private DockablePanel window(String title, int width, int height, int side)
	{
		DockablePanel panel = new DockablePanel(frame, title);
		panel.setSize(width, height);
		panel.add(new JLabel(title), BorderLayout.CENTER);
		panel.setState(0);
		panel.restoreLayout(side);
		return panel;
	}

	static void settle() throws Exception
	{
		for (int i = 0; i < 4; i++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		}
	}

	void dispose() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				for (java.awt.Window w : java.awt.Window.getWindows())
					w.dispose();
			}
		});
	}

	/** Bounds of c in the frame's content pane. */
	Rectangle inContent(Component c)
	{
		return SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), frame.getContentPane());
	}

	/** The free area between the docked windows, on the screen. */
	Rectangle freeArea()
	{
		EdgeBounds b = DockFloatFrame.dockManager.bounds;
		Point p = frame.getContentPane().getLocationOnScreen();
		return new Rectangle(p.x + b.left, p.y + b.top, b.right - b.left, b.bottom - b.top);
	}

	static Point center(Component c)
	{
		Point p = c.getLocationOnScreen();
		return new Point(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
	}

	/** Presses the left button on c at the screen point from, drags to to and releases there. */
	static void drag(Component c, Point from, Point to) throws Exception
	{
		mouse(c, MouseEvent.MOUSE_PRESSED, from);
		mouse(c, MouseEvent.MOUSE_DRAGGED, new Point(from.x + 10, from.y + 10));
		mouse(c, MouseEvent.MOUSE_DRAGGED, to);
		mouse(c, MouseEvent.MOUSE_RELEASED, to);
		settle();
	}

	static void mouse(final Component c, final int id, final Point screen) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				Point p = c.getLocationOnScreen();
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
					screen.x - p.x, screen.y - p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}
}
