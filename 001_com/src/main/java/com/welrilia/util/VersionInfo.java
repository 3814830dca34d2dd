/*
 * Reads version data from a version.properties resource on the class path and falls back to
 * built-in defaults when a key is missing or unusable. Both loaders return an empty Properties
 * rather than null on failure, and each accessor reloads the resource on every call.
 */
package com.welrilia.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class VersionInfo {

    /** default display version */
	private static String defaultDisplayVersion = "1.00.00";
	private static int    defaultVersion        = 100;

	
    public static Properties loadProperties(String fileName) {
        Properties props = new Properties();
        
        // Any error, including a missing file, is silently ignored, and the result holds whatever
        // keys were read before it.
        try (FileInputStream pFin = new FileInputStream(fileName)) {
        	props.load(pFin);
            	        
        }  //file load errors
        catch(Exception ex) {}
        
        return props;
        
    } /* loadProperties */
    
    
    
    public static Properties loadResourceProperties(String resourceName) {
        Properties props = new Properties();
        
        try (InputStream rin = VersionInfo.class.getClassLoader().getResourceAsStream(resourceName)) {
        	// If the resource is absent, getResourceAsStream gives null and load throws, which is
        	// reported below.
        	props.load(rin);
            	        
        }  //load errors
        catch(Exception ex) {
        	System.err.println("Error reading resource properties file " + resourceName +
        			": " + ex.getMessage());
        }
        
        return props;
        
    }/* loadResourceProperties */
    
    
    
    public static Properties loadVersionProperties(){
    	return VersionInfo.loadResourceProperties("version.properties");
    }/* loadVersionProperties */
    
    
    
    /**
     * accessor for the current build display version
     */
    public static String getDisplayVersion() {
    	String version = defaultDisplayVersion;
    	Properties props = VersionInfo.loadVersionProperties();
    	if(props != null){
        	version  = props.getProperty("displayVersion", defaultDisplayVersion);
    	}
    	
        return version;
    }/* getDisplayVersion */
    
    
    /**
     * accessor for the current version number
     */
    public static int getVersion() {
    	int     version = defaultVersion;
    	int     tmpVer   = 0;
    	Properties props = VersionInfo.loadVersionProperties();
    	if(props != null){
    		String vers = props.getProperty("version");
    		if(vers != null)tmpVer = Strings.parseInt(vers);
        	
    		// Strings.parseInt gives 0 for text that is not an integer, so "abc", "0" or a
    		// negative value all fall back to 100, while "105" gives 105.
    		if(tmpVer > 0) version = tmpVer;
    	}
    	
        return version;
    }/* getVersion */
    

}/* VersionInfo */
