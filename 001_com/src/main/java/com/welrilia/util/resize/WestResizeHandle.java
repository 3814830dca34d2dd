package com.welrilia.util.resize;

import com.welrilia.dlgedit.editor.glasspane.ResizeFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;

/**
 * The strip that moves the west edge of a ResizeFrame's bean.
 */
public class WestResizeHandle extends ResizeHandle
{
	public WestResizeHandle(ResizeFrame frame, Color color)
	{
		super( frame, color, 3, Cursor.W_RESIZE_CURSOR );
	}

	Rectangle resize(Rectangle bounds, int dx, int dy)
	{
		bounds.x += dx;
		bounds.width -= dx;
		return bounds;
	}
}
