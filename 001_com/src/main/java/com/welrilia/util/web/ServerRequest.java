/*
 * Carries one server operation's inputs and the results that CimServerUtils writes back. The type,
 * URL, server and local file names, binary flag, proxy, parent dialog and progress bar go in;
 * saved bytes, status, error and the done flag come out. One instance is shared between the thread
 * that creates it and the ServerRequestThread that runs it, and cancel sets a flag that the
 * transfer loops check between reads. Progress reporting needs setProgressMax or initProgress
 * before addProgress, which sends updates to the Swing event thread.
 */
package com.welrilia.util.web;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Provides type-safe encapsulation of parameters
 * for server commands.
 */
public class ServerRequest
{
    private int requestType;

    /**
     * Values returned by getRequestType and switched on by ServerRequestThread; any other value is
     * reported as unsupported.
     */
    static public final int DOWNLOAD_FILE = 1;
    static public final int EXECUTE_COMMAND = 3;

    private String serverUrl;
    private String serverFile;
    private String localFileName;  //local filename without leading directory path
    private String localFile;
    private int binary; // 0 = text; 1 = binary

    private JDialog parentDialog;
    private JProgressBar progressBar;
    private ProxySettings proxySettings;

    /**
     * bytesDone is the absolute position and startBytes an offset added to every reported value. A
     * positive divisor scales both position and maximum down, and progressStarted makes the first
     * effective setProgressMax call the only one that counts.
     */
    long bytesDone = 0;
    int divisor = 0;
    long startBytes;
    Runnable progressUpdater;
    boolean progressStarted = false;

    boolean cancelled;
    boolean done;
    private long savedBytes = 0;
    private String status;
    private String error;

    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("server file = ");
        sb.append(serverFile);
        sb.append(", local file name = ");
        sb.append(localFileName);
        sb.append(", local file = ");
        sb.append(localFile);
       
        return sb.toString();
    }

    /**
     * Builds a text download request. The proxy is attached only when its useProxy flag is set;
     * otherwise the request has no proxy settings, so CimServerUtils connects directly and
     * restoreProxy does nothing.
     */
    public static ServerRequest createRequest(
                    JDialog parent,
                    ProxySettings proxySettings,
                    String serverUrl,
                    String serverFile,
                    String localFilePath,
                    String localFileName)
    {
        ServerRequest request = new ServerRequest();

        request.setDownloadRequest();
        request.setServerUrl(serverUrl);
        request.setServerFile(serverFile);
        request.setLocalFile(localFilePath);
        request.setLocalFileName(localFileName);
        request.clearBinary();
        request.setParentDialog(parent);
        
        if(proxySettings != null && proxySettings.isUseProxy()){
            request.setProxySettings(proxySettings);
        }
        return request;
    }

    /**
     * Fully qualified local file.
     */
    public String getLocalFile() {
        return localFile;
    }

    public JDialog getParentDialog() {
        return parentDialog;
    }

    public ProxySettings getProxySettings() {
        return proxySettings;
    }

    public String getServerUrl()
    {
        return serverUrl;
    }

   
    public void setSavedBytes(long savedBytes)
    {
        this.savedBytes = savedBytes;
    }

    public long getSavedBytes()
    {
        return savedBytes;
    }

    /**
     * Fully qualified local filename.
     */
    public void setLocalFile(String localFile)
    {
        this.localFile = localFile;
    }
 
    public void setParentDialog(JDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    public void setProxySettings(ProxySettings proxySettings) {
        this.proxySettings = proxySettings;
    }


    public void setStatus(String status)
    {
        this.status = status;
    }

    public void cancel(){
        this.cancelled = true;
    }

    public boolean isCancelled(){
        return this.cancelled;
    }

    public int getRequestType()
    {
        return requestType;
    }

    public void setDownloadRequest()
    {
        this.requestType = DOWNLOAD_FILE;
    }


    public void setCommandRequest()
    {
        this.requestType = EXECUTE_COMMAND;
    }


    public boolean isBinary()
    {
        return this.binary == 1;
    }

    public void clearBinary()
    {
        this.binary = 0;
    }

  
 
    public String getLocalFileName()
    {
        return localFileName;
    }

    public String getServerFile()
    {
        return serverFile;
    }

 
    public void setLocalFileName(String localFileName)
    {
        this.localFileName = localFileName;
    }

    
    public void setServerFile(String serverFile)
    {
        this.serverFile = serverFile;
    }

  

    /**
     * Server request processor can mark
     * a request as done(or not).
     */
    public void markDone()
    {
        this.done = true;
    }

    public boolean isDone()
    {
        return this.done;
    }
    
    public void setProgressBar(JProgressBar bar){
        this.progressBar = bar;
    }
    
    public JProgressBar getProgressBar(){
        return this.progressBar;
    }
    
    public long getBytesDone(){
        return this.bytesDone;
    }
    
    /**
     * A positive reductionFactor scales large sizes into int range for the bar. Example: size
     * 10,000,000 with factor 1024 gives a maximum of 9765, and 2,048,000 bytes done then shows as
     * 2000.
     */
    public void initProgress(long size, int reductionFactor, long startBytes){
        divisor = reductionFactor;
        this.startBytes = startBytes;
        if(divisor > 0){
            setProgressMax((int)(size/divisor));
        }
        else {
            setProgressMax((int)size);
        }
        
    }

    /**
     * Initialize progress settings and optionally, expected number of items
     * to be processed.
     */
    public void setProgressMax(int value){
        
        // Ignored when there is no progress bar or after the first effective call, so a later
        // call, such as the one in downloadFile, cannot reset a range set by initProgress. The
        // runnable created here is what addProgress sends to the event thread.
        if(this.progressBar != null && !progressStarted){
           
            this.bytesDone = startBytes;
            
            progressStarted = true;
            
            this.progressBar.setMinimum(0);
            this.progressBar.setMaximum(value);
            this.progressBar.setValue(currentProgress());
            
    
            progressUpdater = new Runnable(){
                public void run(){
                    progressBar.setValue(currentProgress());
                }
            };
        }
    }
    
    /**
     * Applies the same divisor as the maximum, so the value and the range stay in proportion.
     */
    private int currentProgress(){
        if(divisor > 0){
            return (int)(bytesDone / divisor);
        }
        return (int)bytesDone;
    }

 
    /**
     * Add processed items to the progressbar.
     */
    public void addProgress(long value){
        // value is the cumulative count since startBytes, not an increment; for example,
        // startBytes 500 and value 1500 set bytesDone to 2000.
        bytesDone = startBytes + value;
        
        if(progressBar != null){
            try {
                // setProgressMax must have run first, because it creates progressUpdater.
                // invokeAndWait blocks until the bar is updated and cannot be called from the
                // event dispatch thread, so callers must be on a worker thread such as
                // ServerRequestThread.
                SwingUtilities.invokeAndWait(progressUpdater);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
      
    public void setError(String error)
    {
        this.error = error;
    }


    public String getError()
    {
        return error;
    }


    /**
     * CimServerUtils sets an error for each failure it catches, so a callback uses this to tell
     * failure from success.
     */
    public boolean hasError()
    {
        return this.error != null;
    }

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
		
	}

}
