/*
 * Hosts a docking layout inside a JFrame. The static DockLayout is bound to the frame, components
 * come in through addDockedComponent, and each resize of the content pane runs
 * layoutDockedComponents, which places the four side panels and then resizes the layout. The
 * constructor uses reflection to find screen APIs, and computeScreenBounds uses them to set
 * screenBounds less the screen insets. A menu listener counts open menus, and handleComponentEvent
 * uses that count to escape an expanded dock window. handleKeyEvent redirects Alt key presses, and
 * saveLayout writes the frame bounds, four dock stacks and single-stack floating windows to a file
 * as a sequence of objects.
 */
package docking.JDockFloatPro;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class DockFloatFrame extends JFrame
{

    /**
     * Written by saveLayout as the first object of each layout file, before the frame bounds.
     */
    private String fileHeader = "acjopQrsTcYOP6";
    private MenuListenerHandler menuHandler;
    /**
     * Static, so every DockFloatFrame shares one layout; each constructor calls setFrame(this), so
     * it is bound to the most recently built frame.
     */
    protected static DockLayout dockManager = new DockLayout(true);
    protected MenuBarPanel rootPanel;
    /**
     * While set, handleKeyEvent returns at once, so a synthesized Alt key event is not redirected
     * again while it is being dispatched.
     */
    private static boolean keyDispatching = false;
    /**
     * Set by the constructor from a string comparison of java.version, e.g. "1.4.2" compares at or
     * above "1.4.0".
     */
    protected static boolean java14Plus = false;
    protected static boolean java13Plus = false;
    /**
     * Filled by reflection in the constructor; a failed lookup leaves the method and every lookup
     * after it null, and callers check for null.
     */
    protected static Method boundsMethod = null, getScreenInsetsMethod = null, getExtendedStateMethod = null, sizeMethod = null;
    /**
     * Usable screen area; computeScreenBounds may replace this object with the one returned by
     * getBounds, then shrinks it by the screen insets.
     */
    protected static Rectangle screenBounds = new Rectangle();
    protected static Image dockIcon = null, floatIcon = null, dockedIcon = null;
    protected JMenuBar menuBar = null;

    /**
     * Called each time a menu opens; it does not recompute screenBounds, it only calls trigger on
     * the layout root when one exists.
     */
    protected void updateScreenBounds()
    {

        if (dockManager.root != null)
        {
            dockManager.root.trigger();
        }

    }

    public DockFloatFrame()
    {

        String s = System.getProperty("java.version");
        if (s.compareTo("1.4.0") >= 0)
            java14Plus = true;
        if (s.compareTo("1.3.0") >= 0)
            java13Plus = true;

        // All lookups share one try, so an exception at any step skips the rest and is ignored.
        try
        {

            Class Toolkit, GraphicsConfiguration;
            Toolkit = Class.forName("java.awt.Toolkit");
            GraphicsConfiguration = Class.forName("java.awt.GraphicsConfiguration");
            boundsMethod = GraphicsConfiguration.getMethod("getBounds", null);
            getScreenInsetsMethod = Toolkit.getMethod("getScreenInsets", new Class[]
                    {GraphicsConfiguration});
            Class fr = Class.forName("java.awt.Frame");
            getExtendedStateMethod = fr.getMethod("getExtendedState", null);
        } catch (Exception e)
        {
        }
        // Must run after the lookups, since it chooses between reflection and the plain screen
        // size based on whether they succeeded.
        computeScreenBounds();

        // Created before any menu bar can be added, because addDockedComponent attaches this
        // handler to the bar's menus.
        menuHandler = new MenuListenerHandler();
        menuHandler.frame = this;
        installContentPane();
        dockManager.setFrame(this);
        dockManager.gapSize = 0;
        addWindowListener(new WindowAdapter()
        {

            public void windowOpened(WindowEvent e)
            {

                // The layout is marked resizable only once the window has first been opened.
                dockManager.resizable = true;
            }
        });
        addComponentListener(new ComponentAdapter()
        {

            public void componentMoved(ComponentEvent ev)
            {

                FloatingDockPanel.dismissActivePopup((MouseEvent) null);
            }
        });

        // Listens on the content pane rather than the frame, so the size passed on is the area
        // inside the frame decorations.
        getContentPane().addComponentListener(new ComponentAdapter()
        {

            public void componentResized(ComponentEvent ev)
            {

                layoutDockedComponents(ev);
            }
        });

        pack();
        setSize(400, 400);

    }

    /**
     * Example: with getBounds giving 0,0,1920,1080 and insets left 50, bottom 40, the result is x
     * 50, y 0, width 1870, height 1040.
     */
    protected static void computeScreenBounds()
    {

        Toolkit kit = Toolkit.getDefaultToolkit();
        GraphicsConfiguration config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        if (boundsMethod != null)
            try
            {
                screenBounds = (Rectangle) boundsMethod.invoke(config, null);
            } catch (Exception x)
            {
                Dimension d = kit.getScreenSize();
                screenBounds.x = 0;
                screenBounds.y = 0;
                screenBounds.height = d.height;
                screenBounds.width = d.width;
            }
        else
        {
            Dimension d = kit.getScreenSize();
            screenBounds.x = 0;
            screenBounds.y = 0;
            screenBounds.height = d.height;
            screenBounds.width = d.width;
        }

        // If reading the insets fails, the full device bounds are kept.
        if (getScreenInsetsMethod != null)
        {
            Object[] args = new Object[1];
            args[0] = config;
            try
            {

                Insets in = (Insets) getScreenInsetsMethod.invoke(kit, args);
                screenBounds.width -= in.left + in.right;
                screenBounds.height -= in.top + in.bottom;
                screenBounds.x += in.left;
                screenBounds.y += in.top;
            } catch (Exception x)
            {
            }
        }
    }

    protected int getDockState()
    {

        return MenuHoverTracker.gripWidth;

    }

    /**
     * Only presses whose modifiers equal ALT_MASK exactly are handled, so Alt+Shift is ignored.
     * With a rootPanel set, the key is resent to its first child after focusing the active item
     * and removing rootPanel from the layout; without one, it is resent to the first menu bar
     * inside the top side component.
     */
    protected void handleKeyEvent(KeyEvent e)
    {

        if (keyDispatching)
        {
            return;
        }

        if (rootPanel != null)
        {

            Component[] c = rootPanel.getComponents();
            if (c == null)
            {
                return;
            }

            if (e.getModifiers() == InputEvent.ALT_MASK)
            {
                // Events from the first child or rootPanel itself are left alone, which also
                // covers the resent event arriving from c[0].
                if (e.getSource() == c[0] || e.getSource() == rootPanel)
                {
                    return;
                }

                // check whether the event source lies inside a dock window
                Component possible;
                // A source that is not a Component counts as inside a dock window.
                boolean yes = true;
                if (e.getSource() instanceof Component)
                {
                    yes = false;
                    possible = (Component) e.getSource();
                    while (possible != null)
                    {
                        if (possible instanceof DockWindowBase)
                        {
                            yes = true;
                            break;
                        }
                        possible = possible.getParent();
                    }
                }

                if (yes)
                {
                    if (rootPanel.activeItem == null || !rootPanel.activeItem.component.isVisible())
                    {
                        return;
                    }

                    keyDispatching = true;
                    // Before 1.4 focus is always requested; from 1.4 on only for focusable items,
                    // and the resend is skipped the same way.
                    if (!java14Plus || rootPanel.activeItem.focusable)
                    {
                        rootPanel.activeItem.component.requestFocus();
                    }

                    // Removal happens after focus moves and before the key is resent.
                    dockManager.removeComponent(rootPanel);

                    if (!java14Plus || rootPanel.activeItem.focusable)
                    {
                        c[0].dispatchEvent(new KeyEvent(c[0], KeyEvent.KEY_PRESSED, 0, InputEvent.ALT_MASK, e.getKeyCode()));
                    }

                    keyDispatching = false;
                }

            }

        } else
        {
            if (e.getModifiers() == InputEvent.ALT_MASK)
            {
                if (e.getSource() instanceof JMenuBar)
                {
                    return;
                }

                Component m;
                // Index 1 is the top band, the one layoutDockedComponents places at y 0.
                m = findMenuBar(dockManager.sideComponents[1]);

                keyDispatching = true;
                // The frame takes focus even when no menu bar is found; only the dispatch is
                // skipped.
                requestFocus();
                if (m != null)
                {
                    m.dispatchEvent(new KeyEvent(m, KeyEvent.KEY_PRESSED, 0, InputEvent.ALT_MASK, e.getKeyCode()));
                }

                keyDispatching = false;
            }
        }

    }

    public Dimension getMinimumSize()
    {

        return new Dimension(100, 200);
    }

    /**
     * Depth-first search that returns the first JMenuBar in component order; a null argument or an
     * empty container gives null.
     */
    private Component findMenuBar(Component c)
    {

        Component d = null;
        if (c instanceof JMenuBar)
        {
            return c;
        }

        if (c instanceof Container)
        {
            Component[] list = ((Container) c).getComponents();
            if (list == null)
            {
                return null;
            }

            if (list.length == 0)
            {
                return null;
            }

            for (Component aList : list)
            {
                d = findMenuBar(aList);
                if (d != null)
                {
                    return d;
                }
            }

        }
        return null;
    }

    /**
     * Only menus present when the bar is added get the listener, null menus are skipped, and a
     * later JMenuBar replaces the menuBar field.
     */
    public void addDockedComponent(Component c, Object constraints)
    {

        if (c instanceof JMenuBar)
        {
            menuBar = (JMenuBar) c;
            for (int i = 0; i < menuBar.getMenuCount(); i++)
            {
                if (menuBar.getMenu(i) != null)
                {
                    menuBar.getMenu(i).addMenuListener(menuHandler);
                }
            }
        }

        dockManager.addComponent(c, constraints);

    }

    /**
     * Uses a panel whose layout always stays null, so the children keep the bounds the dock code
     * sets.
     */
    private void installContentPane()
    {

        JPanel p = new JDSXPanel();
        setContentPane(p);
    }

    /**
     * Index 1 is top, 3 bottom, 0 left, 2 right. Example with 800x600 and margins top 30, bottom
     * 20, left 50, right 40: top 0,0,800,30; bottom 0,580,800,20; left 0,30,50,550; right
     * 760,30,40,550. rect.y stays 0 when there is no top band, and resizeTo gets the full size,
     * not the remaining area.
     */
    protected void layoutDockedComponents(ComponentEvent ev)
    {

        Dimension dim = ev.getComponent().getSize();
        Rectangle rect = new Rectangle();

        rect.height = dim.height;

        for (int i = 0; i < 2; i++)
        {
            if (dockManager.sideComponents[2 * i + 1] != null)
            {
                if (i == 0)
                {
                    rect.y = dockManager.margins[2 * i + 1];
                    dockManager.sidePanels[2 * i + 1].setBounds(0, 0, dim.width, dockManager.margins[2 * i + 1]);
                } else
                {
                    dockManager.sidePanels[2 * i + 1].setBounds(0, dim.height - dockManager.margins[2 * i + 1], dim.width, dockManager.margins[2 * i + 1]);
                }

                rect.height -= dockManager.margins[2 * i + 1];
                dockManager.sidePanels[2 * i + 1].validate();
            }
        }

        for (int i = 0; i < 2; i++)
        {
            if (dockManager.sideComponents[2 * i] != null && dim.height > 0)
            {
                rect.width = dockManager.margins[2 * i];
                if (i == 0)
                {
                    rect.x = 0;
                } else
                {
                    rect.x = dim.width - rect.width;
                }
                dockManager.sidePanels[2 * i].setBounds(rect);
                dockManager.sidePanels[2 * i].validate();
            }
        }

        dockManager.resizeTo(dim.width, dim.height);
    }

    /**
     * A JMenu is itself a JMenuItem, so a JMenu source gets neither the escape loop nor the
     * repaint; any source then makes its nearest DockablePanel ancestor the active panel.
     */
    protected void handleComponentEvent(AWTEvent ev)
    {

        if (ev.getSource() instanceof Component)
        {
            Component proxy = (Component) ev.getSource();

            if (!(proxy instanceof JMenuItem))
            {
                if (rootPanel != null && rootPanel.expanded && rootPanel.initialized)
                {
                    // repeat while menus are still open, at most six times
                    for (int i = 0; menuHandler != null && menuHandler.openMenuCount != 0 && i < 6; i++)
                    {
                        if (rootPanel.activeItem == null || rootPanel.activeItem.component == null)
                        {
                            break;
                        }

                        ((DockWindowBase) rootPanel.activeItem.component).onEscape();
                    }
                }
            } else if (!(proxy instanceof JMenu))
            {
                repaint();
            }

            while (proxy != null)
            {
                if (proxy instanceof DockablePanel)
                {
                    dockManager.setActivePanel((DockablePanel) proxy);
                    return;
                }
                proxy = proxy.getParent();
            }

        }
    }

    /**
     * Writes, in order: header, frame bounds, the nodes of each of four stacks followed by
     * "SECTIONNONE", "MINIFRAMES", a count, then bounds, node and "SECTIONNONE" for each counted
     * floating window. An IOException is caught and ignored.
     */
    public void saveLayout(String fileName)
    {

        if (1 == 0)
            return;

        try
        {
            FileOutputStream stream = new FileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream(stream);

            out.writeObject(fileHeader);
            Rectangle bounds;
            int min, max;
            int counter;
            int nestCount;
            int i, j, k;
            try
            {
                ((Integer) getExtendedStateMethod.invoke(this, null)).intValue();
            } catch (Exception x)
            {
            }
            out.writeObject(getBounds());

            // Stacks 0 and 2 save with min 1, max 3, and stacks 1 and 3 with min 0, max 2; the
            // counter returned by each saveNode is passed to the next and restarts at 0 for each
            // stack.
            for (i = 0; i < 4; i++)
            {
                if (i != 0 && i != 2)
                {
                    max = 2;
                    min = 0;
                } else
                {
                    max = 3;
                    min = 1;
                }
                nestCount = dockManager.stacks[i].items.size();
                counter = 0;
                for (j = 0; j < nestCount; j++)
                {
                    counter = ((DockNode2) dockManager.stacks[i].items.data[j]).saveNode(dockManager, out, counter, min, max);
                }
                out.writeObject("SECTIONNONE"); //add token after each section saved
            }

            out.writeObject("MINIFRAMES"); // token before the mini frame sections

            // Counts floating windows whose first stack holds exactly one item; the second loop
            // uses the same test, so the count equals the records written.
            nestCount = FloatingDockPane.openWindows.size();
            counter = 0;
            for (j = 0; j < nestCount; j++)
            {
                if (((FloatingDockPane) FloatingDockPane.openWindows.get(j)).stacks[0].items.size() == 1)
                {
                    counter++;
                }
            }
            out.writeObject(new Integer(counter));

            min = 1;
            max = 3;
            for (k = 0; k < nestCount; k++)
            {
                if (((FloatingDockPane) FloatingDockPane.openWindows.get(k)).stacks[0].items.size() == 1)
                {
                    DockLayout docker = (DockLayout) FloatingDockPane.openWindows.get(k);

                    // With a frame, the bounds are the content pane size placed at its position on
                    // screen; otherwise fillBounds supplies them.
                    if (docker.getFrame() != null)
                    {
                        bounds = docker.getContentPane2().getBounds();
                        Point p = docker.getContentPane2().getLocationOnScreen();
                        bounds.x = p.x;
                        bounds.y = p.y;
                    } else
                    {
                        bounds = new Rectangle();
                        ((FloatingDockPane) docker).fillBounds(bounds);
                    }

                    out.writeObject(bounds);
                    ((DockNode2) docker.stacks[0].items.data[0]).saveNode(docker, out, 0, min, max);
                    out.writeObject("SECTIONNONE"); //add token after each section saved
                }
            }
            stream.close();
        } catch (IOException x)
        {
        }
    }

    /**
     * Overrides setLayout so any manager passed in is replaced by null.
     */
    class JDSXPanel extends JPanel
    {

        private final DockFloatFrame frame;

        JDSXPanel()
        {

            super();
            frame = DockFloatFrame.this;
            super.setLayout(null);
        }

        public void setLayout(LayoutManager mr)
        {

            super.setLayout(null);
        }

    }

    /**
     * Counts menus open at once; deselect and cancel both decrement, clamped at zero so extra
     * close events cannot drive it negative.
     */
    class MenuListenerHandler implements MenuListener
    {

        protected int openMenuCount;
        protected DockFloatFrame frame;

        public void menuDeselected(MenuEvent ev)
        {

            openMenuCount--;
            if (openMenuCount < 0)
            {
                openMenuCount = 0;
            }
        }

        public void menuSelected(MenuEvent ev)
        {

            openMenuCount++;
            frame.updateScreenBounds();
        }

        public void menuCanceled(MenuEvent ev)
        {

            openMenuCount--;
            if (openMenuCount < 0)
            {
                openMenuCount = 0;
            }
        }
    }

}
