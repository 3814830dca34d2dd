/*
 * Opens a URL in a desktop browser by running a platform command chosen through Platform: the
 * Windows URL handler, the Mac open command, or elsewhere a Netscape remote request. On that last
 * path a StreamReader thread drains the remote command's error output and sets the shared static
 * remoteResponded flag on any line it reads. openUrl waits for both the process and the reader
 * before deciding whether to launch a fresh Netscape with the URL.
 */
package com.welrilia.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class Browser {

	private static final boolean DEBUG = Boolean.valueOf(System.getProperty("test.debug"));
	/**
	 * Reset before each remote attempt and set only from the reader thread.
	 */
	private static boolean remoteResponded = false;
	
	public static void openUrl(String url){
		String cmd = null;
		try{
			if (Platform.isWindows()) {
	             // exec(String) splits this command at whitespace into separate arguments.
	             cmd = "rundll32 url.dll,FileProtocolHandler " + url;
	             Runtime.getRuntime().exec(cmd);
		    } 
		    else if (Platform.isMacOs()) {
		       cmd = "open " + url;
		       Runtime.getRuntime().exec(cmd);
		    } 
		    else {
		    	Process p;
		    	//We pretty much assume that Netscape supports this
		        remoteResponded = false;
		        cmd = "netscape -remote openURL(" + url + ")";
	            p = Runtime.getRuntime().exec(cmd);
	                    
	            try {
	                //watch the error output and wait for the remote command to finish;
	                //any error output means a new browser has to be started.
	                StreamReader errorReader = new StreamReader(p.getErrorStream(), "ERROR");
	                errorReader.start();
	                   
	    			p.waitFor();
	    			// Joining the reader ensures every error line has been read, and the flag set,
	    			// before the flag is checked.
	    			errorReader.join();
	    			if(remoteResponded){
	    				cmd = "netscape " + url;
		                   Runtime.getRuntime().exec(cmd);
	    			}
	    		}catch(InterruptedException ee) {
	                System.err.println("Error bringing up browser, cmd='" + cmd + "'");
	                System.err.println("Caught: " + ee);
	            }
		    }
		}catch(IOException ee){
			System.err.println("Could not invoke browser, command=" + cmd);
            System.err.println("Caught: " + ee);
		}
	}/* openUrl */
	
	
	/**
	 * Copies each line of a stream to an optional output and marks remoteResponded for every line
	 * read. With test.debug set, it also echoes each line prefixed by its label. openUrl creates
	 * it with no output.
	 */
	static class StreamReader extends Thread {
       InputStream stream;
       String label;
       OutputStream output;
       private StreamReader(InputStream stream, String label) {
           this(stream,label,null);
       }
       private StreamReader(InputStream stream, String label, OutputStream output) {
           this.stream = stream;
           this.label = label;
           this.output = output;
       }
       public void run() {
           try {
               PrintWriter writer = null;
               if (output != null) {
                   writer = new PrintWriter(output);
               }
               InputStreamReader ir = new InputStreamReader(stream);
               BufferedReader br = new BufferedReader(ir);
               String line = null;
               while ((line = br.readLine()) != null) {
                   if (writer != null) {
                       writer.println(line);
                   }
                   setRemoteResponded(true);
                   if (isDebug()) {
                       System.out.println(label + ">" + line);
                   }
               }
               if (writer != null) {
                   writer.flush();
               }
           } catch (IOException e) {
               e.printStackTrace();
           }
       }
	}


	static boolean setRemoteResponded(boolean b) {
		return remoteResponded = b;
	}

	static boolean isDebug() {
		return DEBUG;
	}

	
}
