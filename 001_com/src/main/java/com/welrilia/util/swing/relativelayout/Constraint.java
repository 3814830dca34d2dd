package com.welrilia.util.swing.relativelayout;

/**
 * A constraint on a single attribute: an offset, a fixed, preferred or shared size.
 */
public interface Constraint
    extends LayoutConstraint
{
}
