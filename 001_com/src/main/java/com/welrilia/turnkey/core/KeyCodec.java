/*
 * Numeric helpers for the key format: lenient decimal parsing, zero padding, and conversion
 * between long values and a base 35 alphabet. The alphabet uses digits 0-9, letters A-N and
 * letters P-Z, leaving out O. Packing reads a decimal string as one long and writes it in base 35,
 * and unpacking reverses that. matchesMask checks a key's layout against a format string before
 * the key is decoded.
 */
package com.welrilia.turnkey.core;

import java.text.NumberFormat;

/**
* The KeyCodec class provides number parsing and padding, conversion between radix 35 chars and long values,
* and matching of keys against a format mask.
*/
public class KeyCodec
{
    protected static boolean debugEnabled  = Boolean.valueOf(System.getProperty("tkyrt.dtls")).booleanValue();  // use this to enable debug 
  
	static private int radix = 35;
	
	public  KeyCodec()
	{
	}
  
	 /**
	  * Returns 0 for null, and for text that is not a whole int after trimming.
	  */
	 public static int parseDecimal( String num )
	{     	
	  int i = 0;
	  if( num != null )
	  {
		  try
		  {
		   i = (new Integer(num.trim())).intValue();			
	  	  }
		  catch(Exception e)
		  {
			  i = 0;
		  }
	  }
	    return i;
	}
	
	public static long parseLongDecimal(String num)
	{     	
	  long i = 0;
	  if( num != null )
	  {
		  try
		  {
		   i = (new Long(num.trim())).longValue();			
	  	  }
		  catch(Exception e)
		  {
			  i = 0;
		  }
	  }
	    return i;
	}
	
	/**
	 * Pads with leading zeros to at least places digits and uses no grouping, so 7 with 3 places
	 * gives 007; longer values are not cut.
	 */
	protected static String formatPadded(long val, int places)
	{
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMinimumIntegerDigits(places);
        String s = nf.format(val);
        return s;
	}
	
	/**
	 * Returns 0 when the string is null or too short. A single place is read as the char minus
	 * '0'; more places go through parseDecimal.
	 */
	protected static int extractDigits(String s, int offset, int places)
	{
		int val = 0;
		if( s != null && offset >= 0 && s.length() >= places+offset )
		{
  		 if(places==1)
			val = s.charAt(offset)-48;
		 else
            val = parseDecimal(s.substring(offset, offset+places));		
		}
		return val;
	}
	
	/**
	 * Maps '1' to 0, '2' to 1 and so on, giving zero-based key positions.
	 */
	protected static int charToIndex(char c)
	{
		return (c-49);
	}
	
	protected static int base35Digit(char c)
	{
		return charDigit(c);
	}
	
	protected static char digitToChar(int val)
	{
		return digitChar(val);
	}
	
	protected static String encodeDecimal(String num)
	{
		return encodeBase35(KeyCodec.parseLongDecimal(num));	
	}
	
	/**
	 * Reads s as decimal, writes it in base 35 and left-pads it with 0 to places chars, so 100
	 * with 3 places gives 02V.
	 */
	protected static String padNumber(String s, int places)
	{
		   String encoded = encodeBase35(KeyCodec.parseLongDecimal(s));
		   
		     if(encoded != null)
		    	 while( encoded.length() < places)
                    encoded = "0"+encoded;
      
		    return encoded;
	}
    
    /**
     * Takes remainders from the least significant end and prepends each digit; 100 is 2*35+30,
     * which gives 2V.
     */
    protected static  String encodeBase35(long val)
    {
       String res = "";
       long workval = val;  
       int index;
     
       
       int realradix = radix;
       while(workval >= realradix)
       {
    	  index = (int) (workval % realradix);
		  workval = workval / realradix;
		  res = digitChar(index)+res;
       }

       res = digitChar((int) workval)+res;
     
       return( res );
    }
    
    protected static String decodeBase35(String bin35)
    {
     return Long.toString( parseBase35(bin35) );
    }
 
    /**
     * Adds each digit times a power of 35, starting from the rightmost char, so 2V gives 30 + 2*35
     * = 100. Null or empty text gives 0.
     */
    protected static long parseBase35(String bin35)
    {
       long value = 0;
       
       int exp;
       
       int realradix = radix;
 
       if( bin35 != null )
       {
           int len = bin35.length();
          
           if( len >= 1 )
           {
               int mult = 1;
               
               exp = len-1;
               do
               {
                 value += charDigit(bin35.charAt(exp))*mult;
                 mult *= realradix;

                 exp--;
               }
               while(exp >= 0);
           }
       }
       return( value );
    }
 
    /**
     * Values 0-9 map to '0'-'9', 10-23 map to 'A'-'N', and 24-34 map to 'P'-'Z'.
     */
    private static char digitChar( int v )
    {
       char val;
       
       if( v <= 9 )
           val = (char) (v+'0');
       else
       if( v <= 9+14 )
           val = (char) (v-10+'A');
       else
           val = (char) (v-24+'P');
           
       return( val );  
    }

    /**
     * Inverse of digitChar for upper-case chars.
     */
    private static int  charDigit( char v )
    {
       int val = v - '0';
       
       if( val >= 10 )
           if( v <= 'N' )
               val = 10+v-'A';
           else
               val = 24+v-'P';
        return( val );  
    }
    
	/**
	 * The key and the format must have the same length. Each '*' or '#' in the format accepts any
	 * key char, and every other char must match exactly.
	 */
	public static boolean  matchesMask(String key, String format)
	{
		boolean match = false;
		if( format.length() == key.length() )
		{
     	   match = true;
     	   char temp[] = format.toCharArray();
     	   char keyval[] = key.toCharArray();
     	   for( int i = 0; i < keyval.length && match ; i++ )
     	   {
     		 if(keyval[i]!=temp[i] && temp[i] != '*' && temp[i] != '#')
     		 {
     			 match = false;
     		 }
     	   }

		}
		return match;
	
	}
    
}
