package com.welrilia.dlgedit.layout;

import com.welrilia.util.swing.relativelayout.Constraint;
import com.welrilia.util.swing.relativelayout.FixedSizeConstraint;

import java.awt.Component;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An anchor of a fixed size. */
public class FixedSizeAnchor implements Anchor 
{
	/**
	 * Only the component and a pixel size are kept, and the size can still change through
	 * addOffset.
	 */
	private int size;
	private Component anchor = null;
	private List dependencies; // of type Edge

	/**
	 * Creates a new <code>FixedSizeAnchor</code> using the given parameters.
	 * @param anchor The component.
	 * @param size The size in pixels. 
	 */
	public FixedSizeAnchor(Component anchor, int size)
	{
		this.anchor = anchor;
		this.size = size;

		// Add dependencies
		Edge edge = new Edge(anchor.getParent(), 3);
		// The list holds exactly one edge, on the parent the component had when this anchor was
		// built. It is not rebuilt if the component moves to another parent, and callers cannot
		// modify it.
		List list = new ArrayList(1);
		list.add(edge);
		dependencies = Collections.unmodifiableList(list);
	}

	/* (non-Javadoc)
	 * @see com.welrilia.dlgedit.layout.Anchor#copy()
	 */
	public Anchor copy()
	{
		// The copy takes the current size, including any offsets already added.
		return new FixedSizeAnchor(anchor, size);
	}

	/* (non-Javadoc)
	 * @see com.welrilia.dlgedit.layout.Anchor#getConstraint(com.welrilia.dlgedit.layout.AnchoringLayout)
	 */
	public Constraint getConstraint(AnchoringLayout layout)
	{
		return new FixedSizeConstraint(size);
	}
	
	/**
	 * On decode, the listed getters are read in this order and passed to the (Component, int)
	 * constructor.
	 */
	static void configure(Encoder e)
	{
        e.setPersistenceDelegate(
            fixedSizeAnchorClass == null ? fixedSizeAnchorClass = class$("com.welrilia.dlgedit.layout.FixedSizeAnchor") : fixedSizeAnchorClass, 
            new DefaultPersistenceDelegate(new String[] { "anchor", "size"}));
	}

	public Component getAnchor()
	{
		return anchor;
	}

	public int getSize()
	{
		return size;
	}

	public List getDependencies()
	{
		return dependencies;
	}
	
	/**
	 * Changes the size in place; for example, 40 plus -10 gives 30.
	 */
	public void addOffset(int offset)
	{
		size += offset;	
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
	
    /**
     * Null until configure first resolves and caches it.
     */
    static Class fixedSizeAnchorClass = null;
}
