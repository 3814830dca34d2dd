/*
 * Anchors a bean's edge at an offset from an anchor component's edge, like its parent, and also
 * carries a percentage that goes into the layout constraint with the offset. Constructors either
 * take a pixel offset or resolve one from a guideline property, and the persistence delegate picks
 * the matching constructor, so property-based anchors re-read their property when decoded.
 */
package com.welrilia.dlgedit.layout;

import com.welrilia.util.swing.relativelayout.Constraint;
import com.welrilia.util.swing.relativelayout.OffsetConstraint;

import java.awt.Component;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

/** A PercentageOffsetAnchor extends <code>OffsetAnchor</code> in that
 * it will override the property-based offset constraint and offset using
 * a percentage in each axis.
 */
public class PercentageOffsetAnchor extends OffsetAnchor
{
    /**
     * The parent copy constructor copies anchor, edge, offset, property and sign and rebuilds the
     * dependency list; only the percentage is left to copy here.
     */
    public PercentageOffsetAnchor(PercentageOffsetAnchor other)
    {
    	super(other);
        this.percentage = other.percentage;
    }
    
    public PercentageOffsetAnchor(Component anchor, int percentage, int edge, String offsetProperty, boolean isNegative)
    {
    	// The parent resolves the guideline property to pixels now and flips the sign when
    	// isNegative is true, so the stored offset is already final.
    	super(anchor, edge, offsetProperty, isNegative);
		this.percentage = percentage;
    }

    public PercentageOffsetAnchor(Component anchor, int percentage, int edge, int offset)
    {
    	super(anchor, edge, offset);
		this.percentage = percentage;
    }

    public PercentageOffsetAnchor(Component anchor, int percentage, String edge, String offsetProperty, boolean isNegative)
    {
    	// Edge names are turned into edge codes first, then passed to the int-edge constructor.
    	this(anchor, percentage, AnchoringLayout.getEdgeFromName(edge), offsetProperty, isNegative);
    }

    public PercentageOffsetAnchor(Component anchor, int percentage, String edge, int offset)
    {
    	this(anchor, percentage, AnchoringLayout.getEdgeFromName(edge), offset);
    }

    /* (non-Javadoc)
     * @see com.welrilia.dlgedit.layout.Anchor#copy()
     */
    public Anchor copy()
    {
        return new PercentageOffsetAnchor(this);
    }

    static void configure(Encoder e)
    {
        // The class is looked up once through class$ and cached in a static field. The four listed
        // properties fit the (Component, int, String, int) constructor, which is used when no
        // offset property is set.
        e.setPersistenceDelegate(
            percentageOffsetAnchorClass == null ? percentageOffsetAnchorClass = class$("com.welrilia.dlgedit.layout.PercentageOffsetAnchor") : percentageOffsetAnchorClass, 
            new DefaultPersistenceDelegate(new String[] { "anchor", "percentage", "edgeName", "preferredValue" })
            {
                protected Expression instantiate(Object oldInstance, Encoder out)
                {
                    PercentageOffsetAnchor thisOne = (PercentageOffsetAnchor) oldInstance;
                    
                    if (!thisOne.isPropertyBased())
                        return super.instantiate(oldInstance, out);
                    
                 	// These five values fit the (Component, int, String, String, boolean)
                 	// constructor, so the offset is read again from the guideline property when
                 	// decoded instead of being stored in pixels.
                 	Object [] args = new Object [5];
                	args[0] = thisOne.getAnchor();
                	args[1] = new Integer(thisOne.getPercentage());
                	args[2] = thisOne.getEdgeName();
                	args[3] = thisOne.getOffsetProperty();
                	args[4] = thisOne.isNegative();
                	return new Expression(oldInstance, oldInstance.getClass(), "new", args);                 	
                }
            }
        );
    }
    
    public int getPercentage()
    {
    	return percentage;
    }
    
    /* (non-Javadoc)
	 * @see com.welrilia.dlgedit.layout.Anchor#getConstraint(com.welrilia.dlgedit.layout.AnchoringLayout)
	 */
	public Constraint getConstraint(AnchoringLayout layout)
	{	
		String beanConstraintName = layout.getBeanConstraintName(getAnchor());

		Constraint result;
			
		// The int edge code is turned into the edge name the relative layout expects before the
		// constraint is built.
		result = new OffsetConstraint(beanConstraintName, percentage, AnchoringLayout.springToRelativeEdgeName(getEdge()), getPreferredValue());

		return result;
	}

	private int percentage = 0;
	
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
	    
    static Class percentageOffsetAnchorClass = null;

}
