package com.welrilia.util.swing.relativelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A layout manager that places each component by constraints on its attributes (LayoutContent),
 * where constraints name other components. Components are registered under a name; the name
 * "_container" stands for the laid-out container itself, whose WEST and NORTH are 0, EAST and
 * WIDTH its width, SOUTH and HEIGHT its height. Constraints may name components that are not
 * registered yet.
 * <p>
 * Along each axis a component has a start (WEST, NORTH), an end (EAST, SOUTH) and a size (WIDTH,
 * HEIGHT), with end = start + size. An attribute without a constraint follows from the others: the
 * size is end - start when both are constrained, else the preferred size; the start is end - size
 * when the end is constrained, else 0. A constraint that depends on itself, directly or through
 * others, makes the layout throw IllegalStateException.
 */
public class ComponentOverlay
    implements LayoutManager
{
    private static final String CONTAINER = "_container";
    private final Map components = new LinkedHashMap();
    private final Map constraints = new HashMap();
    /**
     * The state of one layout pass: the container's size, the values resolved so far and those
     * being resolved.
     */
    private Dimension size;
    private Map values;
    private Set resolving;

    public void setConstraint( String name, LayoutContent attribute, LayoutConstraint constraint )
    {
        Map map = (Map) constraints.get( name );

        if ( map == null )
        {
            map = new HashMap();
            constraints.put( name, map );
        }
        map.put( attribute, constraint );
    }

    public void clearConstraint( String name, LayoutContent attribute )
    {
        Map map = (Map) constraints.get( name );

        if ( map != null )
        {
            map.remove( attribute );
        }
    }

    public void addLayoutComponent( String name, Component component )
    {
        components.put( name, component );
    }

    public void removeLayoutComponent( Component component )
    {
        for ( Iterator i = components.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            if ( entry.getValue() == component )
            {
                constraints.remove( entry.getKey() );
                i.remove();
            }
        }
    }

    /**
     * The registered components, in the order they were registered.
     */
    public Component[] getLayoutComponents()
    {
        return (Component[]) components.values().toArray( new Component[ components.size() ] );
    }

    Component getComponent( String name )
    {
        return (Component) components.get( name );
    }

    public void layoutContainer( Container parent )
    {
        Map bounds = resolve( parent.getSize() );

        for ( Iterator i = bounds.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            int[] b = (int[]) entry.getValue();
            ( (Component) entry.getKey() ).setBounds( b[ 0 ], b[ 1 ], b[ 2 ], b[ 3 ] );
        }
    }

    /**
     * The extent of the components as laid out at the container's present size, with a right and
     * bottom margin as wide as the smallest left and top one.
     */
    public Dimension preferredLayoutSize( Container parent )
    {
        Map bounds = resolve( parent.getSize() );
        int right = 0, bottom = 0;
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;

        for ( Iterator i = bounds.values().iterator(); i.hasNext(); )
        {
            int[] b = (int[]) i.next();
            left = Math.min( left, b[ 0 ] );
            top = Math.min( top, b[ 1 ] );
            right = Math.max( right, b[ 0 ] + b[ 2 ] );
            bottom = Math.max( bottom, b[ 1 ] + b[ 3 ] );
        }
        if ( bounds.isEmpty() )
        {
            return new Dimension( 0, 0 );
        }
        return new Dimension( right + Math.max( left, 0 ), bottom + Math.max( top, 0 ) );
    }

    public Dimension minimumLayoutSize( Container parent )
    {
        return preferredLayoutSize( parent );
    }

    /**
     * Resolves x, y, width and height of every registered component for a container of the given
     * size.
     */
    private Map resolve( Dimension containerSize )
    {
        size = containerSize;
        values = new HashMap();
        resolving = new HashSet();
        try
        {
            Map bounds = new LinkedHashMap();
            for ( Iterator i = components.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) i.next();
                String name = (String) entry.getKey();
                bounds.put( entry.getValue(), new int[]{
                        getValue( name, LayoutContent.WEST ), getValue( name, LayoutContent.NORTH ),
                        getValue( name, LayoutContent.WIDTH ), getValue( name, LayoutContent.HEIGHT ) } );
            }
            return bounds;
        }
        finally
        {
            values = null;
            resolving = null;
        }
    }

    /**
     * The value of a component's attribute in the layout pass under way. Constraints call this for
     * the attributes they depend on.
     */
    int getValue( String name, LayoutContent attribute )
    {
        if ( values == null )
        {
            throw new IllegalStateException( "No layout pass under way" );
        }
        if ( CONTAINER.equals( name ) )
        {
            switch ( attribute )
            {
                case EAST:
                case WIDTH:
                    return size.width;
                case SOUTH:
                case HEIGHT:
                    return size.height;
                default:
                    return 0;
            }
        }
        String key = name + "." + attribute;
        Integer value = (Integer) values.get( key );

        if ( value == null )
        {
            if ( !resolving.add( key ) )
            {
                throw new IllegalStateException( "Circular dependency: " + key + " depends on itself" );
            }
            value = Integer.valueOf( compute( name, attribute ) );
            resolving.remove( key );
            values.put( key, value );
        }
        return value.intValue();
    }

    private int compute( String name, LayoutContent attribute )
    {
        LayoutConstraint constraint = getConstraint( name, attribute );

        if ( constraint != null )
        {
            return constraint.getValue( this );
        }
        boolean horizontal = attribute.isHorizontal();
        LayoutContent start = horizontal ? LayoutContent.WEST : LayoutContent.NORTH;
        LayoutContent end = horizontal ? LayoutContent.EAST : LayoutContent.SOUTH;
        LayoutContent extent = horizontal ? LayoutContent.WIDTH : LayoutContent.HEIGHT;
        boolean hasStart = getConstraint( name, start ) != null;
        boolean hasEnd = getConstraint( name, end ) != null;

        if ( attribute == extent )
        {
            if ( hasStart && hasEnd )
            {
                return getValue( name, end ) - getValue( name, start );
            }
            return PreferredSizeConstraint.preferred(
                    getComponent( name ), horizontal ? SizeType.WIDTH : SizeType.HEIGHT );
        }
        if ( attribute == start )
        {
            return hasEnd ? getValue( name, end ) - getValue( name, extent ) : 0;
        }
        return getValue( name, start ) + getValue( name, extent );
    }

    private LayoutConstraint getConstraint( String name, LayoutContent attribute )
    {
        Map map = (Map) constraints.get( name );
        return map == null ? null : (LayoutConstraint) map.get( attribute );
    }

    /**
     * Splits a comma-separated list of names; null or "" gives none.
     */
    static String[] split( String names )
    {
        return names == null || names.length() == 0 ? new String[ 0 ] : names.split( "," );
    }
}
