package com.welrilia.util.swing.statusbar;

/**
 * StatusBar constraint: the item keeps this width, in pixels, whatever the bar's width.
 */
public class FixedWidthConstraint
{
	private int width;

	public FixedWidthConstraint(int width)
	{
		this.width = width;
	}

	public int getWidth()
	{
		return width;
	}
}
