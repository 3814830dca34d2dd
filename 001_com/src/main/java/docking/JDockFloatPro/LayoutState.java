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
	protected DockLayout dock;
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
	protected DockLayout owner;
	protected boolean valid;
	protected DockablePanel focusPanel;
	protected boolean horizontal;
	protected boolean expanded;
	// drop preview origin in screen coordinates, and the size of the block last tested
	protected int x, y, width, height;
	// where the dragged panel came from
	protected byte sourceSide;
	protected int sourceIndex;
	// split direction beside node, -1 for none
	protected byte targetFlag;
	// a drop on a panel's title: tab with it
	protected boolean cancelled;
	// the drop was settled by selecting a tab of the panel's own group
	protected boolean aborted;
	// the drag started on a tab of the panel's tab bar
	protected boolean active;
	// the dragged panel was floating
	protected boolean sourceReposition;
	
	LayoutState() { }
}
