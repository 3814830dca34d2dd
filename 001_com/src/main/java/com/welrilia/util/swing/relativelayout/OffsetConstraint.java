package com.welrilia.util.swing.relativelayout;

/**
 * An attribute of another component (or "_container", the panel) plus a pixel offset. With a
 * percentage, only that share of the attribute is taken: 50 percent of a panel WIDTH of 300 with
 * an offset of -10 gives 140.
 */
public class OffsetConstraint
    implements Constraint
{
    private final String name;
    private final int percentage;
    private final LayoutContent attribute;
    private final int offset;

    public OffsetConstraint( String name, LayoutContent attribute, int offset )
    {
        this( name, 100, attribute, offset );
    }

    public OffsetConstraint( String name, int percentage, LayoutContent attribute, int offset )
    {
        this.name = name;
        this.percentage = percentage;
        this.attribute = attribute;
        this.offset = offset;
    }

    public int getValue( ComponentOverlay layout )
    {
        return layout.getValue( name, attribute ) * percentage / 100 + offset;
    }
}
