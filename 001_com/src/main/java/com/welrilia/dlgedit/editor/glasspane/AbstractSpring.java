/*
 * Draws and drives a draggable spring for one edge of a component whose layout constraint on that
 * edge is an OffsetAnchor, letting the user re-anchor that edge to another component's edge. The
 * constructor binds the component, and the mouse handlers then run in order: mousePressed collects
 * the candidate edges, mouseDragged tracks the pointer and the highlighted target, and
 * mouseReleased writes the new constraint, validates, and registers an undo edit. If validation
 * throws IllegalStateException, the old constraint is put back. Subclasses supply the axis that
 * limits which edges are offered as targets, and paintFeedback draws the arrow and the highlighted
 * target edge.
 */
package com.welrilia.dlgedit.editor.glasspane;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.menus.AnchorStates;
import com.welrilia.dlgedit.editor.menus.EditAnchorAction;
import com.welrilia.dlgedit.editor.snapping.EdgeBuilder;
import com.welrilia.dlgedit.editor.undo.LayoutSnapshotEdit;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.Edge;
import com.welrilia.dlgedit.layout.OffsetAnchor;
import com.welrilia.util.ArrowHeads;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

abstract class AbstractSpring
        extends GlassPainter {
    
    private static Logger logger = Logger.getLogger("com.welrilia.dlgedit.editor.glasspane." + "GraphicalSpring");
    
    protected PanelEditor editor;
    
    /** bean which the target edge refers to
     @see #anchorEdge */
    protected Component anchorBean;
    /** edge index refers to anchorBean. */
    protected int anchorEdge;
    
    /** Bean being dragged */
    protected Component bean;
    /** edge index of bean being dragged. */
    protected int edgeSide;
    
    /** Area in which mouse is active */
    protected Shape hitShape = null;
    
    /** TRUE if in middle of a drag. */
    private boolean dragging = false;
    
    /** start point of the drag arrow, beside the dragged edge */
    protected Point indicatorPoint = null;
    
    /** current mouse position during a drag */
    protected Point mousePoint = null;
    
    /** candidate target edges collected when a drag starts */
    Edge[] snapEdges;

    /** Prospect target edge. */
    protected Edge targetEdge = null;
    
    /**
     * Sets edgeSide before calling bindComponent, because bindComponent reads it to look up the
     * constraint on that edge.
     */
    public
    AbstractSpring(
            PanelEditor editor,
            Component bean,
            int edge) {
        
        this.editor = editor;
        edgeSide = edge;
        bindComponent(bean);
    } // ctor
    
    /**
     * Clears all binding state, then binds c only if its constraint on edgeSide is an
     * OffsetAnchor; for any other anchor type, or a null c, bean stays null. hitShape is left null
     * here, so isHit and mouseMoved respond only once hitShape has been assigned.
     */
    private void
    bindComponent(Component c) {
        bean = null;
        anchorBean = null;
        anchorEdge = 0;
        hitShape = null;
        if (c != null) {
            AnchoringLayout layout = editor.getAnchoringLayout();
            Anchor anc = layout.getConstraint(c, edgeSide);
            if (anc instanceof OffsetAnchor) {
                OffsetAnchor opAnchor = (OffsetAnchor) anc;
                bean = c;
                anchorBean = opAnchor.getAnchor();
                anchorEdge = opAnchor.getEdge();
                hitShape = null;
            }
        }
        repaint();
    } // bindComponent
    
    /**
     * Popup triggers are not counted as hits, so a context-menu click on the spring is not
     * consumed here.
     */
    private boolean
    isHit(MouseEvent e) {
        if (hitShape == null) {
            return false;
        }
        if (e.isPopupTrigger()) {
            return false;
        }
        return hitShape.contains(e.getPoint());
    } // isHit
    
    /**
     * Returns true, after switching destComponent to a crosshair cursor, only while the pointer is
     * inside hitShape; the caller uses the result to learn whether the move was handled.
     */
    public boolean
    mouseMoved(Component destComponent, MouseEvent e) {
        boolean result = false;
        if (hitShape != null && hitShape.contains(e.getPoint())) {
            destComponent.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            result = true;
        }
        return result;
    } // mouseMoved
    
    /**
     * A double click on the spring opens the anchor editor for this bean and edge; a single click
     * is still consumed when it is a hit, but does nothing else.
     */
    boolean
    mouseClicked(MouseEvent e) {
        boolean hit = isHit(e);
        if (hit) {
            if (e.getClickCount() == 2) {
                EditAnchorAction.editAnchor(editor, bean, edgeSide);
            }
        }
        return hit;
    } // mouseClicked
    
    /**
     * snapEdges is filled here and only here, and dragging becomes true at the same moment, so
     * findEdgeAt (reached only while dragging) always has a non-null array.
     */
    boolean
    mousePressed(MouseEvent e) {
        if (isHit(e)) {
            dragging = true;
            snapEdges = getSnapEdges();
            return true;
        }
        return false;
    } // mousePressed
    
    /**
     * Compares by reference and repaints only when the target actually changes, which avoids a
     * repaint for every drag event over the same edge.
     */
    private void
    setTargetEdge(Edge edge) {
        if (targetEdge != edge) {
            targetEdge = edge;
            repaint();
        }
    } // setTargetEdge
    
    boolean
    mouseDragged(MouseEvent e) {
        if (dragging) {
            int x;
            int y;
            
            // The arrow starts 1 px outside the dragged edge and 5 px off its midpoint. For bounds
            // (10,20,100,40), the midpoint is (60,40), so the start point is (55,19) for NORTH,
            // (65,61) for SOUTH, (111,45) for EAST and (9,35) for WEST.
            x = bean.getBounds().x + bean.getBounds().width / 2;
            y = bean.getBounds().y + bean.getBounds().height / 2;
            
            if (edgeSide == AnchoringLayout.NORTH) {
                indicatorPoint =
                        new Point(
                                x - 5,
                                bean.getBounds().y - 1);
            } else if (edgeSide == AnchoringLayout.SOUTH) {
                indicatorPoint =
                        new Point(
                                x + 5,
                                bean.getBounds().y + bean.getBounds().height + 1);
            } else if (edgeSide == AnchoringLayout.EAST) {
                indicatorPoint =
                        new Point(
                                bean.getBounds().x + bean.getBounds().width + 1,
                                y + 5);
            } else if (edgeSide == AnchoringLayout.WEST) {
                indicatorPoint =
                        new Point(
                                bean.getBounds().x - 1,
                                y - 5);
            }
            
            mousePoint = e.getPoint();
            
            setTargetEdge(findEdgeAt(e.getPoint()));
            
            repaint();
            return true;
        }
        return false;
    } // mouseDragged
    
    /**
     * Returns the first snap edge, in array order, whose hit box contains the mouse; edges
     * rejected by AnchorStates.isNotDependent are skipped.
     */
    private Edge
    findEdgeAt(Point mouse) {
        Edge result = null;
        Edge edge = null;
        boolean found = false;
        Rectangle abit = new Rectangle();
        int i, len = snapEdges.length;
        AnchoringLayout layout = editor.getAnchoringLayout();
        for (i = 0; i < len; ++i) {
            edge = snapEdges[i];
            if (AnchorStates.isNotDependent(layout, edge.bean, edge.edge, this.bean, this.edgeSide)) {
                // The box runs from p1 minus 2 to p2 plus 3, giving 2 px of tolerance on each
                // side. For p1=(50,10) and p2=(150,10), Rectangle.add gives (48,8,105,5), and
                // contains accepts x 48..152 and y 8..12.
                abit.setLocation(edge.p1);
                abit.setSize(1, 1);
                abit.add(edge.p1.x - 2, edge.p1.y - 2);
                abit.add(edge.p2.x + 3, edge.p2.y + 3);
                if (abit.contains(mouse)) {
                    found = true;
                    break;
                }
            }
        }
        if (found) {
            result = edge;
        }
        return result;
    } // findEdgeAt
    
    /**
     * Ends the drag even when no edge is hit. A constraint is rewritten only when the drop edge
     * differs from the current anchor edge.
     */
    boolean
    mouseReleased(MouseEvent e) {
        if (dragging) {
            dragging = false;
            mousePoint = null;
            indicatorPoint = null;
            repaint();
            setTargetEdge((Edge) null);
            Edge edge = findEdgeAt(e.getPoint());
            if (edge != null
                    && (anchorBean != edge.bean
                    || anchorEdge != edge.edge)) {
                // The snapshot edit is created before any change, so it holds the layout as it was
                // before the drop.
                LayoutSnapshotEdit undoEdit = new LayoutSnapshotEdit(editor);
                anchorBean = edge.bean;
                anchorEdge = edge.edge;
                AnchoringLayout layout = editor.getAnchoringLayout();
                // A copy of the old constraint is kept so that the failure path can restore it
                // exactly.
                OffsetAnchor undoAnchor = (OffsetAnchor) layout.getConstraint(bean, edgeSide).copy();
                // The new offset keeps the bean where it is: if the dragged edge sits at 120 and
                // the target edge at 80, the constraint is written with 40.
                int val = AnchoringLayout.getCoord(bean, edgeSide) - AnchoringLayout.getCoord(anchorBean, anchorEdge);
                layout.putConstraint(edgeSide, bean, val, anchorEdge, anchorBean);
                bean.invalidate();
                try {
                    editor.validate();
                    editor.markDirty();
                    // The undo edit is recorded only when validation succeeds; on the failure path
                    // the constraint is rolled back instead, and no edit is registered.
                    undoEdit.captureConstraints();
                    editor.getUndoManager().addEdit(undoEdit);
                } catch (IllegalStateException ex) {
                    // Not a valid drop target: restore the previous anchor.
                    anchorBean = undoAnchor.getAnchor();
                    anchorEdge = undoAnchor.getEdge();
                    layout.putConstraint(
                            edgeSide,
                            bean,
                            undoAnchor.getPreferredValue(),
                            undoAnchor.getEdge(),
                            undoAnchor.getAnchor());
                    bean.invalidate();
                    editor.validate();
                    
                    JOptionPane.showMessageDialog(
                            editor,
                            "Invalid drop target.");
                }
                
                repaint();
                // Notifies the layout options panel after both a successful drop and a rolled-back
                // one, since either path has rewritten the constraint.
                DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged(editor);
            }
            // Cleared after every drag, so that a new press must collect edges again.
            snapEdges = null;
            return true;
        }
        return false;
    } // mouseReleased

//------------------------------------------------------------------------------

    protected abstract int
    getAxis();
    
    /**
     * Collects snap edges from the editor's content pane, limited to the axis that the subclass
     * reports.
     */
    protected Edge[]
    getSnapEdges() {
        return EdgeBuilder.buildEdges(editor.getContentPane(), getAxis());
    } // getSnapEdges

//------------------------------------------------------------------------------
    
    public static void
    paintFeedback(Graphics2D g2d, Edge edge, Color anchorColor, Point mousePoint, Point indicatorPoint) {
        
        // The arrow is drawn at 30% opacity, and the composite is then set to fully opaque, not to
        // whatever composite was in place before.
        if (mousePoint != null) {
            if (indicatorPoint != null) {
                g2d.setComposite(
                        AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
                
                ArrowHeads.drawArrowHead(g2d, mousePoint, indicatorPoint);
                g2d.setComposite(
                        AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
            }
        }
        if (edge != null) {
            Stroke originalStroke = g2d.getStroke();
            Color originalColor = g2d.getColor();
            g2d.setColor(anchorColor);
            float[] dash = {3, 5};
            g2d.setStroke(
                    new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10, dash, 0));
            // The anchor bean's outline is drawn 1 px outside its bounds: (10,20,100,40) becomes
            // (9,19,101,41).
            Rectangle anc = edge.bean.getBounds();
            anc.translate(-1, -1);
            anc.setSize(anc.width + 1, anc.height + 1);
            g2d.draw(anc);
            
            g2d.setStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
            
            g2d.setColor(Color.green);
            g2d.draw(new Line2D.Float(edge.p1, edge.p2));

            // Restores the stroke and color captured above, so later painting with g2d is not left
            // dashed or green.
            g2d.setStroke(originalStroke);
            g2d.setColor(originalColor);
        }
    } // paintFeedback

//------------------------------------------------------------------------------

    protected final Color
    getEdgeColor() {
        // Throws IllegalArgumentException if edgeSide is not one of the values that edgeColor
        // accepts.
        return GlassPainter.edgeColor(edgeSide);
    } // getEdgeColor
    
} // class AbstractSpring
