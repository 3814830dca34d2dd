/*
 * Hosts a floating dock pane inside a Swing layered pane rather than a separate top-level window.
 * initWindow builds a hidden JPanel frame around a ResizablePanel that becomes the content pane.
 * attachPanel adds a dockable panel to that pane, puts a newly built frame on the host's palette
 * layer, and positions it from remembered or drag-derived bounds. When the first node goes
 * inactive, onChange saves the frame's screen location and size, then disposeWindow removes the
 * frame from the layered pane and unregisters it from the float manager.
 */
package docking.JDockFloatPro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

class FloatWindow2 extends FloatingDockPane
{
	JLayeredPane layeredPane;
	LayeredDockPane floatManager;
	
	public FloatWindow2(boolean root)
	{
		super(root);
	}

	protected void addToContent(Component child)
	{
		((JPanel)contentPane).add(child);
	}
	
	protected void addToWest(Component child)
	{
		((JPanel)contentPane).add(child, "West");
	}

	protected void removeFromContent(Component comp)
	{
		((JPanel)contentPane).remove(comp);
	}
	
	protected Graphics getContentGraphics()
	{
		return contentPane.getGraphics();
	}
	
	/**
	 * Builds an unattached, non-root window that only remembers r as its preferred location and
	 * size; attachPanel later copies these into the panel's drag origin and minimum size when the
	 * frame is first shown.
	 */
	protected static FloatWindow2 fromRectangle(Rectangle r)
	{
		FloatWindow2 fw = new FloatWindow2(false);
		fw.preferredLocation = new Point();
		fw.preferredLocation.x = r.x;
		fw.preferredLocation.y = r.y;
		fw.preferredSize = new Dimension();
		fw.preferredSize.width = r.width;
		fw.preferredSize.height = r.height;
		return fw;
	}
	
	/**
	 * Builds a hidden JPanel as the window frame, with the ResizablePanel filling its center and
	 * acting as the content pane; attachPanel shows the frame later.
	 */
	protected boolean initWindow(Frame parentFrame)
	{
		ResizablePanel resizePanel = new ResizablePanel();
		resizePanel.dockHost = this;
		JPanel panel = new JPanel();
		frame = panel;
		panel.setLayout(new BorderLayout());
		panel.add(resizePanel, "Center");
		panel.setVisible(false);
		contentPane = resizePanel;
		frame.setSize(120, 200);
		resizable = true;
		margins[1] = 3;
		margins[3] = 3;
		bounds.left = bounds.right = -4000;
		return true;
	}

	protected void attachPanel(DockablePanel panel)
	{
		ready = true;
		resizable = true;
		// setup panel in content pane
		layeredPane = panel.frameHost.layeredPane;
		floatManager = panel.frameHost;
		floatManager.moveToFront(this);
		boolean create = false;
		// A frame is rebuilt when none exists or the current one is hidden; create records this so
		// the frame is added to the layered pane once and the header panel is added only for a
		// reused frame.
		if (frame == null || (frame != null && frame.isVisible() == false))
		{
			if (parentComponent == null)
				parentComponent = panel.defaultContainer;
			initWindow(null);
			create = true;
		}
		JPanel cp = (JPanel)contentPane;
		cp.add("Center", panel);
		currentPanel = panel;
		if (create)
			panel.frameHost.layeredPane.add(frame, JLayeredPane.PALETTE_LAYER);
		panel.container = this;
		attachPanel(panel, (DockNode2[])null);
		if (frame.isVisible() == false)
		{
			// Without remembered bounds, the panel's minimum size and drag origin become the
			// preferred bounds; otherwise the remembered bounds overwrite the panel's, so the
			// frame reappears where onChange saved it.
			if (preferredSize == null)
			{
				preferredSize = new Dimension();
				preferredSize.width = panel.minSize.width;
				preferredSize.height = panel.minSize.height;
				preferredLocation = new Point();
				preferredLocation.x = panel.dragOrigin.x;
				preferredLocation.y = panel.dragOrigin.y;
			}
			else
			{
				panel.dragOrigin.x = preferredLocation.x;
				panel.dragOrigin.y = preferredLocation.y;
				panel.minSize.width = preferredSize.width;
				panel.minSize.height = preferredSize.height;
			}
			Point loc = new Point();
			loc.x = panel.dragOrigin.x;
			loc.y = panel.dragOrigin.y;
			// dragOrigin is in screen coordinates; fromScreen converts loc in place to the layered
			// parent's coordinates, and exceptions from the conversion are ignored.
			Container parent = frame.getParent();
			if (parent != null)
			{
				try {
					fromScreen(parent, loc);
				}
				catch (Exception e)
				{
				}
			}
			// Clamped so the frame is never placed above the parent's top edge.
			if (loc.y < 0)
				loc.y = 0;
			
			frame.setVisible(true);
			DockLayout.setComponentBounds(getFrame(), null, loc.x, loc.y, 
				panel.minSize.width, panel.minSize.height, 0);
			contentPane.validate();
		}
		frame.validate();
		if (panel.group != null && panel.group.tabGroup != null)
			panel.group.tabGroup.layoutTabs();
		if (!create && canDock(null, true))
			addHeaderPanel();
	}

	/**
	 * Removes the frame by its index in the layered pane; frame is set to null so a later
	 * attachPanel builds a new one.
	 */
	protected void disposeWindow()
	{
		int ndx = layeredPane.getIndexOf(frame);
		layeredPane.remove(ndx);
		frame = null;
		floatManager.removeItem(this);
		return;
	}

	/**
	 * While ready, the window is disposed only once its first node is inactive, saving screen
	 * location and size first so reattaching restores them; before attachPanel sets ready, it is
	 * disposed at once.
	 */
	protected void onChange()
	{
		if (ready)
		{
			if (!((DockNode2)stacks[0].items.data[0]).active)
			{
				preferredLocation = frame.getLocationOnScreen();
				preferredSize = frame.getSize();
				disposeWindow();
			}
		}
		else {
			disposeWindow();
		}
	}

	protected void removePanel(DockablePanel pane)
	{
		super.removePanel(pane);
		if (stacks[0].items.size() > 0)
		{
			DockNode2 node = (DockNode2)stacks[0].items.data[0];
			if (node.region.firstChild == null && node.region.secondChild == null
				&& node.region.component == null)
			{
			}
		}
	}
}
