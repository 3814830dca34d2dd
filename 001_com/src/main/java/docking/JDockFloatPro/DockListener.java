package docking.JDockFloatPro;

/**
 * Implementations get the selected index plus show and hide notices.
 */
public interface DockListener {
	
	/**
	 * Fired when item is selected
	 * @param index selected index
	 */
	public void onSelect(int index);
	
	/**
	 * Fired when item is shown
	 */
	public void onShow();
	
	/**
	 * Fired when dock is hidden
	 */
	public void onHide();
}
