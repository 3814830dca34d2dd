/*
 * Stores a rectangle as four edge coordinates, and copyFrom copies all four from another instance.
 */
package docking.JDockFloatPro;

class EdgeBounds
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	protected void copyFrom( EdgeBounds r)
	{
		left = r.left;
		top = r.top;
		right = r.right;
		bottom = r.bottom;
	}
};
