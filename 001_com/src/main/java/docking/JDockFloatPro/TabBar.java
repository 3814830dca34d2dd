/*
 * Draws and manages a horizontal strip of tabs, one per DockablePanel in a group, attached to the
 * panel currently shown. Each TabInfo keeps its left edge in x and its right edge in y; layoutTabs
 * derives these from text width and icon, and paint draws the inactive tabs first and the selected
 * one last. Selecting a tab hides the panel held by dockManager, shows the chosen one at the same
 * bounds and moves the bar onto it. A left press on a tab starts a drag that sends screen points
 * to the panel and ends with endDrag on release. The drag is cancelled by a non-left release, by
 * cancelDrag, or by handleKey on Escape or Alt. A double click redocks the panel.
 */
package docking.JDockFloatPro;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.UIManager;

class TabBar extends JComponent
{
	// state
	protected boolean					enabled = true;
	/**
	 * TabInfo entries in display order; addPane and insertPane skip a panel that already has a
	 * tab, so each owner appears at most once.
	 */
	protected Vector					tabs;
	/**
	 * Index into tabs of the shown pane; removePane keeps it pointing at a remaining tab.
	 */
	protected int						selectedIndex;
	/**
	 * Time of the pending first left click on a tab, or 0 when no first click is pending.
	 */
	protected long						lastClickTime;
	/**
	 * Panel currently carrying the bar; drag, outline and hit-test calls all go to it.
	 */
	protected DockablePanel				dockPane;
	protected boolean					dragging;
	protected KeyHandler		dragHandler;
	/**
	 * Group node whose component is the visible panel; selectTab and removePane switch that
	 * component.
	 */
	protected DockNode					dockManager;
	/**
	 * Only mode 0 draws tabs in paintTabs.
	 */
	protected int						paintMode;
	
	TabBar()
	{
		tabs = new Vector();
		selectedIndex = 0;
		paintMode = 0;
		setSize(40, 28);
		setVisible(true);
		// A non-null tooltip registers the bar with Swing's tooltip manager; the text actually
		// shown comes from the getToolTipText override.
		setToolTipText("S");
		dragging = false;
		dragHandler = new CommandKeyHandler(this);

		// Register the listeners
		addMouseMotionListener(
			new MouseMotionAdapter()
			{
				public void mouseDragged(MouseEvent e)
				{
					if (dragging)
						moveDrag(e.getPoint());
				}
			}
		);
		addComponentListener(
			new ComponentAdapter()
			{
				public void componentResized(ComponentEvent e)
				{
					onResize(e);
				}
			}
		);
		addMouseListener(
			new MouseAdapter() 
			{
				// Two left clicks on a tab between 50 and 600 ms apart redock the panel and reset
				// lastClickTime, so a third click starts a new pair. For example, clicks at 1000
				// and 1300 ms give a delta of 300 and redock. Clicks at 1000 and 1020 give a delta
				// of 20, which is too short, so 1020 becomes the new first click.
				public void mouseClicked(MouseEvent e) 
				{
					if (tabIndexAt(e) == -1)
						return;
					if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) ==
									MouseEvent.BUTTON1_MASK)
					{
						long clickTime = System.currentTimeMillis();
						if (lastClickTime != 0)
						{
							long delta = clickTime - lastClickTime;
							if (delta > 50 && delta < 600)
							{
								lastClickTime = 0L;
								dockPane.redockSelf();
							}
							else
								lastClickTime = clickTime;
						}
						else
							lastClickTime = clickTime;
					}
				}
				public void mousePressed(MouseEvent e) 
				{
					handlePress(e);
				}
				// A left release finishes the drag: the point is turned into screen coordinates
				// and root, which hitTest set to the drag key handler, is cleared before endDrag.
				// Any other button cancels the drag and hides the outline.
				public void mouseReleased(MouseEvent e) 
				{
					if (!isVisible())
						return;
					if (!dragging)
						return;
					if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK) {
						dragging = false;
						dockPane.hideOutline();
						return;
					}
					Point pos = e.getPoint();
					Point screenLoc = getLocationOnScreen();
					screenLoc.x += pos.x;
					screenLoc.y += pos.y;
					dragging = false;
					dockPane.defaultContainer.root = null;
					dockPane.endDrag(screenLoc);
				}
			}
		);
		return;
	}
	
	/**
	 * Owners of all tabs in display order; null only when tabs is null.
	 */
	DockablePanel [] getPanes()
	{
		if (tabs == null)
			return null;
		DockablePanel[] panes = new DockablePanel[tabs.size()];
		for (int i = 0; i < panes.length; ++i)
		{
			TabInfo info = (TabInfo)tabs.get(i);
			panes[i] = info.owner; 
		}
		return panes;
	}
	
	// if no panes are left return false
	protected boolean removePane(DockablePanel dp)
	{
		// With titlePosition 3 the bar lives in the title bar's panel, so that panel is detached
		// from dp and emptied; otherwise the bar is removed from dp directly.
		if (dp.titlePosition != 3)
			dp.remove(this);
		else
		{
			if (dp.titleBar.panel != null)
			{
				dp.remove(dp.titleBar.panel);
				dp.titleBar.panel.remove(dp.titleBar);
				dp.titleBar.panel.remove(this);
			}
		}
		int nTabs = tabs.size();
		if (nTabs == 0)
			return false;
		DockablePanel curPane = null;
		Dimension size = null;
		Point loc = null;
		// The selected pane's bounds are captured before removal so the pane that becomes visible
		// can take its place.
		if (nTabs >= 2 && selectedIndex < nTabs)
		{
			TabInfo info = (TabInfo)tabs.get(selectedIndex);
			curPane = info.owner;
			size = curPane.getSize();
			loc = curPane.getLocation();
		
		}
		for (int i = 0; i < nTabs; ++i)
		{
			TabInfo info = (TabInfo)tabs.get(i);
			if (info.owner == dp)
			{
				tabs.removeElementAt(i);
				// When the removed tab is before the selection, the selection shifts down by one so
				// it stays on the same pane. When the removed tab is the selected one, the selection
				// becomes the tab just before it, or 0 if it was first.
				if (selectedIndex > i)
					--selectedIndex;
				else if (selectedIndex == i)
				{
					selectedIndex = i - 1;
					if (selectedIndex < 0)
						selectedIndex = 0;
				}
				break;
			}
		}
		// The newly selected pane is shown and takes over the captured bounds, but gets the bar
		// only if two or more panes remain. With exactly one left, the bar is emptied and hidden
		// while that pane stays visible, and true is still returned.
		int newNPanes = tabs.size();
		if (newNPanes >= 1)
		{
			TabInfo info = (TabInfo)tabs.get(selectedIndex);
			info.owner.setVisibleRaw(true);
			if (dp.notifyEnabled)
				info.owner.fireVisibilityChanged(true);
			dockManager.component = info.owner;
			dockManager.component.container = info.owner.container;
			// move tab bar to new pane
			dockPane = info.owner;
			if (newNPanes >= 2)
				info.owner.addToolBar(this);
			info.owner.setBoundsRaw(loc.x, loc.y, size.width, size.height);
		}
		if (newNPanes <= 1)
		{
			tabs.clear();
			setVisible(false);
			if (newNPanes == 0)
			{
				return false; // all panes are gone!
			}
		}
		layoutTabs();
		repaint();
		return true;
	}

	/**
	 * Appends a tab titled from df's title bar unless df already has one; layoutTabs then fills in
	 * the edges.
	 */
	void addPane(DockablePanel df)
	{
		int n = tabs.size();
		for (int i = 0; i < n; ++i)
		{
			TabInfo info = (TabInfo)tabs.get(i);
			if (info.owner == df)
				return;
		}
		String label = df.titleBar.getTitle();
		TabInfo tab = new TabInfo(0, 0, label);
		tab.owner = df;
		tabs.add(tab);
		layoutTabs();
	}

	/**
	 * Like addPane but inserts at index where, which must be from 0 to the tab count;
	 * selectedIndex is left unchanged.
	 */
	void insertPane(DockablePanel df, int where)
	{
		int n = tabs.size();
		for (int i = 0; i < n; ++i)
		{
			TabInfo info = (TabInfo)tabs.get(i);
			if (info.owner == df)
				return;
		}
		String label = df.titleBar.getTitle();
		TabInfo tab = new TabInfo(0, 0, label);
		tab.owner = df;
		tabs.add(where, tab);
		layoutTabs();
	}

	protected void onResize(ComponentEvent e)
	{
		layoutTabs();
	}

	/**
	 * Does nothing when activePane has no tab.
	 */
	void selectPane(DockablePanel activePane)
	{
		int nTabs = tabs.size();
		for (int i = 0; i < nTabs; ++i)
		{
			TabInfo info = (TabInfo)tabs.get(i);
			if (info.owner == activePane)
			{
				selectTab(i);
				break;
			}
		}
	}

	/**
	 * Each tab gets its text width plus 8, plus TITLE_HEIGHT when its owner has an icon, laid out
	 * from 0. If the total exceeds the bar width less 2, every edge is scaled by usable width over
	 * total, using integer division. For example, natural widths 60 and 90 give edges 0–60 and
	 * 60–150. On a 102-wide bar the usable width is 100, so the edges become 0–40 and 40–100.
	 * Titles are then truncated to the scaled width.
	 */
	protected void layoutTabs()
	{
		if (tabs == null)
			return;
		Dimension size = getSize();
		size.width -= 2;
		if (size.width < 0)
			size.width = 0;
		Font font = getFont();
		int ntabs = tabs.size();
		// calculate preferred size of each tab
		int pos = 0;
		String [] texts = null;
		Dimension textSize = new Dimension();
		int [] widths = new int[ntabs];
		for (int i = 0; i < ntabs; ++i)
		{
			TabInfo ti = (TabInfo)tabs.get(i);
			ti.x = pos;
			DockLayout.measureText(textSize, font, ti.label, null);
			ti.y = pos + textSize.width + 8;
			if (ti.owner.icon != null)
				ti.y += TabInfo.TITLE_HEIGHT;
			widths[i] = ti.y - pos;
			pos = ti.y;
		}
		// scale layout to fit available space, if needed
		if (pos > size.width)
		{
			for (int i = 0; i < ntabs; ++i)
			{
				TabInfo ti = (TabInfo)tabs.get(i);
				ti.x = ti.x * size.width / pos;
				ti.y = ti.y * size.width / pos;
			}
		}
		for (int i = 0; i < ntabs; ++i)
		{
			TabInfo ti = (TabInfo)tabs.get(i);
			int width = ti.y - ti.x;
			int image_width = 0;
			if (ti.owner.icon != null)
				image_width = TabInfo.TITLE_HEIGHT;
			ti.title = DockLayout.truncateText(getFont(), ti.label, width, widths[i], 4, image_width);
		}
		repaint();
		return;
	}
	
	/**
	 * Ends a drag without docking by hiding the outline and clearing root, which hitTest set to
	 * the drag key handler.
	 */
	protected void cancelDrag()
	{
		if (dragging)
		{
			dragging = false;
			dockPane.hideOutline();
			dockPane.defaultContainer.root = null;
		}
	}
	
	/**
	 * Selects the tab under the press; selectTab ignores a gap or the current tab. A left press
	 * then starts a drag only if hitTest finds a dock target; otherwise dragging and root are
	 * reset at once.
	 */
	protected void handlePress(MouseEvent event)
	{
		int index = tabIndexAt(event);
		selectTab(index);
		if (index == -1)
			return;
		if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) !=
					MouseEvent.BUTTON1_MASK)
			return;
		dragging = true;
		int hitTest = hitTest(event.getPoint());
		if (hitTest >= 0)
			moveDrag(event.getPoint());
		else
		{
			dragging = false;
			dockPane.defaultContainer.root = null;
		}
	}

	/**
	 * Escape, or a key event whose modifiers are exactly Alt, cancels an active drag; all other
	 * input, and any key outside a drag, is ignored.
	 */
	protected void handleKey(KeyEvent event)
	{
		if (!dragging)
			return;
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE ||
					event.getModifiers() == InputEvent.ALT_MASK)
		{
			dragging = false;
			dockPane.hideOutline();
			dockPane.defaultContainer.root = null;
		}
		return;
	}
	
	boolean containsPane(DockablePanel pane)
	{
		boolean contains = false;
		int nTabs = tabs.size();
		for (int i = 0; i < nTabs; ++i)
		{
			TabInfo ti = (TabInfo)tabs.get(i);
			if (ti.owner == pane)
			{
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * The current panel is hidden and notified, and the chosen one is shown at the same size and
	 * location. The chosen panel receives the bar in the south, or through its title bar when
	 * titlePosition is 3. It also becomes dockManager's component and group and the container's
	 * active panel. Selecting the current index or -1 does nothing.
	 */
	void selectTab(int n)
	{
		int itab = n;
		if (itab == selectedIndex || itab == -1)
			return;
		selectedIndex = itab;
		TabInfo tab = (TabInfo)tabs.get(itab);
		dockPane = tab.owner;
		Dimension size = dockManager.component.getSize();
		Point loc = dockManager.component.getLocation();
		// For a titlePosition 3 panel, the title bar's panel is removed and the title bar is put
		// back in the south before the panel is hidden.
		if (dockManager.component.titlePosition == 3)
		{
			dockManager.component.remove(dockManager.component.titleBar.panel);
			dockManager.component.addRaw(dockManager.component.titleBar, "South");
		}
		dockManager.component.setVisibleRaw(false);
		dockManager.component.fireVisibilityChanged(false);
		tab.owner.setVisibleRaw(true);
		tab.owner.fireVisibilityChanged(true);
		if (tab.owner.titlePosition != 3)
			tab.owner.addRaw(this, "South");
		else
			tab.owner.titleBar.attachContent(this);
		dockManager.component = tab.owner;
		dockManager.component.container = tab.owner.container;
		tab.owner.group = dockManager;
		tab.owner.setBoundsRaw(loc.x, loc.y, size.width, size.height);
		repaint();
		// Clearing the click time means a press that switches tabs can never be the first half of
		// a double click.
		lastClickTime = 0;
		tab.owner.defaultContainer.setActivePanel(tab.owner);
	}

	// returns a negative value if there is no dock target
	protected int hitTest(Point pos)
	{
		// Before asking the panel, the method installs dragHandler as the container's root, sets
		// the static dockPolicy to 1 and marks the dock state active; root stays set until a
		// release or cancel clears it.
		Point screenLoc = getLocationOnScreen();
		screenLoc.x += pos.x;
		screenLoc.y += pos.y;
		dockPane.defaultContainer.root = dragHandler;
		DockablePanel.dockPolicy = 1;
		dockPane.dockState.active = true;
		int dock = dockPane.hitIndex(screenLoc);
		return dock;
	}
	
	protected void moveDrag(Point pos)
	{
		// Converts the bar-relative point to screen coordinates, which is what dragTo takes.
		Point screenLoc = getLocationOnScreen();
		screenLoc.x += pos.x;
		screenLoc.y += pos.y;
		dockPane.dragTo(screenLoc);
	}
	
	/**
	 * Edges are inclusive, so a point on the shared edge of two tabs picks the earlier one; -1
	 * means no tab.
	 */
	protected int tabIndexAt(MouseEvent event)
	{
		Point pos = event.getPoint();
		int ntabs = tabs.size();
		for (int i = 0; i < ntabs; ++i)
		{
			TabInfo ti = (TabInfo)tabs.get(i);
			if (pos.x >= ti.x && pos.x <= ti.y)
				return i;
		}
		return -1;
	}

	public void paint(Graphics g)
	{
		paintTabs(g, selectedIndex);
		return;
	}

	/**
	 * Label of the tab under the pointer, using the same inclusive edges as tabIndexAt; empty
	 * string over a gap.
	 */
	public String getToolTipText(MouseEvent event)
	{
		Point pos = event.getPoint();
		TabInfo best = null;
		int ntabs = tabs.size();
		for (int i = 0; i < ntabs; ++i)
		{
			TabInfo ti = (TabInfo)tabs.get(i);
			if (pos.x >= ti.x && pos.x <= ti.y)
				return ti.label;
		}
		return "";
	}
	
	/**
	 * Matches the carrying panel's width at a fixed height of 28, or is 100 wide before any panel
	 * is set.
	 */
	public Dimension getPreferredSize()
	{
		Dimension size;
		if (dockPane != null)
		{
			size = dockPane.getSize();
			size.height = 28;
		}
		else
			size = new Dimension(100, 28);
		return size;
	}

	/**
	 * A point strictly inside another pane's tab swaps that tab with the selected one and selects
	 * the new position, so the selected tab moves there. With tabs A, B, C and A selected, a point
	 * over C gives C, B, A with index 2 still on A. True whenever the point is inside a tab; false
	 * on a gap or an exact edge.
	 */
	protected boolean swapToTab(DockablePanel pane, Point screenLoc)
	{
		Point loc = new Point();
		loc.x = screenLoc.x;
		loc.y = screenLoc.y;
		DockLayout.fromScreen(this, loc);
		int n = tabs.size();
		TabInfo hitTab = null;  
		for (int i = 0; i < n; ++i)
		{
			TabInfo ti = (TabInfo)tabs.get(i);
			if (loc.x > ti.x && loc.x < ti.y)
			{
				if (ti.owner != pane)
				{
					tabs.setElementAt(tabs.get(selectedIndex), i);
					tabs.setElementAt(ti, selectedIndex);
					selectedIndex = i;
					layoutTabs();
					return true;
				}
				else
					return true;
			}
		}
		return false;
	}

	////////////
	// impl //
	////////////
	
	private void paintTabs(Graphics g, int active)
	{
		// A negative index paints nothing. After the selected tab is drawn on top, two lines at y
		// 2 and 3 run across the bar except over that tab, leaving a gap above it.
		if (active < 0)
			return;
		Dimension size = getSize();
		g.setColor(UIManager.getColor("Panel.background"));
		g.fillRect(0, 0, size.width, size.height);
		int ntabs = tabs.size();
		if (paintMode == 0)
		{
			// draw inactive tabs first
			Object icon = null;
			for (int i = 0; i < ntabs; ++i)
			{
				// paint everything except active tab now
				if (i != selectedIndex)
				{
					TabInfo ti = (TabInfo)tabs.get(i);
					paintTab(g, ti.x, ti.y, ti.title, false, ti.owner.icon);
				}
			}
			TabInfo ti = (TabInfo)tabs.get(active);
			paintTab(g, ti.x, ti.y, ti.title, true, ti.owner.icon);
			g.setColor(SystemColor.controlShadow);
			if (ti.x >= 2)
				g.drawLine(0, 2, ti.x, 2);
			g.drawLine(ti.y, 2, size.width, 2);
			g.setColor(SystemColor.controlText);
			if (ti.x >= 2)
				g.drawLine(0, 3, ti.x, 3);
			g.drawLine(ti.y, 3, size.width, 3);
		}
	}

	/**
	 * Tabs span y 2 down to 23, or 24 when selected, with lines along the sides and bottom; the
	 * selected tab is refilled with the panel background between its borders. An icon is drawn
	 * TITLE_HEIGHT square at the left and shifts the label right, and the label is centred
	 * vertically in the 28-pixel bar using the measured height and the line_split offset.
	 */
	private void paintTab(Graphics g, int x0, int x1, String label, boolean active, Image image)
	{
		int left = x0;
		int ty = 28;
		int y0 = 2;
		int y1;
		if (active == false)
			y1 = ty - 5;
		else
			y1 = ty - 4;
		g.setColor(SystemColor.controlLtHighlight);
		g.drawLine(x0, y0, x0, y1);
		g.drawLine(x1, y0, x1, y1);
		g.setColor(SystemColor.controlShadow);
		g.drawLine(x0 + 2, y1 + 1, x1 - 2, y1 + 1); // bottom shadow
		g.drawLine(x1 - 1, y0, x1 - 1, y1); // right shadow
		g.setColor(SystemColor.controlText);
		g.drawLine(x0 + 1, y1 + 1, x0 + 1, y1 + 1); // corner: left-bottom
		g.drawLine(x0 + 2, y1 + 2, x1 - 2, y1 + 2); // bottom line
		g.drawLine(x1 - 1, y1 + 1, x1 - 1, y1 + 1); // corner: right-bottom
		g.drawLine(x1 + 0, y0, x1 + 0, y1); // right line
		if (active)
		{
			g.setColor(UIManager.getColor("Panel.background"));
			g.fillRect(x0 + 2, y0, x1 - x0 - 4, y1 - y0);
		}
		g.setColor(SystemColor.controlText);
		int li = x1 - x0 - 8;
		if (li < 0)
			li = 0;
		if (image != null)
		{
			g.drawImage(image, x0 + 2, y0 + 1, TabInfo.TITLE_HEIGHT, TabInfo.TITLE_HEIGHT, this);
			left += TabInfo.TITLE_HEIGHT;
		}
		Dimension text_size = new Dimension();
		int [] line_split = new int[1];
		DockLayout.measureText(text_size, getFont(), label, line_split);
		g.drawString(label, left + 4, (28 + text_size.height) / 2 - line_split[0]);
	}
}
