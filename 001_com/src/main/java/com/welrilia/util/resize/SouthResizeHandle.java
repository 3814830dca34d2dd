package com.welrilia.util.resize;

import com.welrilia.dlgedit.editor.glasspane.ResizeFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;

/**
 * The strip that moves the south edge of a ResizeFrame's bean.
 */
public class SouthResizeHandle extends ResizeHandle
{
	public SouthResizeHandle(ResizeFrame frame, Color color)
	{
		super( frame, color, 2, Cursor.S_RESIZE_CURSOR );
	}

	Rectangle resize(Rectangle bounds, int dx, int dy)
	{
		bounds.height += dy;
		return bounds;
	}
}
