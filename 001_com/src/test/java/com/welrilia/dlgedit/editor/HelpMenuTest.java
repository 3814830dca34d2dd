/*
 * Finds the help set through the main frame's class loader, sets "topics" as its home ID and
 * checks that its map turns that ID into a page that opens.
 */
package com.welrilia.dlgedit.editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;

import javax.help.HelpSet;
import javax.help.Map;

import org.junit.Test;

/**
 * Help > Contents opens the help set the main frame loads, at its home topic.
 */
public class HelpMenuTest
{
	@Test
	public void contentsFindsTheHelpSetAndItsHomeTopic() throws Exception
	{
		URL url = HelpSet.findHelpSet( MainFrame.class.getClassLoader(), "foamhelp/FoamHelp.hs" );
		assertNotNull( url );
		HelpSet helpSet = new HelpSet( null, url );
		helpSet.setHomeID( "topics" );
		URL home = helpSet.getCombinedMap().getURLFromID( Map.ID.create( "topics", helpSet ) );
		InputStream page = home.openStream();
		// read gives -1 only at end of stream, so any byte shows the page is not empty.
		assertTrue( page.read() != -1 );
		page.close();
	}
}
