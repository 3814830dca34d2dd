package com.welrilia.turnkey.core;

/*
 * Use this class with 8 length key strings to perform encryption and decryption
 * This class is used internally to scramble and unscramble turnkey key data
 */
public class DesCipher 
{
	static private String lastError = null;
	
	static private String setError(String text, Exception e){lastError = text;  if(lastError == null && e != null) lastError = e.getMessage();  return lastError; }
	


/**
 * creates a cipher in encrypt mode to pass to the static encrypt methods
 */
	protected static javax.crypto.Cipher getEncryptor(String key) 
	{
		javax.crypto.Cipher encrypt = null;
		encrypt = createCipher( key, javax.crypto.Cipher.ENCRYPT_MODE );
		return encrypt;
	}
	
/* creates a cipher in decrypt mode to pass to the static decrypt methods
 */
	protected static javax.crypto.Cipher getDecryptor(String key) 
	{
		javax.crypto.Cipher decrypt = null;
		decrypt = createCipher( key, javax.crypto.Cipher.DECRYPT_MODE );
		return decrypt;
	}
	
	private static javax.crypto.Cipher createCipher(String keytext, int mode)
	{
		javax.crypto.Cipher desCipher = null;
		
	      // Create the key
	      javax.crypto.SecretKey key = null;
	      
	      byte[] bytes = null;
	      
	      try 
	      {
	         if(keytext != null)
	    	 bytes = keytext.getBytes();
	         if( bytes != null)
	        	   key = javax.crypto.SecretKeyFactory.getInstance("DES").generateSecret(new javax.crypto.spec.DESKeySpec(bytes));
	       if(key != null)
	       {
	          desCipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");      
	          desCipher.init(mode, key);
	       }
	      }
	      catch (Exception e)
	      {
	          e.printStackTrace();	          
	          setError(null, e);	 
	      }
          return desCipher;
	}
	
	
	/**
	 * encrypts the data with a cipher created from the given key text
	 */
	static public String encrypt(String keyValue, String data)
	{   
		DesCipher  ref=null;
		return ref.encryptWith( DesCipher.getEncryptor(keyValue ), data ); 
	}  

	/**
	 * decrypts base64 encoded data with a cipher created from the given key text
	 */
	static public String decrypt(String keyValue, String encryptedData)
	{
		return decryptWith( DesCipher.getDecryptor(keyValue), encryptedData );
	}
	
	/**
	* encrypt text with a prepared cipher
	* @param knownKey the cipher in encrypt mode
	* @param data the string to encrypt
	* @return a string containing base64 encoded encrypted text
	 */ 
   protected static String encryptWith( javax.crypto.Cipher knownKey, String data )
   {
       String encryptedData = null;
       
       try {  
              
              if(knownKey != null && data != null)
              {
                  // Encode the string into bytes using utf-8
                  byte[] utf8 = data.getBytes("UTF8");

                  // Encrypt
                  byte[] encryptedBytes =  knownKey.doFinal(utf8);

                  // Encode bytes to base64 to get a string
                  encryptedData = java.util.Base64.getEncoder().encodeToString(encryptedBytes);
              }
          } catch (Exception e)
          {
              setError(null, e);
              e.printStackTrace(); 

          }
   
     return encryptedData;
   }  
   
	/**
	 * decrypt text with a prepared cipher
	 * knownKey the cipher in decrypt mode
	 * encryptedData the base64 encoded text to decrypt
	 * return String the decrypted text or null
	 */
   protected static String decryptWith( javax.crypto.Cipher knownKey, String encryptedData )
   {
       String decryptedData = null;

       
       try {
                if(knownKey != null && encryptedData != null)
                {
                    // Decode base64 to get bytes
                    byte[] dec = java.util.Base64.getMimeDecoder().decode(encryptedData);

                    // Decrypt
                    byte[] utf8 = knownKey.doFinal(dec);

                    // Decode using utf-8
                    decryptedData = new String(utf8, "UTF8");

                }
           } catch (Exception e)
           {
               setError(null, e);
               e.printStackTrace(); 
               
           } 
        return decryptedData;
   }
   
}
