package com.welrilia.util.swing.relativelayout;

/**
 * The axis along which a group is centred.
 */
public enum Axis
{
    HORIZONTAL, VERTICAL
}
