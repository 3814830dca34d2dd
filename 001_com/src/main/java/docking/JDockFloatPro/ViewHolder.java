package docking.JDockFloatPro;

/**
 * The ViewHolder class holds the slots of one side of a dock
 */
class ViewHolder  {
	/**
	 * One side's slots, read by index through items.data.
	 */
	public GrowArray items = new GrowArray();
	public ViewHolder() { }
}
