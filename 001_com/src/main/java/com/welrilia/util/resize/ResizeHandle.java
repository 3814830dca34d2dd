package com.welrilia.util.resize;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.glasspane.ResizeFrame;
import com.welrilia.dlgedit.editor.undo.LayoutSnapshotEdit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * A strip along one side of a ResizeFrame. Dragging it moves that edge of the frame's bean: the
 * frame follows the pointer while dragging, and the release sets the bean's new bounds as one
 * undoable edit. An edge that is anchored to another bean can't be dragged.
 */
abstract class ResizeHandle extends JComponent
{
	/** Width of the strip; the frame lies this far outside the bean. */
	static final int THICKNESS = 3;

	private ResizeFrame frame;
	private int edge;
	private int cursorType;
	private Point pressPoint = null;
	private Rectangle startBounds = null;
	private Rectangle newBounds = null;

	/**
	 * @param edge the bean edge this strip moves: 1 north, 2 south, 3 west, 4 east
	 */
	ResizeHandle(ResizeFrame frame, Color color, int edge, int cursorType)
	{
		this.frame = frame;
		this.edge = edge;
		this.cursorType = cursorType;
		setBackground( color );
		setPreferredSize( new Dimension( THICKNESS, THICKNESS ) );
		MouseInputAdapter handler = new MouseInputAdapter()
		{
			public void mouseEntered(MouseEvent event)
			{
				setCursor( Cursor.getPredefinedCursor( isMovable() ? ResizeHandle.this.cursorType : Cursor.DEFAULT_CURSOR ) );
			}

			public void mousePressed(MouseEvent event)
			{
				startResize( event );
			}

			public void mouseDragged(MouseEvent event)
			{
				dragResize( event );
			}

			public void mouseReleased(MouseEvent event)
			{
				endResize();
			}
		};
		addMouseListener( handler );
		addMouseMotionListener( handler );
	}

	/**
	 * Returns the bean bounds after this edge moved by dx, dy.
	 */
	abstract Rectangle resize(Rectangle bounds, int dx, int dy);

	private boolean isMovable()
	{
		return frame.hasEdge( edge );
	}

	private Point hostPoint(MouseEvent event)
	{
		return SwingUtilities.convertPoint( this, event.getPoint(), frame.getHost() );
	}

	private void startResize(MouseEvent event)
	{
		if ( !SwingUtilities.isLeftMouseButton( event ) || !isMovable() )
		{
			return;
		}
		pressPoint = hostPoint( event );
		startBounds = frame.getTarget().getBounds();
	}

	private void dragResize(MouseEvent event)
	{
		if ( pressPoint == null )
		{
			return;
		}
		Point point = hostPoint( event );
		Rectangle bounds = resize( new Rectangle( startBounds ), point.x - pressPoint.x, point.y - pressPoint.y );
		// A bean is never made narrower or lower than one pixel.
		if ( bounds.width < 1 || bounds.height < 1 )
		{
			return;
		}
		newBounds = bounds;
		frame.placeAt( bounds.x - THICKNESS, bounds.y - THICKNESS,
				bounds.width + 2 * THICKNESS, bounds.height + 2 * THICKNESS );
	}

	private void endResize()
	{
		if ( newBounds != null && !newBounds.equals( startBounds ) )
		{
			PanelEditor editor = frame.getEditor();
			LayoutSnapshotEdit edit = new LayoutSnapshotEdit( editor );
			editor.setBeanBounds( frame.getTarget(), newBounds );
			edit.captureConstraints();
			editor.getUndoManager().addEdit( edit );
		}
		pressPoint = null;
		startBounds = null;
		newBounds = null;
		frame.syncToTarget();
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor( getBackground() );
		g.fillRect( 0, 0, getWidth(), getHeight() );
	}
}
