/*
 * Checks that each image the splash window, main frame, resource list, bean palette and two
 * BeanInfo classes load can be found and decoded. IMAGES pairs each loading class with its
 * comma-separated paths, and the one test resolves every path through that class, the same way the
 * class itself loads it.
 */
package com.welrilia.dlgedit.editor;

import static org.junit.Assert.assertNotNull;

import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;
import com.welrilia.util.swing.beans.GroupBoxBeanInfo;
import com.welrilia.util.swing.beans.PathPanelBeanInfo;

import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The images that the start and the main frame load, each at the path its loader resolves: a
 * missing one makes ImageIcon throw and ends the main frame's layout.
 */
public class StartImagesTest
{
	/**
	 * Entries alternate a Class and a comma-separated path list; per Class.getResource, a relative
	 * path resolves against the class's package and a path starting with "/" against the class
	 * path root.
	 */
	private static final Object[] IMAGES = {
		SplashWindow.class, "images/splash.jpg",
		MainFrame.class, "images/Foam32x32.gif,images/Foam16x16.gif,images/foam_sml.jpg,images/open.GIF,images/save.GIF,images/new.GIF,"
			+ "images/test.GIF,images/alignLeft.GIF,images/alignRight.GIF,images/alignTop.GIF,images/alignBottom.GIF,images/centerH.GIF,"
			+ "images/centerV.GIF,images/spaceH.GIF,images/spaceV.GIF,images/sameH.GIF,images/sameV.GIF,images/same.GIF",
		ResourceListPanel.class, "/com/welrilia/dlgedit/editor/images/emptyPackage.gif,/com/welrilia/dlgedit/editor/images/fullPackage.gif,"
			+ "/com/welrilia/dlgedit/editor/images/dialogNode.gif",
		BeanPalette.class, "images/pointer32x32.gif",
		GroupBoxBeanInfo.class, "images/titledBorder.gif,images/titledBorder32.gif",
		PathPanelBeanInfo.class, "images/titledBorder.gif,images/titledBorder32.gif",
	};

	@Test
	public void everyImageIsAtItsLoadersPath() throws Exception
	{
		for ( int i = 0; i < IMAGES.length; i += 2 )
		{
			String[] paths = ( (String) IMAGES[ i + 1 ] ).split( "," );
			for ( int p = 0; p < paths.length; p++ )
			{
				URL url = ( (Class) IMAGES[ i ] ).getResource( paths[ p ] );
				assertNotNull( paths[ p ], url );
				// ImageIO.read returns null when no reader can decode the bytes, so this also
				// catches a file that exists but is not an image.
				assertNotNull( paths[ p ], ImageIO.read( url ) );
			}
		}
	}
}
