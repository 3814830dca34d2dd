/*
 * A bordered panel that resizes its host window when its edges or corners are dragged. Mouse moves
 * classify the pointer into 7-pixel border zones and set a matching resize cursor. A press records
 * the panel's screen rectangle and the press point, and each drag step recomputes a rectangle from
 * the pointer's offset from that point. The rectangle is clamped by content's clampSize or a
 * 100-pixel floor, re-anchored so the opposite side stays fixed, and applied to frame or, when
 * frame is null, to dockHost's frame. Resize events then lay the content out 3 pixels inside the
 * border.
 */
package docking.JDockFloatPro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

class ResizablePanel extends JPanel{
    // Edge under the mouse: -1 none, 0 west, 1 north, 2 east, 3 south,
    // 4 north-west, 5 south-west, 6 north-east, 7 south-east
    protected int edge;
    /**
     * True from press to release; while set, updateCursor keeps the edge chosen at press time and
     * mouseExited leaves the cursor alone.
     */
    protected boolean dragging;
    /**
     * The press point in screen coordinates, refreshed in beginDrag only when the press lands in a
     * border zone.
     */
    protected Point dragOrigin;
    /**
     * The panel's screen rectangle at press time; every drag step starts from it, so each step
     * measures total movement since the press.
     */
    protected Rectangle startBounds;
    /**
     * Always this panel itself; the listeners and geometry all go through it.
     */
    protected JPanel panel;
    /**
     * The DockablePanel whose clampSize limits the new size; while frame's content is not ready,
     * it is taken from the first child.
     */
    protected DockablePanel content;
    /**
     * Fallback target used when frame is null: its frame receives the new bounds, and the host
     * itself is reshaped on resize.
     */
    protected FloatWindow2 dockHost;
    private Cursor defaultCursor;
    private static int instances = 0;
    /**
     * Shared by all instances; it receives the size that clampSize produces.
     */
    private static Extent tempSize = new Extent();
    /**
     * Primary target window; when set, it takes precedence over dockHost everywhere.
     */
    protected DockWindowBase frame = null;

    ResizablePanel() {
        super();
        startBounds = new Rectangle();
        // Null layout: the child is positioned by hand in onResized.
        setLayout(null);
        panel = this;
        defaultCursor = Cursor.getDefaultCursor();

        Border empty = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        Border bevel = BorderFactory.createBevelBorder(BevelBorder.RAISED, SystemColor.controlShadow, SystemColor.controlLtHighlight, SystemColor.controlText, SystemColor.controlShadow);
        CompoundBorder border = new CompoundBorder(bevel, empty);
        panel.setBorder(border);

        panel.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent evt) {
                updateCursor(evt.getPoint());
            }

            public void mouseDragged(MouseEvent evt) {
                drag(evt.getPoint());
            }
        });

        panel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
            }

            public void mousePressed(MouseEvent evt) {
                // While frame's content is not ready, the first child is re-read on each press,
                // and content becomes null when there are no children. That child must be a
                // DockablePanel or the cast throws.
                if (frame != null && frame.content != null && !frame.content.ready) {
                    Component[] clist = getComponents();
                    if (clist.length >= 1) {

                        content = (DockablePanel) clist[0];
                    } else
                        content = null;
                }
                beginDrag(evt.getPoint());
            }

            // Release ends the drag and resets the cursor even over an edge; the next mouse move
            // restores the resize cursor.
            public void mouseReleased(MouseEvent evt) {
                dragging = false;
                panel.setCursor(defaultCursor);
            }

            public void mouseExited(MouseEvent evt) {
                if (!dragging)
                    panel.setCursor(defaultCursor);
            }
        });

        // Since panel is this, both resize listeners fire for the same event: one lays out the
        // child, the other pins the panel at its parent's origin.
        panel.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                onResized(evt);
            }
        });

        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                onParentResized(e);
            }
        });
    }

    protected void onParentResized(ComponentEvent evt) {
        // evt's component is this panel, so this moves it to 0,0 in its parent and keeps its
        // current size.
        Dimension parentSize = evt.getComponent().getSize();
        panel.setBounds(0, 0, parentSize.width, parentSize.height);
    }

    /**
     * The child is inset 3 pixels on each side: a 200x150 panel gives a 194x144 child at (3,3).
     * With frame set, only ready frame content is reshaped and dockHost is ignored.
     */
    protected void onResized(ComponentEvent evt) {
        Dimension size = evt.getComponent().getSize();
        if (frame != null) {
            if (frame.content != null && frame.content.ready)
                frame.content.reshape(3, 3, size.width - 6, size.height - 6);
        } else if (dockHost != null)
            dockHost.reshape(3, 3, size.width - 6, size.height - 6);
    }

    /**
     * Edges 0 and 2 share the west cursor, 1 and 3 the south cursor, and each corner gets its own;
     * outside every zone the default cursor returns.
     */
    protected void updateCursor(Point point) {
        if (!dragging)
            computeEdge(point);
        if (edge >= 0)
        {
            if (edge == 0 || edge == 2) {
                panel.setCursor(DockLayout.westCursor);
            }
            else if (edge == 3 || edge == 1) {
                panel.setCursor(DockLayout.southCursor);
            }
            else if (edge == 4) {
                panel.setCursor(DockLayout.nwCursor);
            }
            else if (edge == 5) {
                panel.setCursor(DockLayout.swCursor);
            }
            else if (edge == 6) {
                panel.setCursor(DockLayout.neCursor);
            }
            else {
                panel.setCursor(DockLayout.seCursor);
            }
        }
        else
            panel.setCursor(defaultCursor);
    }

    protected void beginDrag(Point point)
    {
        // dragging is set and computeScreenBounds runs on every press, even off the border; drag
        // then does nothing while edge is negative.
        dragging = true;
        DockFloatFrame.computeScreenBounds();
        if (edge >= 0) {
            dragOrigin = panel.getLocationOnScreen();
            Dimension size = panel.getSize();
            startBounds.x = dragOrigin.x;
            startBounds.y = dragOrigin.y;
            startBounds.width = size.width;
            startBounds.height = size.height;
            // This turns the panel's screen corner into the press point on screen: a panel at
            // (100,200) pressed at (3,50) gives (103,250).
            dragOrigin.x += point.x;
            dragOrigin.y += point.y;
        }
    }

    protected void drag(Point point) {
        if (edge < 0)
            return;
        // The current pointer is converted to screen coordinates. Size changes by its offset from
        // dragOrigin and grows when moving away from the panel. For a west drag with start width
        // 300, origin x 103 and pointer x 83, the width is 300 + 103 - 83 = 320.
        Point p = panel.getLocationOnScreen();
        p.x += point.x;
        p.y += point.y;
        Rectangle r = new Rectangle();
        r.x = startBounds.x;
        r.y = startBounds.y;
        r.width = startBounds.width;
        r.height = startBounds.height;

        if (edge == 2) r.width = startBounds.width + p.x - dragOrigin.x;
        else if (edge == 0) r.width = startBounds.width + dragOrigin.x - p.x;
        else if (edge == 3) r.height = startBounds.height + p.y - dragOrigin.y;
        else if (edge == 1) r.height = startBounds.height + dragOrigin.y - p.y;
        else if (edge == 5) {
            r.width = startBounds.width + dragOrigin.x - p.x;
            r.height = startBounds.height + p.y - dragOrigin.y;
        }
        else if (edge == 4) {
            r.width = startBounds.width + dragOrigin.x - p.x;
            r.height = startBounds.height + dragOrigin.y - p.y;
        }
        else if (edge == 7) {
            r.width = startBounds.width + p.x - dragOrigin.x;
            r.height = startBounds.height + p.y - dragOrigin.y;
        }
        else {
            r.width = startBounds.width + p.x - dragOrigin.x;
            r.height = startBounds.height + dragOrigin.y - p.y;
        }
        applyBounds(p, r);
        // A non-dockable FloatingToolBarPane re-lays out its toolBar after each step.
        if (content != null && !content.isDockable() && content instanceof FloatingToolBarPane)
            ((FloatingToolBarPane) content).toolBar.doLayout();
        // Same edge-to-cursor mapping as updateCursor, reapplied after the bounds change.
        if (edge >= 0) {
            if (edge == 0 || edge == 2)
                panel.setCursor(DockLayout.westCursor);
            else if (edge == 3 || edge == 1)
                panel.setCursor(DockLayout.southCursor);
            else if (edge == 4)
                panel.setCursor(DockLayout.nwCursor);
            else if (edge == 5)
                panel.setCursor(DockLayout.swCursor);
            else if (edge == 6)
                panel.setCursor(DockLayout.neCursor);
            else
                panel.setCursor(DockLayout.seCursor);
        } else
            panel.setCursor(defaultCursor);
    }

    protected void applyBounds(Point p, Rectangle r) {
        // horz is false only for pure north or south drags and is passed to clampSize.
        boolean horz = (edge != 1 && edge != 3);
        if (content != null)
            content.clampSize(r.width, r.height, tempSize, horz);
        // A frame whose content is not ready takes the size straight from tempSize; every other
        // target only gets a 100x100 floor.
        if (frame != null && frame.content != null && !frame.content.ready) {
            r.width = tempSize.width;
            r.height = tempSize.height;
        } else {
            if (r.width < 100) r.width = 100;
            if (r.height < 100) r.height = 100;
        }
        // After clamping, the west, north and their corners shift the origin so the opposite side
        // stays put. For edge 0, r.x becomes startBounds.x + startBounds.width - r.width: start x
        // 100, width 300 and width 320 give x 80. East, south and south-east keep the start
        // origin.
        if (edge == 0) {
            p.x = dragOrigin.x + startBounds.width - r.width;
            r.x = startBounds.x + p.x - dragOrigin.x;
        } else if (edge == 1) {
            p.y = startBounds.height + dragOrigin.y - r.height;
            r.y = startBounds.y + p.y - dragOrigin.y;
        } else if (edge == 5) {
            p.x = startBounds.width + dragOrigin.x - r.width;
            r.x = startBounds.x + p.x - dragOrigin.x;
        } else if (edge == 4) {
            p.x = startBounds.width + dragOrigin.x - r.width;
            r.x = startBounds.x + p.x - dragOrigin.x;
            p.y = startBounds.height + dragOrigin.y - r.height;
            r.y = startBounds.y + p.y - dragOrigin.y;
        } else if (edge == 6) {
            p.y = startBounds.height + dragOrigin.y - r.height;
            r.y = startBounds.y + p.y - dragOrigin.y;
        }
        // frame takes screen coordinates directly, while dockHost's frame sits inside a parent, so
        // its origin is first converted into that parent's coordinates.
        if (frame != null)
            frame.setBounds(r);
        else if (dockHost != null) {
            Container parent = dockHost.frame.getParent();
            Point t = new Point();
            t.x = r.x;
            t.y = r.y;
            DockLayout.fromScreen(parent, t);
            r.x = t.x;
            r.y = t.y;
            dockHost.frame.setBounds(r);
        }
        // For not-ready frame content, the applied size also becomes content.minSize; if content
        // is still null, it is picked up from the first child.
        if (frame != null && frame.content != null && !frame.content.ready) {
            if (content == null) {
                Component[] clist = getComponents();
                if (clist.length >= 1)
                    content = (DockablePanel) clist[0];
            }
            if (content != null) {
                content.minSize.width = r.width;
                content.minSize.height = r.height;
            }
        }
        // Validating and repainting the target makes it lay out and draw at its new bounds.
        if (frame != null) {
            frame.validate();
            frame.repaint();
        } else if (dockHost != null) {
            dockHost.frame.validate();
            dockHost.frame.repaint();
        }
    }

    /**
     * point is in the panel's own coordinates, while getBounds is in its parent's. They match
     * because onParentResized keeps the panel at 0,0.
     */
    private void computeEdge(Point point) {
        edge = -1;
        Rectangle rbounds = panel.getBounds();

        if (point.x >= rbounds.x && point.x < rbounds.x + 7) {
            if (point.y <= rbounds.y + rbounds.height && point.y > rbounds.y + rbounds.height - 7) {
                edge = 5;
            }else if (point.y >= rbounds.y && point.y < rbounds.y + 7) {
                edge = 4;
            }
            else {
                edge = 0;
            }
        }else if (point.x <= rbounds.x + rbounds.width && point.x > rbounds.x + rbounds.width - 7) {
            if (point.y <= rbounds.y + rbounds.height && point.y > rbounds.y + rbounds.height - 7) {
                edge = 7;
            }
            else if (point.y >= rbounds.y && point.y < rbounds.y + 7) {
                edge = 6;
            }
            else
                edge = 2;
        }

        // This second pass on y overrides the first, so points in the top or bottom strip end as
        // 1, 3 or a corner. On a 200x100 panel, (100,2) gives 1 and (198,50) keeps 2 from the
        // first pass.
        if(point.y >= rbounds.y && point.y < rbounds.y + 7) {
            if (point.x >= rbounds.x && point.x < rbounds.x + 7) {
                edge = 4;
            }else if (point.x <= rbounds.x + rbounds.width && point.x > rbounds.x + rbounds.width - 7) {
                edge = 6;
            }else
                edge = 1;
        }else if (point.y <= rbounds.y + rbounds.height && point.y > rbounds.y + rbounds.height - 7) {
            if (point.x >= rbounds.x && point.x < rbounds.x + 7) {
                edge = 5;
            }else if (point.x <= rbounds.x + rbounds.width && point.x > rbounds.x + rbounds.width - 7) {
                edge = 7;
            }else
                edge=3;
        }
    }
}
