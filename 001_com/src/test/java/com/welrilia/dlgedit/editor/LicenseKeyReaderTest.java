/*
 * Checks that LicenseKeyReader finds no stored key where the tests run, and that decrypt turns the
 * output of encrypt back into the proxy password given, while the stored form differs from it.
 */
package com.welrilia.dlgedit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LicenseKeyReaderTest
{
	@Test
	public void findsNoPriorKey()
	{
		// A prior key would skip every licence check of MainFrame.
		assertNull( new LicenseKeyReader().readKey() );
	}

	@Test
	public void proxyPasswordIsScrambledAndRestored()
	{
		LicenseKeyReader reader = new LicenseKeyReader();
		String stored = reader.encrypt( "s3cret pwd" );
		assertNotEquals( "s3cret pwd", stored );
		assertEquals( "s3cret pwd", reader.decrypt( stored ) );
	}
}
