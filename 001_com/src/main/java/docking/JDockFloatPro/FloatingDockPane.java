/*
 * Hosts dockable panels in a standalone floating window and lets other panels be dropped onto it.
 * attachPanel builds the window through initWindow when it is missing or hidden, puts the panel in
 * the centre, and shows it using either the remembered location and size or the panel's own drag
 * origin and minimum size. The static openWindows list records the windows: createFromBounds and
 * initWindow add to it, and removePanel takes a window out once it holds nothing. During a drag,
 * hitTestDrop chooses between an edge of the whole window and a target panel, and applyDrop and
 * startDrop then split the root region on that side. reshape lays out the single root node below a
 * top header strip, and computeSideSizes counts that strip's height.
 */
package docking.JDockFloatPro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * 独立的浮动窗口。继承自DockLayout
 */
class FloatingDockPane extends DockLayout {
    /**
     * Panel most recently attached by attachPanel; while its skipHits flag is set, hitTestDrop
     * refuses every drop.
     */
    protected DockablePanel currentPanel = null;
    /**
     * Container whose frame owns the floating window; if it is null on first attach, attachPanel
     * takes the panel's defaultContainer.
     */
    protected DockLayout parentComponent;
    protected boolean attached = false;
    /**
     * Remembered window size and location, written by createFromBounds, by attachPanel on first
     * show and by onChange just before disposal, and read by fillBounds and attachPanel.
     */
    protected Dimension preferredSize;
    protected Point preferredLocation;
    /**
     * Shared by every instance; initWindow and removePanel compare by identity, so a window
     * already added by createFromBounds is not added again.
     */
    protected static Vector openWindows = new Vector();

    public FloatingDockPane(boolean ast) {
        super(ast);
        // Stays false until attachPanel runs; until then hitTestDrop returns -1 and onChange
        // disposes the window at once.
        this.ready = false;
    }

    /**
     * Fills the given rectangle in place and ignores null; with nothing remembered it yields
     * x=100, y=100, 200x300.
     */
    protected void fillBounds(Rectangle rectangle) {
        if (rectangle != null) {
            if (this.preferredLocation != null) {
                rectangle.x = this.preferredLocation.x;
                rectangle.y = this.preferredLocation.y;
            } else {
                rectangle.x = 100;
                rectangle.y = 100;
            }

            if (this.preferredSize != null) {
                rectangle.width = this.preferredSize.width;
                rectangle.height = this.preferredSize.height;
            } else {
                rectangle.width = 200;
                rectangle.height = 300;
            }
        }
    }

    /**
     * Searches the four side slots for this exact component; on the first match it detaches the
     * component, removes that side panel from the content pane and relays out. A null or unknown
     * component changes nothing.
     */
    protected void removeComponent(Component component) {
        if (component != null) {
            for (int i = 0; i < 4; ++i) {
                if (this.sideComponents[i] == component) {
                    this.sidePanels[i].remove(component);
                    this.sideComponents[i] = null;
                    ((JPanel) this.contentPane).remove(this.sidePanels[i]);
                    this.relayout();
                    break;
                }
            }

        }
    }

    /**
     * Slot 1 is the top strip and any existing occupant is replaced. The new component is inset 3
     * pixels on each side, so a 300-wide content pane gives a 294-wide strip at (3,3).
     */
    protected void addToTop(Component component) {
        Dimension dimension = component.getPreferredSize();
        this.removeComponent(this.sideComponents[1]);
        this.setSidePanel(1, component, 3, 3, this.contentPane.getSize().width - 6, dimension.height);
    }

    /**
     * These helpers cast the frame to JWindow, so they depend on the window that initWindow
     * creates.
     */
    protected void addToContent(Component component) {
        ((JWindow) this.getFrame()).getContentPane().add(component);
    }

    protected void addToWest(Component component) {
        ((JWindow) this.getFrame()).getContentPane().add(component, "West");
    }

    protected void removeFromContent(Component component) {
        ((JWindow) this.getFrame()).getContentPane().remove(component);
    }

    protected Graphics getContentGraphics() {
        return ((JWindow) this.getFrame()).getContentPane().getGraphics();
    }

    /**
     * Checking the top slot first means repeated calls still leave only one header.
     */
    protected void addHeaderPanel() {
        if (this.sideComponents[1] == null) {
            HeaderPanel headerPanel = new HeaderPanel();
            headerPanel.setSource(this);
            headerPanel.setVisible(true);
            headerPanel.setSize(headerPanel.getPreferredSize());
            this.addToTop(headerPanel);
        }
    }

    /**
     * Assumes whatever sits in the top slot is a HeaderBar; with no header this does nothing.
     */
    protected void setHeaderActive(boolean active) {
        if (this.sideComponents[1] != null) {
            ((HeaderBar) this.sideComponents[1]).setActive(active);
        }
    }

    /**
     * Copies the rectangle into the remembered geometry so the first attachPanel places the window
     * there, not at the panel's drag origin, and registers the window straight away.
     */
    protected static FloatingDockPane createFromBounds(Rectangle rectangle) {
        FloatingDockPane floatingDockPane = new FloatingDockPane(false);
        floatingDockPane.preferredLocation = new Point();
        floatingDockPane.preferredLocation.x = rectangle.x;
        floatingDockPane.preferredLocation.y = rectangle.y;
        floatingDockPane.preferredSize = new Dimension();
        floatingDockPane.preferredSize.width = rectangle.width;
        floatingDockPane.preferredSize.height = rectangle.height;
        openWindows.add(floatingDockPane);
        return floatingDockPane;
    }

    /**
     * Always returns true; it creates a new window even when an old hidden one exists.
     */
    protected boolean initWindow(Frame frame) {
        this.frame = new DockWindowBase(frame);
        ((DockWindowBase) this.frame).setContent(this);
        this.frame.setSize(300, 300);
        this.contentPane = ((JWindow) this.frame).getContentPane();
        // Identity scan: the window is appended only if it is not already listed.
        int i = openWindows.size();

        int j;
        for (j = 0; j < i; ++j) {
            if (openWindows.get(j) == this) {
                break;
            }
        }

        if (j == i) {
            openWindows.add(this);
        }

        // resizable is one of the two flags hitTestDrop requires; the top and bottom margins are
        // fixed at 3 pixels.
        this.resizable = true;
        this.margins[1] = 3;
        this.margins[3] = 3;
        // A new window's free area is not measured yet; placeElement measures it on first use.
        this.bounds.left = this.bounds.right = -4000;
        return true;
    }

    protected void attachPanel(DockablePanel dockablePanel) {
        this.ready = true;
        boolean noVisible = false;
        // noVisible records that the window had to be created here, which later blocks the header
        // from being added.
        if (this.frame == null || this.frame != null && !this.frame.isVisible()) {
            noVisible = true;
            if (this.parentComponent == null) {
                this.parentComponent = dockablePanel.defaultContainer;
            }
            this.initWindow((Frame) this.parentComponent.getFrame());
            ((DockWindowBase) this.frame).onActivate();
        }
        ((Container) this.getContentPane2()).add("Center", dockablePanel);
        this.currentPanel = dockablePanel;
        dockablePanel.container = this;
        this.attachPanel(dockablePanel, (DockNode2[]) null);
        // On first show the geometry flows one way or the other: if nothing is remembered, the
        // panel's origin and minimum size are stored; otherwise the remembered values overwrite
        // the panel's. For example, a remembered (50,60) and 400x300 moves the panel's dragOrigin
        // and minSize to those values before the frame is placed.
        if (!this.getFrame().isVisible()) {
            if (this.preferredSize == null) {
                this.preferredSize = new Dimension();
                this.preferredSize.width = dockablePanel.minSize.width;
                this.preferredSize.height = dockablePanel.minSize.height;
                this.preferredLocation = new Point();
                this.preferredLocation.x = dockablePanel.dragOrigin.x;
                this.preferredLocation.y = dockablePanel.dragOrigin.y;
            } else {
                dockablePanel.dragOrigin.x = this.preferredLocation.x;
                dockablePanel.dragOrigin.y = this.preferredLocation.y;
                dockablePanel.minSize.width = this.preferredSize.width;
                dockablePanel.minSize.height = this.preferredSize.height;
            }

            DockLayout.setComponentBounds(this.getFrame(), null, dockablePanel.dragOrigin.x, dockablePanel.dragOrigin.y, dockablePanel.minSize.width, dockablePanel.minSize.height, 0);
            this.getFrame().setVisible(true);
        }

        this.getContentPane2().validate();
        // A panel inside a tab group needs its tabs laid out again after the validate.
        if (dockablePanel.group != null && dockablePanel.group.tabGroup != null) {
            dockablePanel.group.tabGroup.layoutTabs();
        }

        // A header appears only when the window was already showing and canDock finds at least two
        // components.
        if (!noVisible && this.canDock(null, true)) {
            this.addHeaderPanel();
        }

    }

    protected void disposeWindow() {
        ((JWindow) this.getFrame()).dispose();
        this.frame = null;
    }

    /**
     * When ready and the root node is inactive, the geometry is saved before disposal so the next
     * attachPanel reopens the window in the same place; this assumes stack 0 holds an item.
     */
    protected void onChange() {
        if (this.ready) {
            DockNode2 dockContext = (DockNode2) this.stacks[0].items.data[0];
            if (!dockContext.active) {
                this.preferredLocation = this.frame.getLocation();
                this.preferredSize = this.frame.getSize();
                this.disposeWindow();
            }
        } else {
            this.disposeWindow();
        }

    }

    /**
     * Returns the chosen side or -1. Drops are allowed only when the window is resizable and
     * ready, the drag state is valid and the current panel does not skip hits; if tryDockDrag
     * declines, the previous side is returned unchanged.
     */
    protected byte hitTestDrop(LayoutState dragState, DockListener2 dockListener2, Point point, Extent extent) {
        if (this.resizable && this.ready) {
            if (!dragState.valid) {
                return -1;
            }

            if (this.currentPanel != null) {
                if (this.currentPanel.skipHits) {
                    dragState.side = -1;
                    return -1;
                }
            }

            EdgeBounds boundsRect = new EdgeBounds();
            EdgeBounds spareRect = new EdgeBounds();
            EdgeBounds dragBounds = dragState.bounds;
            int dragHeight = this.height(dragBounds);
            int dragWidth = this.width(dragBounds);
            // minSide is the smaller of the drag width and height, for example 120 for a 120x300
            // drag.
            int minSide = dragWidth < dragHeight ? dragWidth : dragHeight;
            dragState.changed = false;
            extent.width = dragWidth;
            extent.height = dragHeight;
            if (this.tryDockDrag(dragState, extent, dragWidth, dragHeight, dragBounds, point)) {
                // The frame bounds are shrunk by the margins as in reshape and converted to screen
                // coordinates so they can be compared with the pointer.
                this.computeBounds(boundsRect);
                // Shrinks the bounds by the margins, as in reshape.
                boundsRect.left += this.margins[0];
                boundsRect.right -= this.margins[2];
                boundsRect.top += this.margins[1];
                boundsRect.bottom -= this.margins[3];
                this.toScreenBounds(this.contentPane, boundsRect);
                byte edge = this.hitSide(boundsRect, point);
                dragState.mode = 0;
                dragState.node = null;
                dragState.side = -1;
                DockablePanel targetPanel;
                // An even edge code means a whole-window edge, with side = edge/2; for example,
                // edge 4 gives side 2.
                if (edge != -1 && edge % 2 == 0) {
                    dragState.side = (byte) (edge / 2);
                    dockListener2.onDock(extent, minSide, boundsRect, false);
                    dragState.changed = true;
                    this.setDragPosition(dragState, boundsRect, extent);
                    return dragState.side;
                } else {
                    int slotCount = 1;
                    targetPanel = null;
                    DockablePanel[] dockablePanel = new DockablePanel[slotCount];
                    // findTarget fills a one-slot array. An odd dropSide names a target panel and
                    // an even one does not; for example, 3 gives that panel on side 1, and 2 gives
                    // side 1 with no panel.
                    byte dropSide = this.findTarget(dragState, (byte) 0, point, extent, minSide, dockablePanel, new int[slotCount]);
                    if (dropSide != -1) {
                        if ((dropSide + 1) % 2 == 0) {
                            targetPanel = dockablePanel[0];
                        }

                        // Refuses a drop onto the dragged panel itself, and also any drop where
                        // both the dragged panel and the target are null.
                        if (dragState.panel == targetPanel) {
                            dragState.side = -1;
                            return -1;
                        } else {
                            dragState.side = (byte) (dropSide / 2);
                            if (targetPanel != null) {
                                dockListener2.onDock(extent, minSide, boundsRect, true);
                            } else {
                                // With no target panel, onDock receives a rectangle at the origin
                                // sized to the extent.
                                boundsRect.top = 0;
                                boundsRect.left = 0;
                                boundsRect.right = extent.width;
                                boundsRect.bottom = extent.height;
                                dockListener2.onDock(extent, minSide, boundsRect, false);
                            }

                            dockListener2.onMove((byte) 0, targetPanel, (byte) (dropSide / 2));
                            // A side-0 result with no node and no change counts as no drop.
                            if (dragState.node == null && dragState.side == 0 && !dragState.changed) {
                                dragState.side = -1;
                            }

                            return dragState.side;
                        }
                    } else {
                        return -1;
                    }
                }
            } else {
                return dragState.side;
            }
        } else {
            return -1;
        }
    }

    /**
     * The top size is 3 plus the header's preferred height; for example, a 20-pixel header gives
     * 23. The w flag is not read.
     */
    protected void computeSideSizes(int[] sides, boolean w) {
        sides[0] = this.margins[0];
        sides[2] = this.margins[2];
        sides[3] = this.margins[3];
        sides[1] = 3;
        if (this.sideComponents[1] != null) {
            Dimension dimension = this.sideComponents[1].getPreferredSize();
            sides[1] += dimension.height;
        }

    }

    /**
     * Always returns 0. The header is placed at (3,3) with height margins[1]-3, and the root node
     * is laid out only when stack 0 holds exactly one item.
     */
    protected synchronized int reshape(int x, int y, int width, int height) {
        if (this.contentPane == null) {
            return 0;
        }
        int h = height;
        int w = width;
        if (this.sideComponents[1] != null) {
            this.sidePanels[1].setBounds(3, 3, width, this.margins[1] - 3);
            this.sidePanels[1].validate();
        }
        int used = 0;
        if (this.stacks[0].items.size() == 1) {
            DockNode2 dockContext = (DockNode2) this.stacks[0].items.data[0];
            if (dockContext.tracker != null) {
                dockContext.tracker.setSize(0, 0);
            }

            EdgeBounds boundsRect = new EdgeBounds();
            boundsRect.left = x;
            boundsRect.top = y;
            boundsRect.right = x + width;
            boundsRect.bottom = y + height;
            dockContext.bounds.copyFrom(boundsRect);
            this.layoutNode(dockContext.region, boundsRect, (byte) 2);
            this.layoutGroup((byte) 0, -32767, 32767);
        }
        return 0;
    }

    /**
     * Removes the header once canDock no longer counts at least two components.
     */
    protected void onPanelClosed(DockablePanel dockablePanel) {
        if (!this.canDock(dockablePanel, true)) {
            this.removeComponent(this.sideComponents[1]);
        }
    }

    /**
     * Returns false when stack 0 is empty or the root region counts fewer than two components.
     */
    protected boolean canDock(DockablePanel dockablePanel, boolean inclusive) {
        int i = 0;
        Object o = null;
        if (this.stacks[0].items.size() < 1) {
            return false;
        }
        DockNode2 dockContext = (DockNode2) this.stacks[0].items.data[0];
        int componentCount = dockContext.region.countComponents(dockablePanel, inclusive);
        if (componentCount < 2) {
            return false;
        }
        return true;
    }

    /**
     * Sides 0 and 1 split vertically. After the split, side is reset to 0 and the node's slot 0
     * points back to this window.
     */
    protected void applyDrop(DockNode dockNode, LayoutState dragState, Extent extent) {
        DockNode2 dockContext = (DockNode2) this.stacks[0].items.data[0];
        DockNode dockNode2 = dockContext.region;
        boolean vertical = false;
        if (dragState.side == 1 || dragState.side == 0) {
            vertical = true;
        }

        dragState.mode = 0;
        dockNode2.split(dockNode, dragState.side, vertical, extent);
        dragState.side = 0;
        dockNode.setSlot(0, this);
    }

    /**
     * Wraps the dragged panel in a new node, links the panel's group to that node, and splits the
     * root region on the drag side; sides 0 and 1 are vertical.
     */
    protected void startDrop(LayoutState dragState, Extent extent) {
        DockNode2 dockContext = (DockNode2) this.stacks[0].items.data[0];
        DockNode dockNode = dockContext.region;
        dragState.panel.index = 0;
        boolean vertical = false;
        if (dragState.side == 1 || dragState.side == 0) {
            vertical = true;
        }

        DockNode newNode = new DockNode();
        newNode.component = dragState.panel;
        dragState.panel.group = newNode;
        dockNode.split(newNode, dragState.side, vertical, extent);
        dragState.panel.side = 0;
    }

    /**
     * After the superclass removal, the window is unregistered if stack 0 is empty or if the root
     * region has no children, no component and no items. Only the first matching entry is removed.
     */
    protected void removePanel(DockablePanel dockablePanel) {
        super.removePanel(dockablePanel);
        if (this.stacks[0].items.size() <= 0) {
            int i = openWindows.size();

            for (int j = 0; j < i; ++j) {
                if (openWindows.get(j) == this) {
                    openWindows.removeElementAt(j);
                    return;
                }
            }
        } else {
            DockNode2 dockContext = (DockNode2) this.stacks[0].items.data[0];
            if (dockContext.region.firstChild == null && dockContext.region.secondChild == null && dockContext.region.component == null && (dockContext.region.items == null || dockContext.region.items != null && dockContext.region.items.size() < 1)) {
                int i = openWindows.size();

                for (int j = 0; j < i; ++j) {
                    if (openWindows.get(j) == this) {
                        openWindows.removeElementAt(j);
                        return;
                    }
                }
            }
        }

    }
}
