/*
 * Represents a dock block whose type tag is 2, both in its `type` field and in the integer written
 * by writeHeader. It decides whether a dragged panel may drop on this block. A MenuBarPanel is
 * accepted only near the middle of the block's screen area and only if its computed size matches
 * the block exactly. Any other panel goes through the inherited end-region hit test. The block is
 * drawn with a raised bevel.
 */
package docking.JDockFloatPro;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.IOException;
import java.io.ObjectOutputStream;

class DockBorder
extends DockBlockPane {

	public DockBorder() {

		type = 2;

	}

	protected void writeHeader( ObjectOutputStream out ) throws IOException {

		out.writeObject( new Integer( 2 ) );

	}

	/**
	 * Returns 2 * tracker.side + 1 on a hit and -1 otherwise. For example, with tracker.side 1, a
	 * screen region from top 0 to bottom 100 accepts a menu bar only for 25 < y < 75, and the
	 * result is 3.
	 */
	protected byte resolveDrop( DockLayout layout, LayoutState state, Point point, Extent size, int side, DockablePanel[] refer, int[] hit ) {

		DockablePanel panel = state.panel;

		hit[0] = 0;

		refer[0] = null;

		EdgeBounds region = new EdgeBounds();

		DockLayout.readScreenBounds( this.panel, region );

		int width, height;

		boolean fits = false;

		/* For MenuBar panel */

		if ( panel instanceof MenuBarPanel ) {

			// The middle half is taken across the splitter's axis. Sides 1 and 3 test y, and sides
			// 0 and 2 test x.
			height = region.bottom - region.top;
			width = region.right - region.left;

			if ( tracker.side == 1 || tracker.side == 3 ) {

				if ( point.y > region.top + height / 4 && point.y < region.top + 3 * height / 4 && point.x > region.left && point.x < region.right ) {

					fits = true;
				}
			}
			else {

				if ( point.x > region.left + width / 4 && point.x < region.left + 3 * width / 4 && point.y > region.top && point.y < region.bottom ) {

					fits = true;
				}
			}

			if ( fits ) {

				refer[0] = null;

				Extent test = new Extent();

				EdgeBounds spot = new EdgeBounds();

				panel.dockState.side = tracker.side;

				// The menu bar's fitted size is worked out for the tracker's side and must equal
				// this block's height or width, or the drop is refused.
				panel.adjustSize( test, side, spot, false );

				if ( tracker.side == 1 || tracker.side == 3 ) {

					if ( test.height != bounds.bottom - bounds.top ) {

						return ( (byte) -1 );
					}
				}
				else if ( tracker.side == 0 || tracker.side == 2 ) {

					if ( test.width != bounds.right - bounds.left ) {

						return ( (byte) -1 );
					}
				}
				return ( (byte) ( 2 * tracker.side + 1 ) );
			}

			return ( (byte) -1 );

		}

		/* Get border side */

		byte border = computeDropSide( region, point, hit );

		/* Is correct side hit ? */

		if ( border != (byte) -1 ) {

			// On a hit, the size along the splitter's long axis is fixed to this block's extent.
			if ( tracker.side == 0 || tracker.side == 2 ) {

				size.height = bounds.bottom - bounds.top;
			}
			else {

				size.width = bounds.right - bounds.left;
			}
		}

		return ( border );

	}

	/**
	 * The highlight goes on the top and left edges and the shadow on the bottom and right, drawn
	 * from the origin. Only the region's width and height are used.
	 */
	protected void paintFrame( Graphics g, Rectangle region ) {

		g.setColor( SystemColor.controlLtHighlight );

		g.drawLine( 0, 0, region.width - 1, 0 );
		g.drawLine( 0, 0, 0, region.height - 1 );

		g.setColor( SystemColor.controlShadow );
		g.drawLine( 0, region.height - 1, region.width - 1, region.height - 1 );
		g.drawLine( region.width - 1, 0, region.width - 1, region.height - 1 );

	}

}
