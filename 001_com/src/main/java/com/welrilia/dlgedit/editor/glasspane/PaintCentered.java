/*
 * Shows and edits a centering anchor. paint reloads the constraint and draws: a centering line
 * across the centering bean, the feedback arrow, a solid arrow from the anchored bean to the line,
 * faded arrows for the rest of the group, a percentage line, and a dashed border unless the group
 * centers on the content pane. paint must run before the mouse handlers, because it sets the
 * anchor and the hit shape they rely on. A press on the solid arrow builds the drop edges and
 * starts a drag, and each drag moves the feedback arrow and highlights a nearby edge. A release
 * over an edge re-centers the whole group on that edge's bean as one undoable layout change.
 */
package com.welrilia.dlgedit.editor.glasspane;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.menus.AnchorStates;
import com.welrilia.dlgedit.editor.menus.CenterAction;
import com.welrilia.dlgedit.editor.menus.EditAnchorAction;
import com.welrilia.dlgedit.editor.snapping.EdgeBuilder;
import com.welrilia.dlgedit.editor.undo.LayoutSnapshotEdit;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.Edge;
import com.welrilia.util.ArrowHeads;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.List;

import javax.swing.JComponent;

public final class PaintCentered extends GlassPainter {

	private PanelEditor panelEditor;
	private Component anchoredBean; // the bean this anchor is attached to
	private int anchoredEdge;
	/**
	 * Reloaded by every paint; mouseReleased and drawPercentageLine read it.
	 */
	private CenteringAnchor anchor;
	protected Shape anchoringShape = null; // hit area of the anchored bean's arrow
	/**
	 * True from a press on the arrow until the next release.
	 */
	private boolean dragging = false;
	private Edge[] dropEdges; // drop sites
	protected Point startArrowPt = null;// drag feedback arrow points
	protected Point endArrowPt = null;
	/**
	 * Set by each drawBeanArrow call: true when the arrow leaves from the bean's right or bottom
	 * side. mouseDragged uses it to place the feedback start.
	 */
	private boolean arrowOnAltSide = false;
	/**
	 * The edge currently highlighted as the drop target, or null.
	 */
	private Edge dropTargetEdge;

	public PaintCentered( PanelEditor panelEditor, Component anchoredBean, int anchoredEdge ) {
		this.panelEditor = panelEditor;
		this.anchoredBean = anchoredBean;
		this.anchoredEdge = anchoredEdge;
	}

	private boolean isInterestingClick( MouseEvent e ) {
		if( anchoringShape == null ) return false;
		if( e.isPopupTrigger() ) return false;
		return anchoringShape.contains( e.getPoint());
	}

	/**
	 * WEST maps to the horizontal axis and every other edge to the vertical one. The result picks
	 * the feedback start point and is passed to alignCenter.
	 */
	private int getAxis(){
		return anchoredEdge == AnchoringLayout.WEST ? Anchor.HORIZONTAL : Anchor.VERTICAL;
	}

	/**
	 * Builds the candidate drop edges over the content pane: horizontal ones for NORTH and
	 * vertical ones otherwise. mousePressed calls it once per drag.
	 */
	protected Edge[] getDropEdges(){
		return EdgeBuilder.buildEdges( panelEditor.getContentPane(), anchoredEdge == AnchoringLayout.NORTH ? Anchor.HORIZONTAL : Anchor.VERTICAL );
	}

	public boolean mouseMoved( Component parent, MouseEvent e ) {
		if( anchoringShape != null && anchoringShape.contains( e.getPoint() )) {
			parent.setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR ));
			return true;
		}
		return false;
	}

	boolean mouseClicked( MouseEvent e ) {
		boolean interesting = isInterestingClick( e );
		if( interesting && e.getClickCount() == 2 ) {
			EditAnchorAction.editAnchor( panelEditor, anchoredBean, anchoredEdge );
		}
		return interesting;
	}

	/**
	 * Each drag event recomputes the feedback start from the bean's current bounds. The start lies
	 * one pixel outside the bean on the side given by the anchored edge, shifted 5 pixels along
	 * it, or on the side chosen by arrowOnAltSide. Example: in the last horizontal case, a bean at
	 * x 40 with width 60 starts at x 70.
	 */
	boolean mouseDragged( MouseEvent e ) {
		if( dragging ){
			int mx = anchoredBean.getBounds().x + anchoredBean.getBounds().width/2;
			int my = anchoredBean.getBounds().y + anchoredBean.getBounds().height/2;
			if( getAxis() == Anchor.HORIZONTAL ){
				if( anchoredEdge == AnchoringLayout.NORTH ) {
					startArrowPt = new Point( mx-5, anchoredBean.getBounds().y - 1 );
				} else if( anchoredEdge == AnchoringLayout.SOUTH ){
					startArrowPt = new Point( mx+5, anchoredBean.getBounds().y + anchoredBean.getBounds().height + 1);
				} else {
					startArrowPt = new Point( mx, arrowOnAltSide ? anchoredBean.getBounds().y + anchoredBean.getBounds().height + 1 : anchoredBean.getBounds().y - 1 );
				}
			} else {
				if( anchoredEdge == AnchoringLayout.EAST ) {
					startArrowPt = new Point( anchoredBean.getBounds().x + anchoredBean.getBounds().width + 1, my+5 );
				} else if( anchoredEdge == AnchoringLayout.WEST ){
					startArrowPt = new Point( anchoredBean.getBounds().x -1, my-5 );
				} else {
					startArrowPt = new Point( arrowOnAltSide ? anchoredBean.getBounds().x + anchoredBean.getBounds().width + 1: anchoredBean.getBounds().x - 1, my );
				}
			}
			endArrowPt = e.getPoint();

			// showDropTarget repaints only when the nearby edge differs from the highlighted one.
			Edge dropTargetEdge = isPointNearDropEdge( e.getPoint() );
			showDropTarget( dropTargetEdge );

			// Repainting on every drag keeps the feedback arrow under the pointer.
			repaint();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The drop edges captured here stay fixed for the whole drag.
	 */
	boolean mousePressed( MouseEvent e ) {
		if( isInterestingClick( e )){
			dragging = true;
			dropEdges = getDropEdges();

			return true;
		}
		return false;
	}

	/**
	 * The feedback is cleared before the drop is applied. A drop on the bean that already centers
	 * the group changes nothing but still consumes the release.
	 */
	boolean mouseReleased( MouseEvent e ) {
		if( dragging ){
			dragging = false;
			endArrowPt = null;
			startArrowPt = null;
			repaint();

			showDropTarget(null);

			Edge e1 = isPointNearDropEdge( e.getPoint() );
			if( e1 != null && anchor.getCenteringBean() != e1.bean ){
				// The snapshot edit is created before alignCenter and captures constraints after
				// it. It is then added to the undo manager as one edit.
				LayoutSnapshotEdit undo = new LayoutSnapshotEdit(panelEditor );

				// The group keeps its spacing and percentage; only the bean it centers on changes.
				List centeredBeans = anchor.getMaster().getBeans();
				int offset = anchor.getSpacing();
				int percentage = anchor.getPercentage();
				CenterAction.alignCenter( panelEditor, e1.getBean(), getAxis(), centeredBeans, offset, percentage );
				panelEditor.markDirty();
				undo.captureConstraints();
				panelEditor.getUndoManager().addEdit( undo );
			}

			return true;
		}
		return false;
	}

	/**
	 * Returns the first drop edge in array order that is independent of the anchored edge and
	 * whose hit box contains the mouse, or null. The box spans the edge from 2 pixels before p1 to
	 * 3 after p2. Example: an edge from (100,50) to (100,150) gives a box at x 98 and y 48, 5 wide
	 * and 105 high.
	 */
	private Edge isPointNearDropEdge( Point mouse ) {

		Edge edge = null;
		boolean found = false;
		Rectangle hit = new Rectangle();

		// go through every drop edge and check if we are close to it
		int deCount = dropEdges.length;
		AnchoringLayout layout = panelEditor.getAnchoringLayout();
		for( int j = 0; j < deCount; j++ ) {
			edge = dropEdges[j];

			if( AnchorStates.areEdgesIndependent( layout, edge.bean, edge.edge, anchoredBean, anchoredEdge )){

				hit.setLocation( edge.p1 );
				hit.setSize( 1,1 );
				hit.add( edge.p1.x - 2, edge.p1.y - 2 );
				hit.add( edge.p2.x + 3, edge.p2.y + 3 );
				if( hit.contains( mouse )) {
					found = true;
					break;
				}
			}
		}
		// When nothing matched, edge still holds the last edge tested, so it must be cleared.
		if( !found ){
			edge = null;
		}
		return edge;
	}

	private void showDropTarget( Edge courierEdge ) {

		if( dropTargetEdge != courierEdge ) {
			dropTargetEdge = courierEdge;
			repaint();
		}
	}

	public void paint( Graphics g ) {
		Graphics2D g2 = (Graphics2D) g;
		// The constraint is fetched fresh, so layout changes made elsewhere show on the next
		// repaint.
		anchor = (CenteringAnchor)panelEditor.getAnchoringLayout().getConstraint( anchoredBean, anchoredEdge );
		Component anchoring = anchor.getCenteringBean();

		List<Component> affectedBeans = anchor.getMaster().getBeans();

		// The feedback is drawn first, so the anchor markings paint over it.
		AbstractSpring.paintFeedback( g2, dropTargetEdge, edgeColor(anchoredEdge), startArrowPt, endArrowPt );
		
		g2.setColor( edgeColor(anchoredEdge) );
		Point arrowPoint = drawCenteringLine( anchoring, affectedBeans, g2 );
		// Only the anchored bean's arrow becomes the hit shape.
		anchoringShape = drawBeanArrow( anchoredBean, arrowPoint, g2 );
		drawPercentageLine(g2);
		g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.2f ));
		for( Component compBean : affectedBeans ) {
			if( compBean != anchoredBean ) {
				drawBeanArrow( compBean, arrowPoint, g2 );
			}
		}
		// No border is drawn when the group centers on the content pane itself.
		if( anchoring != panelEditor.getContentPane() ){
			// dashed border around the centering bean
			float fixedWidth = 1;
			float dashLength = 3;
			float spaceLength = 5;
			Stroke dashedStroke = new BasicStroke(	fixedWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
													10.0f, new float[] {dashLength, spaceLength}, 0.0f);
			g2.setStroke( dashedStroke );
			g2.setColor( edgeColor(anchoredEdge) );
			Rectangle borderBounds = anchoring.getBounds();
			borderBounds.translate( -1, -1 );
			borderBounds.setSize( borderBounds.width+1, borderBounds.height+1 );
			g2.draw( borderBounds );
		}
	}

	/**
	 * Draws a dashed line across the centering bean at the anchor's percentage, and nothing at 50.
	 * For WEST the line is vertical; otherwise it is horizontal. Example: a bean at x 10 with
	 * width 200 at 25 percent gives x = 200 * 25 / 100 + 10 = 60. The stroke is saved and restored
	 * so later drawing keeps its stroke.
	 */
	private void drawPercentageLine( Graphics2D g2 ) {
		int p = anchor.getPercentage();
		if( p != 50 ){
			Rectangle bounds = anchor.getCenteringBean().getBounds();
			Point p1;
			Point p2;
			if( anchoredEdge == AnchoringLayout.WEST ) {
				int x = bounds.width * p / 100 + bounds.x;
				p1 = new Point( x, bounds.y );
				p2 = new Point( x, bounds.y + bounds.height );
			} else {
				int y = bounds.height * p / 100 + bounds.y;
				p1 = new Point( bounds.x, y );
				p2 = new Point( bounds.x + bounds.width, y );
			}
			Stroke saveStroke = g2.getStroke();
			float dashLength = 3;
			float spaceLength = 5;
			Stroke dashedStroke = new BasicStroke(	1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
													10.0f, new float[] {dashLength, spaceLength}, 0.0f);
			g2.setStroke( dashedStroke );
			g2.draw( new Line2D.Float( p1, p2 ));
			g2.setStroke( saveStroke );
		}
		
	}

	/**
	 * For NORTH, draws a horizontal arrow from the bean's left edge at mid height to the line's x,
	 * or from its right edge when the line lies to the right. For any other edge, draws a vertical
	 * arrow from the middle of the top edge, or of the bottom edge when the line is below.
	 */
	private Shape drawBeanArrow( Component bean, Point lineP1, Graphics2D g ) {

		Point p1 = new Point();
		Point p2 = new Point();

		if( anchoredEdge == AnchoringLayout.NORTH ) {
			Rectangle contentBounds = bean.getBounds();

			if( lineP1.x > contentBounds.x + contentBounds.width ){
				p1.x = contentBounds.x + contentBounds.width;
				arrowOnAltSide = true;
			} else {
				p1.x = contentBounds.x;
				arrowOnAltSide = false;
			}
			p2.x = lineP1.x;
			p1.y = contentBounds.y + contentBounds.height/2;
			p2.y = p1.y;
		} else {
			Rectangle contentBounds = bean.getBounds();

			if( lineP1.y > contentBounds.y + contentBounds.height ){
				p1.y = contentBounds.y + contentBounds.height;
				arrowOnAltSide = true;
			} else {
				p1.y = contentBounds.y;
				arrowOnAltSide = false;
			}
			p2.y = lineP1.y;
			p1.x = contentBounds.x + contentBounds.width/2;
			p2.x = p1.x;

		}
		
		return ArrowHeads.drawArrowHead( g, p1, p2 );
	}

	private Point drawCenteringLine( Component anchoring, List<Component> anchoringComps, Graphics2D g ) {

		Rectangle anchoringGroup = getBoundingRect( anchoringComps );
		Rectangle anchoringBounds = anchoring.getBounds();
		int startX = -1, startY = -1;
		Point p1;
		Point p2;
		if( anchoredEdge == AnchoringLayout.NORTH ){
			int x = anchoringGroup.x - 40;
			if( x < 10 ){
				x = anchoringGroup.x + anchoringGroup.width + 40;
				if( x + 10 > anchoringBounds.x + anchoringBounds.width ){
					x = (anchoringBounds.x+anchoringBounds.width)/2;
				}
			}
			startX = x;

			p1 = new Point( x, anchoringBounds.y );
			p2 = new Point( x, anchoringBounds.y + anchoringBounds.height-1 );
		} else {
			int y = anchoringGroup.y - 40;
			if( y < 10 ){
				y = anchoringGroup.y + anchoringGroup.height + 40;
				if( y + 10 > anchoringBounds.y + anchoringBounds.height ){
					y = (anchoringBounds.y+anchoringBounds.height)/2;
				}
			}
			startY = y;

			p1 = new Point( anchoringBounds.x, y );
			p2 = new Point( anchoringBounds.x + anchoringBounds.width-1, y );
		}
		ArrowHeads.drawArrowHead2( g, p1, p2 );
		return new Point(startX, startY);
	}

	/**
	 * The list must be non-empty, and its first element must be a JComponent for the cast.
	 */
	private Rectangle getBoundingRect( List<Component> comps ) {
		Rectangle bounds = new Rectangle( ((JComponent)comps.get( 0 )).getBounds());
		Rectangle boundsComp = new Rectangle();
		for( Component comp : comps ) {
			comp.getBounds( boundsComp );
			bounds = bounds.union( boundsComp );
		}
		return bounds;
	}
}
