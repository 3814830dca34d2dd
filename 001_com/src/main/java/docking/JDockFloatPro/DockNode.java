/*
 * Keeps a docking layout as a binary tree of DockNode objects: an inner node divides its area
 * between firstChild and secondChild, and a leaf shows one DockablePanel, optionally with a TabBar
 * and a Vector of DockEntry items for tabbed panels. split turns a leaf into an inner node by
 * moving its content into a new child and sizing the pair through computeRatio and computeBounds.
 * attachTo, collectComponents, countComponents and findDropTarget walk the tree recursively, each
 * treating collapsed nodes in its own way. Panels point back to their node through group,
 * savedGroup, container and index, so the methods that move content between nodes (split,
 * copyFrom, replaceOwner, insertTab) rewrite those links along with the tree.
 */
package docking.JDockFloatPro;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

class DockNode
{
   /**
    * Starts as an empty, expanded leaf with ratio 1.0, its own EdgeBounds and Extent, and rank -1;
    * the default orientation 1 and position 3 are overwritten by split when this node becomes a
    * child.
    */
   public DockNode()
   {
      firstChild = null;
      secondChild = null;
      titleBar = null;
      component = null;
      parent = null;
      collapsed = false;
      tabGroup = null;
      orientation = 1;
      position = 3;
      ratio = (float)1.0;
      bounds = new EdgeBounds();
      minSize = new Extent();
      String s = "Demo";
      rank = -1;
   }

   /**
    * Depth-first search for the first non-collapsed leaf. The first subtree is tried first; when a
    * second child exists, its result is returned even if null. A leaf returns itself unless it is
    * collapsed, and an inner node with only a first child that found nothing returns null.
    */
   protected DockNode findFirstLeaf()
   {
      DockNode node = null;
      if (firstChild != null)
         node = firstChild.findFirstLeaf();
      if (node != null)
         return node;
      if (secondChild != null)
         node = secondChild.findFirstLeaf();
      if (secondChild != null)
         return node;
      return (secondChild == null &&
         firstChild == null && !collapsed) ? this : null;
   }

   /**
    * Registers this subtree with dockmgr: each stacked title bar met on the way is pointed at the
    * manager and added to its content, and expanded children are visited recursively. A node with
    * no second child that is expanded and holds a component binds that panel to this node, the
    * given side and the manager.
    */
   protected void attachTo(DockLayout dockmgr, byte side)
   {
      if (titleBar != null) /* stacked titles */
      {
         titleBar.dock = dockmgr;
         dockmgr.addToContent(titleBar);
      }
      if (firstChild != null && !firstChild.collapsed)
         firstChild.attachTo(dockmgr, side);
      if (secondChild != null && !secondChild.collapsed)
         secondChild.attachTo(dockmgr, side);
      else if (secondChild == null && secondChild == null &&
         !collapsed && component != null)
      {
         component.group = this;
         component.side = side;
         component.container = dockmgr;
         // With more than one tab, each tab owner is bound the same way as the component.
         if (tabGroup != null && tabGroup.tabs.size() > 1)
         {
            // items is replaced rather than extended, so entries and names from earlier calls are
            // dropped.
            items = new Vector();
            int i, n = tabGroup.tabs.size();
            for (i = 0; i < n; i++)
            {
               DockablePanel pane = ((TabInfo)tabGroup.tabs.get(i)).
                  owner;
               DockEntry de = new DockEntry();
               pane.side = side;
               de.owner = pane;
               pane.container = dockmgr;
               items.add(de);
               pane.group = this;
            }
         }
      }
   }

   /**
    * Walks up from this node and, at each ancestor, looks at the child it did not just come from.
    * While that sibling is missing or collapsed, the ancestor is marked collapsed and the walk
    * goes on; it stops at the first ancestor with an expanded sibling. Returns true only when the
    * walk passes the root. The collapsed flags set on the way remain in either case.
    */
   boolean detectLoop()
   {
      DockNode prev = this;
      DockNode parent = this.parent;
      boolean hasloop = false;
      while (parent != null)
      {
         DockNode child = null;
         // The sibling is firstChild unless that is the node just left, otherwise secondChild;
         // when firstChild is null and secondChild is prev, no sibling is found and the ancestor
         // collapses.
         if (parent.firstChild != null && parent.firstChild != prev)
            child = parent.firstChild;
         else if (parent.secondChild != null && parent.secondChild != prev)
            child = parent.secondChild;
         if (child == null || child.collapsed)
         {
            parent.collapsed = true;
            prev = parent;
            parent = parent.parent;
         }
         else
            break;
      }
      if (parent == null)
         hasloop = true;
      return hasloop;
   }

   /**
    * Appends the panels of every expanded leaf to pane_array, in tree order: all tab owners when
    * the leaf has more than one tab, otherwise its single component, which is added even when
    * null. Children are recursed into whether or not they are collapsed; only collapsed leaves
    * contribute nothing.
    */
   protected void collectComponents(GrowArray pane_array)
   {
      int i, n;
      if (firstChild != null)
         firstChild.collectComponents(pane_array);
      if (secondChild != null)
         secondChild.collectComponents(pane_array);
      if (firstChild == null && secondChild == null && !collapsed)
      {
         if (tabGroup != null && tabGroup.tabs.size() > 1)
         {
            n = tabGroup.tabs.size();
            for (i = 0; i < n; i++)
            {
               DockablePanel pane = ((TabInfo)tabGroup.tabs.get(i)).
                  owner;
               pane_array.add(pane);
            }
         }
         else
            pane_array.add(component);
      }
   }

   /**
    * Rebuilds this node as a copy of other, creating new children only for expanded children, so
    * collapsed branches are dropped. Title bars and tab bars are shared by reference and
    * retargeted to the copy, so afterwards they answer to the new tree; items is not copied.
    * Nothing happens when other is null.
    */
   protected void copyFrom(DockNode other)
   {
      DockNode child;
      if (other != null)
      {
         orientation = other.orientation;
         position = other.position;
         ratio = other.ratio;
         collapsed = other.collapsed;
         titleBar = other.titleBar;
         if (titleBar != null)
            titleBar.target = this;
         if (other.firstChild != null && !other.firstChild.collapsed)
         {
            child = (firstChild = new DockNode());
            child.parent = this;
            child.copyFrom(other.firstChild);
         }
         if (other.secondChild != null && !other.secondChild.collapsed)
         {
            child = (secondChild = new DockNode());
            child.parent = this;
            child.copyFrom(other.secondChild);
         }
         else if (other.secondChild == null &&
            other.secondChild == null && !other.collapsed &&
            other.component != null)
         {
            // Reached when other has no second child: the panel is shared by reference with other.
            component = other.component;
            collapsed = false;
            orientation = other.orientation;
            position = other.position;
            ratio = other.ratio;
            collapsed = other.collapsed;
            // A tab bar is taken over only when it has more than one tab, and its dockManager
            // moves to this copy.
            if (other.tabGroup != null && other.tabGroup.tabs.size() > 1)
            {
               tabGroup = other.tabGroup;
               tabGroup.dockManager = this;
            }
         }
      }
   }

   /**
    * Turns this node into an inner node. A new copychild receives everything this node held
    * (children, panel, tab bar, items, title bar, flags and the same bounds object), and child
    * becomes its sibling, placed first when swap is true. Panels and bars that pointed at this
    * node are redirected to copychild before the fields here are cleared. computeRatio then sizes
    * the pair from size.
    */
   protected void split(DockNode child, byte orientation, boolean swap,
      Extent size)
   {
      DockNode copychild = new DockNode();
      copychild.parent = this;
      child.parent = this;
      copychild.firstChild = firstChild;
      copychild.secondChild = secondChild;
      if (firstChild != null)
         firstChild.parent = copychild;
      if (secondChild != null)
         secondChild.parent = copychild;
      copychild.component = component;
      if (component != null)
      {
         if (component.group == this)
            component.group = copychild;
         else if (component.savedGroup == this)
            component.savedGroup = copychild;
      }
      copychild.ratio = ratio;
      copychild.items = items;
      copychild.tabGroup = tabGroup;
      copychild.orientation = this.orientation;
      copychild.titleBar = titleBar;
      if (titleBar != null)
         titleBar.target = copychild;
      copychild.groupId = groupId;
      copychild.flags = flags;
      copychild.floating = floating;
      copychild.bounds = bounds;
      if (tabGroup != null)
         tabGroup.dockManager = copychild;
      // Must run after copychild.items is set and before items is cleared below; otherwise the tab
      // panels would keep pointing at this inner node.
      copychild.replaceOwner(this);
      copychild.collapsed = collapsed;
      if (swap)
      {
         firstChild = child;
         secondChild = copychild;
      }
      else
      {
         firstChild = copychild;
         secondChild = child;
      }
      // Any orientation other than 0 or 2 gives the children positions 1 and 3, otherwise 0 and 2.
      // Either way the first child gets the lower position, which computeRatio and computeBounds
      // use to tell which child comes first.
      if (orientation != 0 && orientation != 2)
      {
         firstChild.position = 1;
         secondChild.position = 3;
      }
      else
      {
         firstChild.position = 0;
         secondChild.position = 2;
      }
      collapsed = false;
      // The new child starts collapsed, and ratio resets to 1.0, which stays if computeRatio
      // cannot measure.
      child.collapsed = true;
      ratio = 1.0f;
      // orientation becomes 1 or 0 here, which selects the height-based or the width-based branch
      // of computeRatio and computeBounds.
      this.orientation = firstChild.position;
      computeRatio(copychild, child, size);
      // These leaf fields now live only in copychild, so this node becomes a pure inner node.
      items = null;
      tabGroup = null;
      component = null;
      titleBar = null;
   }

   /**
    * Sets ratio to the first child's size over the second's along the split axis. It measures
    * node's extent through computeBounds and treats fixed_child_size as the size wanted for child.
    * Example with orientation 1: a height of 400 and a fixed height of 100 give 100 / 300 = 0.333
    * when child is at position 1 (first), and 300 / 100 = 3.0 when child is second. When the
    * extent or the fixed size is not positive, or the extent is not larger than the fixed size,
    * ratio is left unchanged.
    */
   protected void computeRatio(DockNode node, DockNode child, Extent fixed_child_size)
   {
      EdgeBounds adjbounds = new EdgeBounds();
      node.computeBounds(adjbounds);
      int height = adjbounds.bottom - adjbounds.top;
      int width = adjbounds.right - adjbounds.left;
      if ((orientation == 1 || orientation == 3) && height > 0 &&
         height > fixed_child_size.height && fixed_child_size.height > 0)
      {
         if (child.position == 1)
            ratio = (float)fixed_child_size.height / (height -
               fixed_child_size.height);
         else
            ratio = (float)(height - fixed_child_size.height) /
               fixed_child_size.height;
      }
      else if ((orientation == 0 || orientation == 2) && width > 0 &&
         width > fixed_child_size.width && fixed_child_size.width > 0)
      {
         if (child.position == 0)
            ratio = (float)fixed_child_size.width / (width -
               fixed_child_size.width);
         else
            ratio = (float)(width - fixed_child_size.width) /
               fixed_child_size.width;
      }
   }

   /**
    * Returns false when there is no tab bar; otherwise passes pane to the tab bar's removePane and
    * returns its answer.
    */
   protected boolean hasComponent(DockablePanel pane)
   {
      return (tabGroup != null) ? tabGroup.removePane(pane) : false;
   }

   /**
    * Redirects the group and savedGroup links of each listed tab panel from old to this node;
    * links that point elsewhere are kept. split calls it once the items vector has been handed to
    * the new node.
    */
   protected void replaceOwner(DockNode old)
   {
      int i, n;
      if (items == null)
         return;
      for (i = 0, n = items.size(); i < n; i++)
      {
         DockEntry de = (DockEntry)items.get(i);
         DockablePanel pane = de.owner;
         if (pane != null)
         {
            if (pane.group == old)
               pane.group = this;
            if (pane.savedGroup == old)
               pane.savedGroup = this;
         }
      }
   }

   /**
    * Stores slot as the current index of each listed panel whose container is dockmgr, and as the
    * saved index of each whose savedContainer is dockmgr; one panel can get both. Nothing happens
    * when items is null.
    */
   protected void setSlot(int slot, DockLayout dockmgr)
   {
      int i, n;
      if (items == null)
         return;
      for (i = 0, n = items.size(); i < n; i++)
      {
         DockEntry de = (DockEntry)items.get(i);
         DockablePanel pane = de.owner;
         if (pane != null)
         {
            if (pane.container == dockmgr)
               pane.index = slot;
            if (pane.savedContainer == dockmgr)
               pane.savedIndex = slot;
         }
      }
   }

   /**
    * Rebuilds this leaf's tabs from panel_array, but only when newpane is the current component
    * and at least two panels are given. Any earlier entry for newpane is first removed from items
    * and from the tab bar, so it is re-added at its array position. Each panel is added to the
    * manager's content, to items (addItem ignores duplicates) and to the tab bar, and bound to
    * this node. newpane becomes the selected, visible tab and hosts the tab bar as its toolbar;
    * the other panels are hidden.
    */
   protected void insertTab(DockablePanel[] panel_array, int count,
      DockablePanel newpane, DockLayout dockmgr)
   {
      int i;
      if (newpane != component)
         return;
      if (panel_array == null || count < 2)
         return;
      if (items == null)
         items = new Vector();
      if (tabGroup == null)
         tabGroup = new TabBar();
      {
         int remove_index = -1;
         int j, n = items.size();
         for (j = 0; j < n && remove_index == -1; j++)
         {
            DockEntry entry = (DockEntry)items.get(j);
            if (entry.owner == newpane)
               remove_index = j;
         }
         if (remove_index >= 0)
            items.removeElementAt(remove_index);
      }
      tabGroup.removePane(newpane);
      tabGroup.dockManager = this;
      for (i = 0; i < count; i++)
      {
         dockmgr.addToContent((Component)panel_array[i]);
         addItem(panel_array[i]);
         tabGroup.addPane(panel_array[i]);
         panel_array[i].group = this;
         panel_array[i].container = dockmgr;
         if (panel_array[i] == newpane)
         {
            tabGroup.selectedIndex = i;
            component = panel_array[i];
            tabGroup.setVisible(true);
            tabGroup.dockPane = panel_array[i];
            panel_array[i].addToolBar(tabGroup);
         }
         else
            panel_array[i].setVisibleRaw(false);
      }
      tabGroup.repaint();
   }

   /**
    * Works like insertTab but starts from a fresh items vector and tab bar, discarding any
    * previous ones, and does not require newpane to be the current component. Panels are not given
    * dockmgr as their container here. When newpane is not in the array, selectedIndex and
    * component are not set.
    */
   protected void createTabs(DockablePanel[] panel_array, int count,
      DockablePanel newpane, DockLayout dockmgr)
   {
      int i;
      if (panel_array == null || count < 2)
         return;
      items = new Vector();
      tabGroup = new TabBar();
      tabGroup.dockManager = this;
      for (i = 0; i < count; i++)
      {
         addItem(panel_array[i]);
         tabGroup.addPane(panel_array[i]);
         panel_array[i].group = this;
         dockmgr.addToContent((Component)panel_array[i]);
         if (panel_array[i] == newpane)
         {
            tabGroup.selectedIndex = i;
            component = panel_array[i];
            tabGroup.setVisible(true);
            tabGroup.dockPane = panel_array[i];
            panel_array[i].addToolBar(tabGroup);
         }
         else
            panel_array[i].setVisibleRaw(false);
      }
   }

   /**
    * The loop tests only this node's collapsed flag, so the result is true exactly when items
    * holds at least one entry and this node is not collapsed.
    */
   protected boolean hasPendingItems()
   {
      boolean hasanimating = false;
      int i, n;
      if (items == null)
         return false;
      for (i = 0, n = items.size(); i < n; i++)
      {
         if (!collapsed)
         {
            hasanimating = true;
            break;
         }
      }
      return hasanimating;
   }

   /**
    * Removes the first entry whose name equals entryname, comparing with compareTo and skipping
    * unnamed entries, and returns how many entries remain, whether or not one was removed. Returns
    * 0 when there is no items vector. A null entryname throws NullPointerException as soon as a
    * named entry is compared.
    */
   public int removeByName(String entryname)
   {
      int i, n, remove_index = -1;
      if (items == null)
         return 0;
      for (i = 0, n = items.size(); i < n; i++)
      {
         DockEntry item = (DockEntry)items.elementAt(i);
         String name = item.name;
         if (name == null)
            continue;
         if (name.compareTo(entryname) == 0)
         {
            remove_index = i;
            break;
         }
      }
      if (remove_index == -1)
         return items.size();
      items.removeElementAt(remove_index);
      return items.size();
   }

   /**
    * With a null target, every entry is removed, each owner's group is cleared and 0 is returned.
    * Otherwise only the first entry owned by target is removed, its group is cleared, and
    * component is dropped if target was the displayed panel. The result is the number of entries
    * left, which is unchanged when target is not listed. The tab bar is not touched here.
    */
   protected int removeComponent(DockablePanel target)
   {
      int i, n;
      if (items == null)
         return 0;
      n = items.size();
      if (target == null)
      {
         /* detach every entry, always taking the first one */
         while (n > 0)
         {
            DockEntry item = (DockEntry)items.get(0);
            DockablePanel pane = item.owner;
            if (pane != null)
               pane.group = null;
            items.removeElementAt(0);
            n = items.size();
         }
         return 0;
      }
      for (i = 0; i < n; i++)
      {
         DockEntry item = (DockEntry)items.get(i);
         DockablePanel pane = item.owner;
         if (pane == target)
         {
            items.removeElementAt(i);
            pane.group = null;
            if (target == component)
               component = null;
            break;
         }
      }
      return items.size();
   }

   /**
    * Only a node with at least two tabs is asked; the result is what the tab bar's swapToTab
    * returns for pane at p, and false otherwise.
    */
   protected boolean isOverTab(DockablePanel pane, Point p)
   {
      boolean swaped = false;
      if (tabGroup != null && tabGroup.tabs.size() >= 2)
      {
         swaped = tabGroup.swapToTab(pane, p);
      }
      return swaped;
   }

   /**
    * True when p lies inside the tab bar's on-screen bounds; this is checked only when the node
    * has two or more tabs.
    */
   protected boolean isOverTabs(Point p)
   {
      boolean found = false;
      if (tabGroup != null && tabGroup.tabs.size() >= 2)
      {
         EdgeBounds tab_bounds = new EdgeBounds();
         DockLayout.readScreenBounds(tabGroup, tab_bounds);
         found = DockLayout.contains(tab_bounds, p);
      }
      return found;
   }

   /**
    * Puts newpane in place of the current component as a tab. newpane gets the old panel's size
    * and location, the old panel is hidden, and newpane becomes the component of its own group
    * node. Both component and newpane.group must be set. The two indices are read before newpane
    * is added to items, so newindex reflects only an entry that was already listed. Afterwards
    * items holds both panels, dockPane is newpane, and fireVisibilityChanged(false) is raised on
    * the old panel.
    */
   protected void replaceComponent(DockablePanel newpane)
   {
      Dimension size = component.getSize();
      Point loc = component.getLocation();
      DockLayout dockmgr = component.container;
      dockmgr.addToContent((Component)newpane);
      DockablePanel oldpane = component;
      component.setVisibleRaw(false);
      newpane.group.component = newpane;
      newpane.container = dockmgr;
      newpane.setBoundsRaw(loc.x, loc.y, size.width, size.height);
      int newindex = indexOf(newpane);
      int oldindex = indexOf(oldpane);
      // With no tabs yet, a two-tab bar is built in item order. For example, old at 0 and new at 1
      // puts old first and selects index 1; when both indices are -1, old also comes first.
      if (tabGroup == null || tabGroup.tabs.size() == 0)
      {
         tabGroup = new TabBar();
         tabGroup.dockManager = this;
         if (oldindex <= newindex)
         {
            tabGroup.addPane(oldpane);
            tabGroup.addPane(newpane);
            tabGroup.selectedIndex = 1;
         }
         else
         {
            tabGroup.addPane(newpane);
            tabGroup.addPane(oldpane);
            tabGroup.selectedIndex = 0;
         }
         newpane.addToolBar(tabGroup);
      }
      else
      {
         // An existing bar gets newpane at its index among the listed tabs, or appended and
         // selected last when newpane is not listed.
         if (newindex >= 0)
         {
            tabGroup.insertPane(newpane, newindex);
            tabGroup.selectedIndex = newindex;
         }
         else
         {
            tabGroup.addPane(newpane);
            tabGroup.selectedIndex = tabGroup.tabs.size() - 1;
         }
         newpane.addToolBar(tabGroup);
      }
      newpane.validate();
      if (items == null)
      {
         items = new Vector();
         addItem(oldpane);
      }
      tabGroup.dockPane = newpane;
      addItem(newpane);
      oldpane.fireVisibilityChanged(false);
   }

   /**
    * Returns pane's position among the tabs. It walks items in order and counts earlier panels
    * that belong to this node, sit in the tab bar and are not pane, provided this node is not
    * collapsed. When pane is reached, it returns that count, or the raw vector index when there is
    * no tab bar or the bar is empty. For items [A, B, C] with A and B grouped here and in the bar,
    * C gives 2; if B were not in the bar, C gives 1. Returns -1 when items is null or pane is not
    * listed.
    */
   int indexOf(DockablePanel pane)
   {
      int i, n, index = 0, result = -1;
      if (items == null)
         return -1;
      for (i = 0, n = items.size(); i < n && result == -1; i++)
      {
         DockEntry item = (DockEntry)items.get(i);
         DockablePanel panel = item.owner;
         if (panel != null)
         {
            if (panel.group == this && !panel.group.collapsed &&
               pane != panel && tabGroup != null &&
               tabGroup.containsPane(panel))
               index++;
            if (panel == pane)
               result = tabGroup != null && tabGroup.tabs.size() != 0 ?
                  index : i;
         }
      }
      return result;
   }

   /**
    * Appends a DockEntry for newpane unless an entry with that owner already exists (identity
    * comparison). When items is first created, the current component, if set and different, is
    * listed first, so a leaf that had one panel keeps it ahead of the new one.
    */
   void addItem(DockablePanel newpane)
   {
      DockEntry dockentry;
      int i, n;
      if (items == null)
      {
         items = new Vector();
         if (component != null && component != newpane)
         {
            DockEntry entry = new DockEntry();
            entry.owner = component;
            items.add(entry);
         }
         dockentry = new DockEntry();
         dockentry.owner = newpane;
         items.add(dockentry);
         return;
      }
      for (i = 0, n = items.size(); i < n; i++)
      {
         if (newpane == ((DockEntry)items.get(i)).owner)
            return;
      }
      dockentry = new DockEntry();
      dockentry.owner = newpane;
      items.add(dockentry);
   }

   /**
    * Puts the children in left[0] and right[0] and their bounds in leftbounds and rightbounds.
    * Both are swapped when the second child's position is 0 or 1, so left[0] holds the child with
    * that position. A missing child leaves null and a box whose left and right are -6000. Either
    * bounds argument may be null, but both arrays need a slot.
    */
   protected void computeSideBounds(DockNode[] left, DockNode[] right,
      EdgeBounds leftbounds, EdgeBounds rightbounds)
   {
      EdgeBounds tempbounds = new EdgeBounds();
      EdgeBounds first1 = new EdgeBounds();
      EdgeBounds second1 = new EdgeBounds();
      second1.right = -6000;
      second1.left = -6000;
      first1.right = -6000;
      first1.left = -6000;
      left[0] = firstChild;
      right[0] = secondChild;
      if (firstChild != null)
         firstChild.computeBounds(first1);
      if (secondChild != null)
         secondChild.computeBounds(second1);
      if (right[0] != null &&
         (right[0].position == 1 || right[0].position == 0))
      {
         left[0] = secondChild;
         right[0] = firstChild;
         tempbounds.copyFrom(first1);
         first1.copyFrom(second1);
         second1.copyFrom(tempbounds);
      }
      if (leftbounds != null)
         leftbounds.copyFrom(first1);
      if (rightbounds != null)
         rightbounds.copyFrom(second1);
   }

   /**
    * Computes this subtree's extent. A visible leaf reads its component's bounds, a collapsed leaf
    * leaves every edge at -6000, and a node with one child takes that child's bounds. With two
    * children, the child at position 0 or 1 is measured first, and its box is extended only at the
    * bottom (orientation 1 or 3) or at the right (otherwise) by the other child; an unset first
    * box is replaced by the second whole. For example, a first child with top 0 and bottom 100
    * plus a second with bottom 250 gives bottom 250.
    */
   protected void computeBounds(EdgeBounds bounds)
   {
      /* -6000 marks an unset edge */
      bounds.bottom = -6000;
      bounds.top = -6000;
      bounds.right = -6000;
      bounds.left = -6000;
      DockNode first = firstChild;
      DockNode second = secondChild;
      if (secondChild != null &&
         (secondChild.position == 0 || secondChild.position == 1))
      {
         first = secondChild;
         second = firstChild;
      }
      EdgeBounds first1 = new EdgeBounds();
      if (first != null && second == null)
         first.computeBounds(bounds);
      else if (first == null && second != null)
         second.computeBounds(bounds);
      else if (first != null && second != null)
      {
         first.computeBounds(bounds);
         second.computeBounds(first1);
         if (orientation == 1 || orientation == 3)
         {
            if (bounds.top == bounds.bottom &&
               bounds.top == -6000)
               bounds.copyFrom(first1);
            else if (first1.bottom > bounds.bottom)
               bounds.bottom = first1.bottom;
         }
         else if (bounds.left == bounds.right &&
            bounds.left == -6000)
            bounds.copyFrom(first1);
         else if (first1.right > bounds.right)
            bounds.right = first1.right;
      }
      else if (!collapsed)
         DockLayout.readBounds(component, bounds);
   }

   /**
    * Finds where a panel dragged to screen point p would land and returns a code, -1 for none;
    * here odd codes win over even ones. An inner node asks its first child and keeps an odd result
    * at once. Otherwise it asks the second child with its own copies of size and panel slot, takes
    * that result when it is odd or the first found nothing, and copies its panel and size back. A
    * leaf first tests its title bar, then the edges of its remaining area, and writes
    * target_panel[0], so callers must pass a one-slot array.
    */
   protected byte findDropTarget(LayoutState state, Point p,
      Extent chosenSize, int minSize, DockablePanel[] target_panel)
   {
      int result = -1;
      if (firstChild != null || secondChild != null)
      {
         byte first_hint = -1, second_hint = -1;
         Extent second_size = new Extent();
         second_size.width = chosenSize.width;
         second_size.height = chosenSize.height;
         if (firstChild != null)
            result = first_hint = firstChild.findDropTarget(state,
               p, chosenSize, minSize, target_panel);
         if (first_hint != -1 && (first_hint + 1) % 2 == 0)
            result = first_hint;
         else
         {
            DockablePanel[] secondPanel = null;
            if (secondChild != null)
            {
               secondPanel = new DockablePanel[1];
               second_hint =
                  secondChild.findDropTarget(state, p, second_size,
                  minSize, secondPanel);
            }
            if (second_hint != -1 && ((second_hint + 1) % 2 == 0 ||
               result == -1))
            {
               result = second_hint;
               if (target_panel != null)
                  target_panel[0] = secondPanel[0];
               chosenSize.width = second_size.width;
               chosenSize.height = second_size.height;
            }
         }
         return (byte)result;
      }
      else if (collapsed)
         return -1;
      else
      {
         result = -1;
         EdgeBounds box = state.bounds;
         EdgeBounds bounds = new EdgeBounds();
         if (component == null)
            return (byte)result;
         DockLayout.readScreenBounds(component, bounds);
         int width = bounds.right - bounds.left;
         int height = bounds.bottom - bounds.top;
         int left_inset = bounds.left;
         int top_inset = bounds.top;
         EdgeBounds tb_bounds = new EdgeBounds();
         DockLayout.readScreenBounds(component.titleBar,
            tb_bounds);
         // area and later sub_div are the same object as bounds, so trimming the title bar here
         // also narrows the rectangle given to hitSide; width and height above still hold the full
         // panel size.
         EdgeBounds area = bounds;
         /* exclude the title bar from the drop area */
         if (component.titlePosition >= 7)
         {
            if (component.defaultContainer.gapSize == 0 ||
               component.side == 0 ||
               component.side == 2)
               area.top = tb_bounds.bottom;
            else
               area.left = tb_bounds.right;
         }
         else if (component.titlePosition == 0)
            area.left = tb_bounds.right;
         else if (component.titlePosition == 1)
            area.top = tb_bounds.bottom;
         else if (component.titlePosition == 2)
            area.right = tb_bounds.left;
         else
            area.bottom = tb_bounds.top;
         // A title-bar hit needs a non-empty title-bar box, and neither this panel nor the dragged
         // panel in state may be marked skipHits. It ends the search with the full panel size,
         // stores the panel's side and top-left corner in state, sets state.cancelled, and returns
         // the odd code side * 2 + 1, so a parent prefers it.
         if ((tb_bounds.left != 0 || tb_bounds.right != 0 ||
            tb_bounds.top != 0 || tb_bounds.bottom != 0) &&
            DockLayout.contains(tb_bounds, p) && ((component == null) ||
            ((component != null) && (!component.skipHits))) &&
            ((state.panel == null) ||
            ((state.panel != null) && (!state.panel.skipHits))))
         {
            chosenSize.width = width;
            target_panel[0] = component;
            chosenSize.height = height;
            state.cancelled = true;
            state.focusPanel = component;
            tb_bounds.bottom = tb_bounds.top + chosenSize.height;
            state.side = component.side;
            state.x = left_inset;
            state.y = top_inset;
            return (byte)(component.side * 2 + 1);
         }
         else
         {
            EdgeBounds sub_div = bounds;
            result = DockLayout.hitSide(sub_div, p);
            if (result != -1)
            {
               // Odd edge results also fix the drop size. On sides other than 1 and 3, height is
               // the area's height, and a requested width that would fill the area is halved
               // unless the area spans the full height of state.bounds. For example, an area 300
               // wide with a requested 400 gives 150, and with a minSize of 320 the result becomes
               // -1. Sides 1 and 3 swap the axes. state.side and the drag position are set even
               // when the result is rejected.
               if ((result + 1) % 2 == 0)
               {
                  target_panel[0] = component;
                  if (result / 2 != 3 && result / 2 != 1)
                  {
                     chosenSize.height =
                        DockLayout.height(sub_div);
                     if (chosenSize.width >= sub_div.right - sub_div.left &&
                        (box.top != sub_div.top || box.bottom != sub_div.bottom))
                     {
                        chosenSize.width =
                           (sub_div.right - sub_div.left) / 2;
                        if (DockLayout.width(sub_div) < minSize)
                           result = -1;
                     }
                  }
                  else
                  {
                     chosenSize.width =
                        DockLayout.width(sub_div);
                     if (chosenSize.height >= sub_div.bottom - sub_div.top &&
                        (box.left != sub_div.left || box.right != sub_div.right))
                     {
                        chosenSize.height =
                           (sub_div.bottom - sub_div.top) / 2;
                        if (DockLayout.height(sub_div) < minSize)
                           result = -1;
                     }
                  }
                  state.side = (byte)(result / 2);
                  DockLayout.setDragPosition(state, sub_div,
                     chosenSize);
                  return (byte)result;
               }
               // Even edge results choose this panel as target but leave chosenSize and state
               // unchanged.
               target_panel[0] = component;
               return (byte)result;
            }
            return -1;
         }
      }
   }

   /**
    * Counts expanded leaves whose component is set and is not exceptThis; a leaf with more than
    * one tab counts as 3 unless ignoreTabs is set. The walk stops once the total reaches 2, so an
    * exact count is known only below 2. For example, a first subtree that already yields 2 returns
    * at once, without visiting the second.
    */
   public int countComponents(DockablePanel exceptThis,
      boolean ignoreTabs)
   {
      int count = 0;
      if (firstChild != null)
         count += firstChild.countComponents(exceptThis, ignoreTabs);
      if (count >= 2)
         return count;
      if (secondChild != null)
         count += secondChild.countComponents(exceptThis, ignoreTabs);
      if (count >= 2)
         return count;
      if (firstChild == null && secondChild == null && !collapsed &&
         component != null && component != exceptThis)
      {
         count++;
         if (!ignoreTabs && tabGroup != null && tabGroup.tabs.size() > 1)
            count += 2;
      }
      return count;
   }

   /**
    * Reports whether nothing in this subtree is shown, returning false as soon as a child subtree
    * does. A non-root leaf with a component answers with its collapsed flag, and a non-root leaf
    * without one counts as collapsed. The root returns true once its children agree, without
    * looking at its own component.
    */
   protected boolean isAllCollapsed()
   {
      boolean first_collapsed = false;
      boolean second_collapsed = false;
      if (firstChild != null)
      {
         first_collapsed = firstChild.isAllCollapsed();
         if (!first_collapsed)
            return first_collapsed;
      }
      if (secondChild != null)
      {
         second_collapsed = secondChild.isAllCollapsed();
         if (!second_collapsed)
            return second_collapsed;
      }
      if (parent == null)
         return true;
      else if (secondChild == null && firstChild == null && component != null)
         return collapsed;
      return true;
   }

   /**
    * split hands the tab bar to the new child and clears it on the node that becomes inner.
    */
   protected TabBar tabGroup; /* if tabbed views */
   /**
    * After split this equals firstChild.position; 1 or 3 makes computeBounds and computeRatio work
    * along the height, other values along the width.
    */
   protected byte orientation; /* layout type */
   /**
    * Assigned by split: the first child gets 0 or 1 and the second 2 or 3; computeBounds and
    * computeSideBounds put a child with 0 or 1 first.
    */
   protected byte position; /* side within the parent split */
   /**
    * Collapsed nodes are skipped by attachTo, copyFrom and findFirstLeaf, and detectLoop sets the
    * flag on ancestors that have no visible sibling.
    */
   protected boolean collapsed;
   protected boolean locked;
   /**
    * First child's extent over the second's, as computed by computeRatio; it stays 1.0 after a
    * split when computeRatio cannot measure.
    */
   protected float ratio; /* layout ratio */
   protected SplitterBar titleBar; /* title bar / split */
   /**
    * In insertTab, createTabs and replaceComponent this becomes the selected tab's panel.
    */
   protected DockablePanel component; /* ref to panel */
   protected String title;
   /**
    * addItem keeps the owners unique; replaceOwner, setSlot, indexOf and removeComponent walk
    * these entries.
    */
   protected Vector items; /* of DockEntry for tabs */

   /**
    * split gives the new child this same object, so after a split both nodes share one bounds
    * instance.
    */
   EdgeBounds bounds;
   int groupId;
   int flags;
   Extent minSize;
   boolean floating;
   protected int depth;
   protected int rank;
   protected DockNode parent; /* parent, null if root */
   protected DockNode firstChild; /* layout structure */
   protected DockNode secondChild; /* layout structure */
}
