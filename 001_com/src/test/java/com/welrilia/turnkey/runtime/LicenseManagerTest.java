package com.welrilia.turnkey.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The licence state reached without a deployment file, as the editor's start meets it. */
public class LicenseManagerTest
{
	@Test
	public void missingDeploymentLeavesTheManagerUnlicensedWithAnError()
	{
		assertFalse( LicenseManager.verifyLicense( "foam.deploy" ) );
		assertTrue( LicenseManager.isError() );
		assertFalse( LicenseManager.isLicensed() );
		assertFalse( LicenseManager.isDemo() );
		assertFalse( LicenseManager.isTrial() );
		assertFalse( LicenseManager.isLimited() );
		assertEquals( 0, LicenseManager.getDeployDate() );
		assertEquals( 0, LicenseManager.getLicenseLevel() );
		assertFalse( LicenseManager.hasFeature( "notemplates" ) );
		// The installation check compares the licence id; it must be there to compare.
		assertNotNull( LicenseManager.getLicenseId() );
	}

	@Test
	public void keysAreRefusedWithoutADeployment()
	{
		LicenseManager.verifyLicense( "foam.deploy" );
		assertNotNull( LicenseManager.validateKey( "ABCDE-FGHIJ-KLMNO" ) );
		// "T" is the validator's stored trial marker: typed in, it starts no trial either.
		assertNotNull( LicenseManager.validateKey( "T" ) );
		assertFalse( LicenseManager.isLicensed() );
		assertFalse( LicenseManager.isDemo() );
		assertTrue( LicenseManager.isError() );
	}
}
