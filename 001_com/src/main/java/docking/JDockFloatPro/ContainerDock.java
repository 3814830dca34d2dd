package docking.JDockFloatPro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

/**
 * The ContainerDock is a docking area that can be placed within a Component.
 */
public class ContainerDock extends DockLayout {
	
	/**
	 * Constructor
	 * @param canFloat - indicates whether panels can be floated out of this
	 *  Dock or not.
	 */
	public ContainerDock(boolean canFloat)
	{
		super(canFloat);
		// Docks placed inside a component are always resizable.
		resizable = true;
	}
	
	/**
	 * When relocating dock in a <Component>, this methods needs to be overriden and
	 * use c.add(component)
	 * 
	 * @see DockLayout#addToContent(Component)
	 */
	protected void addToContent(Component component)
	{
		((Container) getFrame()).add(component);
	}
	
	
	/**
	 * @see DockLayout#addToWest(Component)
	 */
	protected void addToWest(Component component)
	{
		((Container) getFrame()).add(component, BorderLayout.WEST);
	}
	
	/**
	 * When relocating dock in a <Component>, this methods needs to be overriden and
	 *  use c.remove(component)
	 *  
	 * @see DockLayout#removeFromContent(Component)
	 */
	protected void removeFromContent(Component component)
	{
		((Container) getFrame()).remove(component);
	}
	
	/**
	 * @see DockLayout#getContentGraphics()
	 */
	protected Graphics getContentGraphics()
	{
		// The frame's own graphics, which SplitterBar switches to XOR for drag outlines. AWT
		// returns null here while the frame is not displayable.
		return getFrame().getGraphics();
	}
}
