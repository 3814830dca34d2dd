/*
 * Checks the look and feel menu: choosing Metal from it must switch UIManager and restyle the
 * components of the window given to createMenu without resizing it. The preview's line wrapper
 * must keep every character of a name too long for one line.
 */
package com.welrilia.dlgedit.editor.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.welrilia.util.Strings;

import org.junit.Test;

/**
 * View > Look and Feel switches the editor's whole window to the chosen look and feel.
 */
public class LookAndFeelMenuTest
{
	@Test
	public void choosingMetalRestylesTheWindow() throws Exception
	{
		LookAndFeel old = UIManager.getLookAndFeel();
		// Nimbus is set first, so the switch to Metal can be seen whatever the default was; the
		// finally block puts the previous look and feel back for later tests.
		UIManager.setLookAndFeel( "javax.swing.plaf.nimbus.NimbusLookAndFeel" );
		try
		{
			JPanel window = new JPanel();
			JButton button = new JButton( "OK" );
			window.add( button );
			window.setSize( 300, 200 );
			JMenu menu = LookAndFeelMenu.createMenu( window );
			for ( int i = 0; i < menu.getItemCount(); i++ )
			{
				if ( "Metal".equals( menu.getItem( i ).getText() ) )
					menu.getItem( i ).doClick();
			}
			assertTrue( UIManager.getLookAndFeel() instanceof MetalLookAndFeel );
			assertTrue( button.getUI() instanceof MetalButtonUI );
			assertEquals( 300, window.getWidth() );
		}
		finally
		{
			UIManager.setLookAndFeel( old );
		}
	}

	/**
	 * The timeout fails the test if wrap loops on a word with no break point; comparing with
	 * newlines removed lets only the line breaks differ.
	 */
	@Test(timeout = 5000)
	public void failureMessageWithANameLongerThanTheLineIsWrapped()
	{
		// the preview wraps its failure message at 80 columns
		String name = "VeryLongLookAndFeelNameThatHasNoPlaceToBreakAndRunsOnPastTheEightyColumnsOfALine";
		String text = "Failed.\n" + name + " not found";
		String message = new Strings.LineWrapper().wrap( text, 80 );
		assertEquals( text.replace( "\n", "" ), message.replace( "\n", "" ) );
	}
}
