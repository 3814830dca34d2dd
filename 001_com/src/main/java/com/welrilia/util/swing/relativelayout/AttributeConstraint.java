/*
 * Gives another component's width or height from the running layout pass, so a component can take
 * the same size as that component.
 */
package com.welrilia.util.swing.relativelayout;

/**
 * The resolved width or height of another component (same-size anchoring).
 */
public class AttributeConstraint
    implements Constraint
{
    private final String name;
    private final AttributeType type;

    public AttributeConstraint( String name, AttributeType type )
    {
        this.name = name;
        this.type = type;
    }

    public int getValue( ComponentOverlay layout )
    {
        // Any type other than WIDTH reads HEIGHT. ComponentOverlay.getValue throws unless a layout
        // pass is under way.
        return layout.getValue( name, type == AttributeType.WIDTH ? LayoutContent.WIDTH : LayoutContent.HEIGHT );
    }
}
