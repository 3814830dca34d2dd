package docking.JDockFloatPro;

/**
 * Position and title of a tab.
 */
class TabInfo {
	/**
	 * Static and not final, so a change applies to every tab.
	 */
	protected static int TITLE_HEIGHT = 22;
	protected int x, y;
	protected String title, label;
	protected DockablePanel owner;
	
	protected TabInfo(int xPos, int yPos, String name)
	{
		x = xPos;
		y = yPos;
		title = name;
		label = name;
	}
}
