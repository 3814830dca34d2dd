package com.welrilia.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter that filters out
 * all files except for those with extensions that the programmer specifies.
 */
public class ExtensionFileFilter extends FileFilter {

    /**
     * Keys are lower-case extensions without the dot. The value is only a non-null marker.
     */
    private Hashtable extensions = null;
    private String description = null;
    /**
     * Caches getDescription; addExtension and setDescription clear it.
     */
    private String fullDescription = null;
    private boolean showExtensions = true;

    /**
     * Creates an instance of ExtensionFileFilter.
     * With no extensions specified, accept() will return true
     * only for directories.
     */
    public ExtensionFileFilter() {
	this.extensions = new Hashtable();
    }

    /**
     * Creates an instance of ExtensionFileFilter that will
     * filter out all but the specified file extensions.
     *
     * @param extensions array of file extensions that the programmer wants.
     * @param description text description of file extensions.  Used in the FileChooser description.
     */
    public ExtensionFileFilter(String[] extensions, String description) {
	this();
	// extensions must not be null. Each entry is stored in lower case.
	for(int i = 0; i < extensions.length; i++) {
	    // add filters one by one
	    addExtension(extensions[i]);
        }
        if(description != null) {
	        setDescription(description);
        }
    }

    /**
     * Checks whether a given text filename is acceptable for this filter.
     * Automatically accepts directories to allow access to sub directories.
     *
     * @param file File to be checked
     * @return true to accept this filter
     */
    public boolean accept(File file) {
	    // Null is rejected, and directories always pass so the chooser can navigate into them.
	    if(file != null) {
	        if(file.isDirectory()) {
		        return true;
		    }
 	       String extension = getExtension(file);
	       // Matching ignores case, since both sides are lower case: "Photo.JPG" matches "jpg".
	       if(extension != null && extensions.get(getExtension(file)) != null) {
		       return true;
	       }
        }

        return false;
    }

    /**
     * Returns the extension portion of the text file's name .
     */
    public static String getExtension(File file) {
	if(file != null) {
	    String filename = file.getName();
	    int i = filename.lastIndexOf('.');
	    // A leading dot (".profile") or a trailing dot ("name.") means no extension. "a.tar.gz"
	    // gives "gz".
	    if (i>0 && i<filename.length()-1) {
		return filename.substring(i+1).toLowerCase();
	    }
        }
        return null;
    }

    /**
     * Returns the filename with the extension portion of the text string
     * stripped off.
     */
    public static String stripExtension(String filename) {
	// Same dot rules as getExtension, so "a.b.txt" gives "a.b" and ".profile" is unchanged.
	int i = filename.lastIndexOf('.');
	if (i>0 && i<filename.length()-1) {
	    return filename.substring(0,i);
	}
        return filename;
    }    

    /**
     * Adds a filetype "dot" extension to filter against.
     *
     * For example: the following code will create a filter that filters
     * out all files except those that end in ".jpg" and ".tif":
     *
     * ExtensionFileFilter filter = new ExtensionFileFilter();<br>
     * filter.addExtension("jpg");<br>
     * filter.addExtension("tif");<br>
     * 
     * Note that the extension is given without the leading ".".
     */
    public void addExtension(String extension) {
	if(this.extensions == null) {
	    this.extensions = new Hashtable(5);
	}
	this.extensions.put(extension.toLowerCase(), this);
	this.fullDescription = null;
    }


    /**
     * Returns the human readable description of this filter.  For
     * example: "JPEG and GIF Image Files (.jpg, .gif)" 
     *
     * @see #setDescription(String)
     * @see #getShowExtensions()
     */
    public String getDescription() {
	if(this.fullDescription == null) {
	    // With extensions shown, "Images" plus jpg and gif gives "Images (.jpg, .gif)". The order
	    // follows Hashtable's key order, not the order they were added.
	    if(this.description == null || this.getShowExtensions()) {
		this.fullDescription = this.description==null ? "(" : this.description + " (";
		// build the description from the extension list
		Enumeration e = extensions.keys();
		if(e != null && e.hasMoreElements()) {
		    this.fullDescription += "." + (String) e.nextElement();
		    while (e.hasMoreElements()) {
			this.fullDescription += ", " + "." + (String) e.nextElement();
		    }
		}
		// With no description and no extensions the result is "()".
		this.fullDescription += ")";
	    } 
            else {
		this.fullDescription = this.description;
	    }
	}
	return this.fullDescription;
    }


    /**
     * Allows the programmer to set a description for the filter
     */
    public void setDescription(String d) {
	this.description = d;
	this.fullDescription = null;
    }

    /**
     * Determines whether the extension list (.jpg, .gif, etc)
     * should show up in the human readable description.
     *
     * Only relevant if a description was provided in the constructor
     * or using setDescription();
     */
    public boolean getShowExtensions() {
	return this.showExtensions;
    }

}
