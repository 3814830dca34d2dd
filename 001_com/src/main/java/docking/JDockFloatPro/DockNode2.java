/*
 * Manages one docked section: a tree of DockNode blocks (`region`) placed inside `bounds`, with
 * leading and trailing neighbour sections and an optional SplitterBar `tracker`. startTracker must
 * run before any call that reads `tracker`, and deactivate releases it. Drops are hit-tested on
 * screen coordinates against the ends of the tracker's side. Splitter moves and resizes shift
 * `bounds` and ask DockLayout to lay the tree out again. Collapsing or restoring a branch climbs
 * the parent chain to the nearest visible sibling. The section is written to an ObjectOutputStream
 * as a header, the neighbour indices and a recursive block tree.
 */
package docking.JDockFloatPro;

import java.awt.Point;
import java.io.IOException;
import java.io.ObjectOutputStream;

class DockNode2 {

	/**
	 * leading and trailing give the neighbour offsets in moveSplitter and the indices written by
	 * saveNode. `active` must be true for moveSplitter and resizeBy to do anything.
	 */
	public DockNode2 leading, trailing;
	public DockNode region;
	public SplitterBar tracker;
	public boolean active;
	public EdgeBounds bounds;

	protected int gap;
	int type;

	/**
	 * Used as the tracker drag size for new nodes and as the spacing that expandRegion and
	 * attachBlock add between blocks.
	 */
	protected static int defaultGap = 5;
	protected static boolean initialized = false;

	public DockNode2() {

		if ( !initialized ) {

			initialized = true;
		}

		gap = defaultGap;

		bounds = new EdgeBounds();

		type = 0;

	}

	protected int getGap() {

		return gap;

	}

	/**
	 * Turns DockLayout.hitSide's code into an end-region hit along the tracker's side. border[0]
	 * is 1 or 2 depending on which end was hit. For example, with tracker.side 1, code 3 gives 1
	 * and code 7 gives 2; with tracker.side 3 the two are swapped. Any other code returns -1, and
	 * a miss from hitSide passes through unchanged.
	 */
	protected byte computeDropSide( EdgeBounds area, Point point, int[] border ) {

		byte side = DockLayout.hitSide( area, point );

		/* Find out if this is an end region */

		border[0] = 0;

		if ( side != (byte) -1 ) {

			if ( tracker.side == 1 ) {

				if ( side == (byte) 3 ) {

					border[0] = 1;
				}
				else if ( side == (byte) 7 ) {

					border[0] = 2;
				}
			}
			else if ( tracker.side == 3 ) {

				if ( side == (byte) 3 ) {

					border[0] = 2;
				}
				else if ( side == (byte) 7 ) {

					border[0] = 1;
				}
			}
			else if ( tracker.side == 0 ) {

				if ( side == (byte) 1 ) {

					border[0] = 1;
				}

				if ( side == (byte) 5 ) {

					border[0] = 2;
				}
			}
			else if ( tracker.side == 2 ) {

				if ( side == (byte) 1 ) {

					border[0] = 2;
				}

				if ( side == (byte) 5 ) {

					border[0] = 1;
				}
			}

			if ( border[0] == 0 ) {

				return ( (byte) -1 );
			}

			// Both ends give the same result code. Only border[0] tells them apart.
			side = (byte) ( 2 * tracker.side + 1 );
		}

		return ( side );

	}

	/**
	 * side is set before attach and the drag size after, so the bar is attached already knowing
	 * its side.
	 */
	protected void startTracker( DockLayout layout, byte side ) {

		tracker = new SplitterBar();

		tracker.side = side;

		tracker.attach( layout );

		tracker.setDragSize( gap );

	}

	/**
	 * notifyStart is called on the old bar before the reference is dropped. Clearing `active`
	 * turns the move and resize methods into no-ops.
	 */
	protected void deactivate() {

		if ( tracker != null ) {

			tracker.notifyStart();

			tracker = null;
		}

		active = false;

	}

	boolean isDockable() {
		return region.isAllCollapsed();
	}

	protected void applyBounds( DockablePanel panel, EdgeBounds area ) {

		panel.setBoundsFrom( area );

	}

	/**
	 * A panel in a collapsed group reports an all-zero rectangle instead of its real bounds.
	 */
	protected void computeBounds( DockablePanel panel, EdgeBounds area ) {

		if ( panel.group.collapsed ) {

			area.bottom = 0;

			area.top = 0;

			area.right = 0;

			area.left = 0;

			return;
		}

		DockLayout.readBounds( panel, area );

	}

	/**
	 * For sides other than 1 and 3, the splitter runs vertically. Its midpoint is the x centre,
	 * and top and bottom are inset from `ends` by the neighbours' offsets; the other sides swap
	 * the axes. For example, with left 100 and right 110, the midpoint is 105 and is accepted for
	 * start 0 and end 200. A midpoint outside start..end returns early, after `bounds` has already
	 * been inset.
	 */
	protected void moveSplitter( DockLayout layout, EdgeBounds ends, byte side, int start, int end, int[] hit ) {

		if ( !active ) {
			return;
		}

		EdgeBounds test = new EdgeBounds();

		int where = 0;

		int width = DockLayout.width( bounds );

		int height = DockLayout.height( bounds );

		if ( side != (byte) 1 && side != (byte) 3 ) {

			where = ( bounds.left + bounds.right ) / 2;

			int left = layout.offsetOf( (byte) 1, leading );
			int right = layout.offsetOf( (byte) 3, trailing );

			bounds.top = ends.top + left;

			bounds.bottom = ends.bottom - right;
		}
		else {

			where = ( bounds.top + bounds.bottom ) / 2;

			int left = layout.offsetOf( (byte) 0, leading );
			int right = layout.offsetOf( (byte) 2, trailing );

			bounds.left = ends.left + left;

			bounds.right = ends.right - right;
		}

		if ( where < start || where > end ) {

			return;
		}

		/* Read in bounds of tracker */

		DockLayout.readBounds( tracker, test );

		int pick = 0;

		if ( side == (byte) 1 || side == (byte) 3 ) {

			pick = 0;

			test.left = bounds.left;

			test.right = bounds.right;
		}
		else if ( side == (byte) 0 || side == (byte) 2 ) {

			pick = 1;

			test.top = bounds.top;

			test.bottom = bounds.bottom;
		}

		// Pick 0 lays out horizontally for sides 1 and 3, and pick 1 vertically for sides 0 and 2.
		// The tracker rectangle's position is written again after layout, just before the bar is
		// placed.
		adjustDirection( layout, (byte) pick, hit );

		if ( side != (byte) 1 && side != (byte) 3 ) {

			test.top = bounds.top;

			test.bottom = test.top + bounds.bottom - bounds.top;
		}
		else {

			test.left = bounds.left;

			test.right = test.left + bounds.right - bounds.left;
		}

		DockLayout.placeComponent( tracker, test );

	}

	protected void adjustDirection( DockLayout layout, byte pick, int[] hit ) {

		hit[0] = 0;

		layout.layoutNode( region, bounds, pick );

	}

	protected void placeAt( DockLayout layout, int amount, byte side ) {

		layout.shiftNode( region, amount, side );

	}

	/**
	 * Moves the tree, then `bounds`, by `amount`: side 2 subtracts from x, 0 adds to x, 3
	 * subtracts from y and any other side adds to y. The tracker gets the same signed shift, so
	 * side 3 with amount 10 moves top and bottom up by 10 and applies offset -10.
	 */
	protected void resizeBy( DockLayout layout, byte side, int where, int amount ) {

		if ( !active ) {
			return;
		}

		placeAt( layout, amount, side );

		if ( side == (byte) 2 ) {
			bounds.left -= amount;
			bounds.right -= amount;
		}
		else if ( side == (byte) 0 ) {
			bounds.left += amount;
			bounds.right += amount;
		}
		else if ( side == (byte) 3 ) {
			bounds.top -= amount;
			bounds.bottom -= amount;
		}
		else {
			bounds.top += amount;
			bounds.bottom += amount;
		}

		int value = amount;

		if ( side == (byte) 2 || side == (byte) 3 ) {

			value = -amount;
		}

		tracker.applyOffset( value );

	}

	/**
	 * A valid state hands the drop to the block tree. Otherwise `bounds` is copied, converted to
	 * screen coordinates and hit-tested, and the section's size is stored in the state even when
	 * nothing is hit.
	 */
	protected byte resolveDrop( DockLayout layout, LayoutState state, Point point, Extent size, int side, DockablePanel[] refer, int[] hit ) {

		hit[0] = 0;

		if ( state.valid ) {

			return ( region.findDropTarget( state, point, size, side, refer ) );
		}

		EdgeBounds test = new EdgeBounds();

		test.copyFrom( bounds );

		DockLayout.toScreenBounds( layout.contentPane, test );

		byte split = computeDropSide( test, point, hit );

		state.width = bounds.right - bounds.left;
		state.height = bounds.bottom - bounds.top;

		return ( split );

	}

	/**
	 * Unlinks `which` from its parent. If the parent is left with no children, the parent is
	 * removed in turn. If it still has a child and a grandparent exists, that child takes the
	 * parent's slot and position in the grandparent. The result is true only when the climb passes
	 * the root.
	 */
	boolean removeRegion( DockNode which ) {
		DockNode target = which.parent;

		if ( target == null ) return ( true );

		if ( which == target.firstChild ) {
			target.firstChild = null;
			if ( target.secondChild == null ) {
				return ( removeRegion( target ) );
			}

			if ( target.parent != null ) {

				target.secondChild.parent = target.parent;
				target.secondChild.position = target.position;

				if ( target.parent.firstChild == target ) {

					target.parent.firstChild = target.secondChild;
				}
				else {
					target.parent.secondChild = target.secondChild;
				}
			}
		}
		else {
			target.secondChild = null;
			if ( target.firstChild == null ) {
				return ( removeRegion( target ) );
			}

			if ( target.parent != null ) {

				target.firstChild.parent = target.parent;
				target.firstChild.position = target.position;

				if ( target.parent.firstChild == target ) {
					target.parent.firstChild = target.firstChild;
				}
				else {
					target.parent.secondChild = target.firstChild;
				}
			}
		}

		return ( false );
	}

	boolean canClose( DockablePanel panel ) {

		return ( panel.group.hasComponent( panel ) );
	}

	/**
	 * Climbs from `from`, marking each parent collapsed while its other branch is missing or
	 * collapsed, and returns true on reaching the root. Otherwise the nearest visible sibling
	 * grows toward `from`'s side by `from`'s extent plus defaultGap. For example, with orientation
	 * 1, height 40 and position 3, the sibling's bottom grows by 45, and the result is false.
	 */
	boolean expandRegion( DockLayout layout, DockNode from, EdgeBounds bounds ) {

		EdgeBounds region = new EdgeBounds();

		EdgeBounds ends = new EdgeBounds();

		ends.copyFrom( bounds );

		DockNode parent = from.parent;

		DockNode source = from;

		DockNode branch = null;

		boolean restore = false;

		while( true ) {

			if ( parent == null ) {

				return ( true );
			}

			/* Climb past parents whose other branch is missing or collapsed, marking them collapsed */

			branch = null;

			if ( parent.firstChild != null && parent.firstChild != source ) {

				branch = parent.firstChild;
			}
			else if ( parent.secondChild != null && parent.secondChild != source ) {

				branch = parent.secondChild;
			}

			if ( branch != null && branch.collapsed == false ) {

				break;
			}

			parent.collapsed = true;

			source = parent;

			parent = parent.parent;
		}

		// The splitter between the two branches is released because only one branch stays visible.
		if ( parent.titleBar != null ) {

			parent.titleBar.notifyStart();

			parent.titleBar = null;
		}

		branch.computeBounds( region );

		int width;

		if ( parent.orientation == 1 || parent.orientation == 3 ) {

			width = DockLayout.height( ends ) + defaultGap;

			if ( source.position == (byte) 3 ) {

				region.bottom += width;
			}
			else {

				region.top -= width;
			}

			layout.layoutNode( source.parent, region, (byte) 1 );
		}
		else {

			width = DockLayout.width( ends ) + defaultGap;

			if ( source.position == (byte) 2 ) {

				region.right += width;
			}
			else {

				region.left -= width;
			}

			layout.layoutNode( source.parent, region, (byte) 0 );
		}

		return ( restore );

	}

	/**
	 * Reverses a collapse. The sibling first takes the position opposite to `from` (1 with 3, 0
	 * with 2). Then the climb continues until it finds a parent with a visible other branch, and
	 * returns if none exists. That parent gets a split-mode SplitterBar with side 1 for
	 * orientation 1 or 3 and side 0 otherwise, and the branch is laid out in both directions.
	 */
	protected void attachBlock( DockLayout layout, DockNode from ) {

		DockNode source = from;

		DockNode parent = source.parent;

		if ( parent == null ) {

			return;
		}

		int side = 0;

		if ( source.position == (byte) 1 ) {

			side = 3;
		}
		else if ( source.position == (byte) 3 ) {

			side = 1;
		}

		else if ( source.position == (byte) 0 ) {

			side = 2;
		}
		else {

			side = 0;
		}

		if ( parent.firstChild != null && parent.firstChild != source ) {

			parent.firstChild.position = (byte) side;
		}
		else if ( parent.secondChild != null && parent.secondChild != source ) {
			parent.secondChild.position = (byte) side;
		}

		DockNode branch = null;

		while( parent != null ) {

			branch = null;

			if ( parent.firstChild != null && parent.firstChild != source ) {

				branch = parent.firstChild;
			}
			else if ( parent.secondChild != null && parent.secondChild != source ) {

				branch = parent.secondChild;
			}

			if ( branch != null && branch.collapsed == false ) {

				break;
			}

			source = parent;

			parent = parent.parent;

			if ( parent == null ) {

				return;
			}
		}

		int where = 0;

		if ( parent.orientation == 1 || parent.orientation == 3 ) {

			where = 1;
		}

		EdgeBounds area = new EdgeBounds();

		branch.computeBounds( area );

		parent.titleBar = new SplitterBar();

		parent.titleBar.setDragSize( defaultGap );

		parent.titleBar.attach( layout );

		parent.titleBar.splitMode = true;

		parent.titleBar.side = (byte) where;

		parent.titleBar.target = parent;

		layout.layoutNode( branch.parent, area, (byte) 0 );
		layout.layoutNode( branch.parent, area, (byte) 1 );

	}

	protected void attachItem( DockLayout layout, DockablePanel panel ) {

		attachBlock( layout, panel.group );

	}

	/**
	 * Builds `bounds` from the two rectangles that computeSideBounds fills. If neither node is
	 * found, the component's own bounds are read. If both are present, the block rectangle is
	 * widened to the temp rectangle's bottom or right edge, depending on orientation. A rectangle
	 * whose left is -6000 is skipped, and when both are, `bounds` becomes zero.
	 */
	protected void updateBounds() {

		DockNode[] items = new DockNode[1];

		DockNode[] collapsed = new DockNode[1];

		EdgeBounds block = new EdgeBounds();

		EdgeBounds temp = new EdgeBounds();

		region.computeSideBounds( items, collapsed, block, temp );

		if ( items[0] == null && collapsed[0] == null ) {

			DockLayout.readBounds( region.component, bounds );
		}
		else if ( items[0] == null ) {

			bounds.copyFrom( temp );
		}
		else if ( collapsed[0] == null ) {

			bounds.copyFrom( block );
		}
		else if ( block.left != -6000 && temp.left != -6000 ) {

			bounds.copyFrom( block );

			if ( region.orientation == 1 || region.orientation == 3 ) {

				bounds.bottom = temp.bottom;
			}
			else {

				bounds.right = temp.right;
			}
		}
		else if ( block.left == -6000 && temp.left != -6000 ) {

			bounds.copyFrom( temp );
		}
		else if ( block.left != -6000 && temp.left == -6000 ) {

			bounds.copyFrom( block );
		}
		else {

			bounds.top = bounds.bottom = bounds.left = bounds.right = 0;
		}

	}

	/**
	 * Writes the type tag that saveNode places before "ROOTBLOCK".
	 */
	protected void writeHeader( ObjectOutputStream out ) throws IOException {

		out.writeObject( new Integer( 0 ) );

	}

	/** Used to serialize the node data to a stream */

	protected int saveNode( DockLayout layout, ObjectOutputStream out, int sequence, int side, int where ) throws IOException {

		/* Does this node have data ? */

		if ( !hasContent( region ) ) {

			return ( sequence );
		}

		// A section without content writes nothing and returns the same sequence. Otherwise it
		// writes "SEC" plus the sequence, width, height, the leading index in list `side` and the
		// trailing index in list `where`, and returns sequence + 1.
		String string = "";

		out.writeObject( new StringBuffer().append( "SEC" ).append( sequence ).toString() );

		out.writeObject( new Integer( bounds.right - bounds.left ) );

		out.writeObject( new Integer( bounds.bottom - bounds.top ) );

		/* Write the indices of the leading and trailing neighbours */

		int pos = -1;

		if ( leading != null ) {

			pos = layout.indexOfElement( side, leading );

			// An index after the groups entry is lowered by one, so that entry is not counted. For
			// example, leading at 4 with the group at 2 writes 3, and a missing neighbour writes
			// -1.
			if ( layout.groups[side] != null ) {

				if ( pos > layout.indexOfElement( side, layout.groups[side] ) ) {

					pos--;
				}
			}
		}

		out.writeObject( new Integer( pos ) );

		pos = -1;

		if ( trailing != null ) {

			pos = layout.indexOfElement( where, trailing );

			if ( layout.groups[where] != null ) {

				if ( pos > layout.indexOfElement( where, layout.groups[where] ) ) {

					pos--;
				}
			}
		}

		out.writeObject( new Integer( pos ) );

		writeHeader( out );

		DockNode from = region;

		/* Write this node */

		string = "ROOTBLOCK";

		out.writeObject( string );

		saveRegion( layout, out, from );

		sequence++;

		return ( sequence );

	}

	protected void saveTabs( DockLayout layout, ObjectOutputStream out, DockNode block, int[] flags ) throws IOException {

		String title = null;

		DockEntry[] list = null;

		// A block with no entries is saved as one entry owned by its component.
		if ( block.items == null || block.items.size() < 1 ) {

			list = new DockEntry[1];
			list[0] = new DockEntry();
			list[0].owner = block.component;
		}
		else {

			list = new DockEntry[block.items.size()];
			for ( int index = 0; index < list.length; ++index ) {

				list[index] = (DockEntry) block.items.get( index );
			}
		}

		out.writeObject( new Integer( list.length ) );

		for ( int index = 0; index < list.length; ++index ) {

			TabInfo entry = null;

			// The high bits start set. A named entry replaces the whole flag with its kind, and an
			// entry with neither name nor owner uses the block title with 0x3 set.
			int flag = 0xFFF00000;

			if ( list[index].name != null ) {

				title = list[index].name;

				flag = list[index].kind;
			}
			else if ( list[index].owner != null ) {

				title = list[index].owner.getTitle();

				if ( list[index].owner.isVisible() ) {

					flag |= 0x1;
				}

				if ( list[index].owner.container == layout ) {

					flag |= 0x2;
				}

				if ( list[index].owner.state == 2 ) {

					flag |= 0x8;
				}

				if ( list[index].owner.state != 0 ) {

					flag |= 0x20;
				}

				if ( list[index].owner.allowFloat ) {

					flag |= 0x10;
				}

				// The bit layout is 0x1 visible, 0x2 in this layout, 0x8 state 2, 0x20 any nonzero
				// state, 0x10 allowFloat, bits 12-15 sideMask, bits 7-9 preferredSide, 0x10000
				// floatable and bits 17-19 titlePosition. For example, visible, in layout,
				// allowFloat and sideMask 5 give 0xFFF05013.
				flag |= ( list[index].owner.sideMask & 0xF ) << 12;

				flag |= ( list[index].owner.preferredSide & 0x7 ) << 7; /* 0x2 + 0x4 + 0x1 */

				if ( list[index].owner.floatable ) {

					flag |= 0x10000;
				}

				flag |= ( list[index].owner.titlePosition & 0x7 ) << 17;
			}
			else {

				title = block.title;

				flag |= 0x3;
			}

			boolean belongs = false;

			if ( block.tabGroup != null ) {

				for ( int subIndex = 0; subIndex < block.tabGroup.tabs.size(); ++subIndex ) {

					entry = (TabInfo) block.tabGroup.tabs.get( subIndex );

					if ( entry.owner == list[index].owner ) {

						belongs = true;

						break;
					}
				}
			}

			// Bit 0x4 ends up set exactly when the entry's owner appears in the block's tab group,
			// whatever kind or default bits held before.
			if ( belongs ) {

				flag |= 0x4;
			}
			else {

				flag &= ~0x4;
			}

			out.writeObject( title );

			out.writeObject( new Integer( flag ) );

			// Floatable layouts add three more values per entry. An owned entry writes its drag
			// origin and minimum size. Any other entry writes its location, which is given a
			// default point and stored back on the entry when unset, then its size and index.
			if ( layout.floatable ) {

				if ( list[index].owner != null ) {

					out.writeObject( list[index].owner.dragOrigin );

					out.writeObject( new Integer( list[index].owner.minSize.width ) );
					out.writeObject( new Integer( list[index].owner.minSize.height ) );
				}
				else {

					if ( list[index].location == null ) {

						list[index].location = new Point( 100, 200 );
					}

					out.writeObject( list[index].location );
					out.writeObject( new Integer( list[index].size ) );
					out.writeObject( new Integer( list[index].index ) );
				}
			}
		}

	}

	/** Writes the ratio, the child blocks and the packed position and orientation */
	protected void saveRegion( DockLayout layout, ObjectOutputStream out, DockNode from ) throws IOException {

		// The ratio is saved as thousandths, truncated, so 0.4567 is written as 456.
		out.writeObject( new Integer( (int) ( from.ratio * 1000 ) ) );

		int[] flag = new int[1];

		// Packs position into bits 16 and up and orientation into bits 8-15, with the low byte
		// zero. For example, position 2 and orientation 1 give 0x020100. This word is written
		// after the children, so a reader meets it last for each block.
		flag[0] = from.position;

		flag[0] <<= 8;

		flag[0] |= from.orientation;

		flag[0] <<= 8;

		// A leaf writes both NONE markers before its entries, so each block always carries one
		// left marker and one right marker.
		if ( from.firstChild == null && from.secondChild == null ) {

			String edge = "LEFTNONE";

			out.writeObject( edge );

			edge = "RIGHTNONE";

			out.writeObject( edge );

			/* Save the entries of this block */

			saveTabs( layout, out, from, flag );
		}
		else {

			if ( from.firstChild != null ) {

				out.writeObject( "LEFTBLOCK" );

				saveRegion( layout, out, from.firstChild );
			}
			else {
				out.writeObject( "LEFTNONE" );
			}

			if ( from.secondChild != null ) {

				out.writeObject( "RIGHTBLOCK" );

				saveRegion( layout, out, from.secondChild );
			}
			else {

				out.writeObject( "RIGHTNONE" );
			}
		}

		out.writeObject( new Integer( flag[0] ) );

	}

	protected boolean hasContent( DockNode block ) {

		boolean result = false;

		if ( block == null ) {

			return ( false );
		}

		if ( block.component != null ) {

			return ( true );
		}

		// For a leaf with entries, only the first entry decides the result: a non-empty name, or
		// owner title when the name is null, gives true, and an empty one gives false. A leaf
		// whose item list is empty also gives false.
		if ( block.firstChild == null && block.secondChild == null && block.items != null ) {

			if ( block.items.size() <= 0 ) {

				return ( false );
			}

			for ( int index = 0; index < block.items.size(); ++index ) {

				DockEntry entry = (DockEntry) block.items.get( index );

				String title = null;

				if ( entry.name != null ) {

					title = entry.name;
				}
				else {

					title = entry.owner.title;
				}

				if ( title.length() > 0 ) {

					result = true;

					break;
				}

				return ( false );
			}

			return ( true );
		}

		// Inner blocks have content if either subtree does, checking the second only when the
		// first has none.
		if ( block.firstChild != null ) {

			result = hasContent( block.firstChild );
		}

		if ( result ) {

			return ( result );
		}

		if ( block.secondChild != null ) {

			result = hasContent( block.secondChild );
		}

		return ( result );

	}

}
