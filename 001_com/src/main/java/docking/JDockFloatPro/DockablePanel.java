/*
 * A Swing panel that the surrounding docking code can dock into a DockLayout, float in a host
 * window, or hand to the default layout's panel-state group. A drag runs beginDrag, then dragTo on
 * every move, which hit-tests floating panes and the default layout through findDropTarget and
 * draws an outline, then endDrag, which docks or floats the panel. Depending on dockPolicy,
 * endDrag moves the panel alone, with its tab group, or with its whole window. Each panel keeps a
 * current placement (container, group, side, index) and a saved one, and several methods exchange
 * the two to switch between docked and floating. Static fields hold the single drag outline, the
 * drop flags, the drag policy and the registry that restoreLayout and applyLayout use to rebuild
 * placements from stored entries.
 */
package docking.JDockFloatPro;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class DockablePanel extends JPanel
{

    /**
     * Empty hook that redock calls before it changes any placement field, so a subclass can act
     * while the old placement is still in place.
     */
    protected void beforeUpdate()
    {
    }

    /**
     * Empty hook; endDrag calls it first, before the outline is hidden and before it checks
     * whether the pointer moved.
     */
    protected void onDrag()
    {
    }

    /**
     * Returning false keeps the panel itself from taking keyboard focus; setFocusState tracks the
     * focused child in lastFocus instead.
     */
    public boolean isFocusable()
    {
        return false;
    }

    /**
     * Returns every placement, size and drag field to its start value; initDock calls it only when
     * dockMode is not 0. An existing children vector is kept, so entries added before survive a
     * reset. Afterwards the panel has no container, group or saved placement, index is -1 and side
     * is 0, so the first setDockVisible or restoreLayout has to place it.
     */
    protected void resetState()
    {
        if (children == null)
            children = new Vector();
        sideMask = 0xffff;
        state = 1;
        preferredSide = 7;
        allowFloat = true;
        edgeFlags = 0;
        sizeLocked = false;
        initialized = false;
        dragOrigin = new Point();
        minSize = new Extent();
        restoreSize = new Extent();
        offset = new Extent();
        targetBounds = new EdgeBounds();
        sharedSize = new Extent();
        startBounds = new EdgeBounds();
        pointBuffer = new Point();
        lastBounds = new EdgeBounds();
        // A one-element array lets findDropTarget and the hit test write the hit side back; dragTo
        // reads hitResult[0] right after the call.
        hitResult = new byte[1];
        reposition = true;
        suppressEvents = true;
        notifyEnabled = true;
        dragOrigin.x = 0;
        dragOrigin.y = 0;
        // Negative sizes mark the floating size as unset: captureSize replaces a negative width or
        // height with 350 by 250, and applyLayout sets both from a stored entry.
        minSize.width = -140;
        minSize.height = -200;
        dockIndex = 0;
        parentPanel = null;
        group = null;
        savedGroup = null;
        floatingHost = null;
        savedContainer = null;
        container = null;
        savedContainer = null;
        DockLayout.clearBounds(targetBounds);
        DockLayout.clearBounds(startBounds);
        offset.height = offset.width = 0;
        side = savedSide = 0;
        group = null;
        index = -1;
    }

    /**
     * Stores the title and installs the shared AWT listener for every panel, dockMode 0 ones
     * included. For dockMode 0 it stops there, so such a panel gets no title bar and no click
     * handling, and its setVisible goes straight to Swing.
     */
    protected void initDock(DockLayout dockLayout, String text)
    {
        title = text;
        installListener();
        if (dockMode == 0)
            return;
        defaultContainer = dockLayout;
        resetState();
        setVisibleRaw(true);
        // super.setLayout is needed because the override of setLayout ignores its argument; the
        // BorderLayout lets the title bar sit on one edge while content fills Center.
        super.setLayout(new BorderLayout());
        createTitleBar();
        titleBar.setTitle(text);
        setBackground(defaultContainer.getFrame().getBackground());
        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent mouseEvent)
            {
                // 0x10 is InputEvent.BUTTON1_MASK, so only a click that includes the first mouse
                // button makes this panel the active one through toggleDock.
                if ((mouseEvent.getModifiers() & 0x10) == 16)
                    toggleDock();
            }

        });
    }

    public boolean isOpaque()
    {
        return true;
    }

    /**
     * Sets state and moves the panel to match. With no container, or with a container whose
     * floatable flag is false, only the number is stored. A request for 1 or 2 from a visible
     * state-1 panel, or from state 2, runs toggleState. Going from 0 to 2 passes through a
     * temporary state 1 when the panel is visible, and otherwise registers the hidden panel with
     * setPanelState directly. Any other value first takes a state-2 panel out of the group and
     * shows it as state 1, then stores the new state.
     */
    public void setState(int newState)
    {
        if (!isDockable() || state == newState)
            return;
        DockablePanel self = this;
        if (container != null && !container.floatable || container == null)
        {
            state = newState;
            return;
        }
        boolean visible = isVisible();
        if (newState == 1 || newState == 2)
        {
            if (state == 1 && visible || state == 2)
            {
                toggleState();
            } else
            if (state == 0 && newState == 2)
            {
                // A visible panel is set to 1 first so that toggleState takes its grouping branch,
                // which detaches it and stores 2.
                if (visible)
                {
                    state = 1;
                    toggleState();
                } else
                {
                    // A hidden panel is only added to the group on its current side; it is not
                    // detached here.
                    suppressEvents = true;
                    defaultContainer.setPanelState(side, this, true);
                }
            }
            state = newState;
            repaint();
        } else
        {
            // Leaving state 2 repeats toggleState's ungrouping steps: the panel leaves the group
            // on its side, tool bars are flushed, the floating view is disposed, and
            // setVisible(true) runs while suppressEvents is cleared, then suppressEvents is set
            // again.
            if (state == 2)
            {
                setVisibleRaw(false);
                defaultContainer.removePanelFromGroup(side, this);
                defaultContainer.flushToolBars((byte)0);
                DockFloatFrame.dockManager.disposeFloat();
                suppressEvents = false;
                state = 1;
                setVisible(true);
                suppressEvents = true;
            }
            state = 0;
            repaint();
        }
    }

    /**
     * Returns the constructor title when it is non-empty, else the title bar's text. restoreLayout
     * uses the result as the lookup key for stored entries, so panels with equal titles share one
     * key.
     */
    protected String getTitle()
    {
        if (title != null && title.length() > 0)
            return title;
        else
            return titleBar.getTitle();
    }

    /**
     * The check keeps a panel from being its own parent; applyLayout places a panel that has no
     * stored layout beside parentPanel.
     */
    public void setParentPanel(DockablePanel panel)
    {
        if (panel != this)
            parentPanel = panel;
    }

    /**
     * Every layout request is replaced by a BorderLayout, because the title bar and tool bars sit
     * at border positions and content always goes to Center. This also runs while the JPanel
     * constructor is still executing, before this class's fields are initialized.
     */
    public void setLayout(LayoutManager layoutManager)
    {
        super.setLayout(new BorderLayout());
    }

    /**
     * A null frame selects dockMode 0, which sends initDock, setVisible, setFocusState and
     * restoreLayout down their plain paths; any other frame gives dockMode 1. The layout used is
     * always DockFloatFrame.dockManager, whatever frame is passed. The panel then joins the static
     * registry, created on first use, which restoreLayout searches by title.
     */
    public DockablePanel(DockFloatFrame frame, String text)
    {
        if (frame == null)
            dockMode = 0;
        else
            dockMode = 1;
        initDock(DockFloatFrame.dockManager, text);
        dockIndex = 0;
        if (registry == null)
            registry = new GrowArray();
        registry.add(this);
    }

    /**
     * Makes this the default layout's active panel; the first-button click handler installed by
     * initDock calls it.
     */
    protected void toggleDock()
    {
        defaultContainer.setActivePanel(this);
    }

    /**
     * The bar goes through addRaw because the public add methods force Center. It starts at North,
     * and updateTitleBar moves it later according to titlePosition.
     */
    protected void createTitleBar()
    {
        titleBar = new HeaderBar();
        titleBar.setDock(this);
        addRaw(titleBar, "North");
        titleBar.setToolTipText(titleBar.getTitle());
    }

    /**
     * True only for sides 1 and 3; fixupBounds compares the panel's side with the group side
     * through it to decide whether the width or the height falls back to 200.
     */
    protected boolean isDockSide(byte dockSide)
    {
        if (dockSide != 1 && dockSide != 3)
            return false;
        else
            return true;
    }

    /**
     * Does nothing for state 2 or dockMode 0. Losing activity saves the focused descendant in
     * lastFocus. Gaining it with no focused descendant hands focus back to lastFocus, while a
     * focused descendant replaces lastFocus. The title bar always shows the new activity, and with
     * notify set a floating pane's header shows it too.
     */
    protected void setFocusState(boolean active, boolean notify)
    {
        if (state == 2)
            return;
        if (dockMode == 0)
            return;
        if (!active)
        {
            lastFocus = findFocusedComponent(this);
        } else
        {
            Component component = findFocusedComponent(this);
            if (component == null && lastFocus != null)
                lastFocus.requestFocus();
            if (component != null)
                lastFocus = component;
        }
        // A container whose floatable flag is false is cast to FloatingDockPane and its frame to
        // DockWindowBase. dockMode 2 skips onActivate and instead moves the frame to the front of
        // frameHost's layered pane just below.
        if (active && container != null && !container.floatable && dockMode != 2)
        {
            ((DockWindowBase)container.frame).onActivate();
        }
        titleBar.setActive(active);
        if (active && dockMode == 2 && !container.floatable && !container.floatable)
            frameHost.layeredPane.moveToFront(container.frame);
        if (notify && container != null && !container.floatable)
            ((FloatingDockPane)container).setHeaderActive(active);
    }

    /**
     * Searches depth-first in component order: a focused component is returned before its own
     * children are searched, and null means nothing inside parent has focus.
     */
    protected Component findFocusedComponent(Container parent)
    {
        Component components[] = parent.getComponents();
        int length = components.length;
        for (int i = 0; i < length; i++)
        {
            if (components[i].hasFocus())
                return components[i];
            if (components[i] instanceof Container)
            {
                Component component = findFocusedComponent((Container)components[i]);
                if (component != null)
                    return component;
            }
        }
        return null;
    }

    protected DockNode2 createSlot(DockLayout dockLayout)
    {
        return new DockNode2();
    }

    /**
     * Reached through CMyDockCheck.onMove during a hit test. It records the side and, for a
     * non-null panel, that panel's group node and the split flag; endDrag hands these to
     * linkAndDivide to place the dragged panel beside that node. A null panel clears the node, so
     * endDrag attaches the panel as a slot of its own.
     */
    public void setDockTarget(byte targetSide, DockablePanel panel, byte targetFlag)
    {
        dockState.side = targetSide;
        if (panel != null)
        {
            dockState.node = panel.group;
            dockState.targetFlag = targetFlag;
        } else
        {
            dockState.node = null;
        }
    }

    /**
     * Reached through CMyDockCheck.onDock while a hit test sizes the outline. For sides 1 and 3
     * the width comes from bounds and the height from size; other sides swap the roles. With keep
     * set, the bounds dimension is left as it is, and size is applied only when reposition is
     * true. A cancelled state returns before the offset step below, so dockState.x and y stay
     * unchanged.
     */
    public void adjustSize(Extent extent, int size, EdgeBounds bounds, boolean keep)
    {
        int oldWidth = extent.width;
        int oldHeight = extent.height;
        if (dockState.side == 1 || dockState.side == 3)
        {
            if (!keep)
                extent.width = bounds.right - bounds.left;
            if (dockState.cancelled)
                return;
            if (reposition || !keep)
                extent.height = size;
        } else
        {
            if (!keep)
                extent.height = bounds.bottom - bounds.top;
            if (dockState.cancelled)
                return;
            if (reposition || !keep)
                extent.width = size;
        }
        // A drop on side 3 keeps its bottom edge fixed, so a change in height moves dockState.y by the
        // difference. For example, old height 300 and new height 200 give dockState.y += 100. Side 2
        // does the same with dockState.x and the width.
        if (dockState.side == 3)
            dockState.y += oldHeight - extent.height;
        else
        if (dockState.side == 2)
            dockState.x += oldWidth - extent.width;
    }

    /**
     * notifyListeners is cleared by callers such as endDrag and rearrangeGroup around
     * hide-and-show pairs, so listeners see no onHide or onShow for those steps.
     */
    protected void fireVisibilityChanged(boolean visible)
    {
        if (!notifyListeners)
            return;
        int size = children.size();
        for (int i = 0; i < size; i++)
        {
            DockListener listener = (DockListener)children.elementAt(i);
            if (visible)
                listener.onShow();
            else
                listener.onHide();
        }
    }

    /**
     * Every listener receives the new side. Callers pass 4 when the container's floatable flag is
     * false, the same value getDockSide reports there. Unlike fireVisibilityChanged, this ignores
     * notifyListeners.
     */
    protected void fireSideChanged(int dockSide)
    {
        int size = children.size();
        for (int i = 0; i < size; i++)
            ((DockListener)children.elementAt(i)).onSelect(dockSide);
    }

    /**
     * Fills dockState with this panel's placement and screen bounds, then hit-tests the candidate
     * panes before the default layout. A pane whose widened area holds the point and which reports
     * a side from 0 to 7 wins at once. A point inside another pane's real bounds also stops the
     * search with that pane's result, even when no side was found. Otherwise the default layout's
     * result is returned, and hit[0] receives the side.
     */
    DockLayout findDropTarget(Point point, byte hit[], Extent extent)
    {
        dockState.sourceSide = side;
        dockState.sourceIndex = index;
        dockState.parentNode = group;
        dockState.dock = container;
        dockState.panel = this;
        dockState.sourceReposition = reposition;
        if (!isFloatingOnly())
            dockState.valid = true;
        else
            dockState.valid = false;
        // Under policy 2 the window holding the panel supplies the bounds, as beginDrag does for
        // the outline; otherwise the panel's own bounds are used.
        if (isDockable() && dockPolicy == 2)
            DockLayout.readScreenBounds(container.getFrame(), dockState.bounds);
        else
            DockLayout.readScreenBounds(this, dockState.bounds);
        Object ignored = null;
        Vector panes;
        // dockMode 2 takes its panes from frameHost; other modes walk every open DockWindowBase
        // and test its content pane.
        if (dockMode == 2)
            panes = frameHost.getItems();
        else
            panes = DockWindowBase.openWindows;
        int size = panes.size();
        EdgeBounds paneBounds = new EdgeBounds();
        // With skipHits set no pane is tested, so only the default layout can take the drop.
        if (skipHits)
            size = 0;
        for (int i = 0; i < size; i++)
        {
            FloatingDockPane pane;
            if (dockMode == 2)
                pane = (FloatingDockPane)panes.get(i);
            else
                pane = ((DockWindowBase)DockWindowBase.openWindows.get(i)).content;
            // A pane without a frame ends the whole search with null, so the default layout is not
            // tested on that move.
            if (pane.getFrame() == null)
                return null;
            DockLayout.readScreenBounds(pane.getFrame(), paneBounds);
            int ignoredHit = 0;
            // A pane that is not ready is never a target; its branch does nothing and the search
            // moves on.
            if (!pane.ready)
            {
                if (DockLayout.contains(paneBounds, point))
                {
                }
            } else
            {
                // widen the hit area by 12 pixels on each side
                hitArea.copyFrom(paneBounds);
                hitArea.left -= 12;
                hitArea.right += 12;
                hitArea.top -= 12;
                hitArea.bottom += 12;
                if (DockLayout.contains(hitArea, point))
                {
                    DockLayout target;
                    // When beginDrag found that the source pane cannot take the panel back, its
                    // own window refuses the drop, and both hit and side become -1.
                    if (pane == container && dropCancelled)
                    {
                        target = null;
                        hit[0] = -1;
                        dockState.side = -1;
                    } else
                    {
                        target = pane.hitTestPanel(dockState, dockCheck, point, hit, extent);
                        if (dockState.side >= 0 && dockState.side <= 7)
                            return target;
                    }
                    // Inside a pane's true bounds the search ends even without a valid side and
                    // returns that result. The source pane is exempt, so the default layout can
                    // still be reached from over it.
                    if (DockLayout.contains(paneBounds, point) && pane != container)
                        return target;
                }
            }
        }
        Object ignoredTarget = null;
        // The default layout is tested last, as the fallback for points outside every floating
        // pane.
        DockLayout target = defaultContainer.hitTestPanel(dockState, dockCheck, point, hit, extent);
        if (hit[0] >= 0 && hit[0] <= 7)
        {
            // For a hit with dockState.changed set, adjustDragBounds may reshape the outline
            // before the target is returned; any other result is returned unchanged.
            if (dockState.changed)
                defaultContainer.adjustDragBounds(dockState, hit, extent);
            return target;
        }
        return target;
    }

    /**
     * Sets plain Swing visibility and bypasses the override that sends the request to the default
     * layout; it is used wherever this class is itself moving the panel between containers.
     */
    protected void setVisibleRaw(boolean visible)
    {
        super.setVisible(visible);
    }

    /**
     * Adds at a real BorderLayout position. The public add methods always use Center, so the title
     * bar and tool bars must come in through here.
     */
    protected void addRaw(Component component, Object constraints)
    {
        super.add(component, constraints);
    }

    /**
     * The name is ignored and the component goes to Center; in a BorderLayout the latest Center
     * component is the one laid out.
     */
    public Component add(String name, Component component)
    {
        super.add(component, "Center");
        return component;
    }

    public void add(Component component, Object constraints)
    {
        super.add(component, "Center");
    }

    /**
     * Only the first call takes effect, because sizeLocked stays set until resetState clears it.
     * Placement code uses setBoundsRaw instead, which calls super.setSize and is not limited.
     */
    public void setSize(int width, int height)
    {
        if (!sizeLocked)
        {
            sizeLocked = true;
            super.setSize(width, height);
        }
    }

    /**
     * Follows the same first-call-only rule as setSize(int, int) and shares the sizeLocked flag.
     */
    public void setSize(Dimension dimension)
    {
        if (!sizeLocked)
        {
            sizeLocked = true;
            super.setSize(dimension);
        }
    }

    /**
     * Moves and sizes the panel through the superclass, then validates so the title bar and
     * content are laid out at once. restoreSize follows the new size only while reposition is
     * false, so sizing done while it is true leaves the remembered size alone.
     */
    protected void setBoundsRaw(int x, int y, int width, int height)
    {
        super.setLocation(x, y);
        super.setSize(width, height);
        validate();
        if (!reposition)
        {
            restoreSize.width = width;
            restoreSize.height = height;
        }
    }

    /**
     * EdgeBounds stores edges, so the width and height are derived from them before the call.
     */
    protected void setBoundsFrom(EdgeBounds bounds)
    {
        setBoundsRaw(bounds.left, bounds.top, DockLayout.width(bounds), DockLayout.height(bounds));
    }

    /**
     * dockMode 0 panels use plain Swing visibility. Every other panel sends the request to the
     * default layout's updatePanel instead of to Swing.
     */
    public void setVisible(boolean visible)
    {
        if (dockMode == 0)
        {
            setVisibleRaw(visible);
            return;
        } else
        {
            defaultContainer.updatePanel(this, visible);
            return;
        }
    }

    /**
     * Shows or hides the panel inside the docking structure; before restoreLayout has run, only
     * Swing visibility changes. Showing a hidden panel depends on its placement: a state-2 panel
     * joins the dock manager's content, a grouped panel in a floating pane returns to its host,
     * another grouped panel is re-inserted at its side, and one without a group is synced by the
     * default layout. Hiding detaches the panel from its container.
     */
    public void setDockVisible(boolean visible)
    {
        String label = "Demo";
        if (!initialized)
        {
            setVisibleRaw(visible);
            return;
        }
        if (visible)
        {
            if (!isVisible())
            {
                setVisibleRaw(true);
                if (state == 2)
                {
                    if (defaultContainer != null)
                    {
                        // inDrag is set on the dock manager before the panel joins its content.
                        // This path returns early, so listeners are not told of this show.
                        DockFloatFrame.dockManager.inDrag = true;
                        DockFloatFrame.dockManager.addToContent(this);
                    }
                    return;
                }
                if (container == null)
                {
                    // isDockable is true in this class, so this branch runs only for subclasses
                    // that override it; reposition is cleared before removeFromContainer.
                    if (!isDockable())
                    {
                        reposition = false;
                        removeFromContainer();
                    }
                } else
                if (group != null)
                {
                    // A floating pane (floatable flag false) becomes floatingHost again, and
                    // ensureFloatHost reattaches the panel to that window.
                    if (!container.floatable && isDockable())
                    {
                        floatingHost = (FloatingDockPane)container;
                        ensureFloatHost();
                    } else
                    {
                        int ignoredIndex = 0;
                        insertInto(container);
                        dockState.side = side;
                        refresh();
                        fireSideChanged(side);
                        container.attachPanel(this, (DockNode2[])null);
                        setVisibleRaw(true);
                        updateTitleBar((byte)-1);
                        repaint();
                    }
                } else
                {
                    attachToContainer();
                }
                suppressEvents = true;
            }
        } else
        {
            if (!isVisible())
            {
                // Hiding a panel that is already hidden returns, unless the panel belongs to a tab
                // group of more than one. In that case it is selected first and is still detached
                // below.
                if (group == null || group.tabGroup == null || group.tabGroup.tabs.size() <= 1)
                    return;
                group.tabGroup.selectPane(this);
            } else
            if (state == 2)
            {
                // A state-2 panel only has its floating view removed by disposeFloat; it is not
                // detached and listeners are not told.
                defaultContainer.disposeFloat();
                return;
            }
            // reposition ends up true only when the panel left a container other than the default
            // layout.
            boolean outsideDefault = false;
            if (container != defaultContainer)
                outsideDefault = true;
            container.detachPanel(this, (DockLayout)null);
            reposition = outsideDefault;
            setVisibleRaw(false);
            suppressEvents = false;
        }
        // Listeners hear onShow or onHide, subject to notifyListeners, even when the panel was
        // already visible; the paths that returned above skip this.
        fireVisibilityChanged(visible);
    }

    /**
     * Always true here; every !isDockable() branch in this class runs only in a subclass that
     * overrides this method.
     */
    protected boolean isDockable()
    {
        return true;
    }

    /**
     * Hands placement to the default layout's syncPanel; callers set container, group and side
     * before calling it.
     */
    protected void attachToContainer()
    {
        defaultContainer.syncPanel(this);
    }

    protected void toggleFloating()
    {
        // Puts the panel into its container (attachToContainer comes here): a floating host shows
        // it in its window, a docking layout docks it. With no container the first call takes the
        // default container.
        if (!isDockable() && !reposition)
            return;
        int hosted = 0;
        // With no container, the first call (dockIndex 0) docks into the default layout and sets
        // dockIndex to 1. A later call with dockIndex 1 builds or reuses the floating host
        // instead, and sets dockIndex back to 0 when no saved container exists.
        if (container == null)
        {
            if (dockIndex == 0)
            {
                container = defaultContainer;
                dockIndex = 1;
            } else
            {
                ensureFloatHost();
                hosted = 1;
                if (savedContainer == null)
                    dockIndex = 0;
            }
        } else
        if (!container.floatable)
        {
            floatingHost = (FloatingDockPane)container;
            ensureFloatHost();
            hosted = 1;
        }
        // reposition follows the container kind: false when the container's floatable flag is set,
        // true otherwise.
        if (container.floatable)
            reposition = false;
        else
            reposition = true;
        new EdgeBounds();
        // The panel is hidden while it is re-inserted and while listeners are told its side, then
        // it is shown again.
        setVisibleRaw(false);
        insertInto(container);
        // Listeners get the real side only in a container whose floatable flag is set; elsewhere
        // they get 4, as getDockSide reports.
        if (container != null && container.floatable)
            fireSideChanged(side);
        else
            fireSideChanged(4);
        setVisibleRaw(true);
        // hosted is 1 when ensureFloatHost ran, and that method already attaches the panel to the
        // host, so attachPanel runs only on the other path.
        if (hosted == 0)
            container.attachPanel(this, (DockNode2[])null);
        defaultContainer.setActivePanel(this);
        container.getContentPane2().repaint();
    }

    protected void insertInto(DockLayout dockLayout)
    {
        dockLayout.addToContent((Component)this);
    }

    /**
     * Creates a host only when none is kept: FloatWindow2 in dockMode 2, FloatingDockPane
     * otherwise. A new host also resets side, index and group, since the panel then has no docked
     * slot. The panel is attached to the host in both cases, new or existing.
     */
    protected void ensureFloatHost()
    {
        if (floatingHost == null)
        {
            if (dockMode == 2)
                floatingHost = new FloatWindow2(false);
            else
                floatingHost = new FloatingDockPane(false);
            floatingHost.parentComponent = defaultContainer;
            side = 0;
            index = -1;
            group = null;
        }
        floatingHost.attachPanel(this);
    }

    /**
     * The default layout's releasePanel takes the panel out of its current placement; syncSize,
     * redock and endDrag's floating branch call this.
     */
    protected void removeFromContainer()
    {
        defaultContainer.releasePanel(this);
    }

    /**
     * Empty hook; showAt and rearrangeGroup call it before floating the panel.
     */
    protected void beforeFloat()
    {
    }

    /**
     * Undocks the panel, or its whole tab group under policy 0, toward a floating window at
     * dragOrigin with size minSize. In a floating pane the panes are hidden and removed when
     * canDock(null, false) returns true. In a docking layout each visible pane is detached. An
     * existing floating host with suppressEvents set is then only moved to targetBounds. Otherwise
     * listeners get side 4 and the panel gets a new host, through ensureFloatHost when it is
     * dockable or through a FloatingDockPane built here when it is not.
     */
    protected void rearrangeGroup()
    {
        getSize();
        EdgeBounds floatBounds = new EdgeBounds();
        floatBounds.left = dragOrigin.x;
        floatBounds.top = dragOrigin.y;
        // floatBounds spans minSize from dragOrigin; only the non-dockable branch below uses it.
        floatBounds.right = floatBounds.left + minSize.width;
        floatBounds.bottom = floatBounds.top + minSize.height;
        if (container != null && isDockable())
        {
            Object ignored = null;
            DockablePanel panes[];
            // Under policy 0 a tab group with more than one tab moves as a whole; otherwise only
            // this panel moves.
            if (dockPolicy == 0 && group.tabGroup != null && group.tabGroup.tabs.size() > 1)
                panes = group.tabGroup.getPanes();
            else
                panes = new DockablePanel[] {
                    this
                };
            if (!container.floatable)
            {
                if (((FloatingDockPane)container).canDock(null, false))
                {
                    DockLayout previous = container;
                    hideGroup(panes);
                    for (int i = 0; i < panes.length; i++)
                    {
                        panes[i].container.removePanel(panes[i]);
                        panes[i].container.onPanelClosed(panes[i]);
                    }

                    // reposition is false when the panes were taken out of the floating pane, and
                    // true when they stayed in it.
                    reposition = false;
                } else
                {
                    reposition = true;
                }
            } else
            {
                int handled = 0;
                boolean done[] = new boolean[panes.length];
                // The outer loop repeats the inner pass until handled reaches the pane count, and
                // done keeps each visible pane from being processed twice.
                while (handled < panes.length) 
                    for (int k = 0; k < panes.length; k++)
                    {
                        if (!panes[k].isVisible() || done[k])
                            continue;
                        int oldIndex = panes[k].index;
                        DockNode oldGroup = panes[k].group;
                        byte oldSide = panes[k].side;
                        DockLayout oldContainer = panes[k].container;
                        // The saved placement is loaded only so that a saved floating pane can
                        // drop its record of the pane. The fields are then rewritten so that both
                        // the current and the saved placement hold the old current values.
                        panes[k].index = panes[k].savedIndex;
                        panes[k].group = panes[k].savedGroup;
                        panes[k].side = panes[k].savedSide;
                        panes[k].container = panes[k].savedContainer;
                        if (panes[k].container != null && !panes[k].container.floatable)
                            panes[k].container.removePanel(panes[k]);
                        panes[k].savedIndex = oldIndex;
                        panes[k].savedGroup = oldGroup;
                        panes[k].savedSide = oldSide;
                        panes[k].savedContainer = oldContainer;
                        panes[k].container = oldContainer;
                        panes[k].group = oldGroup;
                        panes[k].side = oldSide;
                        panes[k].index = oldIndex;
                        if (panes[k].container != null)
                        {
                            // Listeners are silenced during the detach, except under policy 1.
                            if (dockPolicy != 1)
                                panes[k].notifyListeners = false;
                            panes[k].container.detachPanel(panes[k], (DockLayout)null);
                            panes[k].notifyListeners = true;
                        }
                        handled++;
                        done[k] = true;
                    }

            }
        }
        // With a floating host already present and suppressEvents set, the host window is only
        // moved to targetBounds, not rebuilt, and listeners are not told.
        if (floatingHost != null && suppressEvents)
        {
            moveFloatHost();
            return;
        }
        // From here the panel is treated as floating: listeners get side 4 and reposition is set.
        fireSideChanged(4);
        reposition = true;
        // Non-dockable panels copy their current placement into the saved fields, then detach from
        // the container toward the floating host.
        if (suppressEvents && !isDockable())
        {
            savedIndex = index;
            savedGroup = group;
            savedSide = side;
            savedContainer = container;
            if (container != null)
                container.detachPanel(this, floatingHost);
        }
        if (isDockable())
        {
            // Clearing floatingHost makes ensureFloatHost build a new host; dockIndex becomes 1,
            // the value toggleFloating checks.
            dockIndex = 1;
            floatingHost = null;
            ensureFloatHost();
            updateTitleBar((byte)-1);
        } else
        {
            beforeFloat();
            // The host is built by hand here. The panel goes into its content pane at Center, and
            // the window takes floatBounds' origin and minSize, then is shown and validated.
            // container then points at the host, so later drags treat the panel as inside that
            // floating pane.
            floatingHost = new FloatingDockPane(false);
            floatingHost.parentComponent = defaultContainer;
            floatingHost.currentPanel = this;
            floatingHost.initWindow((Frame)DockFloatFrame.dockManager.getFrame());
            ((Container)floatingHost.getContentPane2()).add("Center", this);
            int left = floatBounds.left;
            int top = floatBounds.top;
            DockLayout.setComponentBounds(floatingHost.getFrame(), null, left, top, minSize.width, minSize.height, 0);
            floatingHost.getFrame().setVisible(true);
            floatingHost.getContentPane2().validate();
            container = floatingHost;
            updateTitleBar((byte)-1);
        }
    }

    protected boolean containsPoint(Point point)
    {
        return group.isOverTab(this, point);
    }

    /**
     * Detaches from the current container, exchanges the current and saved placements, and
     * attaches the panel at the placement that was saved. It does nothing when the saved side is
     * at most 3 and canDockAt refuses it. It also does nothing when the saved container is a
     * floating pane (floatable flag false) and this panel's floatable is false. A second call
     * swaps the fields back.
     */
    protected void swapContainers()
    {
        if (savedSide <= 3 && !canDockAt(savedContainer, savedSide))
            return;
        if (savedContainer != null && !savedContainer.floatable && !floatable)
            return;
        Object ignored = null;
        Object ignoredNode = null;
        DockLayout oldContainer = container;
        DockNode oldGroup = group;
        int oldIndex = index;
        byte oldSide = side;
        if (container != null)
            container.detachPanel(this, (DockLayout)null);
        container = savedContainer;
        group = savedGroup;
        index = savedIndex;
        side = savedSide;
        savedContainer = oldContainer;
        savedGroup = oldGroup;
        savedIndex = oldIndex;
        savedSide = oldSide;
        dockState.side = side;
        refresh();
        attachToContainer();
        updateTitleBar((byte)-1);
    }

    protected void redockSelf()
    {
        redock();
    }

    /**
     * Returns at once for state 2, then runs the beforeUpdate hook. Panels whose isDockable is
     * true, which includes every panel of this class, go through swapContainers. The other branch
     * serves subclasses: with reposition cleared, a floatable panel is released to float. With
     * reposition set and the saved side allowed, the placements are swapped and the panel is
     * inserted into the saved container, closing its floating window when it came from one.
     */
    protected void redock()
    {
        if (state == 2)
            return;
        beforeUpdate();
        if (!isDockable())
        {
            if (!reposition)
            {
                if (floatable)
                {
                    floatingHost = null;
                    removeFromContainer();
                }
            } else
            if (isSideAllowed(savedSide))
            {
                Object ignored = null;
                Object ignoredNode = null;
                DockLayout oldContainer = container;
                DockNode oldGroup = group;
                int oldIndex = index;
                byte oldSide = side;
                container = savedContainer;
                group = savedGroup;
                index = savedIndex;
                side = savedSide;
                savedContainer = oldContainer;
                savedGroup = oldGroup;
                savedIndex = oldIndex;
                savedSide = oldSide;
                dockState.side = side;
                refresh();
                if (!reposition)
                    return;
                reposition = false;
                if (container == null)
                    container = defaultContainer;
                EdgeBounds windowBounds = new EdgeBounds();
                setVisibleRaw(false);
                insertInto(container);
                fireSideChanged(side);
                container.attachPanel(this, (DockNode2[])null);
                setVisibleRaw(true);
                defaultContainer.setActivePanel(this);
                // When the panel left a floating pane, that window's position is kept in
                // dragOrigin so a later float can reopen there, and the window is disposed.
                if (savedContainer != null && !savedContainer.floatable)
                {
                    DockLayout.readScreenBounds(floatingHost.getFrame(), windowBounds);
                    dragOrigin.x = windowBounds.left;
                    dragOrigin.y = windowBounds.top;
                    ((JWindow)floatingHost.getFrame()).dispose();
                }
                container.getContentPane2().repaint();
                updateTitleBar((byte)-1);
            }
        } else
        {
            swapContainers();
        }
    }

    /**
     * Always returns true. A state-2 panel only has its floating view disposed. Any other panel is
     * detached and hidden, and suppressEvents is cleared, as setDockVisible(false) does. Listeners
     * hear onHide in both cases, subject to notifyListeners.
     */
    protected boolean closePanel()
    {
        if (state == 2)
        {
            DockFloatFrame.dockManager.disposeFloat();
            fireVisibilityChanged(false);
            return true;
        }
        container.detachPanel(this, (DockLayout)null);
        setVisibleRaw(false);
        suppressEvents = false;
        fireVisibilityChanged(false);
        return true;
    }

    /**
     * Moves a state-1 panel into the default layout's panel-state group, and a state-2 panel back
     * out. Entering detaches and hides the panel, sets state 2 and tells listeners; the group side
     * is preferredSide when that is 0 to 3, else the panel's current side. Leaving removes the
     * panel from that group, disposes the floating view, sets state 1 and shows it through
     * setVisible, which passes the request to the default layout.
     */
    protected void toggleState()
    {
        if (state == 1)
        {
            if (state == 2)
                DockFloatFrame.dockManager.disposeFloat();
            container.detachPanel(this, (DockLayout)null);
            setVisibleRaw(false);
            suppressEvents = false;
            state = 2;
            fireVisibilityChanged(false);
            if (preferredSide > 3)
                defaultContainer.setPanelState(side, this, true);
            else
                defaultContainer.setPanelState((byte)preferredSide, this, true);
            defaultContainer.flushToolBars((byte)0);
            updateTitleBar((byte)-1);
        } else
        {
            setVisibleRaw(false);
            if (preferredSide <= 3)
                defaultContainer.removePanelFromGroup((byte)preferredSide, this);
            else
                defaultContainer.removePanelFromGroup(side, this);
            defaultContainer.flushToolBars((byte)0);
            DockFloatFrame.dockManager.disposeFloat();
            suppressEvents = false;
            state = 1;
            setVisible(true);
        }
    }

    protected boolean canClose()
    {
        return true;
    }

    /**
     * Empty hook run after the placement fields are swapped in swapContainers and redock, before
     * the panel is attached again.
     */
    void refresh()
    {
    }

    /**
     * Delegates to the default layout's panelHitTest for this panel.
     */
    protected int hitIndex(Point point)
    {
        return defaultContainer.panelHitTest(this, point);
    }

    /**
     * Starts a drag at point. It resets the drop flags and decides two things: whether dropping
     * may float the panel (allowDrop) and whether its own floating window refuses the panel
     * (dropCancelled). It then records the outline start and grab offsets and shows the outline.
     * Always returns 0, including the early return taken when no tab can dock on any side, in
     * which case the outline is not prepared.
     */
    protected int beginDrag(Point point)
    {
        dropBlocked = false;
        DockFloatFrame.computeScreenBounds();
        dockState.side = -1;
        dockState.cancelled = false;
        allowDrop = true;
        if (container != null && container.floatable)
        {
            // A tab group moves together under policy 0, so the checks cover all of its panes.
            if (dockPolicy == 0 && group.tabGroup != null && group.tabGroup.tabs.size() > 1)
            {
                DockablePanel panes[] = group.tabGroup.getPanes();
                int length = panes.length;
                int i;
                // The empty-bodied loop stops at the first pane with any side bit from 0 to 3 set.
                // Reaching length means no pane can dock on a side, and the drag is not prepared.
                for (i = 0; i < length && (panes[i].sideMask & 0xf) == 0; i++)
                {
                }
                if (i == length)
                    return 0;
                int j;
                // The next loop finds the first floatable pane. With none, allowDrop is cleared,
                // and dragTo then keeps the outline at the panel's own bounds whenever no dock
                // side is hit.
                for (j = 0; j < length && !panes[j].floatable; j++)
                {
                }
                if (j == length)
                    allowDrop = false;
            } else
            if (!floatable)
            {
                allowDrop = false;
            }
        }
        dropCancelled = false;
        // Only a ready floating pane (floatable flag false) can refuse. Policies 1 and 0 ask
        // canDock with false and true respectively, and policy 2 always refuses. A non-dockable
        // panel in such a pane is refused as well.
        if (container != null && !container.floatable && ((FloatingDockPane)container).ready)
        {
            if (dockPolicy == 1)
                dropCancelled = !((FloatingDockPane)container).canDock(null, false);
            else
            if (dockPolicy == 0)
                dropCancelled = !((FloatingDockPane)container).canDock(null, true);
            else
            if (dockPolicy == 2)
                dropCancelled = true;
        }
        if (container != null && !container.floatable && !isDockable())
            dropCancelled = true;
        DockLayout.readScreenBounds(this, targetBounds);
        // With the drop refused, the outline takes the host window's bounds and minSize becomes
        // that window's size. Under policy 2 the old minSize is saved first, and hideOutline
        // restores it.
        if (dropCancelled)
        {
            if (dockPolicy == 2)
            {
                savedWidth = minSize.width;
                savedHeight = minSize.height;
            }
            if (container != null)
                DockLayout.readScreenBounds(container.getFrame(), targetBounds);
            minSize.width = DockLayout.width(targetBounds);
            minSize.height = DockLayout.height(targetBounds);
        }
        dragging = true;
        startBounds.bottom = 0;
        startBounds.right = 0;
        startBounds.right = 0;
        startBounds.left = 0;
        // The grab point's offset inside the outline and the outline's size are kept so dragTo can
        // scale the offset when the outline size changes.
        dragOffsetX = point.x - targetBounds.left;
        dragWidth = DockLayout.width(targetBounds);
        dragOffsetY = point.y - targetBounds.top;
        dragHeight = DockLayout.height(targetBounds);
        prepareOutline();
        onDragStart();
        dropOnly = false;
        // sharedSize starts from the remembered docked size; the hit test may change it while
        // dragging.
        sharedSize.width = restoreSize.width;
        sharedSize.height = restoreSize.height;
        // moved stays false until dragTo runs, so a press and release without movement leaves
        // endDrag with nothing to do.
        moved = false;
        dragging = false;
        return 0;
    }

    protected void onDragStart()
    {
    }

    /**
     * Setting the flag and re-running dragTo at the last point redraws the outline at once as a
     * floating one; unblockDrop does the reverse.
     */
    protected void blockDrop()
    {
        dropBlocked = true;
        dragTo(lastPoint);
    }

    protected void unblockDrop()
    {
        dropBlocked = false;
        dragTo(lastPoint);
    }

    /**
     * Handles one pointer move. It hit-tests for a target and filters the hit through the side
     * masks and dockPolicy. It then sets targetBounds to one of three things: a docked outline for
     * hits 0 to 7, the panel's own bounds when floating is not allowed, or a minSize outline kept
     * partly on screen. Finally it draws the outline. hitResult 8 marks a hit refused by the side
     * checks, and -1 means no target.
     */
    protected void dragTo(Point point)
    {
        lastPoint.x = point.x;
        lastPoint.y = point.y;
        moved = true;
        // In dockMode 2 a point outside frameHost's content panel is ignored, and the outline
        // keeps its last position, though lastPoint and moved are already updated.
        if (dockMode == 2)
        {
            EdgeBounds area = new EdgeBounds();
            DockLayout.readScreenBounds(frameHost.contentPanel, area);
            if (!DockLayout.contains(area, point))
                return;
        }
        lastBounds.copyFrom(targetBounds);
        boolean docked = false;
        dockState.cancelled = false;
        dockState.aborted = false;
        dockState.owner = findDropTarget(point, hitResult, sharedSize);
        // A blocked drop still runs the hit test, so dockState is filled, but the result is forced
        // to no target.
        if (dropBlocked)
        {
            hitResult[0] = -1;
            dockState.side = -1;
        }
        // Non-dockable panels refuse the sides their mask excludes. A hit of -1 qualifies too,
        // since isSideAllowed(-1) is false, so "no target" also becomes a refused hit.
        if (hitResult[0] <= 7 && !isSideAllowed(hitResult[0]) && !isDockable())
        {
            hitResult[0] = 8;
            dockState.side = -1;
        }
        if (isDockable() && hitResult[0] <= 7)
        {
            int ignoredIndex = 0;
            // A tab group under policy 0 may dock where any of its panes can, and policy 2 asks
            // the same of every panel in the source window; otherwise this panel alone decides.
            if (dockPolicy == 0 && group.tabGroup != null && group.tabGroup.tabs.size() > 1)
            {
                DockablePanel panes[] = group.tabGroup.getPanes();
                int length = panes.length;
                int i;
                for (i = 0; i < length && !panes[i].canDockAt(dockState.owner, hitResult[0]); i++)
                {
                }
                if (i == length)
                    hitResult[0] = 8;
            } else
            if (dockPolicy != 2)
            {
                if (!canDockAt(dockState.owner, dockState.side))
                    hitResult[0] = 8;
            } else
            {
                GrowArray panels = new GrowArray();
                ((DockNode2)container.stacks[0].items.data[0]).region.collectComponents(panels);
                int count = panels.size();
                int i;
                for (i = 0; i < count && !((DockablePanel)panels.data[i]).canDockAt(dockState.owner, hitResult[0]); i++)
                {
                }
                if (i == count)
                    hitResult[0] = 8;
            }
            // A refusal also clears the side, so endDrag floats the panel instead of docking it.
            if (hitResult[0] == 8)
            {
                dockState.side = -1;
                dockState.cancelled = false;
            }
        }
        // -1 never reaches the docked branch, and 8 falls into the floating branches below.
        if (hitResult[0] != -1 && hitResult[0] <= 7)
        {
            if (isDockable())
            {
                // A merge drop snaps the outline to the nearest active slot before dockState.index,
                // scanning backwards. With no such slot it uses the content pane inside its
                // margins, which are ordered left, top, right, bottom. Index 0 gives last
                // -1, so no slot is scanned.
                if (dockState.changed && dockState.index >= 0 && dockState.owner != null)
                {
                    int count = dockState.owner.stacks[hitResult[0]].items.size();
                    int last = dockState.index - 1;
                    if (last < count)
                    {
                        DockNode2 slot = null;
                        for (int i = 0; i <= last; i++)
                        {
                            slot = (DockNode2)dockState.owner.stacks[hitResult[0]].items.data[last - i];
                            if (slot.active)
                                break;
                            slot = null;
                        }

                        EdgeBounds slotBounds = new EdgeBounds();
                        if (slot != null)
                        {
                            slotBounds.copyFrom(slot.bounds);
                        } else
                        {
                            DockLayout.readBounds(dockState.owner.getContentPane2(), slotBounds);
                            slotBounds.left += dockState.owner.margins[0];
                            slotBounds.right -= dockState.owner.margins[2];
                            slotBounds.top += dockState.owner.margins[1];
                            slotBounds.bottom -= dockState.owner.margins[3];
                        }
                        // Sides 0 and 2 take the slot's height and set dockState.y; other sides take its
                        // width and set dockState.x. The coordinates are converted from the content pane
                        // to the screen.
                        if (hitResult[0] != 0 && hitResult[0] != 2)
                        {
                            sharedSize.width = slotBounds.right - slotBounds.left;
                            point.x = slotBounds.left;
                            point.y = 0;
                            DockLayout.toScreen(dockState.owner.getContentPane2(), point);
                            dockState.x = point.x;
                        } else
                        {
                            sharedSize.height = slotBounds.bottom - slotBounds.top;
                            point.x = 0;
                            point.y = slotBounds.top;
                            DockLayout.toScreen(dockState.owner.getContentPane2(), point);
                            dockState.y = point.y;
                        }
                    }
                }
                // Dockable panels use the hit test's x and y as the outline's corner, with
                // sharedSize as its size.
                targetBounds.left = dockState.x;
                targetBounds.top = dockState.y;
            } else
            {
                // A non-dockable panel keeps the grab point at the same fraction of the outline.
                // With sharedSize.width 100, dragOffsetX 50 and dragWidth 200, the left edge lies
                // 25 pixels left of the pointer.
                targetBounds.left = point.x - (sharedSize.width * dragOffsetX) / dragWidth;
                targetBounds.top = point.y - (sharedSize.height * dragOffsetY) / dragHeight;
            }
            targetBounds.right = targetBounds.left + sharedSize.width;
            targetBounds.bottom = targetBounds.top + sharedSize.height;
            // docked selects how the outline pieces are drawn below.
            docked = true;
        } else
        if (!allowDrop)
        {
            // With floating not allowed, the outline stays at the panel's own screen bounds.
            EdgeBounds ownBounds = new EdgeBounds();
            DockLayout.readScreenBounds(this, ownBounds);
            targetBounds.copyFrom(ownBounds);
        } else
        {
            // The floating outline has the size minSize and keeps the grab point at the same
            // fraction, as in the docked case.
            targetBounds.left = point.x - (minSize.width * dragOffsetX) / dragWidth;
            targetBounds.top = point.y - (minSize.height * dragOffsetY) / dragHeight;
            // keep at least 15 pixels of the window on screen
            Rectangle screen = DockFloatFrame.screenBounds;
            if (targetBounds.top < 0)
                targetBounds.top = 0;
            if (targetBounds.top + 15 > screen.y + screen.height)
                targetBounds.top = (screen.y + screen.height) - 15;
            // For example, with a screen at x 0, minSize.width 300 and a left edge of -290, the
            // test gives -290 + 300 - 15 = -5, which is below 0, so the left edge becomes 15 - 300
            // = -285.
            if ((targetBounds.left + minSize.width) - 15 < screen.x)
                targetBounds.left = (screen.x + 15) - minSize.width;
            if (targetBounds.left + 15 > screen.x + screen.width)
                targetBounds.left = (screen.x + screen.width) - 15;
            targetBounds.right = targetBounds.left + minSize.width;
            targetBounds.bottom = targetBounds.top + minSize.height;
        }
        // Under policy 1 beginDrag skips the outline, so it appears on the first move through
        // showOutline. It is hidden when the hit test aborts, and dragTo then returns before
        // drawing.
        if (dockPolicy == 1)
        {
            if (dockState.aborted)
            {
                hideOutline();
                return;
            }
            showOutline();
        }
        // dockMode 2 draws into frameHost's layered pane instead of into separate windows.
        if (dockMode == 2)
        {
            updateLayeredOutline(docked);
            return;
        }
        // Each edge window is told whether the outline is docked, then the four edges are placed
        // around targetBounds.
        topEdge.setExpanded(docked);
        bottomEdge.setExpanded(docked);
        leftEdge.setExpanded(docked);
        rightEdge.setExpanded(docked);
        layoutOutline(targetBounds.left, targetBounds.top, targetBounds.right - targetBounds.left, targetBounds.bottom - targetBounds.top);
        // Only edges whose length changed are revalidated: a new width affects the top and bottom
        // edges, and a new height the left and right ones.
        if (lastBounds.right - lastBounds.left != targetBounds.right - targetBounds.left)
        {
            topEdge.validate();
            bottomEdge.validate();
        }
        if (lastBounds.bottom - lastBounds.top != targetBounds.bottom - targetBounds.top)
        {
            leftEdge.validate();
            rightEdge.validate();
        }
    }

    /**
     * Draws the same outline as the window version, but with BorderPanels in frameHost's layered
     * pane, so the screen corner is converted into contentPanel coordinates first.
     */
    protected void updateLayeredOutline(boolean docked)
    {
        dragTop.setHighlighted(docked);
        dragBottom.setHighlighted(docked);
        dragLeft.setHighlighted(docked);
        dragRight.setHighlighted(docked);
        Point point = new Point();
        point.x = targetBounds.left;
        point.y = targetBounds.top;
        DockLayout.fromScreen(frameHost.contentPanel, point);
        layoutLayeredOutline(point.x, point.y, targetBounds.right - targetBounds.left, targetBounds.bottom - targetBounds.top);
        if (lastBounds.right - lastBounds.left != targetBounds.right - targetBounds.left)
        {
            dragTop.validate();
            dragBottom.validate();
        }
        if (lastBounds.bottom - lastBounds.top != targetBounds.bottom - targetBounds.top)
        {
            dragLeft.validate();
            dragRight.validate();
        }
    }

    /**
     * Moves the docked panels of source's content pane into target and returns them. A panel whose
     * group is already collapsed is skipped. For a group with a tab group every tab owner moves
     * and the tab group is dropped, while a plain panel moves only if it is visible. When both
     * layouts have their floatable flag clear, source.removePanel runs for each moved panel; when
     * only target has the flag set, each panel's placements are swapped. Finally source's root
     * slot is marked inactive and source.onChange runs.
     */
    GrowArray transferPanels(DockLayout source, DockLayout target, boolean detachTabs)
    {
        GrowArray transferred = new GrowArray();
        Component components[] = ((JComponent)source.getContentPane2()).getComponents();
        for (int i = 0; i < components.length; i++)
        {
            if (!(components[i] instanceof DockablePanel))
                continue;
            DockablePanel panel = (DockablePanel)components[i];
            if (panel.group.collapsed)
                continue;
            if (panel.group.tabGroup != null && panel.group.tabGroup.tabs.size() >= 1)
            {
                int size = panel.group.tabGroup.tabs.size();
                for (int j = 0; j < size; j++)
                {
                    source.removeFromContent((Component)((TabInfo)panel.group.tabGroup.tabs.get(j)).owner);
                    target.addToContent((Component)((TabInfo)panel.group.tabGroup.tabs.get(j)).owner);
                    transferred.add(((TabInfo)panel.group.tabGroup.tabs.get(j)).owner);
                }

                // detachTabs also removes the tab group component from its dock pane; buildNode
                // passes false, and endDrag's cancelled policy-2 path passes true.
                if (detachTabs)
                    panel.group.tabGroup.dockPane.remove(panel.group.tabGroup);
                panel.group.tabGroup = null;
            } else
            if (components[i].isVisible())
            {
                source.removeFromContent(components[i]);
                target.addToContent(components[i]);
                transferred.add(components[i]);
            }
            // Marking the group collapsed makes later components that share this group skip it, so
            // a tab group moves only once.
            panel.group.collapsed = true;
            panel.group.detectLoop();
        }

        int count = transferred.size();
        if (!source.floatable && !target.floatable)
        {
            for (int i = 0; i < count; i++)
                source.removePanel((DockablePanel)transferred.data[i]);

        } else
        if (!source.floatable && target.floatable)
        {
            // Each panel swaps its current and saved placements, and its old saved container
            // removes it. dockState.index is read back from the panel, so a change made during
            // removePanel carries over to the next panel.
            for (int i = 0; i < count; i++)
            {
                DockablePanel panel = (DockablePanel)transferred.data[i];
                byte oldSide = panel.side;
                DockNode oldGroup = panel.group;
                DockLayout oldContainer = panel.container;
                int oldIndex = panel.index;
                panel.dockState.side = dockState.side;
                panel.dockState.index = dockState.index;
                panel.side = panel.savedSide;
                panel.group = panel.savedGroup;
                panel.index = panel.savedIndex;
                panel.container = panel.savedContainer;
                if (panel.container != null)
                    panel.container.removePanel(panel);
                dockState.index = panel.dockState.index;
                panel.savedContainer = oldContainer;
                panel.savedSide = oldSide;
                panel.savedGroup = oldGroup;
                panel.savedIndex = oldIndex;
            }

        }
        ((DockNode2)source.stacks[0].items.data[0]).active = false;
        source.onChange();
        return transferred;
    }

    /**
     * Used for policy-2 drops of a whole floating pane, and returns null for a source whose
     * floatable flag is set. Otherwise it copies the source's root region into a new node and
     * moves the panels into target. It attaches the node at side 0 when dockState.changed is set
     * and target is also a floating pane, else at dockState.side. Every moved panel except this
     * one then refreshes its title bar.
     */
    protected DockNode buildNode(DockLayout source, DockLayout target)
    {
        if (source.floatable)
            return null;
        DockNode node = new DockNode();
        node.copyFrom(((DockNode2)source.stacks[0].items.data[0]).region);
        GrowArray transferred = transferPanels(source, target, false);
        if (!target.floatable && dockState.changed)
            node.attachTo(target, (byte)0);
        else
            node.attachTo(target, dockState.side);
        int count = transferred.size();
        for (int i = 0; i < count; i++)
            if (transferred.data[i] != this)
                ((DockablePanel)transferred.data[i]).updateTitleBar((byte)-1);

        return node;
    }

    /**
     * Applies a drop's side and index to this panel and detaches it from its container toward the
     * drop owner. When the move crosses between container kinds, the current and saved placements
     * are swapped and the old saved container removes the panel. The last step copies this panel's
     * index back, so a change made during detach or removal reaches the shared drop state for the
     * next pane.
     */
    protected void applyDockState(LayoutState dropState)
    {
        dockState.side = dropState.side;
        dockState.index = dropState.index;
        container.detachPanel(this, dropState.owner);
        pending = 1;
        if (container != dropState.owner && container != null && container.floatable != dropState.owner.floatable)
        {
            byte oldSide = side;
            DockLayout oldContainer = container;
            int oldIndex = index;
            DockNode oldGroup = group;
            container = savedContainer;
            side = savedSide;
            index = savedIndex;
            group = savedGroup;
            if (container != null)
                container.removePanel(this);
            savedContainer = oldContainer;
            savedSide = oldSide;
            savedIndex = oldIndex;
            savedGroup = oldGroup;
        }
        dropState.index = dockState.index;
    }

    /**
     * Detaches each visible pane from this panel's container exactly once; the outer loop repeats
     * the pass until every pane has been counted.
     */
    protected void hideGroup(DockablePanel panes[])
    {
        int handled = 0;
        boolean done[] = new boolean[panes.length];
        while (handled < panes.length) 
            for (int i = 0; i < panes.length; i++)
                if (panes[i].isVisible() && !done[i])
                {
                    container.detachPanel(panes[i], (DockLayout)null);
                    handled++;
                    done[i] = true;
                }

    }

    /**
     * Keeps a floating window, with top-left corner dragOrigin and width minSize, partly on
     * screen. The top is at least screen.y, and at least 15 pixels stay inside on the right,
     * bottom and left. For example, on a screen at x 0 with width 1920, an origin x of 1910
     * becomes 1905.
     */
    protected void clampOrigin()
    {
        Rectangle screen = DockFloatFrame.screenBounds;
        if (dragOrigin.y < screen.y)
            dragOrigin.y = screen.y;
        if (dragOrigin.x + 15 > screen.x + screen.width)
            dragOrigin.x = (screen.x + screen.width) - 15;
        if (dragOrigin.y + 15 > screen.y + screen.height)
            dragOrigin.y = (screen.y + screen.height) - 15;
        if ((dragOrigin.x + minSize.width) - 15 < screen.x)
            dragOrigin.x = (screen.x + 15) - minSize.width;
    }

    /**
     * Sets the parent split's ratio so the newly added node gets restoreSize along the split,
     * measured against the sibling's bounds. Orientation 1 or 3 uses heights and puts position 1
     * first; orientation 0 or 2 uses widths and puts position 0 first. For example, sibling height
     * 600 and restoreSize.height 200 give 200 / 400 = 0.5 for position 1, and 400 / 200 = 2.0 for
     * position 3. If no case applies the ratio is kept.
     */
    protected void connectGroups(DockNode sibling, DockNode node)
    {
        DockNode parent = node.parent;
        DockNode other = sibling;
        DockNode added = node;
        if (parent != null && other != null)
        {
            EdgeBounds bounds = new EdgeBounds();
            other.computeBounds(bounds);
            int height = bounds.bottom - bounds.top;
            int width = bounds.right - bounds.left;
            if (parent.orientation != 1 && parent.orientation != 3 || height <= 0 || height <= restoreSize.height || restoreSize.height <= 0)
            {
                if ((parent.orientation == 0 || parent.orientation == 2) && width > 0 && width > restoreSize.width && restoreSize.width > 0)
                    if (added.position == 0)
                        parent.ratio = (float)restoreSize.width / (float)(width - restoreSize.width);
                    else
                        parent.ratio = (float)(width - restoreSize.width) / (float)restoreSize.width;
            } else
            if (added.position == 1)
                parent.ratio = (float)restoreSize.height / (float)(height - restoreSize.height);
            else
                parent.ratio = (float)(height - restoreSize.height) / (float)restoreSize.height;
            // Any ratio below 0.01, including a kept one, is raised to 0.01.
            if (parent.ratio < 0.01F)
                parent.ratio = 0.01F;
        }
    }

    /**
     * Ends a drag. A side from 0 to 3 docks: the panels to move are chosen (the tab group under
     * policy 0, every panel of the source window under policy 2, else this panel), and panes the
     * target side refuses are hidden meanwhile and shown again afterwards. The moved panes then
     * join the focused panel's group, are split beside dockState.node, or are attached as a new
     * slot. Any other result floats the panel or moves its floating host.
     */
    protected void endDrag(Point point)
    {
        onDrag();
        int ignoredIndex = 0;
        hideOutline();
        // A drag without movement, or one the hit test aborted, ends with only the outline hidden.
        if (!moved)
            return;
        if (dockState.aborted)
            return;
        Object ignored = null;
        int count = 0;
        if (dockState.side != -1 && dockState.side < 4)
        {
            DockablePanel lead = this;
            // The outline size becomes the remembered docked size, except under policy 2.
            if (dockPolicy != 2)
            {
                restoreSize.width = sharedSize.width;
                restoreSize.height = sharedSize.height;
            }
            // Dropping on the same side, index and node without a split flag leaves everything as
            // it is.
            if (side == dockState.side && index == dockState.index && group == dockState.node && dockState.targetFlag == -1)
                return;
            int grouped = 0;
            Object ignoredNode = null;
            DockNode newNode = null;
            DockablePanel panes[];
            // Under policy 0 the tab group is split into panes that can dock on the target side
            // and the rest, which are hidden while the others move and are shown again afterwards.
            if (dockPolicy == 0 && group.tabGroup != null && group.tabGroup.tabs.size() > 1)
            {
                grouped = 1;
                DockablePanel all[] = group.tabGroup.getPanes();
                panes = new DockablePanel[all.length];
                int accepted = 0;
                int rejected = 0;
                int length = all.length;
                DockablePanel others[] = new DockablePanel[length];
                boolean wasVisible[] = new boolean[length];
                for (int i = 0; i < length; i++)
                    if (all[i].canDockAt(dockState.owner, dockState.side))
                    {
                        panes[accepted] = all[i];
                        accepted++;
                    } else
                    {
                        others[rejected] = all[i];
                        wasVisible[rejected] = others[rejected].isVisible();
                        // lead is the pane whose placement fields are updated after the move; when
                        // this panel is refused, the first visible accepted pane takes that role.
                        if (others[rejected] == this)
                            lead = null;
                        rejected++;
                    }

                // No accepted pane means nothing moves.
                if (accepted == 0)
                    return;
                // Refused panes are hidden with listeners silenced before the accepted panes are
                // detached.
                for (int i = 0; i < rejected; i++)
                {
                    others[i].notifyListeners = false;
                    others[i].setVisible(false);
                    others[i].notifyListeners = true;
                }

                if (accepted > 0 && lead == null)
                {
                    for (int i = 0; i < accepted; i++)
                    {
                        if (!panes[i].isVisible())
                            continue;
                        lead = panes[i];
                        break;
                    }

                }
                count = accepted;
                int applied = 0;
                boolean done[] = new boolean[count];
                // Each visible accepted pane is detached toward the target exactly once through
                // applyDockState, with its listeners silenced.
                for (int k = 0; k < count; k++)
                {
                    for (int m = 0; m < count; m++)
                        if (panes[m].isVisible() && !done[m])
                        {
                            panes[m].notifyListeners = false;
                            panes[m].applyDockState(dockState);
                            panes[m].notifyListeners = true;
                            applied++;
                            done[m] = true;
                        }

                }

                // Refused panes are shown again. Those that were visible before are restored with
                // listeners silenced; those that were hidden are shown with notifyListeners left
                // on.
                for (int i = 0; i < rejected; i++)
                    if (!wasVisible[i])
                    {
                        others[i].setVisible(true);
                    } else
                    {
                        others[i].notifyListeners = false;
                        others[i].setVisible(true);
                        others[i].notifyListeners = true;
                    }

            } else
            if (dockPolicy != 2)
            {
                // A single panel that the target side refuses stays where it is.
                if (!canDockAt(dockState.owner, dockState.side))
                    return;
                panes = new DockablePanel[1];
                panes[0] = this;
                applyDockState(dockState);
            } else
            {
                // Policy 2 moves every panel of the source window. Those the target side refuses
                // are hidden meanwhile, and the move stops if all of them are refused.
                GrowArray panels = new GrowArray();
                ((DockNode2)container.stacks[0].items.data[0]).region.collectComponents(panels);
                int total = panels.size();
                DockablePanel others[] = new DockablePanel[total];
                panes = new DockablePanel[total];
                boolean wasVisible[] = new boolean[total];
                int rejected = 0;
                count = 0;
                for (int i = 0; i < total; i++)
                    if (!((DockablePanel)panels.data[i]).canDockAt(dockState.owner, dockState.side))
                    {
                        others[rejected] = (DockablePanel)panels.data[i];
                        wasVisible[rejected] = others[rejected].isVisible();
                        rejected++;
                    } else
                    {
                        panes[count] = (DockablePanel)panels.data[i];
                        count++;
                    }

                if (rejected == total)
                    return;
                DockLayout source = container;
                for (int i = 0; i < rejected; i++)
                {
                    if (others[i] == this)
                        lead = null;
                    others[i].notifyListeners = false;
                    others[i].setVisible(false);
                    others[i].notifyListeners = true;
                }

                // Without dockState.cancelled, the whole region moves as one node built by
                // buildNode. With it, the panels move one by one with their tab groups detached,
                // and the first visible one becomes lead if none is set.
                if (!dockState.cancelled)
                {
                    newNode = buildNode(source, dockState.owner);
                    source.onPanelClosed((DockablePanel)null);
                } else
                {
                    GrowArray transferred = transferPanels(container, dockState.owner, true);
                    int transferredCount = transferred.size();
                    panes = new DockablePanel[transferredCount];
                    for (int i = 0; i < transferredCount; i++)
                    {
                        panes[i] = (DockablePanel)transferred.data[i];
                        if (lead == null && panes[i].isVisible())
                            lead = panes[i];
                    }

                }
                for (int i = 0; i < rejected; i++)
                    if (!wasVisible[i])
                    {
                        others[i].setVisible(true);
                    } else
                    {
                        others[i].notifyListeners = false;
                        others[i].setVisible(true);
                        others[i].notifyListeners = true;
                    }

            }
            // Outside policy 2 the lead takes the target's side and index.
            if (dockPolicy != 2 && lead != null)
            {
                lead.side = dockState.side;
                lead.index = dockState.index;
            }
            // With dockState.cancelled, every moved pane joins the group of dockState.focusPanel
            // at the target's side and index, and listeners hear the new side. This panel then
            // becomes active, and nothing below runs.
            if (dockState.cancelled)
            {
                dockState.node = dockState.focusPanel.group;
                // panes may end in null slots because it is sized for every candidate, so the loop
                // stops at the first null.
                for (int i = 0; i < panes.length && panes[i] != null; i++)
                {
                    panes[i].group = dockState.node;
                    panes[i].group.replaceComponent(panes[i]);
                    panes[i].container = dockState.owner;
                    panes[i].side = dockState.side;
                    panes[i].index = dockState.index;
                    if (panes[i].defaultContainer.gapSize != 0)
                        panes[i].updateTitleBar((byte)-1);
                    if (panes[i].container != null && panes[i].container.floatable)
                        panes[i].fireSideChanged(panes[i].side);
                    else
                        panes[i].fireSideChanged(4);
                }

                container.getContentPane2().repaint();
                setFocusState(true, true);
                return;
            }
            // With a target node, the moved panes get a new node, which linkAndDivide places
            // beside that node in the targetFlag direction; connectGroups then sizes the split
            // from restoreSize.
            if (dockState.node != null)
            {
                lead.index = dockState.node.component.index;
                if (dockPolicy != 2)
                    newNode = new DockNode();
                // newNode.createTabs receives all moved panes, and each of them takes the lead's
                // index, side and the target owner.
                if (grouped != 0)
                {
                    newNode.createTabs(panes, count, lead, dockState.owner);
                    for (int i = 0; i < count; i++)
                    {
                        panes[i].index = lead.index;
                        panes[i].side = lead.side;
                        panes[i].container = dockState.owner;
                    }

                } else
                if (dockPolicy != 2)
                {
                    newNode.component = lead;
                }
                newNode.collapsed = true;
                DockNode targetParent = dockState.node.parent;
                DockNode sibling[] = new DockNode[1];
                lead.linkAndDivide(dockState.node, newNode, dockState.targetFlag, sibling);
                DockNode siblingNode = sibling[0];
                if (dockPolicy != 2)
                    lead.group = newNode;
                DockNode newParent = newNode.parent;
                lead.connectGroups(siblingNode, newNode);
            } else
            if (dockPolicy != 2 && lead != null)
            {
                lead.group = null;
            }
            // A floating-pane target also receives the panel in its content.
            if (!dockState.owner.floatable)
                dockState.owner.addToContent((Component)this);
            if (dockPolicy != 2 && lead != null)
                lead.side = dockState.side;
            // With dockState.changed, a floating-pane target runs its drop step: startDrop outside
            // policy 2, and applyDrop with the built node under it.
            if (!dockState.owner.floatable && dockState.changed)
                if (dockPolicy != 2)
                    ((FloatingDockPane)dockState.owner).startDrop(dockState, restoreSize);
                else
                    ((FloatingDockPane)dockState.owner).applyDrop(newNode, dockState, restoreSize);
            // Without a target node, the lead is attached as a slot of its own.
            // lead.group.createTabs then runs for all moved panes, and the others take lead's
            // side, index and container.
            if (dockState.node == null)
            {
                if (dockPolicy != 2)
                {
                    if (lead != null)
                    {
                        lead.container = dockState.owner;
                        if (lead != this)
                        {
                            lead.restoreSize.width = restoreSize.width;
                            lead.restoreSize.height = restoreSize.height;
                        }
                        dockState.owner.attachPanel(lead, (DockNode2[])null);
                        lead.group.createTabs(panes, count, lead, dockState.owner);
                        for (int i = 0; i < count; i++)
                        {
                            if (panes[i] == this)
                                continue;
                            panes[i].side = lead.side;
                            panes[i].index = lead.index;
                            panes[i].container = dockState.owner;
                            if (panes[i].defaultContainer.gapSize != 0)
                                panes[i].updateTitleBar((byte)-1);
                            if (panes[i].container != null && panes[i].container.floatable)
                                panes[i].fireSideChanged(panes[i].side);
                            else
                                panes[i].fireSideChanged(4);
                        }

                    }
                    validate();
                    if (group.tabGroup != null)
                        group.tabGroup.layoutTabs();
                } else
                {
                    dockState.owner.addGroupPanelFor(newNode, dockState.side, dockState.index);
                    for (int i = 0; i < count; i++)
                    {
                        if (panes[i] == this)
                            continue;
                        if (panes[i].container != null && panes[i].container.floatable)
                            panes[i].fireSideChanged(panes[i].side);
                        else
                            panes[i].fireSideChanged(4);
                    }

                }
            } else
            if (dockPolicy != 2)
            {
                lead.container = dockState.owner;
                dockState.owner.attachPanel(lead, (DockNode2[])null);
            } else
            {
                dockState.owner.addGroupPanelFor(newNode, dockState.side, dockState.index);
            }
            // A floating-pane target then adds its header panel.
            if (!dockState.owner.floatable)
                ((FloatingDockPane)dockState.owner).addHeaderPanel();
            // The lead's listeners hear the side, or 4 when the target's floatable flag is clear,
            // and the lead's container is set to the target last.
            if (lead != null)
            {
                if (dockState.owner != null && dockState.owner.floatable)
                    lead.fireSideChanged(dockState.side);
                else
                    lead.fireSideChanged(4);
                lead.updateTitleBar((byte)-1);
                if (dockState.owner != null)
                    dockState.owner.getContentPane2().repaint();
                lead.container = dockState.owner;
            }
            // After a dock with dockState.changed from a docking layout, balanceSlots checks the
            // neighbouring stacks at this panel's index.
            if (dockState.changed && container.floatable)
                balanceSlots(container, dockState.side, index);
        } else
        {
            // Any other result floats the panel, and dragOrigin takes the outline's corner.
            dragOrigin.x = targetBounds.left;
            dragOrigin.y = targetBounds.top;
            // When beginDrag found the source window refusing the drop, the window itself moves to
            // the outline.
            if (!container.floatable && dropCancelled)
            {
                moveFloatHost();
            } else
            {
                boolean wasRepositioned = reposition;
                DockablePanel panes[] = null;
                int pinnedCount = 0;
                int floatingCount = 0;
                // Outside policy 1 the whole tab group floats, and panes whose floatable is false
                // stay behind, hidden and then shown again. A lone panel is handled as a group of
                // one.
                if (group.tabGroup != null && dockPolicy != 1)
                    panes = group.tabGroup.getPanes();
                if (panes == null || panes.length == 0)
                {
                    panes = new DockablePanel[1];
                    panes[0] = this;
                    int single = 1;
                }
                int length = panes.length;
                DockablePanel floatingPanes[] = new DockablePanel[length];
                DockablePanel pinnedPanes[] = new DockablePanel[length];
                boolean wasVisible[] = new boolean[length];
                for (int i = 0; i < length; i++)
                    if (!panes[i].floatable)
                    {
                        pinnedPanes[pinnedCount] = panes[i];
                        wasVisible[pinnedCount] = pinnedPanes[pinnedCount].isVisible();
                        pinnedCount++;
                    } else
                    {
                        floatingPanes[floatingCount] = panes[i];
                        floatingCount++;
                    }

                // When no pane may float nothing moves; the pinned panes have not been touched at
                // this point.
                if (pinnedCount == length)
                    return;
                // lead starts as this panel and passes to the first visible floatable pane when
                // this panel must stay.
                DockablePanel lead = this;
                for (int i = 0; i < pinnedCount; i++)
                {
                    if (pinnedPanes[i] == this)
                        lead = null;
                    pinnedPanes[i].notifyListeners = false;
                    pinnedPanes[i].setVisible(false);
                    pinnedPanes[i].notifyListeners = true;
                }

                if (lead == null)
                {
                    for (int i = 0; i < floatingCount; i++)
                    {
                        if (!floatingPanes[i].isVisible())
                            continue;
                        lead = floatingPanes[i];
                        break;
                    }

                }
                // The lead's old host reference is cleared before the default layout releases the
                // lead from its container.
                lead.floatingHost = null;
                lead.removeFromContainer();
                // Under policy 0 the other floatable panes join lead's group as tabs in lead's
                // container and record that container as their floating host.
                if (dockPolicy == 0 && floatingPanes != null)
                {
                    lead.group.insertTab(floatingPanes, floatingCount, lead, lead.container);
                    for (int i = 0; i < floatingCount; i++)
                    {
                        floatingPanes[i].index = lead.index;
                        floatingPanes[i].side = lead.side;
                        floatingPanes[i].floatingHost = (FloatingDockPane)lead.container;
                        floatingPanes[i].dockIndex = 1;
                        if (floatingPanes[i] != this && floatingPanes[i].defaultContainer.gapSize != 0)
                            floatingPanes[i].updateTitleBar((byte)-1);
                        if (floatingPanes[i] != this)
                            floatingPanes[i].fireSideChanged(4);
                    }

                }
                for (int i = 0; i < pinnedCount; i++)
                    if (!wasVisible[i])
                    {
                        pinnedPanes[i].setVisible(true);
                    } else
                    {
                        pinnedPanes[i].notifyListeners = false;
                        pinnedPanes[i].setVisible(true);
                        pinnedPanes[i].notifyListeners = true;
                    }

            }
        }
    }

    /**
     * Places the title bar according to titlePosition. From 7 up, the bar goes West in a docking
     * layout with a nonzero gapSize when the side is not 0 or 2, and North otherwise. Below 7 the
     * value decides directly: 0 West, 2 East, 1 North, anything else South. A panel that is the
     * dock pane of a tab group with several tabs keeps its bar where it is and gets no South bar.
     */
    protected void updateTitleBar(byte position)
    {
        if (titlePosition >= 7)
        {
            remove(titleBar);
            if (container != null && container.floatable && defaultContainer.gapSize != 0)
            {
                if (side != 0 && side != 2)
                    addRaw(titleBar, "West");
                else
                    addRaw(titleBar, "North");
            } else
            {
                addRaw(titleBar, "North");
            }
        } else
        {
            int sharedTab = 0;
            if (group != null && group.tabGroup != null && group.tabGroup.tabs.size() > 1 && group.tabGroup.dockPane == this)
                sharedTab = 1;
            if (sharedTab == 0)
                remove(titleBar);
            if (titlePosition == 0)
                addRaw(titleBar, "West");
            else
            if (titlePosition == 2)
                addRaw(titleBar, "East");
            else
            if (titlePosition == 1)
                addRaw(titleBar, "North");
            else
            if (sharedTab == 0)
                addRaw(titleBar, "South");
        }
        validate();
    }

    protected void clampSize(int width, int height, Extent extent, boolean keep)
    {
        // Each dimension is raised to at least 40 before being stored, so 30 by 120 becomes 40 by
        // 120.
        if (width < 40)
            width = 40;
        if (height < 40)
            height = 40;
        extent.width = width;
        extent.height = height;
    }

    protected byte pickSide(byte preferred)
    {
        // Returns preferred when it is 0 to 3 and allowed by sideMask, else the lowest allowed
        // side from 0 to 3, else -1. For example, sideMask 12 with preferred 0 gives 2.
        if (preferred <= 3 && preferred != -1 && (sideMask >> preferred & 1) == 1)
            return preferred;
        for (int i = 0; i < 4; i++)
            if ((sideMask >> i & 1) == 1)
                return (byte)i;

        return -1;
    }

    protected void addToolBar(TabBar toolBar)
    {
        // titlePosition 3 puts the tool bar inside the title bar; every other value places it at
        // South.
        if (titlePosition != 3)
            addRaw(toolBar, "South");
        else
            titleBar.attachContent(toolBar);
    }

    /**
     * In a layout whose floatable flag is set, sides above 3 are refused and sides 0 to 3 depend
     * on sideMask. In a layout with the flag clear, a side from 0 to 3 depends on this panel's
     * floatable. For a null layout, for side -1, or for a higher side in a flag-clear layout,
     * sides up to 3 pass, and higher ones pass only when this panel's floatable is false.
     */
    protected boolean canDockAt(DockLayout dockLayout, byte dockSide)
    {
        if (dockLayout != null && dockLayout.floatable && dockSide > 3)
            return false;
        if (dockLayout != null && dockSide <= 3 && dockSide != -1)
        {
            if (dockLayout.floatable && (sideMask >> dockSide & 1) == 1)
                return true;
            return !dockLayout.floatable && floatable;
        }
        return dockSide <= 3 || !floatable;
    }

    protected boolean isSideAllowed(byte dockSide)
    {
        // Only sides 0 to 3 with their sideMask bit set pass. Java masks a negative shift count,
        // so -1 shifts by 31 and is refused for any sideMask below 2^31.
        return dockSide <= 3 && (sideMask >> dockSide & 1) == 1;
    }

    public byte getDockSide()
    {
        // Reports the side only inside a layout whose floatable flag is set; anywhere else,
        // including with no container, it reports 4.
        if (container != null && container.floatable)
            return side;
        else
            return 4;
    }

    /**
     * Creates the drag outline at most once per drag. dockMode 2 adds four BorderPanels to
     * frameHost's drag layer, and an existing top panel ends the call so none is added twice.
     * Other modes create four FloatWindow strips owned by the dock manager's frame, place them at
     * targetBounds and show them. The pieces are static, so at most one outline exists across all
     * panels until hideOutline clears them.
     */
    protected void showOutline()
    {
        if (dockMode == 2)
        {
            if (dragTop != null)
                return;
            if (dragTop == null)
                dragTop = new BorderPanel(1);
            if (dragLeft == null)
                dragLeft = new BorderPanel(0);
            if (dragRight == null)
                dragRight = new BorderPanel(2);
            if (dragBottom == null)
                dragBottom = new BorderPanel(3);
            frameHost.layeredPane.add(dragTop, JLayeredPane.DRAG_LAYER);
            frameHost.layeredPane.add(dragLeft, JLayeredPane.DRAG_LAYER);
            frameHost.layeredPane.add(dragRight, JLayeredPane.DRAG_LAYER);
            frameHost.layeredPane.add(dragBottom, JLayeredPane.DRAG_LAYER);
            return;
        }
        if (topEdge == null)
        {
            JFrame frame = (JFrame)DockFloatFrame.dockManager.getFrame();
            if (topEdge == null)
                topEdge = new FloatWindow(frame, 1);
            if (leftEdge == null)
                leftEdge = new FloatWindow(frame, 0);
            if (rightEdge == null)
                rightEdge = new FloatWindow(frame, 2);
            if (bottomEdge == null)
                bottomEdge = new FloatWindow(frame, 3);
            layoutOutline(targetBounds.left, targetBounds.top, targetBounds.right - targetBounds.left, targetBounds.bottom - targetBounds.top);
            topEdge.setVisible(true);
            bottomEdge.setVisible(true);
            leftEdge.setVisible(true);
            rightEdge.setVisible(true);
        }
    }

    protected void prepareOutline()
    {
        dockState.cancelled = false;
        // Policy 1 leaves the outline to dragTo's first call.
        if (dockPolicy == 1)
            return;
        showOutline();
    }

    protected void layoutOutline(int x, int y, int width, int height)
    {
        // Each edge is a 2-pixel strip. The top and bottom strips are shortened by 2 at each end,
        // so they meet the side strips without overlapping them.
        topEdge.setBounds(x + 2, y, width - 4, 2);
        if (!dockState.cancelled)
        {
            leftEdge.setBounds(x, y, 2, height);
            rightEdge.setBounds((x + width) - 2, y, 2, height);
            bottomEdge.setBounds(x + 2, (y + height) - 2, width - 4, 2);
            topEdge.repaint();
            leftEdge.repaint();
            rightEdge.repaint();
            bottomEdge.repaint();
            // A plain outline disposes the tab-shape pieces left over from an earlier cancelled
            // move.
            if (leftGrip != null)
            {
                leftGrip.dispose();
                leftGrip = null;
            }
            if (rightGrip != null)
            {
                rightGrip.dispose();
                rightGrip = null;
            }
            if (bottomLeftGrip != null)
            {
                bottomLeftGrip.dispose();
                bottomLeftGrip = null;
            }
            if (bottomRightGrip != null)
            {
                bottomRightGrip.dispose();
                bottomRightGrip = null;
            }
        } else
        {
            JFrame frame = (JFrame)DockFloatFrame.dockManager.getFrame();
            if (bottomLeftGrip == null)
            {
                bottomLeftGrip = new FloatWindow(frame, 3);
                bottomRightGrip = new FloatWindow(frame, 3);
                leftGrip = new FloatWindow(frame, 4);
                rightGrip = new FloatWindow(frame, 5);
                bottomLeftGrip.setExpanded(true);
                bottomRightGrip.setExpanded(true);
                leftGrip.setExpanded(true);
                rightGrip.setExpanded(true);
                leftGrip.setVisible(true);
                rightGrip.setVisible(true);
                bottomLeftGrip.setVisible(true);
                bottomRightGrip.setVisible(true);
            }
            // outline with a tab shape at the bottom
            int tabHeight = 26;
            int tabOffset = 10;
            int tabWidth = 40;
            // Worked case for 300 by 400 at 0,0: height becomes 397 and the side strips are 371
            // tall. The tab runs from x 12 to x 50 with its top at y 369, and the bottom edge is
            // 38 wide at y 395. Under 50 wide the tab shrinks to an offset of a sixth and a width
            // of four sixths; under 26 tall it has no height.
            if (width < 50)
            {
                tabOffset = width / 6;
                tabWidth = (4 * width) / 6;
            }
            if (height < 26)
                tabHeight = 0;
            height -= 3;
            leftEdge.setBounds(x, y, 2, height - tabHeight);
            rightEdge.setBounds((x + width) - 2, y, 2, height - tabHeight);
            bottomLeftGrip.setBounds(x + 2, (y + height) - tabHeight - 2, tabOffset, 2);
            leftGrip.setBounds(x + tabOffset + 2, (y + height) - tabHeight - 2, 2, (tabHeight + 2) - 1);
            rightGrip.setBounds((x + tabOffset + tabWidth) - 2, (y + height) - tabHeight - 2, 2, (tabHeight + 2) - 1);
            bottomRightGrip.setBounds(x + tabOffset + tabWidth, (y + height) - tabHeight - 2, width - tabOffset - tabWidth - 1, 2);
            bottomEdge.setBounds(x + 2 + tabOffset, (y + height) - 2, tabWidth - 2, 2);
        }
    }

    /**
     * Removes a border panel from frameHost's layered pane by its index there.
     */
    void removeBorderPanel(BorderPanel panel)
    {
        int indexOf = frameHost.layeredPane.getIndexOf(panel);
        frameHost.layeredPane.remove(indexOf);
    }

    protected void layoutLayeredOutline(int x, int y, int width, int height)
    {
        // Uses the same geometry as layoutOutline, in contentPanel coordinates. The tab-shape
        // panels are added to the drag layer once, and removed again when the outline is plain.
        dragTop.setBounds(x + 2, y, width - 4, 2);
        if (!dockState.cancelled)
        {
            dragLeft.setBounds(x, y, 2, height);
            dragRight.setBounds((x + width) - 2, y, 2, height);
            dragBottom.setBounds(x + 2, (y + height) - 2, width - 4, 2);
            dragTop.repaint();
            dragLeft.repaint();
            dragRight.repaint();
            dragBottom.repaint();
            if (dragLeftTab != null)
            {
                removeBorderPanel(dragLeftTab);
                dragLeftTab = null;
            }
            if (dragRightTab != null)
            {
                removeBorderPanel(dragRightTab);
                dragRightTab = null;
            }
            if (dragBottomLeft != null)
            {
                removeBorderPanel(dragBottomLeft);
                dragBottomLeft = null;
            }
            if (dragBottomRight != null)
            {
                removeBorderPanel(dragBottomRight);
                dragBottomRight = null;
            }
        } else
        {
            if (dragBottomLeft == null)
            {
                dragBottomLeft = new BorderPanel(3);
                dragBottomRight = new BorderPanel(3);
                dragLeftTab = new BorderPanel(4);
                dragRightTab = new BorderPanel(5);
                dragBottomLeft.setHighlighted(true);
                dragBottomRight.setHighlighted(true);
                dragLeftTab.setHighlighted(true);
                dragRightTab.setHighlighted(true);
                frameHost.layeredPane.add(dragBottomLeft, JLayeredPane.DRAG_LAYER);
                frameHost.layeredPane.add(dragBottomRight, JLayeredPane.DRAG_LAYER);
                frameHost.layeredPane.add(dragLeftTab, JLayeredPane.DRAG_LAYER);
                frameHost.layeredPane.add(dragRightTab, JLayeredPane.DRAG_LAYER);
                dragBottomLeft.repaint();
                dragBottomRight.repaint();
                dragLeftTab.repaint();
                dragRightTab.repaint();
            }
            int tabHeight = 26;
            int tabOffset = 10;
            int tabWidth = 40;
            if (width < 50)
            {
                tabOffset = width / 6;
                tabWidth = (4 * width) / 6;
            }
            if (height < 26)
                tabHeight = 0;
            height -= 3;
            dragLeft.setBounds(x, y, 2, height - tabHeight);
            dragRight.setBounds((x + width) - 2, y, 2, height - tabHeight);
            dragBottomLeft.setBounds(x + 2, (y + height) - tabHeight - 2, tabOffset, 2);
            dragLeftTab.setBounds(x + tabOffset + 2, (y + height) - tabHeight - 2, 2, (tabHeight + 2) - 1);
            dragRightTab.setBounds((x + tabOffset + tabWidth) - 2, (y + height) - tabHeight - 2, 2, (tabHeight + 2) - 1);
            dragBottomRight.setBounds(x + tabOffset + tabWidth, (y + height) - tabHeight - 2, width - tabOffset - tabWidth - 1, 2);
            dragBottom.setBounds(x + 2 + tabOffset, (y + height) - 2, tabWidth - 2, 2);
        }
    }

    /**
     * Ends the outline. It calls the onOutlineHidden hook, restores the minSize saved by a refused
     * policy-2 drag, disposes every edge window and removes every border panel. It then clears all
     * the static references, so the next drag builds fresh pieces.
     */
    protected void hideOutline()
    {
        onOutlineHidden(true);
        if (dockPolicy == 2 && dropCancelled)
        {
            minSize.width = savedWidth;
            minSize.height = savedHeight;
        }
        if (graphics != null)
        {
            graphics.dispose();
            graphics = null;
        }
        if (topEdge != null)
            topEdge.dispose();
        if (bottomEdge != null)
            bottomEdge.dispose();
        if (leftEdge != null)
            leftEdge.dispose();
        if (rightEdge != null)
            rightEdge.dispose();
        if (leftGrip != null)
            leftGrip.dispose();
        if (rightGrip != null)
            rightGrip.dispose();
        if (bottomLeftGrip != null)
            bottomLeftGrip.dispose();
        if (bottomRightGrip != null)
            bottomRightGrip.dispose();
        if (dragTop != null)
            removeBorderPanel(dragTop);
        if (dragBottom != null)
            removeBorderPanel(dragBottom);
        if (dragLeft != null)
            removeBorderPanel(dragLeft);
        if (dragRight != null)
            removeBorderPanel(dragRight);
        if (dragLeftTab != null)
            removeBorderPanel(dragLeftTab);
        if (dragRightTab != null)
            removeBorderPanel(dragRightTab);
        if (dragBottomLeft != null)
            removeBorderPanel(dragBottomLeft);
        if (dragBottomRight != null)
            removeBorderPanel(dragBottomRight);
        // In dockMode 2 the content panel is revalidated and repainted once the border panels are
        // gone.
        if (dockMode == 2)
        {
            frameHost.contentPanel.validate();
            frameHost.contentPanel.repaint();
        }
        topEdge = null;
        bottomEdge = null;
        leftEdge = null;
        rightEdge = null;
        leftGrip = null;
        rightGrip = null;
        bottomLeftGrip = null;
        bottomRightGrip = null;
        dragTop = null;
        dragBottom = null;
        dragLeft = null;
        dragRight = null;
        dragLeftTab = null;
        dragRightTab = null;
        dragBottomLeft = null;
        dragBottomRight = null;
    }

    protected void onOutlineHidden(boolean hidden)
    {
    }

    /**
     * Places the panel once from stored layout data; dockMode 0 panels and panels already
     * initialized skip it. It adds the panel to the registry if missing, runs applyLayout keyed by
     * the title and marks the panel initialized. It then removes the first registry entry that has
     * the same title but is not yet initialized, which therefore is never this panel.
     */
    public void restoreLayout(int dockSide)
    {
        if (dockMode == 0)
            return;
        if (initialized)
            return;
        int count = registry.size();
        int found = 0;
        for (int i = 0; i < count; i++)
        {
            if (registry.data[i] != this)
                continue;
            found = 1;
            break;
        }

        if (found == 0)
            registry.add(this);
        String key = getTitle();
        applyLayout(dockSide, key);
        initialized = true;
        validate();
        int newCount = registry.size();
        for (int i = 0; i < newCount; i++)
        {
            DockablePanel panel = (DockablePanel)registry.data[i];
            if (panel.initialized || !panel.getTitle().equals(key))
                continue;
            registry.removeAt(i);
            break;
        }

    }

    /**
     * Always returns 0. A hidden panel is only prepared: side 0 to 3 selects the default layout
     * there, moved to the lowest allowed side when sideMask excludes it, and any other value
     * clears the current and saved containers and the saved placement. A visible panel with side 0
     * to 3 docks there at once. Otherwise the panel floats through syncSize, unless it is already
     * initialized with reposition set.
     */
    protected int showAt(int dockSide)
    {
        if (!isVisible())
        {
            reposition = false;
            dockState.changed = true;
            if (dockSide >= 0 && dockSide <= 3)
            {
                container = defaultContainer;
                suppressEvents = false;
                side = (byte)dockSide;
                if ((sideMask >> side & 1) == 0)
                {
                    int i;
                    // For example, sideMask 6 and side 0 give side 1; with no bit from 0 to 3 set,
                    // the requested side stays.
                    for (i = 0; i < 4 && (sideMask >> i & 1) == 0; i++);
                    if (i != 4)
                        side = (byte)i;
                }
            } else
            {
                container = null;
                savedContainer = null;
                savedGroup = null;
                savedIndex = 0;
                savedSide = 0;
                suppressEvents = false;
            }
            captureSize();
            return 0;
        }
        if (dockSide >= 0 && dockSide <= 3)
        {
            side = (byte)dockSide;
            dockState.side = (byte)dockSide;
            captureSize();
            attachToContainer();
            updateTitleBar((byte)-1);
            return 0;
        }
        // A panel that is not yet initialized is sized and shown first.
        if (!initialized)
        {
            captureSize();
            reposition = false;
            setVisibleRaw(true);
        } else
        if (reposition)
            return 0;
        syncSize();
        beforeFloat();
        return 0;
    }

    protected void showAtTarget()
    {
        showAt(dockState.side);
    }

    /**
     * restoreSize takes the current size, and minSize gets 350 by 250 only while it is still
     * negative, as resetState leaves it.
     */
    protected void captureSize()
    {
        EdgeBounds bounds = new EdgeBounds();
        Dimension dimension = getSize();
        restoreSize.width = dimension.width;
        restoreSize.height = dimension.height;
        if (minSize.width < 0 || minSize.height < 0)
        {
            minSize.width = 350;
            minSize.height = 250;
        }
    }

    /**
     * Always false here; findDropTarget marks dockState invalid when a subclass returns true.
     */
    protected boolean isFloatingOnly()
    {
        return false;
    }

    /**
     * Fills restoreSize from the current size when either dimension is not positive. A panel in a
     * floating pane (floatable flag false) stays there. Any other panel is released through
     * removeFromContainer, with dockIndex set to 1 beforehand when there is no container and reset
     * to 0 afterwards when nothing is saved. Always returns 0.
     */
    protected int syncSize()
    {
        if (restoreSize.width <= 0 || restoreSize.height <= 0)
        {
            restoreSize.width = getWidth();
            restoreSize.height = getHeight();
        }
        if (container != null && !container.floatable)
            return 0;
        if (container == null)
            dockIndex = 1;
        removeFromContainer();
        if (savedContainer == null)
            dockIndex = 0;
        return 0;
    }

    /**
     * Takes the panel out of its container's content pane and repaints that pane.
     */
    protected void refreshContainer()
    {
        container.removeFromContent((Component)this);
        container.getContentPane2().repaint();
    }

    /**
     * Puts the panel into the default layout's panel-state group, on preferredSide when that is 0
     * to 3 and else on its own side, and sets state 2. It sizes the panel from its slot in that
     * side's stack of container, or makes it 200 by 200 when there is no slot at index. For
     * example, a 300 by 800 slot with side 1 and preferredSide 0 gives 200 by 800, since only side
     * 1 counts as isDockSide.
     */
    private void fixupBounds()
    {
        byte groupSide;
        if (preferredSide <= 3)
            groupSide = (byte)preferredSide;
        else
            groupSide = side;
        defaultContainer.setPanelState(groupSide, this, true);
        defaultContainer.flushToolBars((byte)0);
        state = 2;
        DockNode2 slot = null;
        int count = container.stacks[groupSide].items.size();
        if (count > 0 && index >= 0 && index < count)
            slot = (DockNode2)container.stacks[groupSide].items.data[index];
        int width;
        int height;
        if (slot != null)
        {
            width = slot.bounds.right - slot.bounds.left;
            height = slot.bounds.bottom - slot.bounds.top;
            if (preferredSide <= 3)
                if (isDockSide(side) && !isDockSide(groupSide))
                    width = 200;
                else
                if (!isDockSide(side) && isDockSide(groupSide))
                    height = 200;
        } else
        {
            height = 200;
            width = 200;
        }
        setBounds(0, 0, width, height);
    }

    /**
     * Rebuilds placement from defaultContainer.findPanel, which fills two candidate placements
     * (slot 0 current, slot 1 saved) and one stored entry with location, size and option bits.
     * With no stored node the panel goes beside parentPanel when that shares frameHost. Failing
     * that, one slot becomes the default layout and the other a floating pane made from the
     * current bounds. Slots that canDockAt refuses are moved to a pickSide side or exchanged. The
     * result becomes the current and saved placement, and the panel is then shown, grouped, or
     * kept hidden.
     */
    protected void applyLayout(int dockSide, String key)
    {
        int sides[] = new int[2];
        int indices[] = new int[2];
        DockNode nodes[] = new DockNode[2];
        DockLayout layouts[] = new DockLayout[2];
        Point point = new Point();
        int sizes[] = new int[2];
        Rectangle bounds = getBounds();
        int start = 0;
        int fresh = 0;
        DockEntry entries[] = new DockEntry[1];
        // show is the findPanel result, and it decides below whether the panel is attached and
        // shown.
        int show = defaultContainer.findPanel(this, start, key, layouts, sides, indices, nodes, entries);
        if (entries[0] != null)
        {
            point.x = entries[0].location.x;
            point.y = entries[0].location.y;
            sizes[0] = entries[0].size;
            sizes[1] = entries[0].index;
            // A size or index of zero or less makes both the origin and the size fall back to 200;
            // entries[0].index serves as the height.
            if (sizes[0] <= 0)
            {
                dragOrigin.x = 200;
                minSize.width = 200;
            } else
            {
                dragOrigin.x = point.x;
                minSize.width = sizes[0];
                bounds.x = dragOrigin.x;
                bounds.width = sizes[0];
            }
            if (sizes[1] <= 0)
            {
                dragOrigin.y = 200;
                minSize.height = 200;
            } else
            {
                dragOrigin.y = point.y;
                minSize.height = sizes[1];
                bounds.y = dragOrigin.y;
                bounds.height = sizes[1];
            }
            // the stored flags pack the panel options into bit fields
            if ((entries[0].kind & 0x10) != 0)
                allowFloat = true;
            else
                allowFloat = false;
            if ((entries[0].kind & 0x20) == 0)
                state = 0;
            preferredSide = (short)((entries[0].kind & 0x380) >> 7);
            if (preferredSide < 0)
                preferredSide = 0;
            if (preferredSide > 7)
                preferredSide = 7;
            // For example, kind 0x35130 gives allowFloat true, state unchanged, preferredSide 2,
            // sideMask 5 (sides 0 and 2), floatable true and titlePosition 1.
            sideMask = (entries[0].kind & 0xf000) >> 12;
            if ((entries[0].kind & 0x10000) != 0)
                floatable = true;
            else
                floatable = false;
            titlePosition = (entries[0].kind & 0xe0000) >> 17;
        }
        Object ignored = null;
        // No stored node in either slot, so the panel is new to the layout.
        if (nodes[0] == null && nodes[1] == null)
        {
            fresh = 1;
            show = 1;
            // A parentPanel under the same frameHost lends its placement, as long as this panel
            // may dock there; a hidden parent keeps the new panel hidden too.
            if (parentPanel != null && parentPanel.frameHost == frameHost)
            {
                if (!parentPanel.isVisible())
                    show = 0;
                boolean allowed = true;
                layouts[0] = parentPanel.container;
                if (layouts[0] != null)
                    if (layouts[0].floatable)
                        allowed = canDockAt(layouts[0], parentPanel.side);
                    else
                        allowed = floatable;
                if (allowed)
                {
                    sides[0] = parentPanel.side;
                    indices[0] = parentPanel.index;
                    // A side from 0 to 3 splits the parent's node in that direction, with a new
                    // node for this panel sized through connectGroups from the current size. Any
                    // other value adds the panel to the parent's node itself.
                    if (dockSide <= 3)
                    {
                        nodes[0] = new DockNode();
                        nodes[0].collapsed = true;
                        DockNode sibling[] = new DockNode[1];
                        linkAndDivide(parentPanel.group, nodes[0], (byte)dockSide, sibling);
                        restoreSize.width = getWidth();
                        restoreSize.height = getHeight();
                        connectGroups(sibling[0], nodes[0]);
                    } else
                    {
                        parentPanel.group.addItem(this);
                        nodes[0] = parentPanel.group;
                    }
                }
            }
        }
        // Still without a node, the panel gets a default-layout slot on dockSide and a floating
        // pane built from its bounds. dockSide 0 to 3 makes the default layout current; anything
        // else makes the floating pane current.
        if (nodes[0] == null && nodes[1] == null)
        {
            show = 1;
            if (!isVisible())
            {
                show = 0;
                setVisibleRaw(true);
            }
            dockState.side = (byte)dockSide;
            FloatingDockPane floatingPane;
            if (dockMode == 2)
                floatingPane = FloatWindow2.fromRectangle(bounds);
            else
                floatingPane = FloatingDockPane.createFromBounds(bounds);
            if (dockSide >= 0 && dockSide <= 3)
            {
                layouts[0] = defaultContainer;
                layouts[1] = floatingPane;
                sides[0] = (byte)dockSide;
                indices[0] = index;
            } else
            {
                layouts[0] = floatingPane;
                layouts[1] = defaultContainer;
                sides[1] = 0;
                indices[1] = index;
            }
            // The slot holding a floating pane (floatable flag false) is reset to side 0, index -1
            // and no node, while the docking slot keeps its side.
            if (!layouts[0].floatable)
            {
                sides[0] = 0;
                indices[0] = -1;
                nodes[0] = null;
            } else
            {
                sides[1] = 0;
                indices[1] = -1;
                nodes[1] = null;
            }
        } else
        if (nodes[0] == null || nodes[1] == null)
        {
            int known;
            if (nodes[0] == null)
                known = 1;
            else
                known = 0;
            if (layouts[known].floatable)
            {
                if (dockMode == 2)
                    layouts[known ^ 1] = FloatWindow2.fromRectangle(bounds);
                else
                    layouts[known ^ 1] = FloatingDockPane.createFromBounds(bounds);
                sides[known ^ 1] = 0;
                indices[known ^ 1] = -1;
                nodes[known ^ 1] = null;
            } else
            {
                layouts[known ^ 1] = defaultContainer;
                indices[known ^ 1] = -1;
                if (dockSide > 3)
                    sides[known ^ 1] = 0;
                else
                    sides[known ^ 1] = (byte)dockSide;
            }
        }
        // The checks below make slot 0 a placement this panel may take. They use the current
        // fields as scratch, and those fields are overwritten from the slots afterwards.
        if (layouts[0] != null)
            if (layouts[0].floatable)
            {
                if (!canDockAt(layouts[0], (byte)sides[0]))
                {
                    byte picked = pickSide((byte)-1);
                    // With no allowed side in a docking layout, a floatable panel swaps slots and
                    // starts floating. Otherwise a picked side replaces the stored one, and that
                    // slot is released with the old placement loaded into group, index and side.
                    if (picked == -1 && floatable)
                    {
                        group = nodes[0];
                        index = indices[0];
                        container = layouts[0];
                        side = (byte)sides[0];
                        nodes[0] = nodes[1];
                        indices[0] = indices[1];
                        layouts[0] = layouts[1];
                        sides[0] = sides[1];
                        nodes[1] = group;
                        indices[1] = index;
                        sides[1] = side;
                        layouts[1] = container;
                    } else
                    {
                        int newSide;
                        if (picked != -1)
                            newSide = picked;
                        else
                            newSide = sides[0];
                        if (newSide != sides[0])
                        {
                            index = indices[0];
                            side = (byte)sides[0];
                            group = nodes[0];
                            layouts[0].removePanel(this);
                            if (newSide >= 4)
                                newSide = 0;
                            indices[0] = -1;
                            sides[0] = newSide;
                            nodes[0] = null;
                        }
                    }
                }
            } else
            if (!floatable)
            {
                // Slot 0 is a floating pane but this panel's floatable is false, so the slots swap
                // and the docking slot is checked as above.
                group = nodes[0];
                index = indices[0];
                container = layouts[0];
                side = (byte)sides[0];
                nodes[0] = nodes[1];
                indices[0] = indices[1];
                layouts[0] = layouts[1];
                sides[0] = sides[1];
                nodes[1] = group;
                indices[1] = index;
                sides[1] = side;
                layouts[1] = container;
                if (!canDockAt(layouts[0], (byte)sides[0]))
                {
                    byte picked = pickSide((byte)-1);
                    int newSide;
                    if (picked != -1)
                        newSide = picked;
                    else
                        newSide = sides[0];
                    if (newSide != sides[0])
                    {
                        index = indices[0];
                        side = (byte)sides[0];
                        group = nodes[0];
                        layouts[0].removePanel(this);
                        indices[0] = -1;
                        sides[0] = newSide;
                        nodes[0] = null;
                    }
                }
            } else
            if (sides[1] < 4 && !canDockAt(defaultContainer, (byte)sides[1]))
            {
                // A floatable panel already in a floating pane keeps it; only a refused saved side
                // is moved to the picked side.
                byte picked = pickSide((byte)-1);
                if (picked != -1 && picked != sides[1])
                {
                    index = indices[1];
                    side = (byte)sides[1];
                    group = nodes[1];
                    layouts[1].removePanel(this);
                    indices[1] = -1;
                    nodes[1] = null;
                    sides[1] = picked;
                }
            }
        // Slot 0 becomes the current placement and slot 1 the saved one, and a node without a
        // component takes this panel as its component.
        index = indices[0];
        side = (byte)sides[0];
        int claimed = 0;
        if (nodes[0] != null && nodes[0].component != null)
            claimed = 1;
        if (nodes[0] != null && claimed == 0)
            nodes[0].component = this;
        group = nodes[0];
        savedGroup = nodes[1];
        container = layouts[0];
        savedContainer = layouts[1];
        savedIndex = indices[1];
        savedSide = (byte)sides[1];
        // With a node, the floating origin and size come from the stored entry, or 200 where
        // missing; otherwise captureSize supplies them.
        if (nodes[0] != null)
        {
            int width = sizes[0];
            int height = sizes[1];
            if (width <= 0)
            {
                dragOrigin.x = 200;
                minSize.width = 200;
            } else
            {
                dragOrigin.x = point.x;
                minSize.width = width;
            }
            if (height <= 0)
            {
                dragOrigin.y = 200;
                minSize.height = 200;
            } else
            {
                dragOrigin.y = point.y;
                minSize.height = height;
            }
        } else
        {
            captureSize();
        }
        // A new panel in state 2 or hidden is not shown, and a hidden one also loses its fresh
        // status. Only a fresh panel keeps state 2; any other drops to 1.
        if (fresh != 0)
        {
            if (state == 2)
                show = 0;
            if (!isVisible())
            {
                show = 0;
                fresh = 0;
            }
        }
        if (fresh == 0 && state == 2)
            state = 1;
        dockState.side = (byte)sides[0];
        updateTitleBar((byte)-1);
        // show attaches and lays out the panel. A fresh panel that is not shown enters the
        // panel-state group, getting a node first if it has none; in every other case the stored
        // entries decide.
        if (show > 0)
        {
            attachToContainer();
            container.frame.validate();
            repaint();
        } else
        if (fresh != 0)
        {
            // A fresh panel with no group gets one from container.initNode, is added to the
            // default layout's content and hidden, and fixupBounds then groups it.
            if (group == null)
            {
                state = 1;
                container.initNode(this);
                group.collapsed = true;
                defaultContainer.addToContent((Component)this);
                setVisibleRaw(false);
                state = 2;
            }
            fixupBounds();
            reposition = false;
        } else
        if (group != null && group.items != null && group.items.size() >= 1)
        {
            // Entries owned by this panel decide. Bit 4 means it is shown in the group; without
            // it, bit 8 sends the hidden panel to fixupBounds.
            DockablePanel groupOwner = group.component;
            int shownEntry = 0;
            for (int i = 0; i < group.items.size(); i++)
            {
                DockEntry entry = (DockEntry)group.items.get(i);
                if (entry.owner == this && (entry.kind & 4) > 0)
                    shownEntry = 1;
            }

            if (shownEntry == 0)
            {
                int groupedEntry = 0;
                for (int i = 0; i < group.items.size(); i++)
                {
                    DockEntry entry = (DockEntry)group.items.get(i);
                    if (entry.owner == this && (entry.kind & 8) != 0)
                    {
                        groupedEntry = 1;
                        break;
                    }
                }

                if (groupedEntry != 0)
                    fixupBounds();
                // reposition marks a hidden panel whose container is a floating pane.
                reposition = !container.floatable;
                setVisibleRaw(false);
                suppressEvents = false;
            } else
            {
                // When the panel is shown, the group's component is selected in the tab group if
                // that component is another panel.
                dockState.side = (byte)sides[0];
                attachToContainer();
                int selected = 1;
                if (groupOwner != this && group.tabGroup != null)
                    group.tabGroup.selectPane(groupOwner);
                container.frame.validate();
                repaint();
            }
        } else
        {
            // Without entries, the panel gets a node from container.initNode if needed and stays
            // hidden.
            if (group == null && container != null)
            {
                container.initNode(this);
                if (group != null)
                    group.collapsed = true;
            }
            reposition = !container.floatable;
            setVisibleRaw(false);
            suppressEvents = false;
        }
        // balanceSlots checks the stacks next to both placements, the saved one first.
        balanceSlots(savedContainer, savedSide, savedIndex);
        balanceSlots(container, side, index);
    }

    /**
     * Moves the host window of the current container to targetBounds. In dockMode 2 the window
     * sits inside a parent, so the screen corner is converted to the parent's coordinates and y is
     * kept at 0 or above.
     */
    void moveFloatHost()
    {
        Point point = new Point();
        point.x = targetBounds.left;
        point.y = targetBounds.top;
        if (dockMode == 2)
        {
            Container parent = container.getFrame().getParent();
            if (parent != null)
            {
                DockLayout.fromScreen(parent, point);
                if (point.y < 0)
                    point.y = 0;
            }
        }
        container.getFrame().setBounds(point.x, point.y, DockLayout.width(targetBounds), DockLayout.height(targetBounds));
        container.getContentPane2().repaint();
    }

    /**
     * Registers a single AWT listener for all panels, and the static flag makes later panels skip
     * this step. The listener stays bound to the panel that installed it, so forwardEvent always
     * passes that panel.
     */
    private void installListener()
    {
        if (listenerInstalled)
        {
            return;
        } else
        {
            listenerInstalled = true;
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // The mask 28 is AWTEvent.FOCUS_EVENT_MASK, KEY_EVENT_MASK and MOUSE_EVENT_MASK (4, 8
            // and 16) combined.
            toolkit.addAWTEventListener(new AWTEventListener() {

                public void eventDispatched(AWTEvent event)
                {
                    if (event.getID() == 503);
                    // 501 is MouseEvent.MOUSE_PRESSED. A press goes to the installing panel's
                    // handleGlobalEvent, then to the dock manager, then to
                    // FloatingDockPanel.dismissActivePopup.
                    if (event.getID() == 501)
                    {
                        DockablePanel.forwardEvent(DockablePanel.this, event);
                        DockFloatFrame.dockManager.handleMouse((Component)event.getSource(), event.getID(), ((MouseEvent)event).getPoint());
                        FloatingDockPanel.dismissActivePopup((MouseEvent)event);
                    } else
                    if (event.getID() == 500);
                    // 401 is KeyEvent.KEY_PRESSED; key code 9, VK_TAB, is consumed when it comes
                    // from a JMenu.
                    if (event.getID() == 401)
                    {
                        int keyCode = ((KeyEvent)event).getKeyCode();
                        if (event.getSource() instanceof JMenu && keyCode == 9)
                            ((InputEvent)event).consume();
                        // While the dock manager has a root, every key except Escape, Alt and
                        // Control (27, 18 and 17) is consumed. Those three keys, and every key
                        // while there is no root, go to the main frame and then to the root if
                        // there is one.
                        if (DockFloatFrame.dockManager.root != null && keyCode != 27 && keyCode != 18 && keyCode != 17)
                        {
                            ((InputEvent)event).consume();
                        } else
                        {
                            DockFloatFrame frame = (DockFloatFrame)DockFloatFrame.dockManager.getFrame();
                            if (frame != null)
                                frame.handleKeyEvent((KeyEvent)event);
                            if (DockFloatFrame.dockManager.root != null)
                                DockFloatFrame.dockManager.root.keyPressed((KeyEvent)event);
                        }
                    }
                    // 402 is KeyEvent.KEY_RELEASED, handled the same way except that only the root
                    // receives the key.
                    if (event.getID() == 402)
                    {
                        int keyCode = ((KeyEvent)event).getKeyCode();
                        if (DockFloatFrame.dockManager.root != null && keyCode != 27 && keyCode != 18 && keyCode != 17)
                        {
                            ((InputEvent)event).consume();
                        } else
                        {
                            if (DockFloatFrame.dockManager.root != null)
                                DockFloatFrame.dockManager.root.keyReleased((KeyEvent)event);
                            return;
                        }
                    }
                }
            },
            28L);
            return;
        }
    }

    /**
     * Sends the event to the main DockFloatFrame when one exists. Only without a frame does it
     * walk up from the source and make the nearest DockablePanel ancestor active.
     */
    private void handleGlobalEvent(AWTEvent event)
    {
        DockFloatFrame frame = (DockFloatFrame)DockFloatFrame.dockManager.getFrame();
        if (frame != null)
        {
            frame.handleComponentEvent(event);
            return;
        }
        Object source = event.getSource();
        if (source instanceof Component)
            for (Component component = (Component)source; component != null; component = component.getParent())
                if (component instanceof DockablePanel)
                {
                    DockFloatFrame.dockManager.setActivePanel((DockablePanel)component);
                    return;
                }

    }

    /**
     * Inserts node beside target in the binary split tree. If target's parent has exactly one
     * child, node fills the empty slot and the parent's orientation becomes position. Otherwise
     * target becomes a split: a copy takes over its component, items and tab group as the second
     * child, node becomes the first child, and target's orientation becomes position. sibling[0]
     * receives the node on the other side, whose position is set opposite: 1 and 3 swap, 0 and 2
     * swap, and any other value gives 0.
     */
    void linkAndDivide(DockNode target, DockNode node, byte position, DockNode sibling[])
    {
        DockNode parent = target.parent;
        Object ignored = null;
        DockNode added = node;
        added.position = position;
        DockNode other;
        if (parent != null && (parent.secondChild == null && parent.firstChild != null || parent.secondChild != null && parent.firstChild == null))
        {
            parent.orientation = added.position;
            if (parent.secondChild == null)
            {
                other = parent.firstChild;
                parent.secondChild = added;
            } else
            {
                parent.firstChild = added;
                other = parent.secondChild;
            }
            added.parent = parent;
        } else
        {
            DockNode copy = new DockNode();
            copy.component = target.component;
            copy.collapsed = target.collapsed;
            copy.items = target.items;
            copy.tabGroup = target.tabGroup;
            if (copy.tabGroup != null)
                copy.tabGroup.dockManager = copy;
            copy.replaceOwner(target);
            if (copy.component != null)
                copy.component.group = copy;
            target.component = null;
            target.secondChild = copy;
            target.firstChild = added;
            copy.parent = target;
            added.parent = target;
            target.orientation = added.position;
            target.items = null;
            other = target.secondChild;
        }
        // the existing node takes the opposite position
        if (position == 1)
            other.position = 3;
        else
        if (position == 3)
            other.position = 1;
        else
        if (position == 0)
            other.position = 2;
        else
            other.position = 0;
        if (sibling != null)
            sibling[0] = other;
    }

    /**
     * Runs only for a docking layout (floatable flag set), when DockLayout.enabled is set and
     * slotIndex is 0 or more. Stacks 0 and 2 have neighbours 1 and 3; other stacks have 0 and 2.
     * When the slot's leading or trailing neighbour lies before the default layout's group on that
     * stack, or is missing, that stack is dismissed. For example, a group at index 2 and no
     * leading neighbour give -1 < 2, so the leading stack is dismissed.
     */
    protected void balanceSlots(DockLayout dockLayout, int stack, int slotIndex)
    {
        DockLayout manager = DockFloatFrame.dockManager;
        if (DockLayout.enabled && dockLayout != null && dockLayout.floatable && slotIndex >= 0)
        {
            DockNode2 slot = (DockNode2)dockLayout.stacks[stack].items.data[slotIndex];
            int leadingLimit = -1;
            int trailingLimit = -1;
            int leadingStack;
            int trailingStack;
            if (stack != 0 && stack != 2)
            {
                leadingStack = 0;
                trailingStack = 2;
            } else
            {
                leadingStack = 1;
                trailingStack = 3;
            }
            int leadingIndex;
            if (slot.leading == null)
                leadingIndex = -1;
            else
                leadingIndex = dockLayout.indexOfElement(leadingStack, slot.leading);
            int trailingIndex;
            if (slot.trailing == null)
                trailingIndex = -1;
            else
                trailingIndex = dockLayout.indexOfElement(trailingStack, slot.trailing);
            if (defaultContainer.groups[leadingStack] != null)
                leadingLimit = dockLayout.indexOfElement(leadingStack, defaultContainer.groups[leadingStack]);
            if (defaultContainer.groups[trailingStack] != null)
                trailingLimit = dockLayout.indexOfElement(trailingStack, defaultContainer.groups[trailingStack]);
            if (leadingLimit >= 0 && leadingIndex < leadingLimit)
                dockLayout.dismissStack((byte)leadingStack);
            if (trailingLimit >= 0 && trailingIndex < trailingLimit)
                dockLayout.dismissStack((byte)trailingStack);
            if (defaultContainer.groups[stack] != null)
            {
            }
        }
    }

    /**
     * Static bridge the anonymous listener uses to reach the installing panel's private
     * handleGlobalEvent.
     */
    static void forwardEvent(DockablePanel panel, AWTEvent event)
    {
        panel.handleGlobalEvent(event);
    }

    /**
     * Callback object handed to hit tests; it forwards sizing and target choices to this panel.
     */
    CMyDockCheck dockCheck = new CMyDockCheck();
    /**
     * Per-panel drop state: findDropTarget fills it, the hit-test callbacks adjust it, and endDrag
     * reads the side, index, node and owner from it.
     */
    LayoutState dockState = new LayoutState();
    protected static boolean globalFlag = false;
    protected HeaderBar titleBar;
    protected boolean notifyListeners = true;
    /**
     * Static outline windows shared by all panels, so only one window outline exists at a time;
     * hideOutline disposes them and sets them to null.
     */
    protected static FloatWindow leftEdge;
    protected static FloatWindow rightEdge;
    protected static FloatWindow topEdge;
    protected static FloatWindow bottomEdge;
    protected static FloatWindow bottomLeftGrip;
    protected static FloatWindow bottomRightGrip;
    protected static FloatWindow leftGrip;
    protected static FloatWindow rightGrip;
    /**
     * Static border panels for the dockMode 2 outline in frameHost's layered pane, cleared the
     * same way as the outline windows.
     */
    protected static BorderPanel dragLeft;
    protected static BorderPanel dragRight;
    protected static BorderPanel dragTop;
    protected static BorderPanel dragBottom;
    protected static BorderPanel dragBottomLeft;
    protected static BorderPanel dragBottomRight;
    protected static BorderPanel dragLeftTab;
    protected static BorderPanel dragRightTab;
    /**
     * Top-left corner for a floating window; clampOrigin limits it, and it is set from the outline
     * when a drag floats the panel.
     */
    protected Point dragOrigin;
    /**
     * Floating window size; a negative value means unset until captureSize or applyLayout sets it.
     */
    protected Extent minSize;
    protected boolean moved;
    protected String title;
    protected Image icon = null;
    /**
     * Title bar placement read by updateTitleBar; applyLayout sets it from bits 17 to 19 of an
     * entry.
     */
    protected int titlePosition = 7;
    protected int defaultSide = HeaderBar.barThickness;
    /**
     * Holds minSize while a refused policy-2 drag borrows minSize for the window outline.
     */
    private static int savedWidth;
    private static int savedHeight;
    /**
     * Outline size for a docked drop, shared by all panels; beginDrag seeds it from restoreSize
     * and endDrag copies it back.
     */
    protected static Extent sharedSize = new Extent();
    protected boolean dragging;
    protected boolean suppressEvents;
    protected boolean toggled;
    protected EdgeBounds startBounds;
    protected EdgeBounds targetBounds;
    protected Extent offset;
    protected boolean dropOnly;
    /**
     * Grab offset inside the outline and the outline size at drag start; dragTo divides by
     * dragWidth and dragHeight, so neither may be 0.
     */
    protected int dragOffsetX;
    protected int dragWidth;
    protected int dragOffsetY;
    protected int dragHeight;
    protected boolean allowFloat;
    protected int pending;
    /**
     * Holds 0 or 1; toggleFloating alternates it for a panel without a container, and syncSize and
     * rearrangeGroup also set it.
     */
    protected int dockIndex;
    protected Component lastFocus;
    /**
     * 0 for a plain panel (null frame at construction) and 1 otherwise; code also checks for 2,
     * which uses frameHost's layered pane and FloatWindow2 hosts.
     */
    protected int dockMode = 0;
    protected LayeredDockPane frameHost = null;
    protected DockablePanel parentPanel;
    /**
     * Every constructed panel, searched by title in restoreLayout.
     */
    protected static GrowArray registry = null;
    /**
     * Set by blockDrop so that dragTo treats every hit as no target.
     */
    protected static boolean dropBlocked = false;
    /**
     * Last pointer position, kept so blockDrop and unblockDrop can redraw without a new event.
     */
    protected static Point lastPoint = new Point();
    /**
     * Scratch rectangle that findDropTarget widens by 12 pixels on each side.
     */
    private static EdgeBounds hitArea = new EdgeBounds();
    protected boolean lastOnDock;
    protected FloatingDockPane floatingHost;
    protected Graphics graphics;
    /**
     * Current placement is side, index, group and container; the saved fields hold a second
     * placement, which swapContainers, redock, rearrangeGroup and applyDockState exchange with the
     * current one.
     */
    protected byte savedSide;
    protected byte side;
    protected int index;
    protected boolean notifyEnabled;
    protected int savedIndex;
    protected Point pointBuffer;
    protected boolean skipHits = false;
    protected DockNode group;
    protected DockNode savedGroup;
    /**
     * Read by setBoundsRaw (restoreSize is recorded only while it is false), by adjustSize and by
     * several placement paths; toggleFloating sets it false in a layout whose floatable flag is
     * set and true otherwise.
     */
    protected boolean reposition;
    protected boolean initialized;
    /**
     * Bits 0 to 3 allow sides 0 to 3; resetState sets all 16 low bits, and applyLayout takes bits
     * 12 to 15 of an entry.
     */
    protected int sideMask;
    /**
     * Whether this panel may sit in a floating pane; this is separate from the container's own
     * floatable flag.
     */
    protected boolean floatable = true;
    protected short edgeFlags = 0;
    protected short preferredSide = 7;
    protected static boolean listenerInstalled = false;
    /**
     * Static drag policy: 0 moves tab groups together, 1 moves single panels and shows the outline
     * only once the pointer moves, and 2 moves every panel of the source window.
     */
    protected static int dockPolicy;
    /**
     * Set by beginDrag when the source floating pane refuses the drop.
     */
    protected static boolean dropCancelled;
    /**
     * Cleared by beginDrag when no dragged pane may float.
     */
    protected static boolean allowDrop = true;
    /**
     * Remembered docked size, which connectGroups uses when it sizes a split for this panel.
     */
    Extent restoreSize;
    DockLayout container;
    DockLayout savedContainer;
    DockLayout defaultContainer;
    private boolean sizeLocked;
    /**
     * Listener objects cast to DockListener, notified by fireVisibilityChanged and
     * fireSideChanged.
     */
    private Vector children;
    protected EdgeBounds lastBounds;
    protected byte hitResult[];
    /**
     * Holds 0, 1 or 2. State 2 is a panel held in the default layout's panel-state group through
     * setPanelState, and several methods do nothing in that state.
     */
    protected int state = 1;
    protected int stateHint = 0;
    protected static RandomAccessFile logFile = null;
    private static int instanceCount = 0;

    /**
     * Adapter passed to hit tests: onDock and onMove call adjustSize and setDockTarget on the
     * enclosing panel.
     */
    class CMyDockCheck
        implements DockListener2
    {
        public void onDock(Extent extent, int size, EdgeBounds bounds, boolean keep)
        {
            owner.adjustSize(extent, size, bounds, keep);
        }

        public void onMove(byte targetSide, DockablePanel panel, byte targetFlag)
        {
            owner.setDockTarget(targetSide, panel, targetFlag);
        }

        private final DockablePanel owner;

        /**
         * owner is fixed to the enclosing panel, which builds this object in its dockCheck field
         * initializer.
         */
        CMyDockCheck()
        {
            owner = DockablePanel.this;
        }
    }

}
