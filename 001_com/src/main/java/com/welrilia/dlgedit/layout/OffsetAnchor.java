package com.welrilia.dlgedit.layout;

import com.welrilia.dlgedit.layout.guidelines.Guidelines;
import com.welrilia.util.swing.relativelayout.Constraint;
import com.welrilia.util.swing.relativelayout.OffsetConstraint;

import java.awt.Component;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An offset anchor specifies an edge and which bean provides
 * an absolute coordinate in the panel.  The anchored bean's size and
 * position is relative to the specified anchoring bean.  An
 * anchor can have only one edge.
 */
public class OffsetAnchor implements Anchor
{
    /**
     * Returns whether this is property-based instead of a dimensions.
     * In other words, it can change since the property can change
     */
    public boolean isPropertyBased()
    {
        // True only for anchors built from a guideline property. It decides which constructor the
        // encoder writes.
        return offsetProperty != null; 
    }
    
    /**
     * Calculate Dependencies
     */
    private void calcDependencies()
    {
        // Add dependencies
        List list = new ArrayList(1);
        // There is exactly one dependency, the given edge of the anchoring component. It is built
        // fresh for each instance and never shared between copies.
        list.add(new Edge(anchor, edge));
        dependencies = Collections.unmodifiableList(list);
    }

    /**
     * The resolved offset is copied rather than read again from the guideline, so a copy keeps the
     * value even if the property has since changed.
     */
    public OffsetAnchor(OffsetAnchor other)
    {
        this.anchor = other.anchor;
        this.edge = other.edge;
        this.offset = other.offset;
        this.offsetProperty = other.offsetProperty;
        this.isNegative = other.isNegative;
        calcDependencies();
    }
    
    /**
     * Constructs a new <code>OffsetAnchor</code> object.
     * @param anchor The component that will anchor the coordinates.
     * The component's coordinate (either x or y) will determine for the component's newly added beans
     * their x/y coordinates or width/height.
     * @param edge The edge of the bean that will be anchored to a coordinate.
     * @param offset The offset in pixels from the coordinate using
     * <code>edge</code>.  The offset can be a positive or negative value,
     * depending on the value of <code>edge</code>.
     */
    public OffsetAnchor(Component anchor, int edge, int offset)
    {
        // The offset here is a fixed pixel value and offsetProperty stays null, so isPropertyBased
        // returns false.
        this.anchor = anchor;
        this.edge = edge;
        this.offset = offset;
        calcDependencies();
    }
    
    /**
     * Constructs a new <code>OffsetAnchor</code> object.
     * @param anchor The component that will anchor the coordinates.
     * The component's coordinate (either x or y) will determine for the component's newly added beans
     * their x/y coordinates or width/height.
     * @param edge The edge of the bean that will be anchored to a coordinate.
     * @param offsetProperty The stub property name which will equal offset in pixels from the coordinate using
     * <code>edge</code>.  The offset can be a positive or negative value,
     * depending on the value of <code>edge</code>.
     * @param isNegative Whether the offset should be the opposite sign of what the property is.
     */
    public OffsetAnchor(Component anchor, int edge, String offsetProperty, boolean isNegative)                  
    {
    	// The guideline is read only once, here; the flag is true for axis 10, just as FoamPanel
    	// passes true for widths. isNegative flips the sign, so a property worth 8 gives -8.
    	this(anchor, edge, Guidelines.getOffset(offsetProperty, anchor, AnchoringLayout.getAxis(edge)==Anchor.HORIZONTAL) * (isNegative ? -1 : 1));        

    	// Record properties so we can persist smartly
        this.offsetProperty = offsetProperty;
        this.isNegative = isNegative;
        
        calcDependencies();
    }

    public OffsetAnchor(Component anchor, String edge, int offset)
    {
        this(anchor, AnchoringLayout.getEdgeFromName(edge), offset);
    }

    public OffsetAnchor(Component anchor, String edge, String offsetProperty)
    {
    	// This behaves like the four-argument form with isNegative false.
    	this(anchor, AnchoringLayout.getEdgeFromName(edge), Guidelines.getOffset(offsetProperty, anchor, AnchoringLayout.getAxis(AnchoringLayout.getEdgeFromName(edge)) == Anchor.HORIZONTAL));

        // Record properties so we can persist smartly
        this.offsetProperty = offsetProperty;
        this.isNegative = false;
    }
    
    public OffsetAnchor(Component anchor, String edge, String offsetProperty, boolean isNegative)
    {
        this(anchor, AnchoringLayout.getEdgeFromName(edge), Guidelines.getOffset(offsetProperty, anchor, AnchoringLayout.getAxis(AnchoringLayout.getEdgeFromName(edge)) == Anchor.HORIZONTAL) * (isNegative ? -1 : 1));
        
        // Record properties so we can persist smartly
        this.offsetProperty = offsetProperty;
        this.isNegative = isNegative;
    }
    
    /**
     * Returns the anchor edge.
     * @return The anchor edge.
     */
    public int getEdge()
    {
        return edge;
    }
    
    /**
     * Returns the anchor component that provides the coordinate reference.
     * @return The anchor component that provides the coordinate reference.
     */
    public Component getAnchor()
    {
        return anchor;
    }
    
    /**
     * Returns the offset in pixels to displace the bean from the coordinate.
     * @return The offset in pixels to displace the bean from the coordinate.
     */
    public int getPreferredValue()
    {
        return offset;
    }
    
    /**
     * The name of the edge that is anchored.
     * @return The name of the edge that is anchored.
     */
    public String getEdgeName()
    {
        return AnchoringLayout.getConstraintName(edge);
    }
    
    /* (non-Javadoc)
     * @see com.welrilia.dlgedit.layout.Anchor#copy()
     */
    public Anchor copy()
    {
        return new OffsetAnchor(this);
    }
    
    static void configure(Encoder e)
    {
        e.setPersistenceDelegate(
            offsetAnchorClass == null ? offsetAnchorClass = class$("com.welrilia.dlgedit.layout.OffsetAnchor") : offsetAnchorClass, 
            new DefaultPersistenceDelegate(new String[] { "anchor", "edgeName", "preferredValue" })
            {
                protected Expression instantiate(Object oldInstance, Encoder out)
                {
                    OffsetAnchor thisOne = (OffsetAnchor) oldInstance;
                    
                    // Plain anchors use the listed getters, which match the (Component, String,
                    // int) constructor.
                    if (!thisOne.isPropertyBased())
                        return super.instantiate(oldInstance, out);
                 	// Property-based anchors are written with the (Component, String, String,
                 	// boolean) constructor, so decoding reads the guideline again instead of
                 	// restoring the saved pixel offset.
                 	Object [] args = new Object [4];
                	args[0] = thisOne.anchor;
                	args[1] = thisOne.getEdgeName();
                	args[2] = thisOne.offsetProperty;
                	// The boolean is autoboxed to match the primitive constructor parameter.
                	args[3] = thisOne.isNegative;
                	return new Expression(oldInstance, oldInstance.getClass(), "new", args);                 	
                }
            }
        );
    }
    
    /* (non-Javadoc)
	 * @see com.welrilia.dlgedit.layout.Anchor#getConstraint(com.welrilia.dlgedit.layout.AnchoringLayout)
	 */
	public Constraint getConstraint(AnchoringLayout layout)
	{	
		String beanConstraintName = layout.getBeanConstraintName(anchor);

		Constraint result;
			
		// Uses the offset resolved at construction; a property-based anchor does not query the
		// guideline again here.
		result = new OffsetConstraint(beanConstraintName, AnchoringLayout.springToRelativeEdgeName(edge), getPreferredValue());

		return result;
	}

	/* (non-Javadoc)
	 * @see com.welrilia.dlgedit.layout.Anchor#getDependencies()
	 */
	public List getDependencies()
	{
		return dependencies;
	}
    
	/**
	 * Returns the offset property.  May be <code>null</code>.
	 * @return The offset property.
	 */
    public String getOffsetProperty()
    {
        return offsetProperty;
    }
    
    /**
     * Returns whether the property offset should be negative.
     * @return Whether the property offset should be negative.
     */
    public boolean isNegative()
    {
        return isNegative;
    }

	private Component anchor = null;
    private int edge = 0;
    private int offset = 0;
	private List dependencies;// of type Edge
    private String offsetProperty;
    private boolean isNegative;
	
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
	
    static Class offsetAnchorClass = null;

}
