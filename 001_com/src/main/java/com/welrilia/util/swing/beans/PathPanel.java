/*
 * Panel that shows a GUI loaded from the classpath resource named by its PathBean, and replaces
 * the loaded content whenever setPathBean is called.
 */
package com.welrilia.util.swing.beans;

import com.welrilia.dlgedit.loader.DialogResourceLoader;

import java.awt.GridLayout;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.io.InputStream;

import javax.swing.JPanel;

public class PathPanel extends JPanel
{
	private PathBean pathBean;
	private JPanel contentPanel;

	public PathPanel()
	{
		setLayout( new GridLayout( 1, 1 ) );

		pathBean = new PathBean();
		pathBean.setPath( "/com/welrilia/dlgedit/editor/anchorEditors/Centering.gui_xml" );

		setPathBean( pathBean );
	}

	public PathBean getPathBean()
	{
		return pathBean;
	}

	public void setPathBean(PathBean pathBean)
	{
		PathBean oldPathBean = this.pathBean;
		this.pathBean = pathBean;
		// No event fires when the same bean is passed, as in the constructor, because equal old
		// and new values are skipped.
		firePropertyChange( "path", oldPathBean, pathBean );

		if( contentPanel != null )
		{
			this.remove( contentPanel );
		}

		// A leading slash makes the path absolute on the classpath.
		InputStream is = getClass().getResourceAsStream( pathBean.getPath() );
		contentPanel = DialogResourceLoader.loadStream( is );
		add( contentPanel );
		revalidate();
	}

	public static void configurePersistence(Encoder e)
	{
    	e.setPersistenceDelegate(PathPanel.class, new DefaultPersistenceDelegate());
	}
}
