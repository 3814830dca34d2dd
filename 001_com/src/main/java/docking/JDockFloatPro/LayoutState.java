package docking.JDockFloatPro;

/**
 * The LayoutState class holds the parameters passed between docking methods.
 */
class LayoutState {
	/**
	 * A plain holder with no logic. Fields start at Java defaults, and each instance gets its own
	 * bounds.
	 */
	protected EdgeBounds bounds = new EdgeBounds();
	protected boolean changed;
	protected boolean locked;
	protected DockComponent dock;
	protected DockablePanel panel;
	protected int gap;
	protected byte side;
	protected DockNode node;
	protected int size;
	protected byte mode;
	protected byte align;
	protected int index;
	protected int offset;
	protected DockNode parentNode;
	protected DockComponent owner;
	protected boolean valid;
	protected DockablePanel focusPanel;
	protected boolean horizontal;
	protected boolean expanded;
	
	LayoutState() { }
}
