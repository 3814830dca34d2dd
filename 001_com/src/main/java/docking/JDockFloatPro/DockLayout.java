/*
 * Lays out dockable panels along the four sides of a frame's content pane, with side indices 0
 * west, 1 north, 2 east and 3 south. Each side keeps an ordered stack of slot blocks (DockNode2),
 * and each block roots a DockNode tree whose leaves hold panels. Adding, removing or resizing a
 * block shifts the later blocks of its side through propagateSize, refits the blocks of the two
 * crossing sides through layoutGroup, and then updateBounds recomputes the free central area and
 * places the center component there. Drop hit-testing turns a screen point into a side and slot
 * index by checking 12-pixel edge bands and asking each active block, while optional border
 * components set the per-side margins. setFrame must run before any layout call, because
 * computeBounds validates the frame and reads the content pane.
 */
package docking.JDockFloatPro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

class DockLayout 
{
	/**
	 * Panel that currently has focus; setActivePanel turns its focus state off before switching to
	 * another panel.
	 */
	protected DockablePanel activePanel;
	protected KeyHandler root;
	/**
	 * Wrapper panel of the center component, or null; updateBounds and resizeTo move it into the
	 * free area each time that area changes.
	 */
	protected Component floatPanel;
	protected int mode;
	/**
	 * Free central rectangle between the docked sides, in content-pane coordinates; left and right
	 * both at -4000 mean it has not been measured yet.
	 */
	protected EdgeBounds bounds;
	/**
	 * Thickness of the border component on each side, indexed like stacks; offsetOf and findEdge
	 * measure from these, and relayout keeps them equal to the components' preferred sizes.
	 */
	protected int[] margins = new int[4];
	/**
	 * Content width last given to resizeTo; lastX and lastY both zero mark the first call, which
	 * only records the size.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Read with floatable by detachPanel: a layout that is neither floatable nor ready hides its
	 * whole frame when a panel leaves.
	 */
	protected boolean ready;
	// docked blocks per side: 0 west, 1 north, 2 east, 3 south
	ListHolder[] stacks = new ListHolder[4];
	/**
	 * Border component per side (null when absent), each shown inside the matching sidePanels
	 * wrapper.
	 */
	protected Component[] sideComponents = new Component[4];
	/**
	 * BorderLayout wrappers that hold the side components and receive explicit bounds in
	 * setSidePanel.
	 */
	protected JPanel[] sidePanels = new JPanel[4];
	protected Component frame;
	protected Component contentPane;
	protected int gapSize;
	/**
	 * Set from the constructor; true makes the per-side tool group array and changes how
	 * detachPanel and attachPanel finish.
	 */
	protected boolean floatable;
	/**
	 * Shared resize cursors built from java.awt.Cursor's predefined type codes for the direction
	 * in each field name.
	 */
	protected static Cursor westCursor = new Cursor(10);
	protected static Cursor southCursor = new Cursor(9);
	protected static Cursor seCursor = new Cursor(5);
	protected static Cursor neCursor = new Cursor(7);
	protected static Cursor swCursor = new Cursor(4);
	protected static Cursor nwCursor = new Cursor(6);
	/**
	 * When false, hitTestDrop rejects every drop with -1.
	 */
	protected boolean resizable;
	/**
	 * Lets computeBounds validate the frame only on its first call, so the first read of the
	 * content pane already has laid-out bounds.
	 */
	private boolean validated;
	/**
	 * Static, so a single floating popup window exists across all layouts; setFloatWindow and
	 * disposeFloat dispose the old one before clearing it.
	 */
	protected static FloatFrame floatWindow = null;
	protected boolean dirty = false;
	protected ViewHolder[] handles = new ViewHolder[4];
	/**
	 * Tool group (MenuHoverTracker) per side, or null for the whole array when the layout is not
	 * floatable; the group methods index it by side.
	 */
	protected MenuHoverTracker[] groups = null;
	/**
	 * Set by handleMouse when message 501 arrives inside the floating window, so later messages of
	 * that drag do not close it.
	 */
	protected boolean inDrag = false;
	/**
	 * Time of the last mouse event that kept the floating window open; handleMouse ignores a
	 * message 503 that comes within 600 ms of it.
	 */
	protected static long lastEventTime = 0L;
	protected static boolean enabled = true;
	protected Font font;

	/**
	 * Builds empty stacks and wrapper panels for all four sides; tool groups exist only for
	 * floatable layouts.
	 */
	public DockLayout(boolean floatable)
	{
		if (floatable)
            groups = new MenuHoverTracker[4];            
        this.ready = true;
        this.resizable = false;
        this.validated = false;
        for(int i = 0; i < 4; i++){
            this.stacks[i] = new ListHolder();
            this.handles[i] = new ViewHolder();
        }
        this.bounds = new EdgeBounds();
        this.lastX = 0;
        this.lastY = 0;
        this.floatable = floatable;
		this.clearBounds(this.bounds);
        this.floatPanel = null;
        this.mode = 0;
        // The -4000 pair on left and right is the unmeasured marker that placeElement tests before
        // it first measures the content pane.
        this.bounds.left = -4000;
        this.bounds.right = -4000;
        for(int i = 0; i < 4; i++){
            this.sidePanels[i] = new JPanel();
            this.sidePanels[i].setLayout(new BorderLayout());
        }
	}

	/**
	 * Replaces the border component of one side: the old component leaves its wrapper, the wrapper
	 * is added to the content pane again with explicit bounds, and relayout then moves the docked
	 * blocks to the new margin.
	 */
	protected void setSidePanel(int index, Component component,
			int x, int y, int width, int height)
	{
		if(this.sideComponents[index] != null)
			this.sidePanels[index].remove(this.sideComponents[index]);
		((JPanel)this.contentPane).remove((Component)this.sidePanels[index]);
		this.frame.repaint();
		this.sideComponents[index] = component;
		// The component is shown before it joins the wrapper, so computeSideSizes counts it as
		// visible when relayout runs.
		this.sideComponents[index].setVisible(true);
		((JPanel)this.contentPane).add(
				(Component)this.sidePanels[index], "Center");
		this.sidePanels[index].add(component, "Center");
		this.sidePanels[index].setBounds(x, y, width, height);
		this.sidePanels[index].validate();
		// Must come after the wrapper gets its bounds, because relayout reads the new component's
		// preferred size to reset margins and shift blocks.
		this.relayout();
	}
	
	/**
	 * Empty hook; detachPanel calls it after a panel leaves a layout that is not floatable.
	 */
	protected void onChange()
	{
	}
	
	/**
	 * Empty hook; detachPanel calls it with the panel that left a layout that is not floatable.
	 */
	protected void onPanelClosed(DockablePanel cp)
	{
	}
	
	/*
	 * Moves the active blocks of a side by delta, continuing on the opposite side;
	 * x and y receive the amounts applied on each of them.
	 */
	protected void adjustSides(byte side, int delta, int[] x, int[] y)
	{
		// The output cells are reset so they hold only the amounts moved by this call: x gets the
		// total on side 0 or 1, y the total on the opposite side.
		x[0] = 0;
		y[0] = 0;
		byte s = side;	
		// Each pass walks one side from its last block toward the first and takes from every
		// active block of type 0 its size minus two default gaps; whatever is still owed then
		// moves to side + 2 with its sign flipped. For example, delta -30 on west with a last
		// block of room 20 moves it by -20 and leaves dir -10, so the east side is asked for +10,
		// which shrinks an east block from its left edge.
		for(int dir = delta; dir != 0; dir = delta)
		{
			for(int j = this.stacks[s].items.size() - 1; j >= 0; j--)
			{
				DockNode2 block = (DockNode2)this.stacks[s].items.data[j];
				int delta2;
				if(s == 0 || s == 2)
					delta2 = block.bounds.right - block.bounds.left - 2 * DockNode2.defaultGap;
				else
					delta2 = block.bounds.bottom - block.bounds.top - 2 * DockNode2.defaultGap;
				// Inactive blocks, blocks of another type and blocks with no room are skipped, but
				// the loop still stops as soon as dir reaches zero.
				if(block.active && block.type == 0 && delta2 != 0)
				{
					if(delta > 0)
					{
						if(delta2 > dir)
							delta2 = dir;
					} else {
						// For shrinking, the amount is capped at what is still owed and then
						// negated, so delta2 is always the signed step given to moveElement.
						if( delta2 >= -dir)
							delta2 = -dir;
						delta2 = -delta2;
					}
					dir -= delta2;
					this.moveElement(block, delta2);
					if(s == 2 || s == 3)
						y[0] += delta2;
					else
						x[0] += delta2;
				}
				if(dir == 0)
					break;
			}
			// Side 2 or 3 is the second pass, so the loop never runs more than two sides.
			if(s == 2 || s == 3)
				break;
			s += 2;
			delta = -dir;
		}
	}

	/**
	 * Adapts the layout to a new content size x by y: blocks on the east and south sides follow
	 * the moved edge, the crossing sides refit over their full range, and any overlap of opposite
	 * sides is taken back with adjustSides. It returns 0 only when no content pane is set,
	 * otherwise 1.
	 */
	protected synchronized int resizeTo(int x, int y)
	{
		FloatingDockPanel.dismissActivePopup((MouseEvent)null);
		if (this.contentPane == null)
			return 0;
		int dx = x;
		int dy = y;
		// With no size recorded yet, the call only records the size, since there is no earlier
		// size to compare with.
		if(this.lastX == 0 && this.lastY == 0)
		{
			this.lastX = dx;
			this.lastY = dy;
			return 1;
		}
		if(this.lastX != dx)
		{
			// East blocks are shifted by the old width minus the new one; for example, growing
			// from 800 to 900 passes -100 from index 0, and north and south are then refitted over
			// the whole range -32767 to 32767.
			this.propagateSize((byte)2, 0, this.lastX - dx);
			this.layoutGroup((byte)1, -32767, 32767);
			this.layoutGroup((byte)3, -32767, 32767);
		}
		if(this.lastY != dy)
		{
			this.propagateSize((byte)3, 0, this.lastY - dy);
			this.layoutGroup((byte)0, -32767, 32767);
			this.layoutGroup((byte)2, -32767, 32767);
		}
		EdgeBounds rect = new EdgeBounds();
		rect.left = this.findEdge((byte)0, (byte)2);
		rect.top = this.findEdge((byte)1, (byte)3);
		rect.right = this.findEdge((byte)2, (byte)0);
		rect.bottom = this.findEdge((byte)3, (byte)1);
		int nearShift[] = new int[1];
		int farShift[] = new int[1];
		// If west and east now overlap, for example left 300 and right 250, adjustSides is asked
		// for -50; the west amount moves left inward and the east amount moves right outward.
		if(rect.right < rect.left)
		{
			this.adjustSides((byte)0, rect.right - rect.left, nearShift, farShift);
			rect.left += nearShift[0];
			rect.right += farShift[0];
		}
		if(rect.bottom < rect.top)
		{
			this.adjustSides((byte)1, rect.bottom - rect.top, nearShift, farShift);
			rect.top += nearShift[0];
			rect.bottom += farShift[0];
		}
		// The size is recorded only after the adjustments, so the next call measures its change
		// from this size.
		this.lastX = dx;
		this.lastY = dy;
		this.bounds.copyFrom(rect);
		if(this.floatPanel != null)
			this.placeComponent(this.floatPanel, rect);
		return 1;
	}

	/**
	 * Clears collapsed on the node and each ancestor up to the root, but only when the node itself
	 * is not collapsed; both callers clear the node first, so for them the walk always runs.
	 */
	protected void clearNodeFlags(DockNode node)
	{
		if(node.collapsed)
			return;
		for( ; node != null; node = node.parent)
			node.collapsed = false;
	}
	
	/**
	 * Finds a block in a side stack by identity, returning -1 when it is not there.
	 */
	protected int indexOfElement(int i, DockNode2 block)
	{
		int j = this.stacks[i].items.size();
		for(int idx = 0; idx < j; idx++)
			if((DockNode2)this.stacks[i].items.data[idx] == block)
				return idx;
		return -1;
	}	
	
	/**
	 * Removes a panel from this layout, moving it into other when one is given. A layout that is
	 * neither floatable nor ready instead hides its whole frame, passes the panel on and returns
	 * at once. Otherwise, if the block cannot simply close the panel, its node is collapsed and
	 * expandRegion's result decides whether the block gives back its space.
	 */
	protected void detachPanel(DockablePanel panel, DockLayout other)
	{ 
		if(!this.floatable && !this.ready){ 
			panel.reposition = false;
			if(other != null)
                panel.insertInto(other);
            this.frame.setVisible(false);
			this.onChange();
			panel.container = null;
			return;
		}
		if(panel.index < 0)
			return;
		if(this.stacks[panel.side].items.size() < 1)
			return;
		DockNode2 block = (DockNode2)this.stacks[panel.side].items.data[panel.index];
		DockNode parentNode;
		DockNode groupNode;
		boolean flag = false;
		// A group that is already collapsed was detached before, so nothing is released twice.
		if(panel.group.collapsed)
			return;
		new EdgeBounds();
		EdgeBounds rect = new EdgeBounds();
		block.computeBounds(panel, rect);
		parentNode = panel.group.parent;
		groupNode = panel.group;
		if(!block.canClose(panel))
		{ 
			panel.group.collapsed = true; 
			flag = block.expandRegion(this, panel.group, rect);
		}
		// The space is released only when expandRegion agreed and the panel's rectangle is not
		// empty.
		if(flag && (rect.left != rect.right || rect.top != rect.bottom))
		{
			block.deactivate();
			int delta;
			int delta2;
			// For north and south, the block's left and right are copied into top and bottom, so
			// the same two fields carry the crossing span that layoutGroup receives below.
			if(panel.side != 0 && panel.side != 2)
			{
				delta = this.height(rect);
				delta2 = 0;
				rect.top = rect.left;
				rect.bottom = rect.right;
			} else {
				delta = this.width(rect);
				delta2 = 1;
			}
			// Later blocks of the side move back by the block's thickness plus its gap; for
			// example, a 200-wide west block with a 4-pixel gap shifts them by -204.
			this.propagateSize(panel.side, panel.index + 1, -(delta + block.getGap()));
			int shift;
			if(panel.side != 2 && panel.side != 3)
				shift = -(delta + block.getGap());
			else
				shift = delta + block.getGap();
			// delta2 is the first crossing side: 0 (with 2) for north and south blocks, 1 (with 3)
			// for west and east blocks.
			this.layoutGroup((byte)delta2, rect.top, rect.bottom);
			this.layoutGroup((byte)(delta2 + 2), rect.top, rect.bottom);
			this.updateBounds();
		}
		// The panel refreshes its container when it goes to another layout, to none, or when
		// either layout is floatable; a move within this layout or between two layouts that are
		// not floatable removes it from its node instead.
		if(other != this && (other == null || other.floatable || this.floatable))
		{
			panel.refreshContainer();
		} else {
			this.removePanel(panel);
		}
		// Layouts that are not floatable hand the panel to other and then run both hooks.
		if(!this.floatable)
		{
			panel.reposition = false;
			if(other != null)
                panel.insertInto(other);
			this.onPanelClosed(panel);
			this.onChange();
		}
	}

	/**
	 * Removes a panel, or the entry called name when panel is null, from node inside the block at
	 * index of side. When the node reports that its block is left empty, the block leaves the
	 * stack, later blocks are renumbered and crossing-side references to it move to its previous
	 * block.
	 */
	public void removeElement(DockNode node, DockablePanel panel, String name, byte side, int index)
	{
		int i;
 		if(index < 0)
			return;
		DockNode current = node;
		if(current == null)
			return;
		DockNode2 block = (DockNode2)this.stacks[side].items.data[index];
		if(panel != null)
			 i = node.removeComponent(panel);
		else
			i = node.removeByName(name);
		// A positive result from the node ends the call without touching the block; only the
		// panel's link to the node is cleared.
		if(i > 0)
		{
			if(panel != null)
				panel.group = null;
			return;
		}
		boolean reset = block.removeRegion(current);
		if(panel != null)
			panel.group = null;
		if(reset)
		{
			// A panel's saved slot on this side that lies after the removed index moves down by
			// one because the stack shrinks; for example, savedIndex 3 becomes 2 when index 1
			// goes.
			if(panel != null && name == null && panel.side == panel.savedSide
					&& panel.index < panel.savedIndex && panel.savedIndex != -1)
				panel.savedIndex--;
			((DockNode2)this.stacks[side].items.data[index]).region = null;
			this.stacks[side].items.removeAt(index);
			// Every block after the removed one moves down by one, so the leaf indices below it
			// are rewritten.
			for(int idx = index; idx < this.stacks[side].items.size(); idx++)
				this.setNodeIndex(((DockNode2)this.stacks[side].items.data[idx]).region, idx);
			DockNode2 block2;
			// The block before the removed one, or null at index 0, takes its place as a neighbor
			// reference for the crossing sides.
			if(index == 0){
				block2 = (DockNode2)null;
			} else {
				block2 = (DockNode2)this.stacks[side].items.data[index - 1];
			}
			if(side != 0 && side != 2)
			{
				this.relinkNeighbors((byte)0, block, block2);
				this.relinkNeighbors((byte)2, block, block2);
			} else {
				this.relinkNeighbors((byte)1, block, block2);
				this.relinkNeighbors((byte)3, block, block2);
			}
		}
	}

	protected void removePanel(DockablePanel panel)
	{
		// Removes the panel's own node at its side and index; with a panel given, the name
		// argument is not used.
		this.removeElement(panel.group, panel, null, panel.side, panel.index);
	}
	
	// Sets the slot index on every leaf of the node
	protected void setNodeIndex(DockNode node, int i)
	{	
		if(node == null)
			return;
		if(node.firstChild != null || node.secondChild != null)
		{
			if(node.firstChild != null)
				this.setNodeIndex(node.firstChild, i);
			if(node.secondChild != null)
				this.setNodeIndex(node.secondChild, i);
		} else {
			// A leaf panel that lives here gets index i; one that was only saved from here gets
			// savedIndex i instead.
			if(node.component != null){
				if(node.component.container == this)
					node.component.index = i;
				else
				if(node.component.savedContainer == this)
					node.component.savedIndex = i;
			}
			node.setSlot(i, this);
		}
	}

	/**
	 * Replaces every leading or trailing reference to block in one side's stack with block2, which
	 * may be null.
	 */
	protected void relinkNeighbors(byte side, DockNode2 block, DockNode2 block2)
	{
		for(int i = 0; i < this.stacks[side].items.size(); i++)
		{
			DockNode2 block3 = (DockNode2)this.stacks[side].items.data[i];
			if(block3.leading == block)
				block3.leading = block2;
			if(block3.trailing == block)
				block3.trailing = block2;
		}
	}
	
	/**
	 * Returns the last block of a side, or null for an empty stack; new blocks use it as their
	 * neighbor on the crossing sides.
	 */
	protected DockNode2 lastElement(byte side)
	{
		int k = this.stacks[side].items.size();
		if(k == 0)
			return (DockNode2)null;
		return (DockNode2)this.stacks[side].items.data[k - 1];
	}

	/**
	 * Inserts a DockNode into a side. A root node gets a new block, either at index or appended
	 * when index is -1; a node with a parent joins the existing block at index. The block is then
	 * placed with placeElement unless the block takes the node itself through attachBlock.
	 */
	protected void addGroupPanelFor(DockNode node, byte side, int index)
	{
		Object obj = null;
		boolean flag = false;
		boolean flag2 = true;
		EdgeBounds rect = new EdgeBounds();
		DockNode2 block2 = (DockNode2)null;
		DockNode2 block;
		if(node.parent == null)
		{
			block = new DockNode2();
			// With an explicit index, the new block copies the crossing references of the block
			// before it, so both span the same crossing extent; at index 0 it spans the whole
			// edge.
			if(index != -1)
			{
				flag = true;
				if(index > 0)
				{
					block2 = (DockNode2)this.stacks[side].items.data[index - 1];
					block.leading = block2.leading;
					block.trailing = block2.trailing;
				} else {
					block.leading = null;
					block.trailing = null;
				}
			} else {
				// Appending uses the last blocks of the crossing sides, so a west or east block
				// starts after all north blocks and ends before all south blocks.
				if(side == 0 || side == 2)
				{
					block.leading = this.lastElement((byte)1);
					block.trailing = this.lastElement((byte)3);
				} else {
					block.leading = this.lastElement((byte)0);
					block.trailing = this.lastElement((byte)2);
				}
				index = (byte)this.stacks[side].items.size();
			}
			block.region = node;
			block.startTracker(this, side);
			this.clearBounds(rect);
			this.stacks[side].items.insert(block, index);	
			this.setNodeIndex(node, index);
			// Blocks after the insertion point move up by one, so their leaf indices are
			// rewritten.
			for(int idx = index+1 ; idx < this.stacks[side].items.size(); idx++)
				this.setNodeIndex(((DockNode2)this.stacks[side].items.data[idx]).region, idx);
		} else {
			this.setNodeIndex(node, index);
			block = (DockNode2)this.stacks[side].items.data[index];
			// A dockable block restarts its tracker and is placed again; otherwise flag2 turns
			// false and attachBlock takes the node without a new placement.
			if(block.isDockable())
			{
				block.startTracker(this, side);
				this.clearBounds(rect);
			} else {
				flag2 = false;
			}
			node.collapsed = false;
			this.clearNodeFlags(node);
			if(!flag2)
				block.attachBlock(this, node);
		}
		// Only a block inserted at an explicit index takes over the crossing references that
		// pointed to its previous block: north and west update leading references, south and east
		// update trailing ones.
		if(flag)
			if(side == 3)
			{
				this.relinkNeighborsFor((byte)0, block, block2, false);
				this.relinkNeighborsFor((byte)2, block, block2, false);
			} else
			if(side == 1)
			{
				this.relinkNeighborsFor((byte)0, block, block2, true);
				this.relinkNeighborsFor((byte)2, block, block2, true);
			} else
			if(side == 0)
			{
				this.relinkNeighborsFor((byte)1, block, block2, true);
				this.relinkNeighborsFor((byte)3, block, block2, true);
			} else {
				this.relinkNeighborsFor((byte)1, block, block2, false);
				this.relinkNeighborsFor((byte)3, block, block2, false);
			}
		if(flag2)
		{
			int pixels;
			int pixels2;
			// A valid stored width (non-empty and not negative) is reused; otherwise
			// DockablePanel.sharedSize gives the size.
			if(block.bounds.left != block.bounds.right
					&& block.bounds.left >= 0)
			{
				pixels = block.bounds.right - block.bounds.left;
				pixels2 = block.bounds.bottom - block.bounds.top;
			} else {
				pixels = DockablePanel.sharedSize.width;
				pixels2 = DockablePanel.sharedSize.height;
			}
			placeElement(block, side, index, flag2, pixels, pixels2, node, true);
		}
	}

	/**
	 * Places or resizes a block of side at index. With flag3 the block is new and delta by delta2
	 * is its size; without flag3 it grows along its side by delta (west, east) or delta2 (north,
	 * south). flag lets the block shrink to fit the free space, and parent is the node tree laid
	 * out into the result.
	 */
	protected void placeElement(DockNode2 block, byte side, int index, boolean flag,
			int delta, int delta2, DockNode parent, boolean flag3)
	{
		EdgeBounds rect = new EdgeBounds();
		// rect is the content pane's size at origin 0,0; rectF starts as the block's size at that
		// origin.
		this.computeBounds(rect);
		DockNode2 block2 = null;
		int g = block.getGap();
		EdgeBounds rectF = new EdgeBounds();
		EdgeBounds rectF2 = new EdgeBounds();
		rectF.top = 0;
		rectF.left = 0;
		if(flag3)
		{
			rectF.right = delta;
			rectF.bottom = delta2;
		} else {
			rectF.right = block.bounds.right - block.bounds.left;
			rectF.bottom = block.bounds.bottom - block.bounds.top;
		}
		boolean flag2 = true;
		// flag2 is true for north and south, whose blocks span horizontally.
		if(side == 0 || side == 2)
			flag2 = false;
		// a DockBlockPane only gets an empty slot along its side
		if(flag3 && block != null && block instanceof DockBlockPane && !(block instanceof MenuHoverTracker))
		{
			// In this branch the block gets a zero-thickness rectangle at its offset, spanning its
			// crossing extent, and the call returns without shifting any other block.
			if(index - 1 >= 0)
				block2 = (DockNode2)this.stacks[side].items.data[index - 1];
			int offset = this.offsetOf(side, block2);
			byte cross = (byte)(!flag2 ? 1 : 0);
			int lead = this.offsetOf(cross, block.leading);
			int trail = this.offsetOf((byte)(cross + 2), block.trailing);
			if(!flag2)
			{
				int start = rect.top + lead;
				int span = rect.bottom - trail - start;
				rectF.top = start;
				int extra = 0;
				if(side == 0)
					rectF.left = offset;
				else
					rectF.left = rect.right - offset - extra;
				rectF.right = rectF.left;
				rectF.bottom = rectF.top + span;
			} else {
				int start = rect.left + lead;
				int span = rect.right - trail - start;
				int extra = 0;
				rectF.left = start;
				if(side == 1)
					rectF.top = offset;
				else
					rectF.top = rect.bottom - offset - extra;
				rectF.bottom = rectF.top;
				rectF.right = rectF.left + span;
			}
			block.active = true;
			block.applyBounds(parent.component, rectF);
			return;
		}
		// The first placement measures the free area and records it as the last size, so a later
		// resizeTo compares against real numbers.
		if(this.bounds.right == -4000
				&& this.bounds.left == -4000)
		{
			this.computeBounds(this.bounds);
			this.lastX = bounds.right - bounds.left;
			this.lastY = bounds.bottom - bounds.top;
		}
		int near[] = new int[1];
		int[] far  = new int[1];
		int signedPixels;
		// The space left is the free width minus the block width and its gap. For example, free
		// 300, block 350 and gap 4 give -54; with flag the block shrinks to 296, leaving 0, so no
		// side is squeezed, while without flag adjustSides takes 54 from the west and east blocks.
		if(side == 0 || side == 2)
		{
			signedPixels = bounds.right - bounds.left;
			signedPixels -= rectF.right + block.getGap();
			if(signedPixels < 0)
			{
				if(flag)
				{
					signedPixels += rectF.right;
					if(signedPixels < 0)
						signedPixels = 0;
					rectF.right = signedPixels;
					signedPixels = (bounds.right - bounds.left)
							- (rectF.right + block.getGap());
				}
				if(signedPixels < 0)
					this.adjustSides((byte)0, signedPixels, near, far);
			}
		} else {
			signedPixels = bounds.bottom - bounds.top;
			signedPixels -= rectF.bottom + block.getGap();
			if(signedPixels < 0)
			{
				if(flag)
				{
					signedPixels += rectF.bottom;
					if(signedPixels < 0)
						signedPixels = 0;
					rectF.bottom = signedPixels;
					signedPixels = bounds.bottom - bounds.top
							- (rectF.bottom + block.getGap());
				}
				if(signedPixels < 0)
					this.adjustSides((byte)1, signedPixels, near, far);
			}
		}
		// offset is the distance from the side's margin to the far edge of the previous block,
		// while lead and trail are the spans the crossing neighbors take up at the two ends.
		if(index - 1 >= 0)
			block2 = (DockNode2)this.stacks[side].items.data[index - 1];
		int offset = this.offsetOf(side, block2);
		byte cross = (byte)(!flag2 ? 1 : 0);
		int lead = this.offsetOf(cross, block.leading);
		int trail = this.offsetOf((byte)(cross + 2), block.trailing);
		int start, end, sizeX, sizeY, shift;
		// West or east: the block runs from rect.top plus lead to rect.bottom minus trail, and
		// rectF2 is its g-wide splitter. For example, a 200-wide west block at offset 0 with g 4
		// covers 0 to 200 with its splitter at 200 to 204; in a 1000-wide pane an east block
		// covers 800 to 1000 with its splitter at 796 to 800.
		if(!flag2)
		{
			start = rect.top + lead;
			end = rect.bottom - trail;
			sizeY = end - start;
			rectF.top = start;
			rectF2.top = start;
			rectF2.bottom = rectF2.top + sizeY;
			sizeX = this.width(rectF);
			// A new block pushes later blocks by its full thickness plus gap; a resize pushes them
			// by the growth plus gap.
			if(flag3)
				shift = sizeX + g;
			else
				shift = delta + g;
			if(side == 0)
			{
				rectF.left = offset;
				rectF2.left = offset + sizeX;
			} else {
				rectF.left = rect.right - offset - sizeX;
				rectF2.left = rect.right - offset - sizeX - g;
			}			
			rectF2.right = rectF2.left + g;
		} else {
			start = rect.left + lead;
			end = rect.right - trail;
			sizeX = end - start;
			sizeY = this.height(rectF);
			rectF.left = start;
			rectF2.left = start;
			rectF2.right = rectF2.left + sizeX;
			if(flag3)
				shift = sizeY + g;
			else
				shift = delta2 + g;
			if(side == 1)
			{
				rectF.top = offset;
				rectF2.top = offset + sizeY;
			} else {
				rectF.top = rect.bottom - offset - sizeY;
				rectF2.top = rect.bottom - offset - sizeY - g;
			}			
			rectF2.bottom = rectF2.top + g;
		}
		rectF.right = rectF.left + sizeX;
		rectF.bottom = rectF.top + sizeY;	
		// A parent with its own component is placed directly; a split parent is laid out through
		// layoutNode.
		if(parent != null)
		{
			if(parent.component != null){
				block.applyBounds(parent.component, rectF);
			}else{
				this.layoutNode(parent, rectF, (byte)1);
				this.layoutNode(parent, rectF, (byte)0);
			}
		} else
		if(flag3)
			block.applyBounds(null, rectF);
		// Only a new placement records the bounds and marks the block active; a resize leaves them
		// to the calls that follow.
		if(flag3)
		{
			block.bounds.copyFrom(rectF);
			block.active = true;
		}
		if(block.tracker != null)
			this.placeComponent(block.tracker, rectF2);
		// Later blocks shift, the crossing sides refit over this block's span, and the free area
		// is recomputed.
		this.propagateSize(side, index + 1, shift);
		byte i = 0;
		if(side == 0 || side == 2)
			i = 1;
		this.layoutGroup(i, start, end);
		this.layoutGroup((byte)(i + 2), start, end);
		this.updateBounds();
	}
	
	/**
	 * Records a panel in its side's stack without placing it: a new node and slot are appended,
	 * with restoreSize as bounds at the origin. A panel that already has a node or an index is
	 * left alone.
	 */
	void initNode(DockablePanel panel)
	{
		if(panel.group != null || panel.index != -1)
			return;
		byte side = 0;
		side = panel.side;
		DockNode node = new DockNode();
		panel.group = node;
		node.collapsed = false;
		node.component = panel;	
		DockNode2 block = panel.createSlot(null);	
		if(side == 0 || side == 2)
		{
			block.leading = this.lastElement((byte)1);
			block.trailing = this.lastElement((byte)3);
		} else {
			block.leading = this.lastElement((byte)0);
			block.trailing = this.lastElement((byte)2);
		}		
		EdgeBounds rect2 = block.bounds;
		block.bounds.top = 0;
		rect2.left = 0;
		block.bounds.right = panel.restoreSize.width;
		block.bounds.bottom = panel.restoreSize.height;
		panel.index = this.stacks[side].items.size();
		block.region = node;
		this.stacks[side].items.insert(block, panel.index);
		for(int idx = panel.index + 1; idx < this.stacks[side].items.size(); idx++)
			this.setNodeIndex(((DockNode2)this.stacks[side].items.data[idx]).region, idx);
	}
	
	/**
	 * Adds up thickness plus gap of the active blocks in [i, j); j equal to -1 or beyond the stack
	 * size means up to the end.
	 */
	protected int sumSizes(byte side, int i, int j)
	{
		int k = this.stacks[side].items.size();
		if(j == -1 || j > k)
			j = k;
		int delta = 0;
		for( k = i; k < j; k++)
		{
			DockNode2 block = (DockNode2)this.stacks[side].items.data[k];
			if(block.active){
				if(side == 0 || side == 2)
					delta += this.width(block.bounds);
				else
					delta += this.height(block.bounds);
				delta += block.getGap();
			}
		}
		return delta;
	}
	
	/**
	 * Docks a panel at its side. A panel without a node gets a new node and slot (returned in
	 * dnodes[0] when given), inserted at panel.index or appended when that is -1. A panel that has
	 * a node returns to its block at panel.index, or replaces a pending entry and returns.
	 */
	protected void attachPanel(DockablePanel panel, DockNode2[] dnodes)
	{
		DockNode2 block2 = (DockNode2)null;
		DockNode2 block = null;
		byte side = panel.side;
		boolean flag = false;
		boolean flag2 = true;
		EdgeBounds eb = new EdgeBounds();
		if(panel.group == null)
		{
			DockNode node = new DockNode();
			panel.group = node;
			node.collapsed = false;
			node.component = panel;	
			block = panel.createSlot(this);	
			if(dnodes != null)
				dnodes[0] = block;
			if(panel.index != -1)
			{
				flag = true;
				if(panel.index > 0)
				{
					block2 = (DockNode2)this.stacks[side].items.data[panel.index - 1];
					block.leading = block2.leading;
					block.trailing = block2.trailing;
				} else {
					block.leading = null;
					block.trailing = null;
				}
			} else {
				if(side == 0 || side == 2)
				{
					block.leading = this.lastElement((byte)1);
					block.trailing = this.lastElement((byte)3);
				} else {
					block.leading = this.lastElement((byte)0);
					block.trailing = this.lastElement((byte)2);
				}
				panel.index = (byte)this.stacks[side].items.size();
			}
			block.region = node;
			block.startTracker(this, panel.side);
			this.clearBounds(eb);
			this.stacks[side].items.insert(block, panel.index);
			for(int idx = panel.index + 1; idx < this.stacks[side].items.size(); idx++)
				this.setNodeIndex(((DockNode2)this.stacks[side].items.data[idx]).region, idx);
		} else {
			// A node with pending items only swaps this panel in and returns, with no placement or
			// relinking.
			if(panel.group.hasPendingItems())
			{
				panel.group.replaceComponent(panel);
				return;
			}
			panel.group.component = panel;
			// panel.index must still name the block of its node in this side's stack.
			block = (DockNode2)this.stacks[side].items.data[panel.index];
			if(block.isDockable())
			{
				block.startTracker(this, panel.side);
				this.clearBounds(eb);
			} else {
				flag2 = false;
			}
			panel.group.collapsed = false;
			this.clearNodeFlags(panel.group);
			if(!flag2)
				block.attachItem(this, panel);
		}
		if(flag)
		{
			if(side == 3)
			{
				this.relinkNeighborsFor((byte)0, block, block2, false);
				this.relinkNeighborsFor((byte)2, block, block2, false);
			} else 
			if(side == 1)
			{
				this.relinkNeighborsFor((byte)0, block, block2, true);
				this.relinkNeighborsFor((byte)2, block, block2, true);
			} else 
			if(side == 0)
			{
				this.relinkNeighborsFor((byte)1, block, block2, true);
				this.relinkNeighborsFor((byte)3, block, block2,  true);
			} else {
				this.relinkNeighborsFor((byte)1, block, block2,  false);
				this.relinkNeighborsFor((byte)3, block, block2,  false);
			}	
		}
		if(flag2)
		{
			eb.top = 0;
			eb.left = 0;
			boolean flag3 = false;
			if(panel.isDockable())
			{
				// Stored bounds count as missing when they are empty or start left of zero, and
				// restoreSize is used instead.
				boolean flag4 = (block.bounds.left == block.bounds.right || block.bounds.left < 0);
				if(!flag4){
					eb.right = block.bounds.right - block.bounds.left;
					eb.bottom = block.bounds.bottom - block.bounds.top;
				} else {
					eb.right = panel.restoreSize.width;
					eb.bottom = panel.restoreSize.height;
				}
				flag3 = true;
			} else {
				eb.right = panel.restoreSize.width;
				eb.bottom = panel.restoreSize.height;
			}
			// Each dimension is forced to at least 20 pixels, so a zero restoreSize still gives a
			// visible block.
			if(eb.right <= eb.left)
				eb.right = eb.left+20;
			if(eb.bottom <= eb.top)
				eb.bottom = eb.top+20;
			// flag3, which lets the block shrink to fit, is true only for dockable panels.
			this.placeElement(block, side, panel.index, flag3,
					eb.right - eb.left, eb.bottom - eb.top, panel.group, true);
			if(this.floatable)
			{
				this.flushToolBars(panel.side);
			}
		}
	}
	
	/**
	 * Rewrites crossing references after an insert: with leading true, blocks whose leading was
	 * previous now lead from block, otherwise trailing is rewritten. For example, inserting a
	 * north block after block A makes west blocks that began below A begin below the new block.
	 */
	protected void relinkNeighborsFor(byte side, DockNode2 block, DockNode2 previous, boolean leading)
	{
		for(int i = 0; i < this.stacks[side].items.size(); i++)
		{
			DockNode2 block2 = (DockNode2)this.stacks[side].items.data[i];
			if(leading && block2.leading == previous)
				block2.leading = block;
			else
			if(!leading && block2.trailing == previous)
				block2.trailing = block;
		}
	}

	/**
	 * Sets each edge of the free area to the inner tracker edge of the last active block on that
	 * side, or to the margin when a side has none, and then moves the center component there.
	 */
	protected void updateBounds()
	{
		EdgeBounds rect = new EdgeBounds();
		rect.left = this.findEdge((byte)0, (byte)2);
		rect.top = this.findEdge((byte)1, (byte)3);
		rect.right = this.findEdge((byte)2, (byte)0);
		rect.bottom = this.findEdge((byte)3, (byte)1);
		this.bounds.copyFrom(rect);
		if(this.floatPanel != null)
		    this.placeComponent(this.floatPanel, rect);
	}

	/**
	 * Resizes a block by i along its side. The west side moves its right edge, north its bottom,
	 * east its left and south its top, so a positive i grows west and north blocks and shrinks
	 * east and south ones. The tracker's rectangle gives the crossing span that the crossing sides
	 * are refitted over.
	 */
	protected void moveElement(DockNode2 block, int i)
	{
		EdgeBounds rect = new EdgeBounds();
		this.readBounds(block.tracker, rect);
		byte side = block.tracker.side;
		// The index is taken before the block changes, so later blocks from k + 1 are shifted.
		int k = this.indexOfElement(side, block);
		byte side2;
		int fixed, newLocation;
		if(side != 0 && side != 2)
		{
			side2 = 0;
			fixed = rect.left;
			newLocation = rect.right;
		} else {
			side2 = 1;
			fixed = rect.top;
			newLocation = rect.bottom;
		}
		EdgeBounds updatedRect = new EdgeBounds();
		block.region.computeBounds(updatedRect);
		if(side == 0)
			updatedRect.right += i;
		else
		if(side == 2)
			updatedRect.left += i;
		else
		if(side == 1)
			updatedRect.bottom += i;
		else
			updatedRect.top += i;
		block.tracker.applyOffset(i);
		this.layoutNode(block.region, updatedRect, side);
		block.updateBounds();
		// The sign is flipped for east and south, so the later blocks get the displacement that
		// matches each side's direction.
		if(side == 2 || side == 3)
			i = -i;
		this.propagateSize(side, k + 1, i);
		this.layoutGroup(side2, fixed, newLocation);
		this.layoutGroup((byte)(side2 + 2), fixed, newLocation);
	}

	/**
	 * Moves every visible leaf panel and every divider between two visible children by delta:
	 * inward (plus) on west and north, minus on east and south. A leaf uses its own panel's side
	 * and a divider uses the side argument.
	 */
	protected void shiftNode(DockNode node, int delta, byte side)
	{
		EdgeBounds rect = new EdgeBounds();
		EdgeBounds rect2 = new EdgeBounds();
		Point point = new Point();
		if(node.firstChild == null && node.secondChild == null)
		{
			if(!node.collapsed)
			{
				this.readBounds(node.component, rect);
				point.x = rect.left;
				point.y = rect.top;
				if(node.component.side != 0 && node.component.side != 2)
				{
					point.x = rect.left;
					if(node.component.side == 1)
						point.y = rect.top + delta;
					else
						point.y = rect.top - delta;
				} else
				if(node.component.side == 0)
					point.x = rect.left + delta;
				else
					point.x = rect.left - delta;
				rect2.left = point.x;
				rect2.top = point.y;
				rect2.right = point.x + this.width(rect);
				rect2.bottom = point.y + this.height(rect);
				node.component.setBoundsFrom(rect2);
			}
			return;
		}
		if(node.firstChild != null)
			this.shiftNode(node.firstChild, delta, side);
		if(node.secondChild != null)
			this.shiftNode(node.secondChild, delta, side);
		if(node.firstChild != null && node.secondChild != null
				&& !node.firstChild.collapsed && !node.secondChild.collapsed)
		{
			this.readBounds(node.titleBar, rect);
			point.x = rect.left;
			point.y = rect.top;
			if(side != 0 && side != 2)
			{
				point.x = rect.left;
				if(side == 1)
					point.y = rect.top + delta;
				else
					point.y = rect.top - delta;
			} else
			if(side == 0)
				point.x = rect.left + delta;
			else
				point.x = rect.left - delta;
			rect2.left = point.x;
			rect2.top = point.y;
			rect2.right = point.x + this.width(rect);
			rect2.bottom = point.y + this.height(rect);
			this.placeComponent(node.titleBar, rect2);
		}
	}

	/**
	 * Asks every block from start to the end of the side to adjust by delta; each block is told
	 * the first index, start.
	 */
	protected void propagateSize(byte side, int start, int delta)
	{
		for(int idx = start; idx < this.stacks[side].items.size(); idx++){
			DockNode2 block = (DockNode2)this.stacks[side].items.data[idx];
			block.resizeBy(this, side, start, delta);
		}
	}

	/**
	 * Like propagateSize but over the inclusive range from to to, both of which must be valid
	 * indices.
	 */
	protected void notifyRange(byte side, int from, int to, int delta)
	{
		for(int idx = from; idx <= to; idx++)
		{
			((DockNode2)this.stacks[side].items.data[idx]).resizeBy(this, side, from, delta);
		}
	}

	/**
	 * Returns the inner edge for side: edge names the side the free area faces on that axis. It
	 * starts at the content pane's opposite limit inside the margins, and each active block's
	 * tracker then overwrites it, so the last active block in the stack wins.
	 */
	protected int findEdge(byte side, byte edge)
	{
		EdgeBounds rect2 = new EdgeBounds();
		this.computeBounds(rect2);
		int pixels;
		if(edge == 0) //west
			pixels = rect2.right - this.margins[2];
		else
		if(edge == 2) //east
			pixels = rect2.left + this.margins[0];
		else
		if(edge == 1) //north
			pixels = rect2.bottom - this.margins[3];
		else
			pixels = rect2.top + this.margins[1];
		EdgeBounds rectF2 = new EdgeBounds();
		for(int idx = 0; idx < this.stacks[side].items.size(); idx++)
		{
			DockNode2 block = (DockNode2)this.stacks[side].items.data[idx];
			if(block.active)
			{
				this.readBounds(block.tracker, rectF2);
				if(edge == 0)
					pixels = rectF2.left;
				else
				if(edge == 2)
					pixels = rectF2.right;
				else
				if(edge == 1)
					pixels = rectF2.top;
				else
					pixels = rectF2.bottom;
			}
		}
		return pixels;
	}

	// Splits rect between the children of the node, or hands it to the panel of a leaf
	protected void layoutNode(DockNode node, EdgeBounds rect, byte side)
	{
		if(node == null)
			return;
		if(node.firstChild == null && node.secondChild == null)
		{
			if(!node.collapsed)
				node.component.setBoundsFrom(rect);
		} else {
			DockNode[] first = new DockNode[1];
			DockNode[] second = new DockNode[1];
			EdgeBounds rect1 = new EdgeBounds();
			EdgeBounds rect2 = new EdgeBounds();
			node.computeSideBounds(first, second, rect1, rect2);
			boolean hasFirst = false;
			boolean hasSecond = false;
			// A child counts as present unless its rectangle is empty and its left is the -6000
			// marker.
			if(rect1.left != rect1.right || rect1.top != rect1.bottom || rect1.left != -6000)
				hasFirst = true;
			if(rect2.left != rect2.right || rect2.top != rect2.bottom || rect2.left != -6000)
				hasSecond = true;
			EdgeBounds divider = new EdgeBounds();
			if(hasFirst && hasSecond)
			{
				// When the node's orientation and the side have the same parity, the split runs
				// along the docking axis and the node's ratio sizes the children. For example, 404
				// wide with gap 4 leaves 400: ratio 1 gives 200 and 200, ratio 3 gives 300 then
				// 100, with the divider just after the first child.
				if(node.orientation % 2 == 0 && side % 2 == 0
						|| (node.orientation + 1) % 2 == 0 && (side + 1) % 2 == 0)
				{
					int total;
					if(side != 0 && side != 2)
						total = this.height(rect) - DockNode2.defaultGap;
					else
						total = this.width(rect) - DockNode2.defaultGap;
					int secondSize = (int)(total / (1.0F + node.ratio));
					int firstSize = total - secondSize;
					rect1.copyFrom(rect);
					rect2.copyFrom(rect);
					if(side != 0 && side != 2)
					{
						rect1.bottom = rect1.top + firstSize;
						rect2.top = rect2.bottom - secondSize;
						divider.top = rect1.bottom;
						divider.bottom = divider.top + DockNode2.defaultGap;
						divider.left = rect.left;
						divider.right = rect.right;
					} else {
						rect1.right = rect1.left + firstSize;
						rect2.left = rect2.right - secondSize;
						divider.left = rect1.right;
						divider.right = divider.left + DockNode2.defaultGap;
						divider.top = rect.top;
						divider.bottom = rect.bottom;
					}
					this.layoutNode(first[0], rect1, side);
					this.layoutNode(second[0], rect2, side);
					this.placeComponent(node.titleBar, divider);
				} else {
					// Otherwise each child keeps the span computeSideBounds gave it and is
					// stretched across the full rectangle on the other axis, with the divider
					// right after the first child.
					if(side != 0 && side != 2)
					{
						rect1.top = rect.top;
						rect1.bottom = rect.bottom;
						rect2.top = rect.top;
						rect2.bottom = rect.bottom;
						divider.top = rect.top;
						divider.bottom = rect.bottom;
						divider.left = rect1.right;
						divider.right = divider.left + DockNode2.defaultGap;
					} else {
						rect1.left = rect.left;
						rect1.right = rect.right;
						rect2.left = rect.left;
						rect2.right = rect.right;
						divider.left = rect.left;
						divider.right = rect.right;
						divider.top = rect1.bottom;
						divider.bottom = divider.top + DockNode2.defaultGap;
					}
					if(first[0] != null)
						this.layoutNode(first[0], rect1, side);
					if(second[0] != null)
						this.layoutNode(second[0], rect2, side);
					if(node.titleBar != null)
						this.placeComponent(node.titleBar, divider);
				}
			} else
			if(hasFirst)
				this.layoutNode(first[0], rect, side);
			else
			if(hasSecond)
				this.layoutNode(second[0], rect, side);
		}
	}

	/**
	 * Moves and sizes a component to rect, which is in its parent's coordinates.
	 */
	protected static void placeComponent(Component component, EdgeBounds rect)
	{
		setComponentBounds(component, null, rect.left, rect.top, width(rect), height(rect), 0);
	}

	/**
	 * Gives the content pane's size as a rectangle at origin 0,0.
	 */
	protected void computeBounds(EdgeBounds rect)
	{
		if(!this.validated)
		{
		    this.frame.validate();
		    this.validated = true;
		}
		this.readBounds(this.contentPane, rect);
		rect.right -= rect.left;
		rect.left = 0;
		rect.bottom -= rect.top;
		rect.top = 0;
	}

	/**
	 * Resizes the block at idx by delta along its side. Growth goes through placeElement's resize
	 * path; shrinking shifts later blocks, collapses the tracker to zero thickness at the block's
	 * inner edge and refits the crossing sides. A zero delta does nothing.
	 */
	protected void resizeElement(DockNode2 block, int idx, byte side, int delta)
	{
		if(delta == 0)
			return;
		byte side2;
		if(delta > 0)
		{
			if(side == 1 || side == 3)
				this.placeElement(block, side, idx, false, 0, delta, null, false);
			else
				this.placeElement(block, side, idx, false, delta, 0, null, false);
		} else {
			// Later blocks move first, so they close the gap before the crossing sides are
			// refitted over the block's span.
			this.propagateSize(side, idx + 1, delta);
			EdgeBounds rect = new EdgeBounds();
			EdgeBounds rect2 = rect;
			rect.copyFrom(block.bounds);
			int fixed, newLocation;
			if(side == 2 || side == 0)
			{
				side2 = 1;
				fixed = block.bounds.top;
				newLocation = block.bounds.bottom;
				if(side == 0)
					rect2.left = block.bounds.right;
				else
					rect2.left = block.bounds.left;
				rect2.right = rect2.left;
			} else
			{
				side2 = 0;
				fixed = block.bounds.left;
				newLocation = block.bounds.right;
				if(side == 1)
					rect2.top = block.bounds.bottom;
				else
					rect2.top = block.bounds.top;
				rect2.bottom = rect2.top;
			}
			block.tracker.setBounds(rect2.left, rect2.top, rect2.right - rect2.left, rect2.bottom - rect2.top);
			this.layoutGroup(side2, fixed, newLocation);
			this.layoutGroup((byte)(side2 + 2), fixed, newLocation);
			this.updateBounds();
		}
	}

	/**
	 * Refits each block of side to the crossing span fixed to newLocation within the content
	 * bounds; moveSplitter reports a needed change and resizeElement applies it. Callers pass
	 * -32767 and 32767 to refit over the whole span.
	 */
	protected void layoutGroup(byte side, int fixed, int newLocation)
	{
		int delta = 0;
		EdgeBounds minBounds = new EdgeBounds();
		EdgeBounds maxBounds = new EdgeBounds();
		this.computeBounds(minBounds);
		for(int idx = delta; idx < this.stacks[side].items.size(); idx++)
		{ 
			DockNode2 block = (DockNode2)this.stacks[side].items.data[idx];
			int delta2[] = new int[1];
			block.moveSplitter(this, minBounds, side, fixed, newLocation, delta2);
			this.resizeElement(block, idx, side, delta2[0]);
		}
	}

	// Distance from the side's margin to the far edge of block, splitters included
	protected int offsetOf(byte side, DockNode2 block)
	{
		// The sum starts at the margin and adds each active block's thickness plus its tracker's
		// drag size up to and including block; a block not in the stack gives the sum of all
		// active blocks. For example, margin 10 and blocks of 200 and 150 with drag size 4 give
		// 368 for the second block.
		int pixels = this.margins[side];
		if(block == null)
			return pixels;
		for(int idx = 0; idx < this.stacks[side].items.size(); idx++)
		{
			DockNode2 block2 = (DockNode2)this.stacks[side].items.data[idx];
			if(block2.active){
				int pixels2;
				if(side == 0 || side == 2)
					pixels2 = this.width(block2.bounds);
				else
					pixels2 = this.height(block2.bounds);
				pixels += pixels2;
				pixels += block2.tracker.getDragSize();
			}
			if(block2 == block)
				break;
		}
		return pixels;
	}

	/**
	 * Sets the drag preview origin in screen coordinates from a block's rectangle: right-aligned
	 * on east, bottom-aligned on south, top-left otherwise.
	 */
	protected void setDragTarget(LayoutState state, byte side, DockNode2 block, Extent extent)
	{
		EdgeBounds rect = new EdgeBounds();
		rect.copyFrom(block.bounds);
		this.toScreenBounds(this.contentPane, rect);
		if(side != 0 && side != 1)
		{
			if(side == 3)
			{
				state.x = rect.left;
				state.y = rect.bottom - extent.height;
			} else {
				state.x = rect.right - extent.width;
				state.y = rect.top;
			}
		} else {
			state.x = rect.left;
			state.y = rect.top;
		}
	}

	/**
	 * Same alignment rule as setDragTarget, using container and state.side.
	 */
	protected static void setDragPosition(LayoutState state, EdgeBounds container, Extent extent)
	{
		state.x = container.left;
		state.y = container.top;
		if(state.side == 2)
			state.x = container.right - extent.width;
		else
			if(state.side == 3)
				state.y = container.bottom - extent.height;
	}

	/**
	 * Handles a drag of a panel that lives in this layout while the pointer is inside its frame.
	 * It returns false when it has fixed the drop position itself, and true to let the regular
	 * side hit-test go on.
	 */
	protected boolean tryDockDrag(LayoutState state, Extent extent, int width, int height,
            EdgeBounds frameBounds, Point pt)
	{
		if(state.panel.container != this)
		{
			return true;
		}
		if(this.contains(frameBounds, pt))
		{
			if(state.active)
			{
				EdgeBounds rect2 = new EdgeBounds();
				this.readScreenBounds(state.panel.titleBar, rect2);
				boolean dock = this.contains(rect2, pt);
				boolean flag2 = state.panel.group.isOverTabs(pt);
				// Over the panel's own title bar or tabs, the drop goes back to the source slot at
				// the frame's size; a hit on the tabs also marks the drag aborted.
				if(dock || flag2)
				{
					state.index = state.sourceIndex;
					state.node = state.parentNode;
					state.side = state.sourceSide;
					extent.width = width;
					extent.height = height;
					this.setDragPosition(state, frameBounds, extent);
					if(flag2)
					{
						state.panel.containsPoint(pt);
						state.aborted = true;
					}
					state.targetFlag = -1;
					return false;
				}
				DockablePanel owner = state.panel;
				// Splitting inside the frame needs dockPolicy 1 and a tab group with at least two
				// tabs; otherwise the side is cleared and the regular test runs.
				if(DockablePanel.dockPolicy != 1
						|| state.panel.group.tabGroup == null
						|| state.panel.group.tabGroup != null && state.panel.group.tabGroup.tabs.size() < 2)
				{
					state.side = -1;
					return true;
				}
				// The test area starts below the title bar and leaves out the bottom 28 pixels,
				// and only odd codes (inner bands) count.
				frameBounds.top = rect2.bottom;
				frameBounds.bottom -= 28;
				byte hit = this.hitSide(frameBounds, pt);
				if(hit != -1 && hit % 2 != 0)
				{
					// An odd code maps to a side by (hit - 1) / 2; for example, 5 gives east, and
					// a restore width of 300 in a 400-wide frame stays 300 with x set to right
					// minus 300.
					byte side = (byte)((hit - 1) / 2);
					state.index = state.sourceIndex;
					state.node = state.parentNode;
					if(side == 0 || side == 2)
					{
						extent.width = state.panel.restoreSize.width;
						if(extent.width >= frameBounds.right - frameBounds.left)
							extent.width /= 2;
						extent.height = frameBounds.bottom - frameBounds.top;
					} else {
						extent.height = state.panel.restoreSize.height;
						if(extent.height > frameBounds.bottom - frameBounds.top)
							extent.height /= 2;
					}
					if(side == 0 || side == 1)
					{
						state.x = frameBounds.left;
						state.y = frameBounds.top;
					} else
					if(side == 3)
					{
						state.x = frameBounds.left;
						state.y = frameBounds.bottom - extent.height;
					} else {
						state.x = frameBounds.right - extent.width;
						state.y = frameBounds.top;
					}
					state.side = state.sourceSide;
					state.targetFlag = side;
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Determines the side on which a dragged panel would drop into this layout.
	 * @return the side, or -1 when there is none
	 */
	protected byte hitTestDrop(LayoutState state, DockListener2 dt, Point pt,
            Extent extent)
	{
		// k2 is the smaller of the dragged rectangle's height and width.
		int k, l, k2;
		if(!this.resizable)
		{
			return -1;
		}
		EdgeBounds rect = new EdgeBounds();
		this.computeBounds(rect);
		rect.right -= rect.top;
		rect.bottom -= rect.top;
		rect.left = 0;
		rect.top = 0;
		// rect is shrunk by the margins and then turned into screen coordinates, so it frames the
		// docking area inside the border components.
		rect.left += this.margins[0];
		rect.right -= this.margins[2];
		rect.top += this.margins[1];
		rect.bottom -= this.margins[3];
		EdgeBounds rectF = new EdgeBounds();
		rectF.copyFrom(state.bounds);
		k = this.height(rectF);
		l = this.width(rectF);
		if(l < k)
			k2 = l;
		else
			k2 = k;
		state.changed = false;
		extent.width = l;
		extent.height = k;
		if(!this.tryDockDrag(state, extent, l, k, rectF, pt))
			return state.side;
		this.toScreenBounds(this.contentPane, rect);
		byte hit = this.hitSide(rect, pt);
		state.index = 0;
		state.node = null;
		state.side = 0;
		// An even code is a band just outside the area: the drop goes to index 0 of that side, at
		// its outer edge.
		if(hit != -1 && (hit % 2) == 0)
		{
			state.side = (byte)(hit / 2);
			dt.onDock(extent, k2, rect, false);
			state.changed = true;
			this.setDragPosition(state, rect, extent);
			return state.side;
		}
		boolean flag = true;
		DockablePanel panel = null;
		DockablePanel[] panels = new DockablePanel[1];
		int side = 255;
		byte found = -1;
		int[] section = new int[1];
		for(int idx = 0; idx < 4; idx++)
		{
			byte hit2 = this.findTarget(state, (byte)idx, pt, extent,
					k2, panels, section);
			if(hit2 != -1)
			{
				// An odd code or an accepted section ends the scan at once; other hits are kept,
				// and a later side's hit replaces them.
				if((hit2 + 1) % 2 == 0 || section[0] >= 0)
				{
					panel = panels[0];
					side = idx;
					found = hit2;
					if(section[0] >= 0)
                    {
						state.index = (byte)section[0];
                    }
					break;
				}
				if(flag)
				{
					found = hit2;
					panel = panels[0];
					side = idx;
				}
			}
		}
		rectF = new EdgeBounds();
		rectF.copyFrom(this.bounds);
		this.toScreenBounds(this.contentPane, rectF);
		boolean flag3 = false;
		// Hovering over the dragged panel itself gives side -1, and -1 is returned when the point
		// is also outside the free area.
		if(state.panel != null && state.panel == panel)
		{
			state.side = -1;
			flag3 = true;
			if(!this.contains(rectF, pt))
				return -1;
		}
		// An odd code from a block docks beside it, and onMove reports the block's side, the panel
		// and the target side.
		if(!flag3 && found != -1 && (found + 1) % 2 == 0)
		{
			state.side = (byte)(found / 2);
			if(panel != null)
			{
				dt.onDock(extent, k2, rect, true);
			} else {
				rect.top = 0;
				rect.left = 0;
				rect.right = extent.width;
				rect.bottom = extent.height;
				dt.onDock(extent, k2, rect, false);
			}
			dt.onMove((byte)side, panel, (byte)(found / 2));
		} else {
			byte hit3;
			hit3 = this.hitSide(rectF, pt);				
			if(hit3 != -1)
			{
				state.side = (byte)(hit3 / 2);
				dt.onDock(extent, k2, this.bounds, false);
			}
			// Otherwise only an inner band of the free area is accepted, appending to that side
			// with index -1; any other point gives side -1.
			if(hit3 != -1 && (hit3 + 1) % 2 == 0)
			{
				state.index = -1;
				state.node = null;
				state.side = (byte)(hit3 / 2);
				state.targetFlag = (byte)(hit3 / 2);
				this.setDragPosition(state, rectF, extent);
			} else {
				state.side = -1;
			}
			state.changed = true;
		}
		return state.side;
	}

	/**
	 * Finds the block of one side that accepts the drop.
	 * section receives the index the dragged panel would take, or -1.
	 */
	protected byte findTarget(LayoutState state, byte side, Point pt,
	                Extent extent, int k2, DockablePanel[] tracker,
	                int[] section)
	{
		int k, l2;
		DockNode2 block = (DockNode2)null;
		byte hit = -1;
		int l = -1;
		boolean flag2 = false;
		if(this.stacks[side] == null)
			return -1;
		tracker[0] = null;
		int[] kind = new int[1];
		k = this.stacks[side].items.size();
		for(int idx = 0; idx < k; idx++)
		{
			// section is reset for each block, so it keeps -1 unless the block that returns
			// accepts the drop.
			section[0] = -1;
			block = (DockNode2)this.stacks[side].items.data[idx];
			if(block.active)
			{
				hit = block.resolveDrop(this, state, pt, extent, k2,
				        tracker, kind);
				if((hit + 1) % 2 == 0 && hit != -1 || kind[0] >= 1)
				{
					// Kinds 0 and 1 put the drop at this block's index, and kind 1 also moves the
					// preview over the block.
					if(kind[0] == 0 || kind[0] == 1)
					{
						section[0] = idx;
						if(kind[0] == 1)
                        {
                            this.setDragTarget(state, side, block, extent);
                        }
					} else
					if(kind[0] == 2)
					{
						flag2 = false;
						for(l2 = idx + 1; l2 < k; l2++)
						{
							DockNode2 block2 = (DockNode2)this.stacks[side].items.data[l2];
							if(block2.active)
							{
								flag2 = true;
								block = block2;
								break;
							}
						}
						if(flag2)
						{
							this.setDragTarget(state, side, block, extent);
						} else {
							EdgeBounds rect = new EdgeBounds();
							rect.copyFrom(block.bounds);
							this.toScreenBounds(this.contentPane, rect);
							if(side == 1)
							{
								state.x = rect.left;
								state.y = rect.bottom;
							} else if(side == 0)
							{
								state.x = rect.right;
								state.y = rect.top;
							} else if(side == 2)
							{
								state.x = rect.left - extent.width;
								state.y = rect.top;
							} else {
								state.x = rect.left;
								state.y = rect.top - extent.height;
							}
						}
						section[0] = idx + 1;
					}
					if(kind[0] > 0)
						state.changed = true;
					else
						state.changed = false;
					return hit;
				}
			}
		}
		// When no block accepts, the last block's code is still returned with section at -1.
		return hit;
	}

	/**
	 * Codes a point near rect: within 12 pixels inside the left, top, right or bottom edge gives
	 * 1, 3, 5 or 7, and within 12 pixels outside gives 0, 2, 4 or 6, so code / 2 is the side. For
	 * example, with left 100, x 105 inside gives 1, and x 95 within the vertical span gives 0; the
	 * left band is tested first, so corners go to it.
	 */
	protected static byte hitSide(EdgeBounds rect, Point point)
	{
		int side = -1;
		if(contains(rect, point))
		{
			if(point.x - rect.left > 0 && point.x - rect.left <= 12)
				side = 1;
			else
			if(point.y - rect.top > 0 && point.y - rect.top <= 12)
				side = 3;
			else
			if(point.x - rect.right < 0 && point.x - rect.right >= -12)
				side = 5;
			else
			if(point.y - rect.bottom < 0 && point.y - rect.bottom >= -12)
				side = 7;
		} else
		if(point.y > rect.top && point.y < rect.bottom)
		{
			if(point.x - rect.left < 0 && point.x - rect.left >= -12)
				side = 0;
			else
			if(point.x - rect.right > 0 && point.x - rect.right <= 12)
				side = 4;
		} else
		if(point.x > rect.left && point.x < rect.right)
		{
			if( point.y - rect.top < 0 && point.y - rect.top >= -12)
				side = 2;
			else
			if(point.y - rect.bottom > 0 && point.y - rect.bottom <= 12)
				side = 6;
		}
		return (byte)side;
	}

	/**
	 * Stores the drop side in i[0] and returns this layout only when that side is 0 to 3.
	 */
	protected DockLayout hitTestPanel(LayoutState state, DockListener2 dt, Point pt, byte[] i, Extent extent)
	{
		i[0] = this.hitTestDrop(state, dt, pt, extent);
		if(i[0] <= 3 && i[0] >= 0)
			return this;
		return null;
	}

	protected void setActivePanel(DockablePanel panel)
	{
		// flag2 marks a switch between two panels of the same container that is not floatable;
		// each setFocusState call then gets false as its second argument.
		boolean flag2 = false;
		if(panel != null
				&& panel.container != null)
			if(!panel.container.floatable
					&& this.activePanel != null
					&& this.activePanel.container == panel.container)
				flag2 = true;
		if(this.activePanel != null
				&& this.activePanel != panel)
		{
			this.activePanel.setFocusState(false, !flag2);
		}
		panel.setFocusState(true, !flag2);
		this.activePanel = panel;
	}

	protected Component getFrame()
	{
		return this.frame;
	}
	
	protected Component getContentPane2()
	{
		return this.contentPane;
	}

	/**
	 * The component must be a JFrame, since its content pane is taken here.
	 */
	protected void setFrame(Component component)
	{
		this.frame = component;
		this.contentPane = ((JFrame)component).getContentPane();
	}
	
	protected void addToContent(Component component)
	{
		((JFrame)this.getFrame()).getContentPane().add(component);
	}
	
	protected void addToWest(Component component)
	{
		((JFrame)this.getFrame()).getContentPane().add(component, "West");
	}
	
	protected void removeFromContent(Component component)
	{
		((JFrame)this.getFrame()).getContentPane().remove(component);
	}
	
	protected Graphics getContentGraphics()
	{
		return ((JFrame)this.getFrame()).getContentPane().getGraphics();
	}

	protected static int width(EdgeBounds rect)
	{
		return rect.right - rect.left;
	}

	protected static int height(EdgeBounds rect)
	{
		return rect.bottom - rect.top;
	}

	/**
	 * Converts both corners from screen coordinates to the component's own coordinates.
	 */
	protected static void fromScreenBounds(Component component, EdgeBounds rect)
	{
		Point point = new Point();
		point.x = rect.left;
		point.y = rect.top;
		fromScreen(component, point);
		rect.left = point.x;
		rect.top = point.y;
		point.x = rect.right;
		point.y = rect.bottom;
		fromScreen(component, point);
		rect.right = point.x;
		rect.bottom = point.y;
	}

	/**
	 * Reads a component's bounds in its parent's coordinates.
	 */
	protected static void readBounds(Component component, EdgeBounds rect)
	{
		Point p = component.getLocation();
		rect.left = (int)p.getX();
		rect.top = (int)p.getY();
		rect.right = rect.left + component.getWidth();
		rect.bottom = rect.top + component.getHeight();
	}

	protected static void readScreenBounds(Component component, EdgeBounds rect)
	{
		// A null component leaves rect as it was.
		if(component==null)
			return;
		Point p = component.getLocationOnScreen();
		rect.left = (int)p.getX();
		rect.top = (int)p.getY();
		rect.right = rect.left + component.getWidth();
		rect.bottom = rect.top + component.getHeight();
	}
	
	protected static boolean contains(EdgeBounds rect, Point point)
	{
		// The test is strict, so points on an edge are outside.
		if(point.x > rect.left && point.x < rect.right
				&& point.y > rect.top && point.y < rect.bottom)
			return true;

		return false;
	}
	
	protected static void setComponentBounds(Component component, EdgeBounds rect, int x, int y, int width, int height, int delta)
	{
		component.setLocation(x, y);
		component.setSize(width, height);
		component.validate();
	}

	protected static void toScreen(Component component, Point point)
	{
		Point p = component.getLocationOnScreen();
		point.x += p.x;
		point.y += p.y;
	}

	protected static void fromScreen(Component component, Point point)
	{
		Point p = component.getLocationOnScreen();
		point.x -= p.x;
		point.y -= p.y;
	}

	protected static void clearBounds(EdgeBounds rect)
	{
		rect.bottom = rect.top = rect.right = rect.left = 0;
	}

	/**
	 * Shifts rect from the component's coordinates to screen coordinates by its screen location.
	 */
	protected static void toScreenBounds(Component component, EdgeBounds rect)
	{
		Point p = component.getLocationOnScreen();
		rect.left += p.x;
		rect.right += p.x;
		rect.top += p.y;
		rect.bottom += p.y;
	}

	/*
	 * Looks up the node holding the named panel in this layout and, where needed,
	 * in the floating layouts; returns the flags of the match.
	 */
	int findPanel(DockablePanel panel, int type, String name, DockLayout[] layouts,
			int[] sides, int[] indices, DockNode[] nodes, DockEntry[] refs)
	{
		// Both node slots are cleared first; slot 0 gets a match whose flags carry bit 2 and slot
		// 1 one without it.
		nodes[1] = null;
		nodes[0] = null;
		int[] flags = new int[1];
		for(int side = 0; side < 4; side++)
		{
			int size = this.stacks[side].items.size();
			for(int idx = 0; idx < size; idx++)
			{
				DockNode2 block = (DockNode2)this.stacks[side].items.data[idx];
				DockNode node = this.findNode(panel, name, block.region, flags, refs);
				// A nonzero type returns the first match with all its flags; type 0 fills the slot
				// chosen by bit 2 and also searches the floating windows.
				if(node != null && block.type == type)
				{
					if(type != 0)
					{
						sides[0] = side;
						indices[0] = idx;
						nodes[0] = node;
						layouts[0] = this;
						return flags[0];
					}
					if((flags[0] & 2) > 0)
					{
						sides[0] = side;
						indices[0] = idx;
						nodes[0] = node;
						layouts[0] = this;
					} else {
						sides[1] = side;
						indices[1] = idx;
						nodes[1] = node;
						layouts[1] = this;
					}
					this.findFloating(panel, name, nodes, sides, indices, layouts, flags);
					return flags[0] & 1;
				}
			}
		}
		if(type != 0)
			return flags[0] & 1;
		this.findFloating(panel, name, nodes, sides, indices, layouts, flags);
		return flags[0] & 1;
	}

	/**
	 * Searches the open floating windows whose west stack holds exactly one block, filling node
	 * slot 0 or 1 by bit 2 of flags and stopping at the first match.
	 */
	void findFloating(DockablePanel panel, String name, DockNode[] nodes, int[] sides,
			int[] indices, DockLayout[] layouts, int[] flags)
	{
		int size = FloatingDockPane.openWindows.size();
		for(int i = 0; i < size; i++)
		{
			FloatingDockPane layout = (FloatingDockPane)FloatingDockPane.openWindows.get(i);
			if(layout.stacks[0].items.size() == 1)
			{
				DockNode node = this.findNode(panel, name,
						((DockNode2)layout.stacks[0].items.data[0]).region, flags, null);
				if(node != null)
				{
					if((flags[0] & 2) > 0)
					{
						nodes[0] = node;
						layouts[0] = layout;
						sides[0] = 0;
						indices[0] = 0;
					} else {
						nodes[1] = node;
						layouts[1] = layout;
						sides[1] = 0;
						indices[1] = 0;
					}
					return;
				}
			}
		}
	}

	/**
	 * Searches the tree depth-first for a node titled name or holding an entry of that name; name
	 * must not be null once a node with a title or entries is reached. A node with a second child
	 * returns that child's result without checking its own title.
	 */
	DockNode findNode(DockablePanel panel, String name, DockNode node, int[] flags, DockEntry[] refs)
	{
		if(node == null)
			return null;
		DockNode found = null;
		if(node.firstChild != null)
			found = this.findNode(panel, name, node.firstChild, flags, refs);
		if(found != null)
			return found;
		if(node.secondChild != null)
			return this.findNode(panel, name, node.secondChild, flags, refs);
		if(node.title != null && name.compareTo(node.title) == 0)
			return node;
		if(node.items != null && node.items.size() > 0)
		{
			int size = node.items.size();
			for(int i = 0; i < size; i++)
			{
				String refName = ((DockEntry)node.items.get(i)).name;
				// A matched entry is claimed: its kind goes to flags, its owner becomes panel, and
				// its name is cleared so it cannot match again.
				if(refName != null && name.compareTo(refName) == 0)
				{
					DockEntry ref = (DockEntry)node.items.get(i);
					flags[0] = ref.kind;
					if(refs != null)
						refs[0] = ref;
					ref.owner = panel;
					ref.name = null;
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Fills each side's wanted margin: preferred width for west and east, height for north and
	 * south, and 0 when the component is missing or hidden.
	 */
	protected void computeSideSizes(int[] sizes, boolean flag)
	{
		for(int i = 0; i < 4; i++)
		{
			sizes[i] = 0;
			if(this.sideComponents[i] != null && this.sideComponents[i].isVisible())
			{
				Dimension preferred = this.sideComponents[i].getPreferredSize();
				if(i != 1 && i != 3)
					sizes[i] = preferred.width;
				else
					sizes[i] = preferred.height;
			}
		}
	}

	/**
	 * Wraps the component in a BorderLayout panel that becomes floatPanel, then fits it into the
	 * free area.
	 */
	protected void setCenterComponent(Component component)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		this.floatPanel = panel;
		this.addToContent(panel);
		panel.add(component, "Center");
		this.updateBounds();
	}

	/**
	 * Removes a border component, which resets its side's margin through relayout, or the center
	 * component when it is the first child of floatPanel; other components are ignored.
	 */
	protected void removeComponent(Component component)
	{
		if(component == null)
			return;
		for(int i = 0; i < 4; i++)
		{
			if(this.sideComponents[i] == component)
			{
				this.sideComponents[i] = null;
				((JPanel)this.contentPane).remove(this.sidePanels[i]);
				this.relayout();
				this.updateBounds();
				return;
			}
		}
		if(this.floatPanel != null)
		{
			Component[] components = ((JPanel)this.floatPanel).getComponents();
			if(components != null && components.length > 0 && components[0] == component)
			{
				((JPanel)this.floatPanel).remove(component);
				this.floatPanel = null;
				this.frame.repaint();
			}
		}
	}

	/**
	 * Adds a component with a BorderLayout-style string constraint, compared without case; any
	 * other constraint only removes the component. For example, in an 800 by 600 pane with margins
	 * north 30 and south 20, a west component with preferred width 120 gets 0, 30, 120, 550.
	 */
	protected void addComponent(Component component, Object constraints)
	{
		this.removeComponent(component);
		if(constraints instanceof String)
		{
			Dimension size = this.contentPane.getSize();
			Dimension preferred = component.getPreferredSize();
			String s = (String)constraints;
			if(s.compareToIgnoreCase("CENTER") == 0)
			{
				this.setCenterComponent(component);
				return;
			}
			if(s.compareToIgnoreCase("NORTH") == 0)
				this.setSidePanel(1, component, 0, 0, size.width, preferred.height);
			else
			if(s.compareToIgnoreCase("WEST") == 0)
				this.setSidePanel(0, component, 0, this.margins[1], preferred.width,
						size.height - (this.margins[1] + this.margins[3]));
			else
			if(s.compareToIgnoreCase("EAST") == 0)
				this.setSidePanel(2, component, size.width - preferred.width, this.margins[1],
						preferred.width, size.height - this.margins[1] - this.margins[3]);
			else
			if(s.compareToIgnoreCase("SOUTH") == 0)
				this.setSidePanel(3, component, 0, size.height - preferred.height, size.width, preferred.height);
			this.updateBounds();
		}
	}

	protected void relayout()
	{
		int sizes[] = new int[4];
		this.computeSideSizes(sizes, true);
		// Nothing moves unless some side's preferred size differs from its margin.
		if(sizes[1] - this.margins[1] != 0
				|| sizes[0] - this.margins[0] != 0
				|| sizes[2] - this.margins[2] != 0
				|| sizes[3] - this.margins[3] != 0)
		{
			// North and south change first, with west and east refitted across them; a north or
			// south margin change larger than the free height squeezes that axis by the excess.
			// For example, growing by 40 with 30 free calls adjustSides(1, -10).
			for(int i = 1; i < 4; i += 2)
			{
				if(sizes[i] - this.margins[i] != 0)
				{
					int pixels = sizes[i] - this.margins[i];
					int pixels2 = pixels - (this.bounds.bottom - this.bounds.top);
					this.margins[i] = sizes[i];
					this.propagateSize((byte)i, 0, pixels);
					this.layoutGroup((byte)0, -32767, 32767);
					this.layoutGroup((byte)2, -32767, 32767);
					if(pixels2 > 0)
						this.adjustSides((byte)1, -pixels2, new int[1], new int[1]);
				}
			}
			// West and east are handled the same way, with north and south refitted across them.
			for(int i = 0; i < 3; i += 2)
			{
				if(sizes[i] - this.margins[i] != 0)
				{
					int pixels = sizes[i] - this.margins[i];
					int pixels2 = pixels - (this.bounds.right - this.bounds.left);
					this.margins[i] = sizes[i];
					this.propagateSize((byte)i, 0, pixels);
					this.layoutGroup((byte)1, -32767, 32767);
					this.layoutGroup((byte)3, -32767, 32767);
					if(pixels2 > 0)
						this.adjustSides((byte)0, -pixels2, new int[1], new int[1]);
				}
			}
			this.contentPane.repaint();
		}
	}

	/**
	 * These wrappers hold the layout's monitor, as resizeTo does, while the panel or splitter runs
	 * its step.
	 */
	protected synchronized void updatePanel(DockablePanel panel, boolean flag)
	{
		panel.setDockVisible(flag);
	}

	protected synchronized void syncPanel(DockablePanel panel)
	{
		panel.toggleFloating();
	}

	protected synchronized void releasePanel(DockablePanel panel)
	{
		panel.rearrangeGroup();
	}

	protected synchronized int panelHitTest(DockablePanel panel, Point point)
	{
		return panel.beginDrag(point);
	}
	
	protected synchronized void releaseLock(SplitterBar sb)
	{
		sb.commitDrag();
	}

	protected synchronized int tryLock(SplitterBar sb, int x, int y)
	{
		return sb.beginDrag(x, y);
	}
	
	/**
	 * Disposes any previous floating window before storing the new one, and resets lastEventTime.
	 */
	protected void setFloatWindow(FloatFrame window)
    {
            if(this.floatWindow != null)
            {
                    this.floatWindow.dispose();
                    this.floatWindow = null;
            } 
            this.floatWindow = window;
            this.lastEventTime = 0;
    }
	
	/**
	 * Adds panel xp to the tool group of side, creating the group or placing it again when it is
	 * inactive. With flag2 a new group goes to index 0; otherwise it goes to the first type-0
	 * block past any type-1 blocks, or is appended.
	 */
	protected void setPanelState(byte side, DockablePanel xp, boolean flag2)
    {
    	int index = -1;
    	if(flag2)
    	{
    		index = 0;
    	} else 
		if(this.groups[side] == null)
		{
			int size = this.stacks[side].items.size();
			for(int idx = 0; idx < size; idx++)
			{
				DockNode2 block = (DockNode2)this.stacks[side].items.data[idx];
				if(block.type == 0)
				{
					index = idx;
					break;
				}
				// Type-1 blocks push the index past them; for example, types 1, 1, 0 give 2, while
				// types 1, 1 reach the stack size and give -1 for appending.
				if(block.type == 1)
				{
					index = idx+1;
					if(index == size)
					{
						index = -1;
						break;
					}
				}
			}
		}
    	// The group's thickness is gripWidth unless the frame is a DockFloatFrame, which supplies
    	// its own value.
    	int v = MenuHoverTracker.gripWidth;
    	if(this.frame instanceof DockFloatFrame)
            v = ((DockFloatFrame)this.frame).getDockState();
		if(this.groups[side] != null)
		{
			int idx = this.indexOfElement(side, this.groups[side]);
			if(!this.groups[side].active)
				this.addGroupPanel(side, idx, v);
		} else {
			this.addGroupPanel(side, index, v);
		}
        this.groups[side].addItem(xp);
    }

    /**
     * Removes the tool group of a side and docks its panels again.
     */
    protected void dismissStack(byte side)
    {
            // Takes all items out of the group, removes the group, and adds each panel back
            // through setPanelState with index 0.
            MenuHoverTracker g = this.groups[side];
            if(g == null)
                    return;
            TabInfo vectorPanels[] = g.takeItems();
    	this.removePanelFromGroup(side, (DockablePanel)null);
            for(TabInfo it : vectorPanels)
                  this.setPanelState(side, it.owner, true);    
    }
    
    /**
     * Removes panel from the side's tool group; when the group reports no remaining items, its
     * space is released, the block leaves the stack, later blocks are renumbered and crossing
     * references move to the previous block.
     */
    void removePanelFromGroup(byte side, DockablePanel panel)
    {
    	DockNode2 block = this.groups[side];
    	if(block == null)
            return;
    	if(this.groups[side].removeItem(panel) > 0)
        	return;  
    	// Releasing space follows the same steps as detachPanel: later blocks move back by
    	// thickness plus gap and the crossing sides refit over the block's span.
    	if(block.active)
    	{
    		EdgeBounds rect = new EdgeBounds();
        	block.computeBounds((DockablePanel)null, rect);
        	block.deactivate();
        	byte side2;
            int delta;
        	if(side != 0 && side != 2)
        	{
        		delta = this.height(rect);
        		side2 = 0;
        		rect.top = rect.left;
        		rect.bottom = rect.right;
        	} else {
        		delta = this.width(rect);
        		side2 = 1;
        	}
        	this.propagateSize(side, this.indexOfElement(side, block) + 1, -(delta + block.getGap()));
        	int width2;
        	if(side != 2 && side != 3)
        	{
        		width2 = -(delta + block.getGap());
        	} else {
        		width2 = delta + block.getGap();
        	}
        	layoutGroup(side2, rect.top, rect.bottom);
    		layoutGroup((byte)(side2 + 2), rect.top, rect.bottom);
    		this.updateBounds();
    		block.active = false;
    	}  
    	int idx = this.indexOfElement(side, block);
    	MenuHoverTracker group = this.groups[side];
    	this.groups[side] = null;
    	this.stacks[side].items.removeAt(idx);
    	for(int idx2 = idx; idx2 < this.stacks[side].items.size(); idx2++)
			this.setNodeIndex(((DockNode2)this.stacks[side].items.data[idx2]).region, idx2);
    	DockNode2 block2;
	    if(idx == 0){
			block2 = (DockNode2)null;
		} else {
			block2 = (DockNode2)this.stacks[side].items.data[idx - 1];
		}
		if(side != 0 && side != 2)
		{
			this.relinkNeighbors((byte)0, group, block2);
			this.relinkNeighbors((byte)2, group, block2);
		} else {
			this.relinkNeighbors((byte)1, group, block2);
			this.relinkNeighbors((byte)3, group, block2);
		} 
    }
    
    /**
     * Creates or reuses the tool group of a side and places it at index i.
     */
    protected void addGroupPanel(byte side, int i, int width)
    {
        // Places the side's tool group at index i, or appends it when i is -1. An existing group
        // keeps its place in the stack and only restarts its tracker before placement.
        DockNode2 block2 = (DockNode2)null;
        MenuHoverTracker group = null;
        boolean flag = false;
        boolean flag2 = false;
        if(side < 0 || side > 3)
    		return;
        
        if(this.groups[side] == null)
        {
        	group = new MenuHoverTracker();
        	group.dockSide = side;
        	this.groups[side] = group;
        	group.attachPanel(this);
        	flag2 = true;
        }
        
        if(flag2)
        {
    		if(i != -1)
    		{
    			flag = true;
    			if(i > 0)
    			{
    				block2 = (DockNode2)this.stacks[side].items.data[i - 1];
    				group.leading = block2.leading;
    				group.trailing = block2.trailing;
    			} else {
    				group.leading = null;
    				group.trailing = null;    				
    			}
    		} else {
    			if(side == 0 || side == 2)
    			{
    				group.leading = this.lastElement((byte)1);
    				group.trailing = this.lastElement((byte)3);
    			} else {
    				group.leading = this.lastElement((byte)0);
    				group.trailing = this.lastElement((byte)2);
    			}
    			i = this.stacks[side].items.size();
    		}	
    		group.region = null;
    		group.startTracker(this, side);
    		this.stacks[side].items.insert(group, i);	

            for(int idx = i + 1; idx < this.stacks[side].items.size(); idx++)
                    this.setNodeIndex(((DockNode2)this.stacks[side].items.data[idx]).region, idx);
        } 
        else 
        {
        	group = this.groups[side];
    		group.startTracker(this, side); 	
        }

        if(flag)
		{
			if(side == 3)
			{
				this.relinkNeighborsFor((byte)0, group, block2, false);
				this.relinkNeighborsFor((byte)2, group, block2, false);
			} else 
			if(side == 1)
			{
				this.relinkNeighborsFor((byte)0, group, block2, true);
				this.relinkNeighborsFor((byte)2, group, block2, true);
			} else 
			if(side == 0)
			{
				this.relinkNeighborsFor((byte)1, group, block2, true);
				this.relinkNeighborsFor((byte)3, group, block2,  true);
			} else {
				this.relinkNeighborsFor((byte)1, group, block2,  false);
				this.relinkNeighborsFor((byte)3, group, block2,  false);
			}	
		}
        // The group is sized width in both dimensions and cannot shrink to fit, since the flag
        // argument is false.
        this.placeElement(group, side, i, false, width, width, (DockNode)null, true);
        group.active = true;
    }
    
    /**
     * Refreshes the insets of every existing tool group, not only the one on side.
     */
    protected void flushToolBars(byte side)
    {
    	for(int i = 0; i < 4; i++)
    	{
    		if(this.groups[i] != null)
    		{
    			this.groups[i].updateInsets();
    		}
    	}
    }
    
    protected void disposeFloat()
    {
    	if(this.floatWindow != null)
		{
			this.floatWindow.dispose();
			this.floatWindow = null;
		}
    }
    
    /**
     * Passes the panel to showPopup of the tool group on its side, which must exist.
     */
    void removeGroupPanel(DockablePanel panel)
    {
    	this.groups[panel.side].showPopup(panel);
    }
    
    // Closes the floating window when a mouse event happens outside of it
    int handleMouse(Component sender, int msg, Point point)
    {
    	// The caller's point is converted to screen coordinates in place.
    	Point pt = point;
    	Component c = sender;
    	if(c != null)
    	{
    		this.toScreen(c, pt);
    	}
    	boolean flag = false;
    	int k = msg;
    	if(this.floatWindow != null)
    	{
    		EdgeBounds rect = new EdgeBounds();
    		this.readScreenBounds(this.floatWindow, rect);
    		boolean flag2 = this.contains(rect, pt);
    		// Outside a drag every message is checked; during a drag only message 501 is.
    		if(!this.inDrag || (this.inDrag && k == 501))
    		{
    			flag = true;
    			Component temp2 = null;
    			boolean flag3 = false;
    			// flag3 records whether the sender sits inside the dock manager's frame.
    			for(Component temp = sender; temp != null; temp = temp.getParent())
    				if(temp == DockFloatFrame.dockManager.getFrame())
    				{
    					flag3 = true;
    					break;
    				}
    			Component temp = sender;
    			// A null sender keeps the window open when the point is over the window or its
    			// dock holder.
    			if(temp == null)
    				if(this.floatWindow.dockHolder.hitTest(pt) || flag2)
    				{
    					flag = false;
    					this.lastEventTime = System.currentTimeMillis();
    				}
    			// The walk up the sender's parents keeps the window open if it reaches the
    			// floating window, or reaches its floating component while the point is over the
    			// dock holder; message 501 inside the window also starts inDrag.
    			while(temp != null || temp2 != null)
    			{
    				if(temp == this.floatWindow || temp2 == this.floatWindow)
    				{
    					if(flag2 && k == 501)
    						this.inDrag = true;
    					flag = false;
    					this.lastEventTime = System.currentTimeMillis();
    					break;
    				}
    				if(temp == this.floatWindow.floatingComponent)
    					if(this.floatWindow.dockHolder.hitTest(pt))
    					{
    						flag = false;
    						this.lastEventTime = System.currentTimeMillis();
    						break;
    					}
    				temp = temp.getParent();
    				if(temp == null)
    					temp = temp2;
    			}
    			// Message 501 from outside the dock manager's frame never closes the window.
    			if(!flag3 && k == 501)
    				flag = false;
    			if(flag)
    			{
    				// A combo box sender never closes the window, and message 503 closes it only
    				// 600 ms or more after the last event that kept it open.
    				if(sender instanceof JComboBox)
    					flag = false;
    				if(flag && k == 503)
    				{
    					long l = System.currentTimeMillis();
    					if(this.lastEventTime == 0)
    						this.lastEventTime = l;
    					if(l - this.lastEventTime < 600)
    						flag = false;
    				}
    			}
    		}
    	}
    	// Closing clears the title bar's active state, disposes the window and refreshes the dock
    	// holder's insets.
    	if(flag)
    	{
    		if(this.floatWindow != null)
    			if(this.floatWindow.dockPanel != null)
    				this.floatWindow.dockPanel.titleBar.setActive(false);
    		this.floatWindow.dispose();
    		if(this.floatWindow.dockHolder != null)
    			this.floatWindow.dockHolder.updateInsets();
    		this.floatWindow = null;
    	}
    	return 0;
    }

	/**
	 * Checks a drop at state.index of side i[0] against the tool groups on the crossing sides and
	 * the side's own group, and clears both i[0] and state.side when the drop is refused. Indices
	 * use -2 for a missing group, -1 for no neighbor and 65535 for an append.
	 */
	protected void adjustDragBounds(LayoutState state, byte[] i, Extent extent)
	{
		DockNode2 block2 = null;
		DockNode2 block3 = null;
		// The block before the drop point supplies the crossing neighbors that the new block would
		// copy.
		if(state.index > 0)
		{
			DockNode2 block = (DockNode2)this.stacks[i[0]].items.data[state.index - 1];
			block2 = block.leading;
			block3 = block.trailing;
		}
		MenuHoverTracker group;
		MenuHoverTracker g2;
		int i1;
		int i2;
		if(i[0] != 1 && i[0] != 3)
		{
			group = this.groups[1];
			g2 = this.groups[3];
			i1 = 1;
			i2 = 3;
		} else {
			group = this.groups[0];
			g2 = this.groups[2];
			i1 = 0;
			i2 = 2;
		}
		int trail1 = -1;
		int trail = -1;
		if(state.index == -1)
		{
			trail1 = 65535;
			trail = 65535;
		}
		if(block2 != null)
			trail1 = this.indexOfElement(i1, block2);
		if(block3 != null)
			trail = this.indexOfElement(i2, block3);
		int index1 = -2;
		int index2 = -2;
		if(group != null)
			index1 = this.indexOfElement(i1, group);
		if(g2 != null)
			index2 = this.indexOfElement(i2, g2);
		int i3;
		if(this.groups[i[0]] == null)
			i3 = -2;
		else
			i3 = this.indexOfElement(i[0], this.groups[i[0]]);
		int l2 = state.index;
		if(l2 == -1)
			l2 = 65535;
		// During an active drag, a drop whose neighbors reach the crossing groups and that lies
		// after the own group passes unchanged.
		if(state.active)
		{
			if(trail1 >= index1 && trail >= index2 && l2 > i3)
				return;
			// With no own group, the preview instead loses 20 pixels for each crossing group after
			// the neighbor it would follow, and the origin moves by 20 for the leading group.
			if(i3 == -2)
			{
				if(i[0] != 1 && i[0] != 3)
				{
					if(index1 >= 0 && trail1 < index1 && extent.height > 20)
					{
						state.y += 20;
						extent.height -= 20;
					}
					if(index2 >= 0 && trail < index2 && extent.height > 20)
					{
						extent.height -= 20;
					}
				} else {
					if(index1 >= 0 && trail1 < index1 && extent.width > 20)
					{
						state.x += 20;
						extent.width -= 20;
					}
					if(index2 >= 0 && trail < index2 && extent.width > 20)
					{
						extent.width -= 20;
					}
				}
				return;
			}
		} else
		if(i3 == -2)
		{
			if(trail1 >= index1 && trail >= index2)
				return;
			if(trail1 == -1 && trail == -1)
				return;
		} else {
			// With an own group, a drop at or before it, or an append, passes, as does one whose
			// neighbors reach the groups.
			if(i3 >= l2 || l2 == 65535)
				return;
			if(trail1 >= index1 && trail >= index2)
				return;
		}
		i[0] = -1;
		state.side = -1;
	}
    
    /**
     * Sets size to the string's width and line height in font; baseline, when given, receives the
     * descent. A null font leaves size untouched.
     */
    protected static void measureText(Dimension size, Font font, String msg, int[] baseline)
    {
		if(font==null)
			return;
		FontRenderContext frc = new FontRenderContext(null, false, false);
		size.width = (int)font.getStringBounds(msg, frc).getWidth();
		if(baseline != null)
			baseline[0] = (int) font.getLineMetrics(msg, frc).getDescent();
		size.height = (int) font.getLineMetrics(msg, frc).getHeight();  
    }
    
    /**
     * Returns msg when width is at least size; otherwise it returns the longest prefix of msg
     * followed by three dots that fits in width minus twice the margin, 3 and space. For example,
     * width 50, margin 5 and space 4 leave 33 pixels, and a negative room gives an empty string.
     */
    protected static String truncateText(Font font, String msg, int width, int size, int margin, int space)
    {
		StringBuffer sb = new StringBuffer();
		Dimension dim = new Dimension();
		if(width < size)
		{
			int k2 = width - 2 * margin - 3 - space;//3 for "..."
			if(k2 < 0)
				return new String("");
			boolean flag3 = true;
			// The dots are added one by one, and if one does not fit, the string of fewer dots is
			// returned.
			for(int l2 = 0; l2 < 3; l2++)
			{
				sb.append('.');
				measureText(dim, font, sb.toString(), null);
				if(dim.width > k2)
				{
					sb.delete(l2, l2 + 1);
					return sb.toString();
				}
			}
			if(flag3)
			{
				int msglen = msg.length();
				// Each character is inserted before the dots; the first one that overflows is
				// taken out again, and if all of msg fits, msg comes back without dots.
				for(int l2 = 0; l2 < msglen; l2++)
				{
					sb.insert(l2, msg.charAt(l2));
					measureText(dim, font, sb.toString(), null);
					if(dim.width > k2)
					{
						sb.delete(l2, l2 + 1);
						return sb.toString();
					}
				}
			}
			return msg;
		}
		return msg;
	}
}
