package com.welrilia.turnkey.core;

import java.io.InputStream;
import java.util.Properties;

import javax.crypto.Cipher;

/** Reads the encrypted deployment file from the developer's program. Fills in objects containing the information 
 *
 */
public class DeploymentReader {
	
	
	/** The main routine for reading the deployment file(e.g. app.deploy) included in the DRM protected application 
	 * @param path in the file system relative path to the developer's deployment file.  
	 * @param c the object into which it loads the needed parts of the deployment file data to re-create object.s 
	 * @param keyData object into which it loads the deployment key signature data.
	 * @return -the session message to be displayed and stored by application.
	 * @throws TurnkeyException if a parameter is missing or the deployment file cannot be read
	 */
	public static String readDeployment(String path, LicenseConfig c, KeyData keyData) throws TurnkeyException {
	    String message= null;
	    Properties props= null;
	    
	    if (path ==null || c == null || keyData == null) 
	    		throw new TurnkeyException("Required parameter missing in call to readDeployment." );
	    		
	    try {
	    		Cipher decryptor= DesCipher.getDecryptor("(7bT=2Z@h");
	    		InputStream in= null;
	    		try {
	    			in= KeyData.class.getClassLoader().getResourceAsStream(path);
	    			props= ConfigLoader.loadStream(decryptor, in);
	    			}
	    		catch (Exception e) {
	    			props = ConfigLoader.loadEncryptedFile(decryptor, path);  //returns properties from deployment data read in/decoded.
	    			}
	    		c.setProperties(props);
	    		keyData.setSignature(c.getSg());
	    		keyData.setKeyMap(c.getSmap());
	    		keyData.applyUseCode(c.getUseCodes());
	    		}
	    catch (Exception ex) {
	    	if (KeyCodec.debugEnabled) ex.printStackTrace();
	    	throw new TurnkeyException(ex);
		    }
	    
	    if (KeyCodec.debugEnabled) {
    			System.out.println ("Deployread key signature='"+keyData.getKeySignature(false) + "'");
    			System.out.println ("Deployread key map='"+keyData.getKeyMap() + "'");
    			System.out.println("Deployment read properties: "+props);
    			System.out.println(" -read deploycrc=" + c.getLicenseId());
		    }
	    	message="Read deployment file: "+path;

	    return message; 
	}
}
