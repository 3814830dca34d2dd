/*
 * Holds at most one Anchor per edge, in an array indexed by the AnchoringLayout edge constants.
 * Each getter is a lookup at its constant, and copy fills a new set with each anchor's own copy().
 */
package com.welrilia.dlgedit.layout;

/**
 * The anchors of one bean, one per edge (NORTH to HEIGHT); an edge without one holds null.
 */
public class AnchoredSpringSet
{
    /**
     * The array is sized HEIGHT + 1, so there is a slot for each index from 0 to HEIGHT. Any other
     * whichEdge throws ArrayIndexOutOfBoundsException.
     */
    private final Anchor[] anchors = new Anchor[ AnchoringLayout.HEIGHT + 1 ];

    public void setConstraint( int whichEdge, Anchor anchor )
    {
        anchors[ whichEdge ] = anchor;
    }

    public Anchor getConstraint( int whichEdge )
    {
        return anchors[ whichEdge ];
    }

    public void removeConstraint( int whichEdge )
    {
        anchors[ whichEdge ] = null;
    }

    /**
     * A set holding a copy of each anchor.
     */
    public AnchoredSpringSet copy()
    {
        AnchoredSpringSet copy = new AnchoredSpringSet();

        for ( int i = 0; i < anchors.length; i++ )
        {
            // Null slots stay null, so the copy has exactly the same anchored edges as this set.
            copy.anchors[ i ] = anchors[ i ] == null ? null : anchors[ i ].copy();
        }
        return copy;
    }

    public Anchor getWest()
    {
        return anchors[ AnchoringLayout.WEST ];
    }

    public Anchor getEast()
    {
        return anchors[ AnchoringLayout.EAST ];
    }

    public Anchor getNorth()
    {
        return anchors[ AnchoringLayout.NORTH ];
    }

    public Anchor getSouth()
    {
        return anchors[ AnchoringLayout.SOUTH ];
    }

    public Anchor getWidth()
    {
        return anchors[ AnchoringLayout.WIDTH ];
    }

    public Anchor getHeight()
    {
        return anchors[ AnchoringLayout.HEIGHT ];
    }
}
