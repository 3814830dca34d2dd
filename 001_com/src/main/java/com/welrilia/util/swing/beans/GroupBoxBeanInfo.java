/*
 * Describes GroupBox to JavaBeans introspection. Only the "text" property is listed, marked
 * preferred, and JPanel's bean info is added for the inherited properties. Color icons come from
 * an images folder beside the class. configure registers a persistence delegate that recreates a
 * GroupBox by passing its text property to a constructor.
 */
package com.welrilia.util.swing.beans;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.swing.ImageIcon;

/**
 * BeanInfo class for GroupBox.
 */
public class GroupBoxBeanInfo extends SimpleBeanInfo
{
	@Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
	    try
        {
	        PropertyDescriptor[] pds =
	        {
				// Normal properties
				new PropertyDescriptor("text", GroupBox.class)
	        };

	        pds[0].setPreferred(true);

	        return( pds );
        }
        catch( IntrospectionException e )
        {
           e.printStackTrace();
        }

        // If the descriptor cannot be built, the superclass returns null and the Introspector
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
	        // Same null fallback when JPanel's bean info cannot be loaded.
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
            return new ImageIcon( GroupBoxBeanInfo.class.getResource( "images/titledBorder.gif" )).getImage();
        }
        if ( type == BeanInfo.ICON_COLOR_32x32)
        {
            return new ImageIcon( GroupBoxBeanInfo.class.getResource( "images/titledBorder32.gif" )).getImage();
        }
        // Other icon types, such as the monochrome ones, get the superclass's null.
        return( super.getIcon( type ));
    }

    public static void configure(Encoder enc)
    {
    	enc.setPersistenceDelegate(GroupBox.class,
    						new DefaultPersistenceDelegate(new String[]{"text"}));
    }
}
