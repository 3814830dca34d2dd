/*
 * Round-trips key properties: signatureOf parses a semicolon-separated property list into a
 * KeyData and returns its signature, which a fresh KeyData then decodes.
 */
package com.welrilia.turnkey.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The key signature codec: what getKeySignature packs, setSignature unpacks and checks. */
public class KeyDataTest
{
	private static String signatureOf( String properties )
	{
		KeyData data = new KeyData();
		data.parseProperties( properties );
		return data.getKeySignature( true );
	}

	@Test
	public void signatureCarriesUsesAndDaysOfATrial()
	{
		KeyData decoded = new KeyData();
		// NU and ND come back as the user count and the days left, and these properties set
		// neither the full-key flag nor the timed-trial flag.
		assertTrue( decoded.setSignature( signatureOf( "E=48;NU=5;ND=30" ) ) );
		assertEquals( 5, decoded.getNumUsers() );
		assertEquals( 30, decoded.getDaysLeft() );
		assertFalse( decoded.isFullKey() );
		assertFalse( decoded.isTimedTrial() );
	}

	@Test
	public void signatureCarriesAnExpiryDate()
	{
		KeyData decoded = new KeyData();
		assertTrue( decoded.setSignature( signatureOf( "E=128;XM=6;XD=15;XY=30" ) ) );
		assertEquals( 6, decoded.getExpireMonth() );
		assertEquals( 15, decoded.getExpireDay() );
		// XY holds the year as two digits: 30 comes back as 2030.
		assertEquals( 2030, decoded.getExpireYear() );
	}

	@Test
	public void damagedOrShortSignaturesAndKeysAreRefused()
	{
		String sig = signatureOf( "E=48;NU=5;ND=30" );
		char c = sig.charAt( 2 );
		// The third character becomes '1', or '2' if it was already '1', so exactly one character
		// changes.
		String damaged = sig.substring( 0, 2 ) + ( c == '1' ? '2' : '1' ) + sig.substring( 3 );
		assertFalse( new KeyData().setSignature( damaged ) );
		assertFalse( new KeyData().setSignature( "12345" ) );

		// The key map picks signature characters out of a key; one too short is refused.
		KeyData map = new KeyData();
		map.setKeyMap( "123456789" );
		assertFalse( map.verifyKey( "ABC" ) );
	}
}
