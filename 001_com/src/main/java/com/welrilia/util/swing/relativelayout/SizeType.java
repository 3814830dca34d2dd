package com.welrilia.util.swing.relativelayout;

/**
 * Which dimension of a preferred size a constraint takes.
 */
public enum SizeType
{
    WIDTH, HEIGHT
}
