/*
 * Writes a null-layout panel holding a GroupBox through an XMLEncoder set up by
 * GroupBoxBeanInfo.configure, as the editor writes panel files. It reads the panel back with
 * DialogResourceLoader.loadStream and checks that the text returns both as the property and as the
 * border's title.
 */
package com.welrilia.util.swing.beans;

import static org.junit.Assert.assertEquals;

import com.welrilia.dlgedit.loader.DialogResourceLoader;

import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class GroupBoxTest
{
	@Test
	public void textSurvivesSaveAndLoad()
	{
		JPanel panel = new JPanel( null );
		GroupBox box = new GroupBox();
		box.setText( "Options" );
		panel.add( box );

		// Written as the editor writes a panel file.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder( out );
		GroupBoxBeanInfo.configure( encoder );
		encoder.writeObject( panel );
		encoder.close();

		JPanel loaded = DialogResourceLoader.loadStream( new ByteArrayInputStream( out.toByteArray() ) );

		GroupBox loadedBox = (GroupBox) loaded.getComponent( 0 );
		assertEquals( "Options", loadedBox.getText() );
		// The title is checked separately from getText, so the loaded box must rebuild its
		// TitledBorder from the restored text.
		assertEquals( "Options", ( (TitledBorder) loadedBox.getBorder() ).getTitle() );
	}
}
