/*
 * Anchors one bean so it is centered against another along one axis, at a percentage of the space
 * (50 by default) and with a spacing, within a group of beans held by a MasterAnchor. Its
 * dependencies are the centering bean's primary and size edges on that axis and the size edge of
 * every bean in the master. getConstraint resolves the bean names through the layout and returns
 * them as a RelativeLayoutConstants for the matching Axis.
 */
package com.welrilia.dlgedit.layout;

import com.welrilia.util.swing.relativelayout.Axis;
import com.welrilia.util.swing.relativelayout.LayoutConstraint;
import com.welrilia.util.swing.relativelayout.RelativeLayoutConstants;

import java.awt.Component;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CenteringAnchor
    implements Anchor
{
    private Component centeredBean;
    private Component centeringBean;
    private int axis;
    private int percentage;
    private int spacing;
    private MasterAnchor master;
    private List dependencies;

    /**
     * Uses RelativeLayoutConstants.DEFAULT_SPACING and a percentage of 50.
     */
    public CenteringAnchor( Component centered, Component centering, MasterAnchor master, int axis )
    {
        this( centered, centering, master, axis, RelativeLayoutConstants.DEFAULT_SPACING, 50 );
    }

    public CenteringAnchor(
            Component centered, Component centering, MasterAnchor master, int axis,
            int spacing, int percentage )
    {
        this.axis = axis;
        centeringBean = centering;
        centeredBean = centered;
        this.master = master;
        this.spacing = spacing;
        this.percentage = percentage;

        // For HORIZONTAL the dependencies are the centering bean's WEST and WIDTH and then the
        // WIDTH of each master bean; for any other axis value they are NORTH and HEIGHT. The list
        // is fixed at construction.
        List deps = new ArrayList();
        Edge centeringPrimEdge = new Edge( centering, AnchoringLayout.getPrimaryEdge( axis ) );
        Edge centeringMidEdge = new Edge( centering, AnchoringLayout.getMiddleEdge( axis ) );
        deps.add( centeringPrimEdge );
        deps.add( centeringMidEdge );

        for ( Iterator i = master.getBeans().iterator(); i.hasNext(); )
        {
            Component c = (Component) i.next();
            deps.add( new Edge( c, AnchoringLayout.getMiddleEdge( axis ) ) );
        }
        dependencies = Collections.unmodifiableList( deps );
    }

    /**
     * Unlike ButtonsAnchor, the copy gets a clone of the master rather than the same object, and
     * its dependencies are built from that clone.
     */
    public Anchor copy()
    {
        return new CenteringAnchor(
                centeredBean, centeringBean, (MasterAnchor) master.clone(), axis,
                spacing, percentage );
    }

    /**
     * Any axis value other than Anchor.HORIZONTAL is passed on as Axis.VERTICAL.
     */
    public LayoutConstraint getConstraint( AnchoringLayout layout )
    {
        String beanNames = master.getBeanNames( layout );
        String centeredBeanName = layout.getBeanConstraintName( centeredBean );
        String centeringBeanName = layout.getBeanConstraintName( centeringBean );
        return new RelativeLayoutConstants(
                beanNames, centeredBeanName, centeringBeanName, spacing, percentage,
                ( axis == Anchor.HORIZONTAL ) ? Axis.HORIZONTAL : Axis.VERTICAL );
    }

    /**
     * Each of the six property names has a getter in this class, so the encoder can recreate the
     * anchor through the six-argument constructor.
     */
    static void configure( Encoder enc )
    {
        enc.setPersistenceDelegate(
                CenteringAnchor.class,
                new DefaultPersistenceDelegate(
                        new String[]{
                                "centeredBean", "centeringBean", "master", "axis", "spacing",
                                "percentage" } ) );
    }

    public int getAxis()
    {
        return axis;
    }

    public MasterAnchor getMaster()
    {
        return master;
    }

    public Component getCenteredBean()
    {
        return centeredBean;
    }

    public Component getCenteringBean()
    {
        return centeringBean;
    }

    public List getDependencies()
    {
        return dependencies;
    }

    public int getSpacing()
    {
        return spacing;
    }

    public int getPercentage()
    {
        return percentage;
    }
}
