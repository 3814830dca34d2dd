/*
 * Paints a vertical spring on the editor's glass pane, linking the selected component's top or
 * bottom edge to its anchor, which is either the anchor component's top or bottom edge or a
 * percentage line across it. It first draws the shared feedback, then a semi-transparent arrow
 * along the spring, then a dashed reference: an outline of the anchor plus an optional connector,
 * or a horizontal line at the percentage height. The arrow's hit shape is kept in hitShape.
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
import java.awt.geom.Line2D;

public class VerticalSpring extends AbstractSpring {

  public VerticalSpring(PanelEditor ed, Component anchor, int nAnchorID) {
    super(ed, anchor, nAnchorID);
  }

  public void paint(Graphics g) {

    // Nothing is drawn until both the component and its anchor are set.
    if (bean == null || anchorBean == null) return;
    Graphics2D g2d = (Graphics2D) g;
    paintFeedback(g2d, targetEdge, getEdgeColor(), indicatorPoint, mousePoint);

    // draw springs
    g2d.setColor(getEdgeColor());
    g2d.setStroke(new BasicStroke(1));

    Rectangle bound = bean.getBounds();
    Rectangle owner_bound = anchorBean.getBounds();
    Point start, end;
    int owner_y, owner_anchor = -1;
    // owner side: 1 = top edge, 2 = bottom edge, otherwise a percentage offset
    if (anchorEdge == AnchoringLayout.NORTH)
      owner_y = owner_bound.y;
    else if (anchorEdge == AnchoringLayout.SOUTH)
      owner_y = owner_bound.y + owner_bound.height;
    else {
      // This branch requires the constraint for edgeSide to be a PercentageOffsetAnchor; any other
      // constraint makes the cast throw.
      owner_anchor = ((PercentageOffsetAnchor) editor.getAnchoringLayout().getConstraint(bean, edgeSide)).getPercentage();
      // Multiplying before dividing keeps integer precision, e.g. height 200 at 25 percent gives
      // 50.
      owner_y = owner_bound.height * owner_anchor / 100;
    }

    int anchor_y;
    if (edgeSide == AnchoringLayout.NORTH)
      anchor_y = bound.y - 1;
    else
      anchor_y = bound.y + bound.height;
    // Top springs shift 5 pixels left of centre and bottom springs 5 right, so both can show on
    // one component: x 100, width 40 gives 115 for the top edge and 125 for the bottom.
    int anchor_x = bound.x + bound.width / 2 + (edgeSide == AnchoringLayout.NORTH ? -5 : 5);
    int arrow_h = anchor_x;

    // Ordering the points so start has the larger y makes start.y - end.y the non-negative spring
    // length tested below.
    if (anchor_y < owner_y) {
      start = new Point(anchor_x, owner_y);
      end = new Point(anchor_x, anchor_y);
    }
    else {
      end = new Point(anchor_x, owner_y);
      start = new Point(anchor_x, anchor_y);
    }

    // draw arrow
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
    // Under 15 pixels a normal arrow would not fit, so a lifted arrow is built instead.
    if (start.y - end.y < 15) {
      // spring too short: draw the arrow lifted aside
      getBounds();
      int lift_dir;
      if (owner_y > 15)
        lift_dir = 1;
      else
        lift_dir = -1;
      ArrowHeads.ArrowHeadInfo arrowHeadInfo;
      // Arguments are swapped so the component's edge is always passed first.
      if (anchor_y == end.y)
        arrowHeadInfo = ArrowHeads.buildArrowHead(g2d, end, start, lift_dir, 1);
      else
        arrowHeadInfo = ArrowHeads.buildArrowHead(g2d, start, end, lift_dir, 1);
      hitShape = arrowHeadInfo.getShape();
      // Records the lifted arrow's x so the out-of-bounds test below measures from where the arrow
      // really is.
      arrow_h = arrowHeadInfo.getPoint().x;
    }
    else if (anchor_y == end.y)
      hitShape = ArrowHeads.drawArrowHead(g2d, end, start);
    else
      hitShape = ArrowHeads.drawArrowHead(g2d, start, end);
    // Restores full opacity so the dashed reference lines are not faded.
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

    // draw ref dash
    if (owner_anchor == -1) {
      // owner_anchor stays -1 only for top or bottom edge anchors.
      float dash[] = {3.0f, 5.0f};
      //Create a new BasicStroke that we will use for the dash line.
      g2d.setStroke(new BasicStroke(1.0f,
              BasicStroke.CAP_BUTT,
              BasicStroke.JOIN_BEVEL,
              10.0f, dash, 3.0f));

      Rectangle owner_bound_ext = owner_bound.getBounds();
      // grow owner bounds by one pixel up and to the left
      owner_bound_ext.translate(-1, -1);
      owner_bound_ext.setSize(owner_bound_ext.width + 1, owner_bound_ext.height + 1);

      g2d.draw(owner_bound_ext);

      // When the arrow lies left or right of the anchor, a dashed connector joins it to the nearer
      // corner on the anchored edge.
      boolean  arrow_out_west = (arrow_h < owner_bound.getMinX()),
               arrow_out_east = (arrow_h > owner_bound.getMaxX()) ;
      if (arrow_out_west || arrow_out_east ) {
        // draw a line to arrow head
        Point arrow_center = new Point(arrow_h, (owner_y == start.y) ? start.y : end.y);
        Point owner_point = owner_bound.getLocation();
        if (anchorEdge == AnchoringLayout.SOUTH)
          owner_point.translate(0, owner_bound.height);
        owner_point.setLocation(arrow_out_west ? owner_bound.getMinX() : owner_bound.getMaxX(), owner_point.getY());
        g2d.draw(new Line2D.Float(arrow_center, owner_point));
      }
    }
    else {
      // draw the line
      Point owner_point_w = new Point(0, owner_y),
              owner_point_e = new Point(owner_bound.width, owner_y);

      // Dash phase 0 here, unlike 3 in the outline above; the line spans the anchor's width from x
      // 0.
      float dash[] = {3.0f, 5.0f};
      //Create a new BasicStroke that we will use for the dash line.
      g2d.setStroke(new BasicStroke(1.0f,
              BasicStroke.CAP_BUTT,
              BasicStroke.JOIN_BEVEL,
              10.0f, dash, 0.0f));
      g2d.draw(new Line2D.Float(owner_point_w, owner_point_e));

    }
  }

  protected int getAxis() {
    return 11;
  }
}
