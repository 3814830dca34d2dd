package com.welrilia.util.resize;

import com.welrilia.dlgedit.editor.glasspane.ResizeFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;

/**
 * The strip that moves the north edge of a ResizeFrame's bean.
 */
public class NorthResizeHandle extends ResizeHandle
{
	public NorthResizeHandle(ResizeFrame frame, Color color)
	{
		super( frame, color, 1, Cursor.N_RESIZE_CURSOR );
	}

	Rectangle resize(Rectangle bounds, int dx, int dy)
	{
		bounds.y += dy;
		bounds.height -= dy;
		return bounds;
	}
}
