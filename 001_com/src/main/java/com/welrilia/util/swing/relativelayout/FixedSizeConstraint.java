package com.welrilia.util.swing.relativelayout;

/**
 * A size of a fixed number of pixels.
 */
public class FixedSizeConstraint
    implements Constraint
{
    private final int size;

    public FixedSizeConstraint( int size )
    {
        this.size = size;
    }

    public int getValue( ComponentOverlay layout )
    {
        return size;
    }
}
