package com.welrilia.dlgedit.editor.palette;

import static org.junit.Assert.assertEquals;

import com.welrilia.util.resize.EastResizeHandle;
import com.welrilia.util.swing.beans.GroupBox;
import com.welrilia.util.swing.beans.GroupBoxBeanInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/**
 * Custom beans > Add...: the wizard lists the beans of a jar on the custom bean class path.
 */
public class JarBeanScannerTest
{
	@Test
	public void listsTheJarsComponentsWithAPublicNoArgumentConstructor() throws Exception
	{
		File jar = File.createTempFile( "beans", ".jar" );
		jar.deleteOnExit();
		JarOutputStream out = new JarOutputStream( new FileOutputStream( jar ) );
		// a bean, its BeanInfo (no component) and a component that needs arguments
		for ( Class c : new Class[]{ GroupBox.class, GroupBoxBeanInfo.class, EastResizeHandle.class } )
		{
			String entry = c.getName().replace( '.', '/' ) + ".class";
			out.putNextEntry( new JarEntry( entry ) );
			InputStream in = c.getClassLoader().getResourceAsStream( entry );
			for ( int b; ( b = in.read() ) != -1; )
				out.write( b );
			in.close();
		}
		out.close();
		// as OK in Custom beans > Set class path... does
		PaletteClassLoader.addToClassPath( jar.toURI().toURL() );

		assertEquals( Arrays.asList( GroupBox.class.getName() ), new JarBeanScanner( jar ).findBeans() );
	}
}
