/*
 * Anchors one button inside a button bar described by a ButtonBarMasterAnchor. Its dependencies
 * are the panel's width and the width of every primary, secondary and help button in the master.
 * getConstraint resolves the names of the button groups, this button and the panel through the
 * layout and builds a DropTarget with them and the button style. The style comes from a system
 * property or, failing that, from the operating system name.
 */
package com.welrilia.dlgedit.layout;

import com.welrilia.util.swing.relativelayout.DropTarget;
import com.welrilia.util.swing.relativelayout.LayoutConstraint;

import java.awt.Component;
import java.awt.Container;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ButtonsAnchor
    implements Anchor
{
    /**
     * Key of the system property that can force a style; the four style strings are its expected
     * values.
     */
    public final static String BUTTON_STYLE = "Foam.Button Style";
    public final static String STYLE_MAC_OS_X = "Mac OS X";
    public final static String STYLE_WINDOWS = "Windows";
    public final static String STYLE_METAL = "Metal";
    public final static String STYLE_GNOME = "Gnome";
    private Component thisButtonBean;
    private Container panel;
    private ButtonBarMasterAnchor master;
    private List dependencies;

    /**
     * Dependencies are built once here from the master's current buttons: first the panel's width,
     * then the primary buttons, the secondary buttons and the help button, if any. The list is
     * stored unmodifiable.
     */
    public ButtonsAnchor( Component thisButtonBean, Container panel, ButtonBarMasterAnchor master )
    {
        this.panel = panel;
        this.thisButtonBean = thisButtonBean;
        this.master = master;
        Component help = master.getHelpButton();

        // This local list shadows the field; it is stored in the field only at the end, wrapped.
        List dependencies = new ArrayList();

        dependencies.add( new Edge( panel, AnchoringLayout.WIDTH ) );

        List buttons = new ArrayList( master.getPrimaryBeans() );
        buttons.addAll( master.getSecondaryBeans() );

        if ( help != null )
        {
            buttons.add( help );
        }

        for ( Iterator i = buttons.iterator(); i.hasNext(); )
        {
            Component button = (Component) i.next();
            dependencies.add( new Edge( button, AnchoringLayout.WIDTH ) );
        }
        this.dependencies = Collections.unmodifiableList( dependencies );
    }

    /**
     * The copy shares the same master object and rebuilds its dependencies from the master's
     * buttons as they are now.
     */
    public Anchor copy()
    {
        return new ButtonsAnchor( thisButtonBean, panel, master );
    }

    /**
     * Names are resolved on every call, so a bean that has no name in this layout yet is given one
     * here.
     */
    public LayoutConstraint getConstraint( AnchoringLayout layout )
    {
        String primaryNames = master.getPrimaryBeanNames( layout );
        String secondaryNames = master.getSecondaryBeanNames( layout );
        String helpName = null;
        helpName = master.getHelpBeanName( layout );
        String thisName = layout.getBeanConstraintName( thisButtonBean );
        String panelName = layout.getBeanConstraintName( panel );

        String buttonStyle = getButtonStyle();

        return new DropTarget(
                primaryNames, secondaryNames, helpName, buttonStyle, thisName, panelName,
                panel );
    }

    /**
     * An explicit, non-empty property wins, and it is the only way to get STYLE_METAL. Otherwise,
     * an os.name equal to "Mac OS X" gives the Mac style, any os.name containing "Windows" gives
     * the Windows style, and every other name gives Gnome.
     */
    public static String getButtonStyle()
    {
        String buttonStyle = System.getProperty( BUTTON_STYLE, null );

        // without an explicit style, pick one from the operating system
        if ( buttonStyle == null || buttonStyle.length() == 0 )
        {
            String osName = System.getProperty( "os.name" );

            if ( STYLE_MAC_OS_X.equals( osName ) )
            {
                buttonStyle = STYLE_MAC_OS_X;
            }
            else if ( osName.indexOf( STYLE_WINDOWS ) > -1 )
            {
                buttonStyle = STYLE_WINDOWS;
            }
            else
            {
                buttonStyle = STYLE_GNOME;
            }
        }
        return buttonStyle;
    }

    /**
     * The constructor arguments are read back through getButtonBean, getPanel and getMaster.
     */
    static void configure( Encoder enc )
    {
        enc.setPersistenceDelegate(
                ButtonsAnchor.class,
                new DefaultPersistenceDelegate( new String[]{ "buttonBean", "panel", "master" } ) );
    }

    public ButtonBarMasterAnchor getMaster()
    {
        return master;
    }

    public Component getButtonBean()
    {
        return thisButtonBean;
    }

    public Component getPanel()
    {
        return panel;
    }

    public List getDependencies()
    {
        return dependencies;
    }
}
