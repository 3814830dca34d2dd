package com.welrilia.util.swing.relativelayout;

/**
 * Which resolved size of another component an AttributeConstraint copies.
 */
public enum AttributeType
{
    WIDTH, HEIGHT
}
