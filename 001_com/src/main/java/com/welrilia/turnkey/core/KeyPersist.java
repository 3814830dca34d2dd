package com.welrilia.turnkey.core;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.crypto.Cipher;

/**Holds the stored values of a license key, such as its use count and expire date, and keeps them
 * in the user preferences.
 *
 */
public class KeyPersist {

	private static boolean debug=false;

	// key status values
	private static final int KEY_BAD = -1;
	private static final int KEY_NONE = 0;
	private static final int KEY_PERM = 1;
	private static final int KEY_TRIAL = 2;
	private static final int KEY_TIME = 4;
	private static final int KEY_EXP = 8;
	private static final int KEY_TRIAL_EXP = 10;
	
	String prefix = "";
	String suffix = "";
	
	LicenseConfig product;
	KeyData licenseType;
	UseCodes useCodes;
	List useCodeList;
	boolean loaded=false;
	int expMonth, expDay, expYear;
	int status = KEY_NONE;
	long expireTime = 0;
	long currentTime;
	int initialStatus = -1;
	long activatedTime;
	int daysLeft,usesLeft,initialUses,initialDays;
	boolean trialStarted = false;
	String oneTimeToken = null;
	String licenseKey;
	String priorKey = null;
	String message;
	Vector priorKeys=null;
	
	private String cipherKey = "*65Fjhc=L";


public KeyPersist (LicenseConfig prod, KeyData keyData, String licKey) {
	product = prod;
	licenseType = keyData;
	licenseKey = licKey;
	if (product != null) {
		suffix = product.getAppId() ;
		useCodes = product.getUseCodes();
	}
	currentTime = Calendar.getInstance().getTimeInMillis();
}


protected void setKeyData (KeyData keyData) {
	licenseType = keyData;
}


	/**
	 * Sets a new key and its status. A key that differs from the stored one resets the counters
	 * and is processed according to its status; the same key entered again is rejected.
	 * @param keyData type data of the new key
	 * @param status status of the new key
	 * @param key the entered license key
	 * @return the resulting status
	 */

protected int updateKey (KeyData keyData, int status, String key) {
	int dispMode=0;
	boolean haskeyChanged = !(licenseKey !=null && priorKey !=null && key !=null && licenseKey.equals(key) && licenseKey.equals(priorKey));
	if (haskeyChanged ) {   // is new different from stored so we need to process it(reset it) 
		if (debug) System.out.println("KEYPERSIST:-UPDATING keyinfo priortpye=" + licenseType.getKeyType() + " ctype=" + keyData.getKeyType()
				+ " lickey=" + licenseKey +  " priorkey=" + priorKey +" newstatus=" + status + " priorstatus=" + this.status + " origsig=" + licenseType.getKeySignature(false) );
		int priorStatus=this.status; // set to prior current mode
		KeyData priorTypeInfo=licenseType;
		licenseType = keyData;
		if (priorKey==null) 
			{ priorKey = licenseKey; 
			}
		resetCounters();
		loaded=true;
		this.status=dispMode = status;
		applyType(dispMode);
		switch (status) {
				case KEY_PERM :
						activatedTime=currentTime;
						eraseKeyData();
						break;
				case KEY_TRIAL :
						clearMessage();
						if (isKeyReused(key)) {
							dispMode=KEY_BAD;
							message="The activation code cannot be reused.";
						}
						else {
							trialStarted = true;
								initTrial(false);  
								if (getTrialStatus(false) != KEY_TRIAL) {
			    					dispMode=KEY_BAD;
						     			}
								else addPriorKey(licenseKey);
							}
						break;
				case KEY_TIME :  //timed
						clearMessage();
						getTimedStatus(false);
						addPriorKey(licenseKey);
						break;
				default:
						break;
				}
			}
		else if (licenseKey !=null && key !=null   && licenseKey.equals(key)   ) {
				 dispMode=KEY_BAD;
				 this.message="The activation code cannot be reused.";
				}
		 if (debug) System.out.println("KEYPERSIST: returning status=" + dispMode);
		
		return dispMode;
	}

/**
 *  Clears the counters, the expiry date and the selected use codes.
 * 	
 */
private void resetCounters() {
	daysLeft = 0;
	usesLeft =0;
	initialDays=0;
	initialUses=0;
	expMonth = expDay = expYear = 0;
	expireTime = 0;
	useCodeList=null;
}

/**Copies the limits of the key into the counters; use and day limits only for trial keys.
 * @param type status of the key
 * @return true if the key sets any limit
 */
private boolean applyType (int type) {
	 
	 boolean active=false;
	if (type==KEY_TRIAL) {
		 if (licenseType.hasNumUsersFlag()==true) {
			 active=true;
			 usesLeft = licenseType.getNumUsers();
			 initialUses=usesLeft;
		}
		 
		 if (licenseType.hasDaysFlag()==true) {
			 active=true;
			 daysLeft = licenseType.getDaysLeft();
		}
		}
	if (licenseType.hasAnyExpiryFlag()==true ) {
		 active=true;
		 expMonth = licenseType.getExpireMonth();
		 expDay = licenseType.getExpireDay();
		 expYear = licenseType.getExpireYear();
		}
	expireTime = computeExpireTime(true);
	updateDaysLeft(); // set daysLeft from expireTime 
	if (initialDays==0) initialDays=daysLeft;
	
	return active;
	
}

protected void setStatus (int x_status) {
	 status = x_status;
	if (this.initialStatus < 0 ) {
		initialStatus = status;
	}
}

protected String getLicenseKey () {
	if (loaded==false) readPreferences();
	return licenseKey;
}

public String getDisplayKey() {
	String s=  getLicenseKey();
	if (s==null || s.length() <=2) s="";
	return s;
	}
public int getDaysLeft () {
	return daysLeft;
}

public int getUsesLeft () {
	return usesLeft;
}

public String getExpireDateString() {
	return formatDate(computeExpireTime(false));

}

public String getStatusMessage() {
    return message;
	}

public int getMaxUses () {
	return licenseType.getNumUsers();
}

public int getInitialDays () {
	return initialDays;
}


public List getUseCodeList () {
	List L = this.useCodeList;
	if ((L==null) && (useCodes !=null) ) {
		L = useCodes.selectCodes(licenseType.getUseCode());
		}
	return L;
	
}

private String joinUseCodes() {
	String s=null;
	List L=getUseCodeList();
	if (L !=null && L.size()!=0) {
		String delim=",";
		for (int k=0;k<L.size();k++) {
			if (k==0) s=L.get(k).toString();
			else s=s + delim + L.get(k).toString(); 
			}
		}
	else s="(none)";
	return s;  
	}

/**
 * Sets a trial keys counter var for uses and days left, also expiry date.
 * @param save whether to write the values to the preferences
 * @return true if the key sets any trial limit
 */
protected boolean initTrial(boolean save) {
	if (debug) System.out.println("KEYPERSIST: Inittrialvalues");
	boolean trialOKNow=false;
	loaded=true;
	if (licenseType !=null) {
		if (this.licenseKey == null || this.licenseKey.length() <=1   ) {
			this.licenseKey = "T"; //set for display
			}
		trialOKNow=applyType(KEY_TRIAL); //usesleft & expDate if num uses set & expir specified
		}
	if (trialOKNow==true && save==true) {
    	writePreferences();
    	}
	return trialOKNow;
}


/** Determines the current state of a trial key from its uses left, days left and expiry date.
 * @param print whether to save changes to the preferences
 * @return the trial status or the expired trial status
 */
protected int getTrialStatus(boolean print) {
	if(debug)System.out.println("KEYPERSIST: getTrialStatus savechanges=" + print);
	if (this.loaded==false) readPreferences();
	boolean changes=false;
	int curState= KEY_TRIAL;
	updateDaysLeft();
	if (this.licenseType !=null) {
		if (licenseKey ==null || licenseKey.length()==0) {
			licenseKey="T"; 
			}
		if (licenseType.hasNumUsersFlag() == true ) {
			if ( this.usesLeft <=0) {
				curState = KEY_TRIAL_EXP;
				licenseKey="XT"; //key is set to this if used up
				if (message==null) {
					message="Maximum number of trial uses has been reached.";
					changes=true;
					}
				}
			else if (this.trialStarted==false) {
				usesLeft--;
				changes=true;
				}
		}
		if (licenseType.hasDaysFlag() == true ) {
			if ( this.daysLeft <=0) {
				curState = KEY_TRIAL_EXP;
				licenseKey="XT"; //key is set to this if used up
				if (message==null) {
					message="Maximum number of trial days has elapsed.";
					changes=true;
					}
				}
		}
		if (licenseType.hasAnyExpiryFlag() == true ) {
			long expDate=computeExpireTime(false);
			if (currentTime >= expDate ) {
				curState = KEY_TRIAL_EXP;
				licenseKey="XT"; //denote expired back to set for display 
				message= "The trial expiration date has been reached.";
				changes=true;
				}
			 if(debug)System.out.println("KEYPERSIST: getTrialStatus exptime=" + expDate + " curtime=" + currentTime + " status=" + curState);
		}
    	
    	if ( print==true && changes==true ) {
    			this.writePreferences();
			}
		}
	return curState;
}


/** Determines the current state of a time-limited key from its days left and expiry date.
 * @param print whether to save changes to the preferences
 * @return the time-limited status or the expired status
 */
protected int getTimedStatus(boolean print) {
	if(debug)System.out.println("KEYPERSIST: getTimedStatus  savechanges=" + print);
	if (this.loaded==false) readPreferences();
	boolean changes=false;
	int curState= KEY_TIME;
	updateDaysLeft();
	if (this.licenseType !=null) {
		if (licenseType.hasDaysFlag() == true ) {
			if ( this.daysLeft <=0) {
				curState = KEY_EXP;
				if (message==null) {
					message="Maximum number of days has elapsed.";
					changes=true;
					}
				}
		}
		if (licenseType.hasAnyExpiryFlag() == true ) {
			long expDate=computeExpireTime(false);
			if (currentTime >= expDate ) {
				curState = KEY_EXP;
				licenseKey="X"; //denote expired back to set for display 
				message= "The expiration date has been reached.";
				changes=true;
				}
			 if(debug)System.out.println("KEYPERSIST: getTimedStatus exptime=" + expDate + " curtime=" + currentTime + " status=" + curState);
		} 
    	
    	if ( print==true && changes==true ) {
    			this.writePreferences();
			}
		}
	return curState;
}

/**Returns and initially stores a computed expire date or -if 0 - returns 
 * 0 (never expires)... 
 * @param force recompute even if an expire time is already set
 * @return expir time in milis
 */
private long computeExpireTime (boolean force) {
	long expireTime2=this.expireTime;
	if (force  || expireTime2 ==0 ) {
		if (expMonth != 0 && expDay != 0 && expYear != 0) {
			Date expDate=new Date();
			expDate.setDate(1); // start from the 1st so changing year and month cannot roll over
			expDate.setYear(expYear-1900);
			expDate.setMonth(expMonth-1);
			expDate.setDate(expDay);
			expDate.setYear(expYear-1900);
			expDate.setHours(23);
			expDate.setMinutes(59);
			expDate.setSeconds(59);
			expireTime2=expDate.getTime();
			expireTime=expireTime2;
			daysLeft=updateDaysLeft();
			if (debug) System.out.println("getExpireDate from set mmddyy in key= " + formatDate(expireTime2) + " date=" + expireTime2 + " from mm=" + expMonth +" dd=" + expDay + " yy=" + expYear + " #days till expiration=" + daysLeft );
			}
		else if (daysLeft > 0) {
			expireTime2 =  currentTime + daysToMillis(daysLeft + 1) -1000;
			if (debug) System.out.println("getExpireDate from # days= " + formatDate(expireTime2) + " date=" + expireTime2);
			}
		expireTime=expireTime2;
		}
	return expireTime2;
}


/**Updates daysLeft from the expire time.
 * 
 * @return updated daysLeft
 */
private int updateDaysLeft() {
	long timeToExpire = expireTime - currentTime;
	if  (timeToExpire > 0) {
		daysLeft = millisToDays(timeToExpire);
		if (daysLeft == 0)
		daysLeft = 1;	//any time left counts as one day
		}
	else
		daysLeft = 0;
	if (debug) System.out.println("getNumDaysLeftFromExpireDate = " + daysLeft + " expdate=" + expireTime + " timetoexpire=" + timeToExpire);
	return daysLeft;
}

private long daysToMillis (int ndays) {
	return ndays * (long)86400000;
	}

private int millisToDays (long timetoexpire) {
	int nDays=0;
	if (timetoexpire != 0)
		nDays =   (int)(timetoexpire/86400000);
	return nDays;
}

private String formatDate (long date) {
	Date d=new Date(date);
	return DateFormat.getDateInstance().format(d);
	}


/** Reads the stored key values from the user preferences.
 */
protected void readPreferences () {
	Preferences myP = Preferences.userNodeForPackage(getClass());
	Cipher cipher=DesCipher.getDecryptor(cipherKey);
	 
	// get history of prior key(s) read-in
	readPriorKeys(cipher, myP);  //sets priorKey
	if (this.licenseKey == null ) 
		licenseKey =  decodeValue(cipher, myP.get(prefix + "LeT1" + suffix, null));
	if (debug) System.out.println("KEYPERSIST: readlicense: licensekey="+this.licenseKey + " prior="+this.priorKey);
	this.oneTimeToken = decodeValue(cipher, myP.get(prefix + "OTT1" + suffix, null));
	this.usesLeft = KeyCodec.parseDecimal(decodeValue(cipher, myP.get(prefix + "NUT1" + suffix, null)));
	this.initialDays = KeyCodec.parseDecimal(decodeValue(cipher, myP.get(prefix + "DST1" + suffix, null)));
	this.expireTime = KeyCodec.parseLongDecimal(decodeValue(cipher, myP.get(prefix + "EDT1" + suffix, null)));
	if (debug) System.out.println("KEYPERSIST: read expiresdate=" + this.expireTime );
	this.message= decodeValue(cipher, myP.get(prefix + "ERT1" + suffix, null));
	this.activatedTime = KeyCodec.parseLongDecimal(decodeValue(cipher, myP.get(prefix + "ATT1" + suffix, null)));
	loaded=true;
	if (this.expireTime != 0 && this.daysLeft == 0) updateDaysLeft();
}

/**Removes all stored key values from the user preferences.
*/
public void eraseKeyData( ) {
	Preferences myP = Preferences.userNodeForPackage(getClass());

	myP.remove(prefix + "LeT1" + suffix) ;
	myP.remove(prefix + "LoT1" + suffix) ;
	myP.remove(prefix + "OTT1" + suffix) ;
	myP.remove(prefix + "NUT1" + suffix) ;
	myP.remove(prefix + "DST1" + suffix) ;
	myP.remove(prefix + "EDT1" + suffix) ;
	myP.remove(prefix + "ERT1" + suffix) ;
	myP.remove(prefix + "ATT1" + suffix) ;
	loaded=true;
	if (debug) System.out.println("KEYPERSIST: erased key data.");
	}

/** 
 * Clears the stored status message from the preferences
 * 
 */
private void clearMessage() {
	Preferences myP = Preferences.userNodeForPackage(getClass());
	myP.remove(prefix + "ERT1" + suffix) ;
	message=null;
	}

/** Saves the current values into the user preferences.  
 * 
 */
protected void writePreferences() {
    
	 Preferences myP = Preferences.userNodeForPackage(getClass());
	 Cipher cipher=DesCipher.getEncryptor(cipherKey); 
	if (this.licenseKey != null && licenseKey.length() > 2 ) {
		myP.put(prefix + "LeT1" + suffix, encodeValue(cipher,this.licenseKey)) ;
		}
	else
		myP.put(prefix + "LeT1" + suffix, encodeValue(cipher,this.licenseKey)) ;
	 
	 if (this.status == KEY_PERM) {
		 myP.put(prefix + "ATT1" + suffix, encodeValue(cipher,Long.toString(activatedTime)));
		 if (debug) System.out.println("KEYPERSIST: wrote normal/activated values for key="+this.licenseKey );
	 	}
	 else {
		 
		 	savePriorKeys(cipher, myP);  
			myP.put(prefix + "NUT1" + suffix, encodeValue(cipher,Integer.toString(usesLeft))) ;
			myP.put(prefix + "DST1" + suffix, encodeValue(cipher,Integer.toString(initialDays))) ;
			if (expireTime==0) computeExpireTime(true);
			if (debug) System.out.println("KEYPERSIST: wrote expiresdate=" + this.expireTime );
			myP.put(prefix + "EDT1" + suffix, encodeValue(cipher,Long.toString(expireTime))) ;
			if (message !=null ) {
				 myP.put(prefix + "ERT1" + suffix, encodeValue(cipher,message)) ;
			 	}
			 if (debug) System.out.println("KEYPERSIST: wrote trial values for key="+this.licenseKey );
		 	}
	loaded=true;

}  //end writePreferences

private void addPriorKey(String s) {
	if(debug)System.out.println("KEYPERSIST: addKeyToPriorKeys key="+s);
	if (s !=null && s.length() >2) {
	priorKey=s;
		if (priorKeys==null) priorKeys=new Vector();
		if (priorKeys.contains(s)==false) priorKeys.add(0,s);
		}
	}

private void readPriorKeys(Cipher cipher, Preferences myP) {
	String s;
	priorKey=null;
	s=decodeValue(cipher, myP.get(prefix + "LoT1" + suffix, null)) ;
	if (s !=null && s.length()> 0) {
		priorKeys=new Vector();
		StringTokenizer st=new StringTokenizer(s,",");
		while( st.hasMoreTokens() ) {
			String tok=st.nextToken();
			if (tok != null && tok.length() >0)
				priorKeys.add(tok);
			}
		if (priorKeys.size() >0)
			priorKey=(String)priorKeys.get(0);
		}
	if (debug) System.out.println("KEYPERSIST: readPriorLicKeys priokey=" +priorKey + " list=" +priorKeys);
	}

private void savePriorKeys(Cipher cipher, Preferences myP) {
	if (priorKeys !=null) {
		 String s=null,tag=",";
		 int max=10,k;
		 for (k=0;k<priorKeys.size() && k<max;k++) {
			if (k==0) s=priorKeys.get(k).toString();
			else s=s + tag + priorKeys.get(k).toString(); 
			}
		if (s!=null) {
			myP.put(prefix + "LoT1" + suffix, encodeValue(cipher,s)) ;			
		 	}
		if(debug)System.out.println("KEYPERSIST: savePriorLicKeys priorkeys=" + s);
		}
	}

private boolean isKeyReused(String s) {
	boolean b=false;
	if (debug) System.out.println("KEYPERSIST: isKeyBeingReused key="+s +" current=" + this.licenseKey + " prior=" + this.priorKey + " priokeys=" +priorKeys);
	if (b==false && priorKeys!=null)
		b=priorKeys.contains(s);
	return b;
	}

private String encodeValue (Cipher cipher, String s) {
	String s2=s;
	if (cipher !=null) s2=DesCipher.encryptWith(cipher,s);
	if(debug)System.out.println(" -encoded write-outvalue: '" + s + "' to: '" + s2 + "'");
	return s2;
	}

private String decodeValue (Cipher cipher, String s) {
	String s2=s;
	if (cipher !=null) s2=DesCipher.decryptWith(cipher,s);
	if(debug)System.out.println(" -decoding read-invalue: '" + s + "' to: '" + s2 + "'");
	return s2;
	}

/** Builds a report describing the product and the current key.
 * @return the report, or null if the product or key data is missing
 */
public String getKeyReport() {
	String s= null, newline="\n";
	if (this.product !=null && licenseType !=null) {
		s="Product: " + product.getProdName();
		s=s + newline + "Created: " + product.getDeployDate();
	    String lkey=getLicenseKey();
		String keyStatusDesc;
		switch (status) {
			case KEY_PERM : keyStatusDesc = "Activated";
							break;
			case KEY_TRIAL : keyStatusDesc = "Trial";
							if (lkey==null || lkey.length() <=1) lkey="(none)";
									break;
			case KEY_EXP :
			case KEY_TRIAL_EXP : keyStatusDesc = "Expired";
							if (lkey==null || lkey.length() <=1) lkey="(expired)";
							if(this.message !=null) lkey=lkey + " " + this.message;
							break;
			case KEY_TIME : 
						keyStatusDesc = "Time-limited activation";
                    	break;
			default :   keyStatusDesc = "invalid or unknown"; 
		}
		
		s=s + newline + "License Key: " + lkey ;
	    s=s + newline + "Type of Key: " + keyStatusDesc  ;

	    if (status==KEY_PERM) {
	    	s=s + newline + "Activated On: " + formatDate(activatedTime) ;
	    	}
	    else if (status != KEY_TRIAL && status != KEY_TRIAL_EXP){ // is time-use limited
	    	if (status==KEY_TIME) {
	    		s+= newline;
	    		if (licenseType.hasExpiryFlag() || licenseType.hasExpiryDateFlag() || licenseType.hasDaysFlag() )
	    			s+= "Time-use Limit-expires on: " + getExpireDateString() ;
	    		else s+= "Time-use Limit-expires on: n/a" ;
	    		s=s + newline + " Days Left: " + Integer.toString(getDaysLeft()) ;
	    		}
	    	}
	    else { //is trial
	    	s=s + newline + "Trial Values:";
	    	s=s + newline + " Uses Left: " + (licenseType.hasNumUsersFlag() ? Integer.toString(getUsesLeft()) : "n/a");
	    	s=s + newline + " Days Left: " + ( (licenseType.hasDaysFlag() || licenseType.hasAnyExpiryFlag() ) ? Integer.toString(getDaysLeft()) : "n/a");
	    	if (licenseType.hasExpiryFlag() || licenseType.hasExpiryDateFlag() || licenseType.hasDaysFlag() ) s+= newline + " Expires on: " + getExpireDateString() ;
	    	else s+= newline + " Expires on: n/a" ;
	    	}
	    s=s + newline + "Product Code: " ; s+= (licenseType.hasProductCodeFlag()) ?  product.getProdCode() :  "n/a";
	    s=s + newline + "Usage Codes For This Product: "; 
	    if (licenseType.hasUseCodeSelectorFlag()) {
	    	s=s + product.saveUseCodes() ;  
	    	s=s + newline + "Usage Codes For This License: "; 
			s=s + joinUseCodes();
	    	} 
	    else  s=s + "n/a" ; 
	    }
	return s;
	}


}
