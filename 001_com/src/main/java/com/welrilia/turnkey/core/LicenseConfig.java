package com.welrilia.turnkey.core;

import java.util.Properties;

/**
 Holds the properties of a deployment config and the use codes
 loaded from them.
 */
public class LicenseConfig
{
    private Properties props = new Properties();
    private UseCodes useCodes;


    /**
     Returns the license ID, an encrypted hash of the deployment config
     and the deploy phrase.

     @return the license ID
     */
    public String getLicenseId()
    {
        Properties config = this.getProperties();
        String s = Integer.toString( config.hashCode() );
        String phrase = this.getDeployPhrase();
        if ( phrase != null )
            s = s + "_" + phrase.hashCode();
        return DesCipher.encrypt( "jT9qO4.L", s );
    }


    /**
     Returns the UseCodes for the current deploy config.

     @return the use codes
     */
    public UseCodes getUseCodes()
    {
        return this.useCodes;
    }


    /**
     Returns the deployment key format.

     @return the key format
     */
    public String getFormat()
    {
        return this.props.getProperty( "fmt" );
    }


    private void putOrRemove( String key, String val )
    {
        if ( val == null )
            this.props.remove( key );
        else
            this.props.setProperty( key, val );
    }


    /**
     Sets the application ID, an optional name associated with the deployment config.

     @param appId the application ID, or null to remove it
     */
    protected void setAppId( String appId )
    {
        this.putOrRemove( "appid", appId );
    }


    /**
     Returns the application ID from the deployment config, or a default ID
     constructed from hashCode if an application ID was not specified in the config.

     @return the application ID
     */
    public String getAppId()
    {
        String id = this.props.getProperty( "appid" );
        if ( id == null )
        {
            id = Integer.toString( this.props.hashCode() );
            if ( id.length() > 8 )
                id = id.substring( 0, 8 );
            this.props.setProperty( "appid", id );
        }
        return id;
    }


    /**
     Get the Properties object for the deployment config.

     @return the config properties
     */
    protected Properties getProperties()
    {
        this.setAppId( null );
        this.getAppId();
        return this.props;
    }


    /**
     Sets the properties which make up the deployment config.
     @param props The Properties to use.
     */
    protected void setProperties( Properties props )
    {
        this.props = props;
        if ( this.props != null )
        {
            String uc = this.props.getProperty( "usecodes" );
            this.setUseCodes( uc );
        }
    }


    /**
     Returns the deploy phrase from the deployment config.

     @return the deployment phrase
     */
    public String getDeployPhrase()
    {
        return this.props.getProperty( "deployphr" );
    }


    /**
     Returns the sg value from the deployment config.

     @return the sg value
     */
    public String getSg()
    {
        return this.props.getProperty( "sg" );
    }


    /**
     Returns the smap value from the deployment config.

     @return the smap value
     */
    public String getSmap()
    {
        return this.props.getProperty( "smap" );
    }


    /**
     Returns the product name from the deployment config.

     @return the product name
     */
    public String getProdName()
    {
        return this.props.getProperty( "prodname" );
    }


    /**
     Returns the product code from the deployment config.

     @return the product code
     */
    public String getProdCode()
    {
        return this.props.getProperty( "prodcode" );
    }


    /**
     Saves the use codes in the current UseCodes objects to the Properties
     and returns the resulting use code string.

     @return the resulting use code string
     */
    public String saveUseCodes()
    {
        String str = null;
        if ( this.useCodes != null )
        {
            this.putOrRemove( "usecodes",
              this.useCodes.toEncodedString() );
            str = this.useCodes.joinCodes();
        }
        else
            this.putOrRemove( "usecodes", null );
        return str;
    }


    /**
     Set a new UseCodes object for the current deployment config.

     @param useCodes the use code string in encoded format
     */
    public void setUseCodes( String useCodes )
    {
        this.putOrRemove( "usecodes", useCodes );
        if ( useCodes != null && useCodes.length() > 0 )
            this.useCodes = new UseCodes( useCodes );
    }


    /**
     Returns the deployment date from the deployment config.

     @return the deployment date
     */
    public String getDeployDate()
    {
        return this.props.getProperty( "deploydt" );
    }

}
