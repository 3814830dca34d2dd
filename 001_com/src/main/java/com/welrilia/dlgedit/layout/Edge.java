package com.welrilia.dlgedit.layout;

import java.awt.Component;
import java.awt.Point;

/**
 * One edge (an AnchoringLayout edge constant) of a bean. Two edges are equal when they name the
 * same bean and edge; p1 and p2, the ends of the edge's line as the editor draws it, take no part.
 */
public class Edge
{
    public Component bean;
    public int edge;
    public Point p1;
    public Point p2;

    public Edge( Component bean, int edge )
    {
        this.bean = bean;
        this.edge = edge;
    }

    public Component getBean()
    {
        return bean;
    }

    public boolean equals( Object o )
    {
        return o instanceof Edge && ( (Edge) o ).bean == bean && ( (Edge) o ).edge == edge;
    }

    public int hashCode()
    {
        return System.identityHashCode( bean ) * 31 + edge;
    }
}
