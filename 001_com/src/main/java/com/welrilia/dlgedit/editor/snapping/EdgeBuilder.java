/*
 * Builds the line segments used for snapping along one axis: one on the requested edge and one on
 * the opposite edge, for each child of a container and then for the container itself. buildEdges
 * walks the children in getComponents order and appends the container's pair last. buildEdge turns
 * a component's location and size into the two end points.
 */
package com.welrilia.dlgedit.editor.snapping;

import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.Edge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

public class EdgeBuilder {

    /**
     * Returns 2n+2 edges for n children. Slots 2i and 2i+1 hold child i's primary and opposite
     * edge, and the last two slots hold the container's pair.
     */
    public static Edge[] buildEdges(Container container, int type) {
        type = AnchoringLayout.getPrimaryEdge(type);
        int opposite = AnchoringLayout.getOppositeEdge(type);

        Component[] children = container.getComponents();
        Edge[] edges = new Edge[(children.length + 1) * 2];

        int i = 0;
        for(; i < children.length; i++) {
            Component comp = children[i];

            edges[i * 2] = buildEdge(comp, type);
            edges[i * 2 + 1] = buildEdge(comp, opposite);
        }

        // The container's own edges go into the last two slots
        edges[i * 2] = buildEdge(container, type);
        edges[i * 2 + 1] = buildEdge(container, opposite);
        // Children live in the container's own coordinates, so its edges start at 0, 0
        edges[i * 2].p1.translate(-container.getX(), -container.getY());
        edges[i * 2].p2.translate(-container.getX(), -container.getY());
        edges[i * 2 + 1].p1.translate(-container.getX(), -container.getY());
        edges[i * 2 + 1].p2.translate(-container.getX(), -container.getY());

        return edges;
    }

    // Edges: 1 top, 2 bottom, 3 left, 4 right
    private static Edge buildEdge(Component comp, int type) {
        Point l = null;
        Edge e = new Edge(comp, type);
        // Both end points start at the top-left corner and are then moved onto the chosen side.
        // End points are inclusive pixels, so a component at x 100 with width 80 gets its right
        // edge at x 179.
        e.p1 = new Point(comp.getLocation());
        e.p2 = new Point(comp.getLocation());
        switch(type) {
            case 1:
                e.p2.translate(comp.getWidth() - 1, 0);
                break;
            case 2:
                e.p1.translate(0, comp.getHeight() - 1);
                e.p2.translate(comp.getWidth() - 1, comp.getHeight() - 1);
                break;
            case 3:
                e.p2.translate(0, comp.getHeight() - 1);
                break;
            case 4:
                e.p1.translate(comp.getWidth() - 1, 0);
                e.p2.translate(comp.getWidth() - 1, comp.getHeight() - 1);
                break;
            default:
                // A type outside 1 to 4 reaching buildEdge is rejected here.
                throw new IllegalArgumentException();
        }
        return e;
    }
}
