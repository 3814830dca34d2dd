package com.welrilia.dlgedit.editor;

import static org.junit.Assert.assertTrue;

import com.welrilia.dlgedit.loader.DialogResourceLoader;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.junit.Test;

/** The view TrialDialog loads: every component it looks up, laid out inside the panel. */
public class TrialDialogViewTest
{
	@Test
	public void viewHoldsTheComponentsTrialDialogLooksUp()
	{
		JPanel panel = DialogResourceLoader.loadResource( "com/welrilia/dlgedit/editor/DlgFormatter2.gui_xml" );
		panel.setSize( panel.getPreferredSize() );
		panel.doLayout();
		Rectangle inside = new Rectangle( panel.getSize() );
		String[] names = { "productIcon", "daysLabel", "runsLabel", "daysProgress", "runsProgress", "TryIt", "UnlockIt", "Cancel" };
		Class[] types = { JLabel.class, JLabel.class, JLabel.class, JProgressBar.class, JProgressBar.class, JButton.class, JButton.class, JButton.class };
		for ( int i = 0; i < names.length; i++ )
		{
			Component c = DialogResourceLoader.findComponentByName( panel, names[ i ] );
			assertTrue( names[ i ], types[ i ].isInstance( c ) );
			assertTrue( names[ i ], inside.contains( c.getBounds() ) && c.getWidth() > 0 );
		}
		Component runs = DialogResourceLoader.findComponentByName( panel, "runsProgress" );
		Component tryIt = DialogResourceLoader.findComponentByName( panel, "TryIt" );
		assertTrue( tryIt.getY() >= runs.getY() + runs.getHeight() );
	}
}
