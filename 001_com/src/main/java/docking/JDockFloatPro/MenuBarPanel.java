package docking.JDockFloatPro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JMenuBar;
import javax.swing.JTextField;

/**
 * A MenuBarPanel stands in where the normal docking panel would stand.
 * It hosts a dockable menu bar.
 */
public class MenuBarPanel extends FloatingDockPanel {
	/**
	 * Most sizing methods return early or use fixed sizes while this is null; canDock reads it
	 * directly.
	 */
	protected JMenuBar menuBar;
	DockFloatFrame owner;
	/**
	 * The item whose window is open, and whether a menu of the bar is open; the frame reads them
	 * to pass the Alt key on and to close open menus.
	 */
	protected OpenItem activeItem;
	protected boolean expanded;

	static class OpenItem {
		protected Component component;
		protected boolean focusable;
	}

	/**
	 * Constructor
	 * @param owner owning frame
	 * @param name panel name
	 */
	public MenuBarPanel(DockFloatFrame owner, String name)
	{
		super(owner,name);
		setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		this.owner = owner;
		
		// under JDK 1.4 or up, put a filler component in the south
		if (DockFloatFrame.java14Plus)
			add(new JTextField(), BorderLayout.SOUTH);
	}
	
	/**
	 * Allocates a DockBorder as the slot of this panel
	 * @return DockNode2
	 */
	protected DockNode2 createSlot(DockLayout root)
	{
		// The slot is also kept in dockState2, so later layout passes reach this same border.
		DockBorder slot = new DockBorder();
		slot.addToPanel(this);
		slot.attachPanel(root);
		
		dockState2 = slot;
		return slot;
	}
	
	/**
	 * Caches the size of the menu bar together with the gripper
	 */
	protected void captureSize()
	{
		// With a bar, scaleY is the bar width plus the gripper width and ratio is the bar height
		// plus 2. For example, a 300x20 bar with a 12-wide gripper gives 312 and 22. The panel
		// itself is sized to the bar alone.
		if (menuBar!=null) {
			Dimension barSize = menuBar.getPreferredSize();
			
			// cache preferred & minimum size
			this.restoreSize.width  = barSize.width  + titleBar.getPreferredSize().width;
			this.restoreSize.height = barSize.height + 2; 
			
			setSize(barSize.width, barSize.height);
		} else {
			
			// assume minimum
			this.restoreSize.width = titleBar.getPreferredSize().width;
			// Without a bar the height is 0, and the panel is sized to the gripper width alone.
			this.restoreSize.height = 0; 
			
			setSize(this.restoreSize.width, this.restoreSize.height);
		}
	}
	
	/**
	 * Places the gripper beside or above the menu bar and resizes the frame to fit.
	 */
	protected void updateTitleBar(byte layoutMode)
	{
		if (menuBar==null)
			return;
		
		// Mode 1 is outside the horizontal pair 0/2, so adjustSize takes its vertical branch.
		dockState.mode = 1;

		// get the frame-wrapped size that defines the area
		adjustSize(minSize, 0, null, false);
				
		// The title bar is taken out first, so each branch re-adds it on one side only.
		remove(titleBar);
		if (!reposition) {
			
			// if not docked, the bar is on our side so just stick on that side
			if (!docked) {
				remove(titleBar);
				addRaw(titleBar, BorderLayout.WEST);
			} else {
				remove(floatHandler);
				addRaw(floatHandler, BorderLayout.WEST);
			}
			
			// account for the gripper
			minSize.height += titleBar.getPreferredSize().width;
			minSize.width -= titleBar.getPreferredSize().width;

		} else {
		
			// if not docked, gripper on side is fine
			if (!docked)
				addRaw(titleBar, BorderLayout.NORTH);
			else  {
				
				floatHandler.dock = this;
				addRaw(floatHandler, BorderLayout.NORTH);
				
				// when not coming from a floating window, park the title bar off screen
				if (!wasFloating) {
					((Container) defaultContainer.getContentPane2()).add(titleBar);
					titleBar.setBounds(-1000, 0, titleBar.getWidth(), titleBar.getHeight());
				}
			}
			
			// account for the gripper
			minSize.height += titleBar.getPreferredSize().height;
			minSize.width -= titleBar.getPreferredSize().height;
			
			// keep frame sized to maintain correct width
			Dimension s = container.frame.getSize();
			// The frame is resized and validated only when its size actually differs.
			if (s.width!=minSize.width || s.height!=minSize.height) {
				Rectangle b = container.frame.getBounds();
				b.width = minSize.width;
				b.height = minSize.height;
				
				container.frame.setBounds(b);
				container.frame.validate();
			}
		}
		
		validate();
		repaint();
	}

	/**
	 * Returns preferred size of menu bar.
	 * @param i 
	 * @return Dimension
	 */
	protected Dimension menuPreferredSize(int i)
	{
		return menuBar.getPreferredSize();
	}
	
	/**
	 * This method is called to update or read the complete bounds including the frame
	 * @param ext extent to load
	 * @param mode of layout
	 * @param r bounds
	 * @param exact - if the current window size should be used instead of computing
	 */
	public void adjustSize(Extent ext, int mode, EdgeBounds r, boolean exact)
	{
		// With no menu bar a fixed 17x2 extent is returned, and expandedSize and floatSize are
		// left as they were.
		if (menuBar==null) {
			ext.height = 2;
			ext.width = 17;
			return;
		}
		
		Dimension size = menuPreferredSize(dockState.mode);
		ext.width = size.width;
		ext.height = size.height;
		
		// Modes 0 and 2 are horizontal. Every other mode counts as vertical.
		boolean vertical = !(dockState.mode==0 || dockState.mode==2);
			
		// add the menu bar margins and room for the gripper
		Insets margin = menuBar.getMargin();
		if (vertical) {
			ext.height += margin.top + margin.bottom + 2;
			ext.width += 2;
			
			// expandedSize keeps the width before the 15-pixel allowance; getTotalSize reads it
			// back. For example, a 100x20 bar with 2-pixel top and bottom margins gives 117x26,
			// with expandedSize 102.
			expandedSize = ext.width;
			ext.width += 15; 
			
			floatSize = ext.height;

		} else {
			ext.width += margin.left + margin.right + 2;
			ext.height += 2;

			// floatSize keeps the height before the 15 pixels are added. For example, a 100x20 bar
			// with 2-pixel side margins gives 106x37, with floatSize 22.
			floatSize = ext.height;
			ext.height += 15; 
		}
	}
	
	/**
	 * @see Component#paint(Graphics)
	 */
	public void paint(Graphics g)
	{
		// draw bar at very top and bottom of panel
		super.paint(g);
		
		// Edge lines are drawn only in the side-gripper layout.
		if (!reposition) {
			Rectangle r = getBounds();
			g.setColor(SystemColor.controlLtHighlight);
			g.drawLine(0, 0, r.width-1, 0);
			g.drawLine(0, 0, 0, r.height-1);
			g.setColor(SystemColor.controlShadow);
			g.drawLine(0, r.height-1, r.width-1, r.height-1);
			g.drawLine(r.width-1, 0, r.width-1, r.height-1);
			
			g.setColor(SystemColor.control);
			// These control-coloured lines start at x 15, leaving the first 15 pixels as drawn
			// above.
			g.drawLine(15, r.height-3, r.width, r.height-3);
			g.drawLine(15, r.height-2, r.width, r.height-2);
		}
	}
	
	/**
	 * Returns the clamp height .. the height juust for connecting the panel
	 * @param ext to receive dimensions
	 * @param useCurrent
	 */
	protected void clampSize(int x, int y, Extent ext, boolean useCurrent)
	{
		// Forces vertical mode before measuring, the same way updateTitleBar does.
		dockState.mode = 1;
		adjustSize(ext, 0, null, false);
		
		// With the gripper on top, its height moves from the width into the height.
		if (reposition) {
			ext.width -= titleBar.getPreferredSize().height;
			ext.height += titleBar.getPreferredSize().height;
		}
	}
	
	/**
	 * Returns the clamped height as the computed expanded version
	 * @param useCurrent
	 * @return int
	 */
	protected int getTotalSize(boolean useCurrent)
	{
		// useCurrent picks the cached expandedSize, otherwise fallbackSize. The bar thickness is
		// added in both cases.
		return (useCurrent ? expandedSize : fallbackSize) + HeaderBar.barThickness;
	}
	
	/**
	 * Clamps the width to the menu bar and places the panel; always returns true.
	 * @param y
	 * @param x
	 * @param ext panel size extent
	 * @param maxY maximum Y extent
	 * @param maxX maximum X extent
	 */
	protected boolean canDock(int y, int x, Extent ext, int maxY, int maxX)
	{
		if (x+ext.width < maxY-maxX)
			ext.width = maxY - maxX - x;
			
		// clamp width to max we cam scroll (but don't make it less than the real menu width)
		int minWidth = HeaderBar.barThickness + 2;
		boolean horizontal = side==0 || side==2;
		if (horizontal)
			minWidth+=2;
		
		// show arrows when the menu bar does not fit
		minWidth += menuBar.getPreferredSize().width;
		// If narrower than required, the given width is kept and arrows are shown. Otherwise the
		// width snaps to exactly the required value.
		if (ext.width < minWidth)
			showArrows = true;
		else {
			ext.width  = minWidth;
			showArrows = false;
		}
		setBounds(x, y, ext.width, ext.height);
			
		// Always true; the method only adjusts ext and this panel's bounds.
		return true;
	}
}
