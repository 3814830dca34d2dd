package com.welrilia.util.swing.relativelayout;

/**
 * The largest preferred width or height among a group of components, given as comma-separated
 * names ("1,4,5"), so that every member of the group gets the same size.
 */
public class MaxPreferredSizeConstraint
    implements Constraint
{
    private final ComponentOverlay layout;
    private final String[] names;
    private final String self;
    private final SizeType type;

    public MaxPreferredSizeConstraint( ComponentOverlay layout, String names, String self, SizeType type )
    {
        this.layout = layout;
        this.names = ComponentOverlay.split( names );
        this.self = self;
        this.type = type;
    }

    public int getValue( ComponentOverlay pass )
    {
        int max = PreferredSizeConstraint.preferred( layout.getComponent( self ), type );

        for ( int i = 0; i < names.length; i++ )
        {
            max = Math.max( max, PreferredSizeConstraint.preferred( layout.getComponent( names[ i ] ), type ) );
        }
        return max;
    }
}
