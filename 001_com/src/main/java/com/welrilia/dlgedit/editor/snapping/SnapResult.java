/*
 * Carries the outcome of one snap: the corrected location in offset, and for x and y separately
 * the partner component, edges, offset or guideline name, and line position that SnapManager fills
 * in.
 */
package com.welrilia.dlgedit.editor.snapping;

import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.OffsetAnchor;

import java.awt.Component;
import java.awt.Point;

public class SnapResult {
    public Point offset;
    public Component component;
    public Component xComponent;
    public Component yComponent;
    public int xLine;
    public int yLine;
    public boolean xSnapped;
    public boolean ySnapped;
    public int xEdge;
    public int yEdge;
    public int xOffset;
    public int yOffset;
    public String xProperty;
    public String yProperty;
    public boolean xCentered;
    public boolean yCentered;
    public int xEdgeType;
    public int yEdgeType;

    public SnapResult(Component comp) {
        this.component = comp;
    }

    /**
     * Returns null when x did not snap. Otherwise it returns an OffsetAnchor on the partner's
     * edge, using the fixed offset when no property was recorded and the property with the
     * centered flag when one was. getYAnchor mirrors this for y.
     */
    public Anchor getXAnchor() {
        if(xComponent == null)
            return null;
        if(xProperty == null)
            return new OffsetAnchor(xComponent, xEdge, xOffset);
        return new OffsetAnchor(xComponent, xEdge, xProperty, xCentered);
    }

    public Anchor getYAnchor() {
        if(yComponent == null)
            return null;
        if(yProperty == null)
            return new OffsetAnchor(yComponent, yEdge, yOffset);
        return new OffsetAnchor(yComponent, yEdge, yProperty, yCentered);
    }
}
