package com.welrilia.dlgedit.layout;

import com.welrilia.util.swing.relativelayout.Constraint;
import com.welrilia.util.swing.relativelayout.MaxPreferredSizeConstraint;
import com.welrilia.util.swing.relativelayout.SizeType;

import java.awt.Component;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An anchor representing the maximum preferred dimension of a set of slaved beans.
 */
public class MaxPreferredSizeAnchor implements Anchor
{
    /**
     * Constructs a new <code>MaxPreferredSizeAnchor</code> object.
     * @param bean The bean to anchor to the maximum preferred size.
     */
    public MaxPreferredSizeAnchor(Component bean, MasterAnchor size, int axis)
    {
		// In getConstraint, axis 10 selects width and every other value selects height.
		this.axis = axis;
        anchoredBean = bean;
		master = size;

        // Add dependencies
        Edge edge = new Edge(bean.getParent(), 3);
        // There is one dependency, on the bean's parent as it was at construction, and callers
        // cannot modify the list.
        List list = new ArrayList(1);
        list.add(edge);
        dependencies = Collections.unmodifiableList(list);
    }

    /* (non-Javadoc)
	 * @see com.welrilia.dlgedit.layout.Anchor#copy()
	 */
	public Anchor copy()
	{
		// MasterAnchor.clone returns the same instance, so the copy shares the master and sees
		// beans added to it later.
		return new MaxPreferredSizeAnchor(anchoredBean, (MasterAnchor) master.clone(), axis);
	}

	/* (non-Javadoc)
	 * @see com.welrilia.dlgedit.layout.Anchor#getConstraint(com.welrilia.dlgedit.layout.AnchoringLayout)
	 */
	public Constraint getConstraint(AnchoringLayout layout)
	{	
		String masterRef = master.getBeanNames(layout);
		String constraintName = layout.getBeanConstraintName(anchoredBean);

        // Every bean in the master group feeds this one constraint through the comma-joined name
        // list.
        return new MaxPreferredSizeConstraint(layout, masterRef, constraintName, (axis == Anchor.HORIZONTAL) ? SizeType.WIDTH : SizeType.HEIGHT);
	}

	/**
	 * On decode, the getters are read in this order and passed to the (Component, MasterAnchor,
	 * int) constructor.
	 */
	static void configure(Encoder e)
	{
        e.setPersistenceDelegate(
            maxPreferredSizeAnchorClass == null ? maxPreferredSizeAnchorClass = class$("com.welrilia.dlgedit.layout.MaxPreferredSizeAnchor") : maxPreferredSizeAnchorClass, 
            new DefaultPersistenceDelegate(new String[] { "bean", "master", "axis"}));
	}

	public int getAxis()
	{
		return axis;
	}
	
	public MasterAnchor getMaster()
	{
		return master;
	}
	
	public Component getBean()
	{
        return anchoredBean;
	}
	
	public List getDependencies()
	{
		return dependencies;
	}
	
    private MasterAnchor master;
    private Component anchoredBean;
    private List dependencies;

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
	
    static Class maxPreferredSizeAnchorClass = null;
}
