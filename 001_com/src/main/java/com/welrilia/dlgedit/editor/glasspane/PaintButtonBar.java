/*
 * Shows a button bar anchor on the glass pane. It draws a line across the content pane 20 pixels
 * above all the bar's buttons, a solid arrow from the anchored button to that line, and faded
 * arrows for every other button. paint reads the constraint again on each call and keeps only the
 * anchored arrow's shape for hit testing. Mouse handling reacts only to that shape: hovering shows
 * a crosshair, a press is consumed, and a double click opens the anchor editor. Drags and releases
 * are never consumed.
 */
package com.welrilia.dlgedit.editor.glasspane;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.menus.EditAnchorAction;
import com.welrilia.dlgedit.layout.ButtonBarMasterAnchor;
import com.welrilia.dlgedit.layout.ButtonsAnchor;
import com.welrilia.util.ArrowHeads;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Paints the editing indicators for a button bar: the arrow of the anchored bean and, faded,
 * the arrows of the other buttons.
 */
public final class PaintButtonBar extends GlassPainter {

	private PanelEditor panelEditor;
	private Component anchoredBean;
	private int anchoredEdge;
	private ButtonsAnchor anchor;
	protected Shape anchoringShape = null; // hit area of the anchored bean's arrow

	public PaintButtonBar( PanelEditor panelEditor, Component anchoredBean, int anchoredEdge ) {
		this.panelEditor = panelEditor;
		this.anchoredBean = anchoredBean;
		this.anchoredEdge = anchoredEdge;
	}

	/**
	 * Nothing can be hit before the first paint has set the shape, and a popup trigger never
	 * counts as a hit.
	 */
	private boolean isInterestingClick( MouseEvent e ) {
		if( anchoringShape == null ) return false;
		if( e.isPopupTrigger() ) return false;
		return anchoringShape.contains( e.getPoint());
	}

	/**
	 * Returns true after switching the parent's cursor to a crosshair. It does not reset the
	 * cursor when the pointer leaves the arrow.
	 */
	public boolean mouseMoved( Component parent, MouseEvent e ) {
		if( anchoringShape != null && anchoringShape.contains( e.getPoint() )) {
			parent.setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR ));
			return true;
		}
		return false;
	}

	/**
	 * Every click on the arrow is reported as handled, but only a double click opens the anchor
	 * editor.
	 */
	boolean mouseClicked( MouseEvent e ) {
		boolean interesting = isInterestingClick( e );
		if( interesting && e.getClickCount() == 2 ) {
			EditAnchorAction.editAnchor( panelEditor, anchoredBean, anchoredEdge );
		}
		return interesting;
	}

	boolean mouseDragged( MouseEvent e ) {
		return false;
	}

	boolean mousePressed( MouseEvent e ) {
		if( isInterestingClick( e )) return true;
		return false;
	}

	boolean mouseReleased( MouseEvent e ) {
		return false;
	}

	public void paint( Graphics g ) {
		Graphics2D g2 = (Graphics2D) g;

		anchor = (ButtonsAnchor)panelEditor.getAnchoringLayout().getConstraint( anchoredBean, anchoredEdge );
		ButtonBarMasterAnchor master = anchor.getMaster();
		// The buttons are gathered in a new list in this order: primary, then secondary, then the
		// help button if there is one. getBoundingRect needs this list to be non-empty.
		List<Component> buttons = new ArrayList<Component>(master.getPrimaryBeans());
		buttons.addAll( master.getSecondaryBeans());
		if( master.getHelpButton() != null ) buttons.add( master.getHelpButton());

		g2.setColor( edgeColor(anchoredEdge) );
		// drawBeanArrow uses only the y of this point; its x is always -1.
		Point arrowPoint = drawDemarcationLine( panelEditor.getContentPane(), buttons, g2 );
		anchoringShape = drawBeanArrow( anchoredBean, arrowPoint, g2 );
		// The composite is set only after the anchored arrow is drawn, so only the other buttons'
		// arrows are faded to 20 percent.
		g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.2f ));
		for( Component button : buttons ) {
			if( button != anchoredBean ) {
				drawBeanArrow( button, arrowPoint, g2 );
			}
		}

	}

	/**
	 * Draws a vertical arrow from the middle of the bean's top edge to the line's y, or from its
	 * bottom edge when the line lies below the bean. Example: a bean at y 100 with height 30 and a
	 * line at y 80 gives p1 y 100 and p2 y 80.
	 */
	private Shape drawBeanArrow( Component bean, Point lineP1, Graphics2D g ) {

		Point p1 = new Point();
		Point p2 = new Point();
		Rectangle contentBounds = bean.getBounds();

		if( lineP1.y > contentBounds.y + contentBounds.height ){
			p1.y = contentBounds.y + contentBounds.height;
		} else {
			p1.y = contentBounds.y;
		}
		p2.y = lineP1.y;
		p1.x = contentBounds.x + contentBounds.width/2;
		p2.x = p1.x;


		return ArrowHeads.drawArrowHead( g, p1, p2 );
	}

	/**
	 * Draws the line across the full content pane width, 20 pixels above the top of the buttons'
	 * combined bounds. Example: buttons whose top is at y 300 put the line at y 280.
	 */
	private Point drawDemarcationLine( Component contentPane, List<Component> anchoringComps, Graphics2D g ) {
		Rectangle anchoringGroup = getBoundingRect( anchoringComps );
		Rectangle contentBounds = contentPane.getBounds();
		int startX = -1;
		int y =  anchoringGroup.y - 20;
		Point p1 = new Point( contentBounds.x, y );
		Point p2 = new Point( contentBounds.x + contentBounds.width - 1, y );

		g.drawLine( p1.x, p1.y, p2.x, p2.y );
		return new Point( startX, y );
	}

	/**
	 * Starts from the first component's bounds and unions in each component's bounds. The list
	 * must be non-empty, and its first element must be a JComponent for the cast.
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
