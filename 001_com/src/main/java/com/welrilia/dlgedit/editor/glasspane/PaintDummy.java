/*
 * A painter with no visuals and no mouse handling: paint draws nothing and every handler returns
 * false.
 */
package com.welrilia.dlgedit.editor.glasspane;

import com.welrilia.dlgedit.editor.PanelEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Painter that paints nothing and ignores all mouse events.
 */
public class PaintDummy extends GlassPainter {

	public PaintDummy() {}

	/**
	 * Ignores its arguments so it can be built the same way as the other painters.
	 */
	public PaintDummy( PanelEditor panelEditor, Component anchoredBean, int anchoredEdge ) {}

	boolean mouseClicked( MouseEvent e ) {
		return false;
	}

	boolean mouseDragged( MouseEvent e ) {
		return false;
	}

	boolean mousePressed( MouseEvent e ) {
		return false;
	}

	boolean mouseReleased( MouseEvent e ) {
		return false;
	}

	public void paint( Graphics g ) {}
}
