/*
 * Paints the horizontal spring between a bean's west or east side and the point it is anchored to,
 * together with the shared drag feedback from AbstractSpring. That point is the anchor bean's west
 * or east edge, or a percentage of the way across the anchor bean. paint works out the x on the
 * anchor side and the x on the bean side, orders the two points left to right, and draws an arrow
 * whose outline becomes the hit shape. It then marks the anchor: for an edge anchor, a dashed
 * border plus a connector when needed; for a percentage anchor, a dashed vertical line. Nothing is
 * drawn until both the bean and its anchor bean are set.
 */
package com.welrilia.dlgedit.editor.glasspane;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.PercentageOffsetAnchor;
import com.welrilia.util.ArrowHeads;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;

public class HorizontalSpring extends AbstractSpring {
	public HorizontalSpring( PanelEditor panelEditor, Component anchoredBean, int anchoredEdge ) {
		super( panelEditor, anchoredBean, anchoredEdge );
	}

	public void paint( Graphics g ) {
		// Both bounds are needed to place the arrow, so a missing bean or anchor bean leaves the
		// glass pane untouched.
		if( bean == null || anchorBean == null ) return;
		Graphics2D g2 = (Graphics2D) g;
		AbstractSpring.paintFeedback( g2, targetEdge, getEdgeColor(), indicatorPoint, mousePoint );
		g2.setColor( getEdgeColor() );
		g2.setStroke( new BasicStroke( 1.0f ) );

		Rectangle anchoredBounds = bean.getBounds();
		Rectangle anchorBounds = anchorBean.getBounds();
		int actualPct = -1;	// stays -1 unless anchored at a percentage of the anchor bean

		// calc the end point on the anchor component
		int lineEndX;
		if( anchorEdge == AnchoringLayout.WEST ) {
			lineEndX = anchorBounds.x;
		} else if( anchorEdge == AnchoringLayout.EAST ) {
			lineEndX = anchorBounds.x + anchorBounds.width;
		} else {
			// find percentage of the way across anchoringBean this bean is anchored at
			actualPct = ((PercentageOffsetAnchor)(editor.getAnchoringLayout().getConstraint( bean, edgeSide ))).getPercentage();
			int lineStartX = anchorBounds.width * actualPct / 100;
			lineEndX = lineStartX;
		}
		// calc the starting point on the anchored component
		int lineStartX;
		if( edgeSide == AnchoringLayout.WEST ) {
			// The minus one puts a west start one pixel outside the bean, so the arrow does not
			// cover its border.
			lineStartX = anchoredBounds.x - 1;
		} else {
			lineStartX = anchoredBounds.x + anchoredBounds.width;
		}
		int mid = anchoredBounds.y + anchoredBounds.height/2;
		// West springs sit 5 pixels above the bean's middle and east springs 5 below, so the two
		// springs of one bean never overlap.
		int lineY = mid + (edgeSide == AnchoringLayout.WEST ? -5 : 5);
		Point startPoint;
		Point endPoint;
		// startPoint always gets the smaller x, so later checks compare lineStartX with
		// startPoint.x to tell which end belongs to the bean.
		if( lineStartX < lineEndX ) {
			endPoint = new Point( lineEndX, lineY );
			startPoint = new Point( lineStartX, lineY );
		} else {
			startPoint = new Point( lineEndX, lineY );
			endPoint = new Point( lineStartX, lineY );
		}

		g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.8f ));

		// A gap under 15 pixels is too short for a normal arrow, so buildArrowHead2 builds another
		// shape, with direction +1 when lineEndX is over 15 and -1 otherwise. Its point's y
		// replaces lineY, so the connector below meets the arrow where it was actually drawn.
		if( endPoint.x - startPoint.x < 15 ){
			Rectangle contentBounds = getBounds();
			boolean onRight = lineEndX > 15;
			ArrowHeads.ArrowHeadInfo info;
			if( lineStartX == startPoint.x ){
				info = ArrowHeads.buildArrowHead2( g2, startPoint, endPoint, onRight ? 1 : -1, 1 );
			} else {
				info = ArrowHeads.buildArrowHead2( g2, endPoint, startPoint, onRight ? 1 : -1, 1 );
			}
			hitShape =  info.getShape();
			lineY = info.getPoint().y;
		} else {
			// The arrow always runs from the bean side to the anchor side, whichever end is
			// leftmost.
			if( lineStartX == startPoint.x ){
				hitShape = ArrowHeads.drawArrowHead( g2, startPoint, endPoint );
			} else {
				hitShape = ArrowHeads.drawArrowHead( g2, endPoint, startPoint );
			}
		}

		// Full opacity is restored so the anchor markings are solid.
		g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1.0f ));
		if( actualPct == -1 ){
			// draw a dashed border around the anchor bean
			float fixedWidth = 1;
			float dashLength = 3;
			float spaceLength = 5;
			Stroke dashedStroke = new BasicStroke(	fixedWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
													10.0f, new float[] {dashLength, spaceLength}, 0.0f);
			g2.setStroke( dashedStroke );
			// Moving the rectangle one pixel up and left and growing it by one keeps the dashed
			// border just outside the anchor bean.
			Rectangle borderBounds = anchorBounds.getBounds();
			borderBounds.translate( -1, -1 );
			borderBounds.setSize( borderBounds.width+1, borderBounds.height+1 );
			g2.draw( borderBounds );

			// extend a line to the anchor bean when the arrow lies above or below it
			boolean draw = false;
			// The arrow only misses the anchor bean when lineY is above or below it. In that case
			// a line joins the arrow's anchor-side end to the anchor's top or bottom corner: the
			// left corner, or the right corner for an EAST anchor.
			if( lineY < anchorBounds.getMinY() || lineY > anchorBounds.getMaxY() ){
				draw = true;
			}
			if( draw ){
				Point p2 = new Point( lineEndX == endPoint.x ? endPoint.x : startPoint.x, lineY );
				Point p3 = anchorBounds.getLocation();
				if( anchorEdge == AnchoringLayout.EAST ) p3.translate( anchorBounds.width, 0 );
				p3.setLocation( p3.getX(), lineY < anchorBounds.getMinY() ? anchorBounds.getMinY(): anchorBounds.getMaxY());
				g2.draw( new Line2D.Float( p2, p3 ));
			}
		} else {
			// draw a vertical dashed line at the anchor point
			int vx = lineEndX;
			Point p1 = new Point( vx, 0 );
			Point p2 = new Point( vx, anchorBounds.height );

			float width = 1;
			g2.setStroke( new BasicStroke( width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
											10.0f, new float[] {3, 5}, 0.0f ));
			g2.draw( new Line2D.Float( p1, p2 ));
		}
	}

	protected int getAxis() {return 10;}
}
