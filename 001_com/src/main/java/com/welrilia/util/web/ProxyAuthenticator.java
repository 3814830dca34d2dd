/*
 * Gives the stored proxy user name and password to Java's networking layer whenever a connection
 * asks for credentials; CimServerUtils installs it as the JVM-wide default.
 */
package com.welrilia.util.web;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator 
{
    private String userName, password;
  
    protected ProxyAuthenticator(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(userName, password.toCharArray());
    }
  
}
