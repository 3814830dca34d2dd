/*
 * Shows a same-size anchor with one marker on each of two beans. The bean supplying the size gets
 * its marker at full opacity, then the anchored bean gets its marker faded to 20 percent. The
 * constraint and the source bean are resolved once, in the constructor. Mouse events are never
 * consumed.
 */
package com.welrilia.dlgedit.editor.glasspane;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.SameSizeAnchor;
import com.welrilia.util.ArrowHeads;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Paints length markers on the anchored bean and the bean it takes its size from.
 */
public final class PaintSameSize extends GlassPainter
{
	private Component anchoredBean;
	private int anchoredEdge;
	private SameSizeAnchor anchor;
	private Component anchoringBean;

	public PaintSameSize( PanelEditor panelEditor, Component anchoredBean, int anchoredEdge )
	{
		this.anchoredBean = anchoredBean;
		this.anchoredEdge = anchoredEdge;
		anchor = (SameSizeAnchor)panelEditor.getAnchoringLayout().getConstraint( anchoredBean, this.anchoredEdge );
		// The source bean is fixed here, so a later change of this constraint is not reflected by
		// this painter.
		anchoringBean = anchor.getAnchor();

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

		paintLengthMarker( g2, anchoringBean.getBounds());

		// The fade is set between the two calls, so only the anchored bean's marker is faded.
		g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.2f ));
		paintLengthMarker( g2, anchoredBean.getBounds());


	}
	/**
	 * For WIDTH, the marker spans the bean's full width at 61.8 percent of its height; otherwise
	 * it spans the full height at 61.8 percent of its width. Example: a bean at x 10 with width
	 * 200 gets its vertical marker at x 133.6.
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
