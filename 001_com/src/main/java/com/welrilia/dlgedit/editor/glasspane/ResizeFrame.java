/*
 * Surrounds a target component on the glass pane with four resize handles, laid out in a
 * BorderLayout around an empty centre. The frame adds itself to the host and positions itself
 * through the host's SpringLayout constraints, so the host must use a SpringLayout or the casts
 * fail. Handles are black when active and gray otherwise, and cursor requests made on the frame
 * are applied to the host.
 */
package com.welrilia.dlgedit.editor.glasspane;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.menus.AnchorStates;
import com.welrilia.util.resize.EastResizeHandle;
import com.welrilia.util.resize.NorthResizeHandle;
import com.welrilia.util.resize.SouthResizeHandle;
import com.welrilia.util.resize.WestResizeHandle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Frame of resize handles placed around a component on the glass pane.
 */
public class ResizeFrame
        extends JComponent
{

    private PanelEditor editor;
    private GlassPane   host;
    private Component   target;

    private NorthResizeHandle northHandle;
    private SouthResizeHandle southHandle;
    private WestResizeHandle   westHandle;
    private EastResizeHandle   eastHandle;

    public ResizeFrame(
            GlassPane host,
            PanelEditor editor,
            Component target,
            boolean active
                      )
    {
        this.editor = editor;
        this.host = host;
        this.target = target;
        this.setLayout(new BorderLayout());

        // The same black-or-gray choice is made in setHighlight, which later recolors the handles
        // through setBackground.
        Color resizerColor = active
                ? Color.black
                : Color.gray;

        northHandle = new NorthResizeHandle(this, resizerColor);
        southHandle = new SouthResizeHandle(this, resizerColor);
        westHandle = new WestResizeHandle(this, resizerColor);
        eastHandle = new EastResizeHandle(this, resizerColor);

        this.add(northHandle, BorderLayout.NORTH);
        this.add(southHandle, BorderLayout.SOUTH);
        this.add(eastHandle, BorderLayout.EAST);
        this.add(westHandle, BorderLayout.WEST);

        // The frame is added to the host before it is positioned, so its SpringLayout constraints
        // are set while it is already a child of the host.
        host.add(this);
        syncToTarget();
    }

    /**
     * Call after the target moves or resizes, so that the frame follows it.
     */
    public void syncToTarget()
    {
        fitToComponent(target);
    }

    /**
     * Places the frame 3 px outside each side of child: bounds (10,20,100,40) give x=7, y=17,
     * width 106 and height 46.
     */
    public void fitToComponent(Component child)
    {
        SpringLayout layout = (SpringLayout) host.getLayout();
        SpringLayout.Constraints consts = layout.getConstraints(this);
        Rectangle bounds = child.getBounds();
        Spring x = Spring.constant(bounds.x - 3);
        Spring y = Spring.constant(bounds.y - 3);
        Spring width = Spring.constant(bounds.width + 6);
        Spring height = Spring.constant(bounds.height + 6);
        consts.setX(x);
        consts.setY(y);
        consts.setWidth(width);
        consts.setHeight(height);
        revalidate();
    }

    /**
     * Unlike fitToComponent, takes the given rectangle exactly, without any 3 px margin.
     */
    public void placeAt(int x, int y, int width, int height)
    {
        SpringLayout layout = (SpringLayout) host.getLayout();
        SpringLayout.Constraints consts = layout.getConstraints(this);
        Spring xS = Spring.constant(x);
        Spring yS = Spring.constant(y);
        Spring widthS = Spring.constant(width);
        Spring heightS = Spring.constant(height);
        consts.setX(xS);
        consts.setY(yS);
        consts.setWidth(widthS);
        consts.setHeight(heightS);
        revalidate();
    }

    /**
     * Delegates to AnchorStates.isNotInternallyAnchored for the target on the given edge.
     */
    public boolean hasEdge(int edge)
    {
        return AnchorStates.isNotInternallyAnchored(editor.getAnchoringLayout(), target, edge);
    }

    public void setHighlight(boolean on)
    {
        Color resizerColor = on
                ? Color.black
                : Color.gray;
        northHandle.setBackground(resizerColor);
        southHandle.setBackground(resizerColor);
        westHandle.setBackground(resizerColor);
        eastHandle.setBackground(resizerColor);
    }

    public Component getTarget()
    {
        return target;
    }

    /**
     * Redirects the cursor to the host, so a cursor set on this frame shows across the whole glass
     * pane rather than only over the frame.
     */
    public void setCursor(Cursor cursor)
    {
        host.setCursor(cursor);
    }

    public PanelEditor getEditor()
    {
        return editor;
    }

    public GlassPane getHost()
    {
        return host;
    }
}
