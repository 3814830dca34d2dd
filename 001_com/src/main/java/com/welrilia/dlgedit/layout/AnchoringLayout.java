/*
 * Extends ComponentOverlay with anchors. For each component it keeps an AnchoredSpringSet of
 * Anchor objects per edge and mirrors each one into the superclass as a LayoutConstraint under a
 * generated string name for that component. putConstraint is the single path that writes both
 * sides, and removeConstraint and removeLayoutComponent drop both. Static helpers map the edge
 * numbers to names, axes, opposite edges and size edges. configure registers persistence delegates
 * so that a java.beans Encoder writes a layout as its container plus one addLayoutComponent and
 * one putConstraint statement per anchored edge.
 */
package com.welrilia.dlgedit.layout;

import com.welrilia.util.swing.relativelayout.ComponentOverlay;
import com.welrilia.util.swing.relativelayout.LayoutContent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.util.HashMap;

public class AnchoringLayout
    extends ComponentOverlay
{
    /**
     * Edge ids run from 1 to 6. WIDTH and HEIGHT are the size edges of each axis. The ids differ
     * from the axis values Anchor.HORIZONTAL (10) and Anchor.VERTICAL (11).
     */
    public static final int NORTH = 1;
    public static final int SOUTH = 2;
    public static final int WEST = 3;
    public static final int EAST = 4;
    public static final int WIDTH = 5;
    public static final int HEIGHT = 6;
    /**
     * Maps each Component to its AnchoredSpringSet. A set is created on the first putConstraint
     * for that component.
     */
    HashMap anchors = new HashMap();
    /**
     * Maps each Component to its string name in the superclass. nextBeanName is the next number to
     * hand out.
     */
    private HashMap beanNames = new HashMap();
    private int nextBeanName = 1;
    private final Container panel;

    public AnchoringLayout( Container panel )
    {
        this.panel = panel;
    }

    public Container getContainer()
    {
        return panel;
    }

    /**
     * The name is matched without regard to case, so "west" gives WEST (3); an unknown name throws
     * IllegalStateException.
     */
    public void putConstraint( Component c, String edgeName, Anchor anchor )
    {
        putConstraint( c, getEdgeFromName( edgeName ), anchor );
    }

    /**
     * The anchor is converted with this layout, so it can look up bean names here. The superclass
     * constraint is set first, and then the anchor is recorded in the component's set, which is
     * created if missing.
     */
    public void putConstraint( Component c, int whichEdge, Anchor anchor )
    {
        setConstraint(
                getBeanConstraintName( c ),
                springToRelativeEdgeName( whichEdge ), anchor.getConstraint( this ) );

        AnchoredSpringSet set = (AnchoredSpringSet) anchors.get( c );

        if ( set == null )
        {
            set = new AnchoredSpringSet();
            anchors.put( c, set );
        }
        set.setConstraint( whichEdge, anchor );
    }

    /**
     * Shorthand that anchors bean's whichEdge to target's targetEdge through an OffsetAnchor with
     * the given spacing.
     */
    public void putConstraint(
            int whichEdge, Component bean, int targetEdge, int spacing,
            Component target )
    {
        putConstraint( bean, whichEdge, new OffsetAnchor( target, spacing, targetEdge ) );
    }

    /**
     * Any value outside 1 to 6, such as 0, throws IllegalStateException.
     */
    static LayoutContent springToRelativeEdgeName( int spring )
    {
        switch ( spring )
        {
            case NORTH:
                return LayoutContent.NORTH;
            case SOUTH:
                return LayoutContent.SOUTH;
            case WEST:
                return LayoutContent.WEST;
            case EAST:
                return LayoutContent.EAST;
            case WIDTH:
                return LayoutContent.WIDTH;
            case HEIGHT:
                return LayoutContent.HEIGHT;
            default:
                throw new IllegalStateException( "Invalid edge name: " + spring );
        }
    }

    /**
     * The container is always named "_container". Any other component gets the next number the
     * first time it is asked for and keeps that number: the first two components seen become "1"
     * and "2".
     */
    public String getBeanConstraintName( Component c )
    {
        if ( c == panel )
        {
            return "_container";
        }
        else
        {
            String s = (String) beanNames.get( c );

            if ( s == null )
            {
                s = Integer.toString( nextBeanName++ );
                beanNames.put( c, s );
            }
            return s;
        }
    }

    public void addLayoutComponent( Component bean )
    {
        addLayoutComponent( getBeanConstraintName( bean ), bean );
    }

    /**
     * Returns null when the component has no set or when that edge holds no anchor.
     */
    public Anchor getConstraint( Component c, int whichEdge )
    {
        AnchoredSpringSet set = (AnchoredSpringSet) anchors.get( c );

        if ( set == null )
        {
            return null;
        }
        return set.getConstraint( whichEdge );
    }

    public AnchoredSpringSet getConstraints( Component c )
    {
        return (AnchoredSpringSet) anchors.get( c );
    }

    /**
     * Does nothing for a component that has never had an anchor. Otherwise it clears the edge both
     * in the set and in the superclass.
     */
    public void removeConstraint( Component c, int whichEdge )
    {
        AnchoredSpringSet set = (AnchoredSpringSet) anchors.get( c );

        if ( set != null )
        {
            set.removeConstraint( whichEdge );
            LayoutContent relEdge = springToRelativeEdgeName( whichEdge );
            super.clearConstraint( getBeanConstraintName( c ), relEdge );
        }
    }

    /**
     * Reads the current bounds: with x 10 and width 40, EAST gives 50. WIDTH and HEIGHT throw
     * IllegalStateException.
     */
    public static int getCoord( Component c, int edge )
    {
        Rectangle bounds = c.getBounds();

        switch ( edge )
        {
            case NORTH:
                return bounds.y;
            case WEST:
                return bounds.x;
            case SOUTH:
                return bounds.y + bounds.height;
            case EAST:
                return bounds.x + bounds.width;
            default:
                throw new IllegalStateException( "Invalid edge" );
        }
    }

    /**
     * Drops the name as well as the anchors. Because nextBeanName only grows, a component that is
     * removed and added again gets a new, higher number.
     */
    public void removeLayoutComponent( Component c )
    {
        beanNames.remove( c );

        anchors.remove( c );
        super.removeLayoutComponent( c );
    }

    /**
     * Only the four sides have an opposite; WIDTH and HEIGHT throw.
     */
    public static int getOppositeEdge( int edge )
    {
        switch ( edge )
        {
            case NORTH:
                return SOUTH;
            case WEST:
                return EAST;
            case SOUTH:
                return NORTH;
            case EAST:
                return WEST;
            default:
                throw new IllegalStateException( "Invalid edge" );
        }
    }

    /**
     * Any axis value other than HORIZONTAL counts as vertical and gives NORTH.
     */
    public static int getPrimaryEdge( int axis )
    {
        return axis == Anchor.HORIZONTAL ? WEST : NORTH;
    }

    public static int getMiddleEdge( int axis )
    {
        return axis == Anchor.HORIZONTAL ? WIDTH : HEIGHT;
    }

    /**
     * edges and edgeNames are parallel arrays, so index i pairs an edge with its name. Their order
     * is also the order in which edges are written out when the layout is encoded.
     */
    private static int[] edges = new int[]{ WEST, EAST, NORTH, SOUTH, WIDTH, HEIGHT };

    private static String[] edgeNames = new String[]{
            "West",
            "East",
            "North",
            "South",
            "Width",
            "Height"
    };

    public static String getConstraintName( int edge )
    {
        for ( int i = 0; i < edges.length; i++ )
        {
            if ( edges[ i ] == edge )
            {
                return edgeNames[ i ];
            }
        }
        throw new IllegalStateException( "Invalid edge" );
    }

    public static int getEdgeFromName( String s )
    {
        for ( int i = 0; i < edgeNames.length; i++ )
        {
            if ( edgeNames[ i ].equalsIgnoreCase( s ) )
            {
                return edges[ i ];
            }
        }
        throw new IllegalStateException( "Invalid edge name" );
    }

    /**
     * Maps each edge, size edges included, to its axis. Unknown values throw
     * IllegalArgumentException, unlike the IllegalStateException of the other helpers.
     */
    public static int getAxis( int edge )
    {
        switch ( edge )
        {
            case NORTH:
            case HEIGHT:
            case SOUTH:
                return Anchor.VERTICAL;
            case WEST:
            case WIDTH:
            case EAST:
                return Anchor.HORIZONTAL;
        }
        throw new IllegalArgumentException();
    }

    /**
     * A bean counts as centered on an axis when its primary edge (WEST or NORTH) holds a
     * CenteringAnchor.
     */
    public boolean isBeanCentered( Component bean, int axis )
    {
        return getConstraint( bean, getPrimaryEdge( axis ) ) instanceof CenteringAnchor;
    }

    /**
     * A bean counts as part of a button bar when its WEST edge holds a ButtonsAnchor.
     */
    public boolean isBeanButtonBarred( Component bean )
    {
        return getConstraint( bean, WEST ) instanceof ButtonsAnchor;
    }

    /**
     * Goes from edge to axis to size edge: EAST gives HORIZONTAL and then WIDTH.
     */
    public boolean isBeanMPS( Component bean, int edge )
    {
        return getConstraint( bean, getMiddleEdge( getAxis( edge ) ) ) instanceof MaxPreferredSizeAnchor;
    }

    /**
     * True when the axis's size edge holds any anchor at all.
     */
    public boolean isInternallyAnchored( Component bean, int axis )
    {
        return getConstraint( bean, getMiddleEdge( axis ) ) != null;
    }

    static void invokeStatement( Object target, String methodName, Object[] args, Encoder enc )
    {
        enc.writeStatement( new Statement( target, methodName, args ) );
    }

    /**
     * The delegates for the anchor types and for FoamPanel are registered before the layout's own
     * delegate.
     */
    public static void configure( final Encoder enc )
        throws Exception
    {
        OffsetAnchor.configure( enc );
        PercentageOffsetAnchor.configure( enc );
        SameSizeAnchor.configure( enc );
        ButtonsAnchor.configure( enc );
        CenteringAnchor.configure( enc );
        MasterAnchor.configure( enc );
        ButtonBarMasterAnchor.configure( enc );
        FixedSizeAnchor.configure( enc );
        PreferredSizeAnchor.configure( enc );
        MaxPreferredSizeAnchor.configure( enc );
        FoamPanel.configure( enc );

        // The "container" property makes the encoder recreate the layout as new
        // AnchoringLayout(getContainer()).
        enc.setPersistenceDelegate(
                AnchoringLayout.class,
                new DefaultPersistenceDelegate( new String[]{ "container" } )
                {
                    // Writes addLayoutComponent before any putConstraint for the same component,
                    // and passes the edge by name, so decoding goes through
                    // putConstraint(Component, String, Anchor).
                    protected void initialize( Class type, Object oldInstance, Object newInstance, Encoder out )
                    {
                        // re-add every component and write out each of its anchored edges
                        AnchoringLayout layout = (AnchoringLayout) oldInstance;
                        Component[] components = layout.getLayoutComponents();

                        for ( int i = 0; i < components.length; i++ )
                        {
                            Component c = components[ i ];
                            invokeStatement(
                                    oldInstance, "addLayoutComponent", new Object[]{ c }, out );

                            // Visits the edges in the order WEST, EAST, NORTH, SOUTH, WIDTH,
                            // HEIGHT and writes only those that hold an anchor.
                            for ( int edge = 0; edge < edges.length; edge++ )
                            {
                                int axis = edges[ edge ];
                                Anchor anchor = layout.getConstraint( c, axis );

                                if ( anchor != null )
                                {
                                    invokeStatement(
                                            oldInstance, "putConstraint",
                                            new Object[]{ c, getConstraintName( axis ), anchor }, out );
                                }
                            }
                        }
                    }
                } );
    }
}
