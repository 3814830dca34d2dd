/*
 * Keeps a group of floating dock panels docked side by side along one edge of a DockLayout. The
 * panels are stored as a chain of DockNode objects rooted at region: each inner node's firstChild
 * holds one item, its secondChild continues the chain, and the last leaf holds the final item.
 * collectItems turns the visible part of that chain into an ordered GrowArray of ComponentLayout
 * records. attachItem, expandRegion, adjustDirection, dragWithin and dropItem size those records
 * with scanOverflow, distribute, layoutItems or layoutRows, then write the results straight into
 * the children of a null-layout JPanel. tracker.side picks the axis (sides 1 and 3 line items up
 * along x, sides 0 and 2 along y), and any change in the block's thickness goes back to
 * tracker.dock.resizeElement.
 */
package docking.JDockFloatPro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
* A BLOCK of multiple NODES that is docked to the
* EDGE of a LAYOUT.
 */

class DockBlockPane extends DockNode2 {

    /**
     * Swing container for every item of the block. It has a null layout, so the layout methods
     * here set each child's bounds directly. deactivate sets it to null and applyBounds builds a
     * new one when it finds it null.
     */
    protected JPanel panel;

    /**
     * Becomes true once applyBounds has added panel to a content pane and copied its first
     * rectangle into bounds. deactivate clears it, so the next applyBounds attaches the panel
     * again.
     */
    protected boolean attached;

    /**
     * Number of rows the items currently wrap into, as set by layoutRows. adjustDirection tries
     * single-row alignment only while this is at most one.
     */
    protected int rowCount = 1;

    /**
     * Thickness of each row from the last layoutRows call, which allocates a new array every time.
     * The last entry is the thickness that distribute reports for the final row.
     */
    protected int[] rowSizes = null;

    /********************************************
    * Constructor                              *
     *******************************************/

    public DockBlockPane()
    {
        super();
        type = 1;
        attached = false;
        gap = 0;

        // The anonymous panel paints its children first and then calls paintFrame and
        // paintOverlay, so anything those hooks draw lands on top of the items.
        panel = new JPanel()
                {
                    public void paint(Graphics g)
                    {
                        super.paint(g);
                        Rectangle r = getBounds();
                        paintFrame(g, r);
                        paintOverlay(g);
                    }
                };

        // initPanel runs before the size and layout are set, so any size or layout manager a
        // subclass hook sets there is replaced by the next two calls.
        initPanel();
        panel.setSize(0, 0);
        panel.setVisible(true);
        panel.setLayout(null);
    }

    /**
     * Empty hook called after the children are painted; r is the panel's own bounds as returned by
     * getBounds.
     */
    protected void paintFrame(Graphics g, Rectangle r)
    {
    }

    protected void initPanel()
    {
    }

    boolean canClose(DockablePanel comp)
    {
      return false;
    }

    protected void updateBounds()
    {
        // Copies the panel's current rectangle into the inherited bounds, which every layout
        // calculation here treats as the block's extent.
        DockLayout.readBounds(panel, bounds);
    }

    /**
     * For each FloatingToolBarPane among the panel's children, adds the components kept in its
     * layoutHelper to that pane's own toolBar in stored order, then lays out the toolbar and
     * repaints the pane. Children of any other type are skipped.
     */
    protected void flushToolBars()
    {
        Component[] comps = panel.getComponents();
        int sz = comps.length;
        for (int i = 0; i < sz; i++)
            if (comps[i] instanceof FloatingToolBarPane)
            {
                 FloatingToolBarPane temp = (FloatingToolBarPane)comps[i];
                 JToolBar tbar = temp.toolBar;
                 for (int j = 0; j < temp.layoutHelper.size(); j++)
                     tbar.add((Component)temp.layoutHelper.data[j]);
                 tbar.layout();
                 temp.repaint();
            }
    }

    /**
     * Collects the layoutHelper components of every FloatingToolBarPane child, pane by pane in
     * child order, into one new JToolBar. Because an AWT component has only one parent, each
     * component added here leaves whatever container held it before.
     */
    protected JToolBar buildToolBar()
    {
      JToolBar tbar = new JToolBar();
      Component[] comps = panel.getComponents();
      int sz = comps.length;
      for (int i = 0; i < sz; i++)
        if (comps[i] instanceof FloatingToolBarPane)
        {
          FloatingToolBarPane temp = (FloatingToolBarPane)comps[i];
          for (int j = 0; j < temp.layoutHelper.size(); j++)
            tbar.add((Component)temp.layoutHelper.data[j]);
        }
        return tbar;
    }

    /**
     * Tells whether q lies ahead of p's start along the block's axis: for sides 1 and 3 it
     * compares q.x with p's left edge, for sides 0 and 2 it compares q.y with p's top edge.
     * Example: p spanning x 120..220 on side 1 gives true for q.x 100 and false for q.x 150.
     */
    protected boolean isPointBefore(DockablePanel p, Point q)
    {
        EdgeBounds bounds = new EdgeBounds();
        DockLayout.readBounds(p, bounds);

        boolean result = false;

        if ((tracker.side != 0) && (tracker.side != 2))
        {
            if (q.x < bounds.left)
                result = true;
            else
                result = false;
        }
        else if (q.y < bounds.top)
            result = true;
        else
            result = false;

        return result;
    }

    /**
     * Walks the chain from region and returns the node of the first visible item whose start lies
     * after q. It returns null when q is at or past the start of every visible item, and
     * insertNode treats null as an append at the end. result[0] is left holding the index of the
     * last visible item inspected. Example on side 0 with items at y 0..100 and 100..200: q.y 50
     * returns the second item's node, while q.y 150 returns null.
     */
    protected DockNode findNodeAt(Point q, int[] result)
    {
        DockNode r = region;
        DockNode s = null;

        while (true)
        {
            if ((r.firstChild == null) && (r.secondChild == null))
            {
                if ((r.component != null) && (!r.collapsed))
                {
                    result[0] = r.component.index;
                    if (isPointBefore(r.component, q))
                        s = r;
                }
                break;
            }
            if (r.firstChild != null)
            {
                DockNode a = r.firstChild;

                if ((a.component != null) && (!a.collapsed))
                {
                  result[0] = a.component.index;

                  if (isPointBefore(a.component, q))
                  {
                      s = a;
                      break;
                  }
                }
            }

            if (r.secondChild == null)
                break;
            else
                r = r.secondChild;
        }

        return s;
    }

    /**
     * Answers whether p is one of the panel's direct children. A panel whose reposition flag is
     * set always counts as absent.
     */
    protected boolean containsItem(DockablePanel p)
    {
        if (p.reposition)
            return false;

        Component[] comps = panel.getComponents();

        for (int i = 0; i < comps.length; i++)
            if ((comps[i] instanceof DockablePanel) && (((DockablePanel)comps[i]) == p))
                return true;

        return false;
    }

    /**
     * True when the root has no firstChild, meaning the chain is empty or holds a single item
     * directly in region.
     */
    protected boolean hasNoSubtree()
    {
        if (region.firstChild != null)
            return false;
        else
            return true;
    }

    /**
     * Decides where a dragged overlay would land on this block. The method clears index[0] and
     * subject[0] and returns the inherited computeDropSide code, or -1 for no drop. It reads panel
     * bounds in screen coordinates, so q must be a screen point.
     */
    protected byte resolveDrop(DockLayout manager, LayoutState lstate, Point q, Extent attrs, int edge, DockablePanel[] subject, int[] index)
    {
        byte result = (byte)-1;

        DockablePanel overlay = lstate.panel;

        // Computed before any branch because the non-dockable case needs it to refuse a drop back
        // onto a block that holds only this item.
        boolean containsItem = containsItem(overlay);

        index[0] = 0;
        subject[0] = null;

        EdgeBounds bounds = new EdgeBounds();
        DockLayout.readScreenBounds(panel, bounds);

        /** overlay is not dockable **/
        if (!overlay.isDockable())
        {
          // w is the block's height and v its width; only the middle half across the block's
          // thickness counts as a hit for the special return below.
          boolean contains = false;
          int w = (bounds.bottom - bounds.top);
          int v = (bounds.right - bounds.left);

          // Example for side 1 with top 100 and height 40: w/4 is 10, so q.y must lie strictly
          // between 110 and 130 and q.x strictly inside the block.
          if ((tracker.side == 1) || (tracker.side == 3))
            {
                if ((q.y > (bounds.top + w/4)) && (q.y < (bounds.top + 3*w/4)) &&
                       (q.x > bounds.left) && (q.x < bounds.right))
                   contains = true;
            }
            else if ((q.x > (bounds.left + v/4)) && (q.x < (bounds.left + 3*v/4)) &&
                    (q.y > bounds.top) && (q.y < bounds.bottom))
                   contains = true;

            if (contains)
            {
                subject[0] = null;

                Extent attrs2 = new Extent();
                EdgeBounds bounds2 = new EdgeBounds();

                // The overlay is sized for this side before returning. The code is 2*side+1, so
                // side 0 returns 1 and side 3 returns 7.
                overlay.dockState.mode = tracker.side;
                overlay.adjustSize(attrs2, edge, bounds2, false);
                return (byte)(2 * tracker.side + 1);
            }

            // Outside the middle band the ordinary side test applies, but a hit becomes -1 when
            // the overlay already sits in this panel and the block has no subtree.
            result = computeDropSide(bounds, q, index);
            if ((result != -1) && (containsItem) && (hasNoSubtree()))
            {
              index[0] = 0;
              return (byte)-1;
            }
            else
            return result;
        }

        result = computeDropSide(bounds, q, index);

        // On a hit, the block's length along its side goes into attrs: height for sides 0 and 2,
        // width for sides 1 and 3.
        if (result != (byte)-1)
        {
            if ((tracker.side == 0) || (tracker.side == 2))
                attrs.height = this.bounds.bottom - this.bounds.top;
            else
                attrs.width = this.bounds.right - this.bounds.left;
        }

        return result;
    }

    /**
     * Re-lays out every item after the panel has been resized to bounds. The single-row alignment
     * below runs only when no item shows arrows, rowCount is at most one and the items' current
     * total length fits the block. In every other case the whole buffer goes to layoutRows with
     * the free length as delta, and the thickness change comes back in delta[0].
     */
    protected void adjustDirection(DockLayout dm, byte side, int[] delta)
    // change dock direction
    {
        panel.setBounds(bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top);
        panel.validate();

        GrowArray buffer = new GrowArray();
        int start = collectItems(buffer, null);
        int max = buffer.size();
        EdgeBounds eb = new EdgeBounds();

        int i = -1, pos = 0;
        boolean horizontal = ((tracker.side == 1) || (tracker.side == 3));

        boolean overflow[] = new boolean[1];
        int totalSize[] = new int[1], splitIndex[] = new int[1], splitPos[] = new int[1];
        splitIndex[0] = -1;

        // totalSize becomes the sum of the current lengths. splitIndex stays -1 unless an item
        // reaches past the block's end.
        scanOverflow(horizontal, buffer, overflow, totalSize, splitIndex, splitPos);

        // Free length along the axis: block length minus the items' current total. It is negative
        // when the items are longer than the block.
        short shift = 0;

        if (horizontal)
            shift = (short)(bounds.right - bounds.left - totalSize[0]);
        else
            shift = (short)(bounds.bottom - bounds.top - totalSize[0]);

        // In this nested if/else, the inner else (total too long) and the outer else (arrows shown
        // or several rows) both hand off to layoutRows and return. Only a fitting single row falls
        // through to the split search.
        if ((!overflow[0]) && (rowCount <= 1))
            if (!(((horizontal) && (totalSize[0] > bounds.right - bounds.left)) ||
                  ((!horizontal) && (totalSize[0] > bounds.bottom - bounds.top))))
                for (i = 0; i < max; i++)
                {
                    DockLayout.readBounds(((ComponentLayout)buffer.data[i]).component, eb);
                    if ((horizontal) && (eb.right > bounds.right - bounds.left))
                    {
                       splitIndex[0] = i;
                       splitPos[0] = eb.left; // old split pos
                       break;
                    }
                    else if ((!horizontal) && (eb.bottom > bounds.bottom - bounds.top))
                    {
                       splitIndex[0] = i;
                       splitPos[0] = eb.top; // old split pos
                       break;
                     }
                }
            else
            {
                 layoutRows(buffer, shift, delta);
                 return;
            }
        else
        {
            layoutRows(buffer, shift, delta);
            return;
        }

        // eb1 is the moving rectangle used to place items; its cross-axis extent is taken from the
        // split item's preferred size and reused for every item placed below.
        EdgeBounds eb1 = new EdgeBounds();

        // Worked example with block length 300 and three items of 100 at 0..100, 120..220 and
        // 230..330. Here splitIndex is 2 and splitPos is 230; pos = 230 - 200 = 30 and val = 230 +
        // 100 - 300 = 30. The new split start is 200, the middle item moves to 100..200, the first
        // stays at 0..100 and the last fills 200..300.
        if (splitIndex[0] >= 0) // key the alignment from the last block beyond visible area
        {
            // pos is the slack in front of the split item: its start minus the preferred lengths
            // of all items before it.
            pos = splitPos[0] - sumSizes(buffer, 0, splitIndex[0], false);
            int val = 0;
            if (horizontal)
            {
               eb1.top = 0;
               eb1.bottom = ((ComponentLayout)buffer.data[splitIndex[0]]).size.height;
               // val is how far the split item and everything after it, at preferred length,
               // overhang the block's end.
               val = splitPos[0] + sumSizes(buffer, splitIndex[0], max, false);
               val -= (bounds.right - bounds.left);
            }
            else
            {
                eb1.left = 0;
                eb1.right = ((ComponentLayout)buffer.data[splitIndex[0]]).size.width;
                val = splitPos[0] + sumSizes(buffer, splitIndex[0], max, false);
                val -= (bounds.bottom - bounds.top);
            }

            // The split item moves back by the smaller of slack and overhang, so it never moves
            // further than the space the earlier items can give up.
            if (val > pos)
                splitPos[0] = splitPos[0] - pos;
            else
                splitPos[0] = splitPos[0] - val;

            if (horizontal)
                eb1.right = splitPos[0];
            else
                eb1.bottom = splitPos[0]; // first item will start at this

            // calculate bound values from pos, index boundary
            ComponentLayout layout = null;
            // Packs the earlier items end to end backwards from the new split start. The walk
            // stops at the first item that already ends before the current edge, because
            // everything further back no longer overlaps.
            for (i = 0; i < splitIndex[0]; i++)
            {
               layout = (ComponentLayout)buffer.data[splitIndex[0] - 1 - i];
               DockLayout.readBounds(layout.component, eb);
               if (horizontal)
               {
                  if (eb.right < eb1.right)
                      break;
                  eb1.left = eb1.right - layout.size.width;
                  layout.component.setBoundsFrom(eb1);
                  eb1.right = eb1.left;
               }
               else
               {
                   if (eb.bottom < eb1.bottom)
                      break;
                   eb1.top = eb1.bottom - layout.size.height;
                   layout.component.setBoundsFrom(eb1);
                   eb1.bottom = eb1.top;
               }
            }

            if (horizontal)
               eb1.left = splitPos[0];
            else
               eb1.top = splitPos[0]; // first item will start at this location

            // From the split item on, each item is placed directly after the previous one at its
            // preferred length.
            for (i = splitIndex[0]; i < max; i++)
            {
                ComponentLayout res = (ComponentLayout)buffer.data[i];

                if (horizontal)
                {
                   eb1.right = eb1.left + res.size.width;
                   res.component.setBoundsFrom(eb1);
                   eb1.left = eb1.right;
                }
                else
                {
                   eb1.bottom = eb1.top + res.size.height;
                   res.component.setBoundsFrom(eb1);
                   eb1.top = eb1.bottom;
                }
            }
        }
    }

    /**
     * When active, shifts the panel across its thickness by extent and keeps its size: side 1
     * moves it down, side 3 up, side 0 right and side 2 left. Only the panel moves; bounds is not
     * updated here.
     */
    protected void placeAt(DockLayout dm, int extent, byte side)
    {
        if (active)
        {
            Point p = new Point();
            EdgeBounds bounds = new EdgeBounds();

            DockLayout.readBounds(panel, bounds);
            p.x = bounds.left;
            p.y = bounds.top;

            if ((side != 0) && (side != 2))
            {
               p.x = bounds.left;

               if (side == 1)
                  p.y = bounds.top + extent;
               else
                  p.y = bounds.top - extent;
            }
            else
            {
                if (side == 0)
                  p.x = bounds.left + extent;
                else
                  p.x = bounds.left - extent;
            }

            EdgeBounds area = new EdgeBounds();

            area.left = p.x;
            area.top = p.y;
            area.right = p.x + DockLayout.width(bounds);
            area.bottom = p.y + DockLayout.height(bounds);

            DockLayout.placeComponent(panel, area);
        }
    }

    /**
     * Fills bounds with the panel's rectangle, or with zeros once deactivate has dropped the
     * panel; p plays no part.
     */
    protected void computeBounds(DockablePanel p, EdgeBounds bounds)
    {
        if (panel == null)
        {
            bounds.right = 0;
            bounds.left = 0;
            bounds.bottom = 0;
            bounds.top = 0;
            return;
        }
        DockLayout.readBounds(panel, bounds);
    }

    /**
     * Removes dnode's item from the chain and keeps the chain's firstChild/secondChild shape.
     * Whenever an item moves to a different node, its group and savedGroup are pointed at the new
     * node if they referred to the old one. A node without a parent is the root, which only loses
     * its item.
     */
    protected void unlinkNode(DockNode dnode)
    {
        if (dnode.parent == null)
            dnode.component = null; // clear bottom level
        else
        {
              DockNode r = null;
              // dnode is a firstChild, so its sibling's content (children, item and collapsed
              // state) is pulled up into the parent. The emptied sibling r then drops out.
              if (dnode == dnode.parent.firstChild)
              {
                    r = dnode.parent.secondChild;
                    dnode.parent.firstChild = r.firstChild;
                    dnode.parent.secondChild = r.secondChild;
                    if (r.firstChild != null)
                       r.firstChild.parent = dnode.parent;
                    if (r.secondChild != null)
                       r.secondChild.parent = dnode.parent;
                    dnode.parent.component = r.component; // copy up component to parent level
                    dnode.parent.collapsed = r.collapsed;
                    if (r.component != null)
                    {
                       if (r.component.group == r)
                           r.component.group = dnode.parent;
                       if (r.component.savedGroup == r)
                           r.component.savedGroup = dnode.parent;
                    }
              }
              else if (dnode.parent.parent == null)
              {
                // dnode is the tail leaf directly under the root, so the root becomes a leaf
                // holding the other item.
                r = dnode.parent.firstChild;
                dnode.parent.secondChild = dnode.parent.firstChild = null;
                dnode.parent.component = r.component;
                dnode.parent.collapsed = r.collapsed;
                if (r.component != null)
                {
                  if (r.component.group == r)
                    r.component.group = dnode.parent;
                  if (r.component.savedGroup == r)
                    r.component.savedGroup = dnode.parent;
                }
              }
              else
              {
                  // dnode is a deeper tail leaf, so the grandparent links straight to the parent's
                  // firstChild, which becomes the new tail. That node keeps its item, so no group
                  // pointer changes.
                  r = dnode.parent;
                  r.parent.secondChild = r.firstChild;
                  r.firstChild.parent = r.parent;
              }

              // r is the node that drops out of the tree, and clearing it leaves no links from it
              // back into the tree.
              r.component = null;
              r.secondChild = r.firstChild = null;
        }
    }

    /**
     * Detaches and forgets the panel after the inherited deactivation. While panel is null,
     * addToPanel and attachPanel do nothing, and the next applyBounds builds a fresh panel.
     */
    protected void deactivate()
    {
        if (panel != null)
        {
          Container con = panel.getParent();
          super.deactivate();
          con.remove(panel);
          con.repaint();
          panel = null;
          attached = false;
        }
    }

    /**
     * Unlinks dnode in every case, but returns true only when dnode is the root and the root is
     * left without a second child or item, that is, the block is now empty.
     */
    protected boolean removeRegion(DockNode dnode)
    {
        unlinkNode(dnode);   // unlinking subtree
        if (dnode != region)
          return false;

        if ((region.secondChild == null) && (region.secondChild == null) && (region.component == null))
           return true;
        else
           return false;
    }

    /**
     * Returns true without any relayout when dnode is the root or no visible item remains.
     * Otherwise it lays out the visible items without dnode and returns false.
     */
    protected boolean expandRegion(DockLayout manager, DockNode dnode, EdgeBounds rect)

    /*******************************************************************************
     * If all internal are collapsed, this will add the new grid automatically.
     *
    ********************************************************************************/

    {
        if (region == dnode)
          return true;

        boolean result = true;

        // The scan drops result to false at the first visible firstChild item, or at a tail leaf
        // that is not collapsed.
        DockNode runner = region;

        while (true)
        {
        if (runner == null)
          break;

        if ((runner.firstChild == null) && (runner.secondChild == null))
        {
          if (!runner.collapsed)
          {
             result = false;
             break;
          }
        }
        else if (runner.firstChild != null)
        {
          DockNode r = runner.firstChild;

          if ((r.component != null) && (!r.collapsed))
          {
            result = false;
            break;
          }
        }

        if (runner.secondChild != null)
          runner = runner.secondChild;
        else
          break;
        }

        if (!result)
        {
            // dnode is marked uncollapsed only so that collectItems measures its item and reports
            // its index. It is marked collapsed again right after, and its record is taken out of
            // the buffer below.
            dnode.collapsed = false;
            GrowArray buffer = new GrowArray();

            int index = collectItems(buffer, dnode.component);
            buffer.size();

            dnode.collapsed = true;
            byte side;

            if (tracker != null)
               side = tracker.side;
            else
               side = dnode.component.dockState.mode;

            boolean horizontal = ((side != 2) && (side != 0));

            boolean overflow[] = new boolean[1];
            int totalSize[] = new int[1], splitIndex[] = new int[1], splitPos[] = new int[1];
            // The overflow scan runs while dnode's record is still in the buffer, so its current
            // bounds count toward overflow and the split search.
            scanOverflow(horizontal, buffer, overflow, totalSize, splitIndex, splitPos);

            ComponentLayout restored = (ComponentLayout)buffer.data[index];
            buffer.removeAt(index);

            int maxLength = maxSize(buffer, 0, buffer.size(), horizontal);
            int delta[] = new int[1];
            delta[0] = 0;

            if ((horizontal && (restored.size.height >= (bounds.bottom - bounds.top)))
                || (!horizontal && (restored.size.width >= (bounds.right - bounds.left))))
            if ((horizontal) && (maxLength < restored.size.height))
            {
                delta[0] = maxLength - restored.size.height;
            }
            else if ((!horizontal) && (maxLength < restored.size.width))
            {
                delta[0] = maxLength - restored.size.width;
            }

            // If the remaining items fit at preferred length, each refreshes its sizes and
            // layoutItems places them in one row with no focus item.
            int length = sumSizes(buffer, 0, buffer.size(), false);

            if ((horizontal && (length <= (bounds.right - bounds.left))) ||
                (!horizontal && (length <= (bounds.bottom - bounds.top))))
            {
                for (int i = 0; i < buffer.size(); i++)
                {
                    FloatingDockPanel r = (FloatingDockPanel)((ComponentLayout)buffer.data[i]).component;
                    r.updateSizes();
                }
              layoutItems(null, 0, buffer, horizontal);
              panel.repaint();
              return result;
            }

            // With arrows showing, the items are squeezed into rows when their handle sizes fit
            // the block; otherwise layoutRows gets zero free length. In both cases delta[0] holds
            // the thickness change layoutRows wrote back, which is passed to the dock.
            if (overflow[0])
            {
              int sum = sumMinSizes(buffer, 0, buffer.size());
              if ((horizontal && (sum <= bounds.right - bounds.left)) ||
                  (!horizontal && (sum <= bounds.bottom - bounds.top)))
              {
                 GrowArray items = new GrowArray();
                 sortByOrder(buffer, 0, items);
                 int w = items.size();
                 int shift = 0;
                 // Sums the current length of every remaining record in buffer order, so extent is
                 // the block length left free by the items as they now stand.
                 for (int i = 0; i < w; i++)
                 {
                   ComponentLayout layout = (ComponentLayout)buffer.data[i];
                   if (horizontal)
                     shift += layout.component.getWidth();
                   else
                     shift += layout.component.getHeight();
                 }

                 short extent = 0;
                 if (horizontal)
                   extent = (short)(bounds.right - bounds.left - shift);
                 else
                   extent = (short)(bounds.bottom - bounds.top - shift);

                 layoutRows(buffer, extent, delta);

                 if (delta[0] != 0)
                 {
                    int pos = tracker.dock.indexOfElement(tracker.side, this);
                    tracker.dock.resizeElement(this, pos, tracker.side, delta[0]);
                 }
              }
              else
              {
                  layoutRows(buffer, (short)0, delta);

                  if (delta[0] != 0)
                  {
                      int pos = tracker.dock.indexOfElement(tracker.side, this);
                      tracker.dock.resizeElement(this, pos, tracker.side, delta[0]);
                  }
              }
              panel.repaint();
              return result;
            }

            // No overflow but the items are too long, so they are placed in a single row, pushed
            // back from the block's end where needed.
            layoutItems(null, 0, buffer, horizontal);
            panel.repaint();
            return result;
        }

        return result;
    }

    /**
     * d.width receives the sum of preferred lengths along the axis. d.height receives the far
     * coordinate, along that same axis, of the last item's current bounds. Both stay 0 for an
     * empty block.
     */
    protected void computePreferredSize(Dimension d)
    {
        GrowArray results = new GrowArray();

        collectItems(results, null);

        d.width = sumSizes(results, 0, results.size(), false);
        d.height = 0;
        int w = results.size();
        if (w > 0)
        {
          Rectangle rect = ((ComponentLayout)results.data[w-1]).component.getBounds();
          if ((tracker.side != 1) && (tracker.side != 3))
              d.height = rect.y + rect.height;
          else
              d.height = rect.x + rect.width;
        }
    }

    /**
     * Adds up item lengths along the axis from start up to max. When width is false it uses the
     * preferred sizes from the records, otherwise the components' current width or height. The
     * axis comes from tracker.side, or from each item's own mode when no tracker is set. Example:
     * preferred widths 50, 60 and 70 on side 1 sum to 180.
     */
    protected int sumSizes(GrowArray results, int start, int max, boolean width)

    {
        int val = 0;

        for (int i = start; i < max; i++)
        {
            Extent attrs = ((ComponentLayout)results.data[i]).size;
            byte mode;

            if (tracker != null)
                mode = tracker.side;
            else
                mode = ((ComponentLayout)results.data[i]).component.dockState.mode;

            if ((mode == 1) || (mode == 3))
            {
               if (!width)
                 val += attrs.width;
               else

                 val += ((ComponentLayout)results.data[i]).component.getWidth();
            }
            else
            {
                if (!width)
                    val += attrs.height;
                 else
                    val += ((ComponentLayout)results.data[i]).component.getHeight();
            }
        }
        return val;
    }

    /**
     * Appends one ComponentLayout per visible item, in chain order, with its preferred size.
     * Returns the position of focus among the appended records, or -1 when focus is null,
     * collapsed or not in the chain.
     */
    protected int collectItems(GrowArray results, DockablePanel focus) // must be in sequence

    {
        int counter = 0, seq = -1;
        DockNode runner = region;

        while (true)
        {
            if (runner == null)
                break;

            if ((runner.firstChild == null) && (runner.secondChild == null))
            {
                if ((!runner.collapsed) && (runner.component != null))
                {
                      if (runner.component == focus)
                         seq = counter;

                      ComponentLayout r = new ComponentLayout();

                      byte side = runner.component.dockState.mode;

                      // The item's mode is set to the tracker's side only for the adjustSize call
                      // and is then put back, so the stored mode is unchanged afterwards.
                      if (tracker != null)
                        runner.component.dockState.mode = tracker.side;

                      runner.component.adjustSize(r.size, 0, null, false);

                      runner.component.dockState.mode = side;

                      r.component = runner.component;
                      results.add(r);
                }
                break;
            }
            else if (runner.firstChild != null)
            {
                 DockNode a = runner.firstChild;

                 if ((a.component != null) && (!a.collapsed))
                 {
                      if (a.component == focus)
                        seq = counter;
                      ComponentLayout r = new ComponentLayout();

                      byte side = a.component.dockState.mode;

                      if (tracker != null)
                          a.component.dockState.mode = tracker.side;

                      a.component.adjustSize(r.size, 0, null, false);

                      a.component.dockState.mode = side;
                      r.component = a.component;
                      results.add(r);
                      counter++;
                 }
            }

            if (runner.secondChild != null)
              runner = runner.secondChild;
            else
              break;
        }
        return seq;
    }

    /**
     * Adds p to the panel if needed and lays out the whole block around it. If p and the current
     * items fit, one row is placed through layoutItems. If not, every item is squeezed through
     * distribute, or wrapped into rows by layoutRows when even the handle sizes do not fit.
     * tracker must be set, because its side is read without a null check.
     */
    protected void attachItem(DockLayout root, DockablePanel p)
    {
        if (p.getParent() != panel)
            panel.add(p);

        EdgeBounds rect = new EdgeBounds();
        Extent attrs = new Extent();

        p.adjustSize(attrs, 0, null, false);

        GrowArray buffer = new GrowArray();

        int index = collectItems(buffer, p);
        DockablePanel focus = null;
        Point q = null;

        ((FloatingDockPanel)p).order = FloatingDockPanel.floatCounter;
        // Each attached panel takes the next value of the shared counter. Later attachments
        // therefore have higher order, and distribute grows the newest items first and shrinks the
        // oldest first.
        FloatingDockPanel.floatCounter++;
        int originalLength = 0;
        int max = buffer.size();

        boolean horizontal, overflow[] = new boolean[1];
        overflow[0] = false;
        int totalSize[] = new int[1], splitIndex[] = new int[1], splitPos[] = new int[1];

        horizontal = ((tracker.side != 0) && (tracker.side != 2));

        // p is not a visible item in the chain, so it stays in the panel with its new order but
        // without any layout.
        if (index < 0)
          return;
        else
        {
          // p's record is taken out so that scanOverflow judges only the other items, then put
          // back at the same index.
          ComponentLayout results = (ComponentLayout)buffer.data[index]; // deletable item
          buffer.removeAt(index);
          scanOverflow(horizontal, buffer, overflow, totalSize, splitIndex, splitPos);
          buffer.insert(results, index);
          int length = 0;
          originalLength = ((FloatingDockPanel)p).getTotalSize(horizontal);

          // The squeeze path runs when arrows show or when the other items' current total plus p's
          // full length exceeds the block length.
          if ((overflow[0]) || ((horizontal && (bounds.right - bounds.left < totalSize[0] + originalLength)) ||
                          ((!horizontal && (bounds.bottom - bounds.top) < totalSize[0] + originalLength))))
          {
            // Squeezing works only if every item can at least show its handle; otherwise the rows
            // path at the end wraps the items.
            int sum = sumMinSizes(buffer, 0, buffer.size());
            if ((horizontal && (bounds.right - bounds.left >= sum)) ||
               ((!horizontal && (bounds.bottom - bounds.top >= sum))))
            {
              GrowArray items = new GrowArray();
              sortByOrder(buffer, 0, items);


              for (int i = 0; i < max; i++)
              {
                 ComponentLayout layout = (ComponentLayout)buffer.data[i];

                 // p targets its savedSize, capped at its full length; every other item targets
                 // its current length, and its record size is reset to its current size.
                 if (layout.component == p) // focus
                 {
                    int qz = ((FloatingDockPanel)p).getTotalSize(horizontal);
                    if (((FloatingDockPanel)p).savedSize > qz)
                         ((FloatingDockPanel)p).savedSize = qz;
                     layout.firstValue = ((FloatingDockPanel)p).savedSize;
                 }
                 else
                 {
                    layout.size.width = layout.component.getWidth(); // reset status
                    layout.size.height = layout.component.getHeight();
                    if (horizontal)
                      layout.firstValue = layout.component.getWidth();
                    else
                      layout.firstValue = layout.component.getHeight();
                 }
              }

              // q is p's own pointBuffer object, not a copy, so the conversions below change that
              // stored point. A negative x is reset to the origin instead of being converted.
              q = ((FloatingDockPanel)p).pointBuffer;

              if (((FloatingDockPanel)p).moved2)
              {
                  if (q.x < 0)
                  {
                      q.x = 0;
                      q.y = 0;
                  }
                  else
                      DockLayout.fromScreen(panel, q);
              }

              int p1 = 0, p2 = 0;

              // The item before p is cut so that it ends at q, but never below its handle size.
              // Example: a neighbour spanning 100..250 with q.x 180 and handle 20 gets a savedSize
              // of 80.
              if (index > 0)
              {
                 ComponentLayout r1 = (ComponentLayout)buffer.data[index - 1];
                 EdgeBounds eb = new EdgeBounds();
                 DockLayout.readBounds(r1.component, eb);
                 p1 = ((FloatingDockPanel)(r1.component)).getHandleSize();
                 if (((horizontal) && (eb.right >= q.x)))
                 {
                   if (q.x - eb.left > p1)
                      ((FloatingDockPanel)(r1.component)).savedSize = q.x - eb.left;
                   else
                      ((FloatingDockPanel)(r1.component)).savedSize = p1;
                   r1.firstValue = ((FloatingDockPanel)(r1.component)).savedSize;
                 }
                 else if (!horizontal)
                 {
                    if ((eb.bottom >= q.y))
                    {
                      if (q.y - eb.top > p1)
                         ((FloatingDockPanel)(r1.component)).savedSize = q.y - eb.top;
                      else
                         ((FloatingDockPanel)(r1.component)).savedSize = p1;
                      r1.firstValue = ((FloatingDockPanel)(r1.component)).savedSize;
                   }
                 }
              }

              // In the same way, the item after p is cut so that it starts at q, with its handle
              // size as the floor.
              if (index < buffer.size() - 1)
              {
                 ComponentLayout r2 = (ComponentLayout)buffer.data[index + 1];
                 EdgeBounds eb = new EdgeBounds();
                 DockLayout.readBounds(r2.component, eb);
                 p2 = ((FloatingDockPanel)(r2.component)).getHandleSize();
                 if (((horizontal) && (eb.left <= q.x)) )
                 {
                    if (eb.right - q.x > p2)
                       ((FloatingDockPanel)(r2.component)).savedSize = eb.right - q.x;
                    else
                       ((FloatingDockPanel)(r2.component)).savedSize = p2;
                    r2.firstValue = ((FloatingDockPanel)(r2.component)).savedSize;
                }
                else if (!horizontal)
                {
                    if ((eb.top <= q.y))
                    {
                      if ((eb.bottom - q.y) > p2)
                        ((FloatingDockPanel)(r2.component)).savedSize = eb.bottom - q.y;
                      else
                        ((FloatingDockPanel)(r2.component)).savedSize = p2;
                      r2.firstValue = ((FloatingDockPanel)(r2.component)).savedSize;
                    }
                }
              }

              // length sums the target lengths. shift, the block length minus that sum, is the
              // surplus or deficit that distribute spreads by order.
              for (int i = 0; i < buffer.size(); i++)
              {
                 ComponentLayout r = (ComponentLayout)buffer.data[i];
                 if (r.component != p)
                    length += r.firstValue;
                 else
                    length += ((FloatingDockPanel)(r.component)).savedSize;
              }

              int vsize = bounds.right - bounds.left; // trying to fit it all

              if (!horizontal)
                vsize = bounds.bottom - bounds.top;

              short shift = (short)(vsize - length);
              int delta[] = new int[1];
              delta[0] = 0;

              distribute(buffer, 0, 0, buffer.size(), items, shift, horizontal, vsize, 0, delta);

              // The block's thickness is set to the thickest item in the squeezed row, and any
              // change is reported to the dock.
              delta[0] = resizeTo(horizontal, delta[0]);

              if (delta[0] != 0)
              {
                  int pos = tracker.dock.indexOfElement(tracker.side, this);
                  tracker.dock.resizeElement(this, pos, tracker.side, delta[0]);
              }
           }
           else
           {
               // Handles do not fit in one row, so the items wrap into rows; the thickness change
               // layoutRows returns is discarded here.
               layoutRows(buffer, (short)0, new int[1]);
            }
              return;
           }
        }

        // Everything fits, so one row is placed with p located near its stored drop point.
        layoutItems((FloatingDockPanel)p, index, buffer, horizontal);
    }

    /**
     * Lays out the buffer as a single row. It first sets the block's thickness to the thickest
     * item. With a focus comp, the items before index must end where comp starts: at its drop
     * point, moved back so comp and the items after it fit, and never before the preferred length
     * of the items ahead. Example: block length 400, four items of 100, index 2, q.x 350. length
     * is 200 and total becomes 200, so the limit becomes 400 - 200 = 200, and comp starts at 200
     * or later.
     */
    protected void layoutItems(FloatingDockPanel comp, int index, GrowArray buffer, boolean horizontal)

    {
        int max = buffer.size();
        if (max <= 0)
            return;

        int extent = 0, total = 0, pos = 0;
        int[] position = new int[1];
        position[0] = 0;

        extent = maxSize(buffer, 0, max, horizontal);

        int delta = resizeTo(horizontal, extent);

        if (comp != null)
        {
            for (int i = 0; i < max; i++)
            {
               ComponentLayout r = (ComponentLayout)buffer.data[i];
               if (horizontal)
                  total += r.size.width;
               else
                  total += r.size.height;
            }
            Point q = new Point();
            q.x = comp.pointBuffer.x;
            q.y = comp.pointBuffer.y;

            if (comp.moved2)
                DockLayout.fromScreen(panel, q);

            int length = sumSizes(buffer, 0, index, false);
            int vsize = total;
            total -= length;

            if (horizontal)
            {
                vsize = q.x;
                if (vsize + total > bounds.right - bounds.left)
                   vsize = bounds.right - bounds.left - total;
            }
            else
            {
                vsize = q.y;
                if (vsize + total > bounds.bottom - bounds.top)
                   vsize = bounds.bottom - bounds.top - total;
            }

            if (vsize < length)
                 vsize = length;

            placeItems(position, comp, buffer, 0, index, horizontal, vsize);
        }

        int br = 0;
        if (horizontal)
            br = bounds.right - bounds.left;
        else
            br = bounds.bottom - bounds.top;

        // Places comp and the items after it within the full block length. position carries on
        // from the earlier call, so these items never overlap the ones before. Without comp, index
        // is 0 and this call places everything.
        placeItems(position, comp, buffer, index, max, horizontal, br);
        if (delta != 0)
        {
           int loc = tracker.dock.indexOfElement(tracker.side, this);
           tracker.dock.resizeElement(this, loc, tracker.side, delta);
        }
    }

    /**
     * Returns the largest preferred thickness in the range (heights for a horizontal row, widths
     * otherwise), or 0 for an empty range.
     */
    protected int maxSize(GrowArray buffer, int start, int max, boolean horizontal)
    {
        FloatingDockPanel a = null;
        int length = 0;

        for (int i = start; i < max; i++)
        {
             ComponentLayout res = (ComponentLayout)buffer.data[i];
             if (horizontal)
             {
               if (res.size.height > length)
                 length = res.size.height;
             }
             else if (res.size.width > length)
                 length = res.size.width;
        }

        return length;
    }

    /**
     * Places the items from start up to max in buffer order. Each starts at its last remembered
     * location, is pushed past the previous item's end held in position[0], and is pulled back so
     * that it and every later item in the range still fit within length. Each takes its preferred
     * length along the axis and the block's full thickness across it.
     */
    void placeItems(int[] position, FloatingDockPanel floating, GrowArray buffer, int start, int max,
                    boolean horizontal, int length)

    {
       int total = 0, pos;

       for (int i = start; i < max; i++)
       {
            ComponentLayout r = (ComponentLayout)buffer.data[i];
            if (horizontal)
               total += r.size.width;
            else
               total += r.size.height;
       }

       Point q = new Point();

       FloatingDockPanel r = null;

       for (int i = start; i < max; i++)
       {
            ComponentLayout result = (ComponentLayout)buffer.data[i];

            int height = 0, width = 0;
            r = (FloatingDockPanel)result.component;
            q.x = r.pointBuffer.x; // using the last visible location
            q.y = r.pointBuffer.y;

            // Only the focus panel's point is converted from screen coordinates, and only when
            // moved2 is set; the others are used as stored.
            if ((r == floating) && (r.moved2))// focus panel
                DockLayout.fromScreen(panel, q);

            if (horizontal)
            {
                if (q.x < position[0])
                  q.x = position[0];

                // Example with length 300 and two remaining items of 100: a stored x of 250 gives
                // 300 - 250 - 200 = -150, so the item moves to 100 and position becomes 200.
                int vsize = length - q.x - total;

                if (vsize < 0)
                   q.x += vsize;

                if (q.x < 0)
                   q.x = 0;
                position[0] = q.x + result.size.width; // advance to next one

                q.y = 0;
                total -=  result.size.width;
                width = result.size.width;
                height = bounds.bottom - bounds.top;
            }
            else
            {
                q.x = 0;

                if (q.y < position[0])
                  q.y = position[0];

                int vsize = length - q.y - total;

                if (vsize < 0)
                   q.y += vsize;// shift

                position[0] = q.y + result.size.height;
                total -= result.size.height;
                height = result.size.height;
                width = bounds.right - bounds.left;
            }

            pos = 5;
            if (q.y <= 2)
              pos = 2;
            result.component.setBounds(q.x, q.y, width, height);

            // An item that was showing arrows has them switched off and its preferred size and
            // stateHint set back to BUTTON_SIZE before it is validated.
            if (r.showArrows)
            {
                r.showArrows = false;
                r.preferredSize.width = FloatingDockPanel.BUTTON_SIZE;
                r.preferredSize.height = FloatingDockPanel.BUTTON_SIZE;
                r.stateHint = FloatingDockPanel.BUTTON_SIZE;
            }
            result.component.validate();
            r.onLayoutChanged();
       }
    }

    protected void paintOverlay(Graphics g)
    {
    }

    /**
     * Makes sure a panel exists and places it at rect. With no comp, that placement is all that
     * happens. The first call with a comp adds the panel to that comp's content pane, copies rect
     * into bounds and marks the block attached, and then the comp is laid out through attachItem.
     */
    protected void applyBounds(DockablePanel comp, EdgeBounds rect)
    {
        if (panel == null)
        {
            panel = new JPanel()
                    {
                        public void paint(Graphics g)
                        {
                            super.paint(g);
                            Rectangle r = getBounds();
                            paintFrame(g, r);
                            paintOverlay(g);
                        }
                    };

            initPanel();
            panel.setVisible(true);
            panel.setLayout(null);// null layout
        }

        if (comp == null)
        {
            DockLayout.placeComponent(panel, rect);
            return;
        }

        if (!attached)
        {
           ((Container)comp.defaultContainer.getContentPane2()).add(panel);
           panel.setBackground(comp.defaultContainer.getFrame().getBackground());
           bounds.copyFrom(rect);
           attached = true;
        }

        DockLayout.placeComponent(panel, rect);
        attachItem(null, comp);
        panel.validate();
    }

    /**
     * Sets the block's thickness to extent and returns extent minus the old thickness. Side 2
     * grows by moving its left edge and side 3 by moving its top edge, so the opposite edge stays
     * put. Example: side 2 with width 30 and extent 50 returns 20 and moves left back by 20.
     */
    int resizeTo(boolean horizontal, int extent)

    {
      int delta = 0;

      if ((!horizontal) && (extent != bounds.right - bounds.left))
      {
         delta = extent - (bounds.right - bounds.left);
         if (tracker.side == 2)
            bounds.left -= delta;
         bounds.right = bounds.left + extent;
         panel.setBounds(bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top);
      }
      else if ((horizontal) && (extent != bounds.bottom - bounds.top))
      {
         delta  = extent - (bounds.bottom - bounds.top);
         if (tracker.side == 3)
           bounds.top -= delta;
         bounds.bottom = bounds.top + extent;
         panel.setBounds(bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top);
      }

      return delta;
    }

    /**
     * Sums getHandleSize over the range: the smallest total length those items can be squeezed to.
     */
    int sumMinSizes(GrowArray buffer, int start, int max)

    {
        int length = 0;

        for (int i = start; i < max; i++)
        {
          FloatingDockPanel floating = (FloatingDockPanel)((ComponentLayout)buffer.data[i]).component;
          length += floating.getHandleSize();
        }

        return length;
    }

    /**
     * Insertion sort by ascending order that appends to results without clearing it. Equal orders
     * keep their buffer order, because an item is only inserted before an entry with a strictly
     * greater order. Example: orders 5, 2, 5, 1 come out as 1, 2, 5, 5.
     */
    void sortByOrder(GrowArray buffer, int start, GrowArray results)

    {
        ComponentLayout r;
        int size = buffer.size();

        for (int i = start; i < size; i++)
        {
            int w = results.size();
            boolean inserted = false;
            r = (ComponentLayout)buffer.data[i];
            for (int j = 0; j < w; j++)
            {
                 ComponentLayout z = (ComponentLayout)results.data[j];
                 if (((FloatingDockPanel)r.component).order < ((FloatingDockPanel)z.component).order)

                 {
                     results.insert(r, j);
                     inserted = true;
                     break;
                 }
            }
            if (!inserted)
                   results.add(r);
        }
    }

    /**
     * Spreads the signed surplus delta over the items in results, which are sorted by order, and
     * then places buffer items from start up to max in layout order. Each item is placed from
     * startIndex along the axis and at offset across it. position[0] returns the row's thickness.
     */
    public void distribute(GrowArray buffer, int startIndex, int start, int max, GrowArray results, short delta,
                           boolean horizontal, int length, int offset, int[] position)

    {
        Extent attrs = new Extent();

        int z = results.size();
        ComponentLayout res = null;

        int i = 0, index = 0, counter = 0;

        if (delta < 0)
            counter = -delta;
        else
            counter = delta;

        index = ((delta >= 0) ? (z - 1) : 0);

        FloatingDockPanel r, f = null;

        // A surplus first goes, newest order first, to items below their savedSize (capped at
        // their full length), up to that savedSize.
        if (delta > 0)
            for (i = z - 1; i >= 0; i--)
            {
               res = (ComponentLayout)results.data[i];
               f = (FloatingDockPanel)res.component;
               int qz = f.getTotalSize(horizontal);
               if (f.savedSize > qz)
                  f.savedSize = qz;
               if (res.firstValue >= f.savedSize)
                   continue;

               if (res.firstValue + counter <= f.savedSize)
               {
                  res.firstValue += counter;
                  counter = 0;
                  break;
               }
               else
               {
                  counter += res.firstValue;
                  counter -= f.savedSize;
                  res.firstValue = f.savedSize;
               }
            }
        else
            for (i = 0; i < z; i++)
            {
              // A deficit or zero goes oldest order first, taking items above their savedSize down
              // to that savedSize.
              res = (ComponentLayout)results.data[i];
              f = (FloatingDockPanel)res.component;

              if (res.firstValue <= f.savedSize)
                 continue;

              if (res.firstValue - counter >= f.savedSize)
              {
                  res.firstValue -= counter;
                  counter = 0;
                  break;
              }
              else
              {
                  counter -= res.firstValue;
                  counter += f.savedSize;
                  res.firstValue = f.savedSize;
              }
            }

       // What is left spills over from the same end: a surplus grows items up to their full
       // length, a deficit shrinks them down to their handle size. Example: delta -50 with A at
       // 120 (saved 100, handle 20) taking the first pass leaves 30, so A ends at 70.
       for (i = 0; i < z; i++)
       {
            if (counter <= 0)
                break;

            res = (ComponentLayout)results.data[index];
            r = (FloatingDockPanel)res.component;

            if (delta >= 0)
            {
                int qz = r.getTotalSize(horizontal);
                if (horizontal)
                {
                  if ((res.firstValue < qz))
                  {
                     if (qz - res.firstValue >= counter)
                     {
                         res.firstValue += counter;
                         break;
                     }
                     else
                     {
                         counter -= qz - res.firstValue;
                         res.firstValue = qz;
                     }
                  }
               }
               else
               {
                  if ((res.firstValue < qz))
                  {
                     if (qz - res.firstValue >= counter)
                     {
                         res.firstValue += counter;
                         break;
                     }
                     else
                     {
                         counter -= qz - res.firstValue;
                         res.firstValue = qz;
                     }
                   }
                }
            }
            else
            {
                int qz = r.getHandleSize();
                if (horizontal)
                {
                 if ((res.firstValue > qz))
                 {
                     if (res.firstValue - qz >= counter)
                     {
                         res.firstValue -= counter;
                         break;
                     }
                     counter -= res.firstValue - qz;
                     res.firstValue = qz;
                 }
                }
                else
                {
                  if ((res.firstValue > qz))
                  {
                      if (res.firstValue - qz >= counter)
                      {
                         res.firstValue -= counter;
                         break;
                     }
                     counter -= res.firstValue - qz;
                     res.firstValue = qz;
                  }
                }
            }

            if (delta >= 0)
                 index--;
            else
                 index++;
       }

        // Lays the items out in buffer order. Each takes its share as its length and, across the
        // axis, the larger of its preferred thickness and the thickest item so far.
        int pos = startIndex;
        int maxPos = 0;
        position[0] = 0;
       for (i = start; i < max; i++)
       {
           res = (ComponentLayout)buffer.data[i];
           int size = res.firstValue;
           f = (FloatingDockPanel)res.component;
           if (horizontal)
           {
               attrs.height = res.size.height;
               if (attrs.height < position[0])
                  attrs.height = position[0];

               attrs.width = size;
           }
           else
           {
               attrs.height = size;
               attrs.width = res.size.width;

               if (attrs.width < position[0])
                 attrs.width = position[0];
           }
           // pos advances by whatever attrs holds after canDock returns, so any change canDock
           // makes to attrs carries into the later items.
           f.canDock(offset, pos, attrs, length, length - pos - size);

           if (horizontal)
           {
              if (attrs.height > position[0])
                 position[0] = attrs.height;
              pos += attrs.width;
           }
           else
           {
              pos += attrs.height;
              if (attrs.width > position[0])
                 position[0] = attrs.width;
           }
        }

        // Every item in the range then gets the same offset and the final row thickness.
        for (i = start; i < max; i++)
            ((FloatingDockPanel)((ComponentLayout)buffer.data[i]).component).setPosition(horizontal, offset, position[0]);
    }

    /**
     * Wraps the items into rows by handle size. Earlier rows are placed with canDock, and the last
     * row is sized by distribute. Then the block grows or shrinks across its thickness to hold all
     * rows, and the change is returned in position[0].
     */
    protected void layoutRows(GrowArray buffer, short delta, int[] position)
    {
       position[0] = 0;

       int max = buffer.size();

       GrowArray temp = new GrowArray();

       sortByOrder(buffer, 0, temp); // order from low to high

       EdgeBounds eb = new EdgeBounds();

       boolean horizontal = ((tracker.side == 1) || (tracker.side == 3));
       int splitLength = 0;
       int rowLength = 0, splitIndex = 0, row = 0, count = 0, rowSize = 0;
       int[] maxLengths = null;
       Extent attrs = new Extent();

       if (horizontal)
       {
           attrs.height = bounds.bottom - bounds.top;
           splitLength = bounds.right - bounds.left;
       }
       else
       {
          splitLength = bounds.bottom - bounds.top;
          attrs.width = bounds.right - bounds.left;
       }

       maxLengths = new int[max];
       int maxIndex = 0;
       int s = 0;

       for (int i = 0; i < max; i++)
       {
           ComponentLayout r = (ComponentLayout)buffer.data[i];

            FloatingDockPanel f = (FloatingDockPanel)r.component;
            int w = f.getHandleSize();

            // An item that would overrun the row starts a new one, and the previous item absorbs
            // the row's leftover space. Example: length 200 and handles of 80 each put two items
            // in the first row, the second growing to 120, and move the third to the next row.
            if (rowLength + w > splitLength)
            {
                if (i >= 1)
                {
                    ComponentLayout r1 = (ComponentLayout)buffer.data[i - 1];
                    if (splitLength >= rowLength)
                        r1.firstValue = splitLength - rowLength + r1.firstValue;  // add splitLength - rowLength
                }
                rowLength = 0;
                if (count > 0)
                  row++;
                count = 0;
            }

            count++;
            r.firstValue = w;
            r.secondValue = row;
            int v = f.getExtent(horizontal);
            if (v > maxLengths[row])
               maxLengths[row] = v;
            rowLength += w;
       }

       // row now holds the number of rows.
       row++;// to get num-row converted from last one
       rowSizes = new int[row];
       int pos = 0;
       int val = 0, start = 0;

       if (row > 1)
       {
          int i = 0;

          // Rows before the last are placed only when delta is negative. Each row's items are
          // placed at cross offset val with the thickest item so far, and the row gets setPosition
          // once the next row's first item is reached.
          if (delta < 0)
            for (int j = 0; j < row-1; j++) // except last line
            {
                pos = 0;
                int extent = 0;

                while (true)
                {
                    if (i >= max)
                        break;
                    if (horizontal)
                      attrs.height = rowSizes[j];
                    else
                      attrs.width = rowSizes[j];

                    ComponentLayout r = (ComponentLayout)buffer.data[i];

                    if (r.secondValue != j)
                    {
                       for (int k = start; k < i; k++)
                          ((FloatingDockPanel)((ComponentLayout)buffer.data[k]).component).setPosition(horizontal, val, extent);
                       break;
                    }

                    FloatingDockPanel f = (FloatingDockPanel)r.component;

                    if (horizontal)
                      attrs.width = r.firstValue;

                    else
                      attrs.height = r.firstValue;

                    f.canDock(val, pos, attrs, splitLength, splitLength - pos - r.firstValue);

                    if (horizontal)
                    {
                        if (extent < attrs.height)
                           extent = attrs.height;
                        pos += attrs.width;

                    }
                    else
                    {
                        if (extent < attrs.width)
                            extent = attrs.width;
                        pos += attrs.height;
                    }

                   rowSizes[j] = extent;
                   i++;
                }

                // val accumulates row thicknesses, so the next row starts just past this one, and
                // start moves to that row's first item.
                val += rowSizes[j];
                start = i; // next row start
            }

            rowSize = 0;

            // Last-row items take their handle size as their length, and delta becomes the space
            // that row leaves free.
            for (int j = start; j < max; j++)
            {
                ComponentLayout r = (ComponentLayout)buffer.data[j];

                if (horizontal)
                   r.size.width = r.firstValue;
                else
                   r.size.height = r.firstValue;
                rowSize += r.firstValue ;
            }

            if (horizontal)
              delta = (short)(bounds.right - bounds.left - rowSize);
            else
              delta = (short)(bounds.bottom - bounds.top - rowSize);

            // Only the last row's items are re-sorted by order for distribute, and rowCount
            // records the wrap.
            temp.reset();
            sortByOrder(buffer, start, temp); // order for the last row
            max = temp.size();
            rowCount = row;
       }
       else
       {
           // With a single row, each record takes the item's current bounds as its size and
           // length, and the caller's delta is kept.
           val = 0;
           start = 0;

           for (int i = 0; i < max; i++)
           {
              ComponentLayout r = (ComponentLayout)buffer.data[i];
              DockLayout.readBounds(((FloatingDockPanel)r.component), eb);
              r.size.width = eb.right - eb.left;
              r.size.height = eb.bottom - eb.top;
              if (horizontal)
                r.firstValue = eb.right - eb.left;
              else
                r.firstValue = eb.bottom - eb.top;
          }
       }

       // pos sums the thickness of every row before the last.
       pos = 0;

       for (int i = 0; i < row - 1; i++)
            pos += rowSizes[i];
       int s2 = 0;
       int[] rowExtent = new int[1];
       // The last row, or the only row, is spread with distribute at cross offset val, and its
       // thickness fills the last slot of rowSizes.
       distribute(buffer, 0, start, buffer.size(), temp, delta, horizontal, splitLength, val, rowExtent);

       rowSizes[row - 1] = rowExtent[0]; // update last row

       pos += rowExtent[0];
       if (horizontal)
         s2 = pos - (bounds.bottom - bounds.top);
       else
         s2 = pos - (bounds.right - bounds.left);
       position[0] = s2;

       // s2 is the total row thickness minus the block's current thickness. The block changes on
       // the edge away from its anchor: right for side 0, left for 2, bottom for 1, top for 3.
       if (s2 != 0)
       {
          if (tracker.side == 0)
            bounds.right += s2;
          else if (tracker.side == 2)
            bounds.left -= s2;
          else if (tracker.side == 1)
            bounds.bottom += s2;
          else if (tracker.side == 3)
            bounds.top -= s2;

           panel.setBounds(bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top);
            rowCount = row;
       }
    }

    /**
     * Always sets totalSize to the sum of every item's current length. overflow becomes true at
     * the first item showing arrows. splitIndex and splitPos are set only when an item reaching
     * past the block's end comes first; otherwise they are left as the caller set them.
     */
    protected void scanOverflow(boolean horizontal, GrowArray buffer, boolean[] overflow,
                                int[] totalSize, int[] splitIndex, int[] splitPos)

    {
        overflow[0] = false;
        totalSize[0] = 0;
        int max = buffer.size(), splitLength = 0;
        EdgeBounds eb = new EdgeBounds();
        int i = 0;

        for (i = 0; i < max; i++)
        {
          ComponentLayout res = (ComponentLayout)buffer.data[i];

          DockLayout.readBounds(res.component, eb);

          if (horizontal)
            totalSize[0] += eb.right - eb.left;
          else
            totalSize[0] += (eb.bottom - eb.top);

          FloatingDockPanel floating = (FloatingDockPanel)res.component;
          if (floating.showArrows)
          {
              overflow[0] = true;
              break;
          }

          if ((horizontal) && (eb.right > bounds.right - bounds.left))
          {
                splitIndex[0] = i;
                splitPos[0] = eb.left; // old split pos
                break;
          }

          else if ((!horizontal) && (eb.bottom > bounds.bottom - bounds.top))
          {
                splitIndex[0] = i;
                splitPos[0] = eb.top; // old split pos
                break;
          }
        }

        // Items after the point where the scan stopped are still added, so totalSize covers the
        // whole buffer.
        for (int j = i + 1; j < max; j++)
        {
          DockLayout.readBounds(((ComponentLayout)buffer.data[j]).component, eb);
          if (horizontal)
            totalSize[0] += eb.right - eb.left;
          else
            totalSize[0] += (eb.bottom - eb.top);
        }
    }

    /**
     * Moves the boundary in front of the item at index to the pointer position. The items before
     * it are spread within the span up to that point, and the items from index on within the rest
     * of the block. Every item then remembers its resulting length as savedSize.
     */
    protected void dragWithin(GrowArray buffer, int index, boolean horizontal, Point q)

    {
        Point temp = new Point();
        temp.x = q.x;
        temp.y = q.y;

        DockLayout.fromScreen(panel, temp);

        // Handle and preferred sums on each side of the boundary bound where it may go. The
        // current lengths, splitLength and shift1, give the surplus each side must absorb.
        int minLeft = sumMinSizes(buffer, 0, index);
        int sizeLeft = sumSizes(buffer, 0, index, false);
        int max = buffer.size();
        int minRight = sumMinSizes(buffer, index, max);
        int sizeRight = sumSizes(buffer, index, max, false);

        int rangeStart = minLeft, rangeEnd = sizeLeft;

        int splitLength = sumSizes(buffer, 0, index, true);
        int shift1 = sumSizes(buffer, index, max, true);
        ComponentLayout focus = (ComponentLayout)buffer.data[index];
        EdgeBounds eb = new EdgeBounds();
        DockLayout.readBounds(focus.component, eb);
        boolean diff = true;

        GrowArray left = new GrowArray();
        GrowArray right = new GrowArray();
        GrowArray sorted = new GrowArray();
        GrowArray rightSorted = new GrowArray();
        int i = 0;

        // Each record's share starts at the component's current length, so distribute works from
        // the present layout.
        for (i = 0; i < index; i++) // copy to 2 temporal vectors, left and right, respectively
        {
            ComponentLayout r = (ComponentLayout)buffer.data[i];

            if (horizontal)
          		r.firstValue = r.component.getWidth();
            else
          		r.firstValue = r.component.getHeight();
          	left.add(buffer.data[i]);
        }

        for (i = index; i < max; i++)
        {
            ComponentLayout r = (ComponentLayout)buffer.data[i];
            if (horizontal)
           		r.firstValue = r.component.getWidth();
            else
            	r.firstValue = r.component.getHeight();
            right.add(buffer.data[i]);
        }

        sortByOrder(left, 0, sorted);
        sortByOrder(right, 0, rightSorted);

        int shift = 0, shift2 = 0, position = 0, length = 0;
        // Example with length 300, left items at preferred 150 and handle 40, right items at
        // preferred 200 and handle 50: the lower bound rises to 300 - 200 = 100 and the upper
        // bound stays 150, so the boundary is clamped into 100..150.
        if (horizontal)
        {
            if (minLeft + sizeRight < bounds.right - bounds.left)
                minLeft = bounds.right - bounds.left - sizeRight;

            if (sizeLeft + minRight > bounds.right - bounds.left)
                sizeLeft = bounds.right - bounds.left - minRight;

            if (temp.x < minLeft)
                temp.x = minLeft;

            if (temp.x > sizeLeft)
                temp.x = sizeLeft;

            // shift is how much the left side grows, shift2 how much the right side grows; either
            // may be negative.
            shift = temp.x - splitLength;
            shift2 = bounds.right - bounds.left - temp.x - shift1;
            position = temp.x;
            length = bounds.right - bounds.left;
            if (temp.x == eb.left)
               diff = false;
        }
        else
        {
            if (minLeft + sizeRight < bounds.bottom - bounds.top)
                minLeft = bounds.bottom - bounds.top - sizeRight;

            if (sizeLeft + minRight > bounds.bottom - bounds.top)
                sizeLeft = bounds.bottom - bounds.top - minRight;

            if (temp.y < minLeft)
                temp.y = minLeft;

            if (temp.y > sizeLeft)
                temp.y = sizeLeft;

            shift = temp.y - splitLength;
            shift2 = bounds.bottom - bounds.top - temp.y - shift1;
            position = temp.y;
            length = bounds.bottom - bounds.top;
            if (temp.y == eb.top)
               diff = false;
        }

        // Nothing changes when the clamped boundary equals the focus item's current start.
        if (diff)
        {
           int[] gapSize = new int[1];
           distribute(left, 0, 0, left.size(), sorted, (short)shift, horizontal, position, 0, gapSize);
           int val = gapSize[0];
           distribute(right, position, 0, right.size(), rightSorted, (short)shift2, horizontal,
                   length, 0, gapSize);
           if (gapSize[0] > val)
               val = gapSize[0];
           // The block takes the larger of the two thicknesses reported by distribute, and any
           // change is reported to the dock.
           int change = resizeTo(horizontal, val);

           if (change != 0)
           {
             int loc = tracker.dock.indexOfElement(tracker.side, this);
             tracker.dock.resizeElement(this, loc, tracker.side, change);
           }

           for (i = 0; i < buffer.size(); i++)
           {
              ComponentLayout r = (ComponentLayout)buffer.data[i];
              FloatingDockPanel p = (FloatingDockPanel)r.component;
              p.setPosition(horizontal, 0, val);
              if (horizontal)
                 p.savedSize = p.getWidth();
              else
                 p.savedSize = p.getHeight();
           }
        }
    }

    /**
     * Moves item r inside this block after a drop. rect.left/top is the drop point in screen
     * coordinates, and q is the pointer.
     */
    protected void dropItem(DockablePanel r, Point q, EdgeBounds rect)

    {
        // move component to new location
        Point p = new Point();
        p.x = rect.left;
        p.y = rect.top;
        DockLayout.fromScreen(panel, p);

        FloatingDockPanel f = (FloatingDockPanel)r;

        boolean horizontal = ((r.side == 3) || (r.side == 1));

        GrowArray buffer = new GrowArray();
        int index = collectItems(buffer, r);
        if (index > 0)
        {
            int splitLength = 5;
        }
        int splitIndex[] = new int[1], splitPos[] = new int[1], totalSize[] = new int[1];

        boolean overflow[] = new boolean[1];

        scanOverflow(horizontal, buffer, overflow, splitIndex, totalSize, splitPos);

        // When arrows show anywhere, the drop only moves the boundary in front of the item,
        // without reordering.
        if (overflow[0])
        {
            dragWithin(buffer, index, horizontal, q);

            return;
        }

        // An item showing arrows that is dropped within its own span along the axis stays where it
        // is.
        if (f.showArrows)
        {
            EdgeBounds eb = new EdgeBounds();

            DockLayout.readScreenBounds(f, eb);

            if ((horizontal) && (q.x > eb.left) && (q.x < eb.right ))
                return;
            else if ((!horizontal) && (q.y > eb.top) && (q.y < eb.bottom ))
                return;
        }

        // The item is taken out of the chain, reinserted before the item at the drop point (or at
        // the end), and the block is laid out again.
        unlinkNode(r.group);

        insertNode(r, findNodeAt(p, new int[1]));

        attachItem(null, r);
        panel.repaint();
    }

    /**
     * Sides 0 and 1 insert r before node. Other sides insert it before the item that follows node,
     * or append it when node is the tail or the root. A null node does nothing.
     */
    void insertAt(DockablePanel r, DockNode node, int side)
    {
        if (node == null)
            return;
        if ((side != 0) && (side != 1))
        {
            DockNode runner = node.parent;
            if ((runner != null) && (runner.secondChild != node))
            {
                if ((runner.secondChild.firstChild == null) && (runner.secondChild.secondChild == null))
                    node = runner.secondChild;
                else if (runner.secondChild.firstChild != null)
                    node = runner.secondChild.firstChild;
            }
            else
                node = null;
            insertNode(r, node);
        }
        else
           insertNode(r, node);
    }

    /**
     * Converts p from screen coordinates when adjust is set. Gives r the index that findNodeAt
     * reports, cast to a byte, and inserts r before the found item.
     */
    protected void dropAt(DockablePanel r, Point p, boolean adjust)
    {
        int[] side = new int[1];

        if (adjust)
          DockLayout.fromScreen(panel, p);

        DockNode dock = findNodeAt(p, side);
        r.index = (byte)side[0];
        insertNode(r, dock);
    }

    /**
     * Inserts r as a new item in front of dock, or appends it when dock is null. The chain keeps
     * its firstChild/secondChild shape. Any item that moves to a new node has its group and
     * savedGroup pointed at that node when they referred to the old one.
     */
    protected void insertNode(DockablePanel r, DockNode dock)
    {
        // An empty root takes the item directly, with no new node.
        if ((region.firstChild == null) && (region.secondChild == null) && (region.component == null))
        {
            region.component = r;
            r.group = region;
            return;
        }

        DockNode child = new DockNode();
        child.component = r;
        r.group = child;

        if (dock != null)
        {
           DockNode node = new DockNode();

           // dock is the root leaf holding the only item. The root becomes an inner node with r
           // first and the old item in a new tail leaf.
           if (dock.parent == null)
           {
               node.component = dock.component;
               node.collapsed = dock.collapsed;
               if (dock.component.group == dock)
                   dock.component.group = node;

               if (dock.component.savedGroup == dock)
                   dock.component.savedGroup = node;

               dock.firstChild = child;
               child.parent = dock;
               dock.secondChild = node;
               node.parent = dock;
               dock.component = null;
           }
           else if (dock.parent.secondChild == dock)
           {
               // dock is the tail leaf, so a new inner node takes its place, with r as its
               // firstChild and dock as its secondChild.
               node.parent = dock.parent;
               dock.parent.secondChild = node;
               node.secondChild = dock;
               dock.parent = node;
               node.firstChild = child;
               child.parent = node;
           }
           else
           {
               // dock is a firstChild. It moves with the rest of the chain into a new inner node,
               // and r takes its slot in the parent.
               DockNode sibling = dock.parent.secondChild;
               node.parent = dock.parent;
               dock.parent.secondChild = node;
               node.secondChild = sibling;
               sibling.parent = node;
               node.firstChild = dock;
               dock.parent = node;
               node.parent.firstChild = child;
               child.parent = node.parent;
            }
        }
        else
        {
            // Append: the tail leaf's item moves into a new firstChild and r becomes the new tail.
            DockNode glide = region;

            while (glide.secondChild != null)
                  glide = glide.secondChild;

           DockNode node = new DockNode();
           node.component = glide.component;
           node.collapsed = glide.collapsed;
           if (glide.component != null)
           {
               if (glide.component.group == glide)
                  glide.component.group = node;

               if (glide.component.savedGroup == glide)
                  glide.component.savedGroup = node;
           }

           glide.component = null;
           glide.firstChild = node;
           node.parent = glide;
           glide.secondChild = child;
           child.parent = glide;
        }
    }

    /**
     * gap is reset before the inherited tracker setup runs.
     */
    protected void startTracker(DockLayout dlayout, byte side)

    {
        gap = 0;
        super.startTracker(dlayout, side);
    }

    protected void addToPanel(DockablePanel p)
    {
       if (panel != null)
            panel.add(p);
    }

    protected void attachPanel(DockLayout manager)
    {
       if (panel != null)
        ((Container)manager.getContentPane2()).add(panel);
    }

    /**
     * Writes the Integer 1 as the block's header object.
     */
    protected void writeHeader(ObjectOutputStream out) throws IOException
    {
        out.writeObject(new Integer(1));
    }

    /**
     * Writes one item as a fixed sequence of objects: title; left; top; width; height; dragOrigin
     * x and y; dragOrigin plus minSize; savedSize; packed flags. Bit 0 of flags[0] may also be
     * set. An item-less node writes nothing.
     */
    protected void saveTabs(DockLayout manager, ObjectOutputStream out, DockNode node, int[] flags) throws IOException
    {
        if (node.component == null)
          return;
        else
            out.writeObject(node.component.getTitle());

        EdgeBounds bounds = new EdgeBounds();

        // A visible item saves its live bounds; a hidden one saves pointBuffer as its origin and
        // restoreSize as its extent.
        if (node.component.isVisible()) // true current bounds
        {
          DockLayout.readBounds(node.component, bounds);

        }
        else
        {
          bounds.left = node.component.pointBuffer.x;
          bounds.top = node.component.pointBuffer.y;
          bounds.right = bounds.left + node.component.restoreSize.width;
          bounds.bottom = bounds.top + node.component.restoreSize.height;
        }

        out.writeObject(new Integer(bounds.left));
        out.writeObject(new Integer(bounds.top));
        // A collapsed node stores restoreSize instead of its current, collapsed size.
        if (!node.collapsed)
        {
          out.writeObject(new Integer(bounds.right - bounds.left));
          out.writeObject(new Integer(bounds.bottom - bounds.top));
        }
        else
        {
          out.writeObject(new Integer(node.component.restoreSize.width));
          out.writeObject(new Integer(node.component.restoreSize.height));
        }

        out.writeObject(new Integer(node.component.dragOrigin.x));
        out.writeObject(new Integer(node.component.dragOrigin.y));

        out.writeObject(new Integer(node.component.dragOrigin.x + node.component.minSize.width));
        out.writeObject(new Integer(node.component.dragOrigin.y + node.component.minSize.height));

        int savedSize = ((FloatingDockPanel)node.component).savedSize;
        out.writeObject(new Integer(savedSize));

        boolean flag = node.component.isVisible();
        // The packed value starts at 1 for a visible item. For a hidden item it starts at -(1 <<
        // 17), which has every bit from 17 up set and bits 0 to 16 clear. sideMask goes into bits
        // 12 to 15 and floatable into bit 16. Example: visible, sideMask 5, floatable gives 1 +
        // 20480 + 65536 = 86017.
        int num = -(1 << 17);

        if (flag)
            num = 1;
        num |= ((node.component.sideMask & 15) << 12);

        if (node.component.floatable)
            num |= (1 << 16);

        out.writeObject(new Integer(num));

        // Bit 0 of flags[0] is set for a visible item marked reposition, or for a hidden item with
        // no container.
        if (flag)
        {
          if (node.component.reposition)
            flags[0] |=  1;
        }
        else if (node.component.container == null)
          flags[0] |= 1;
    }

    /**
     * Writes "BLOCK" + j before each item in chain order, then the item's fields and its flags
     * word, and ends with "BLOCKEND" and a final flags word. The region parameter only supplies
     * the starting flags; the items come from this.region.
     */
    protected void saveRegion(DockLayout manager, ObjectOutputStream out, DockNode region) throws IOException

    {
        int[] flags = new int[1];

        // Starting flags pack the region's position above its orientation, shifted up by 8. This
        // value survives to the end only when no item is written, because each item resets
        // flags[0].
        flags[0] = 0;
        flags[0] = region.position; //dock region flags
        flags[0] <<= 8;
        flags[0] |= region.orientation;
        flags[0] <<= 8;

        DockNode runner = this.region;
        int j = 0;

        while (true)
        {
           if (runner == null)
               break;

           DockNode node = null;

           // The tail leaf takes its orientation from itself, while a firstChild item takes the
           // orientation of the chain node above it.
           if ((runner.firstChild == null) && (runner.secondChild == null))
           {
              node = runner;
              if (node.component != null)
              {
                   out.writeObject("BLOCK" + j);
                   flags[0] = 0; // reset during the iteration
                   flags[0] |= node.orientation;
                   flags[0] <<= 8;
                   saveTabs(manager, out, node, flags);
                   out.writeObject(new Integer(flags[0]));
                   j++;
              }
              break;
           }
           else if (runner.firstChild != null)
           {
                node = runner.firstChild;

                if (node.component != null)
                {
                   out.writeObject("BLOCK" + j);
                   flags[0] = 0; // reset during the iteration
                   flags[0] |= runner.orientation;
                   flags[0] <<= 8;
                   saveTabs(manager, out, node, flags);
                   out.writeObject(new Integer(flags[0]));
                   j++;
                }
           }

           if (runner.secondChild != null)
             runner = runner.secondChild;
           else
             break;
        }

        // The final flags word is the last item's flags when any item was written.
        out.writeObject("BLOCKEND");
        out.writeObject(new Integer(flags[0])); // dock region flags
    }


}
