/*
 * Sizes and paints a header bar from its dock's state. With reposition set, it draws a title bar
 * and prefers 130 by defaultSide. Otherwise it prefers 150 by defaultSide for sides 0 and 2 and
 * defaultSide by 150 for the others, and it paints a grip plus a 15-pixel button when the dock can
 * close.
 */
package docking.JDockFloatPro;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.UIManager;

class ToolBarPanel extends HeaderBar 
{

    public Dimension getPreferredSize() {
	if (dock == null)
 	{
 		System.out.println("Menu null");
		return new Dimension(150, 15);
	}
	byte side = dock.getDockSide();
	if (!dock.reposition)
	{
		if (side == 0 || side == 2)
			return new Dimension(150, dock.defaultSide);

		return new Dimension(dock.defaultSide, 150);
	}
	return new Dimension(130, dock.defaultSide);
    }

    public void paint(Graphics g) {
	Rectangle r = getBounds();
	r.x = 0;
	r.y = 0;
	if (dock.reposition == true)
		paintTitleBar(g, r, true, 0);
	else
	{
	    g.setColor(UIManager.getColor("ToolBar.background"));
	    g.fillRect(0, 0, r.width, r.height);
	    // The grip gets the bar minus the button's 15 pixels: at the top for sides other than 0
	    // and 2, at the right end otherwise. The rect is restored before paintButton so the button
	    // sees the full bar.
	    int w = 15;
	    if (!dock.canClose())
		w = 0;
	    if (dock.side != 0 && dock.side != 2)
	    {
		r.height -= w;
		r.y += w;
		paintGrip(g, r, dock.side);
		r.height += w;
		r.y -= w;
	    }
	    else
	    {
		r.width -= w;
		paintGrip(g, r, dock.side);
		r.width += w;
	    }
	    // With no close button, buttonBounds collapses to zero width instead of a button being
	    // painted.
	    if (w != 0)
		paintButton(g, r, dock.side);
	    else
		buttonBounds.left = buttonBounds.right;
	}
    }
}
