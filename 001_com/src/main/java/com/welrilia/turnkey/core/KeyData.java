/*
 * Holds the decoded fields of a key and converts them to and from a compact signature string, a
 * property string and, through a key map, a full key. getKeySignature(true) builds a decimal
 * plaintext from the key type and flags, an optional digits part and an optional string part. It
 * checksums that plaintext, packs the numeric parts into base 35 with KeyCodec and prefixes the
 * packed length as one char. setSignature reverses these steps, refills the fields, rebuilds the
 * same plaintext from what it parsed and accepts the signature only if the checksums agree.
 * verifyKey picks signature chars out of a full key by map positions, so it needs the key map set
 * first.
 */
package com.welrilia.turnkey.core;

import java.util.StringTokenizer;

/**
* The KeyData class holds the decoded data of a key (key type, encoding flags, product code, use code,
* number of users, days and expiration date) and converts it to and from a key signature.<br>
* A key map selects the signature characters from a full key when verifying it. The data can also be
* written to and read from a property string.
* <br><br>
* Signature layout: one char with the packed size, a 3 char base 35 checksum, one digit with the length of the
* packed base part followed by the base part (key type and encoding flags), the packed days part (number of
* users, days or expiration date) and the unpacked string part (product code and use code selector).
* <br><br>
*/
public class KeyData
{
    private static boolean debugEnabled  = Boolean.valueOf(System.getProperty("tkyrt.dtls")).booleanValue();  // set system property tkyrt.dtls=true to enable debug output
	
	private String productCode ;
	private int useCode  = 0;
	/**
	 * Takes precedence over useCode when the use code string is built; setSignature resets it to
	 * zero.
	 */
	private int useCodeOverride = 0;
	private int  numUsers;
	private int  daysLeft;
	
	private int expireMonth = 0;
    int expireDay = 0;
    int expireYear = 0;
    /**
     * When all three alt values are nonzero, getKeySignature writes them in place of the stored
     * expiry date.
     */
    private int altYear = 0;
    int altMonth = 0;
    int altDay = 0;
	
	/**
	 * Bit set read by the has...Flag methods: 0x8 product code, 0x10 number of users, 0x20 days,
	 * 0x40 expiry, 0x80 expiry date and 0x100 use code selector.
	 */
	private int encodingFlags;
	private int keyType;
	private String signature = null;   // signature 
	private String keyMap = null;
	
	private static String emptyPad = "";
	/**
	 * Number of decimal digits of the raw checksum that are kept before it is packed to base 35.
	 */
	private static int checksumLength = 5;
	private static	String optionsTag = "opts";
	private static	String fieldSeparator = ";";
	private static	String keyValueSeparator = "=";
	private static	String encodingTag = "E";
	private static	String productCodeTag = "PC";
	private static	String useCodeTag = "UC";
	private static	String numUsersTag = "NU";
	private static	String numDaysTag = "ND";
	private static	String expireMonthTag = "XM";
	private static	String expireDayTag = "XD";
	private static	String expireYearTag = "XY";
	
	public KeyData()
	{
	}
	
	/**
	 * Copies by writing the source to a property string and reading it back, then re-parsing the
	 * source's stored signature. The key type is not in the property string, so it comes only from
	 * that signature and stays zero if the signature is null or shorter than seven chars.
	 */
	public KeyData(KeyData copy)
	{
		 if(copy != null)
		 {
			 parseProperties( copy.toPropertyString() );		 
			 setSignature( copy.getKeySignature(false) );		 
			 setKeyMap(copy.getKeyMap() );
		 }
	}
	
	// licensed (1), timed trial (4) or trial (2)
	public static boolean isActiveType(int type) 
	{
		return (type == 1 || type == 4 || type == 2);
	}

	public boolean hasProductCodeFlag()
		{
           return  (encodingFlags & 0x8) != 0;
		}
	public boolean hasUseCodeSelectorFlag()
		{
           return  (encodingFlags & 0x100) != 0;
		}
	public boolean hasNumUsersFlag()
	{
           return  (encodingFlags & 0x10) != 0;
	}
	public boolean hasDaysFlag()
	{
           return  (encodingFlags & 0x20) != 0;
	}
	public boolean hasExpiryFlag()
	{
           return  (encodingFlags & 0x40) != 0;
	}
	public boolean hasExpiryDateFlag()
	{
           return  (encodingFlags & 0x80) != 0;
	}
	public boolean hasAnyExpiryFlag()
	{
           return   (encodingFlags & 0x40) != 0 || (encodingFlags & 0x80) != 0;
	}
	public boolean isFullKey()
		{
		   return keyType == 1;
		}
	
	public boolean isTimedTrial()
	{
	   return keyType == 4;
	}
	
	public int getExpireDay()
	{
		return  expireDay;
	}
	public int getExpireMonth()
	{
		return  expireMonth;
	}
	/**
	 * When the stored year is between 0 and 100, adds 2000 to the field itself, so an unset year
	 * of 0 is reported, and kept, as 2000.
	 */
	public int getExpireYear()
	{
		if(expireYear >=0 && expireYear <= 100)
			expireYear+=2000;  // return 4 digit year
		return  expireYear;
	}
	public int getDaysLeft()
	{
		return  daysLeft;
	}
	public int getNumUsers()
	{
		return  numUsers;
	}
	public String getProductCode()
	{
		return  productCode;
	}
	public int getUseCode()
	{
		return  useCode;
	}
	public int getKeyType()
	{
		return keyType;
	}

	
    /**
     * Negative years become 0, values below 100 get 2000 added, and anything else is stored as is.
     */
    public void setExpireYear(int y)
	{
	   if(y < 0)			
		   expireYear = 0;
	   else if(y < 100)			
		   expireYear = y + 2000;
	   else
		   expireYear = y;
	}
		
    public void setProductCode(String pc)
	{
        productCode = pc;  
	}
		
    /**
     * Leaves useCode untouched when no decoder is given.
     */
    protected void applyUseCode(UseCodes useCodeDecoder)
	{
        if(useCodeDecoder != null)
		    useCode = useCodeDecoder.getVersion();
	}
	
	
	
	//======  internal methods ==================
	
	
	protected boolean setSignature(String signature)
	{
	    // Parses a packed signature and fills the key type, flags, user count, days, expiry date,
	    // product code and use code. It returns true only if the stored checksum equals one
	    // recomputed from the parsed values. Example: 80KQ2ZZTQA has packed size 8, checksum 0KQ
	    // (725), base part ZZ (1224, which is type 1 with flags 24), days part TQ (1005, which is
	    // 5 users) and string part A.
	    if(debugEnabled)	
	     System.out.println("Set signature='"+signature+"'");
	    
		boolean isValid = false;
        int packedsize = 0;
    	String encoded = null;
    	String strpart = null;
    	// The first char holds the count of packed chars that follow it; anything after those is
    	// the unpacked string part.
    	if(signature != null && signature.length()>= 7)
        {
    		packedsize = KeyCodec.base35Digit(signature.charAt(0));
    		if(packedsize > 0 && packedsize < signature.length())
    			encoded = signature.substring(1);
        }
    	
		// Six chars cover the checksum, the length digit and a two char base part.
		if(encoded != null && encoded.length() >= 6 )
		{
	        try
	        { 
				   String chksum = null, packedChksum = null;
				   String basepart = null, packedBase = null;
	        	   String dayspart = null, packedDays = null;
	        	int lenChkAndBase;
	        	// first 3 chars are the encoded checksum, then the length digit and the encoded basepart
			   packedChksum = encoded.substring(0,3);
			   // A single decimal digit gives how many base 35 chars the base part takes up.
			   int basepartnumberlength = KeyCodec.parseDecimal( encoded.substring(3, 4) );
    		   packedBase = encoded.substring(4, 4+basepartnumberlength);

    		   // Counts the checksum chars, the length digit and the base chars; whatever remains
    		   // up to packedsize is the packed days part.
    		   lenChkAndBase= packedChksum.length() + packedBase.length() + 1;
    		   
    		   if(packedsize > lenChkAndBase)
    		   {
    			   String temp = encoded.substring(lenChkAndBase);
      			   packedDays = encoded.substring(lenChkAndBase, packedsize);
    		   }
    		   // Chars past packedsize were appended unpacked.
    		   if(encoded.length() > packedsize)
    		   {
       			   strpart = encoded.substring(packedsize);
       		   }
			   //  decode any base 35 numbers
			   chksum = KeyCodec.decodeBase35(packedChksum);
			   basepart = KeyCodec.decodeBase35(packedBase);
			   if(packedDays != null)
				   dayspart = KeyCodec.decodeBase35(packedDays);

			   if(debugEnabled)	
			   System.out.println(" setsignature from="+signature+" (packedsize="+packedsize+") chksum="+chksum+" packed="+packedChksum+" basepart="+basepart+" basepartlen="+basepartnumberlength+" packed="+packedBase+"  dayspart="+dayspart+" packed="+packedDays+" strpart="+strpart+" numlen="+packedsize+" lenChkAndBase="+lenChkAndBase);

			   // The base part digits are the key type, one digit with the flag count, then the
			   // flags, so 1224 gives type 1 and flags 24.
			   keyType = KeyCodec.extractDigits(basepart, 0,1);
			   int i = checksumLength + 1;
			   
			   int flagslength = KeyCodec.extractDigits(basepart, 1,1);
			   if(flagslength > 0 )
			   {
				   encodingFlags = KeyCodec.extractDigits(basepart, 2,flagslength);
				   
				   if(debugEnabled)	
				   System.out.println(" parsing basePart='"+basepart+"' flagslen="+flagslength+" encodingflags="+encodingFlags+" keytype"+keyType);
	    		   
				   // A days part made of only the leading 1 carries no data.
				   if(dayspart != null)
				   {
					   if(dayspart.equals("1"))
						   dayspart = null;
						   
				   }
				   if(null == dayspart) // end of basepart
					   dayspart = "";
				   else
				   {
					   // Index 0 holds the leading 1 that the encoder adds so that zero-padded
					   // digits survive the base 35 conversion.
					   i = 1;  // step over the leading digit
					   boolean expirySet = false;
					   
					   // Three zero-padded digits of user count come first.
					   if(hasNumUsersFlag() )
					   {
						   numUsers = KeyCodec.extractDigits(dayspart, i,3);
						   i+=3;
					   }
						   
					   // With both the expiry and days flags set, six digits are ambiguous; a
					   // trailing 000 marks a day count written by getDaysString, as in 030000 for
					   // 30 days.
					   if( hasExpiryFlag() && hasDaysFlag() && dayspart.length() >= 6+i)
				       {
							   String expireDigits = dayspart.substring(i,i+6);
							   if( expireDigits.length() >= 6 && expireDigits.substring(3).equals("000") )
							   {
								   daysLeft = KeyCodec.extractDigits(dayspart, i,3);
								   expirySet = true;
							   }
				       }
					   // Otherwise the digits are read as MMDDYY. A zero month or day means no
					   // date, so the index moves back six for the day count below.
					   if( !expirySet && ( hasExpiryFlag()|| hasExpiryDateFlag()) )
				       {
							   expireMonth = KeyCodec.extractDigits(dayspart, i,2);  // month
							   i+=2;
							   expireDay = KeyCodec.extractDigits(dayspart, i,2);   // day
							   i+=2; 
							   setExpireYear(KeyCodec.extractDigits(dayspart, i,2));
							   i+=2;
							   if(debugEnabled)	
							   System.out.println(" setsignature: extracted expiration date: mm="+expireMonth +" dd="+expireDay+" yy="+expireYear);
							   if(expireMonth == 0 || expireDay == 0 )
							   {
								   expirySet = false;
								   i-=6;
							   }
							   else
							   {
								   expirySet = true;
							   }
				       }
					   if( hasDaysFlag()  && !expirySet )  // then the last digits form the number of days
					   {
						       daysLeft = KeyCodec.extractDigits(dayspart, i,3);
							   if(debugEnabled)	
							   System.out.println(" setsignature: extracted #days to expiration ="+daysLeft);
					   }
				   }
				   
				   // The string part is rebuilt from the parsed values with the same getters the
				   // encoder uses, so the checksum input matches the encoder's.
				   String decodedStr = "";
				   useCode = 0;
				   useCodeOverride = 0;
				   setProductCode( null );
				   
				   if( null == strpart ) // end of basepart
					   strpart = "";
				   else
				   {
					   i = 0;  
						   if(hasProductCodeFlag() )
						   {
							   // The product code is one unpacked char.
							   String pcode = strpart.substring(i,i+1);
						       setProductCode(pcode);
							   i+=1;
							   
							   
							   int len = 1;
							   pcode = getProductCodeChar();
						
								   if(debugEnabled)	
								   System.out.println(" setsignature--productcode="+getProductCode()+" from strpart"+strpart+" from indx="+i);
							   
							   decodedStr = pcode;
						   }
						   if(hasUseCodeSelectorFlag() )
						   {
							   // Two base 35 chars decode to a 1 followed by two digits, so 32
							   // decodes to 107 and gives use code 7. 00 decodes to 0, and the
							   // empty remainder parses as 0.
							   String temp = strpart.substring(i,i+2);
							   temp = KeyCodec.decodeBase35(temp);
						       useCode = KeyCodec.parseDecimal(temp.substring(1));
							   if(debugEnabled)	
							   System.out.println(" setsignature--usecodesel="+useCode+" from strpart"+strpart+" from indx="+i+" s="+temp);
							   i+=2;
							   
							   
							   int len = 1;
							   String vcode = getUseCodeString();
							   decodedStr += vcode;
						   }
						   strpart = decodedStr;
				   }
		   }
		   else      
		   {
			   	if(debugEnabled)	
			   	System.out.println(" ERROR: Signature is invalid.");
		   }
		      			   

			   String computedCheckSum = null;
			   // The plaintext is the decimal base and days parts plus the decoded string part,
			   // which is the same string getKeySignature checksums.
			   String plain = basepart+dayspart+strpart;
			  
	    	   computedCheckSum = computeChecksum(plain);
			   // Both sides are compared as decimal text, so the padding of the packed form does
			   // not matter.
			   computedCheckSum = KeyCodec.decodeBase35(computedCheckSum) ;
			   
			   isValid = (null != chksum && null != computedCheckSum ) && computedCheckSum.equals(chksum);
			    
		       if(debugEnabled)	
	    	  System.out.println("Set Signature end: encoding checksum="+chksum+" compared to="+computedCheckSum+" isok="+isValid );  
		}
		catch(Exception e)
	    {
	    	// Any parse failure, such as a substring past the end of a short signature, makes the
	    	// signature invalid.
	    	if(KeyCodec.debugEnabled)	
	    	 e.printStackTrace();
	    	isValid = false;
	    }		

		 }
	    else
	    	isValid = false;
		// The signature is kept even when it is invalid.
		this.signature = signature;
		return isValid;
	}
	
    /**
     * With false, returns the stored signature as is; with true, rebuilds it from the fields and
     * stores it. Example: type 1, flags 24, 5 users and product A give plaintext 12241005A and
     * checksum 725, packed as 0KQ. The base 1224 packs to ZZ, the days part 1005 packs to TQ, and
     * the signature is 80KQ2ZZTQA.
     */
    protected String getKeySignature(boolean updated)
	{
    	if(updated)      // rebuild the signature from the current fields
    	{
    		if(debugEnabled)	
    		 System.out.println("GetKeyEncodingSignature encodingflag="+encodingFlags+" keytype="+keyType);
					

    	   String basepart;   // key type and encoding flags
 	       String dayspart = "";
    	   String strpart;
    	   
    	  // Putting the key type first keeps the decimal base part free of leading zeros, which
    	  // base 35 packing would drop. A zero type is changed to 2 in the field itself.
    	  basepart = getKeyTypeString()+getEncodingFlagString();

			// append daysDigits as needed
    	   dayspart = "1";  // leading digit, skipped when parsed
    	  
    	   if( hasNumUsersFlag() )
		   {
    		   dayspart += emptyPad+getNumUsersString();
  		   }
  		   // Only one date or day form is written. An expiry flag with all alt values set comes
  		   // first, then the expiry date flag, then the days flag, then a bare expiry flag, which
  		   // writes six zeros.
  		   if( hasExpiryFlag() && altYear != 0 && altMonth != 0 && altDay != 0 )
  		   {
        		dayspart += emptyPad+ expiryString(altYear, altMonth, altDay );    				
  		   }
  		   else  if( hasExpiryDateFlag() )
  		   {
  			   // Expiry date keys use the stored date unless all alt values are set.
  			   if( altYear == 0 || altMonth == 0 || altDay == 0 )
  			   {
  				   dayspart += emptyPad+expiryString( expireMonth, expireDay, expireYear );
  			   }
  			   else 
  			   {
    				dayspart += emptyPad+ expiryString(altYear, altMonth, altDay );    				
  			   }
  		   }
  		   else  if( hasDaysFlag() )
  		   {
    		   dayspart += emptyPad+getDaysString();
  		   }
  		 else  if( hasExpiryFlag() )
   		   {
     			 dayspart += expiryString(0, 0, 0);
   		   }
  		   if( dayspart.length() == 1 )
  			   dayspart = "";  // nothing was appended to the leading digit

  		 strpart = "";
		   if( hasProductCodeFlag() )
		   {
			   strpart += getProductCodeChar();
		   }
		    if( hasUseCodeSelectorFlag() )
			{
				strpart += getUseCodeString();
		       if(debugEnabled)	
		        	 System.out.println(" setsignature--usecodesel="+useCode+" strpart now="+strpart);
			}
		    
           // This unpacked plaintext is what gets checksummed; the field is overwritten below with
           // the packed form.
           signature=basepart+dayspart+strpart; 		

		    
		   String computedCheckSum;

	    	   computedCheckSum = computeChecksum(signature);

			   // The base part becomes at least two base 35 chars, prefixed by one decimal digit
			   // with its length for the parser.
			   String packedBase = KeyCodec.padNumber(basepart, 2);
			   String basepartsect = Integer.toString(packedBase.length())+ packedBase;
			   String dayspartsect = "";
			   
			   if(dayspart.length() > 0)
				   dayspartsect = KeyCodec.encodeDecimal(dayspart);
			   
	// Compacted key has the following order: checksum, basepart length and basepart, dayspart; strpart is appended unpacked
			   
			   String shortened = computedCheckSum+basepartsect+dayspartsect;
			   int len = shortened.length();
			  
			   // The size char is one base 35 digit, so it can express a packed length of up to
			   // 34.
			   signature=(""+KeyCodec.digitToChar(len))+shortened+strpart;  // prepend packed size field as a char			
		       if(debugEnabled)	
	    	   System.out.println(" keysignature="+signature+" (packedsize="+len+") from chksum="+computedCheckSum+" basepart="+basepart+" packed="+basepartsect+"  dayspart="+dayspart+" packed="+dayspartsect+" strpart="+strpart);
    	}
    	
    	return signature;
	}

	private String  getKeyTypeString()
	{
	    if(keyType == 0)
	    	keyType =  2;  // must be a trial 
	        
		return Integer.toString( keyType );
	}
	
	/**
	 * Prefixes the flags with their digit count, so 24 gives 224 and 256 gives 3256, which tells
	 * the parser where the flags end.
	 */
	private String  getEncodingFlagString()
	{
	       String s = Integer.toString(encodingFlags); 
	       int len= s.length();
	       s = Integer.toString(len)+s;
		   return s;  
	}

	private String  getNumUsersString()
	{
       int i = 3;
       String s = KeyCodec.formatPadded(numUsers, i);
	   return  s;
	}
	
	/**
	 * The 000 suffix lets setSignature tell a day count from an MMDDYY date when both flags are
	 * set.
	 */
	private String  getDaysString()
	{
	       int i = 3;
           String s;
           s = KeyCodec.formatPadded(daysLeft, i)+"000";
		   return  s;
	}
   /**
    * Writes MMDDYY, with years from 2000 upward reduced to two digits.
    */
   private String expiryString(int month, int day, int year)
   {
        int y = year;
	    if(y >= 2000)
		  y-=2000;
	   String s =  KeyCodec.formatPadded(month, 2)+KeyCodec.formatPadded(day, 2);
	   
	   return s + KeyCodec.formatPadded(y, 2);
   }
       
   private String  getProductCodeChar()
	{
		String s = productCode ;
		if(s == null)
			s = "";
		else if(s.length() > 1)
    		s =s.substring(0,1);
    	return s;
	}
	
    /**
     * A zero value yields 00. Otherwise a 1 is put before the two digit value and the result is
     * packed into two base 35 chars, so 7 becomes 107 and then 32, and 99 becomes 5P.
     */
    private String   getUseCodeString()
	{
	       String s = Integer.toString(1);
	       int i = 2;
           String percent = "00";
           int value = useCodeOverride;
           if(value == 0)
        	   value = this.useCode;
           if(value != 0)
           {
             percent = KeyCodec.formatPadded(value, 2);
             percent = KeyCodec.padNumber(s + percent, i);
           }
		   return  percent;
	}
	
	/**
	 * Keeps the last five decimal digits of the raw sum and packs them to base 35 with at least
	 * three chars, so 725 gives 00725 and then 0KQ.
	 */
	private String computeChecksum(String text)
	{
		   String computedCheckSum = KeyCodec.formatPadded(computeRawChecksum(text),checksumLength);
		   if(computedCheckSum != null && computedCheckSum.length() > checksumLength )
      	        computedCheckSum = computedCheckSum.substring( computedCheckSum.length() - checksumLength );  // keep the last digits	   
		   computedCheckSum = KeyCodec.padNumber(computedCheckSum, 3) ;
		   return computedCheckSum;
	}
	

	/**
	 * Adds (flags plus key type) times the text length to the sum of each char code plus its
	 * index. For 12241005A with flags 24 and type 1 that is 225 + 464 + 36 = 725.
	 */
	private long computeRawChecksum(String text)
	{
    	long val;

    	
		val = (encodingFlags + getKeyType())*text.length();
    	
    	char[] temp = text.toCharArray();
        for( int i = 0; i < temp.length; i++ )
        {
        	val += temp[i] + i;
        }
		if(debugEnabled)	
	     System.out.println(" -- calculated checksum="+val+" for string '"+text+"'");
    	return val;
	}
	
	
	//======  key map parsing methods ==================
	
	protected void setKeyMap(String map)
	{
		keyMap = map;
	}
	protected String getKeyMap()
	{
		return keyMap;
	}
	
    /**
     * Builds the signature from the key chars named by the key map and passes it to setSignature;
     * any map position outside the key makes the key invalid.
     */
    public boolean verifyKey(String key)
	{
	   boolean isValid = true;
	   String sig = null;
       if(key != null)
       {
           String map = getKeyMap();
     	   
           if(map != null)
           {
			   int keyLen = key.length();
			   char[] temp = map.toCharArray();
			   int i;
			   sig = "";
		       String errMsg = "Format mapping out of range error.";		
			   for(i = 0; i < temp.length; i++)
			   {
				   // Map chars are one-based positions, with '1' for index 0 and '2' for index 1,
				   // so map 31 on key ABC gives CA.
				   int indx = KeyCodec.charToIndex(temp[i]);
				   if( indx < 0 || indx >= keyLen )
				   {
		               isValid = false;
		               break;
				   }
		    	   sig += ""+key.charAt(indx);
			   }

				if(debugEnabled)	
				   System.out.println("extracted signature="+sig+" from key="+key+" map="+map+ " isok="+isValid);

	   			if(isValid)
	   				isValid = setSignature(sig);
          }
       }
	   return isValid;
	}
	

   /**
    * Produces E=flags;PC=...;NU=...;ND=...;XM=...;XD=...;XY=...; which leaves out the key type,
    * use code and signature.
    */
   public String toPropertyString()
   {	
	  String s = "";
	      String body = Integer.toString(  encodingFlags )+fieldSeparator;

	      body += productCodeTag+keyValueSeparator+productCode+fieldSeparator;
	      body += numUsersTag+keyValueSeparator+numUsers+fieldSeparator;
	      body += numDaysTag+keyValueSeparator+daysLeft+fieldSeparator;	      
   	      body += expireMonthTag+keyValueSeparator+expireMonth+fieldSeparator;	      
   	      body += expireDayTag+keyValueSeparator+expireDay+fieldSeparator;	      
	      body += expireYearTag+keyValueSeparator+expireYear+fieldSeparator;
	      
		  s+= encodingTag+keyValueSeparator+body;
		  
		    return s;
   }
   
   /**
    * Splits on ; and assigns each name=value pair. Entries without =, with = first or with an
    * empty value are skipped, and unknown names are ignored.
    */
   public void parseProperties(String props)

   {
   		if( props != null && props.length() > 0 )
      	{
		   StringTokenizer st = new StringTokenizer(props, fieldSeparator);  
			while(st.hasMoreTokens()) 			
			{
				  String s = st.nextToken();
				  if(s != null)
				  {
					 int i = s.indexOf(keyValueSeparator);
					 if (i > 0 && s.length() > i+1) 
					 {
						String name = s.substring(0,i);  // Name
						String value = s.substring(i+1); // value
						if (name != null) 
						{
						    assignOption(name, value);
						}
					 }
				  }
			}
		}
    }
  
   /**
    * Numeric values that do not parse become 0.
    */
   private void assignOption(String opt, String val)
    {
    	if(opt.equals(productCodeTag))
    		productCode = val;
       	else if(opt.equals(numUsersTag))
        		numUsers = KeyCodec.parseDecimal(val);
 	   	else if(opt.equals(numDaysTag))
       		daysLeft = KeyCodec.parseDecimal(val);
	   	else if(opt.equals(expireMonthTag))
      		expireMonth = KeyCodec.parseDecimal(val);
	   	else if(opt.equals(expireDayTag))
      		expireDay = KeyCodec.parseDecimal(val);
		else if(opt.equals(expireYearTag))
       		expireYear = KeyCodec.parseDecimal(val);
		else if(opt.equals(encodingTag))
       		encodingFlags = KeyCodec.parseDecimal(val);
    }

}
