package com.welrilia.dlgedit.layout;

import java.awt.Component;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The buttons of one button bar, which every ButtonsAnchor of the bar shares: the primary buttons
 * (OK, Cancel, ...) in order, the secondary ones, and the Help button or null.
 */
public class ButtonBarMasterAnchor
{
    private final List primaryBeans;
    private final List secondaryBeans;
    private final Component helpButton;

    public ButtonBarMasterAnchor( List primaryBeans, List secondaryBeans, Component helpButton )
    {
        this.primaryBeans = new ArrayList( primaryBeans );
        this.secondaryBeans = new ArrayList( secondaryBeans );
        this.helpButton = helpButton;
    }

    public List getPrimaryBeans()
    {
        return primaryBeans;
    }

    public List getSecondaryBeans()
    {
        return secondaryBeans;
    }

    public Component getHelpButton()
    {
        return helpButton;
    }

    /**
     * The primary buttons' constraint names joined by commas, such as "3,4".
     */
    public String getPrimaryBeanNames( AnchoringLayout layout )
    {
        return joinNames( primaryBeans, layout );
    }

    public String getSecondaryBeanNames( AnchoringLayout layout )
    {
        return joinNames( secondaryBeans, layout );
    }

    /**
     * Null when the bar has no Help button.
     */
    public String getHelpBeanName( AnchoringLayout layout )
    {
        return helpButton == null ? null : layout.getBeanConstraintName( helpButton );
    }

    private static String joinNames( List beans, AnchoringLayout layout )
    {
        StringBuffer buffer = new StringBuffer();

        for ( Iterator i = beans.iterator(); i.hasNext(); )
        {
            buffer.append( layout.getBeanConstraintName( (Component) i.next() ) );
            if ( i.hasNext() )
            {
                buffer.append( ',' );
            }
        }
        return buffer.toString();
    }

    static void configure( Encoder enc )
    {
        enc.setPersistenceDelegate(
                ButtonBarMasterAnchor.class,
                new DefaultPersistenceDelegate( new String[]{ "primaryBeans", "secondaryBeans", "helpButton" } ) );
    }
}
