package com.welrilia.turnkey.core;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 Loads a deploy config file into a java.util.Properties object,
 optionally decrypting it with a Cipher.
 */
public class ConfigLoader
{
    /**
     Loads specified properties file and returns a Properties object.
     No Cipher is required.

     @param configName file name
     @return the properties
     @throws Exception if the file cannot be read
     */
    public static Properties
    loadFile( String configName )
      throws Exception
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream( configName );
            Properties props = new Properties();
            props.load( fis );
            fis.close();
            return props;
        }
        catch ( Exception e )
        {
            if ( KeyCodec.debugEnabled )
                e.printStackTrace();
            throw e;
        }
    }


    /**
     Loads properties from a stream decrypted with the given cipher.

     @param cipher the cipher used to read the stream
     @param instream the stream to read
     @return the properties
     @throws Exception if the stream cannot be read
     */
    public static Properties
    loadStream( Cipher cipher, InputStream instream )
      throws Exception
    {
        CipherInputStream cin = null;
        try
        {
            cin = new CipherInputStream( instream, cipher );
            Properties p = new Properties();
            p.load( cin );
            cin.close();
            return p;
        }
        catch ( Exception e )
        {
            if ( KeyCodec.debugEnabled )
                e.printStackTrace();
            throw e;
        }
    }


    /**
     Loads Properties from an encrypted properties file. If the
     specified cipher is null, the fileName is opened as a simple text
     file.

     @param cipher Cipher used to open the fileName, or null for an
     unencrypted file
     @param fileName the properties file to open
     @return the properties
     @throws Exception if the file cannot be read
     */
    public static Properties
    loadEncryptedFile( Cipher cipher, String fileName )
      throws Exception
    {
        if ( cipher == null )
            return loadFile( fileName );
        FileInputStream fis = null;
        CipherInputStream cin = null;
        try
        {
            fis = new FileInputStream( fileName );
            cin = new CipherInputStream( fis, cipher );
            Properties p = new Properties();
            p.load( cin );
            cin.close();
            return p;
        }
        catch ( Exception e )
        {
            if ( KeyCodec.debugEnabled )
                e.printStackTrace();
            throw e;
        }
    }

}
