package docking.JDockFloatPro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

/**
 * Floating window that holds a dockable panel while it is undocked
 */
class FloatFrame extends DockWindowBase {
	
	
	protected DockablePanel dockPanel = null;
	protected MenuHoverTracker dockHolder;

	protected Component floatingComponent = null;
	
	/**
	 * @param owner owner frame
	 */
	FloatFrame(Frame owner)
	{
		super(owner);
		
		ResizablePanel p = new ResizablePanel();
		p.frame = this;
		
		setContentPane(p);
		
		// Set after the ResizablePanel is installed, so the BorderLayout lands on this frame's own
		// content pane and not on the one the base constructor put in.
		getContentPane().setLayout(new BorderLayout());
	}
	
	/**
	 * Must override to dock panel back into root
	 * 
	 * @see Window#dispose()
	 */
	public void dispose()
	{
		super.dispose();
		
		// dockHolder may be unset, so hovering is stopped only when one is attached.
		if (dockHolder!=null)
			dockHolder.stopHover();
		
		// restor panel to correct place in the tree
		dockPanel.setVisibleRaw(false);
		// The panel is hidden and its children updated before it is re-added to its default
		// container.
		dockPanel.fireVisibilityChanged(false);

		dockPanel.defaultContainer.addToContent(dockPanel);
	}

	/**
	 *  @see Component#isOpaque()
	 */
	public boolean isOpaque()
	{
		return false;
	}
	
	/**
	 *  @see Component#requestFocus()
	 */
	public void requestFocus() { }
}
