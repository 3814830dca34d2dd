package com.welrilia.turnkey.runtime;

import com.welrilia.turnkey.core.DeploymentReader;
import com.welrilia.turnkey.core.KeyData;
import com.welrilia.turnkey.core.KeyPersist;
import com.welrilia.turnkey.core.LicenseConfig;
import com.welrilia.turnkey.core.LicenseValidator;

import java.util.List;

/**
 TURNKEY(tm) Delivered Application demo/license key
 verification class. <p>

 <b>Usage:</b> <br>call LicenseManager.verifyLicense( [deployfile] ) to read
 the deployment config and verify the license. Then, a license key can be
 passed in to validateKey(), which returns null if the key was accepted or
 an error message otherwise.
 */
public final class LicenseManager
{
    private static String licenseKey;
    private static boolean verified = false;

    private static int resultCode = 0;
    private static int deployDate = 0;
    private static int licenseLevel = 0;
    private static int deployPhrase = 0;
    private static int format = 0;
    private static String errorMessage = null;

    private static KeyPersist license;
    private static KeyData verifier;
    private static LicenseConfig config;


    /**
     Get the license ID of the loaded deployment config.
     @return The license ID, or an error text if no license was verified yet.
     */
    public static String
    getLicenseId()
    {
        String machineId;
        if ( config != null )
            machineId = config.getLicenseId();
        else
            machineId = "ERROR: not initialized. Must verify license.";

        return machineId;
    }


    /**
     @return the key report of the loaded license.
     */
    public static String
    getProductInfo()
    {
        String productInfo = "(verifyLicense must first be called)";
        if ( license != null )
            productInfo = license.getKeyReport();
        return productInfo;
    }


    /**
     @return A text description of the activation code of the loaded
     license in human-readable format.
     */
    public static String
    getLicenseDetail()
    {
        String detail = "";
        if ( license != null )
            detail = license.getDisplayKey();
        return detail;
    }


    /**
     Reads the local deployment config and verifies the license.

     @param launchKey the product key
     @return true if license validation succeeded
     */
    public static boolean verifyLicense( String launchKey )
    {
        runVerification( launchKey, null, false );
        return isLicensed();
    }


    /**
     Reads the deployment config and validates the given user key. Returns the
     validation result code; if electKey is set and the key is not active, the
     previous license state is kept.

     @param appKey the product key
     @param userKey the user key, or null
     @param electKey true to keep the previous state when the key is not active
     @return the result code
     */
    private static synchronized int runVerification( String appKey,
      String userKey, boolean electKey )
    {
        licenseKey = appKey;
        verifier = new KeyData();
        config = new LicenseConfig();
        errorMessage = null;

        try
        {
            DeploymentReader.readDeployment( licenseKey, config, verifier );

            LicenseValidator lv = new LicenseValidator( license );
            int result = lv.validate( config, verifier, userKey, userKey != null );

            boolean success = KeyData.isActiveType( result );
            errorMessage = lv.getErrorText();

            if ( !success && electKey )
                return result;
            resultCode = result;

            KeyPersist newLicense = lv.getRecord();
            setLicense( newLicense );
            verified = true;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            errorMessage = e.getMessage();
            resultCode = -1;
        }
        return resultCode;
    }


    /**
     Validates a key entered by the user.

     @param userKey the key to validate
     @return an error message if the key validation failed, or null
     if it succeeded
     */
    public static String validateKey( String userKey )
    {
        String s = null;

        int result = runVerification( licenseKey, userKey, true );
        boolean success = KeyData.isActiveType( result );
        if ( !success )
        {
            s = errorMessage;
            if ( s == null )
                s = "Invalid key.";
        }
        return s;
    }


    /**
     Set the license to the new license and take over its counters
     for the DEMO, TRIAL and LIMITED result codes.
     */
    private static void setLicense( KeyPersist license )
    {
        LicenseManager.license = license;

        if ( LicenseManager.license != null
          && (resultCode == 2
          || resultCode == 4
          || resultCode == 8
          || resultCode == 10) )
        {
            licenseLevel = LicenseManager.license.getUsesLeft();
            deployDate = LicenseManager.license.getDaysLeft();
            deployPhrase = LicenseManager.license.getMaxUses();
            format = LicenseManager.license.getInitialDays();
        }
        else
        {
            licenseLevel = 0;
            deployDate = 0;
            deployPhrase = 0;
            format = 0;
        }
    }


    /**
     Return true if the attempted activation was invalid.

     @return True if there was an error.
     */
    public static boolean isError()
    {
        return resultCode == -1;
    }


    /**
     Returns true if the loaded activation file is valid and unexpired.

     @return True if the loaded activation file is valid and unexpired.
     */
    public static boolean isLicensed()
    {
        return resultCode == 1;
    }


    /**
     Indicates whether verifyLicense determined that the user had a TRIAL license.

     @return True if verifyLicense determined that the user had a TRIAL license.
     */
    public static boolean isTrial()
    {
        return resultCode == 4;
    }


    /**
     Indicates whether verifyLicense determined that the user had a DEMO license.

     @return True if verifyLicense determined that the user had a DEMO license.
     */
    public static boolean isDemo()
    {
        return resultCode == 2;
    }


    public static boolean isLimited()
    {
        return resultCode == 8
          || resultCode == 10;
    }


    /**
     @return the uses left on the loaded license
     */
    public static int getLicenseLevel()
    {
        return licenseLevel;
    }


    /**
     @return the days left on the loaded license
     */
    public static int getDeployDate()
    {
        return deployDate;
    }


    /**
     @return the maximum number of uses of the loaded license
     */
    public static int getDeployPhrase()
    {
        return deployPhrase;
    }


    /**
     @return the initial number of days of the loaded license
     */
    public static int getFormat()
    {
        return format;
    }


    /**
     @param useCode the use code to look for
     @return true if license allows the specified use code
     */
    public static boolean hasFeature( String useCode )
    {
        boolean ok = false;
        if ( license != null )
        {
            List l = license.getUseCodeList();
            if ( l != null )
                ok = l.contains( useCode );
        }
        return ok;
    }


    /**
     Return the registration text of the license (only if the type is TRIAL, DEMO,
     or LIMITED), or null if invoked for any other type.
     @return the registration text.
     */
    public static String
    getRegisteredName()
    {
        if ( license != null && ( isTrial() || isDemo() || isLimited() ) )
            return license.getExpireDateString();
        else
            return null;
    }

}
