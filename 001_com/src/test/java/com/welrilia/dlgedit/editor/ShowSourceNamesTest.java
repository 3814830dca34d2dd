package com.welrilia.dlgedit.editor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * View > Java source names the class after the panel and a field after each bean.
 */
public class ShowSourceNamesTest
{
	@Test
	public void namesBecomeIdentifiers()
	{
		assertEquals( "OKCancelDialog", ShowSourceDialog.toIdentifier( "OK Cancel  dialog", 0, true ) );
		assertEquals( "userName", ShowSourceDialog.toIdentifier( "User name", 0, false ) );
		assertEquals( "ok", ShowSourceDialog.toIdentifier( "OK", 0, false ) );
		assertEquals( "bean3", ShowSourceDialog.toIdentifier( " ", 3, false ) );
	}
}
