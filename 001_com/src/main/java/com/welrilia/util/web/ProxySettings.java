/*
 * Holds HTTP proxy settings and persists them in the user's java.util.prefs node for this package.
 * The constructor loads the saved values at once, so a new instance already reflects the last
 * savePreferences. The password is stored through LicenseKeyReader's encrypt and decrypt.
 * CimServerUtils reads the getters when opening a connection, and ProxySettingsDialog edits and
 * saves them.
 */
package com.welrilia.util.web;

import com.welrilia.dlgedit.editor.LicenseKeyReader;

import java.util.prefs.Preferences;

/**
 * Value object for proxy settings.
 */
public class ProxySettings 
{
    boolean useProxy;
    String host;
    String port;
    String user;
    String password;
    /**
     * Set by loadPreferences; ProxySettingsDialog reloads any instance whose flag is false.
     */
    boolean loaded = false;
    /**
     * Read by CimServerUtils.restoreProxy after a proxied request; a null value leaves that system
     * property unchanged.
     */
    String defaultHost;
    String defaultPort;
    
    private static String USE_PROXY_KEY = "proxyUse";
    private static String HOST_KEY = "proxyHost";
    private static String PORT_KEY = "proxyPort";
    private static String USER_KEY = "proxyUser";
    private static String PASSWORD_KEY = "proxyPwd";
    
    public ProxySettings() {
        loadPreferences();
    }

  
    /**
     * Has this instance been loaded from saved preferences, or default values
     */
    public boolean isLoaded() {
        return loaded;
    }
    
    /**
     * Load proxy values from saved values (if any), or default values.
     */
    public void loadPreferences()
    {
        
        Preferences prefs = Preferences.userNodeForPackage(getClass());
        // Stored as Y or N; any other stored value, or none, means no proxy. Missing string values
        // load as empty strings rather than null.
        useProxy = prefs.get(USE_PROXY_KEY, "N").equalsIgnoreCase("Y");
        host = prefs.get(HOST_KEY, "");
        port = prefs.get(PORT_KEY, "");
        user = prefs.get(USER_KEY, "");
        password = decryptPassword(prefs.get(PASSWORD_KEY, ""));
        
        loaded = true;
    }
    
    /**
     * Save proxy settings to saved preferences.
     */
    public void savePreferences()
    {
        Preferences prefs = Preferences.userNodeForPackage(getClass());
        
        // Preferences.put rejects null values, so host, port and user must be non-null before
        // saving.
        prefs.put(USE_PROXY_KEY, useProxy ? "Y" : "N");
        prefs.put(HOST_KEY, host);
        prefs.put(PORT_KEY, port);
        prefs.put(USER_KEY, user);
        String encryptedPwd = encryptPassword(password);
        prefs.put(PASSWORD_KEY, encryptedPwd);
    }
    
    /**
     * Any exception from the encryptor is ignored and the input is returned unchanged.
     */
    private String encryptPassword(String pwd){
        String value = pwd;
        try {
            value = (new LicenseKeyReader()).encrypt(pwd); 
        }
        catch(Exception e) {
            ; // ignored
        }
        return value;
    }
    
    /**
     * A stored value that the decryptor rejects is returned as stored, so a value saved in plain
     * form still loads.
     */
    private String decryptPassword(String encryptedPwd){
        String value = encryptedPwd;
        
        try {
            value = (new LicenseKeyReader()).decrypt(encryptedPwd); 
        }
        catch(Exception e) {
            ; // ignored
        }
        return value;
    }
    
    
    /**
     * Construct ProxySettings bean instance.
     */
    public static ProxySettings newInstance(){
        return new ProxySettings();    
    }

    public String getHost()
    {
        return host;
    }
    
    public String getPort()
    {
        return port;
    }
    
    public String getPassword()
    {
        return password;
    }
    
    
    public String getUser()
    {
        return user;
    }
    
  
    public boolean isUseProxy()
    {
        return useProxy;
    }
    
  
    public void setHost(String host)
    {
        this.host = host;
    }
    
    public void setPort(String port)
    {
        this.port = port;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public void setUser(String user)
    {
        this.user = user;
    }
    
    public void setUseProxy(boolean useProxy)
    {
        this.useProxy = useProxy;
    }
    

    public String getDefaultHost(){
        return defaultHost;
    }
    
    public String getDefaultPort(){
        return defaultPort;
    }
}
