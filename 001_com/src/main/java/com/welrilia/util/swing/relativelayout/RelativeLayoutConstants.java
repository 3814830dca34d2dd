package com.welrilia.util.swing.relativelayout;

/**
 * Places one member of a centred group. The members lie one after another along the axis, in the
 * order given, with the spacing between them, and the whole group is centred on the point that
 * lies the given percentage along the centering component (50 is its middle). The value is the
 * start edge (WEST or NORTH) of the centred member.
 */
public class RelativeLayoutConstants
    implements LayoutConstraint
{
    /**
     * Spacing between the members of a group centred with the default settings.
     */
    public static final int DEFAULT_SPACING = 5;
    /**
     * Spacing used when the editor centres beans on a bean it snapped to.
     */
    public static final int CENTER = DEFAULT_SPACING;
    /**
     * Spacing used by the editor's Center commands.
     */
    public static final int DEFAULT_RELATIVE_FROM = DEFAULT_SPACING;

    private final String[] group;
    private final String centered;
    private final String centering;
    private final int spacing;
    private final int percentage;
    private final Axis axis;

    public RelativeLayoutConstants(
            String group, String centered, String centering, int spacing, int percentage,
            Axis axis )
    {
        this.group = ComponentOverlay.split( group );
        this.centered = centered;
        this.centering = centering;
        this.spacing = spacing;
        this.percentage = percentage;
        this.axis = axis;
    }

    public int getValue( ComponentOverlay layout )
    {
        boolean horizontal = axis == Axis.HORIZONTAL;
        LayoutContent start = horizontal ? LayoutContent.WEST : LayoutContent.NORTH;
        LayoutContent size = horizontal ? LayoutContent.WIDTH : LayoutContent.HEIGHT;
        int total = 0;
        int before = -1;

        for ( int i = 0; i < group.length; i++ )
        {
            if ( i > 0 )
            {
                total += spacing;
            }
            if ( group[ i ].equals( centered ) )
            {
                before = total;
            }
            total += layout.getValue( group[ i ], size );
        }
        if ( before < 0 )
        {
            // not a member of the group: centred on its own
            before = 0;
            total = layout.getValue( centered, size );
        }
        int middle = layout.getValue( centering, start )
                + layout.getValue( centering, size ) * percentage / 100;
        return middle - total / 2 + before;
    }
}
