/*
 * Gives a component's preferred width or height as a layout value, asked anew on each getValue;
 * MaxPreferredSizeConstraint calls the same static helper for every member of its group.
 */
package com.welrilia.util.swing.relativelayout;

import java.awt.Component;
import java.awt.Dimension;

/**
 * The component's preferred width or height, read anew on every layout pass.
 */
public class PreferredSizeConstraint
    implements Constraint
{
    private final Component component;
    private final SizeType type;

    public PreferredSizeConstraint( Component component, SizeType type )
    {
        this.component = component;
        this.type = type;
    }

    public int getValue( ComponentOverlay layout )
    {
        return preferred( component, type );
    }

    static int preferred( Component component, SizeType type )
    {
        // A null component counts as 0, so in a group it never raises the maximum.
        if ( component == null )
        {
            return 0;
        }
        Dimension size = component.getPreferredSize();
        return type == SizeType.WIDTH ? size.width : size.height;
    }
}
