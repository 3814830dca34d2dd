package com.welrilia.dlgedit.layout;

import java.awt.Component;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** 
 * The MasterAnchor class groups one or more beans whose names
 * are referenced together by anchors that size against them.
 */
public class MasterAnchor implements Cloneable
{
    /**
     * Holds each bean at most once, in insertion order. Apart from the copy constructor, addBean
     * is the only way beans get in.
     */
    private ArrayList beans = new ArrayList();

    /**
     * Constructs a new <code>MasterAnchor</code> object.
     */
    public MasterAnchor()
    {
    }

	// Copy constructor
	private MasterAnchor(MasterAnchor other)
	{
		// The list is new but the beans in it are shared.
		this.beans = (ArrayList) other.beans.clone();
	}

    /**
     * Adds a bean as one of the slaves that share the master's space.
     * No bean is added if the list of slaved beans already contains
     * that bean.
     * @param bean The bean to add as a slave.
     */
	public void addBean(Component bean)
	{
		// Only add beans once
		if (!beans.contains(bean))
			beans.add(bean);
	}
	
	/**
	 * Returns this object itself rather than a copy.
	 * @return This <code>MasterAnchor</code>.
	 */
	public Object clone()
	{
		return this;
	}
	
	/**
	 * Returns the beans' constraint names joined by commas in insertion order; for example, beans
	 * named a and b give "a,b".
	 */
	public String getBeanNames(AnchoringLayout layout)
	{
		StringBuffer buffer = new StringBuffer();
		boolean first = true;
		
		// Write a comma separated list of beans that this anchor references
		for (Iterator i = beans.iterator(); i.hasNext();)
		{
			if (first)
				first = false;
			else
				buffer.append(",");
			buffer.append(layout.getBeanConstraintName((Component) i.next()));
		}
		return buffer.toString();
	}
	
	static void configure(Encoder e)
	{
        e.setPersistenceDelegate(
            masterAnchorClass == null ? masterAnchorClass = class$("com.welrilia.dlgedit.layout.MasterAnchor") : masterAnchorClass, 
            new DefaultPersistenceDelegate() 
            {
                protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder e)
                {
                    MasterAnchor anchor = (MasterAnchor) oldInstance;
                    
                    Object [] args;
                    // Each bean is replayed as its own addBean call in list order, so the decoded
                    // anchor keeps the same order. The duplicate check in addBean makes a repeated
                    // bean harmless.
                    for (Iterator i = anchor.beans.iterator(); i.hasNext();)
                    {
                    	args = new Object[] {i.next()};	// Can only add one component at a time
                       AnchoringLayout.invokeStatement(anchor, "addBean", args, e);
                    }
                }
            }
        );
	}
    
    public List getBeans()
    {
        // This is a read-only view that reflects beans added later.
        return Collections.unmodifiableList(beans);
    }
    
    /**
     * Looks up a class by its fully qualified name.
     * @param name The fully qualified name of the class.
     * @return The class object.
     */
	static Class class$(String name)
	{
		try
		{
  			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
  			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	static Class masterAnchorClass = null;
}
