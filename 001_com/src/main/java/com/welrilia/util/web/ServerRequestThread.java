/*
 * Runs one ServerRequest on its own thread. The request type selects downloadFile or
 * executeServerCommand in CimServerUtils, and a failure ends up as the request's error text. The
 * callback, when given, is then called on this thread with the same request, so callbacks that
 * touch Swing components must pass that work to the event dispatch thread.
 */
package com.welrilia.util.web;

public class ServerRequestThread extends Thread{

    ServerRequest request;
    ServerCallback listener;
    
    public ServerRequestThread(ServerRequest request, ServerCallback listener){
        this.request = request;
        this.listener = listener;
    }
    
    public void run(){
       
        try {
            int resultType = request.getRequestType();
            switch(resultType){
            case ServerRequest.DOWNLOAD_FILE:
                handleDownload();
                break;
            
            case ServerRequest.EXECUTE_COMMAND:
                handleCommand();
                break;
                
            default:
                // An unknown type is not thrown; it is recorded as an error, and the callback
                // still runs.
                request.setError("Command Request Type (" + resultType + ")" + "not supported.");
            }
        }
        catch(ServerException se){
            // A null message, possible when a wrapped cause had none, falls back to the cause's
            // toString.
            System.out.println("CIMServerException in ServerRequestThread: " + se.getMessage());
            // CimServerUtils sets the error itself for the failures it catches; the rest get one here.
            if(!request.hasError())
                request.setError(se.getMessage() != null ? se.getMessage() : se.getCause().toString());
        }
        catch(Exception e){
            System.out.println("Exception in ServerRequestThread: " + e.getMessage());
            if(!request.hasError())
                request.setError(e.toString());
        }
        // Reached after success and after each caught failure, so the listener learns the outcome
        // unless an Error escapes run.
        if(listener != null){
            listener.onComplete(request);
        }
    }
    
  
    private void handleDownload() throws ServerException, Exception {
        int size = CimServerUtils.downloadFile(request);
        System.out.println("--downloaded file " + request.getLocalFile() + " #bytes=" + size);
    }
    
    private void handleCommand() throws ServerException, Exception {
        String response = CimServerUtils.executeServerCommand(request);
        System.out.println("--executed command, response="+ response);
    }
}
