package com.welrilia.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * Collection of file utilities
 */
public class FileUtils {

	
	/**
	 * Read the lines of a text file into a list, each line trimmed.
	 * @param fileName The name of the file
	 * @param dataList Inside, we load all lines of the file; 
	 * 			nothing is read if it is null.
	 * @return null if successful, otherwise a printable error message
	 */
	public static String readLines(String fileName, List dataList) {
		// Returns null on success, otherwise the exception's message, or its description when it has none.
		BufferedReader reader = null;
		String errMsg = null;
		
		try {
			FileReader fReader = new FileReader(fileName);
			if(fReader != null){
				reader = new BufferedReader(fReader);
				if(reader != null){
					// The file is opened even when dataList is null, so a missing file is still
					// reported.
					String line;
					
					//read in the message parts to a list for easy access later.
					if(dataList != null){
						while((line = reader.readLine()) != null){
							dataList.add(line.trim());
						}
					}
					reader.close();
					// Cleared after closing so the finally block does not close the reader a
					// second time.
					reader = null;
				}
			}
		} catch(Exception e){
			errMsg = (e.getMessage() != null) ? e.getMessage() : e.toString();
		} finally {
			if(reader != null) try{ reader.close(); }catch(Exception ee){}
		}
		
		return errMsg;
	}/* readLines */
	
	
	
	/**
	 * delete the passed file
	 * @param fileName The file to delete
	 * @return True if successful, false on fail
	 */
	public static boolean deleteFile(String fileName){
		// Also false when the file does not exist.
		boolean res = false;
		try {
			File f = new File(fileName);
			if(f.exists()) res = f.delete();	
		}catch(Exception e){}
		
		return res;
	}/* deleteFile */
	
	

	
	
	/**
	 * Create all the directories named in the name
	 * @param fileName The name of the directory structure to 
	 * 		   be created.
	 * @return True if successful, false if not.
	 */
	public static boolean makeDirs(String fileName) {
		File        dirPath;
		boolean     success = false;
		
		try{ 
			dirPath = new File(fileName); 
		
			// An already existing directory yields false, not true.
			if(!dirPath.exists() ){
				success = dirPath.mkdirs();
			}
		}catch(Exception e){ e.printStackTrace(); }
	
		return success;
	}/* makeDirs */
	
	
}
