package com.welrilia.util.resize;

import com.welrilia.dlgedit.editor.glasspane.ResizeFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;

/**
 * The strip that moves the east edge of a ResizeFrame's bean.
 */
public class EastResizeHandle extends ResizeHandle
{
	public EastResizeHandle(ResizeFrame frame, Color color)
	{
		super( frame, color, 4, Cursor.E_RESIZE_CURSOR );
	}

	Rectangle resize(Rectangle bounds, int dx, int dy)
	{
		bounds.width += dx;
		return bounds;
	}
}
