/*
 * Checks KeyCodec's base-35 text for numbers and its key mask matching.
 */
package com.welrilia.turnkey.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyCodecTest
{
	@Test
	public void base35RoundTripSkipsTheLetterO()
	{
		assertEquals( 123456789L, KeyCodec.parseBase35( KeyCodec.encodeBase35( 123456789L ) ) );
		// Digits run from 0 to 9 and then letters from A, so 23 is N; O is skipped, so 24 is P and
		// 35 carries over to 10.
		assertEquals( "N", KeyCodec.encodeBase35( 23 ) );
		assertEquals( "P", KeyCodec.encodeBase35( 24 ) );
		assertEquals( "10", KeyCodec.encodeBase35( 35 ) );
	}

	@Test
	public void keyMaskTakesWildcardsAndLiterals()
	{
		assertTrue( KeyCodec.matchesMask( "AB-12", "**-##" ) );
		assertFalse( KeyCodec.matchesMask( "AB+12", "**-##" ) );
		assertFalse( KeyCodec.matchesMask( "AB-123", "**-##" ) );
	}
}
