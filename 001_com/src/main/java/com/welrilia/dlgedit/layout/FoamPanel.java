package com.welrilia.dlgedit.layout;

import com.welrilia.dlgedit.layout.guidelines.Guidelines;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * A JPanel whose preferred size is solely based on its bean content.
 */
public class FoamPanel extends JPanel {
    /**
     * Creates a new <code>FoamPanel</code> with the specified layout manager
     * and buffering strategy.
     * @param layout  the LayoutManager to use.
     * @param isDoubleBuffered a boolean, true for double-buffering, which
     *        uses additional memory space to achieve fast, flicker-free
     *        updates.
     */
    public FoamPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }
    /**
     * Create a new buffered FoamPanel with the specified layout manager
     * @param layout  the LayoutManager to use.
     */
    public FoamPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * Creates a new <code>FoamPanel</code> with <code>FlowLayout</code>
     * and the specified buffering strategy.
     * If <code>isDoubleBuffered</code> is true, the <code>FoamPanel</code>
     * will use a double buffer.
     * @param isDoubleBuffered a boolean, true for double-buffering, which
     *        uses additional memory space to achieve fast, flicker-free
     *        updates.
     */
    public FoamPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    /**
     * Creates a new <code>FoamPanel</code> with a double buffer
     * and a flow layout.
     */
    public FoamPanel() {
    }

    // Implements the method defined in JPanel.
    // Returns the minimum size.
    public Dimension getPreferredSize() {
        // Always reports the minimum size, so a value given to setPreferredSize is not what this
        // returns. calcSize sets both to the same value anyway.
        return getMinimumSize();
    }
    
    /**
     * Sets the minimum width of the panel using component bounds 
     * from a list of beans.  The parameter offset is how much to add beyond the maximum
     * x value of the components' extremities (right edge).  Offsets can be
     * positive or negative.
     * @param beanNames A list of beans.
     * @param offset The offset in pixels to add.
     */
	public void setMinimumWidthInfo(List beanNames, int offset)
    {  
        // Clearing the property makes calcSize use the pixel offset. The two width modes exclude
        // each other.
        widthBeans = beanNames;
        widthOffset = offset;
		widthProperty = null;
        calcSize();
    }
    /**
     * Sets the minimum height of the panel using component bounds 
     * from a list of beans.  The parameter offset is how much to add beyond the maximum
     * y value of the component's extremities (bottom edge).  Offsets can be
     * positive or negative.
     * @param beanNames A list of beans.
     * @param offset The offset in pixels to add.
     */
	public void setMinimumHeightInfo(List beanNames, int offset)
    {  
        heightBeans = beanNames;
        heightOffset = offset;
		heightProperty = null;
        calcSize();
    }
	
    /**
     * Sets the minimum width of the panel using component bounds 
     * from a list of beans.  The parameter property is the guideline stub property which indicates how much to add beyond the maximum
     * x value of the components' extremities (right edge).  Offsets can be
     * positive or negative.
     * @param beanNames A list of beans.
     * @param property The guideline stub property giving the offset to add.
     */
	public void setMinimumWidthInfo(List beanNames, String property)
    {  
        widthBeans = beanNames;
        // The pixel offset is zeroed because the guideline property supplies the offset instead.
        widthOffset = 0;
		widthProperty = property;
        calcSize();
    }
	
    /**
     * Sets the minimum height of the panel using component bounds 
     * from a list of beans.  The parameter property is the guideline stub property which indicates how much to add beyond the maximum
     * y value of the component's extremities (bottom edge).  Offsets can be
     * positive or negative.
     * @param beanNames A list of beans.
     * @param property The guideline stub property giving the offset to add.
     */
	public void setMinimumHeightInfo(List beanNames, String property)
    {  
        heightBeans = beanNames;
        heightOffset = 0;
		heightProperty = property;
        calcSize();
    }

    /**
     * This method includes the stub amount as acquired from the specified guideline property when the offset is a property based offset.
	 * Recalculates the size of the <code>FoamPanel</code> using the
     * values set by <code>setMinimumWidthInfo</code> and
     * <code>setMinimumHeightInfo</code> and the component size
     * and sets those values at the minimum and preferred size.
     *
     */
    private void calcSize()
    {
        // Starts from the current minimum, so an axis with a null or empty bean list keeps its
        // existing value.
        Dimension size = getMinimumSize();
		boolean layoutDone = false;

        if((widthBeans != null) && (widthBeans.size() > 0))
        {
			// The panel must be laid out before bounds are read, or the extremities would come
			// from stale positions.
			getLayout().layoutContainer(this);
			layoutDone = true;

            // Starts at zero, so if every right edge is at or left of zero the width is just the
            // offset. For example, right edges at 120 and 200 with offset 10 give a width of 210.
            int maxw = 0;
            for(Iterator i = widthBeans.iterator(); i.hasNext();)
            {
                Component comp = (Component) i.next();
                Rectangle bounds = comp.getBounds();
                if((bounds.x + bounds.width) > maxw)
                    maxw = bounds.x + bounds.width;
            }
			
			// A set property takes precedence over widthOffset, and its offset is read from the
			// guidelines again on every recalculation.
			if (widthProperty != null)
				size.width = maxw + Guidelines.getOffset(widthProperty, this, true);
			else
				size.width = maxw + widthOffset;
        }

        if((heightBeans != null) && (heightBeans.size() > 0))
        {
            // if this has NOT already been done, do it now
            // strictly for efficiency

            if (layoutDone == false)
                getLayout().layoutContainer(this);

            // Works the same way as the width: bottom edges at 50 and 90 with offset -5 give a
            // height of 85.
            int maxh = 0;
            for(Iterator i = heightBeans.iterator(); i.hasNext();)
            {
                Component comp = (Component) i.next();
                Rectangle bounds = comp.getBounds();
                if((bounds.y + bounds.height) > maxh)
                    maxh = bounds.y + bounds.height;
            }
			
			if (heightProperty != null)
            size.height = maxh + Guidelines.getOffset(heightProperty, this, false);
			else
            size.height = maxh + heightOffset;
        }
        // Both sizes are set even when neither list has beans, which pins them to the current
        // minimum.
        setMinimumSize(size);
        // Also set the preferred size.
        setPreferredSize(size);
    }

    /**
     * Configures the given encoder to persist a <code>FoamPanel</code>
     * properly.
     * @param e The encoder to configure.
     */
    public static void configure(Encoder e)
    {
        // The panel is persisted by replaying its public setters: default state first, then the
        // width and height info, then the explicit sizes.
        e.setPersistenceDelegate(
            foamPanelClass == null ? foamPanelClass = class$("com.welrilia.dlgedit.layout.FoamPanel") : foamPanelClass, 
            new DefaultPersistenceDelegate() 
             {
                protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out)
                {
                    // This is written first so the restored state, including the layout, exists
                    // before the size statements replay calcSize, which lays out the panel.
                    super.initialize(type, oldInstance, newInstance, out);
                    
                    FoamPanel panel = (FoamPanel) oldInstance;
                    List beans;
                    
                    beans = panel.getWidthBeans();
                    // Nothing is written for a null or empty list, just as calcSize ignores such
                    // lists.
                    if ((beans != null) && (beans.size() > 0))
                    {
                    	Object [] args;
                    	// The String overload is written when a property is set, so decoding
                    	// restores property mode rather than freezing the current offset.
                    	if (panel.widthProperty != null)
                    		args = new Object[] {beans, panel.getWidthProperty() };
                    	else
                    		args = new Object[] {beans, new Integer(panel.getWidthOffset()) };
                        out.writeStatement(new Statement(panel, "setMinimumWidthInfo", args));
                    }
						  
                    beans = panel.getHeightBeans();
                    if ((beans != null) && (beans.size() > 0))
                    {
                    	Object [] args;
						if (panel.heightProperty != null)
                    		args = new Object[] {beans, panel.getHeightProperty() };
						else
                        args = new Object[] {beans, new Integer(panel.getHeightOffset()) };
                        out.writeStatement(new Statement(panel, "setMinimumHeightInfo", args));
                    }
                    
                    // Restore the size of the foam panel.
                    
                    if (!System.getProperty("java.version").startsWith("1.4"))
                    {
                        // These come after the info statements, so decoding ends with the saved
                        // sizes rather than the ones calcSize recomputes.
                        Object[] args = new Object[] { panel.getMinimumSize() };
                        out.writeStatement(new Statement(panel, "setMinimumSize", args));
                        
                        args = new Object[] { panel.getPreferredSize() };
                        out.writeStatement(new Statement(panel, "setPreferredSize", args));
                    }
                }
            }
        );
    }
    
	/**
	 * Returns the height's offset property.
	 */
	public String getHeightProperty()
	{
		return heightProperty;
	}
	
	/**
	 * Returns the width's offset property.
	 */
	public String getWidthProperty()
	{
		return widthProperty;
	}
    
    /**
     * @return Returns the widthBeans.
     */
    public List getWidthBeans() {
        return widthBeans;
    }
    /**
     * @return Returns the widthOffset.
     */
    public int getWidthOffset() {
        return widthOffset;
    }
    /**
     * @return Returns the heightBeans.
     */
    public List getHeightBeans() {
        return heightBeans;
    }
    /**
     * @return Returns the heightOffset.
     */
    public int getHeightOffset() {
        return heightOffset;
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
    
    private List widthBeans;
    private int widthOffset;
	private String widthProperty;
    private List heightBeans;
    private int heightOffset;
	private String heightProperty;
    private Dimension minimumSize;
    
    /**
     * Null until configure first resolves and caches it.
     */
    static Class foamPanelClass = null;
}
