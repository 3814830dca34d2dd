/*
 * Marks every bean in a maximum preferred size group with a line drawn by drawArrowHead2 at 30
 * percent opacity. The anchor is fetched once in the constructor, while the group's beans are read
 * again on every paint. Mouse events are never consumed.
 */
package com.welrilia.dlgedit.editor.glasspane;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.MaxPreferredSizeAnchor;
import com.welrilia.util.ArrowHeads;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Paints the editing indicators for a maximum preferred list group.  Just a bunch of lines.
 */
public final class PaintMaxPreferred extends GlassPainter
{
	private Component anchoredBean;
	private int anchoredEdge;
	private MaxPreferredSizeAnchor anchor;

	public PaintMaxPreferred( PanelEditor panelEditor, Component anchoredBean, int anchoredEdge )
	{
		this.anchoredBean = anchoredBean;
		this.anchoredEdge = anchoredEdge;
		// The constraint for this bean and edge must be a MaxPreferredSizeAnchor, or the cast
		// fails.
		anchor = (MaxPreferredSizeAnchor)panelEditor.getAnchoringLayout().getConstraint( anchoredBean, this.anchoredEdge );
	}

	boolean mouseClicked( MouseEvent e ) { return false;}
	boolean mouseDragged( MouseEvent e )
	{
		return false;
	}
	boolean mousePressed(MouseEvent e) {
		return false;
	}
	boolean mouseReleased(MouseEvent e) {
		return false;
	}
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor( edgeColor(anchoredEdge) );

		List<Component> affectedBeans = anchor.getMaster().getBeans();

		// One composite fades all the markers alike.
		g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.3f ));
		for( Component compBean : affectedBeans ) {
			paintLengthMarker( g2, compBean.getBounds());
		}
	}
	/**
	 * For WIDTH, the marker spans the bean's full width at 61.8 percent of its height; otherwise
	 * it spans the full height at 61.8 percent of its width. Example: a bean at y 0 with height
	 * 100 gets its WIDTH marker at y 61.8.
	 */
	private void paintLengthMarker( Graphics2D g, Rectangle bounds ){
		Point2D.Double p1;
		Point2D.Double p2;
		if( anchoredEdge == AnchoringLayout.WIDTH ){
			// horizontal marker at the golden ratio of the height
			double y = bounds.y + bounds.height * 0.618;
			p1 = new Point2D.Double( bounds.x, y );
			p2 = new Point2D.Double( bounds.x + bounds.width, y );
		} else {
			// vertical marker at the golden ratio of the width
			double x = bounds.x + bounds.width * 0.618;
			p1 = new Point2D.Double( x, bounds.y );
			p2 = new Point2D.Double( x, bounds.y + bounds.height  );
		}
		ArrowHeads.drawArrowHead2( g, p1, p2 );
	}

}
