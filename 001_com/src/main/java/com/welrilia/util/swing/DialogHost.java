package com.welrilia.util.swing;

/**
 * Only a marker. ProjectTreePanel stores its host but calls nothing on it.
 */
public interface DialogHost
{
	// Marker interface
}
