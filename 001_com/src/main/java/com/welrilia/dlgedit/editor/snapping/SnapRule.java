/*
 * Holds one entry of SnapManager's rules table. The constructor used decides how the gap is
 * measured: a named guideline, a fixed pixel offset, or centering on the anchor.
 */
package com.welrilia.dlgedit.editor.snapping;

/**
 * A rule telling which edge of a component may snap to which edge of another.
 * Edges: 1 top, 2 bottom, 3 left, 4 right.
 */
class SnapRule {
    Class targetClass;
    int targetEdge;
    Class anchorClass;
    int anchorEdge;

    /**
     * For component partners, a non-null property takes precedence; offset is used only when
     * property is null and centered is false.
     */
    String property;
    int offset;
    boolean centered = false;
    /**
     * When set, the guideline offset is subtracted, for gaps lying left of or above the anchor
     * edge.
     */
    boolean inverted;

    SnapRule(Class targetClass, int targetEdge,
                     Class anchorClass, int anchorEdge,
                     String property, boolean inverted) {
        this.targetClass = targetClass;
        this.targetEdge = targetEdge;
        this.anchorClass = anchorClass;
        this.anchorEdge = anchorEdge;
        this.property = property;
        this.inverted = inverted;
    }

    SnapRule(Class targetClass, int targetEdge,
                     Class anchorClass, int anchorEdge, String property) {
        this(targetClass, targetEdge, anchorClass, anchorEdge, property, false);
    }

    SnapRule(Class targetClass, int targetEdge,
                     Class anchorClass, int anchorEdge, int offset) {
        this.targetClass = targetClass;
        this.targetEdge = targetEdge;
        this.anchorClass = anchorClass;
        this.anchorEdge = anchorEdge;
        this.offset = offset;
    }

    /**
     * The only constructor that sets centered, so every four-argument rule aligns middles and
     * ignores property and offset.
     */
    public SnapRule(Class targetClass, int targetEdge, Class anchorClass, int anchorEdge) {
        this.targetClass = targetClass;
        this.targetEdge = targetEdge;
        this.anchorClass = anchorClass;
        this.anchorEdge = anchorEdge;
        this.centered = true;
    }

}
