package com.welrilia.dlgedit.editor;

import static org.junit.Assert.assertEquals;

import com.welrilia.dlgedit.editor.menus.CopyAction;
import com.welrilia.dlgedit.editor.palette.BeanPalette;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

/**
 * Copy puts the selected beans on the system clipboard; each paste reads them from there and, as
 * PasteAction does, takes the version number off the list it is handed.
 */
public class CopyPasteTest
{
	@Test
	public void aSecondPasteGetsTheWholeCopy() throws Exception
	{
		if ( BeanPalette.getInstance() == null )
			new BeanPalette( null );
		JButton ok = new JButton( "OK" );
		ok.setName( "OK" );
		ok.setBounds( 250, 83, 59, 29 );
		CopyAction.copyComponents( new PanelEditor(), Arrays.asList( ok ) );
		Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents( null );
		// The system clipboard of this JDK hands out copies itself; the copy's own selection must too.
		Transferable selection = new CopyAction.BeansClipboardSelection(
			(ArrayList) contents.getTransferData( contents.getTransferDataFlavors()[0] ) );

		for ( int paste = 1; paste <= 2; paste++ )
		{
			List data = (List) selection.getTransferData( selection.getTransferDataFlavors()[0] );
			assertEquals( "paste " + paste, Integer.valueOf( 1 ), data.get( 0 ) );
			data.remove( 0 );
			JButton copy = (JButton) new XMLDecoder( new ByteArrayInputStream( ( (String) data.get( 0 ) ).getBytes() ) ).readObject();
			assertEquals( "OK", copy.getName() );
			assertEquals( new Rectangle( 250, 83, 59, 29 ), data.get( 1 ) );
		}
	}
}
