/*
 * Keeps a strip of tabs along one docking edge, one TabInfo per added DockablePanel, and turns
 * hovering or clicking on a tab into either a popup FloatFrame beside the strip or the panel's
 * return to normal display. addItem and removeItem relayout the tabs through updateInsets and
 * layoutItems, which give each TabInfo its start (x) and end (y) offset along the strip;
 * paintOverlay, hitTest and selectAt read those offsets. A move over the strip starts a Swing
 * timer and a global AWT listener that records the screen pointer in shared static fields, and
 * each tick feeds that point back into selectAt. tracker.side sets the strip axis: sides 1 and 3
 * run along x, the others along y.
 */
package docking.JDockFloatPro;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.Timer;

class MenuHoverTracker extends DockBlockPane
{
	/**
	 * Length at the start and end of the strip covered by active neighbouring groups, set by
	 * updateInsets; tabs start after leftInset, and showPopup trims the popup by both.
	 */
	protected int leftInset;
	protected int rightInset;
	/**
	 * -1 when idle and 1 once startTracking or showPopup has started the timer; stopHover stops
	 * the timer only when this is not negative.
	 */
	protected int hoverState;
	/**
	 * Index of the tab selectAt last found under the pointer, -1 for none; a hover popup needs two
	 * consecutive hits on the same index.
	 */
	protected int activeIndex;
	/**
	 * Drives onHoverTimer; startTracking resets the delay to 350 ms and showPopup to 250 ms.
	 */
	protected Timer hoverTimer = new Timer(250, null);
	/**
	 * Static, so every strip shares it: the AWT listener sets it on MOUSE_EXITED and clears it on
	 * MOUSE_ENTERED, and onHoverTimer then treats the pointer as outside.
	 */
	protected static boolean ignoreMouse = false;
	/**
	 * Only one global listener exists across all instances; startTracking removes the previous one
	 * before adding its own.
	 */
	protected static AWTEventListener eventListener = null;
	/**
	 * Last pointer position in screen coordinates, written by updateMouse and read by
	 * onHoverTimer.
	 */
	protected static Point lastMouse = new Point();
	protected static int gripWidth = 24;
	/**
	 * Chooses where showPopup places the popup, independently of tracker.side, which sets the
	 * strip axis.
	 */
	protected int dockSide;
	/**
	 * TabInfo entries in strip order; each entry's x and y are the tab's start and end offsets
	 * along the strip.
	 */
	GrowArray items = new GrowArray();
/**
 * Starts idle with no active tab; the timer is created here but runs only after startTracking or
 * showPopup.
 */
public MenuHoverTracker()
{
	leftInset = 0;
	rightInset = 0;
	hoverState = -1;
	activeIndex = -1;

	hoverTimer.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
			onHoverTimer();
		}
	});
}
/**
 * Needs panel to be set; any motion over the strip starts hover tracking, and only a press that
 * includes button 1 selects, as a click, the tab under the pointer.
 */
protected void initPanel()
{
	if (panel != null)
	{
		panel.addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseMoved(MouseEvent evt)
			{
				startTracking(evt.getPoint());
			}
		});
		panel.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
			}

			public void mousePressed(MouseEvent evt)
			{
				if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK)
					return;
				selectAt(evt.getPoint(), false);
			}
		});
	}
}

protected void applyBounds(DockablePanel panel, EdgeBounds bounds)
{
	super.applyBounds(null, bounds);
}

protected void adjustDirection(DockLayout dock, byte side, int[] pos)
{
	super.adjustDirection(dock, side, pos);
}

/**
 * Returns to the idle state; the timer is stopped only if tracking was active.
 */
protected void stopHover()
{
	if (hoverState >= 0)
		hoverTimer.stop();
	hoverState = -1;
	activeIndex = -1;
}

/**
 * After passing pt through DockLayout.fromScreen for panel, tests it against the span the tabs
 * cover, from the first tab's start to the last tab's end, across the strip's full thickness; tabs
 * at 120..168 and 168..216 on a horizontal strip 24 high give x 120..216, y 0..24.
 */
protected boolean hitTest(Point pt)
{
	DockLayout.fromScreen(panel, pt);

	EdgeBounds rc = new EdgeBounds();
	int num = items.size();
	if (num >= 1)
	{
		int idx = num - 1;
		if (tracker.side != 0 && tracker.side != 2)
		{
			rc.top = 0;
			rc.bottom = bounds.bottom - bounds.top;
			rc.left = ((TabInfo)items.data[0]).x;
			rc.right = ((TabInfo)items.data[idx]).y;
		}
		else
		{
			rc.left = 0;
			rc.right = bounds.right - bounds.left;
			rc.top = ((TabInfo)items.data[0]).x;
			rc.bottom = ((TabInfo)items.data[idx]).y;
		}
	}

	if (DockLayout.contains(rc, pt))
		return true;

	return false;
}

/**
 * Runs on each tick: the last recorded pointer is tested against the strip's own size and handled
 * as a hover if inside; otherwise tracking ends unless this strip owns the open float window, so
 * the timer keeps running while its popup is up.
 */
void onHoverTimer()
{
	Point pt = new Point();
	pt.x = lastMouse.x;
	pt.y = lastMouse.y;

	// pt1 keeps the unconverted screen copy that is forwarded to the dock manager at the end.
	Point pt1 = new Point();
	pt1.x = pt.x;
	pt1.y = pt.y;
	DockLayout.fromScreen(panel, pt);
	EdgeBounds bounds = new EdgeBounds();
	DockLayout.readBounds(panel, bounds);
	bounds.right -= bounds.left;
	bounds.bottom -= bounds.top;
	// Moving the origin to 0,0 leaves just the strip's width and height, to compare with a
	// panel-relative point.
	bounds.left = 0;
	bounds.top = 0;

	// After a MOUSE_EXITED, x = -100 lies outside the zero-based bounds, so the strip counts as
	// not hovered.
	if (ignoreMouse)
		pt.x = pt1.x = -100;
	if (DockLayout.contains(bounds, pt))
		selectAt(pt, true);
	else
	{
		if (DockLayout.floatWindow == null || DockLayout.floatWindow.dockHolder != this)
			stopHover();
	}
	// The dock manager receives a synthetic move on every tick, whether or not the strip is
	// hovered.
	DockFloatFrame.dockManager.handleMouse(null, MouseEvent.MOUSE_MOVED, pt1);
}

/**
 * Takes panel out of the strip and shows it again: hover stops, the container's float window is
 * cleared, the tab is removed (which relayouts the strip), and the panel is removed from the group
 * on tracker.side, set to state 1 and made visible.
 */
protected void openItem(DockablePanel panel)
{
	hoverTimer.stop();
	stopHover();
	panel.defaultContainer.setFloatWindow(null);
	removeItem(panel);

	panel.defaultContainer.removePanelFromGroup(tracker.side, panel);
	panel.state = 1;
	panel.setVisible(true);
	activeIndex = -1;
}
/**
 * Handles a hover (pt1 true) or a click (pt1 false) at a panel-relative point by finding the tab
 * whose span contains the coordinate along the strip axis. A click opens the tab through openItem;
 * a hover shows its popup only when activeIndex already equals that tab. A tab with edgeFlags 0
 * ignores clicks, one with edgeFlags 1 ignores hovers, and a tab whose panel is already in the
 * float window triggers neither.
 */
void selectAt(Point pt, boolean pt1)
{
	EdgeBounds bounds = new EdgeBounds();
	DockLayout.readBounds(panel, bounds);
	bounds.right -= bounds.left;
	bounds.bottom -= bounds.top;
	bounds.left = 0;
	bounds.top = 0;
	int num = items.size();
	int idx = 0;
	for (int i = 0; i < num; i++)
	{
		TabInfo ti = (TabInfo)items.data[i];
		boolean state = false, allow = true;
		if (ti.owner.edgeFlags == 0 && !pt1 || ti.owner.edgeFlags == 1 && pt1)
			allow = false;

		// A point outside the strip skips every tab, so activeIndex stays as it was.
		if (!DockLayout.contains(bounds, pt))
			continue;
		if (DockLayout.floatWindow != null &&
			DockLayout.floatWindow.dockPanel == ti.owner)
			state = true;

		// Horizontal strips test x and vertical ones test y; the comparisons are strict, so a
		// point exactly on a boundary between two tabs selects neither.
		if (tracker.side == 1 || tracker.side == 3)
		{
			if (pt.x <= ti.x || pt.x >= ti.y)
				continue;
		}
		else if (pt.y <= ti.x || pt.y >= ti.y)
			continue;
		idx = 1;
		// A click records the tab; when clicks are allowed for it and its panel is not floating,
		// openItem takes it out of the strip.
		if (!pt1)
		{
			activeIndex = i;
			if (state == false && allow)
			{
				openItem(ti.owner);
				break;
			}
		}
		// Example: a hover with activeIndex 2 and the pointer still on tab 2 opens the popup; with
		// activeIndex 1 the index only becomes 2, and the next tick opens it.
		if (activeIndex == i && state == false && allow)
		{
			DockFloatFrame.dockManager.inDrag = false;
			showPopup(ti.owner);
			break;
		}
		activeIndex = i;
		break;
	}
}
/**
 * Stores the event point, converted with DockLayout.toScreen, in lastMouse only when the source is
 * visible; an exception during the conversion leaves lastMouse unchanged.
 */
void updateMouse(MouseEvent evt)
{
	Component comp = (Component)evt.getSource();
	if (comp != null && comp.isVisible())
	{
		try
		{
			Point pt = evt.getPoint();
			DockLayout.toScreen(comp, pt);
			lastMouse.x = pt.x;
			lastMouse.y = pt.y;
		}
		catch (Exception ex)
		{
		}
	}
}

/**
 * Starts polling on the first move over the strip; while hoverState is positive, later moves
 * return at once. The listener it installs receives mouse events from the whole application, so
 * lastMouse keeps updating after the pointer leaves the strip. The move that started tracking is
 * handled as a hover straight away.
 */
void startTracking(Point pt)
{
	if (hoverState > 0)
		return;

	hoverTimer.setDelay(350);
	hoverTimer.start();
	hoverState = 1;

	if (eventListener != null)
		Toolkit.getDefaultToolkit().removeAWTEventListener(eventListener);
	eventListener = new AWTEventListener()
	{
		public void eventDispatched(AWTEvent evt)
		{
			if (evt.getID() == MouseEvent.MOUSE_MOVED)
			{
				MouseEvent eo = (MouseEvent)evt;
				updateMouse(eo);
			}
			else if (evt.getID() == MouseEvent.MOUSE_ENTERED)
				ignoreMouse = false;
			else if (evt.getID() == MouseEvent.MOUSE_EXITED)
				ignoreMouse = true;
		}
	};
	Toolkit.getDefaultToolkit().addAWTEventListener(eventListener,
		(AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK));
	selectAt(pt, true);
}

/**
 * Fills the strip light grey, then draws each tab as a three-sided outline with a
 * background-coloured face, its title and, if the owner has one, its icon in a TITLE_HEIGHT
 * square. The font comes from the first tab owner's container, falling back to the panel font.
 */
protected void paintOverlay(Graphics g)
{
	byte side = tracker.side;
	int num = items.size();
	EdgeBounds btn = new EdgeBounds();
	EdgeBounds rc = new EdgeBounds();
	DockLayout.readBounds(panel, rc);
	rc.right -= rc.left;
	rc.left = 0;
	rc.bottom -= rc.top;
	rc.top = 0;
	g.setColor(new Color(224, 224, 224));
	g.fillRect(rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
	DockLayout dockManager = null;
	Font font = null;

	for (int i = 0; i < num; i++)
	{
		TabInfo ti = (TabInfo)items.data[i];
		Image image = ti.owner.icon;
		if (dockManager == null)
		{
			dockManager = ti.owner.defaultContainer;
			font = dockManager.font;
			if (font == null)
				font = panel.getFont();
			g.setFont(font);
		}
		Dimension size = new Dimension();
		int[] height = new int[1];
		DockLayout.measureText(size, font, ti.title, height);

		int icx, icy;
		// Sides other than 1 and 3 are vertical strips: the graphics are rotated a quarter turn
		// and shifted by the strip width so the tab offsets run down the strip, and the transform
		// is restored before the icon is drawn.
		if (side != 1 && side != 3)
		{
			btn.left = ti.x;
			btn.right = ti.y;

			g.setColor(SystemColor.controlShadow);
			Graphics2D g2d = (Graphics2D)g;
			AffineTransform orig = g2d.getTransform();
			g2d.rotate(1.5707963267945); // 90 deg clockwise
			g2d.translate(0, -(bounds.right - bounds.left));
			if (side == 0)
			{
				btn.top = 3;
				btn.bottom = rc.right;
				g.drawLine(btn.left, btn.top, btn.left, btn.bottom);
				g.drawLine(btn.left, btn.top, btn.right, btn.top);
				g.drawLine(btn.right, btn.top, btn.right, btn.bottom);
				icx = rc.left + (rc.right - rc.left - TabInfo.TITLE_HEIGHT) / 2;
			}
			else
			{
				btn.top = 0;
				btn.bottom = rc.right - 2;
				g2d.drawLine(btn.left, btn.bottom, btn.left, btn.top);
				g2d.drawLine(btn.right, btn.top, btn.right, btn.bottom);
				g2d.drawLine(btn.left, btn.bottom, btn.right, btn.bottom);
				icx = rc.left + (rc.right - rc.left - TabInfo.TITLE_HEIGHT) / 2 + 1;
				btn.bottom--;
			}
			// Moving the left edge in by 2 keeps the fill off the left outline line.
			btn.left += 2;
			g2d.setColor(panel.getBackground());
			g2d.fillRect(btn.left, btn.top, btn.right - btn.left, btn.bottom - btn.top);
			icy = btn.right - TabInfo.TITLE_HEIGHT;
			g2d.setColor(SystemColor.controlText);
			g2d.drawString(ti.title, btn.left, (size.height / 2) + (btn.bottom - btn.top) / 2 + btn.top - height[0]);
			g2d.setTransform(orig);
		}
		else
		{
			btn.left = ti.x;
			btn.right = ti.y;

			g.setColor(SystemColor.controlShadow);

			if (side == 1)
			{
				btn.top = 0;
				btn.bottom = rc.bottom - 3;
				g.drawLine(btn.left, btn.top, btn.left, btn.bottom);
				g.drawLine(btn.left, btn.bottom, btn.right, btn.bottom);
				g.drawLine(btn.right, btn.bottom, btn.right, btn.top);
			}
			else
			{
				btn.top = 2;
				btn.bottom = rc.bottom;
				g.drawLine(btn.left, btn.bottom, btn.left, btn.top);
				g.drawLine(btn.left, btn.top, btn.right, btn.top);
				g.drawLine(btn.right, btn.top, btn.right, btn.bottom);
				// The outline starts at y 2 but the fill starts at 3, so the top line stays
				// visible.
				btn.top = 3;
			}
			btn.left += 2;
			g.setColor(panel.getBackground());
			g.fillRect(btn.left, btn.top, btn.right - btn.left, btn.bottom - btn.top);
			// Example: a tab spanning 120..168 on a side-1 strip 24 high gets an outline from y 0
			// to 21 and a face from x 122 to 168, and the icon sits at x 168 - TITLE_HEIGHT,
			// centred vertically in that face.
			icx = btn.right - TabInfo.TITLE_HEIGHT;
			icy = btn.top
				+ (btn.bottom - btn.top - TabInfo.TITLE_HEIGHT) / 2;
			g.setColor(SystemColor.controlText);
			g.drawString(ti.title, btn.left, (size.height / 2) + (btn.bottom - btn.top) / 2 + btn.top - height[0]);
		}
		if (image != null)
			g.drawImage(image, icx, icy, TabInfo.TITLE_HEIGHT, TabInfo.TITLE_HEIGHT, panel);
	}
}

/**
 * Clears both out-parameters, then tests pt against a copy of this strip's bounds converted to
 * screen coordinates relative to the dragged panel's container content pane, so the strip's own
 * bounds stay in local form; computeDropSide returns -1 for a miss.
 */
protected byte resolveDrop(DockLayout dockManager, LayoutState dragNode, Point pt, Extent extent, int flags, DockablePanel[] ppt, int[] pflags)
{
	pflags[0] = 0;
	ppt[0] = null;

	EdgeBounds bounds = new EdgeBounds();
	bounds.copyFrom(this.bounds);
	DockLayout.toScreenBounds(dragNode.panel.defaultContainer.getContentPane2(), bounds);
	byte side = computeDropSide(bounds, pt, pflags);
	if (side != -1)
	{
		// Extent is set only on a hit, to the strip's length along its side.
		if (tracker.side != 0 && tracker.side != 2)
			extent.width = this.bounds.right - this.bounds.left;
		else
			extent.height = this.bounds.bottom - this.bounds.top;
	}
	return side;
}

/**
 * Opens panel in a FloatFrame placed against the strip's outer edge on screen, 6 pixels larger
 * than the panel across the strip, and along the strip its length less both insets. Example for
 * dockSide 0, strip at x 0..24, y 100..500, panel 200 wide, leftInset 30: the frame covers x
 * 24..230, y 130..500. dockSide 2 opens it to the left, 1 below, and any other value above.
 */
protected void showPopup(DockablePanel panel)
{
	EdgeBounds bounds = new EdgeBounds();
	DockLayout.readScreenBounds(this.panel, bounds);
	int width = panel.getWidth(),
		height = panel.getHeight();
	width += 6;
	height += 6;
	EdgeBounds pr = new EdgeBounds();
	int side = dockSide;
	if (side == 0)
	{
		bounds.left = bounds.right;
		bounds.right = bounds.left + width;
		bounds.top += leftInset;
		bounds.bottom -= rightInset;
	}
	else if (side == 2)
	{
		bounds.right = bounds.left;
		bounds.left = bounds.right - width;
		bounds.top += leftInset;
		bounds.bottom -= rightInset;
	}
	else if (side == 1)
	{
		bounds.left += leftInset;
		bounds.right -= rightInset;
		bounds.top = bounds.bottom;
		bounds.bottom = bounds.top + height;
	}
	else
	{
		bounds.bottom = bounds.top;
		bounds.top -= height;
		bounds.left += leftInset;
		bounds.right -= rightInset;
	}
	// Create Floating Frame
	FloatFrame frame = new FloatFrame((JFrame)DockFloatFrame.dockManager.getFrame());
	// selectAt compares the float window's dockPanel and onHoverTimer compares its dockHolder to
	// recognise this strip's popup.
	frame.dockHolder = this;
	frame.dockPanel = panel;

	// Starts the timer if idle, so onHoverTimer keeps running while the popup is open.
	if (hoverState < 0)
	{
		hoverTimer.setDelay(250);
		hoverTimer.start();
		hoverState = 1;
	}
	frame.dockPanel = panel;
	frame.getContentPane().add(panel);
	panel.setVisibleRaw(true);
	panel.fireVisibilityChanged(true);

	frame.setBounds(bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top);
	frame.validate();
	frame.setVisible(true);
	frame.floatingComponent = this.panel;
	DockFloatFrame.dockManager.setFloatWindow(frame);
}

/**
 * Returns every tab in order and empties the strip, or returns null when there are none; unlike
 * removeItem it neither relayouts nor repaints.
 */
protected TabInfo[] takeItems()
{
	int num = items.size();
	TabInfo[] tis;

	if (num > 0)
	{
		tis = new TabInfo[num];
		for (int i = 0; i < num; i++)
			tis[i] = (TabInfo)items.data[i];
		items.reset();
		return tis;
	}
	return null;
}

/**
 * The tab starts with zero offsets; updateInsets then places it after the existing tabs through
 * layoutItems.
 */
protected void addItem(DockablePanel panel)
{
	TabInfo tab = new TabInfo(0, 0, panel.titleBar.getTitle());
	tab.owner = panel;
	items.add(tab);
	updateInsets();
	this.panel.repaint();
}

/**
 * Removes only the first tab that panel owns and returns how many remain; the strip is relaid out
 * and repainted even when no tab matched.
 */
protected int removeItem(DockablePanel panel)
{
	int num = items.size();
	for (int i = 0; i < num; i++)
	{
		TabInfo tab = (TabInfo)items.data[i];
		if (panel == tab.owner)
		{
			items.removeAt(i);
			break;
		}
	}
	updateInsets();
	this.panel.repaint();
	return (items.size());
}

/**
 * Measures how far active neighbouring groups overlap the ends of the strip: groups 0 and 2 at the
 * left and right of a horizontal strip, groups 1 and 3 at the top and bottom of a vertical one; a
 * missing or inactive group gives 0. Only the start inset moves the tabs; both trim the popup.
 * Example: a strip starting at x 0 with active group 0 ending at x 120 gives leftInset 120, so the
 * first tab starts at 120.
 */
protected void updateInsets()
{
	EdgeBounds rect = new EdgeBounds();
	int left = 0, right = 0;
	DockLayout dockManager = null;
	EdgeBounds bounds = new EdgeBounds();
	DockLayout.readBounds(panel, bounds);
	if (tracker.side == 1 || tracker.side == 3)
	{
		dockManager = DockFloatFrame.dockManager;
		if (dockManager.groups[0] != null)
		{
			if (dockManager.groups[0].active)
			{
				DockLayout.readBounds(dockManager.groups[0].panel, rect);
				if (rect.right > bounds.left)
					left = rect.right - bounds.left;
			}
		}
		if (dockManager.groups[2] != null)
		{
			if (dockManager.groups[2].active)
			{
				DockLayout.readBounds(dockManager.groups[2].panel, rect);
				if (bounds.right > rect.left)
					right = bounds.right - rect.left;
			}
		}
		layoutItems(left);
	}
	else
	{
		dockManager = DockFloatFrame.dockManager;
		if (dockManager.groups[1] != null)
		{
			if (dockManager.groups[1].active)
			{
				DockLayout.readBounds(dockManager.groups[1].panel, rect);
				if (rect.bottom > bounds.top)
					left = rect.bottom - bounds.top;
			}
		}
		if (dockManager.groups[3] != null)
		{
			if (dockManager.groups[3].active)
			{
				DockLayout.readBounds(dockManager.groups[3].panel, rect);
				if (bounds.bottom > rect.top)
					right = bounds.bottom - rect.top;
			}
		}
		layoutItems(left);
	}
	leftInset = left;
	rightInset = right;
	panel.repaint();
}

/**
 * Places the tabs end to end from inset: each tab spans its label width plus 8, plus TITLE_HEIGHT
 * when its owner has an icon. Example: inset 120 and two 40-pixel labels without icons give
 * 120..168 and 168..216.
 */
protected void layoutItems(int inset)
{
	int i;

	if (items == null)
		return;
	Dimension size = panel.getSize();
	size.width -= 2;
	if (size.width < 0)
		size.width = 0;
	Font encl = null;
	int num = items.size();
	int left = inset;
	Dimension area = new Dimension();
	TabInfo ti;
	int[] weights = new int[num];
	DockLayout dockManager = null;

	for (i = 0; i < num; i++)
	{
		ti = (TabInfo) items.data[i];
		ti.x = left;
		if (dockManager == null)
		{
			dockManager = ti.owner.defaultContainer;
			encl = dockManager.font;
			if (encl == null)
				encl = panel.getFont();
		}
		measureText(area, encl, ti.label);
		ti.y = left + area.width + 8; // leave some free space around the label
		if (ti.owner.icon != null)
			ti.y += TabInfo.TITLE_HEIGHT;
		weights[i] = ti.y - left;
		left = ti.y;
	}
}

/**
 * Writes the truncated string width and the line height of text into size; a null font leaves size
 * unchanged.
 */
protected void measureText(Dimension size, Font font, String text)
{
	if (font == null)
		return;
	FontRenderContext frc = new FontRenderContext(null, false, false);
	Rectangle2D bounds = font.getStringBounds(text, frc);
	size.width = (int)bounds.getWidth();
	LineMetrics metrics = font.getLineMetrics(text, frc);
	size.height = (int)metrics.getHeight();
}
}
