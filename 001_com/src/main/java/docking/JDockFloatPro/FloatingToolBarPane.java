/*
 * Hosts a JToolBar inside parentPanel2 as a dockable pane and sizes it one way while floating
 * (reposition true) and another while docked. adjustSize measures the toolbar through dragState
 * and records floatSize, expandedSize, dockLocation and fallbackSize, which canDock and
 * updateTitleBar then read. canDock fits as many drag items as the dock extent allows and moves
 * the rest into layoutHelper behind arrows. updateTitleBar places the button and the title bar or
 * floatHandler in BorderLayout regions for the current state. handleMouseEvent opens a popup
 * holding a toolbar rebuilt from the docked block, placed beside the button and kept on screen.
 */
package docking.JDockFloatPro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class FloatingToolBarPane extends FloatingDockPanel
{
	protected JToolBar toolBar;	// toolbar instance

	protected Dimension toolBarSize;
	protected Dimension floatSize2;
	protected Dimension dockedSize;
	protected Dimension maxSize;
	/**
	 * Only ever set to zero in this class, so the expressions built from it in updateTitleBar
	 * reduce to an x of 1 and an unchanged width.
	 */
	private int centerShift;

	// tool bar layout manager
	private DockLayout2 toolBarLayout = new DockLayout2( this);

	private static int DEFAULT_GRIP = 26;
	// padding required for insets.
	private int leftInset;
	/**
	 * The four inset fields are zeroed and refilled from getInsets by each adjustSize call, then
	 * subtracted from the toolbar bounds in updateTitleBar; they stay zero until adjustSize has
	 * run.
	 */
	private int topInset;
	private int rightInset;
	private int bottomInset;

	public FloatingToolBarPane( DockFloatFrame floatFrame, String title)
	{
		super( floatFrame, title);

		toolBarSize = new Dimension();
		floatSize2 = new Dimension();
		dockedSize = new Dimension();
		maxSize = new Dimension();

		parentPanel2 = new JPanel();
		parentPanel2.setLayout( new BorderLayout());

		addRaw( parentPanel2, "Center");
		centerShift = 0;

		// Keeps the toolbar sized to the pane on every resize, which onComponentResized limits to
		// the floating state.
		addComponentListener( new ComponentAdapter() {
			public void componentResized( ComponentEvent ce)
			{
				FloatingToolBarPane.this.onComponentResized( ce);
			}
 		});
	}

	protected void onLayoutChanged()
	{
		if ( toolBar != null)
			toolBar.doLayout();
	}

	/**
	 * The toolbar only follows the pane size while floating, leaving 15 pixels free at the bottom.
	 */
	protected void onComponentResized( ComponentEvent ce)
	{
		// For example, a 200x80 floating pane gives the toolbar bounds of 200x65.
		Dimension size = ce.getComponent().getSize();
		if ( toolBar != null)
		{
			if ( reposition)
				toolBar.setBounds( 0, 0, size.width, size.height - 15);
		}
	}

	/**
	 * Fits as many drag items as the dock extent allows. Items that do not fit go to layoutHelper
	 * and turn on the arrows. Returns false when not even one item fits, and true at once when
	 * floating or when there are no items.
	 */
	protected boolean canDock( int x, int y, Extent bounds, int max, int min)
	{
		//! Can we dock here?
		if ( reposition)
		{
			// Floating panes always accept, and layoutHelper and the arrows are left untouched.
			return true;
		}

		//! Defaults
		layoutHelper.reset();
		boolean bGood = true;

		GrowArray	items = dragState.items;
		int items_count = items.size();
		// With no drag items it accepts at once, and showArrows keeps its previous value.
		if ( items_count <= 0)
			return true;

		Component[] components = null;
		int index = 0;
		int i = 0;

		//! We must constraint the size of the toolbar to the extents of dock site.
		if ( isDockSide( side))
		{
			// Holds the left and right insets plus 2 * DOCK_ORDER, or 0 when getInsets returns
			// null.
			int injection = getInsetSpan(true);
			//! We need to align the toolbar
			components = this.toolBar.getComponents();

			this.pendingSize = this.floatSize;
			// Stretches the extent to fill the rest of the range; with max 800, min 0, y 100 and
			// width 300, the width becomes 700.
			if ( y + bounds.width < max - min)
			{
				bounds.width = max - min - y;
			}

			// The usable width leaves out the header bar, the compact button and the insets.
			int width = bounds.width - HeaderBar.barThickness;
			if ( compact)
				width -= BUTTON_SIZE;
			width -= injection;
			Metrics pScale = null;

			// Stops at the first item whose scaleX + scaleY exceeds the usable width; i equals
			// items_count when every item fits.
			for( i = 0; i < items_count; ++i)
			{
				pScale = (Metrics)dragState.items.data[i];
				if ( pScale.scaleX + pScale.scaleY > width)
					break;
			}
			if ( i < items_count)
			{
				// In non-compact mode the overflow button's space is reserved only once overflow
				// is known.
				if ( !compact)
					width -= BUTTON_SIZE;
				// Walks back from the overflowing item to the last one that still fits beside the
				// button, leaving index at -1 when none does.
				for( index = i; index >= 0; --index)
				{
					pScale = (Metrics)dragState.items.data[index];
					if ( pScale.scaleX + pScale.scaleY <= width)
						break;
				}

				if ( index < 0)
				{
					bGood = false;
					this.stateHint = bounds.width - HeaderBar.barThickness;
				} else
				{
					// stateHint is the space left after the header and the fitting items, and it
					// later becomes preferredSize.width; a 400 wide extent with a last fit of 300
					// gives 100 - barThickness.
					this.stateHint = bounds.width - HeaderBar.barThickness - (int)(pScale.scaleY + pScale.scaleX);
				}
				this.showArrows = true;
			} else
			{
				this.stateHint = 0;
				if ( this.compact)
					this.stateHint = BUTTON_SIZE;
				this.showArrows = false;

				// When everything fits, the extent shrinks to the last item's scaleX + scaleY plus
				// the header, the compact button and the insets.
				pScale = (Metrics)this.dragState.items.data[ items_count - 1];
				bounds.width = (int)(pScale.scaleX + pScale.scaleY + HeaderBar.barThickness);
				if ( this.compact)
					bounds.width += BUTTON_SIZE;

				bounds.width += injection;
			}

			// index is below zero only when overflow left no item that fits; when every item fits,
			// index keeps its initial 0.
			if ( index < 0)
			{
				// With nothing fitting, the height falls back to defaultSize and parentPanel2
				// keeps its bounds; both branches pass y as the x coordinate and x as the y
				// coordinate.
				bounds.height = this.defaultSize;
				this.setBounds( y, x, bounds.width, bounds.height);
			} else
			{
				bounds.height = this.floatSize;
				this.setBounds( y, x, bounds.width, bounds.height);
				this.preferredSize.height = bounds.height;
				this.parentPanel2.setBounds( HeaderBar.barThickness, 0, bounds.width - stateHint - HeaderBar.barThickness, bounds.height);
			}
			this.preferredSize.width = this.stateHint;
			validate();

		} else
		{
			// The vertical branch uses the top and bottom insets instead.
			int injection = getInsetSpan( false);

			if ( bounds.height == this.getHeight())
			{
			}
			// Stretches the height to the rest of the range in the same way as the width above.
			if ( y + bounds.height < max - min)
			{
				bounds.height = max - min - y;
			}

			int height = bounds.height - HeaderBar.barThickness - injection;
			components = this.toolBar.getComponents();
			int total_items = components.length;

			// A scratch ToolBarLayout measures ever longer prefixes of the drag items to find
			// where the height runs out.
			ToolBarLayout layout = new ToolBarLayout();
			JToolBar tb = new JToolBar();
			// Starts from dockLocation, which adjustSize sets to the content width plus 4.
			this.pendingSize = this.dockLocation;

			Extent size = new Extent();
			if ( this.compact)
				height -= BUTTON_SIZE;

			GrowArray pItems = new GrowArray();
			// Measures the first i + 1 items on each pass and breaks at the first prefix taller
			// than the available height.
			for( i = 0; i < total_items; ++i)
			{
				pItems.reset();
				for( index = 0; index < i + 1; ++index)
					pItems.add( dragState.items.data[index]);

				layout.setItems( pItems);
				layout.calculateSize( size, 0, false);
				if ( size.height > height)
					break;
			}
			if ( i < total_items)
			{
				if ( !this.compact)
					height -= BUTTON_SIZE;

				// Drops items from the end until the prefix is shorter than the height. With five
				// items and a break at i = 3, it first measures items 0 to 2; if they fit, index
				// ends at 2 and items 3 and 4 overflow.
				for( index = pItems.size() - 1; index >= 0; --index)
				{
					pItems.reset();

					for( i = 0; i < index; ++i)
						pItems.add( dragState.items.data[i]);

					layout.setItems( pItems);
					layout.calculateSize( size, 0, false);
					if ( size.height < height)
					{
						this.pendingSize = size.width + 4;
						--index;
						break;
					}
				}
				// The loop ending without a break leaves index at -1; the width of 0 is then
				// replaced by defaultSize below.
				if ( index < 0)
				{
					bGood = false;
					this.pendingSize = 0;
				}
				// stateHint is the height left after the header and the last measured prefix, and
				// it becomes preferredSize.height.
				this.stateHint = bounds.height - HeaderBar.barThickness - size.height;
				this.showArrows = true;
			} else
			{
				this.stateHint = 0;
				if ( this.compact)
					this.stateHint = BUTTON_SIZE;
				this.showArrows = false;
				index = 0;
				// When all items fit, the full set is measured and the height shrinks to it plus
				// the header, the insets and the compact button.
				dragState.calculateSize( size, 0, true);
				bounds.height = size.height + HeaderBar.barThickness + injection;
				this.pendingSize = size.width + 4;
				if ( this.compact)
					bounds.height += BUTTON_SIZE;
			}
			// A width of 6 or less, including the 0 from a failed fit, falls back to defaultSize.
			if ( this.pendingSize <= 6)
				this.pendingSize = this.defaultSize;

			bounds.width = pendingSize;
			this.setBounds( x, y, pendingSize, bounds.height);
			this.parentPanel2.setBounds( 0, HeaderBar.barThickness, pendingSize, bounds.height - stateHint - HeaderBar.barThickness);
			// In the vertical case the preferred width follows the arrow button and the preferred
			// height is the leftover stateHint.
			this.preferredSize.width = this.button.getWidth();
			this.preferredSize.height = this.stateHint;
			this.toolBar.setBounds( 0, 0, this.parentPanel2.getWidth(), this.parentPanel2.getHeight());

			validate();
		}
		// Components after index go to layoutHelper; with index 2 and five items, components 3 and
		// 4 are moved behind the arrows.
		if ( this.showArrows)
		{
			if ( index < 0) index = -1;
			this.layoutHelper.reset();

			for( i = index + 1; i < items_count; ++i)
			{
				this.layoutHelper.add( components[i]);
			}
		}
		return bGood;
	}

	/**
	 * Sizes the pane to its measured content. A negative minSize on either axis means it has not
	 * been taken yet; for sides 1 and 3 it is then trimmed by 11 in width and grown by 15 in
	 * height.
	 */
	protected void captureSize()
	{
		Extent size = new Extent();
		// Validating first brings the insets and child sizes up to date before adjustSize measures
		// them.
		validate();
		adjustSize( size, 0, null, false);
		// restoreSize is the size that showAtTarget compares against the extents of docked nodes.
		restoreSize.width = size.width;
		restoreSize.height = size.height;
		setSize( size.width, size.height);

		// Correct the size.
		if ( this.minSize.width < 0 || this.minSize.height < 0)
		{
			// adjustSize also overwrites floatSize or dockLocation as a side effect of this second
			// measurement.
			this.adjustSize( this.minSize, 0, null, false);
			if ( this.dockState.side == 1 || this.dockState.side == 3)
			{
				minSize.width -= 11;
				minSize.height += 15;
			}
		}
	}

	/**
	 * Sides outside 0..3 go to the base class. Otherwise the pane docks next to the last active
	 * type 1 node on that side whose extent matches. Sides 1 and 3 allow ±15 against
	 * restoreSize.height (30 accepts 15..45); the others need an exact width. With no match it uses
	 * showAt.
	 */
	protected void showAtTarget()
	{
		//! Show the panel at given index.
		if ( dockState.side > 3 || dockState.side < 0)
		{
			super.showAtTarget();
			return;
		}

		// Stays null when no active type 1 node exists, and the pane then falls back to showAt.
		DockNode2 c_node = null;
		// default setting.
		int index = -1;
		GrowArray seq = defaultContainer.stacks[dockState.side].items;
		int items_count = seq.size();

		if ( items_count > 0)
		{
			// Scans from the last node toward the first, so the most recently added match wins.
			for( index = items_count - 1; index >= 0; --index)
			{
				c_node = (DockNode2)seq.data[index];
				if ( c_node.type == 1 && c_node.active)
					break;
				c_node = null;
			}
			if ( c_node != null)
			{
				//! Dock it next to the widget.
				captureSize();

				// A matching node is taken to be a DockBlockPane, and the cast fails otherwise.
				DockBlockPane block = (DockBlockPane)c_node;
				Point offset = new Point();
				boolean bGood = false;

				// A restoreSize.height of 30 accepts node heights from 15 through 45.
				if ( this.dockState.side == 1 || this.dockState.side == 3)
				{
					if ( c_node.bounds.bottom - c_node.bounds.top <= this.restoreSize.height + 15 &&
						c_node.bounds.bottom - c_node.bounds.top >= this.restoreSize.height - 15)
					{
						bGood = true;
					}
				} else
				{
					if ( c_node.bounds.right - c_node.bounds.left == this.restoreSize.width)
						bGood = true;
				}
				if ( bGood)
				{
					Dimension size = new Dimension();
					block.computePreferredSize( size);
					if ( this.dockState.side == 1 || this.dockState.side == 3)
					{
						this.dockState.index = index;
						// The drop offset runs along the block by its preferred height.
						offset.x = size.height;
						offset.y = 0;
						this.side = this.dockState.side;
						this.index = this.dockState.index;
						this.moved2 = false;

						block.dropAt( this, offset, false);
						this.pointBuffer.x = offset.x;
						this.pointBuffer.y = 0;
					} else
					{
						// The block's preferred width plus this pane's height must be shorter than
						// the node; for example 100 + 40 < 150 allows the drop.
						if ( size.width + restoreSize.height < c_node.bounds.bottom - c_node.bounds.top)
						{
							this.dockState.index = index;
							offset.y = size.height;
							offset.x = 0;
							this.side = this.dockState.side;
							this.index = this.dockState.index;
							this.moved2 = false;
							block.dropAt( this, offset, false);
							this.pointBuffer.y = offset.y;
							this.pointBuffer.x = offset.x;
						} else
						{
							bGood = false;
						}
					}
				}
				// A failed size check on either path leads to showAt instead.
				if ( bGood)
				{
					// Owner and side are set before attachPanel. reposition is cleared before
					// updateTitleBar so that it builds the docked layout.
					dockState.owner = this.defaultContainer;
					this.fireSideChanged( (int)this.side);
					this.defaultContainer.attachPanel( (DockablePanel)this, (DockNode2[])null);
					this.reposition = false;
					this.container = this.defaultContainer;
					this.setVisibleRaw( true);
					this.updateTitleBar( (byte)-1);
					return ;
				}
			}
			// Dock in mst convinient position.
			showAt((int)dockState.side);
		} else
		{
			//! Dock in mst convinient position.
			showAt((int)dockState.side);
		}
	}

	protected void updateTitleBar( byte index)
	{
		// Without a toolbar there is nothing to lay out, and parentPanel2 is not validated.
		if ( this.toolBar == null) return;
		centerShift = 0;
		// The docked path measures the toolbar and rebuilds the bevelled docked layout.
		if ( !this.reposition)
		{
			// Size adjust the toolbar.
			Extent inset = new Extent();
			Extent dest = new Extent();

			//! Find the size of tool bar.
			if ( this.side == 0 || this.side == 2)
			{
				// Overwrites dockState.side with 0 or 1 so adjustSize measures in the matching
				// orientation; later readers see that value, not the real side.
				this.dockState.side = 0;
				adjustSize( dest, 0, null, false);
			} else
			{
				this.dockState.side = 1;
				adjustSize( inset, 0, null, false);
			}

			if ( this.side == 0 || this.side == 2)
			{
				// Just add the button to bottom of parent form.
				this.addRaw( this.button, "South");
				this.preferredSize.height = this.stateHint;
				// While floating, the title bar is removed and re-added so that it sits in North.
				if ( !this.docked)
				{
					remove( this.titleBar);
					this.addRaw( this.titleBar, "North");
				} else
				{
					// Once the title bar has been moved into the container's content pane,
					// floatHandler takes its place in this pane.
					if ( this.titleBar.getParent() != this)
					{
						remove( this.floatHandler);
						this.addRaw( this.floatHandler, "North");
					} else
					{
						remove( this.titleBar);
						this.addRaw( this.titleBar, "North");
					}
				}
				// Because centerShift is 0, x is 1 and the width is parentPanel2's width less the
				// horizontal insets.
				this.toolBar.setBounds( -centerShift / 2 + 1, 0, parentPanel2.getWidth() + centerShift - (leftInset + rightInset), dest.height - (topInset+bottomInset));
			} else
			{
				// Add the button to right side of parent form.
				this.addRaw( this.button, "East");
				this.preferredSize.width = this.stateHint;
				if ( !this.docked)
				{
					this.remove( this.titleBar);
					this.addRaw( titleBar, "West");
				} else
				{
					if ( this.titleBar.getParent() != this)
					{
						this.remove( this.floatHandler);
						this.addRaw( this.floatHandler, "West");
					} else
					{
						this.remove( this.titleBar);
						this.addRaw( this.titleBar, "West");
					}
				}
				int height = getHeight();
				// The width is the measured width less 15 and the horizontal insets, and the
				// height is the pane height less the vertical insets.
				this.toolBar.setBounds( 0, 0, inset.width - 15 - (leftInset + rightInset), height - (topInset+bottomInset));
			}
			this.validate();
			if ( this.toolBar != null)
				this.toolBar.doLayout();
			repaint();
		} else
		{
			// The floating path removes the arrow button and puts the title bar or floatHandler
			// back on top.
			this.remove( this.button);
			this.remove( this.titleBar);
			if ( !this.docked)
			{
				this.addRaw( this.titleBar, "North");
			} else
			{
				// floatHandler must point at this pane before it is shown in its place.
				floatHandler.dock = this;
				this.addRaw( this.floatHandler, "North");
				if ( !this.wasFloating)
				{
					((Container)defaultContainer.getContentPane2()).add( this.titleBar);
					// The title bar is parked at x -1000 inside the default container's content
					// pane, out of view.
					titleBar.setBounds( -1000, 0, this.titleBar.getWidth(), titleBar.getHeight());
				}
			}
			this.validate();
			Extent temp = new Extent();
			// With no cached drag sizes, temp stays 0x0 and trRec stays a new Extent, so the
			// computed branch below runs unless minSize is also 0x0.
			int count = dragState.sizes.size();
			Extent trRec = new Extent();

			if ( count > 0)
			{
				trRec = (Extent)dragState.sizes.data[count-1];
				temp.width = trRec.width;
				temp.height = trRec.height;
				trRec = (Extent)dragState.sizes.data[0];
			}

			// A null inset result is treated as zero padding.
			Insets inset = ((JPanel)container.contentPane).getInsets();
			if ( inset == null) inset = new Insets( 0, 0, 0, 0);
			// pad2 and pad4 add this pane's own insets to those of the container's content pane.
			int pad2 = this.leftInset + this.rightInset + inset.left + inset.right;
			int pad4 = this.topInset + this.bottomInset + inset.top + inset.bottom;

			// Reuses the last or the first cached drag size when it equals minSize. Otherwise
			// the size is derived from minSize less a 6 pixel border and the header, then
			// written back and applied to the frame.
			if ( ( temp.width == minSize.width) && ( temp.height == minSize.height))
			{
				// The last cached size also gives up 15 pixels of height, matching
				// onComponentResized.
				this.toolBar.setBounds( 0, 0, temp.width - pad2, temp.height - 15 - pad4);
			} else
			if ( ( trRec.width == minSize.width) && (trRec.height == minSize.height))
			{
				this.toolBar.setBounds( -centerShift / 2 + 1, 0, trRec.width + centerShift - pad2, trRec.height - pad4);
			} else
			{
				// We need to calculate sizes and set.
				Rectangle rect = this.container.frame.getBounds();
				// Strips the 6 pixel border from both axes and the header bar from the height.
				temp.width = minSize.width - 6;
				temp.height = minSize.height - 6 - HeaderBar.barThickness;

				// Negative results are flipped to positive, so a width of -1 becomes -7 and then
				// 7.
				if ( temp.width < 0) temp.width = -temp.width;
				if ( temp.height < 0) temp.height = -temp.height;

				// findPosition may change temp before it is applied to the toolbar.
				if ( this.dragState != null)
					dragState.findPosition( temp);

				this.toolBar.setBounds( 0, 0, temp.width, temp.height);
				// Writes the border and header back so minSize and the frame bounds match the new
				// toolbar size.
				minSize.width = temp.width + 6;
				minSize.height = temp.height + HeaderBar.barThickness + 6;
				rect.width = minSize.width;
				rect.height = minSize.height;
				container.frame.setBounds( rect);
				container.frame.validate();
				this.toolBar.doLayout();
			}
		}
		// Runs on both paths so that parentPanel2 lays out the toolbar's new bounds.
		this.parentPanel2.validate();
	}

	public void paint( Graphics g)
	{
		super.paint( g);
		// Only the docked pane gets the raised bevel: light on the top and left, shadow on the
		// bottom and right.
		if ( !reposition)
		{
			Rectangle rect = getBounds();
			g.setColor( SystemColor.controlLtHighlight);
			g.drawLine( 0, 0, rect.width-1, 0);
			g.drawLine( 0, 0, 0, rect.height-1);
			g.setColor( SystemColor.controlShadow);
			g.drawLine( 0, rect.height-1, rect.width-1, rect.height-1);
			g.drawLine( rect.width-1, 0, rect.width-1, rect.height-1);
		}
	}

	public void setToolBar( JToolBar bar)
	{
		// A previous toolbar is detached first, so only one bar sits in parentPanel2.
		if ( toolBar != null)
			parentPanel2.remove( toolBar);

		toolBar = bar;
		// dragState shares the same bar, since its measurements drive canDock and adjustSize.
		dragState.toolBar = bar;
		// Synth looks (GTK) give a button its toolbar style only when its UI is installed inside
		// the toolbar, so the bar is measured as it is shown.
		SwingUtilities.updateComponentTreeUI( bar);

		// Turning off Swing's own floating leaves this pane as the only floating mechanism.
		toolBar.setFloatable( false);
		bar.setBorder( null);
		bar.setLayout( toolBarLayout);
		parentPanel2.add( bar, "Center");
		beforeFloat();
	}

	protected void handleMouseEvent( MouseEvent me)
	{
		// The overflow popup is only offered while docked.
		if ( this.reposition) return;

		// Needs side and index to address a DockBlockPane in the container's stacks.
		DockBlockPane block = (DockBlockPane)(container.stacks[side].items.data[index]);

		// A separate toolbar is built from the block, measured by its own ToolBarLayout and
		// wrapped in DockLayout2.
		JToolBar pToolStrip = block.buildToolBar();

		ToolBarLayout pLayout = new ToolBarLayout();
		pLayout.toolBar = pToolStrip;
		pLayout.loadComponents();
		pLayout.computeLayout();
		pToolStrip.setLayout( new DockLayout2( pLayout));

		int gap = 3;
		Extent dimension = new Extent();
		// Measures the popup content with a limit of 120 and bRepeat true.
		pLayout.findSize( dimension, 120, true);

		// If either dimension is zero, no popup is created.
		if ( dimension.width != 0 && dimension.height != 0)
		{
			activePopup = new DockBorderWindow( (Frame)DockFloatFrame.dockManager.getFrame());
			activePopup.owner = block;
			int x, y;
			Insets insets = activePopup.getContentPane().getInsets();
			// The popup content pane's insets are added so the toolbar keeps its measured size
			// inside it.
			dimension.width += insets.left + insets.right;
			dimension.height += insets.top + insets.bottom;
			activePopup.getContentPane().add( "Center", pToolStrip);

			activePopup.setSize( dimension.width, dimension.height);
			activePopup.setTarget( button, side);
			EdgeBounds rect = new EdgeBounds();
			DockLayout.readScreenBounds( button, rect);

			Rectangle bounds = DockFloatFrame.screenBounds;

			// This branch places the popup above or below the button and the other branch places
			// it to the left or right, each overlapping the button by gap pixels.
			if ( isDockSide( side))
			{
				int above = rect.top - bounds.y;
				int below = bounds.y + bounds.height - rect.bottom;

				if ( side == 1)
				{
					// Side 1 prefers space below; with rect.bottom 500 and a popup 200 high that
					// fits, y is 497.
					if ( below >= dimension.height)
						y = rect.bottom - gap;
					else
						y = rect.top - dimension.height + gap;
				} else
				{
					if ( above >= dimension.height)
						y = rect.top - dimension.height + gap;
					else
						y = rect.bottom - gap;
				}

				// Centers the popup on rect.right - BUTTON_SIZE / 2, then clamps it inside the
				// screen bounds.
				x = rect.right - (dimension.width - BUTTON_SIZE) / 2 - BUTTON_SIZE;
				if ( x < bounds.x)
					x = bounds.x;
				else if ( x + dimension.width > bounds.x + bounds.width)
					x = bounds.x + bounds.width - dimension.width;
			} else
			{
				int left = rect.left - bounds.x;
				int right = bounds.x + bounds.width - rect.right;

				// Side 0 prefers space to the right, and every other side prefers the left.
				if ( side == 0)
				{
					if ( right >= dimension.width)
						x = rect.right - gap;
					else
						x = rect.left - dimension.width + gap;
				} else
				{
					if ( left >= dimension.width)
						x = rect.left - dimension.width + gap;
					else
						x = rect.right - gap;
				}

				// Centers vertically on rect.bottom - BUTTON_SIZE / 2 and clamps it to the screen
				// in the same way.
				y = rect.bottom - (dimension.height - BUTTON_SIZE) / 2 - BUTTON_SIZE;
				if ( y < bounds.y)
					y = bounds.y;
				else if ( y + dimension.height > bounds.y + bounds.height)
					y = bounds.y + bounds.height - dimension.height;
			}
			activePopup.setLocation( x, y);
			activePopup.show();
		}
	}

	protected void computeSize( int maxWidth, int maxHeight, Extent rect, boolean bRepeat)
	{
		Extent inset = new Extent();
		// The limit is the width when repeating, else the height.
		int limit = maxWidth;
		if ( bRepeat == false)
			limit = maxHeight;
		// Limits below 5 are raised to 5, so findSize never gets a zero or negative limit.
		if ( limit < 5)
			limit = 5;

		this.dragState.findSize( inset, limit, bRepeat);
		Insets margin = this.toolBar.getMargin();
		Insets inset4 = this.getInsets();
		// Adds a 6 pixel border on each axis and the header bar to the height.
		rect.width = inset.width + 6;
		rect.height = inset.height;
		rect.height += 6;
		rect.height += HeaderBar.barThickness;
	}

	void onDockChanged()
	{
		// Re-measuring refreshes restoreSize and the orientation sizes stored by adjustSize.
		this.adjustSize( restoreSize, 0, null, false);
	}

	protected Dimension getSizeFor( int side)
	{
		Dimension ret = new Dimension();
		Extent box = new Extent();
		// The measurement uses dockState.side; the side argument does not enter it.
		dragState.calculateSize( box, dockState.side, true);
		ret.width = box.width;
		ret.height = box.height;
		return ret;
	}

	private int getInsetSpan( boolean bHorizontal)
	{
		// Stays 0 when getInsets returns null, with no DOCK_ORDER padding added.
		int temp = 0;
		Insets inset = getInsets();

		if ( inset != null)
		{
			if ( bHorizontal)
				temp += inset.left + inset.right;
			else
				temp += inset.top + inset.bottom;

			temp += 2 * DOCK_ORDER;
		}
		return temp;
	}

	public void adjustSize( Extent outRect, int maxWidth, EdgeBounds parentBounds, boolean bRepeat)
	{
		int pad1 = 0;
		// The out size is zeroed first, so a missing toolbar leaves it at 0x0.
		this.centerShift = 0;
		outRect.width = 0;
		outRect.height = 0;
		boolean bHorizontal = true;

		// Sides 0 and 2 are measured as vertical and all other sides as horizontal.
		if ( this.dockState.side == 0 || this.dockState.side == 2)
			bHorizontal = false;

		// Returning here also leaves the inset fields at their previous values.
		if ( this.toolBar == null)
			return;

		Dimension dSize = getSizeFor( dockState.side);
		outRect.width = dSize.width;
		outRect.height = dSize.height;

		Insets margin = this.toolBar.getMargin();
		Insets inset = getInsets();
		// The inset fields are rebuilt on every call.
		bottomInset = topInset = rightInset = leftInset = 0;
		if ( inset != null)
		{
			// Only the left and top insets are added, times 3 and 2.
			outRect.width += 3 * inset.left;
			outRect.height += 2 * inset.top;

			leftInset = inset.left;
			rightInset = inset.right;

			topInset = inset.top;
			bottomInset = inset.bottom;
		}
		if ( bHorizontal)
		{
			// Horizontal orientation.
			outRect.height += margin.top + margin.bottom + 10;
			// floatSize and expandedSize are taken before the header and button are added. canDock
			// reads floatSize.
			this.floatSize = outRect.height;
			// expandedSize is the content width plus 2 * DOCK_ORDER, taken before the header is
			// added.
			this.expandedSize = outRect.width + 2 * DOCK_ORDER;

			// The header bar, 2 * DOCK_ORDER and the compact button are added after floatSize and
			// expandedSize are stored.
			outRect.width += HeaderBar.barThickness;
			outRect.width = outRect.width + (2 * DOCK_ORDER);

			if ( compact)
				outRect.width += BUTTON_SIZE;
		} else
		{
			// Vertical orientation.
			this.dockLocation = outRect.width + 4;
			// dockLocation, which canDock starts from, is the content width plus 4, and
			// fallbackSize is the height plus 2 * DOCK_ORDER.
			this.fallbackSize = outRect.height + 2 * DOCK_ORDER;

			// The vertical width adds the 4 pixels and the toolbar's left and right margins, and
			// the height gets the header, padding and compact button.
			outRect.width += 4 + margin.left + margin.right;
			outRect.height += HeaderBar.barThickness;
			outRect.height = outRect.height + (2 * DOCK_ORDER);

			if ( this.compact)
				outRect.height += BUTTON_SIZE;
		}
	}
}
