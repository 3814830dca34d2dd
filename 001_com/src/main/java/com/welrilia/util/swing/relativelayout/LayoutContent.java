package com.welrilia.util.swing.relativelayout;

/**
 * The attributes of a laid-out component that a constraint can fix: its four edges and its two
 * sizes. Along each axis, end = start + size.
 */
public enum LayoutContent
{
    NORTH, SOUTH, WEST, EAST, WIDTH, HEIGHT;

    boolean isHorizontal()
    {
        return this == WEST || this == EAST || this == WIDTH;
    }
}
