package com.welrilia.turnkey.core;

/**
* The LicenseValidator checks the validity of keys and keeps the result of the most
* recent check available. It also controls saving of the key through the key record.
* <br><br>
*/
public class LicenseValidator 
{
	  private static boolean debugEnabled  = Boolean.valueOf(System.getProperty("tkyrt.dtls")).booleanValue();  // set system property tkyrt.dtls=true to enable debug output

	private KeyPersist record;          // keeps track of last known status or is used as temp key  
	private String errorText = null;   // keeps last error text result
	private int status = 0, lastStatus = 0;  // keep track of most recent check result


	/**
	* The constructor requires that a key record is passed in. This is used as an object to hold the most recent data.
	*/
	public LicenseValidator (KeyPersist keystatus)
	{
		record = keystatus;
	}
 

	/**
	* verifies the key by checking for validity and also saves the key as needed. The resulting status is returned;
	* if the provided key is empty, the stored key or an initial trial is checked instead.
	*
	* @param currentFormat the keyFormat object defining the valid format and its values
	* @param usingKeyForm the runtime decoder/access object
	* @param currentKey the current (new) key value to be tested
	* @param saveIfValid true is passed in if the key should be written to storage upon success
	*/
	public int validate(LicenseConfig currentFormat, KeyData usingKeyForm, String currentKey, boolean saveIfValid)
 	throws TurnkeyException 
	{
	   int currentKeyStatus = 0;	    
		KeyPersist currentKeyStatusRecord = null;
		currentKeyStatusRecord = createRecord(currentFormat, usingKeyForm, currentKey, true); 

		currentKeyStatus = doValidate(currentFormat, usingKeyForm, currentKey, saveIfValid, currentKeyStatusRecord );
		return currentKeyStatus;
	}

	
   public 	String getErrorText()
	{
		return errorText;		
	}


	//======  internal methods ==================


	// internal method to do the work of verifying the key
	// status values: 1 licensed, 2 trial, 4 timed trial, -1 invalid key
	private int doValidate(LicenseConfig currentFormat, KeyData formatDecoder,
		   String currentKeyToValidate, boolean saveIfValid, KeyPersist currentKeyStatusRecord)
		   throws TurnkeyException 
	{
	     String fmt = null;
	     int returnStatus;
	     String keyToTest = currentKeyToValidate;
	     String validKeyText = null;
	     boolean useCurrentKey = true;
	    
	        if(currentKeyStatusRecord == null)
	        	currentKeyStatusRecord = createRecord(currentFormat, formatDecoder, keyToTest, true );		    
	                 
	        validKeyText = currentKeyStatusRecord.getLicenseKey();  // use stored key unless a user key comes in

	        fmt = currentFormat.getFormat();
	    	formatDecoder.getKeySignature(false);
		           
        if(keyToTest == null || keyToTest.length() == 0)
        {
        	if(debugEnabled)	           
        	System.out.println("VALIDATE: No key provided...using stored key="+validKeyText);
            keyToTest = validKeyText;  // use stored key for test/validate
        }
          
	        if(keyToTest == null || keyToTest.length() == 0)   
	        { 
	         returnStatus = 0;
	         
	     		if(debugEnabled)	           
	     			System.out.println("-setting initial trial.");
	    
     			currentKeyStatusRecord = new KeyPersist(currentFormat, formatDecoder, null);                        
                if(currentKeyStatusRecord.initTrial(true))
                {
	             returnStatus = 2; // trial
                }
	    	}
	    else if((keyToTest.equals("T")))
	        {
		    returnStatus = 2; // trial
	        }
	        else if((keyToTest.equals("X")))
	        {
		    returnStatus = 8;
	        }
	    else if((keyToTest.equals("XT")))
	        {
		    returnStatus = 10;
	        }
		    else
	    {
	    	if(debugEnabled)	           
	    		System.out.println("VALIDATE:  -verifying keyformat fmt="+fmt);

	    	if(KeyCodec.matchesMask(keyToTest, fmt))    
		    {      
		    	KeyData decodedKeyEntry = new KeyData (formatDecoder);
		    	   		    	
		        if( !decodedKeyEntry.verifyKey(keyToTest) ) 
		        {
	    	        returnStatus = -1;
	             	if(debugEnabled)	           
	             		System.out.println("VALIDATE: ** invalid decode **");
		        }
		        else
			    {           
		            if( decodedKeyEntry.isFullKey())
		            {
	                    returnStatus = 1;	    	 
		            }
		            else if(decodedKeyEntry.isTimedTrial())
		            {
	                    returnStatus = 4;	    	 
	             		if(debugEnabled)	           
	             			System.out.println("VALIDATE: ** use is TIMED TRIAL **");

		            }
		            else
		            {
	                    returnStatus = 2;	    	 
	             		if(debugEnabled)	           
	             			System.out.println("VALIDATE: ** use is TRIAL **");
		            }
		        	if( currentKeyToValidate != null )  // IF ACTIVATE - new key populates the keyrecord here
		        	{
		        		if(debugEnabled)	           
		        			System.out.println("VALIDATE: -updating keyData to use new keyCode for given activation key="+currentKeyToValidate); 
		        		
		        		returnStatus = currentKeyStatusRecord.updateKey(decodedKeyEntry, returnStatus, currentKeyToValidate );
		        		if(!KeyData.isActiveType(returnStatus))
		        		{
		        			useCurrentKey = false;
		        		}
		        	}
		        	else  // NO KEY PASSED IN - data from stored key populates the keyrecord here
		        	{
		        		if(debugEnabled)	           
		        			System.out.println("VALIDATE: -updating keyData to use existing keyCode."); 
		        		currentKeyStatusRecord.setKeyData(decodedKeyEntry);
		        	}
			    }
	    	}
	    	else
	    	{
	    	    returnStatus = -1;
	    	}
	     }
        
	    if( returnStatus == 2 )
	    {
		    returnStatus = currentKeyStatusRecord.getTrialStatus(useCurrentKey);
		}
	    else if( returnStatus == 4 )
	    {
		    returnStatus = currentKeyStatusRecord.getTimedStatus(useCurrentKey);
		}	    	

	    if(KeyData.isActiveType(returnStatus) )
		{
           if(saveIfValid)
        	    if(currentKeyToValidate != null)
        	        currentKeyStatusRecord.writePreferences();  // WRITE RECORD IF VALID ONLY

		   record = currentKeyStatusRecord; // AFTER UPDATE - SAVE IN CLASS TO KEEP SOURCE FOR KEYRECORD
           this.errorText = null;   // clears last error when new status set
           status = 0;
	    }
		else 
		{
		   errorText = currentKeyStatusRecord.getStatusMessage();
           status = returnStatus;
			if(record == null)
				record = currentKeyStatusRecord;  // ON TEST MUST POPULATE THIS WITH A TEMPLATE
	    }
	    currentKeyStatusRecord.setStatus(returnStatus);
        lastStatus = returnStatus;
   		if(debugEnabled)	           
   			System.out.println("VALIDATE:  -- validation DONE status="+returnStatus+" key="+keyToTest + " currentkey="+currentKeyToValidate); 
	    return returnStatus;
	}

	private KeyPersist createRecord(LicenseConfig currentFormat, KeyData key, String validKey, boolean readDefPref )
	{	
		 KeyPersist rec = new KeyPersist(currentFormat, key, validKey);
		 
		 	if(readDefPref)
			    rec.readPreferences();
		 return rec;
	}
	public KeyPersist getRecord() 
	{
		return record;
	}

	

}
