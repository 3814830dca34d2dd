package com.welrilia.dlgedit.editor.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.project.EditorResourceItem;

import java.awt.Color;
import java.awt.Font;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The property sheet's rows: what the panel file saves, edited as the sheet's editors hand the
 * values in.
 */
public class PropertyTableModelTest
{
	private static List names(PropertyTableModel model)
	{
		List names = new ArrayList();
		for ( int row = 0; row < model.getRowCount(); row++ )
		{
			names.add( model.getDescriptor( row ).getName() );
		}
		return names;
	}

	private static int row(PropertyTableModel model, String name)
	{
		return names( model ).indexOf( name );
	}

	@Test
	public void fontAndColoursAreListedAndSavedWithThePanel() throws Exception
	{
		JButton button = new JButton( "OK" );
		PropertyTableModel model = new PropertyTableModel( null, button );
		// flagged transient by the JDK, yet the panel file saves them
		assertTrue( names( model ).containsAll( Arrays.asList( "font", "foreground", "background" ) ) );

		// the font editor hands in a Font; the colour editor its "r,g,b" text
		model.setValueAt( new Font( "Serif", Font.BOLD, 20 ), row( model, "font" ), 1 );
		model.setValueAt( "255,0,0", row( model, "background" ), 1 );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if ( BeanPalette.getInstance() == null )
			new BeanPalette( null );
		EditorResourceItem.encodeTo( out, button );
		JButton saved = (JButton) new XMLDecoder( new ByteArrayInputStream( out.toByteArray() ) ).readObject();
		assertEquals( new Font( "Serif", Font.BOLD, 20 ), saved.getFont() );
		assertEquals( Color.RED, saved.getBackground() );
	}

	@Test
	public void unsavedPropertiesAreLeftOutAndBadTextIsIgnored()
	{
		JTextField field = new JTextField( "abc" );
		PropertyTableModel model = new PropertyTableModel( null, field );
		// transient and not written by the encoder: editing them would be lost
		assertFalse( names( model ).contains( "caretPosition" ) );
		assertFalse( names( model ).contains( "preferredSize" ) );

		int columns = row( model, "columns" );
		model.setValueAt( "wide", columns, 1 );
		assertEquals( 0, field.getColumns() );
		model.setValueAt( "12", columns, 1 );
		assertEquals( 12, field.getColumns() );
	}
}
