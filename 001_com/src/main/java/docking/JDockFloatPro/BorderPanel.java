/*
 * Paints a one-pixel border over its children, blue when highlighted and black otherwise, with the
 * edges drawn chosen by gripSide (0 to 5). Any other gripSide value draws no edge.
 */
package docking.JDockFloatPro;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

class BorderPanel extends JPanel
{
	int gripSide;
	boolean highlighted;

	BorderPanel( int gripSide)
	{
		this.gripSide = gripSide;
	}

	/**
	 * Only stores the flag, so the caller must repaint before the new color shows.
	 */
	void setHighlighted( boolean highlight)
	{
		highlighted = highlight;
	}

	public void paint( Graphics g)
	{
		super.paint( g);
		Rectangle rect = getBounds();
		// getBounds gives the position in the parent, so x and y are zeroed to draw in the panel's
		// own coordinates.
		rect.x = rect.y = 0;

		if ( highlighted)
			g.setColor( Color.blue);
		else
			g.setColor( Color.black);

		// Draw the border edges for the given side.
		if ( gripSide == 0)
		{
			// gripSide 0 draws the left, top and bottom edges, and gripSide 2 draws the top,
			// bottom and right edges; sides 1 and 3 draw a single horizontal line.
			g.drawLine( rect.x, rect.y, rect.x, rect.height);
			g.drawLine( rect.x, rect.y, rect.x+rect.width, rect.y);
			//! On the bottom.
			g.drawLine( rect.x, rect.y+rect.height-1, rect.x + rect.width, rect.height + rect.y-1);
		} else if ( gripSide == 1)
		{
			g.drawLine( rect.x, rect.y, rect.width, rect.y);
		} else if ( gripSide == 2)
		{
			g.drawLine( rect.x, rect.y, rect.x+rect.width, rect.y);
			//! On the bottom.
			g.drawLine( rect.x, rect.y+rect.height-1, rect.x + rect.width, rect.y+rect.height-1);
			//! On the right
			g.drawLine( rect.x+rect.width-1, rect.y, rect.x + rect.width-1, rect.height);
		} else if ( gripSide == 3)
		{
			g.drawLine( rect.x, rect.y+rect.height-1, rect.width, rect.y+rect.height-1);
		} else if ( gripSide == 4)
		{
			g.drawLine( rect.x, rect.y+rect.width, rect.x, rect.y+rect.height-1);
		} else if ( gripSide == 5)
		{
			g.drawLine( rect.x + rect.width - 1, rect.y+rect.width, rect.x + rect.width-1, rect.y+rect.height-1);
		}
	}
};
