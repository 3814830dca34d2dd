/*
 * Turns mouse and keyboard input over a panel editor into editing actions: selecting beans,
 * dragging them with snapping, rubber-band selection or bean creation, typing into a bean's text
 * or name, and nudging or deleting the selection. Six GlassPainter children, rebuilt whenever a
 * component becomes selected, get the first chance at every mouse event, and the pane's own
 * handling runs only when none of them consumes it. Press, drag and release share gesture state:
 * press records the point, an undo snapshot and flags; the first drag turns these into a bean move
 * or a rubber band; release ends the gesture and records the undo step. Selection callbacks keep
 * one ResizeFrame overlay per content-pane component in a map.
 */
package com.welrilia.dlgedit.editor.glasspane;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.editor.SelectionListener;
import com.welrilia.dlgedit.editor.menus.CenterAction;
import com.welrilia.dlgedit.editor.menus.MenuBuilder;
import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.editor.palette.StringCallback;
import com.welrilia.dlgedit.editor.snapping.SnapManager;
import com.welrilia.dlgedit.editor.snapping.SnapResult;
import com.welrilia.dlgedit.editor.undo.LayoutSnapshotEdit;
import com.welrilia.dlgedit.layout.AnchoredSpringSet;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.util.BeanProperties;
import com.welrilia.util.Platform;
import com.welrilia.util.swing.beans.GroupBox;
import com.welrilia.util.swing.relativelayout.RelativeLayoutConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SpringLayout;

/**
 * Acts as its own mouse, motion, key, selection and palette listener; the constructor makes all of
 * these registrations, and onWindowClosing undoes the selection and palette ones.
 */
public class GlassPane extends JPanel implements MouseListener, MouseMotionListener, SelectionListener, KeyListener, StringCallback
{
	private static Logger logger = Logger.getLogger("com.welrilia.dlgedit.editor.glasspane.EditorGlassPane");
	private PanelEditor panelEditor;
	private DlgEdit dlgEdit;
	private Selection selection;
	/**
	 * Handle painters for the west, east, north, south, width and height springs of the selected
	 * component; they are always replaced as a set and always consulted in this order.
	 */
	private GlassPainter westPainter;
	private GlassPainter eastPainter;
	private GlassPainter northPainter;
	private GlassPainter southPainter;
	private GlassPainter widthPainter;
	private GlassPainter heightPainter;
	/**
	 * Gesture state: a press on a bean sets pressedOnBean and the first drag turns it into
	 * beanMoving; a press on empty space sets pressedOnEmpty and the first drag turns it into
	 * rubberBanding.
	 */
	private boolean beanMoving = false;
	/**
	 * Where the current press happened; it is the fixed corner of the rubber band and the
	 * reference for the first drag delta.
	 */
	private Point pressPoint = null;
	/**
	 * Unsnapped location of the primary bean, taken at press time and advanced by raw pointer
	 * deltas, so each snap is computed from where the pointer alone would put the bean rather than
	 * from the last snapped position.
	 */
	private Point startLocation = null;
	/**
	 * Pointer position at the previous drag event; reset to null on release, so the first drag of
	 * a gesture measures from pressPoint.
	 */
	private Point lastPoint = null;
	private boolean pressedOnBean = false;
	private boolean pressedOnEmpty = false;
	/**
	 * Snap found during the current drag; paintComponent draws it as guide lines and mouseReleased
	 * reads it to decide on a center alignment.
	 */
	private SnapResult snapResult;
	private boolean rubberBanding = false;
	/**
	 * Normalised rectangle between the press point and the pointer; it is non-null only from the
	 * first rubber-band drag until release.
	 */
	private Rectangle selectionRect = null;
	/**
	 * Maps each content-pane component to its ResizeFrame; entries are created on first selection
	 * and dropped in onRemoved or removeOverlay.
	 */
	private HashMap overlays = new HashMap();
	/**
	 * Undo edit created on a press over a bean before anything moves, then completed and
	 * registered when a drag ends.
	 */
	private LayoutSnapshotEdit snapshotEdit = null;
	/**
	 * Layout of the pane itself, used only to stretch each painter over the whole pane.
	 */
	private SpringLayout springLayout;
	
	
	/**
	 * The selection comes from the frame's layout options, so it is shared with that object's
	 * other listeners. Key events arrive only while the pane has focus, which mousePressed
	 * requests.
	 */
	public GlassPane(PanelEditor editor, DlgEdit dlgEdit)
	{
		this.panelEditor = editor;
		this.dlgEdit = dlgEdit;
		
        this.selection = dlgEdit.getFrame().getLayoutOptions();
        this.selection.addListener(this);
		
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
		this.addKeyListener(this);

		BeanPalette palette = BeanPalette.getInstance();
		palette.addListener(this);
		
        this.springLayout = new SpringLayout();
        this.setLayout(this.springLayout);
        
        // Called with no component, so every painter slot starts out as a PaintDummy.
        this.rebuildPainters();
	}

	/**
	 * Resets the handles to PaintDummy instances; used when the selection is cleared or the
	 * selected component goes away.
	 */
	private void rebuildPainters()
	{
		this.rebuildPainters(null);
	}

	/**
	 * Old painters leave both the layout and the child list before new ones are made, so repeated
	 * calls never stack painters. Each new painter is pinned with zero offset to all four edges of
	 * the pane, so it covers the pane completely.
	 */
	private void rebuildPainters(Component component)
	{
		SpringLayout layout = this.springLayout;

		logger.finest("Creating new painters");

		this.removePainters(layout);
		this.createPainters(component);
		
        GlassPainter[] painters = new GlassPainter[]{
            this.westPainter,
            this.eastPainter,
            this.northPainter,
            this.southPainter,
            this.widthPainter,
            this.heightPainter
        };
	    
        for (int i = 0; i < painters.length; i++)
        {
            GlassPainter painter = painters[i];
            this.add(painter);
            layout.putConstraint(SpringLayout.EAST, painter, 0, SpringLayout.EAST, this);
            layout.putConstraint(SpringLayout.SOUTH, painter, 0, SpringLayout.SOUTH, this);
            layout.putConstraint(SpringLayout.WEST, painter, 0, SpringLayout.WEST, this);
            layout.putConstraint(SpringLayout.NORTH, painter, 0, SpringLayout.NORTH, this);
        }
        
        // Lays out the newly added painters right away, so they have full-pane bounds before the
        // next paint or hit test.
        this.validate();
	}
	
	/**
	 * The null check covers the first call from the constructor, when no painter fields are set
	 * yet.
	 */
	private void removePainters(SpringLayout layout)
	{
        GlassPainter[] painters = new GlassPainter[]{
            this.westPainter,
            this.eastPainter,
            this.northPainter,
            this.southPainter,
            this.widthPainter,
            this.heightPainter
        };
	    
        for (int i = 0; i < painters.length; i++)
        {
            GlassPainter painter = painters[i];
            if (painter != null)
            {
                layout.removeLayoutComponent(painter);
                this.remove(painter);
            }
        }
	}
	
	private void createPainters(Component component)
	{
		// With a component, each painter is built from the matching spring in that component's
		// AnchoredSpringSet, taken from the editor's AnchoringLayout; the null branch fills every
		// slot with a PaintDummy.
		if (component != null)
		{
	        AnchoringLayout anchoringLayout = this.panelEditor.getAnchoringLayout();
	        AnchoredSpringSet springSet = anchoringLayout.getConstraints(component);
	        
	        // Sides: 3 west, 4 east, 1 north, 2 south, 5 width, 6 height
	        this.westPainter = GlassPainter.create(this.panelEditor, springSet.getWest(), component, 3);
	
	        this.eastPainter = GlassPainter.create(this.panelEditor, springSet.getEast(), component, 4);
	
	        this.northPainter = GlassPainter.create(this.panelEditor, springSet.getNorth(), component, 1);
	
	        this.southPainter = GlassPainter.create(this.panelEditor, springSet.getSouth(), component, 2);
	
	        this.widthPainter = GlassPainter.create(this.panelEditor, springSet.getWidth(), component, 5);
	
	        this.heightPainter = GlassPainter.create(this.panelEditor, springSet.getHeight(), component, 6);
		}
		else
		{
            this.westPainter = new PaintDummy();
            this.eastPainter = new PaintDummy();
            this.northPainter = new PaintDummy();
            this.southPainter = new PaintDummy();
            this.widthPainter = new PaintDummy();
            this.heightPainter = new PaintDummy();
		}
	}

	public void mouseClicked(MouseEvent event)
	{
        GlassPainter[] painters = new GlassPainter[]{
            this.westPainter,
            this.eastPainter,
            this.northPainter,
            this.southPainter,
            this.widthPainter,
            this.heightPainter
        };
	    
        // The first painter that returns true consumes the click and ends all further handling.
        for (int i = 0; i < painters.length; i++)
        {
            if (painters[i].mouseClicked(event))
            {
                return;
            }
        }
	    
        // Only single clicks that are not popup triggers go on to change the selection.
        if (event.getClickCount() != 1)
		{
			return;
		}
		if (event.isPopupTrigger())
		{
			return;
		}
		
		// When a bean type is picked in the palette, a click replaces the selection with the bean
		// found by beanAt, or leaves it empty if there is none.
		if (this.dlgEdit.getFrame().getPalettePanel().getSelectedBean() != null)
		{
		    this.selection.clearSelection();

		    Component newBean = this.panelEditor.beanAt(event);
			if (newBean != null)
			{
			    this.selection.select(newBean);
			}
		}
		else
		{
	        Point point = event.getPoint();
	        Component newBean = this.panelEditor.pickComponentAt(point);
			// Modifier-click adds the component or makes it primary if it is already selected;
			// shift-click toggles it. Plain clicks do nothing here, since press and release
			// already handled them, and clicks on empty space change nothing.
			if (Platform.isModifierDown(event) == true)
			{
				if (newBean != null)
				{
	                if (this.selection.contains(newBean) == true)
	                {
	                    this.selection.makePrimary(newBean);
	                }
	                else
	                {
	                    this.selection.addSelected(newBean);
	                }
				}
			}
			else if (event.isShiftDown() == true)
			{
				if (newBean != null)
				{
		            if (this.selection.contains(newBean) == true)
		            {
		                this.selection.deselect(newBean);
		            }
		            else
		            {
		                this.selection.addSelected(newBean);
		            }
				}
			}
		}
	}
	
	/**
	 * Ignores changes from other editors. Every overlay resyncs to its target, then the painters
	 * are rebuilt for the primary, so the handles reflect its current springs and the info panel
	 * shows fresh values.
	 */
	public void onPanelChanged(PanelEditor changedEditor)
	{
	    if (changedEditor != this.panelEditor)
	    {
	        return;
	    }
	    
	    Collection overlayFrames = this.overlays.values();
		Iterator iter = overlayFrames.iterator();
	    while (iter.hasNext() == true)
	    {
	        ResizeFrame frame = (ResizeFrame)iter.next();
	        frame.syncToTarget();
	    }

	    Component primaryComponent = this.selection.getPrimary();
        if (primaryComponent != null)
        {
        	this.rebuildPainters(primaryComponent);
    	    this.dlgEdit.getFrame().showComponentInfo(primaryComponent);
        }
	}
	
	/**
	 * No reaction: overlays are created when a component is first selected, not when it is added.
	 */
	public void onAdded(Component added)
	{    
	}
	
	/**
	 * Re-reads the selected state instead of assuming it, so the same path both highlights and
	 * unhighlights an overlay. The overlay is made visible either way, and a missing one is
	 * created and cached. Components whose parent is not the editor's content pane are ignored.
	 */
	public void onSelected(Component component)
	{
		if (component.getParent() != this.panelEditor.getContentPane())
		{
		    return;
		}

	    boolean selected = this.selection.isSelected(component);

	    ResizeFrame frame = (ResizeFrame)this.overlays.get(component);
		if (frame != null)
		{
		    frame.setHighlight(selected);
		    frame.setVisible(true);
		}
		else
		{
	        frame = new ResizeFrame(this, this.panelEditor, component, selected);
	        frame.setVisible(true);
	        this.overlays.put(component, frame);
		}

		// Painters follow the component most recently reported here as selected and replace those
		// of any earlier one.
		if (selected == true)
		{
			this.rebuildPainters(component);
            this.dlgEdit.getFrame().showComponentInfo(component);
		}
	}
	
	public void onUpdated(Component component)
	{
	}
	
	/**
	 * Drops the overlay of a removed content-pane component and repaints to erase it. If the
	 * component was still selected, the handles revert to PaintDummy instances and the status line
	 * is cleared.
	 */
	public void onRemoved(Component component)
	{
		if (component.getParent() != this.panelEditor.getContentPane())
		{
		    return;
		}

	    ResizeFrame frame = (ResizeFrame)this.overlays.get(component);
	    this.remove(frame);
	    this.overlays.remove(component);
        this.validate();
        this.repaint();
        
        if (this.selection.isSelected(component) == true)
	    {
            this.rebuildPainters();
            this.dlgEdit.getFrame().clearStatus();
	    }
	}

	/**
	 * Requires an overlay entry for the former primary, which exists once it has been through
	 * onSelected; only its highlight is turned off.
	 */
	public void onPrimaryChanged(Component formerPrimary)
	{
		if (formerPrimary.getParent() != this.panelEditor.getContentPane())
		{
		    return;
		}
	    ResizeFrame frame = (ResizeFrame)this.overlays.get(formerPrimary);
	    frame.setHighlight(false);
	}
	
	/**
	 * Unregisters from the shared selection and the palette singleton, so neither notifies this
	 * pane after its window closes.
	 */
	public void onWindowClosing()
	{
		this.selection.removeListener(this);
		BeanPalette.getInstance().removeListener(this);
	}

	public void mouseEntered(MouseEvent event)
	{
        this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		// The editor gets the event so it can update its bean under the pointer while the
		// crosshair cursor is shown.
		this.panelEditor.updatePotentialBean(event);
	}

	public void mouseExited(MouseEvent event)
	{
		// Clear out any old message:
        this.dlgEdit.getFrame().setStatusText((String)null);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.panelEditor.onMouseExited();
	}

	
	/**
	 * The order matters: focus first so that typing and arrow nudges reach this pane, then the
	 * painters, then the popup trigger, then the start of a gesture.
	 */
	public void mousePressed(MouseEvent event)
	{
		// Take the keyboard focus:
		this.requestFocus();
		
        GlassPainter[] painters = new GlassPainter[]{
            this.westPainter,
            this.eastPainter,
            this.northPainter,
            this.southPainter,
            this.widthPainter,
            this.heightPainter
        };
	    
        for (int i = 0; i < painters.length; i++)
        {
            if (painters[i].mousePressed(event) == true)
            {
                return;
            }
        }
	    
        Component component = this.panelEditor.pickComponentAt(event.getPoint());
		// Handles popup triggers on platforms that fire them on press; mouseReleased checks again
		// for platforms that fire them on release.
		if (event.isPopupTrigger() == true)
		{
			if (component != null)
			{
			    this.selectAndShowMenu(event, component);
			}
			return;
		}

        this.pressPoint = event.getPoint();
		// Modifier or shift presses leave every gesture flag unset, so a drag that follows neither
		// moves nor rubber-bands, and mouseClicked handles the click.
		if (Platform.isModifierDown(event) == false && event.isShiftDown() == false)
		{
		    // In Selection mode, a press on a bean that is already part of a multi-selection keeps
		    // the group, so the whole group can be dragged; otherwise only that bean is selected.
		    // The undo snapshot and startLocation are taken before any movement.
		    if (component != null && BeanPalette.getInstance().getActionMode() == "Selection")
            {
                if (this.selection.contains(component) == false)
                {
                    this.selection.select(component);
                }
                this.snapshotEdit = new LayoutSnapshotEdit(this.panelEditor);
                this.startLocation = this.selection.getPrimary().getLocation();
                this.pressedOnBean = true;
            }
            else
            {
                // A press on empty space, or in any palette mode other than Selection, clears the
                // selection and arms a rubber band, which in the other modes becomes the outline
                // of a new bean.
                this.selection.clearSelection();
                this.rebuildPainters();
                this.pressedOnEmpty = true;
            }
		}
	}

	public void mouseReleased(MouseEvent event)
	{
        GlassPainter[] painters = new GlassPainter[]{
            this.westPainter,
            this.eastPainter,
            this.northPainter,
            this.southPainter,
            this.widthPainter,
            this.heightPainter
        };
	    
        for (int i = 0; i < painters.length; i++)
        {
            if (painters[i].mouseReleased(event) == true)
            {
                return;
            }
        }

		// Gesture state is cleared before the branches, so the next press starts fresh whichever
		// branch runs.
		this.pressedOnBean = false;
        this.pressedOnEmpty = false;
        this.lastPoint = null;
        
		// End of a bean drag. A snap on an axis becomes a center alignment of the primary against
		// the snapped component, with 10 and 11 choosing the axis as in dragSelection. The
		// snapshot from the press then captures the final constraints and goes on the undo stack.
		if (this.beanMoving == true)
		{
		    this.beanMoving = false;

            Component component = this.selection.getPrimary();
		    SnapResult snapResult = this.getSnapResult();
            if (snapResult != null && snapResult.xSnapped == true)
            {
                List componentList = new ArrayList(1);
                componentList.add(component);
    	        CenterAction.alignCenter(this.panelEditor, snapResult.xComponent, 10, componentList, RelativeLayoutConstants.CENTER, 50);
            }
            if (snapResult != null && snapResult.ySnapped == true)
            {
                List componentList = new ArrayList(1);
                componentList.add(component);
                CenterAction.alignCenter(this.panelEditor, snapResult.yComponent, 11, componentList, RelativeLayoutConstants.CENTER, 50);
            }
            
            this.snapshotEdit.captureConstraints();
            this.panelEditor.getUndoManager().addEdit(this.snapshotEdit);
		    this.clearSnapResult();
		}
		else if (this.rubberBanding == true)
        {
            this.rubberBanding = false;
			
            if (("Selection".equals(this.dlgEdit.getFrame().getPalettePanel().getActionMode()) == false))
            {
                Component newBean = this.panelEditor.addNewBean(this.selectionRect.getLocation(), this.selectionRect.getSize());
                if (newBean != null)
                {
                    this.selection.select(newBean);
                }
		    }
            
			this.selectionRect = null;
			this.repaint();
        }
		else
		{
		    // Find out again where we've been clicked:
		    Point point = event.getPoint();
		    
		    // Only react if a component was hit:
		    Component component = this.panelEditor.pickComponentAt(point);
		    if (component == null)
		    {
		        return;
		    }

			if (event.isPopupTrigger() == true)
			{
	            this.selectAndShowMenu(event, component);
			}
            else if (Platform.isModifierDown(event) == false && event.isShiftDown() == false)
		    {
		        this.selection.select(component);
		    }
		}
	}
	
	/**
	 * Makes the component part of the selection before the menu opens. Modifier adds it or makes
	 * it primary; without the modifier, an already selected component keeps the current selection
	 * and an unselected one replaces it.
	 */
	private void selectAndShowMenu(MouseEvent event, Component component)
	{
        if (Platform.isModifierDown(event) == true)
        {
            if (this.selection.contains(component) == true)
            {
                this.selection.makePrimary(component);
            }
            else
            {
                this.selection.addSelected(component);
            }
        }
        else if (this.selection.contains(component) == false)
        {
            this.selection.select(component);
        }
        
		this.showPopupMenu(event, component);
	}
	
	/**
	 * Shifts the menu a third of its width left and half its height up so it opens around the
	 * pointer; for example, a 150 by 80 menu opened at (400,300) shows at (350,260).
	 */
	private void showPopupMenu(MouseEvent event, Component component)
	{
		JPopupMenu editPopupMenu = new JPopupMenu();
        MenuBuilder.buildEditMenu(null, editPopupMenu);
        
        Dimension size = editPopupMenu.getPreferredSize();
        
		editPopupMenu.show(this, event.getX() - size.width / 3, event.getY() - size.height / 2);
	}

	
	public void mouseDragged(MouseEvent event)
	{
        GlassPainter[] painters = new GlassPainter[]{
            this.westPainter,
            this.eastPainter,
            this.northPainter,
            this.southPainter,
            this.widthPainter,
            this.heightPainter
        };
	    
        for (int i = 0; i < painters.length; i++)
        {
            if (painters[i].mouseDragged(event) == true)
            {
                return;
            }
        }
	    
        // The beanMoving and rubberBanding checks keep later drag events on the same path after
        // the first drag has cleared the pressed flag.
        if (this.pressedOnBean == true || this.beanMoving == true)
        {
            this.dragSelection(event);
        }
		else if (this.pressedOnEmpty == true || this.rubberBanding == true)
		{
		    this.updateRubberBand(event);
		}
	}
	
	/**
	 * Normalises the two corners so that dragging up or left still gives a positive size: a press
	 * at (100,80) with the pointer at (40,120) gives x 40, y 80, width 60, height 40.
	 */
	private void updateRubberBand(MouseEvent event)
	{
        this.pressedOnEmpty = false;
        this.rubberBanding = true;
		
		Point upperLeft = new Point(Math.min(event.getPoint().x, this.pressPoint.x), Math.min(event.getPoint().y, this.pressPoint.y));
		Point lowerRight = new Point(Math.max(event.getPoint().x, this.pressPoint.x), Math.max(event.getPoint().y, this.pressPoint.y));
		int width = lowerRight.x - upperLeft.x;
		int height = lowerRight.y - upperLeft.y;
		
		if (this.selectionRect == null)
		{
			this.selectionRect = new Rectangle();
		}
		this.selectionRect.setBounds(upperLeft.x, upperLeft.y, width, height);
		
        // In Selection mode, the band selects components that lie wholly inside it. Index -1 tests
        // the primary first, so if it is inside it is offered to the new selection before the
        // others; it comes up again in the pass over the content pane's components.
        if ("Selection".equals(this.dlgEdit.getFrame().getPalettePanel().getActionMode()) == true)
        {
            Component primaryComponent = this.selection.getPrimary();

            Selection newSelection = new Selection();
            Component[] components = this.panelEditor.getContentPane().getComponents();
    		for (int loopc = -1; loopc < components.length; loopc++)
    		{
                Component component;

                if (loopc == -1)
                {
                    component = primaryComponent;
                }
                else
                {
                    component = components[loopc];
                }
                
    		    if (component == null)
    		    {
    		        continue;
    		    }
    		    
    		    Rectangle beanBounds = component.getBounds();
    		    if (this.selectionRect.contains(beanBounds) == true)
    		    {
    		        newSelection.addSelected(component);
    		    }
    		}
            
            // The shared selection is only rewritten when the result differs, which avoids a copy
            // on drag events that change nothing.
            if (newSelection.equals(this.selection) == false)
            {
                this.selection.copyFrom(newSelection);
            }
        }
        else
        {
            // In other modes the band is the outline of the bean being created and is handed to
            // resizeBean on each drag.
            this.panelEditor.resizeBean(this.selectionRect);
        }
		this.repaint();	    
	}
	
	public boolean isRubberBanding()
	{
	    return this.rubberBanding;
	}
	
	/**
	 * The whole selection follows the primary. The raw pointer delta advances startLocation,
	 * except on an axis where the primary is centred, which stays fixed. The snapped target, or
	 * startLocation itself with the modifier held, minus the primary's real location gives the
	 * move for every selected bean. With the primary at (50,50), a 3-pixel move gives
	 * startLocation (53,50); a snap to (56,50) moves everything 6 right.
	 */
	private void dragSelection(MouseEvent event)
	{
        this.pressedOnBean = false;
        this.beanMoving = true;

        int xDelta;
        int yDelta;
		
		Component primaryComponent = this.selection.getPrimary();
		
        if (this.lastPoint == null)
        {
            this.lastPoint = this.pressPoint;
        }
        Point eventPoint = event.getPoint();
        AnchoringLayout layout = this.panelEditor.getAnchoringLayout();
        // 10 and 11 select the horizontal and vertical centre springs
        boolean centeredHorizontally = layout.isBeanCentered(primaryComponent, 10);
        boolean centeredVertically = layout.isBeanCentered(primaryComponent, 11);
        xDelta = centeredHorizontally == true ? 0 : eventPoint.x - this.lastPoint.x;
        yDelta = centeredVertically == true ? 0 : eventPoint.y - this.lastPoint.y;
        this.startLocation.x = this.startLocation.x + xDelta;
        this.startLocation.y = this.startLocation.y + yDelta;
        
        Point snapPoint;
        // Holding the modifier turns snapping off for this step and hides the guides.
        if (Platform.isModifierDown(event) == true)
        {
            snapPoint = this.startLocation;
            this.clearSnapResult();
        }
        else
        {
            SnapResult snap = SnapManager.snap(this.startLocation, primaryComponent, this.panelEditor, true, false);
            snapPoint = snap.offset;
            this.setSnapResult(snap);
        }
        
        Point beanLocation = primaryComponent.getLocation();
        xDelta = snapPoint.x - beanLocation.x;
        yDelta = snapPoint.y - beanLocation.y;
        // Stores the raw pointer, not the snapped point, so snapping never feeds back into the
        // next delta.
        this.lastPoint = eventPoint;
        
		this.moveSelection(xDelta, yDelta);
	}
	
	
	public void mouseMoved(MouseEvent event)
	{
        GlassPainter[] painters = new GlassPainter[]{
            this.westPainter,
            this.eastPainter,
            this.northPainter,
            this.southPainter,
            this.widthPainter,
            this.heightPainter
        };

        boolean cursorChanged = false;
        // The first painter that reports a cursor change wins. If none does, the default cursor is
        // restored, but only when it is not already set; predefined cursors are shared instances,
        // so the reference check is enough.
        for (int i = 0; i < painters.length; i++)
        {
            if (painters[i].mouseMoved(this, event) == true)
            {
                cursorChanged = true;
                break;
            }
        }
        
        if (cursorChanged == false)
        {
            Cursor newCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            Cursor cursor = this.getCursor();
            if (cursor != newCursor)
            {
                this.setCursor(newCursor);
            }
        }
        
        this.showPointerCoordinates(event);
		this.panelEditor.handleMouseMoved(event);
	}

	/**
	 * Writes the pointer position to the status line as [x,y], for example [120,45].
	 */
	public void showPointerCoordinates(MouseEvent event)
	{
		StringBuffer message = new StringBuffer();
		message.append('[').append(event.getX()).append(',').append(event.getY()).append(']');
        this.dlgEdit.getFrame().setStatusText(message.toString());
	}
	
	/**
	 * Draws the rubber-band outline in the current color, then the snap guides in red across the
	 * full pane: a vertical line at xLine when there is an x-snap component and a horizontal line
	 * at yLine when there is a y-snap component.
	 */
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D)g;		
        
		if (this.selectionRect != null)
		{
			g.drawRect(this.selectionRect.x, this.selectionRect.y, this.selectionRect.width, this.selectionRect.height);
		}

        if (this.snapResult != null)
        {
            g.setColor(new Color(200, 50, 50));
            if (this.snapResult.xComponent != null)
            {
                Dimension size = this.getSize();
                g.drawLine(this.snapResult.xLine, 0, this.snapResult.xLine, size.height);
            }
            if (this.snapResult.yComponent != null)
            {
                Dimension size = this.getSize();
                g.drawLine(0, this.snapResult.yLine, size.width, this.snapResult.yLine);
            }
        }
	}

	public Selection getSelection()
	{
	    return this.selection;
	}
	
	/**
	 * Types into the primary bean. Control characters and keystrokes with Alt, AltGr, Ctrl or Meta
	 * are ignored, and a scroll-pane wrapper is unwrapped so the inner component is the one
	 * edited.
	 */
	public void keyTyped(KeyEvent event)
	{
	    if (Character.isISOControl(event.getKeyChar()) == true)
	    {
	        return;
	    }
	    
        if (event.isConsumed() == true || event.isAltDown() == true ||
        	event.isAltGraphDown() == true || event.isControlDown() == true ||
        	event.isMetaDown() == true)
        {
	        return;
        }
	    
	    Component component = this.selection.getPrimary();
	    if (component == null)
	    {
	        return;
	    }
	    
	    component = PanelEditor.unwrapScrollPane(component);
	    
	    Class componentClass = component.getClass();
	    PropertyDescriptor textProperty = BeanProperties.findStringProperty(componentClass, "text");
	    PropertyDescriptor nameProperty = BeanProperties.findStringProperty(componentClass, "name");
	    boolean nameChanged = false;
	    boolean textChanged = false;
	    String oldName = null;
	    String newName = null;
	    String oldText = null;
	    String newText = null;
	    
	    // A component with a name but no text property gets the character appended to its name,
	    // but only if the character can be part of a Java identifier: typing 'a' turns "list" into
	    // "lista" and turns "3" into "a".
	    if (textProperty == null && nameProperty != null)
	    {
	        String name = (String)BeanProperties.readProperty(nameProperty, component);
	        oldName = name;
	        if (Character.isJavaIdentifierPart(event.getKeyChar()) == true)
	        {
	            // A purely numeric name is replaced by the typed characters:
	            if (this.isInteger(name) == true)
	            {
	                name = "";
	            }
	            
	            newName = name + event.getKeyChar();
	            BeanProperties.writeProperty(nameProperty, component, newName);
	            nameChanged = true;
	        }
	    }
	    else if (textProperty != null)
	    {
	        String text = (String)BeanProperties.readProperty(textProperty, component);
	        String name = (String)BeanProperties.readProperty(nameProperty, component);
	        oldText = text;
	        oldName = name;
	        // Decided on the text as it was before the caption is cleared.
	        boolean nameLinked = this.isNameLinked(component, text, name);
	        
            if (component instanceof AbstractButton && "Button".equals(text) == true)
            {
                text = "";
            }
            if (component instanceof JLabel && "Label".equals(text) == true)
            {
                text = "";
            }
            else if (component instanceof GroupBox && "Group".equals(text) == true)
            {
                text = "";
            }
	        newText = text + event.getKeyChar();
	        BeanProperties.writeProperty(textProperty, component, newText);

	        // A linked name takes identifier characters too, uppercased after a space: text "Save
	        // " with name "Save" plus 'a' gives "Save a" and "SaveA". A space changes only the
	        // text. When the text was empty or cleared, the name restarts: a button captioned
	        // Button and named "12" becomes text "O" and name "O".
	        if (nameLinked == true && Character.isJavaIdentifierPart(event.getKeyChar()) == true)
	        {
                char keyChar = event.getKeyChar();
                
                if (text.endsWith(" ") == true)
                {
                    keyChar = Character.toUpperCase(keyChar);
                }
                else if (text.length() == 0)
                {
                    name = "";
                }
                
                newName = name + keyChar;
        		BeanProperties.writeProperty(nameProperty, component, newName);
                nameChanged = true;
	        }
	        
	        textChanged = true;
	    }
	    
	    // Listeners get explicit change events with old and new values. The component is then laid
	    // out again and a panel change is fired for this editor on the layout options.
	    if (nameChanged == true || textChanged == true)
	    {
            PropertyChangeListener[] listeners = component.getPropertyChangeListeners();
            for (int i = 0; i < listeners.length; i++)
            {
                PropertyChangeListener listener = listeners[i];
                if (textChanged == true)
                {
                    listener.propertyChange(new PropertyChangeEvent(component, "text", oldText, newText));
                }
                if (nameChanged == true)
                {
                    listener.propertyChange(new PropertyChangeEvent(component, "name", oldName, newName));
                }
            }
            
	        component.invalidate();
	        this.panelEditor.getContentPane().validate();
	        DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged(this.panelEditor);
	    }
	}

	/**
	 * A name follows the text when the two match ignoring spaces and case, for example text "Save
	 * As" with name "saveas", or when the name is a plain integer. Labels and group boxes are
	 * excluded whatever their names.
	 */
	private boolean isNameLinked(Component component, String text, String name)
	{
        boolean nameLinked = false;
        if (component instanceof JLabel || component instanceof GroupBox)
        {
            // Never linked:
            nameLinked = false;
        }
        else if (name.replaceAll(" ", "").equalsIgnoreCase(text.replaceAll(" ", "")) == true)
        {
            nameLinked = true;
        }
        else if (this.isInteger(name) == true)
        {
            // Also linked
            nameLinked = true;
        }
        
        return nameLinked;
	}
	
	/**
	 * True only when Integer.parseInt accepts the whole string: "42" and "-7" count, while "",
	 * "4a" and values outside the int range do not.
	 */
	private boolean isInteger(String value)
	{
	    int result;
        boolean isInt;
	    try
	    {
	        result = Integer.parseInt(value);
            isInt = true;
	    }
	    catch (NumberFormatException nfe)
	    {
	        isInt = false;
	    }
	    
	    return isInt;
	}
	
    /**
     * Removes the selected beans, unless a drag operation is in progress.
     */
    private void deleteIfIdle()
    {
        if (this.beanMoving == false && this.rubberBanding == false)
        {
            this.removeSelectedBeans();
        }
    }
    
    /**
     * Removes all selected components from the panel.
     */
	public void removeSelectedBeans()
	{    
	    // removeBeans gets the list from copySelection rather than the live selection.
	    List componentList = this.getSelection().copySelection();
	    this.panelEditor.removeBeans(componentList);
	}
	
	/**
	 * Unlike onRemoved, this tolerates a component without an overlay and does not revalidate; the
	 * handles still fall back to PaintDummy instances if the component was selected.
	 */
	public void removeOverlay(Component component)
	{
	    ResizeFrame overlay = (ResizeFrame)this.overlays.get(component);
	    if (overlay != null)
	    {
            this.remove(overlay);
            this.overlays.remove(component);
	    }
        
        if (this.selection.isSelected(component) == true)
        {
            this.rebuildPainters();
        }
	}
	
	public void keyPressed(KeyEvent event)
	{
        // Only keys pressed without modifiers act here, Shift included. Arrow keys nudge the
        // selection by one pixel and Backspace deletes a character; Delete is handled on release
        // instead.
        if (event.isConsumed() == true || event.isAltDown() == true ||
            	event.isAltGraphDown() == true || event.isControlDown() == true ||
            	event.isMetaDown() == true || event.isShiftDown() == true)
        {
	        return;
        }
	    
        switch (event.getKeyCode())
        {
        case KeyEvent.VK_BACK_SPACE:
            this.deleteLastCharacter();
            break;
        case KeyEvent.VK_LEFT:
            this.nudgeSelection(-1, 0);
            break;
        case KeyEvent.VK_UP:
            this.nudgeSelection(0, -1);
            break;
        case KeyEvent.VK_RIGHT:
            this.nudgeSelection(1, 0);
            break;
        case KeyEvent.VK_DOWN:
            this.nudgeSelection(0, 1);
            break;
        }
	}

	/**
	 * Undoes keyTyped one character at a time. The linked name loses its last character too,
	 * unless the removed text character was a space, because keyTyped never adds a space to the
	 * name. For example, "Save a"/"SaveA" becomes "Save "/"Save", then "Save"/"Save".
	 */
	private void deleteLastCharacter()
	{
	    Component component = this.selection.getPrimary();
        if (component == null)
        {
            return;
        }

        component = PanelEditor.unwrapScrollPane(component);
        
        Class componentClass = component.getClass();
        PropertyDescriptor textProperty = BeanProperties.findStringProperty(componentClass, "text");
        PropertyDescriptor nameProperty = BeanProperties.findStringProperty(componentClass, "name");
        boolean nameChanged = false;
        boolean textChanged = false;
	    String oldName = null;
	    String newName = null;
	    String oldText = null;
	    String newText = null;
	    
        // An empty value is left alone, so Backspace on an empty name or text changes nothing and
        // fires no events.
        if (textProperty == null && nameProperty != null)
        {
            oldName = (String)BeanProperties.readProperty(nameProperty, component);
            if (oldName.length() > 0)
            {
                newName = oldName.substring(0, oldName.length() - 1);
                BeanProperties.writeProperty(nameProperty, component, newName);
                nameChanged = true;
            }
        }
        else if (textProperty != null)
        {
            oldText = (String)BeanProperties.readProperty(textProperty, component);
            oldName = (String)BeanProperties.readProperty(nameProperty, component);
	        boolean nameLinked = this.isNameLinked(component, oldText, oldName);
	        
            if (oldText.length() > 0)
            {
                newText = oldText.substring(0, oldText.length() - 1);
                BeanProperties.writeProperty(textProperty, component, newText);
                
    	        if (nameLinked == true && oldText.endsWith(" ") == false)
    	        {
                    newName = oldName.substring(0, oldName.length() - 1);
                    BeanProperties.writeProperty(nameProperty, component, newName);
                    nameChanged = true;
    	        }
                
                textChanged = true;
            }
        }
        
        if (nameChanged == true || textChanged == true)
        {
            PropertyChangeListener[] listeners = component.getPropertyChangeListeners();
            for (int i = 0; i < listeners.length; i++)
            {
                PropertyChangeListener listener = listeners[i];
                if (textChanged == true)
                {
                    listener.propertyChange(new PropertyChangeEvent(component, "text", oldText, newText));
                }
                if (nameChanged == true)
                {
                    listener.propertyChange(new PropertyChangeEvent(component, "name", oldName, newName));
                }
            }
            
            component.invalidate();
            this.panelEditor.getContentPane().validate();
            DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged(this.panelEditor);
        }
	}
	
	/**
	 * Delete removes the selected beans through deleteIfIdle, so it is skipped while a bean drag
	 * or rubber band is running.
	 */
	public void keyReleased(KeyEvent event)
	{
        if (event.isConsumed() == true || event.isAltDown() == true ||
            	event.isAltGraphDown() == true || event.isControlDown() == true ||
            	event.isMetaDown() == true)
        {
	        return;
        }
	    
        switch (event.getKeyCode())
        {
        case KeyEvent.VK_DELETE:
            this.deleteIfIdle();
            break;
        }
	}
	
	/**
	 * Each nudge is its own undo step: the snapshot is created before the move and captures the
	 * constraints after it.
	 */
	private void nudgeSelection(int xOffset, int yOffset)
	{
        LayoutSnapshotEdit snapshot = new LayoutSnapshotEdit(this.panelEditor);
        
        this.moveSelection(xOffset, yOffset);

        this.panelEditor.getContentPane().repaint();
        
        snapshot.captureConstraints();
        this.panelEditor.getUndoManager().addEdit(snapshot);
	}
	
	/**
	 * Every selected bean gets the same offset through the editor's moveBean.
	 */
	private void moveSelection(int xOffset, int yOffset)
	{
	    List components = this.selection.getSelectionList();
	    Iterator iter = components.iterator();
	    while (iter.hasNext() == true)
	    {
	        Component component = (Component)iter.next();
            this.panelEditor.moveBean(component, xOffset, yOffset);
	    }
	}

	/**
	 * Repaints on each call so the guides follow the drag; clearSnapResult repaints only if guides
	 * were showing.
	 */
	public void setSnapResult(SnapResult result)
	{
	    this.snapResult = result;
	    this.repaint();
	}
	
	public void clearSnapResult()
	{
        if (this.snapResult != null)
        {
            this.snapResult = null;
            this.repaint();
        }
	}
	
	public SnapResult getSnapResult()
	{
	    return this.snapResult;
	}

	/**
	 * Palette callback: any non-null event name clears the selection and resets the handles,
	 * whatever bean type was chosen; a null name only clears the snap guides.
	 */
	public void accept(String eventName)
	{
		if (eventName != null)
		{
	        // Regardless of what bean-type was chosen in the palette,
	        // we want to deselect components, so remove selection.
			this.selection.clearSelection();
			this.rebuildPainters();
		}
		else
		{
			this.clearSnapResult();
		}
	}

}
