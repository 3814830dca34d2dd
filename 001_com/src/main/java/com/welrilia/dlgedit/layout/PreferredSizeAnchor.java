package com.welrilia.dlgedit.layout;

import com.welrilia.util.swing.relativelayout.Constraint;
import com.welrilia.util.swing.relativelayout.PreferredSizeConstraint;
import com.welrilia.util.swing.relativelayout.SizeType;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 
 * An anchor of a size based on a component's preferred size along one axis.
 */
public class PreferredSizeAnchor implements Anchor 
{
	/**
	 * Creates a new <code>PreferredSizeAnchor</code> using the given component.
	 * @param anchor The component.
	 * @param axis The axis whose preferred size is used.
	 */
	public PreferredSizeAnchor(Component anchor, int axis)
	{
		// Only the component and axis are stored; no size is captured here.
		this.anchor = anchor;
		this.axis = axis;
		
		// Add dependencies
		Edge edge = new Edge(anchor.getParent(), 3);
		// There is one dependency, on the parent as it was at construction, and callers cannot
		// modify the list.
		List list = new ArrayList(1);
		list.add(edge);
		dependencies = Collections.unmodifiableList(list);
	}

	/* (non-Javadoc)
	 * @see com.welrilia.dlgedit.layout.Anchor#copy()
	 */
	public Anchor copy()
	{
		return new PreferredSizeAnchor(anchor, axis);
	}

	/* (non-Javadoc)
	 * @see com.welrilia.dlgedit.layout.Anchor#getConstraint(com.welrilia.dlgedit.layout.AnchoringLayout)
	 */
	public Constraint getConstraint(AnchoringLayout layout)
	{
		// Axis 10 selects width; any other value selects height.
		SizeType type = (axis == Anchor.HORIZONTAL) ? SizeType.WIDTH : SizeType.HEIGHT;
				
		return new PreferredSizeConstraint(anchor, type);
	}
	
	static void configure(Encoder e)
	{
        // On decode, the getters are read in this order and passed to the (Component, int)
        // constructor.
        e.setPersistenceDelegate(
            preferredSizeAnchorClass == null ? preferredSizeAnchorClass = class$("com.welrilia.dlgedit.layout.PreferredSizeAnchor") : preferredSizeAnchorClass, 
            new DefaultPersistenceDelegate(new String[] { "anchor", "axis" }));
	}

	public Component getAnchor()
	{
		return anchor;
	}

	public FixedSizeAnchor getFixedSizeEquivalent()
    {
		// Takes a snapshot of the current preferred size, so the returned anchor does not follow
		// later changes. For example, a preferred size of 80x24 with axis 10 gives a fixed size of
		// 80.
		Dimension size = anchor.getPreferredSize();
		
		return new FixedSizeAnchor(anchor, (axis == Anchor.HORIZONTAL) ? size.width : size.height);
    }
    
	/* (non-Javadoc)
	 * @see com.welrilia.dlgedit.layout.Anchor#getDependencies()
	 */
	public List getDependencies()
	{
		return dependencies;
	}
	
	public int getAxis()
	{
		return this.axis;
	}
	
	private Component anchor = null;
	private List dependencies; // of type Edge
	private int axis;
	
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
	
    static Class preferredSizeAnchorClass = null;
}
