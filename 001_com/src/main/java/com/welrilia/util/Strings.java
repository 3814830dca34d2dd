package com.welrilia.util;

import java.text.BreakIterator;

/**
 * Utilities for the manipulation of {@link String}'s.
 */
public class Strings {

	/** Not instantiable */
	private Strings() { }

		
	
	public static String swingPackagePrefix = "javax.swing."; 
	public static String classPrefix = "class ";

	
	/**
	 * Removes at most one leading occurrence, and returns start unchanged when find is not its
	 * prefix.
	 */
	public static String removePrefix(String start, String find) {
		if(start.startsWith(find)) start = start.substring(find.length());
		return start;
	}
	
	
	/**
	 * Surrounding whitespace is trimmed, so " 42 " gives 42. Null, blank, non-numeric or
	 * out-of-range text gives 0.
	 */
	public static int parseInt(String tmp){
		int val = 0;
		if(tmp != null){
			try{
				val = new Integer(tmp.trim());
			}catch(Exception e){
				val = 0;
			}
		}
		
		return val;
	}/* parseInt */
	
	
	
	/**
	 * Same rules as parseInt: null or unparsable text gives 0.
	 */
	public static float parseFloat(String tmp){
		float val = 0;
		if(tmp != null){
			try{
				val = new Float(tmp.trim());
			}catch(Exception e){
				val = 0;
			}
		}
		
		return val;
	}/* parseFloat */
	
	
	
	
	
	/**
	 * Wraps lines of text.
	 */
	public static class LineWrapper {
		
		private StringBuffer buffer;
		/**
		 * Shared by every LineWrapper, and wrapOnce resets its text, so wraps must not overlap.
		 */
		private static BreakIterator lineIterator =
			BreakIterator.getLineInstance();

		/** Public constructor. */
		public LineWrapper() {
			super();
		}		
		
		/** Wrap the given text at the given width. */
		public String wrap(String text, int width) {
			this.buffer = new StringBuffer();
			String tail;
			
			for(tail = wrapOnce(text, width); tail != null; tail = wrapOnce(tail, width));
			return buffer.toString();
		}
		
		/** Wrap once */
		private String wrapOnce(final String text, final int width) {
			int index = 0;
			lineIterator.setText(text);
			// Advances to the first break past width. A break exactly at width still fits.
			for(index =	lineIterator.first(); index != BreakIterator.DONE && index <= width; index =	lineIterator.next());
			
			// entire string fits within width
			if (index == BreakIterator.DONE) {
				buffer.append(text);
				return null;
			}
			// Steps back to the last break within width. With width 10, "hello world again"
			// becomes "hello \nworld \nagain". A first word longer than width keeps its own line.
			int past = index;
			index = lineIterator.previous();
			if (index == 0) index = past;
			buffer.append(text.substring(0, index)).append('\n');
			return text.substring(index);
		} /* wrapOnce */

	} /* LineWrapper */
	
}
