package com.welrilia.dlgedit.editor.palette;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * A class to scan a class path entry for Java beans.
 */
public class JarBeanScanner {

	/**
	 * Scans a single jar file, not the whole class path.
	 */
	private static Logger log = Logger.getLogger("com.welrilia.dlgedit.editor.palette");
	
	private List beans = null;
	
	/** Specifies the location of the class path. */
	private File jarFile;

	public JarBeanScanner(File file) {
		jarFile = file;
	}
	
	//****************************************************
	//**************** Bean Logic
	//****************************************************

	/** Finds custom JComponents.
	 * This only searches the specified path, not all class path entries.
	 * @return The names of the classes that extend JComponent. */
	public List findBeans() throws MalformedURLException, IOException  {
		// Keeps only JComponent subclasses that have a public zero-argument constructor.
		return findClasses(new BeanFilter());
	}
	
	//****************************************************
	//**************** Generic Search Code
	//****************************************************
	
	/** Finds all classes in the class path entry that pass the filter's accepts() method.
	 */
	public List findClasses(ClassFilter filter) throws MalformedURLException, IOException {
		List vector = new ArrayList();
		
		// Classes are loaded through BeanPalette's loader. Any class it cannot resolve is logged
		// and skipped, and the scan continues.
		ClassLoader loader = BeanPalette.getPaletteClassLoader();
		
		List entryList;
		try (JarFile jar = new JarFile(jarFile)) {
			// All class names are collected first, then each class is loaded in a second pass.
			entryList = new ArrayList(jar.size());
			// Find all classes in the jar and store them in entryList in class name format.
			Enumeration jarEntries = jar.entries();
			while (jarEntries.hasMoreElements()) {
				JarEntry jarEntry = (JarEntry) jarEntries.nextElement();
				String entryName = jarEntry.getName();
				
				// The jar may contain entries that are not classes
				if (entryName.endsWith(".class"))
					entryList.add(toClassName(entryName));
			}
		}
		
		for (Iterator i = entryList.iterator(); i.hasNext(); ) {
			String className = (String) i.next();
			
			try {
				// Notice that the second parameter is "false"; this means do NOT initialize the class;
				//  just load it.
				Class newClass = Class.forName(className, false, loader);
				if (filter.accepts(newClass)) {
					vector.add(newClass.getName());
				} // end if class accepted
			}
			catch (ClassNotFoundException e) {
				log.info("When searching " + jarFile.toString() + ", failed to load class '" + className + "' due to: " + e.toString());
			}
			catch (NoClassDefFoundError nee) {
				log.info("When searching " + jarFile.toString() + ", failed to load class '" + className + "' due to: " + nee.toString());
			}
		} // end for classes in file
		
		return vector;
	} // end findClasses
	
	/** Converts from "blah/Clazz.class" to "blah.Clazz" */
	private static String toClassName(String entry) {
		// For example, "com/x/Foo.class" loses its 6-character suffix and becomes "com.x.Foo". A
		// nested class entry such as "a/B$C.class" becomes "a.B$C", which Class.forName accepts.
		return entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
	}
	
	/** Class filter that matches all classes that both:
	 *   1) Extend JComponent.
	 *   2) Have a public zero-arg constructor.
	 */
	private static class BeanFilter implements ClassFilter {
		
		private static Class [] NO_ARGS = new Class[0];

		public boolean accepts(Class candidate) {
			if (JComponent.class.isAssignableFrom(candidate) == false)
				return false;
			
			// Does it have a zero-argument constructor?
			try {
				// getConstructor finds public constructors only. Any exception, such as
				// NoSuchMethodException, rejects the class.
				candidate.getConstructor(NO_ARGS);
				return true;
			}
			catch (Exception e) {
			}
			
			return false;
		}
	}
	// end inner class BeanFilter

	/** Class filter to enable finding all instances of a particular type.
	 */
	public static class ClassAccepter implements ClassFilter {

		private Class type; 
		/** @param type accept only the objects implementing this */
		public ClassAccepter(Class type) {
			this.type = type;
		}
		public boolean accepts(Class candidate) {
			// Accepts type itself and every subclass or implementer of it.
			return type.isAssignableFrom(candidate);
		}
	}
	
	/** Filter for findClasses().
	 */
	public interface ClassFilter {
		
		/** @param clazz The class that was found in the class path.  This class will 
		 *  not be initialized when passed to this method; that is, class initializers
		 *  etc. will not have run.
		 */
		public boolean accepts(Class clazz);
	}
}
