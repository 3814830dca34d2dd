/*
 * Holds one resource path; configurePersistence lets an encoder write it through its no-argument
 * constructor and setPath.
 */
package com.welrilia.util.swing.beans;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;

public class PathBean
{
	private String path;

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
	public static void configurePersistence(Encoder e)
	{
    	e.setPersistenceDelegate(PathBean.class, new DefaultPersistenceDelegate());
    }
}
