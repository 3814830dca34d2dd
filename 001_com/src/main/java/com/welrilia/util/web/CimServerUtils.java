/*
 * Handles the client side of HTTP exchanges with the product web server. downloadFile streams a
 * file to disk, and executeServerCommand reads a command's reply into a string. Both are driven by
 * a ServerRequest that carries the inputs and receives the saved byte count, status, error and
 * done flag. Each opens its connection through initServerConnection, which may install a proxy
 * authenticator and set the JVM-wide http.proxyHost and http.proxyPort properties, and then calls
 * restoreProxy in its finally block. Failures are stored on the request with setError and rethrown
 * as ServerException, while sendProductInfo builds a URL of machine details, runs it as a command
 * and swallows any failure.
 */
package com.welrilia.util.web;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.swing.JOptionPane;

import com.welrilia.util.VersionInfo;

/**
 * Utility class to provide functions to communicate with the product web server.
 * Supports download function and command function.
 */
public class CimServerUtils
{
    /**
     * Used only as the title of the error dialogs shown when the local file is locked.
     */
    private static String productName = "Foam";
    /**
     * True only when the system property cimsvrutls.dbg is set to true; it gates every console
     * trace and stack trace in this class.
     */
    private static boolean debugEnabled = Boolean.getBoolean("cimsvrutls.dbg");
    /**
     * Must stay declared above serverHost, since static fields are initialized in textual order
     * and serverHost reads this value.
     */
    static String serverName = System.getProperty("cimwebsvr.name");
    /**
     * Taken from the cimwebsvr.name system property when that is set, otherwise from the built-in
     * default.
     */
    public static final String serverHost = serverName != null ? serverName : "www.productserver.example";
    
    
 
    /**
     * download a file from the server to the local machine.
     * Progress can be monitored by supplying a progress bar in the ServerRequest.
     * There are instrumented methods in the server request to facililate the 
     * updating of the progress bar.
     */
    public static int downloadFile(ServerRequest request) throws ServerException{
        int transferCount = 0;
        // Set once a positive content length has arrived; the FileNotFoundException handler uses
        // it to tell a missing server file, thrown by getInputStream, from a local file that
        // cannot be opened for writing.
        boolean timerStarted = false;
        String localFile = request.getLocalFile();
        String localFileName = request.getLocalFileName();
        String serverUrl = request.getServerUrl();
        String serverFile = request.getServerFile();

        ProxySettings proxySettings = request.getProxySettings();
        boolean useProxy = proxySettings != null && proxySettings.isUseProxy();
        boolean watchProgress = request.getProgressBar() != null;

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        // All four values are required, and the check runs before the try, so a missing one throws
        // without calling setError or restoreProxy.
        if(localFileName == null || localFile == null || serverUrl == null || serverFile == null){
            throw new ServerException("Internal error: missing parameter for download request.");
        }
        try{
        	
            File file = new File(localFile);

			// check if file is locked by another process
			if(file.exists() && !file.canWrite()){
				String msg = "File " + localFile + " is locked by another process.";
                if(request.getParentDialog() != null){
                    JOptionPane.showMessageDialog(request.getParentDialog(),  msg + " Exit all other applications and try again." ,
                                                productName,
                                                JOptionPane.ERROR_MESSAGE);
                }
                throw new ServerException(msg); 
            }
            
           
            HttpURLConnection urlConnection = initServerConnection(request);
            if(debugEnabled) System.out.println("CIMServerUtils.downloadFile: transfering from " + serverUrl +
                                                 " to local file " + localFile + "  -using proxy:" + useProxy );
            // For HttpURLConnection this sends the request, and a 404 reply surfaces here as
            // FileNotFoundException.
            inputStream = urlConnection.getInputStream();

            int fileSize = urlConnection.getContentLength();
            if(debugEnabled) System.out.println("CIMServerUtils.downloadFile: downloading " + localFileName +
                                                " length=" + fileSize);
            
           
            // A length of -1 means the server sent no Content-Length; that case and an empty file
            // are both treated as failure, because the copy loop below stops on the announced
            // length.
            if(fileSize <= 0){
                throw new ServerException("Failed to get server file " + serverFile + ".");
            }
            else {
            	timerStarted = true;
            	// setProgressMax takes effect only on its first call for a request with a progress
            	// bar, so if initProgress ran earlier this call leaves the bar's range unchanged.
            	if(watchProgress)
            		request.setProgressMax(fileSize);
            }

            // Opening the temporary file can throw FileNotFoundException, which the handler below
            // reports as a save failure because timerStarted is already true.
            outputStream = new FileOutputStream(localFile + ".bak"); 
            
            byte[] buffer = null;
                       
            // Stops when the announced byte count has been copied or when another thread calls
            // cancel on the request; cancellation is seen only between reads.
            while(transferCount < fileSize
                  && !request.isCancelled()){
            	buffer = new byte[1024];
                int transferred = inputStream.read(buffer);
                outputStream.write(buffer, 0, transferred);
                transferCount += transferred;
                // transferCount is cumulative, which is what addProgress expects: it adds
                // startBytes and replaces the bar value instead of incrementing it. addProgress
                // blocks until the event dispatch thread updates the bar, so this method must not
                // run on that thread.
                if(watchProgress)
                	request.addProgress(transferCount); //run on EDT
            }
           
            // Closed here, before the rename below, so the temporary file is complete when it
            // replaces the original; the second close in the finally block goes through
            // closeQuietly.
            outputStream.close();
            request.setSavedBytes(transferCount);

            // On cancel the .bak file stays in place, the original file is untouched and the
            // request is not marked done.
            if(request.isCancelled()){
                if(debugEnabled) System.out.println("CIMServerUtils.downloadFile: CANCELLED: downloaded " +
                                localFileName +
                                " size=" + transferCount);
            }
            else {
            	
                if(debugEnabled) System.out.println("CIMServerUtils.downloadFile: downloaded " + localFileName +
                                " size=" + transferCount);
                
			File newFile = new File(localFile + ".bak");
			// The old file is removed before renaming, since File.renameTo does not replace an
			// existing target on every platform; if deletion fails, the fresh download is
			// discarded and the lock is reported.
			if(file.exists() && !file.delete()){
				newFile.delete(); // remove recently dowloaded file
				String msg = "File " + localFile + " is locked by another process.";
                if(request.getParentDialog() != null){
                    JOptionPane.showMessageDialog(request.getParentDialog(),  msg + " Exit all other applications and try again." ,
                                                productName,
                                                JOptionPane.ERROR_MESSAGE);
                }
                throw new ServerException(msg); 
			}

			newFile.renameTo(file);// rename the temporary download file to
									// permanent version.

                request.markDone();
            }
 
        }
        catch(ServerException se){
            // A ServerException thrown above already carries a user-facing message, so that
            // message is copied to the request and the same exception is rethrown.
            request.setError(se.getMessage());
            throw se;
        }
        catch(ConnectException ce){
            // Each network failure is stored on the request before being rethrown, so a
            // ServerCallback can read it through getError.
            request.setError("Could not connect to the server.");
            throw new ServerException(request.getError());
        }
        catch (UnknownHostException ue){
            request.setError("Could not connect to " + ue.getMessage() + ".");
            throw new ServerException(request.getError());
        }
        catch(FileNotFoundException fnf){
            // Before timerStarted the exception came from getInputStream, meaning the server
            // reported the file as missing; after it, the exception came from opening the local
            // .bak file.
            if(timerStarted){
                request.setError("Unable to save file " + localFileName + ".");
            }
            else {
                request.setError("File " +  serverFile + " not found on the server.");
            }
            throw new ServerException(request.getError());
        }
        catch(Exception e) {
            if(debugEnabled) e.printStackTrace();
            if(debugEnabled) System.out.println("CIMServerUtils.downloadFile: General Exception=" +
                            e.getMessage());
            request.setError(e.getMessage());
            throw new ServerException(e);
        }
        finally {
            // closeQuietly ignores nulls and close errors, so the input stream and the proxy
            // restore are still handled when the output stream was never opened or was already
            // closed.
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            // Runs on every exit path, so proxy system properties set by initServerConnection are
            // put back whenever the settings supply defaults.
            restoreProxy(proxySettings);
        }
        return transferCount;
    }
    
   
    /**
     * execute a command on the server and return the response
     */
    public static String executeServerCommand(ServerRequest request) throws ServerException {
        
        // Returns the reply decoded as text, or null when the reply is empty, its length is
        // unknown, or the request was cancelled before any byte arrived; the same value is stored
        // as the request's status.
        int transferCount = 0;
        String commandResponse = null;
        // For a command, the full URL with its query is the command itself; no server file or
        // local path is used.
        String serverCommand = request.getServerUrl();
        ProxySettings proxySettings = request.getProxySettings();
        boolean useProxy = proxySettings != null && proxySettings.isUseProxy();
        boolean watchProgress = request.getProgressBar() != null;

        InputStream responseStream = null;
        if(serverCommand == null){
            throw new ServerException("Internal error: missing parameter for server command request.");
        }
        try{
            
            if(debugEnabled) System.out.println("CIMServerUtils.executeServerCommand: executing command: " +
                            serverCommand + "   -using proxy:" + useProxy);
            HttpURLConnection urlConnection = initServerConnection(request);
            if(request.isBinary()){
                urlConnection.setRequestProperty("content-type", "application/bin");
            }
            else {
                urlConnection.setRequestProperty("content-type", "application/text");
            }
            responseStream = urlConnection.getInputStream();

            // A missing Content-Length gives -1, so the read loop below never runs and the result
            // is null.
            int responseSize = urlConnection.getContentLength();
            if(debugEnabled) System.out.println("CIMServerUtils.executeServerCommand: executed command; response length=" +
                            responseSize);
           
            int remaining = responseSize;
            ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
            // Reads at most 10 bytes per call and never more than the bytes still announced, so
            // the copy stops exactly at the content length. Example: a 25-byte reply is read as
            // 10, 10 and 5 bytes, and a short read just leaves more for the next pass.
            while(transferCount < responseSize
                   && !request.isCancelled()){
               int chunkSize = 10;
               if(remaining < chunkSize){
                   chunkSize = remaining;
               }
               byte[] tempByte = new byte[chunkSize];
               int transferred = responseStream.read(tempByte);
               if(transferred < 0){
                   break; // stream ended before the announced length
               }
               responseBytes.write(tempByte, 0, transferred);
               
               transferCount += transferred;
               remaining -= transferred;
            }
            if(transferCount > 0){
                // Decoded with the platform default charset by ByteArrayOutputStream.toString.
                commandResponse = responseBytes.toString();
            }
            // Saved even after a cancel, so a caller can see how much of the reply arrived.
            request.setSavedBytes(transferCount);
            request.setStatus(commandResponse);

            if(request.isCancelled()){
                if(debugEnabled) System.out.println("CIMServerUtils.executeServerCommand: - CANCELLED");
            }
            else {
                if(debugEnabled) System.out.println("CIMServerUtils.executeServerCommand: response size=" + transferCount +
                                " response=" + commandResponse);
                request.markDone();
            }
 
        }
        catch(ConnectException ce){
            request.setError("Could not connect to the server.");
            throw new ServerException(request.getError());
        }
        catch (UnknownHostException ue){
            request.setError("Could not connect to " + ue.getMessage()+ ".");
            throw new ServerException(request.getError());
        }
        catch(Exception e) {
            if(debugEnabled) e.printStackTrace();
            if(debugEnabled) System.out.println("CIMServerUtils.executeServerCommand: General Exception=" +
                            e.getMessage());
            request.setError(e.getMessage());
            throw new ServerException(e);
        }
        finally {
            closeQuietly(responseStream);
            restoreProxy(proxySettings);
        }
        return commandResponse;
    }
 
    
    /**
     * Builds the HTTP connection for request.getServerUrl() without connecting it. When the
     * request's ProxySettings enable a proxy, it first installs a ProxyAuthenticator as the
     * JVM-wide default and writes the proxy host and port into the system properties. Every later
     * HTTP connection in the JVM also sees those values until restoreProxy changes them. An
     * unparsable URL throws MalformedURLException, which callers report through their general
     * handler.
     */
    private static HttpURLConnection initServerConnection(ServerRequest request) throws Exception {

        String serverUrl = request.getServerUrl();
        ProxySettings proxySettings = request.getProxySettings();
        boolean useProxy = proxySettings != null && proxySettings.isUseProxy();

        if(useProxy){
            if(debugEnabled) System.out.println("CIMServerUtils.initServerConnection: using proxy " +
                            " user==" + proxySettings.getUser() +
                             " pwd=********"
                             );
            Authenticator.setDefault(new ProxyAuthenticator(proxySettings.getUser(), proxySettings.getPassword()));
        }
        URL url = new URL(serverUrl);
       
        if(useProxy){
            Properties p = System.getProperties();
            // Set before openConnection so that the new connection is routed through the proxy.
            p.setProperty("http.proxyHost", proxySettings.getHost()); 
            p.setProperty("http.proxyPort", proxySettings.getPort()); 
            if(debugEnabled) System.out.println("CIMServerUtils.initServerConnection: using proxy " +
                            " host==" + proxySettings.getHost() +
                            " port=" + proxySettings.getPort()
                            );
        }
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // The content-type header follows the request's binary flag.
        if(request.isBinary()){
            urlConnection.setRequestProperty("content-type", "application/bin");
        }
        else {
            urlConnection.setRequestProperty("content-type", "application/text");
        }
        return urlConnection;
    }
    
    
    /**
     * Closes any stream while ignoring null and any exception, so cleanup in a finally block
     * cannot hide the original failure.
     */
    private static void closeQuietly(Closeable c){
        if(c != null){
            try {
                c.close();
            }
            catch(Exception e) {
                ; // ignored
            }
        }
    }

    /**
     * Acts only for requests that used a proxy. Each default that is null leaves the matching
     * property as initServerConnection set it, and the installed authenticator is not removed.
     */
    private static void restoreProxy(ProxySettings proxySettings){
        if(proxySettings != null && proxySettings.isUseProxy()){
            // reset proxy back to default values (if they were provided)
            Properties p = System.getProperties();
            String host = proxySettings.getDefaultHost();
            if(host != null){
                p.setProperty("http.proxyHost", host); 
            }
            String port = proxySettings.getDefaultPort();
            if(port != null){
                p.setProperty("http.proxyPort", port);
            }
        }
    }
    
 
    /**
     * Send product info command to the server.
     * Any exceptions that occur are totally ignored in this method.
     */
    public static String sendProductInfo(String url, 
    										String licenseKey,
                                         String runHistory) {
    	
    	
    	// Parameters are appended directly, so url must already end where a query parameter can
    	// begin. runHistory is added verbatim followed by &, and both it and licenseKey are
    	// skipped when null.
    	String urlWithSettings = url;
    	
    	if(runHistory != null)
            urlWithSettings += runHistory + "&";
        
    	
    	if(licenseKey != null){
    		urlWithSettings += "license=";
	        // # would start a URL fragment and & a new parameter, so both become underscores; for
	        // example, AB#12&C is sent as license=AB_12_C.
	        String userCode = licenseKey.replaceAll("#", "_");
	        userCode = userCode.replaceAll("&", "_");
	        urlWithSettings += userCode + "&";
    	}
        
       
        urlWithSettings += "cp=";
        // Falls back to unknownHost when the local host name cannot be resolved.
        String hostName = "unknownHost";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch(Exception e) {
            ; // ignored
        }
        urlWithSettings += hostName;
        
        urlWithSettings += "&os=";
        // Spaces in the OS name become underscores, and the version follows with no separator; for
        // example, Windows 10 with version 10.0 gives os=Windows_1010.0.
        urlWithSettings += System.getProperty("os.name", "unknownOS").replaceAll(" ", "_");
        urlWithSettings += System.getProperty("os.version", "unknownVersion");
        urlWithSettings += "&product=Foam";
        
        String productVersion = VersionInfo.getDisplayVersion();
        urlWithSettings += "&version=";
        urlWithSettings += productVersion;

        // A text command request that uses the saved proxy preferences, since
        // ProxySettings.newInstance loads them.
        ServerRequest request = new ServerRequest();
        request.setCommandRequest();
        request.setServerUrl(urlWithSettings);
        request.clearBinary();
        request.setProxySettings(ProxySettings.newInstance());
        try {
            executeServerCommand(request);
        }
        catch(Exception e) {
            ; // ignore all exceptions
        }

        
        // Null when the command succeeded; otherwise the message that executeServerCommand stored
        // before throwing.
        return request.getError();
    }
    

    
   
}
