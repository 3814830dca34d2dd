package com.welrilia.util.swing.relativelayout;

/**
 * Gives the value of one attribute of a component, in pixels, during a layout pass. A constraint
 * reads the attributes it depends on through the layout, which resolves them in turn.
 */
public interface LayoutConstraint
{
    int getValue( ComponentOverlay layout );
}
