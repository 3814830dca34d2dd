package com.welrilia.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects the files accepted by the filter, in depth-first order.
 */
public class FileCollector {
	
	private FileFilter filter;
	
	/** Reusable directory filter */
	private static DirectoryFilter directoryFilter = new DirectoryFilter();
	
	
	
	public FileCollector(FileFilter filter) {
		this.filter = filter;
	}

	
	
	public List listFilesRecursive(File dir) {
		List files = null;
		
		// A missing, non-directory or unreadable start gives an empty list rather than null.
		if (!isReadableDirectory(dir)) {
			files = new ArrayList(0);
		}
		else {
			// recursive call
			files = collectFiles(dir);
		}
		return files;
	}
	
	
	
	/**
	 * Assumes that the directory {@literal dir} exists and is readable. 
	 * It provides no checking of these conditions, yet this method is 
	 * called recursively for all subdirectories of {@literal dir} that 
	 * satisfy these conditions. Use {@link #listFilesRecursive(File)}.   
	 *  
	 * @param dir  A validated directory
	 * @return a {@link List} of {@link File} objects that satisfy the 
	 * given criteria in a depth-first order.
	 */
	public List collectFiles(File dir) {
		// The files of this directory that pass the filter are added before those of its
		// subdirectories.
		List fileList = new ArrayList();
		
		// matching files of this directory come first
		fileList.addAll(Arrays.asList(dir.listFiles(this.filter)));
		
		// recursively search the readable subdirectories of dir
		File[] subDirs = dir.listFiles(this.directoryFilter);
		// Only subdirectories that DirectoryFilter accepts are descended into.
		for (int i = 0; i < subDirs.length; i++) {
			// recursive call
			fileList.addAll(collectFiles(subDirs[i]));
		}
		return fileList;
	}
	

	private static boolean isReadableDirectory(File dir) {
		if (dir.exists() && dir.isDirectory() && dir.canRead()) return true;
		return false;
	}
	
}
