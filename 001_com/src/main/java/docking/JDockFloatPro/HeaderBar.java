/*
 * Draws a title strip for a DockablePanel and turns mouse and key input on it into calls on that
 * dock. Painting draws a caption or toolbar-style background, the title text, a close button and a
 * state arrow, and records their hit areas in buttonBounds and gripBounds. On a mouse press,
 * hitTest reads those areas, so the clickable regions follow the most recent paint. A left press
 * that hitTest maps to a non-negative index starts a drag: drag events send screen points to
 * dock.dragTo, and the release ends with dock.endDrag. During a drag the KeyForwarder in handle is
 * installed as dockManager.root, so Escape, Alt and Ctrl can cancel the drag or block the drop.
 * The static preferredSizeCache is one object shared by every instance.
 */
package docking.JDockFloatPro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

class HeaderBar extends JComponent {
    protected DockablePanel dock;
    /**
     * Picks the active or the inactive caption and text colours when painting; changed through
     * setActive.
     */
    protected boolean active = true;
    /**
     * True from a left press that hitTest accepts until release, Escape/Alt or stopDrag; mouse
     * drags move the outline only while it is set.
     */
    protected boolean dragging;
    protected String title;
    /**
     * Time of the previous unpaired left click in milliseconds; 0 means no first click is waiting.
     */
    protected long lastClickTime;
    protected KeyHandler handle;
    private Font titleFont;
    protected static int barThickness = 16;
    protected static Image gripImage = null;
    /**
     * Pixels left between the close button and the arrow grip in every width sum that reserves
     * both.
     */
    private static int gripGap = 4;
    /**
     * Created on first use by ensurePanel and reused afterwards.
     */
    protected JPanel panel = null;
    /**
     * Close-button hit rectangle written by paintButton and read by hitTest and paintTitleBar; it
     * stays at its initial value until the first paint.
     */
    EdgeBounds buttonBounds = new EdgeBounds();
    /**
     * Arrow hit rectangle written during paint; set to -1 on all sides when the dock is not
     * dockable, which moves it off the bar.
     */
    EdgeBounds gripBounds = new EdgeBounds();
    Point dragOffset = new Point();
    /**
     * Shared by all instances and overwritten on every getPreferredSize call, so a caller that
     * keeps the returned object sees later values.
     */
    protected static Dimension preferredSizeCache = new Dimension();
    /**
     * Returning false keeps keyboard focus off the bar, so clicking it leaves focus with the
     * dock's content.
     */
    public boolean isFocusable() {return false;}
    protected void ensurePanel() {
        if (panel == null) {
            panel = new JPanel();
            panel.setLayout(new BorderLayout());
        }
    }
    /**
     * Puts the tab bar below this header in a BorderLayout panel and adds that panel to the dock's
     * south edge; preferred height is 28 plus defaultSide, e.g. defaultSide 16 gives 150 x 44.
     */
    protected void attachContent(TabBar title) {
        ensurePanel();
        panel.add(title, BorderLayout.SOUTH);
        panel.add(this, BorderLayout.CENTER);

        dock.addRaw(panel, BorderLayout.SOUTH);
        panel.setPreferredSize(new Dimension(150,28 + dock.defaultSide));
    }
    /**
     * Records which docks are visible before updating, because redock/redockSelf may hide them;
     * afterwards only those are shown again. Every collected component is cast to DockablePanel,
     * so collectComponents must yield only DockablePanels. This dock gets redockSelf, its siblings
     * get redock.
     */
    protected void updateSiblings(DockNode child) 
    {
        GrowArray components = new GrowArray();
        child.collectComponents(components);

        int i;
        int size = components.size();
        // Sized for the worst case in which every component is visible; only the first
        // visibleCount slots are filled.
        DockablePanel[] wasVisible = new DockablePanel[size];
        int visibleCount = 0;
        for (i = 0; i < size; ++i) {
            if (((DockablePanel)components.data[i]).isVisible()) {
                wasVisible[visibleCount] = (DockablePanel)components.data[i];
                ++visibleCount;
            }
        }
        for (i = 0; i < size; ++i) {
            // Compared by identity: only this header's own dock gets redockSelf.
            if (components.data[i] != dock) ((DockablePanel)components.data[i]).redock();
            else ((DockablePanel)components.data[i]).redockSelf();
        }
        for (i = 0; i < visibleCount; ++i) {
            if (!wasVisible[i].isVisible()) wasVisible[i].setVisible(true);
        }
    }
    /**
     * A double click swaps docked and floating places: a dock in a tab group with more than one
     * tab does it for all its siblings, otherwise only this dock does it.
     */
    protected void activateDock() {
        if (dock.isDockable()) {
            DockNode group = dock.group;

            // tabGroup is checked for null first, so the tab count is read only for a dock that is
            // in a group.
            if (group.tabGroup != null && group.tabGroup.tabs.size() > 1) {
                updateSiblings(dock.group);
            }
            else dock.redockSelf();
        }
        else dock.redockSelf();
    }
    /**
     * Only hides the outline; dragging and dockManager.root are left as they are, so callers clear
     * dragging themselves.
     */
    protected void abortDrag() {
        dock.hideOutline();
    }
    /**
     * Does nothing unless a drag is under way, so repeated calls have no effect; it also clears
     * the root that hitTest installed.
     */
    protected void stopDrag() {
        if (!dragging) return;
        dragging = false;
        dock.hideOutline();
        DockFloatFrame.dockManager.root = null;
    }
    protected void handleKeyPressed(KeyEvent e) {
        if (!dragging) return;
        // The modifier test compares the whole mask, so Alt alone cancels but Alt combined with
        // Shift does not.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getModifiers() == InputEvent.ALT_MASK) {
            dragging = false;
            dock.hideOutline();
            dock.defaultContainer.root = null;
        }
        else if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            dock.blockDrop();
        }
    }
    protected void handleKeyReleased(KeyEvent e) {
        if (dragging && e.getKeyCode() == KeyEvent.VK_CONTROL) dock.unblockDrop();
    }
    /**
     * The title font keeps the family and style of the component font but is always 12 point; if
     * getFont returns null, plain Dialog 12 is used instead.
     */
    HeaderBar() {
        if (gripImage == null) 
        {
        }
        String demoText = "Demo";
        titleFont = getFont();
        if (titleFont == null) titleFont = new Font("Dialog", Font.PLAIN, 12);
        else titleFont = new Font(titleFont.getFamily(), titleFont.getStyle(), 12);
        dragging = false;
        handle = new KeyForwarder(this);
        setSize(15,40);
        addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseMoved(MouseEvent e) {
                    updateCursor(e.getPoint());
                }
                public void mouseDragged(MouseEvent e) {
                    if (dragging) dragTo(e.getPoint());
                }
            });
        addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Only clicks that include the left button take part in double-click
                    // detection.
                    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) return;
                    // two left clicks between 20 and 600 ms apart count as a double click
                    long now = System.currentTimeMillis();
                    if (lastClickTime != 0) {
                        long elapsed = now - lastClickTime;
                        if (elapsed > 20 && elapsed < 600) {
                            lastClickTime = 0;
                            activateDock();
                            // With no remembered focus owner, focus goes to the first child of the
                            // dock that is not a HeaderBar.
                            if (dock.lastFocus == null) {
                                Component[] charms = dock.getComponents();
                                for (int i = 0; i < charms.length; ++i) {
                                    if (charms[i] instanceof HeaderBar) {
                                        continue;
                                    }
                                    charms[i].requestFocus();
                                    break;
                                }
                            }
                            else dock.lastFocus.requestFocus();
                        }
                        else lastClickTime = now;
                    }
                    else lastClickTime = now;
                }
                // dragging is set before hitTest; if hitTest handles the press itself (grip
                // toggle, close) or misses, it returns -1 and the drag is undone.
                public void mousePressed(MouseEvent e) {
                    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) return;
                    dragging = true;
                    if (hitTest(e.getPoint()) >= 0) {
                        dragTo(e.getPoint());
                    }
                    else {
                        dragging = false;
                        DockFloatFrame.dockManager.root = null;
                    }
                }
                public void mouseReleased(MouseEvent e) {

                    // A release while the bar is hidden, or with no drag under way, is ignored.
                    if (!isVisible()) return;
                    if (!dragging) return;
                    // Releasing without the left button in the mask cancels the drag without
                    // dropping.
                    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
                        dragging = false;
                        abortDrag();
                        return;
                    }
                    Point p = e.getPoint();
                    // The drop point is turned into screen coordinates, e.g. a bar at screen
                    // (300,200) released at (10,5) drops at (310,205).
                    Point where = getLocationOnScreen();
                    where.x += p.x;
                    where.y += p.y;
                    // Drag state and the key root are cleared before endDrag, so the drop runs
                    // with no drag in progress.
                    dragging = false;
                    DockFloatFrame.dockManager.root = null;
                    dock.endDrag(where);
                    if (dock.lastFocus != null) dock.lastFocus.requestFocus();
                    else dock.requestFocus();
                }
            });
    }
    protected void updateCursor(Point p) {
        // Sets the default cursor whatever point is passed.
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    /**
     * Checks run in a fixed order: focus is restored first; a grip hit with state other than 0
     * toggles state; with state 2, any point outside the close button is rejected; a close-button
     * hit closes the panel; a point outside the bar is rejected. Only a point that passes all of
     * these installs the key forwarder and is passed to dock.hitIndex.
     */
    protected int hitTest(Point where) {
        if (dock.lastFocus != null) dock.lastFocus.requestFocus();
        if (dock.state != 0 
            && DockLayout.contains(gripBounds, where)) {
            dock.toggleState();
            return -1;
        }
        else if (dock != null && dock.state == 2 
            && !DockLayout.contains(buttonBounds, where))
        {
            return -1;
        }
        if (DockLayout.contains(buttonBounds, where)) {
            dock.closePanel();
            return -1;
        }
        
        Point offset = getLocationOnScreen();
        int height = getHeight();
        int width = getWidth();
        // Both edges are inclusive, e.g. with width 130 an x of 130 is accepted and 131 is
        // rejected.
        if (where.x < 0 || where.x > width||	where.y < 0 || where.y > height) return -1;

        offset.x += where.x;
        offset.y += where.y;
        // Key events during the drag now go to this bar's KeyForwarder; stopDrag and release clear
        // it again.
        DockFloatFrame.dockManager.root = handle;
        DockablePanel.dockPolicy = 0;
        return dock.hitIndex(offset);
    }
    protected void dragTo(Point where) {
        // Converts the component-relative point to screen coordinates before handing it to the
        // dock.
        Point offset = getLocationOnScreen();
        offset.x += where.x;
        offset.y += where.y;
        dock.dragTo(offset);
    }
    protected void setDock(DockablePanel dock) {this.dock = dock;}
    protected void setActive(boolean state) {
        active = state;
        repaint();
    }
    protected void setTitle(String t) {
        // A null title is stored as an empty string, but the tooltip gets t itself, so a null
        // title also removes the tooltip.
        if (t != null) title = t;
        else title = "";
        setToolTipText(t);
        repaint();
    }
    protected String getTitle() {return title;}
    /**
     * Returns null until a dock is set. For titlePosition 7, the bar is 130 wide and defaultSide
     * high unless the container is floatable and the dock side is neither 0 nor 2, which swaps the
     * two. For other positions, 0 and 2 give defaultSide x 130 (e.g. 16 x 130), and any other
     * gives 130 x defaultSide.
     */
    public Dimension getPreferredSize() {
        if (dock == null) return null;
        if (dock.titlePosition == 7) {
            if (dock.defaultContainer.gapSize == 0) {
                preferredSizeCache.width = 130;
                preferredSizeCache.height = dock.defaultSide;
                return preferredSizeCache;
            }
            byte current = dock.getDockSide();
            if (dock.container == null || !dock.container.floatable) {
                preferredSizeCache.width = 130;
                preferredSizeCache.height = dock.defaultSide;
            }
            else {
                if (current == 0 || current == 2) {
                    preferredSizeCache.width = 130;
                    preferredSizeCache.height = dock.defaultSide;
                }
                else {
                    preferredSizeCache.width = dock.defaultSide;
                    preferredSizeCache.height = 130;
                }
            }
            return preferredSizeCache;
        }
        if (dock.titlePosition == 0 ||
            dock.titlePosition == 2)
        {
            preferredSizeCache.width = dock.defaultSide;
            preferredSizeCache.height = 130;
        }
        else {
            preferredSizeCache.width = 130;
            preferredSizeCache.height = dock.defaultSide;
        }
        return preferredSizeCache;
    }
    /**
     * A gradient is used only when the desktop property exists (any non-null value counts), g is a
     * Graphics2D, the gradient colour is defined and hasFocus is true; otherwise a flat
     * SystemColor caption fill is drawn. The colours come from the active field, not from
     * hasFocus.
     */
    protected void paintCaptionBackground(
        boolean hasFocus, final int x, final int y, int width, int height, Graphics g, boolean vertical)
    {
        Color activeColor2 = UIManager.getColor("InternalFrame.activeTitleGradient");
        Color inactiveColor2 = UIManager.getColor("InternalFrame.inactiveTitleGradient");
        Color activeColor1 = UIManager.getColor("InternalFrame.activeTitleBackground");
        Color inactiveColor1 = UIManager.getColor("InternalFrame.inactiveTitleBackground");
        Boolean gradientsOn;
        if (Toolkit.getDefaultToolkit().getDesktopProperty("win.frame.captionGradientsOn") != null) {
            gradientsOn = Boolean.TRUE;			
        }
        else gradientsOn = Boolean.FALSE;	
        if (gradientsOn.booleanValue() && g instanceof Graphics2D && activeColor2 != null && hasFocus) 
        {
            final Graphics2D g2 = (Graphics2D)g;
            Paint storedPaint = g2.getPaint();

            // When vertical is true, the gradient runs along x over the width, otherwise along y
            // over the height.
            int length = 1;    
            length = width;
            if (!vertical) length = height;
            GradientPaint p = null;
            // The second colour is reached at 75 percent of the length, e.g. a length of 200 ends
            // the blend at 150 and stays flat after it; the gradient starts at 0, not at x or y.
            double ratio = 0.75;
            if (active) {
                
                if (vertical) p = new GradientPaint(0,0,activeColor1,(int)(length*ratio),0,activeColor2);
                else p = new GradientPaint(0,0,activeColor1,0,(int)(length*ratio),activeColor2);
                g2.setPaint(p);
            }
            else {
                if (vertical) p = new GradientPaint(0,0,inactiveColor1,(int)(length*ratio),0,inactiveColor2);
                else p = new GradientPaint(0,0,inactiveColor1,0,(int)(length*ratio),inactiveColor2);
                g2.setPaint(p);
            }
            g2.fillRect(x, y, width, height);
            // The caller's paint is restored so later drawing on g is not affected by the
            // gradient.
            g2.setPaint(storedPaint);
            return;
        }

        if (active) 
        {
            g.setColor(SystemColor.activeCaption);
        }
        else 
        {
            g.setColor(SystemColor.inactiveCaption);
        }
        g.fillRect(x, y, width, height);
    }
    public void paint(Graphics g) {
        Rectangle bounds = getBounds();
        // Zeroing the origin turns the bounds into local coordinates for all drawing below.
        bounds.x = bounds.y = 0;
        int fillWH = 1;
        boolean dockAlone = isSoleVisibleDock();
        // fillWH starts at 1, which means a full caption. When gapSize is 1 it drops to 0 (toolbar
        // background with a grip), unless titlePosition is at least 7 and this is the sole visible
        // dock.
        if (dock.defaultContainer.gapSize == 1) 
        {
            if (dock.titlePosition >= 7 &&dockAlone) {
                fillWH = 1;
            }
            else {
                fillWH = 0;
            }
        }
        byte side = dock.side;
        // For titlePosition below 7, the side comes from the position: 0 or 2 map to side 1, and
        // every other value maps to side 0.
        if (dock.titlePosition < 7) {
            if (dock.titlePosition == 0 || dock.titlePosition == 2) side = 1;
            else side = 0;
        }
        boolean vertical = false;
        // When vertical is true, items are laid out along the width with the title horizontal;
        // when it is false, they are stacked along the height and the title is drawn rotated.
        if (dock.titlePosition >= 7 && (dock.defaultContainer.gapSize == 0 || dockAlone)) {
            vertical = true;
        }
        else if (side == 0 || side == 2) {
            vertical = true;
        }
        else {vertical = false;
        }
        if (vertical) {
            // The close button is a square as tall as the bar and the grip is 3 pixels smaller;
            // either one is dropped to 0 when state is 0 or the dock cannot close.
            int buttonWH = bounds.height;
            int gripWH = bounds.height - 3;
            if (dock.state == 0) gripWH = 0;
            if (!dock.canClose()) buttonWH = 0;
            if (fillWH != 0) paintTitleBar(g, bounds, dockAlone, side);
            else {
                g.setColor(UIManager.getColor("ToolBar.background"));
                g.fillRect(0, 0, bounds.width, bounds.height);
                // Width is shrunk so the grip fills only what is left, e.g. width 130 and height
                // 16: 130-16-13-4 = 97, so the arrow goes at 97..110; the width is restored before
                // paintButton.
                bounds.width -= (buttonWH + gripWH);
                if (buttonWH != 0) bounds.width -= gripGap;
                else bounds.width -= 2;
                paintGrip(g, bounds, side);
                if (gripWH > 0) {

                    gripBounds.left = bounds.width;
                    gripBounds.right = gripBounds.left + gripWH;
                    gripBounds.top = bounds.y + 3;
                    gripBounds.bottom = bounds.height - 3;
                    paintArrow(g, gripBounds, dock.state, false);
                }
                bounds.width += (buttonWH + gripWH);
                if (buttonWH != 0) {
                    bounds.width += gripGap;
                }
                else bounds.width += 2;
                if (buttonWH != 0) paintButton(g, bounds, side);
            }
        }
        else {
            // In this layout the button and the grip are squares as wide as the bar, stacked at
            // the top, and the title uses the rest of the height.
            int buttonWH = bounds.width;
            int gripWH = bounds.width - 3;
            int width = bounds.width;
            int height = bounds.height;
            int side2 = 0;
            if (dock.state == 0) gripWH = 0;
            if (!dock.canClose()) buttonWH = 0;
            // With both present, e.g. width 16 gives 16+13+4 = 33 pixels above the title; with no
            // button, only the grip plus 2 is reserved.
            int totalSize = buttonWH + gripWH;
            if (buttonWH != 0 && gripWH != 0) totalSize += gripGap;
            else if (buttonWH == 0) totalSize += 2;
            bounds.y += totalSize;
            bounds.height -= totalSize;
            Dimension extent = new Dimension();
            String text = getDisplayText(false);
            int[] descent = new int[1];

            DockLayout.measureText(extent, getFont(), text, descent);
            // Shortens the title so it fits the height left below the button and the grip.
            String newText = DockLayout.truncateText(getFont(), text,
                bounds.height - side2, extent.width, 4, 0);

            if (fillWH == 0) {
                g.setColor(UIManager.getColor("ToolBar.background"));
                g.fillRect(0, 0, width, height);
                paintGrip(g, bounds, side);
            }
            else 
            {
                // parentActive ends up true only when this is the sole visible dock and not the
                // floating window's dock.
                boolean parentActive = false;
                if (DockLayout.floatWindow == null || DockLayout.floatWindow.dockPanel != dock) parentActive = false;
                else parentActive = true;
                if (!parentActive && dockAlone) parentActive = true;
                else parentActive = false;
                // The background covers the whole height again, because y and height are moved
                // back by totalSize.
                paintCaptionBackground(parentActive, bounds.x, bounds.y - totalSize, bounds.width, bounds.height + totalSize, g, false);

                final Graphics2D g2 = (Graphics2D)g;
                final AffineTransform storedTransform = g2.getTransform();
                // quarter turn so the title runs along the vertical bar
                g2.rotate(1.5707963267945);
                // After the quarter turn, shifting by the bar width brings the text back inside
                // the bar.
                g2.translate(0, -bounds.width);

                g2.setFont(titleFont);
                if (active) 
                {
                    g.setColor(SystemColor.activeCaptionText);
                }
                else 
                {
                    g.setColor(SystemColor.inactiveCaptionText);
                }
                // Centres the baseline across the bar, e.g. width 16, text height 14 and descent 3
                // give 8+7-3 = 12.
                final int y = bounds.width / 2 + extent.height / 2;
                g2.setFont(getFont());
                g2.drawString(newText, bounds.y, y- descent[0]);
                g2.setTransform(storedTransform);
            }

            // The arrow square sits 2 pixels below the button slot and is gripWH on each side.
            if (gripWH > 0) {
                gripBounds.left = 1;
                gripBounds.right = gripWH;
                gripBounds.top = buttonWH + 2;
                gripBounds.bottom = gripBounds.top + gripWH;

                if (fillWH != 0) paintArrow(g, gripBounds, dock.state,active);
                else paintArrow(g, gripBounds, dock.state, false);
            }
            // Bounds are reduced to the top square, where paintButton draws the close button.
            bounds.height = bounds.width;
            bounds.y = 0;
            if (buttonWH != 0)
            {
                paintButton(g, bounds, side);
            }
        }
    }
    protected void paintBevel(Graphics g, byte orientation, Rectangle bounds) 
    {
        // Orientations 0 and 2 draw a highlight on the top and left and a shadow on the bottom and
        // right; other values draw the highlight on the left and top and a shadow only on the
        // right. Both fill the interior.
        if (orientation == 0 || orientation == 2) 
        {
            g.setColor(SystemColor.controlLtHighlight);
            g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width-2, bounds.y);
            g.drawLine(bounds.x, bounds.y + 1, bounds.x, bounds.y + bounds.height - 2);
            g.setColor(SystemColor.controlShadow);
            g.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width-1, bounds.y + bounds.height-1);
            g.drawLine(bounds.x + bounds.width-1, bounds.y, bounds.x + bounds.width-1, bounds.y+bounds.height-1);
            g.setColor(SystemColor.control);
            g.fillRect(bounds.x + 1, bounds.y + 1, bounds.width-2, bounds.height - 2);
        }
        else {
            g.setColor(SystemColor.controlLtHighlight);
            g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height-2);
            g.drawLine(bounds.x + 1, bounds.y, bounds.x + bounds.width-2, bounds.y);
            g.setColor(SystemColor.controlShadow);
            g.drawLine(bounds.x + bounds.width-1, bounds.y, bounds.x+bounds.width-1, bounds.y + bounds.height-1);
            g.setColor(SystemColor.control);
            g.fillRect(bounds.x + 1, bounds.y + 1, bounds.width-2, bounds.height - 2);
        }
    }
    /**
     * Draws two bevelled bars, each 3 pixels thick with a 2-pixel gap, centred across the short
     * dimension, e.g. width 97 gives offset (97-2-6)/2 = 44 and bars at x 44 and 49.
     */
    protected void paintGrip(Graphics g, Rectangle bounds, int orientation)
    {
        int gripHeight = 2;
        int gripWidth = 3;
        int offset;
        Rectangle grip = new Rectangle();
        if (orientation != 0 && orientation != 2) {
            offset = (bounds.width - gripHeight - gripWidth * 2) / 2;
            grip.x = bounds.x + offset;
            grip.y = bounds.y + 2;
            grip.width = gripWidth;
            grip.height = bounds.height - 4;
            paintBevel(g, (byte) 1,grip);
            grip.x = grip.x + gripHeight + gripWidth;
            paintBevel(g, (byte) 1,grip);
        }
        else {
            offset = (bounds.height - gripHeight - gripWidth * 2) / 2;
            grip.x = bounds.x + 2;
            grip.y = bounds.y + offset;
            grip.width = bounds.width - 4;
            grip.height = gripWidth;
            paintBevel(g, (byte) 0,grip);
            grip.y = grip.y + gripHeight + gripWidth;
            paintBevel(g, (byte) 0,grip);
        }
    }
    /**
     * Returns false for a missing dock, container or content pane, or for a floatable container.
     * Otherwise it counts visible DockablePanels, returns false as soon as a second one is found,
     * and returns true for zero or one.
     */
    private boolean isSoleVisibleDock() {
        if (dock == null || dock.container == null || dock.container.floatable) return false;
        Container gap = (Container)dock.container.getContentPane2();
        if (gap == null) return false;
        Component[] components = gap.getComponents();
        int numDocks = components.length;
        int visibleDockCount = 0;
        for (int i = 0; i < numDocks; ++i) {
            if (components[i] instanceof  DockablePanel) {
                if (components[i].isVisible()) 
                {
                    visibleDockCount++;
                }
                if (visibleDockCount > 1) return false;
            }
        }
        return true;
    }
    /**
     * The title is truncated to the width left after reserving the right edge: for bar height 16
     * with a close button and an arrow, 16+13+4 = 33 pixels are reserved. paintButton runs before
     * the arrow is placed, because the arrow's right edge is taken from buttonBounds.left.
     */
    protected void paintTitleBar(Graphics g, Rectangle bounds, boolean hasFocus, int orientation)
    {
        boolean parentActive = false;
        if (DockLayout.floatWindow == null || DockLayout.floatWindow.dockPanel != dock) parentActive = false;
        else parentActive = true;
        if (!parentActive && hasFocus) parentActive = true;
        else parentActive = false;
        paintCaptionBackground(parentActive, bounds.x, bounds.y, bounds.width, bounds.height, g, true);
        int buttons = 0;
        if (title != null) {
            if (active) 
            {
                g.setColor(SystemColor.activeCaptionText);
            }
            else 
            {
                g.setColor(SystemColor.inactiveCaptionText);
            }

            g.setFont(titleFont);
            int buttonWH = 0;
            if (dock != null) {
                int rightEdgePadding = getHeight();
                if (dock.canClose()) {
                    buttons = rightEdgePadding;
                    buttonWH += rightEdgePadding;
                }
                if (dock.isDockable() && dock.state != 0) {
                    buttonWH += rightEdgePadding - 3;
                    if (buttons != 0) buttonWH += gripGap;
                    else {buttonBounds.left = buttonBounds.right = bounds.width + bounds.x - 2;
                    buttonWH += 2;}
                }
            }

            String text = getDisplayText(false);
            Dimension extent = new Dimension();
            int[] descent = new int[1];
            DockLayout.measureText(extent, getFont(), text, descent);
            String newText = DockLayout.truncateText(getFont(), text, getWidth() - buttonWH, extent.width, 4, 0);
            g.setFont(getFont());
            // Text starts 2 pixels in, with its baseline centred on the bar height as in the
            // rotated case.
            g.drawString(newText, 2, bounds.height / 2 + extent.height / 2 - descent[0]);
        }

        if (dock != null) 
        {
            if (dock.canClose()) paintButton(g, bounds, orientation);
            if (dock.isDockable()) 
            {
                gripBounds.right = buttonBounds.left;
                if (buttons != 0) gripBounds.right -= gripGap;
                gripBounds.left = gripBounds.right - (bounds.height - 3);
                gripBounds.top = bounds.y + 1;
                gripBounds.bottom = bounds.height - 3;
                paintArrow(g, gripBounds, dock.state, active);
            }
            else 
            {
                gripBounds.left = gripBounds.right = -1;
                gripBounds.top = gripBounds.bottom = -1;
            }
        }
    }
    String getDisplayText(boolean fullText) {
        String result = title;
        if (false) {
            char[] encoded = new char[]{0x2b, 0x23, 0x47, 0x48,0x50, 0x52, 0x2c};
            for (int i = 0; i < encoded.length; ++i) { encoded[i] -= 3; }
            String suffix = new String(encoded, 0, encoded.length);
            result = title + " " + suffix;
        }
        return result;
    }

    /**
     * Sizes come from the rectangle width: span is width minus 2, w is 4/11 of span and arrowLen
     * is span rounded down to even, e.g. left 97, right 110 give span 11, w 4, arrowLen 10, cx
     * 103. State 0 draws nothing.
     */
    protected void paintArrow(Graphics g, EdgeBounds bounds, int state, boolean active)
    {
        int span = bounds.right - bounds.left - 2;
        int w = (bounds.right - bounds.left - 2) * 4 / 11;
        int arrowLen = ((bounds.right - bounds.left - 2) / 2) * 2;
        int cx = ((bounds.right - bounds.left)/ 2) + bounds.left;
        int lineStart = cx - arrowLen;
        int cy = ((bounds.bottom - bounds.top)/ 2) + bounds.top;
        int lineEnd = cy + arrowLen;
        if (!active) {
            g.setColor(SystemColor.controlText);
        }
        else {
            g.setColor(SystemColor.controlLtHighlight);
        }
        // State 2 moves cx to the left edge and draws a horizontal figure, but only when no
        // dockedIcon is set.
        if (state == 2) {
            cy--;
            cx -= (bounds.right - bounds.left) / 2;
            if (bounds != null && DockFloatFrame.dockedIcon == null) 
            {
                int offset = arrowLen / 2;
                g.drawLine(cx ,cy,cx+w, cy);
                g.drawLine(cx+w,cy-(offset),cx+w,cy+(offset));

                g.drawLine(cx+w,cy+(offset/2),cx+span, cy+(offset/2));
                g.drawLine(cx+w,cy+(offset/2)-1,cx+span,cy+(offset/2)-1);
                g.drawLine(cx+span,cy+(offset/2),cx+span,cy-(offset/2));
                g.drawLine(cx+span,cy-(offset/2),cx+w,cy-(offset/2));
            }
        }
        else if (state == 1) {
            int offset = arrowLen / 2;
            int startx = cx - offset;
            // starty is the bottom edge of the rectangle, and the state 1 figure is drawn upward
            // from it.
            int starty = cy + ((bounds.bottom - bounds.top)/ 2) ;
            // Drawn only when the icon for the current case is missing: dockIcon when active is
            // true, floatIcon when it is false.
            if ((!active || DockFloatFrame.dockIcon == null) && (active || DockFloatFrame.floatIcon==null)) {
                int arrowHeight = arrowLen / 4;
                g.drawLine(cx,starty ,cx,starty-w);
                g.drawLine(cx - offset,starty-w ,cx + offset,starty-w);


                g.drawLine(cx+arrowHeight,starty-w,cx+arrowHeight,starty-span);
                g.drawLine(cx+arrowHeight-1,starty-w,cx+arrowHeight-1,starty-span);
                g.drawLine(cx+arrowHeight,starty-span,cx - arrowHeight,starty-span);
                g.drawLine(cx - arrowHeight,starty-span, cx - arrowHeight, starty-w);
            }
        }

    }
    /**
     * w becomes 1 when there is no dock, or when titlePosition is at least 7 and gapSize is 0 or
     * the container is not floatable. With w 0 and side neither 0 nor 2, the button goes at the
     * top left with size width-3; otherwise it is right-aligned with size height-3. The passed
     * bounds are moved, so callers must not rely on them afterwards.
     */
    protected void paintButton(Graphics g, Rectangle bounds, int side) {
        int w = 0;
        if (dock == null)
        {
            w = 1;
        }
        else if (dock.titlePosition >= 7 && (dock.defaultContainer.gapSize == 0 ||(dock.container != null && !dock.container.floatable))) {
            w = 1;
        }
        int size;
        if (w == 0 && side != 0 && side != 2) {
            bounds.x += 2;
            size = bounds.width - 3;
            bounds.y += 2;
        }
        else {
            size = bounds.height - 3;
            // Right alignment for a 130 x 16 bar: size 13 puts x at 130-2-13 = 115, giving
            // buttonBounds 115..127 by 2..14.
            bounds.x = bounds.x + bounds.width - 2 - size;
            bounds.y += 2;
        }
        g.setColor(SystemColor.controlLtHighlight);
        g.drawLine(bounds.x, bounds.y, bounds.x + size-2, bounds.y);
        g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + size-2);
        g.setColor(SystemColor.controlShadow);
        g.drawLine(bounds.x + 1, bounds.y + size - 2, bounds.x + size-2, bounds.y + size-2);
        g.drawLine(bounds.x + size-2, bounds.y + 1, bounds.x + size-2, bounds.y + size-2);
        g.setColor(SystemColor.controlDkShadow);
        g.drawLine(bounds.x, bounds.y + size-1, bounds.x + size-1, bounds.y + size-1);
        g.drawLine(bounds.x + size-1, bounds.y, bounds.x + size-1, bounds.y + size-1);
        g.setColor(SystemColor.control);
        g.fillRect(bounds.x + 1, bounds.y + 1, size -3, size - 3);
        // The recorded hit area is inclusive, so the right and bottom edges are size-1 beyond the
        // origin.
        buttonBounds.left =bounds.x;
        buttonBounds.top =bounds.y;
        buttonBounds.right = buttonBounds.left + size - 1;
        buttonBounds.bottom = buttonBounds.top + size - 1;
        g.setColor(SystemColor.controlDkShadow);
        // The cross is inset 3 pixels from each edge of the button face.
        g.drawLine(bounds.x + 3, bounds.y + 3, bounds.x + size - 4, bounds.y+size-4);
        g.drawLine(bounds.x + 3, bounds.y + size - 4, bounds.x + size-4, bounds.y+3);
    }
}
