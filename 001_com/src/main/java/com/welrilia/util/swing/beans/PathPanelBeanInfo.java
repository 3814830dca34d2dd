/*
 * Gives PathPanel a single preferred "path" property backed by getPathBean and setPathBean, so its
 * value is a PathBean rather than a string. It adds JPanel's bean info and reuses the group-box
 * icon file names. configurePersistence registers delegates for both PathPanel and PathBean, so an
 * encoder can write a panel together with its bean.
 */
package com.welrilia.util.swing.beans;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Encoder;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.swing.ImageIcon;

public class PathPanelBeanInfo extends SimpleBeanInfo
{
	@Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
	    try
        {
	        PropertyDescriptor[] pds =
	        {
				// Normal properties
				new PropertyDescriptor("path", PathPanel.class, "getPathBean", "setPathBean")
	        };

	        pds[0].setPreferred(true);

	        return( pds );
        }
        catch( IntrospectionException e )
        {
           e.printStackTrace();
        }

        // The superclass returns null when the descriptor cannot be built, and the Introspector
        // falls back to reflection.
        return( super.getPropertyDescriptors() );
    }

	/**
	 * Supplies the bean info of JPanel as additional bean info.
	 */
	@Override
    public BeanInfo[] getAdditionalBeanInfo()
    {
		BeanInfo[] bi = new BeanInfo[1];

        try
        {
	        bi[0] = Introspector.getBeanInfo(Class.forName("javax.swing.JPanel"));;
        }
        catch (Exception e)
        {
	        e.printStackTrace();
	        return( super.getAdditionalBeanInfo() );
        }

        return( bi );
    }

	@Override
    public Image getIcon(int type)
    {
        // Return the 16x16 and 32x32 color icons
        if ( type == BeanInfo.ICON_COLOR_16x16)
        {
            return new ImageIcon( PathPanelBeanInfo.class.getResource( "images/titledBorder.gif" )).getImage();
        }
        if ( type == BeanInfo.ICON_COLOR_32x32)
        {
            return new ImageIcon( PathPanelBeanInfo.class.getResource( "images/titledBorder32.gif" )).getImage();
        }
        // Other icon types get the superclass's null.
        return( super.getIcon( type ));
    }

    public static void configurePersistence(Encoder e)
    {
    	// Both classes need delegates because a PathPanel's property value is a PathBean.
    	PathPanel.configurePersistence(e);
    	PathBean.configurePersistence(e);
    }
}
