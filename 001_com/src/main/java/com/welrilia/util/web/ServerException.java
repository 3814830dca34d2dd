/*
 * Checked exception for server failures. getMessage returns the stored text, so a wrapped
 * exception reports the cause's own message, which may be null.
 */
package com.welrilia.util.web;

public class ServerException extends Exception 
{
    String message = null;

    public ServerException(String message)
    {
        super(message);
        this.message = message;
    }
    
    public ServerException(Exception ex)
    {
        super(ex);
        this.message = ex.getMessage();
    }
    
    public String getMessage()
    {
        return message;
    }
    
}
