/*
 * Hosts dockable content inside a JLayeredPane whose default layer holds a null-layout panel, and
 * that panel acts as both frame and content pane for the ContainerDock settings. Two resize
 * listeners work in a chain: a resize of the layered pane stretches the content panel to fill it,
 * and a resize of the content panel places the top and bottom side panels, then the left and right
 * ones, from the settings margins before resizing the settings. items keeps FloatWindow2 entries
 * in front-to-back order, with index 0 at the front.
 */
package docking.JDockFloatPro;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * LayeredPane方式的浮动窗口
 */
public class LayeredDockPane extends DockablePanel {
    JPanel contentPanel = null;
    JLayeredPane layeredPane = null;
    /**
     * Ordered list with the front-most window at index 0; moveToFront and removeItem compare by
     * identity.
     */
    private Vector items = new Vector();
    /**
     * Layout state for the content panel; gapSize is set to 0 during initialisation.
     */
    protected ContainerDock settings = new ContainerDock(true);
    private ViewHolder[] edgeZones = new ViewHolder[4];

    protected Vector getItems() {
        return this.items;
    }

    /**
     * 初始化组件，将contentPanel添加到这个LayeredPane之中
     */
    private void initComponents() {
        for (int i = 0; i < 4; ++i) {
            this.edgeZones[i] = new ViewHolder();
        }
        this.layeredPane = new JLayeredPane();
        this.settings.gapSize = 0;
        this.contentPanel = new JPanel();
        this.contentPanel.setLayout(null);
        // The content panel serves as both frame and content pane, so the settings lay out their
        // side panels inside it.
        this.settings.frame = this.contentPanel;
        this.settings.contentPane = this.contentPanel;
        this.layeredPane.add(this.contentPanel, JLayeredPane.DEFAULT_LAYER);
        this.addRaw(this.layeredPane, "Center");
        // This listener is what keeps the content panel the same size as the layered pane; without
        // it the content panel would keep its initial size.
        this.layeredPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent componentEvent) {
                onLayeredResize(componentEvent);
            }
        });
        this.contentPanel.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent componentEvent) {
                onContentResize(componentEvent);
            }
        });
    }

    public LayeredDockPane(DockFloatFrame DockFrame, String title) {
        super(DockFrame, title);
        initComponents();
    }

    /**
     * Any existing entry is removed before the insert, so a window is never listed twice; a window
     * not yet listed is simply added at the front.
     */
    protected void moveToFront(FloatWindow2 floatWindow2) {
        int i = this.items.size();

        int j;
        for (j = 0; j < i; ++j) {
            if (this.items.get(j) == floatWindow2) {
                break;
            }
        }

        if (j < i) {
            this.items.removeElementAt(j);
        }

        this.items.add(0, floatWindow2);

    }

    /**
     * Removes only the first identity match, and does nothing if the window is absent.
     */
    protected void removeItem(FloatWindow2 floatWindow2) {
        int i = this.items.size();
        int j = 0;

        while (true) {
            if (j >= i) {
                return;
            }

            if (this.items.get(j) == floatWindow2) {
                break;
            }

            ++j;
        }

        this.items.removeElementAt(j);
    }

    /**
     * contentPanel的大小跟随layeredPane
     */
    protected void onLayeredResize(ComponentEvent componentEvent) {
        Dimension dimension = componentEvent.getComponent().getSize();
        this.contentPanel.setBounds(0, 0, dimension.width, dimension.height);
    }

    /**
     * Top slot 1 sits at y=0 and bottom slot 3 at the bottom edge, and each one reduces the band
     * left for slots 0 and 2. For example, a height of 400 with top margin 20 and bottom margin 30
     * places the left and right panels at y=20 with height 350. The left and right panels are
     * placed only when the height is positive.
     */
    protected void onContentResize(ComponentEvent componentEvent) {
        Dimension dimension = componentEvent.getComponent().getSize();
        Rectangle rectangle = new Rectangle();
        rectangle.height = dimension.height;

        int i;
        for (i = 0; i < 2; ++i) {
            if (this.settings.sideComponents[2 * i + 1] != null) {
                if (i == 0) {
                    rectangle.y = this.settings.margins[2 * i + 1];
                    this.settings.sidePanels[2 * i + 1].setBounds(0, 0, dimension.width, this.settings.margins[2 * i + 1]);
                } else {
                    this.settings.sidePanels[2 * i + 1].setBounds(0, dimension.height - this.settings.margins[2 * i + 1], dimension.width, this.settings.margins[2 * i + 1]);
                }

                rectangle.height -= this.settings.margins[2 * i + 1];
                this.settings.sidePanels[2 * i + 1].validate();
            }
        }

        for (i = 0; i < 2; ++i) {
            if (this.settings.sideComponents[2 * i] != null && dimension.height > 0) {
                rectangle.width = this.settings.margins[2 * i];
                if (i == 0) {
                    rectangle.x = 0;
                } else {
                    rectangle.x = dimension.width - rectangle.width;
                }

                this.settings.sidePanels[2 * i].setBounds(rectangle);
                this.settings.sidePanels[2 * i].validate();
            }
        }
        this.settings.resizeTo(dimension.width, dimension.height);
    }


}
