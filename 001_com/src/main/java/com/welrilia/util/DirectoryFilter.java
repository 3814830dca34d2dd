package com.welrilia.util;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {

	/** Default public constructor. */
	public DirectoryFilter() {
		super();
	}
	
	/** Accept the given file if it represents an existing readable directory. */
	public boolean accept(File file) {
		// A path that does not exist is not a directory, so it is rejected.
		return file.isDirectory() && file.canRead();
	}
	
}
