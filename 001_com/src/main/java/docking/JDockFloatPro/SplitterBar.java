package docking.JDockFloatPro;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

/**
 * A SplitterBar sits as a region in the layout tree and it is used as a subclass
 * for a dockable divider.
 */
class SplitterBar extends JComponent {
	/**
	 * Sides 0 and 2 move along x with the column cursor. Any other side moves along y with the row
	 * cursor.
	 */
	public byte side;
	
	// splits inside a node instead of between slots
	public boolean splitMode = false;

	// initial clipping bounds
	public int minPos, maxPos;

	// host dock
	public DockLayout dock;
	public DockNode target;
	
	public DockKeyHandler dragHandler = new DockKeyHandler(this);
	protected int dragSize = 5;

	/**
	 * Static, so each new SplitterBar replaces the array shared by all splitters.
	 */
	public static GrowArray dragLayer;
	
	
	
	// our cursor
	Cursor cursor = Cursor.getDefaultCursor();	

	EdgeBounds currentRect = new EdgeBounds();	
	EdgeBounds previousRect = new EdgeBounds();

	// dragging in progress
	boolean dragging;
	
	// XOR graphics used to draw the drag outline
	Graphics dragGraphics;

	// index of this splitter's slot in its side stack
	int targetIndex;
	
	// constructor
	public SplitterBar()
	{
		dragLayer = new GrowArray();
		setVisible(true);
		
		// set us up
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e)       { updateCursor(); }
			public void mouseDragged(MouseEvent e)     { onDrag(e.getPoint());  }
		});
		
		// capture clicks
		addMouseListener(new MouseAdapter() {
			
			public void mouseClicked(MouseEvent e) { }
			public void mousePressed(MouseEvent e) { 
				// Only the primary button acts. dock.root points at this splitter's handler until
				// release or cancel clears it.
				if ((e.getModifiers() & e.BUTTON1_MASK) == e.BUTTON1_MASK) {

					dock.root = dragHandler;				
					clampPosition(0, 0);
				}
			}
			
			public void mouseReleased(MouseEvent e)    { 
			
				// bail if we aren't dragging
				if (!dragging)
					return;
			
				dock.root = null;
				dragging = false;
				
				endDrag(); 
			}
			
			public void mouseExited(MouseEvent e)   { resetCursor();  }
		});
	}
	
	/**
	 * Resets the cursor
	 */
	protected void resetCursor()
	{
		setCursor(cursor);
	}
	
	/**
	 * Size of drag border when moving splitter
	 * @param s set to 0 to temporarily disable
	 */
	protected void setDragSize(int s)
	{
		dragSize = s;
		
		if (s!=0)
			s = 5;
	}
	
	/**
	 * Size of drag border when moving splitter
	 */
	protected int getDragSize()
	{
		return dragSize;
	}

	/**
	 * Cancels the drag on escape or alt
	 * @param e
	 */
	protected void cancelDragOnKey(KeyEvent e)
	{
		// Escape, or modifiers exactly equal to ALT, ends an active drag without committing. The
		// outline is erased and the cursor restored.
		if ((e.getKeyCode()==e.VK_ESCAPE || e.getModifiers()==e.ALT_MASK) && dragging) {
			dragging = false;
			dock.root = null;
			releaseGraphics();
		}
	}

	protected void cancelDrag()
	{
		// Same teardown as the key case, and a no-op when no drag is active.
		if (dragging) {
			dragging = false;
			dock.root = null;
			releaseGraphics();
		}
	}
	
	/**
	 * Sets the resize cursor for this splitter
	 */
	protected void updateCursor()
	{
		if (cursor==null)
			cursor = Cursor.getDefaultCursor();
	
		// top and bottom splitters use the row cursor
		if (side!=0 && side!=2)
			setCursor(DockLayout.southCursor);
		else
			setCursor(DockLayout.westCursor);	
	}
	
	/**
	 * Attaches to the host dock
	 * @param d
	 */
	protected void attach(DockLayout d)
	{
		dock = d;
		d.addToContent(this);
	}
	
	
	/**
	 * On drag event
	 * @param p
	 */
	protected void onDrag(Point p)
	{
		// nothing to move unless a drag is active
		if (!dragging)
			return;

		// convert to absolute for later
		Point p2 = getLocation();
		// The event point is relative to the splitter. Adding its location gives parent
		// coordinates, the space currentRect and the clamp range use.
		p2.x += p.x;
		p2.y += p.y;
		
		// move the rect
		moveTo(p2);
	}
	
	/**
	 * Lets the dock handle a press at the given offset
	 * @param x
	 * @param y
	 */
	protected int clampPosition(int x, int y) {
		return dock.tryLock(this, x, y);
	}
	
	/**
	 * Starts dragging and computes the allowed range
	 * @param x
	 * @param y
	 */
	protected int beginDrag(int x, int y)
	{
		// start dragging
		dragging = true;
		
		// cache initial rect
		Point p  = getLocation();
		Dimension d = getSize();

		// currentRect starts as the splitter's own bounds.
		currentRect.left   = p.x;
		currentRect.top    = p.y;
		currentRect.right  = d.width+p.x;
		currentRect.bottom = p.y+d.height;
		previousRect.left   = previousRect.right   = previousRect.right  = previousRect.bottom   = 0;

		// Single-element arrays serve as out parameters for findTarget.
		boolean[] isRegion = new boolean[1];
		DockNode2[]  srcSlot = new DockNode2[1];
		int[] limit = new int[1];
			
			// where do we go?
			DockNode2 slot = findTarget(isRegion, srcSlot, limit);
			if (slot!=null) {
				slot.updateBounds();
				
				// is this region resizable; if so, find size of first resizable cell in the same
				// direction we are allowed to move
				int i = dock.indexOfElement(side, slot) + 1;
				// With docking suppressed or no neighbour, the range runs from 10 pixels inside
				// this slot to 10 pixels short of the room the following slots need. For example,
				// side 0 with slot left 0, dock right 800 and following sizes 200 gives 10..590.
				if (DockFloatFrame.dockManager.dirty || srcSlot[0]==null) {
					if (side==0) {
						minPos = slot.bounds.left + 10;
						maxPos = dock.bounds.right - 10 - dock.sumSizes(side, i, -1);
					} else if (side==2) {
						minPos = dock.bounds.left + dock.sumSizes(side, i, -1) + 5;
						maxPos = slot.bounds.right - 10;
					} else if (side==1) {
						minPos = slot.bounds.top + 10;
						maxPos = dock.bounds.bottom - 10 - dock.sumSizes(side, i, -1);
					} else {
						minPos = dock.bounds.top + dock.sumSizes(side, i, -1) + 5;
						maxPos = slot.bounds.bottom - 10;
					}
				} 
				
				// region.....non region
				else {
					// With a neighbour, its width or height bounds how far the splitter may pass
					// this slot.
					int w = srcSlot[0].bounds.right  - srcSlot[0].bounds.left;
					int h = srcSlot[0].bounds.bottom - srcSlot[0].bounds.top;
					
					if (side==0) {
						minPos = slot.bounds.left + 10;
						maxPos = slot.bounds.right + w - 10;
					} else if (side==2) {
						minPos = slot.bounds.left - w + 5;
						maxPos = slot.bounds.right - 10 ;
					} else if (side==1) {
						minPos = slot.bounds.top + 10;
						maxPos = +  slot.bounds.bottom + h - 10;
					} else {
						minPos = slot.bounds.top - h + 5;
						maxPos = slot.bounds.bottom  - 10;
					}
				}
			
			// splitting within node
			} else if (this.splitMode) {
				DockNode[] left  = new DockNode[1];
				DockNode[] right = new DockNode[1];
				EdgeBounds rect = new EdgeBounds();
				EdgeBounds rect2 = new EdgeBounds();
			 	target.computeSideBounds(left, right, rect, rect2);

				minPos = 0;
				maxPos = 32666;
				if (side!=0 && side!=2) {
					minPos = rect.top + 10;
					maxPos = rect2.bottom - 10;
				} else  {
					minPos = rect.left + 10;
					maxPos = rect2.right - 10;
				}				
			}
		
			// XOR drawing is set up once the range is known; every outline from here on uses it.
			prepareGraphics();

		return 0;
	}
		
	/**
	 * Moves the drag outline to the mouse point, clamped to the allowed range
	 * @param p
	 */
	protected void moveTo(Point p)
	{		
		if (side!=0 && side!=2)
			setCursor(DockLayout.southCursor);
		else
			setCursor(DockLayout.westCursor);	

		// compute rectangle
		int w = DockLayout.width(currentRect);
		int h = DockLayout.height(currentRect);
			
		// clamp
		if (side!=0 && side!=2) {
			currentRect.top = p.y;
			if (minPos>p.y)
				currentRect.top = minPos;
			
			if (maxPos<p.y)
				currentRect.top = maxPos;
		} else {
			currentRect.left = p.x;
			if (minPos>p.x)
				currentRect.left = minPos;
			
			if (maxPos<p.x)
				currentRect.left = maxPos;
		}
		
		// Width and height are kept, so the outline moves without resizing.
		currentRect.right  = w+currentRect.left;
		currentRect.bottom = h+currentRect.top;

		redrawOutline(false);
	}
	
	/**
	 * @param hide
	 */
	protected void redrawOutline(boolean hide)
	{
		Extent e = new Extent();
		e.width = e.height = 4;
		if (hide)
			e.height = e.width = 0;
		
		int w = DockLayout.width(previousRect);
		int h = DockLayout.height(previousRect);
		// XOR fill: drawing previousRect again erases it, then currentRect is drawn. With hide,
		// only the erase happens.
		if (dragGraphics!=null)
			dragGraphics.fillRect(previousRect.left, previousRect.top, w, h);
		if (!hide && dragGraphics!=null) {
			int w2 = DockLayout.width(currentRect);
			int h2 = DockLayout.height(currentRect);
			dragGraphics.fillRect(currentRect.left, currentRect.top, w2, h2);
		}
		
		// update
		previousRect.left   = currentRect.left;
		previousRect.top    = currentRect.top;
		previousRect.right  = currentRect.right;
		previousRect.bottom = currentRect.bottom;
	}
	
	/**
	 * Returns the slot that owns this splitter; srcSlot receives a neighbouring resizable slot
	 * @param ok 
	 * @param srcSlot 
	 * @param s 
	 * @return DockNode2
	 */
	protected DockNode2 findTarget(boolean[] ok, DockNode2[] srcSlot, int[] s)
	{
		// Scans from the last slot down and skips inactive slots. Active slots above the owner
		// clear ok, and the nearest one is kept in srcSlot and s; unless docking is suppressed,
		// slots with trailing 1 are not kept. Returns null if no active slot owns this splitter.
		int count = dock.stacks[side].items.size();		
		
		srcSlot[0] = null;
		ok[0] = true;
		for (int i = count-1; i>=0 ; i--) {
			DockNode2 slot = (DockNode2) dock.stacks[side].items.data[i];
			if (!slot.active)
				continue;
				
			if (slot.tracker==this) {
				this.targetIndex = i;
				return slot;
			}

			// no match yet, see if the slot is not undockable
			ok[0] = false;
			
			// compute where the spring would dock if we moved it 
			if (DockFloatFrame.dockManager.dirty) {
				srcSlot[0] = slot;
				s[0] = i;
			} else if (slot.type!=1) {
				srcSlot[0] = slot;
				s[0] = i;
			}
		}
		
		return null;
	}
	
	/**
	 * Ends the drag
	 */
	protected void endDrag()
	{	
		// The outline is erased before the layout applies the move.
		releaseGraphics();
		
		// apply the dragged offset to the slots
		dock.releaseLock(this);
	}


	/**
	 * Erases the outline and releases the drag graphics
	 */
	protected void releaseGraphics()
	{
		// release previous item so we can catch following events
		redrawOutline(true);
		if (dragGraphics!=null)
			dragGraphics.dispose();
		
		// always restore the cursor at the end
		setCursor(cursor);
	}
	
	/**
	 * Gets the dock graphics in XOR mode
	 */
	public void prepareGraphics() 
	{
		// getContentGraphics may return null, so XOR mode is set only on a real context.
		dragGraphics = dock.getContentGraphics();
		if (dragGraphics!=null)
			dragGraphics.setXORMode(Color.gray);
	}

	/**
	 * Removes this splitter from the dock content
	 */
	protected void notifyStart()
	{
		dock.removeFromContent(this);
	}
	
	/**
	 * Adds this splitter to the west of the dock content
	 */
	protected void notifyEnd()
	{
		dock.addToWest(this);
	}
	
	
	/**
	 * Applies the dragged offset to the slots
	 */
	protected void commitDrag()
	{
		int count = dock.stacks[side].items.size();
		
		DockNode2[] srcSlot = new DockNode2[1];
		boolean[] ok = new boolean[1];
		int[] s = new int[1];	
		int delta, start, end, group, minEdge, maxEdge, s2, e2;
		
		// compute offset
		DockNode2 slot = findTarget(ok, srcSlot, s);
		EdgeBounds r = new EdgeBounds();
		DockLayout.readBounds(this, r);
		// delta is the signed move along the drag axis, outline minus current bounds. For example,
		// left 100 dragged to 140 gives 40.
		int deltaX = currentRect.left - r.left;
		if (side!=0 && side!=2)
			delta = currentRect.top - r.top;
		else
			delta = currentRect.left - r.left;
		
		// move the splitter
		applyOffset(delta);
		
		// compute initial and final border position in the opposite space to the 
		// splitter so we can recompute the opposite border
		start  = 0;
		end    = 0;
		minEdge = 0;
		maxEdge = 0;
		
		// left - right case
		if (side!=0 && side!=2) {
			// Groups are laid out as pairs (group and group+2) over start..end.
			group = 0;
			start  = r.left;
			end    = r.right;
			if (srcSlot[0]!=null) {
				s2 = r.left - srcSlot[0].bounds.left;
				e2 = srcSlot[0].bounds.right - r.right;
			}
		}
		
		// top - bottom case
		else  {
			group = 1;
			start  = r.top;
			end    = r.bottom;
			if (srcSlot[0]!=null) {
				s2 = r.top - srcSlot[0].bounds.top;
				e2 = srcSlot[0].bounds.bottom - r.bottom;
			}
		}
		
		// split mode
		if (!splitMode) {
			EdgeBounds r2 = new EdgeBounds();
			
			// get range and offset region loci appropriately
			slot.region.computeBounds(r2);
			// The edge of the region facing the splitter moves by delta: right for side 0, left
			// for 2, bottom for 1, top for 3.
			if (side==0) {
				r2.right += delta;
			} else if (side==2)  {
				r2.left += delta;
			} else if (side==1) {
				r2.bottom += delta;
			} else {
				r2.top += delta;
			}
			
			// lock region border in place
			if (ok[0]) { 
				// ok holds only when no active slot lies above the owner, so just this region and
				// the groups are laid out.
				dock.layoutNode(slot.region, r2, side);
				slot.updateBounds();
				this.dock.layoutGroup((byte) group, start, end);
				this.dock.layoutGroup((byte) (group+2), start, end);
				dock.updateBounds();
			} 
			
			// get the range we expand or contract
			else if (!DockFloatFrame.dockManager.dirty) {
				
				// expand or shrink this region
				dock.layoutNode(slot.region, r2, side);
				
				// shrink or expand the next slot.region
				if (srcSlot[0]!=null) {
					// The neighbour's facing edge moves by the same delta, so the two regions
					// trade space.
					srcSlot[0].region.computeBounds(r2);
					if (side==0)
						r2.left += delta;
					else if (side==2)
						r2.right += delta;
					else if (side==1)
						r2.top += delta;
					else
						r2.bottom += delta;
						
					dock.layoutNode(srcSlot[0].region, r2, side);
					slot.updateBounds();
					srcSlot[0].updateBounds();
					
					int n = delta;
					// Sides 2 and 3 grow toward smaller coordinates, so the shift is negated.
					if (side==2 || side==3)
						n = -n;
					dock.notifyRange(side, targetIndex + 1, s[0] - 1, n);
				} 
				
				// don't adjust the next item, instead adjust this and all the regions that follow
				// it in the graph
				else {
					// Without a neighbour, every slot after this one is shifted.
					slot.updateBounds();
					
					int n = delta;
					if (side==2 || side==3)
						n = -n;
					
					dock.propagateSize(side, targetIndex+1, n);
				}
				
				this.dock.layoutGroup((byte) group, start, end);
				this.dock.layoutGroup((byte) (group+2), start, end);
	
				this.dock.updateBounds();
				
			} 
			
			// shrink or expand this resource around the borderline.  This means that the 
			// true gutter will get smaller or bigger all the while the splitter stays the same
			else {
			
				// expand or shrink this region
				dock.layoutNode(slot.region, r2, side);
				// With docking suppressed, only this region and the slots after it move.
				slot.updateBounds();
				
				int n = delta;
				if (side==2 || side==3)
					n = -n;
				dock.propagateSize(side, targetIndex+1, n);

				
				this.dock.layoutGroup((byte) group, start, end);
				this.dock.layoutGroup((byte) (group+2), start, end);
				this.dock.updateBounds();
			}
			
		} 
		
		// the user was dragging in the center of a node, so the two sides of the
		// node are resized and the ratio between them is stored
		else {
	
			DockNode[] left  = new DockNode[1];
			DockNode[] right = new DockNode[1];
			EdgeBounds rect = new EdgeBounds();
			EdgeBounds rect2 = new EdgeBounds();
		 	// Both halves take delta on their shared edge, and the first-to-second ratio is
		 	// stored. For example, heights 120 and 60 give 2.0.
		 	target.computeSideBounds(left, right, rect, rect2);
			
			if (side==1 || side==3) {
				rect.bottom += delta;
				
				dock.layoutNode(left[0], rect, (byte) 1);			
				rect2.top += delta;
				dock.layoutNode(right[0], rect2, (byte) 1);		
				
				// avoid dividing by zero when the second side is empty
				if (rect2.top==rect2.bottom)
					target.ratio = 999.0f;
				else
					target.ratio = (float) DockLayout.height(rect) / (float) DockLayout.height(rect2);

			} else {
				rect.right += delta;
				dock.layoutNode(left[0], rect, (byte) 0);	
				rect2.left += delta;
				dock.layoutNode(right[0], rect2, (byte) 0);		
				
				if (rect2.left==rect2.right)
					target.ratio = 999.0f;
				else	
					target.ratio = (float) DockLayout.width(rect) / (float) DockLayout.width(rect2);
			}		
		}
	}
	
	protected void applyOffset(int delta)
	{
		// get current information
		EdgeBounds r = new EdgeBounds();
		DockLayout.readBounds(this, r);
			
		int w = DockLayout.width(r);
		int h = DockLayout.height(r);
		
		int x = r.left;
		int y = r.top;
		
		// move ourself
		if (side!=0 && side!=2)
			y += delta;
		else
			x += delta;
			
		DockLayout.setComponentBounds(this, null, x, y, w, h, 0);
	}
	
	/**
	 * @see Component#paint(Graphics)
	 */
	public void paint(Graphics g) { 

		// The leading edge is highlighted, the last two lines are shadowed, and the rest is filled
		// with the control colour.
		Dimension dm = getSize();
		
		// horizontal
		if (side!=0 && side!=2) {
			g.setColor(SystemColor.controlLtHighlight);
			g.drawLine(0, 0, dm.width, 0);
			g.setColor(SystemColor.controlShadow);
			g.drawLine(0, dm.height-2, dm.width, dm.height-2);
			g.setColor(SystemColor.controlDkShadow);
			g.drawLine(0, dm.height-1, dm.width, dm.height-1);
			g.setColor(SystemColor.control);
			g.fillRect(0, 1, dm.width, dm.height-3);

		// vertical
		} else {
			g.setColor(SystemColor.controlLtHighlight);
			g.drawLine(0, 0, 0, dm.height);
			g.setColor(SystemColor.controlShadow);
			g.drawLine(dm.width-2, 0, dm.width-2, dm.height);
			g.setColor(SystemColor.controlDkShadow);
			g.drawLine(dm.width-1, 0, dm.width-1, dm.height);
			g.setColor(SystemColor.control);
			g.fillRect(1, 0, dm.width-3, dm.height);
		}
	}
}
