/*
 * Lays out a 600 by 24 status bar of three fixed items and one filling item and checks each bound.
 * The fixed widths are 100, 150 and 120, summing to 370, so the filler gets 600 - 370 = 230. The
 * items start at x = 0, 100, 330 and 480.
 */
package com.welrilia.util.swing.statusbar;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;

import org.junit.Test;

public class StatusBarTest
{
	@Test
	public void itemsRunLeftToRightWithFixedAndFillingWidths()
	{
		// Built as the main frame builds its status bar.
		StatusBar bar = new StatusBar();
		Component ready = new StatusBarItem( new JLabel( "Ready" ) );
		Component filler = new JLabel();
		Component className = new StatusBarItem( new JLabel() );
		Component size = new StatusBarItem( new JLabel() );
		bar.addItem( ready, false, 100.0F );
		bar.addItem( filler, true );
		bar.add( className, new FixedWidthConstraint( 150 ) );
		bar.addItem( size, false, 120.0F );

		bar.setSize( 600, 24 );
		bar.doLayout();

		assertEquals( new Rectangle( 0, 0, 100, 24 ), ready.getBounds() );
		assertEquals( new Rectangle( 100, 0, 230, 24 ), filler.getBounds() );
		assertEquals( new Rectangle( 330, 0, 150, 24 ), className.getBounds() );
		assertEquals( new Rectangle( 480, 0, 120, 24 ), size.getBounds() );
		// The preferred width equals the sum of the fixed widths, 370, so the empty filler label
		// adds nothing to it.
		assertEquals( 370, bar.getPreferredSize().width );
	}
}
