package com.welrilia.util.swing.relativelayout;

import com.welrilia.dlgedit.layout.guidelines.Guidelines;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Places one button of a button bar: the value is the WEST edge of that button. The bar's buttons
 * are split into primary ones (OK, Cancel, ...), secondary ones and an optional Help button, and
 * arranged as the platform's style puts them:
 * <ul>
 * <li>"Windows": secondary buttons from the left margin; primary buttons then Help at the right.</li>
 * <li>"Metal": Help then secondary buttons from the left margin; primary buttons at the right.</li>
 * <li>"Mac OS X" and "Gnome" (and any other style): as Metal, but the primary buttons in reverse
 * order, so that the first of them (OK) is the rightmost.</li>
 * </ul>
 * Margins and the gap between buttons are the guidelines DialogLeftMargin, DialogRightMargin and
 * PushButtonHGap, measured with the panel's font; widths are the buttons' resolved widths.
 */
public class DropTarget
    implements LayoutConstraint
{
    private final List left = new ArrayList();
    private final List right = new ArrayList();
    private final String self;
    private final String panelName;
    private final Container panel;

    public DropTarget(
            String primary, String secondary, String help, String style, String self,
            String panelName, Container panel )
    {
        this.self = self;
        this.panelName = panelName;
        this.panel = panel;
        List primaryNames = new ArrayList( Arrays.asList( ComponentOverlay.split( primary ) ) );
        List secondaryNames = Arrays.asList( ComponentOverlay.split( secondary ) );

        if ( "Windows".equals( style ) )
        {
            left.addAll( secondaryNames );
            right.addAll( primaryNames );
            if ( help != null )
            {
                right.add( help );
            }
            return;
        }
        if ( help != null )
        {
            left.add( help );
        }
        left.addAll( secondaryNames );
        if ( !"Metal".equals( style ) )
        {
            Collections.reverse( primaryNames );
        }
        right.addAll( primaryNames );
    }

    public int getValue( ComponentOverlay layout )
    {
        int gap = Guidelines.getOffset( "PushButtonHGap", panel, true );
        int index = left.indexOf( self );

        if ( index >= 0 )
        {
            int x = Guidelines.getOffset( "DialogLeftMargin", panel, true );
            for ( int i = 0; i < index; i++ )
            {
                x += layout.getValue( (String) left.get( i ), LayoutContent.WIDTH ) + gap;
            }
            return x;
        }
        int x = layout.getValue( panelName, LayoutContent.WIDTH )
                - Guidelines.getOffset( "DialogRightMargin", panel, true );
        for ( int i = right.size() - 1; i >= 0; i-- )
        {
            x -= layout.getValue( (String) right.get( i ), LayoutContent.WIDTH );
            if ( self.equals( right.get( i ) ) )
            {
                break;
            }
            x -= gap;
        }
        return x;
    }
}
