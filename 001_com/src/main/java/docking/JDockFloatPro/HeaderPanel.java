package docking.JDockFloatPro;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A title bar used as the header of a floating dock pane.
 */

class HeaderPanel extends HeaderBar {

	// our source window
	protected FloatingDockPane source;
	
	// sets the source window
	protected void setSource(FloatingDockPane src)
	{
		source = src;
	}
	
	/**
	 * A click on the button hides the floating panels; elsewhere it starts docking.
	 */
	protected int hitTest(Point mouse)
	{
		// find first region of the source
		DockNode r = ((DockNode2) source.stacks[0].items.data[0]).region;
		// A button click hides every panel in the region that can float, and returns -1 without
		// docking.
		if (DockLayout.contains(buttonBounds, mouse)) {
			
			// hide every panel of the region that can float
			GrowArray kids = new GrowArray(); 
			
			r.collectComponents(kids);
			int i, size = kids.size();
			for (i=0; i<size; i++) {
				DockablePanel w = (DockablePanel) kids.data[i];
				if (w.canClose())
					w.setVisible(false);
			}
			
			return -1;
		}
		
		// do proper dock connection 
		Point abs = getLocationOnScreen();
		abs.x += mouse.x;
		abs.y += mouse.y;
		
		// determine topmost side
		dock = r.findFirstLeaf().component;
		dock.defaultContainer.root = handle;
		dock.dockPolicy = 2;
		
		return dock.hitIndex(abs);
	}
	
	/**
	 * @override
	 * get preferred size
	 */
	public Dimension getPreferredSize()
	{
		// A fixed 130x18 whatever the content; the shared cache object is returned.
		preferredSizeCache.width = 130;
		preferredSizeCache.height = 18;
		
		return preferredSizeCache;
	}
	
	/**
	 * Paints the caption background and the button
	 * @param g
	 */
	public void paint(Graphics g)
	{
		Rectangle bounds = getBounds();
		bounds.height-=2;
		
		// paint background
		DockablePanel saved = dock;
		// dock is cleared while the caption is painted and restored right after.
		dock = null;
		paintCaptionBackground(true, bounds.x, bounds.y, bounds.width, bounds.height, g, true);
		paintButton(g, bounds, 0);
		
		dock = saved;
	}
	
	/**
	 * Activates the first region of the source
	 * 
	 * @see HeaderBar#activateDock()
	 */
	protected void activateDock()
	{
		DockNode r = ((DockNode2) source.stacks[0].items.data[0]).region;
		updateSiblings(r);	
	}
}
