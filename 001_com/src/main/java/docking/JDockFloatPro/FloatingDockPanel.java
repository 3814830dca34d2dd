/*
 * Runs a toolbar-like dockable panel that sits in a block of a DockLayout side stack or floats in
 * its own window, with a CustButton strip painting hover, popup and arrow marks. applyLayout
 * restores a placement from the layout's saved node or, lacking one, joins the parent panel's
 * block or picks a side; redockOnRelease and applyDockState put the panel back into a block.
 * During a drag, onDragStart records the starting state and dragTo turns each pointer move into
 * targetBounds. dragTo then hands off to moveDrag, which moves the panel within its block,
 * re-homes it in another block (using floatOut first when needed) or removes it from its
 * container, and endDrag undoes the drag-time title bar and window changes. The static floatWindow
 * and activePopup are shared by every instance, so at most one float-out container and one button
 * popup are held at a time.
 */
package docking.JDockFloatPro;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.JWindow;

public class FloatingDockPanel extends DockablePanel {
  protected DockNode2 dockState2;
  protected boolean compact=false;
  /**
   * Returned as the same object by CustButton.getPreferredSize, so updateSizes changes the
   * button's preferred size in place.
   */
  protected Dimension preferredSize=new Dimension();
  protected CustButton button=new CustButton();
  protected GrowArray layoutHelper=new GrowArray();
  /**
   * Side length in pixels of the button strip; it is added into the total and handle sizes and
   * gives the compact preferred size.
   */
  protected static int BUTTON_SIZE=16;
  protected int expandedSize;
  protected int floatSize;
  protected int dockLocation;
  protected int fallbackSize;
  protected boolean showArrows;
  protected boolean moved2;
  protected int pendingSize=0;
  protected int defaultSize=26;
  protected JPanel parentPanel2;
  /**
   * Sequence shared by all instances; onDragStart copies it into order and increments it each time
   * a docked panel starts a drag.
   */
  protected static int floatCounter=0;
  protected static int DOCK_ORDER=1;
  protected int order;
  /**
   * Holds the panel's extent across its side, taken by onDragStart or from the saved node's depth
   * in applyLayout.
   */
  protected int savedSize=26;
  protected boolean docked;
  protected ToolBarPanel floatHandler=new ToolBarPanel();
  /**
   * Set by onDragStart from reposition, so it records whether the drag began floating; moveDrag
   * and endDrag read it.
   */
  protected boolean wasFloating;
  /**
   * The container left behind by floatOut; while non-null it blocks a second float-out, and
   * endDrag disposes its window and clears it.
   */
  protected static FloatingDockPane floatWindow=null;
  /**
   * The one open popup across all instances; its button field tells CustButton.paint which button
   * owns it.
   */
  protected static DockBorderWindow activePopup=null;
  protected ToolBarLayout dragState=new ToolBarLayout();

  /**
   * When compact, the button becomes a BUTTON_SIZE square and stateHint takes the same value.
   */
  FloatingDockPanel(DockFloatFrame floatFrame,String title) {
    super(floatFrame,title);
    floatHandler.dock=this;
    if(compact) {
      preferredSize.width=BUTTON_SIZE;
      preferredSize.height=BUTTON_SIZE;
      stateHint=BUTTON_SIZE;
    }
  }

  private void refresh2() {
    repaint();
  }

  protected void handleMouseEvent(MouseEvent e) {}

  /**
   * Closes and clears the shared popup when called with null, or when the event point lies outside
   * the popup; the popup's screen bounds are first converted into the event source's coordinates
   * so both are compared in one space.
   */
  protected static void dismissActivePopup(MouseEvent e) {
    if(activePopup!=null) {
      if(e==null) {
        activePopup.close();
        activePopup=null;
      }
      else {
        Point loc=e.getPoint();
        EdgeBounds eb=new EdgeBounds();
        DockLayout.readScreenBounds(activePopup,eb);
        DockLayout.fromScreenBounds((Component)e.getSource(),eb);
        if(!DockLayout.contains(eb,loc)) {
          activePopup.close();
          activePopup=null;
        }
      }
    }
  }

  protected void onLayoutChanged() {}

  protected void createTitleBar() {
    titleBar=new ToolBarPanel();
    titleBar.setDock(this);
    addRaw(titleBar,"West");
  }

  /**
   * stateHint is BUTTON_SIZE when compact and 0 otherwise; where isDockSide holds it becomes the
   * width and the button height the height, and the two swap on other sides.
   */
  protected void updateSizes() {
    if(compact) stateHint=BUTTON_SIZE;
    else stateHint=0;
    showArrows=false;
    if(isDockSide(side)) {
      preferredSize.width=stateHint;
      preferredSize.height=button.getHeight();
    }
    else {
      preferredSize.height=stateHint;
      preferredSize.width=button.getHeight();
    }
    layoutHelper.reset();
  }

  /**
   * Builds a block holding this panel, attaches it to the layout and keeps it in dockState2 so
   * refreshContainer can later take the panel back out of the block's panel.
   */
  protected DockNode2 createSlot(DockLayout layout) {
    DockBlockPane state=new DockBlockPane();
    state.addToPanel(this);
    state.attachPanel(layout);
    dockState2=state;
    return state;
  }

  protected boolean isFloatingOnly() {
    return true;
  }

  /**
   * Only a non-floatable layout takes the panel directly, on the West edge of its frame's content
   * pane; the cast requires that frame to be a JFrame.
   */
  protected void insertInto(DockLayout layout) {
    if(!layout.floatable) ((JFrame)layout.getFrame()).getContentPane().add(this,"West");
  }

  protected boolean isDockable() {
    return false;
  }

  /**
   * true selects floatSize and false defaultSize, which starts at 26.
   */
  protected int getExtent(boolean xy) {
    return xy?floatSize:defaultSize;
  }

  /**
   * Adds the header bar thickness to expandedSize or fallbackSize, plus BUTTON_SIZE when compact;
   * with thickness T and expandedSize 100, a compact panel reports T+116.
   */
  protected int getTotalSize(boolean xy) {
    int size=HeaderBar.barThickness+(xy?expandedSize:fallbackSize);
    if(compact) size+=BUTTON_SIZE;
    return size;
  }

  /**
   * Zero while repositioning; when docked it is the bar thickness plus 4, plus 2 more on sides 0
   * and 2, plus BUTTON_SIZE, so thickness T gives T+22 on side 0 and T+20 on side 1.
   */
  protected int getHandleSize() {
    int size=0;
    if(!reposition) {
      size=HeaderBar.barThickness+4;
      if(side==0 || side==2) size=size+2;
      size+=BUTTON_SIZE;
    }
    return size;
  }

  /**
   * false moves along x and sets the width, true moves along y and sets the height; the other axis
   * keeps its current values.
   */
  protected void setPosition(boolean xy,int main,int extent) {
    if(!xy) setBounds(main,getY(),extent,getHeight());
    else setBounds(getX(),main,getWidth(),extent);
    validate();
  }

  /**
   * Only the side and corner flag are stored in dockState.
   */
  public void setDockTarget(byte target,DockablePanel ref,byte corner) {
    dockState.side=target;
    dockState.targetFlag=corner;
  }

  protected boolean containsPoint(Point p) {
    return false;
  }

  protected boolean canClose() {
    if(reposition) return false;
    return false;
  }

  /**
   * The panel is pulled out of its block's panel, which is invalidated and repainted, before the
   * superclass runs; the cast expects dockState2 to be a DockBlockPane, as createSlot and
   * applyLayout set it.
   */
  protected void refreshContainer() {
    if(dockState2!=null) {
      JPanel parentPanel=((DockBlockPane)dockState2).panel;
      if(parentPanel!=null) {
        parentPanel.remove(this);
        parentPanel.invalidate();
        parentPanel.repaint();
      }
    }
    super.refreshContainer();
  }

  /**
   * The components must be loaded before the layout is computed from them.
   */
  protected void beforeFloat() {
    dragState.loadComponents();
    dragState.computeLayout();
  }

  /**
   * Does nothing until the panel is initialized and visible. A docked panel is resized to
   * restoreSize and dropped back into its block at its current location with targetBounds as the
   * drop bounds; a floating one only recomputes its drag layout.
   */
  protected void redockOnRelease() {
    if(!initialized || !isVisible()) return;
    if(!reposition) {
      dockState.side=side;
      adjustSize(restoreSize,0,null,false);
      // The block is found by side and index, so both must still name a valid slot in the default
      // container.
      DockBlockPane state=(DockBlockPane)defaultContainer.stacks[side].items.data[index];
      int orientation=0;
      if(side==1 || side==3) orientation=1;
      moved2=false;
      Point loc=new Point();
      Point curLoc=getLocation();
      pointBuffer.x=curLoc.x;
      pointBuffer.y=curLoc.y;
      loc.x=curLoc.x;
      loc.y=curLoc.y;
      state.dropItem(this,loc,targetBounds);
      updateTitleBar((byte)-1);
    }
    else {
      beforeFloat();
      updateTitleBar((byte)-1);
    }
  }

  /**
   * pickSide resolves the requested side, and group and index are cleared before attachToContainer
   * runs.
   */
  void applyDockState() {
    byte s2=pickSide(dockState.side);
    dockState.side=s2;
    captureSize();
    group=null;
    index=-1;
    side=s2;
    attachToContainer();
  }

  /**
   * Restores placement for the layout named by dockState3. findPanel fills one-element arrays:
   * state[0] with the saved node or null, resultType[0] with its side and resultIndex[0] with its
   * block index; MenuBarPanel searches with rank 2, other panels with rank 1.
   */
  protected void applyLayout(int side2,String dockState3) {
    int rank=1;
    int[] resultType=new int[1];
    int[] resultIndex=new int[1];
    int oldIndex=index;
    if(this instanceof MenuBarPanel) rank=2;
    DockLayout layouts[]=new DockLayout[2];
    DockNode state[]=new DockNode[2];
    defaultContainer.findPanel(this,rank,dockState3,layouts,resultType,resultIndex,state,null);
    // No saved node: the panel is shown at its current location and placed by side2.
    if(state[0]==null) {
      if(!isVisible()) setVisibleRaw(true);
      dockState.side=(byte)side2;
      Point loc=getLocation();
      dragOrigin.x=loc.x;
      dragOrigin.y=loc.y;
      // A side outside 0..3 means floating, which only a floatable panel takes here.
      if((dockState.side>3 || dockState.side<0) && floatable)
        showAtTarget();
      else if(parentPanel!=null && !parentPanel.isDockable() && parentPanel.frameHost==this.frameHost &&
          parentPanel.container!=null && parentPanel.container.floatable &&
          canDockAt(parentPanel.container,parentPanel.side)) {
        // A hidden ungrouped parent is shown for the size check and hidden again afterwards.
        boolean oldHidden=false;
        if(parentPanel.group==null && !parentPanel.isVisible()) {
          parentPanel.setVisible(true);
          oldHidden=true;
        }
        index=parentPanel.index;
        byte parentSide=parentPanel.side;
        this.side=dockState.side=parentSide;
        captureSize();
        // The panel joins the parent's block only when that block's extent matches restoreSize:
        // width on sides other than 1 and 3, height on 1 and 3; a block 120 wide on side 0 takes a
        // panel whose restoreSize width is 120.
        boolean sizeMatch=false;
        DockBlockPane state2=(DockBlockPane)defaultContainer.stacks[parentSide].items.data[parentPanel.index];
        if(parentSide!=1 && parentSide!=3) {
          if(state2.bounds.right-state2.bounds.left==restoreSize.width) sizeMatch=true;
        }
        else if(state2.bounds.bottom-state2.bounds.top==restoreSize.height) sizeMatch=true;
        this.side=parentSide;
        if(sizeMatch && isSideAllowed(parentSide)) {
          state2.insertAt(this,parentPanel.group,side2);
          reposition=false;
          container=defaultContainer;
          defaultContainer.attachPanel(this,null);
          updateTitleBar((byte)0);
          setVisibleRaw(true);
        }
        else {
          // No match: the old index returns and the panel shows on side2, or on side 4 if side2 is
          // not allowed.
          index=oldIndex;
          this.side=(byte)side2;
          if(!isSideAllowed(this.side)) this.side=4;
          dockState.side=(byte)side2;
          showAt((int)this.side);
          if(container!=null && !toggled) reposition=true;
        }
        if(oldHidden) {
          parentPanel.setVisible(false);
        }
      }
      else {
        // A non-floatable panel cannot take side 4 and falls back to 0; a side the default
        // container refuses is replaced by pickSide.
        if(dockState.side==4 && !floatable) dockState.side=0;
        if(dockState.side!=4 && !canDockAt(defaultContainer,dockState.side)) {
          byte s1=pickSide(dockState.side);
          dockState.side=s1;
        }
        showAt((int)dockState.side);
        if(container!=null && !toggled) reposition=false;
      }
    }
    else {
      // bits 12-15 of the rank hold the side mask, bit 16 marks the panel as floatable
      sideMask=(state[0].rank&0xf000)>>12;
      if((state[0].rank&0x00010000)!=0) floatable=true;
      else floatable=false;
      // The panel goes into the saved block, and the node's group id and flags become its position
      // in pointBuffer.
      container=defaultContainer;
      DockBlockPane state3=(DockBlockPane)defaultContainer.stacks[resultType[0]].items.data[resultIndex[0]];
      state3.addToPanel(this);
      state3.attachPanel(container);
      dockState2=state3;
      pointBuffer.x=state[0].groupId;
      pointBuffer.y=state[0].flags;
      state[0].title=null;
      // An extent of zero or less falls back to 200 pixels at origin 200 on that axis; bounds
      // 50..50 give a width of 200.
      int tempX=state[0].bounds.right-state[0].bounds.left;
      int tempY=state[0].bounds.bottom-state[0].bounds.top;
      savedSize=state[0].depth;
      if(tempX<=0) {
        dragOrigin.x=200;
        minSize.width=200;
      }
      else {
        dragOrigin.x=state[0].bounds.left;
        minSize.width=tempX;
      }
      if(tempY<=0) {
        dragOrigin.y=200;
        minSize.height=200;
      }
      else {
        dragOrigin.y=state[0].bounds.top;
        minSize.height=tempY;
      }
      DockNode state4=state[0];
      group=state4;
      index=resultIndex[0];
      side=(byte)resultType[0];
      state[0].component=this;
      DockNode2 state5=(DockNode2)defaultContainer.stacks[resultType[0]].items.data[resultIndex[0]];
      // restoreSize comes from the block's current bounds unless the node is locked or the block
      // is active, in which case the node's minimum size is used.
      if(!state[0].locked && !state5.active) {
        restoreSize.width=state5.bounds.right-state5.bounds.left;
        restoreSize.height=state5.bounds.bottom-state5.bounds.top;
      }
      else {
        restoreSize.width=state[0].minSize.width;
        restoreSize.height=state[0].minSize.height;
      }
      // A floating node is re-docked on its saved side when the container accepts it; otherwise
      // the panel floats if floatable or takes a side from applyDockState.
      if(state[0].floating) {
        dockState.side=(byte)resultType[0];
        captureSize();
        if(!state[0].locked) {
          if(canDockAt(defaultContainer,dockState.side)) {
            attachToContainer();
            updateTitleBar((byte)-1);
          }
          else {
            defaultContainer.removePanel(this);
            if(floatable) {
              container=defaultContainer;
              index=-1;
              group=null;
              side=0;
              reposition=false;
              setVisibleRaw(true);
              syncSize();
            }
            else applyDockState();
          }
        }
        else {
          // A locked node keeps its side in savedSide and shows the panel floating, made the
          // container's active panel.
          if(floatable) {
            savedSide=(byte)resultType[0];
            container=defaultContainer;
            reposition=false;
            setVisibleRaw(true);
            syncSize();
            validate();
            defaultContainer.setActivePanel(this);
          }
          else {
            defaultContainer.removePanel(this);
            if(dockState.side==4) dockState.side=0;
            if(canDockAt(defaultContainer,dockState.side)) attachToContainer();
            else applyDockState();
          }
        }
        repaint();
      }
      else {
        // A node that is not floating leaves the panel hidden; the branches below only choose
        // where it belongs.
        reposition=false;
        setVisibleRaw(false);
        if(state[0].locked) {
          // A floatable panel records its container, node, index and side in the saved fields and
          // drops its container.
          if(floatable) {
            container=null;
            savedContainer=defaultContainer;
            savedGroup=state[0];
            savedIndex=(byte)resultIndex[0];
            savedSide=(byte)resultType[0];
            suppressEvents=false;
          }
          else {
            // Otherwise it leaves the container, takes a side from pickSide with side 4 read as 0,
            // and is marked for repositioning.
            defaultContainer.removePanel(this);
            if(dockState.side==4) dockState.side=0;
            byte oldSide=(byte)resultType[0];
            if(oldSide==4) oldSide=0;
            byte s1=pickSide(oldSide);
            dockState.side=s1;
            resultType[0]=s1;
            side=s1;
            group=null;
            index=-1;
            container=defaultContainer;
            suppressEvents=false;
            reposition=true;
          }
        }
        else {
          // Unlocked: the saved side stays when the container accepts it; otherwise a floatable
          // panel saves its placement and others take a side from pickSide.
          if(canDockAt(defaultContainer,(byte)resultType[0])) {
            container=defaultContainer;
            suppressEvents=false;
            dockState.side=(byte)resultType[0];
          }
          else {
            if(floatable) {
              container=null;
              savedContainer=defaultContainer;
              savedGroup=state[0];
              savedIndex=resultIndex[0];
              savedSide=(byte)resultType[0];
              suppressEvents=false;
            }
            else {
              byte oldSide=(byte)resultType[0];
              if(oldSide==4) oldSide=0;
              byte s1=pickSide(oldSide);
              // The panel leaves the container only when the chosen side differs from the saved
              // one.
              if(s1!=resultType[0]) defaultContainer.removePanel(this);
              dockState.side=s1;
              resultType[0]=s1;
              side=s1;
              group=null;
              index=-1;
              container=defaultContainer;
              suppressEvents=false;
              reposition=false;
            }
          }
          dockState.side=(byte)resultType[0];
          captureSize();
        }
      }
    }
  }

  /**
   * Handles one pointer move. findDropTarget fills hitResult[0] with a hit code, where 0..7 size
   * the panel for a drop, 8 marks a refused side and -1 a blocked drop, and sharedSize with the
   * size the panel would take there.
   */
  protected void dragTo(Point loc) {
    lastPoint.x=loc.x;
    lastPoint.y=loc.y;
    moved=true;
    // In mode 2 points outside the frame's content panel are ignored beyond recording lastPoint.
    if(dockMode==2) {
      EdgeBounds containerBounds=new EdgeBounds();
      DockLayout.readScreenBounds(frameHost.contentPanel,containerBounds);
      if(!DockLayout.contains(containerBounds,loc)) return;
    }
    // The previous target is kept in lastBounds before dockState is reset for this move.
    lastBounds.copyFrom(targetBounds);
    boolean scaled=false;
    dockState.node=null;
    dockState.side=-1;
    dockState.cancelled=false;
    dockState.aborted=false;
    dockState.owner=findDropTarget(loc,hitResult,sharedSize);
    if(dropBlocked) {
      hitResult[0]=-1;
      dockState.side=-1;
    }
    if(hitResult[0]<=7 && !isSideAllowed(hitResult[0])) {
      hitResult[0]=8;
      dockState.side=-1;
    }
    // The pointer keeps the same proportional offset inside the new size: with sharedSize width
    // 200, dragOffsetX 50 and dragWidth 100, left is loc.x-100.
    if(hitResult[0]!=-1 && hitResult[0]<=7) {
      targetBounds.left=loc.x-sharedSize.width*dragOffsetX/dragWidth;
      targetBounds.top=loc.y-sharedSize.height*dragOffsetY/dragHeight;
      targetBounds.right=targetBounds.left+sharedSize.width;
      targetBounds.bottom=targetBounds.top+sharedSize.height;
      scaled=true;
    }
    else if(!allowDrop) {
      EdgeBounds tempBounds=new EdgeBounds();
      DockLayout.readScreenBounds(this,tempBounds);
      targetBounds.copyFrom(tempBounds);
    }
    else {
      targetBounds.left=loc.x-minSize.width*dragOffsetX/dragWidth;
      targetBounds.top=loc.y-minSize.height*dragOffsetY/dragHeight;
      Rectangle screen=DockFloatFrame.screenBounds;
      // keep at least 15 pixels of the panel on the screen
      if(targetBounds.top<0) targetBounds.top=0;
      // With a screen 1080 high at y 0, a top of 1075 becomes 1065.
      if(targetBounds.top+15>screen.y+screen.height) targetBounds.top=screen.y+screen.height-15;
      if(targetBounds.left+minSize.width-15<screen.x) targetBounds.left=screen.x+15-minSize.width;
      if(targetBounds.left+15>screen.x+screen.width) targetBounds.left=screen.x+screen.width-15;
      targetBounds.right=targetBounds.left+minSize.width;
      targetBounds.bottom=targetBounds.top+minSize.height;
    }
    // Mode 2 only updates the outline and never moves the panel.
    if(dockMode==2) {
      updateLayeredOutline(scaled);
      return;
    }
    moveDrag(loc);
    // A floating panel moves its whole frame; a docked one records its position along its axis in
    // pointBuffer.
    if(reposition && getParent()!=null) container.getFrame().setLocation(targetBounds.left,targetBounds.top);
    if(reposition) updateSizes();
    else if(isDockSide(side)) {
      pointBuffer.x=getX();
    }
    else {
      pointBuffer.y=getY();
    }
  }

  protected void startDragHandles() {}

  // A toolbar moves itself while it is dragged and its endDrag hides no outline, so none is shown.
  protected void prepareOutline() {}

  /**
   * Hiding the outline also ends the drag.
   */
  protected void hideOutline() {
    super.hideOutline();
    endDrag(null);
  }

  /**
   * Reverses onDragStart: the float handler leaves, and the title bar returns to North when the
   * drag began and ended floating, or is refreshed otherwise. The window left by floatOut is
   * disposed, then the first JToolBar in parentPanel2 gets focus.
   */
  protected void endDrag(Point loc) {
    docked=false;
    remove(floatHandler);
    floatHandler.dock=null;
    if(wasFloating && reposition) {
      addRaw(titleBar,"North");
      validate();
    }
    else updateTitleBar((byte)0);
    if(floatWindow!=null) {
      ((JWindow)floatWindow.getFrame()).dispose();
      floatWindow=null;
    }
    if(parentPanel2==null) return;
    Component comps[]=parentPanel2.getComponents();
    for(int i=0;i<comps.length;i++) {
      if(comps[i] instanceof JToolBar) {
        comps[i].requestFocus();
        break;
      }
    }
  }

  /**
   * Runs at most once while floatWindow is set. The panel moves into a new FloatingDockPane window
   * with the old window's bounds, while the title bar stays in the old container at the same
   * on-screen spot; that old container becomes floatWindow for endDrag to dispose.
   */
  protected void floatOut() {
    if(floatWindow!=null) return;
    floatWindow=(FloatingDockPane)container;
    Rectangle bounds=container.getFrame().getBounds();
    Point loc=titleBar.getLocationOnScreen();
    DockLayout.fromScreen(container.getContentPane2(),loc);
    ((Container)container.getContentPane2()).add(titleBar);
    Component oldFrame=container.getFrame();
    titleBar.setLocation(loc.x,loc.y);
    floatingHost=new FloatingDockPane(false);
    floatingHost.parentComponent=defaultContainer;
    floatingHost.currentPanel=this;
    floatingHost.initWindow((Frame)DockFloatFrame.dockManager.getFrame());
    ((Container)floatingHost.getContentPane2()).add("Center",this);
    floatHandler.dock=this;
    // shrink the old window out of sight instead of disposing it
    oldFrame.setSize(0,0);
    // If the frame keeps a width above 0, it is set to 1 by 1.
    if(oldFrame.getWidth()>0) oldFrame.setSize(1,1);
    floatingHost.getFrame().setBounds(bounds);
    floatingHost.getFrame().setVisible(true);
    floatingHost.getContentPane2().validate();
    // targetBounds follows the new window's origin.
    targetBounds.left=bounds.x;
    targetBounds.top=bounds.y;
    container=floatingHost;
  }

  /**
   * At drag start a docked panel saves its extent across its side, the height except on sides 1
   * and 3 where it is the width, and takes the next number from floatCounter as its order.
   */
  protected void onDragStart() {
    floatHandler.setTitle(titleBar.getTitle());
    docked=true;
    wasFloating=reposition;
    if(!reposition) {
      if(side!=1 && side!=3) savedSize=getHeight();
      else savedSize=getWidth();
      order=floatCounter;
      floatCounter++;
    }
  }

  /**
   * Applies the dockState filled by dragTo: the panel moves inside its current block, is re-homed
   * in another block, or is taken out of its container.
   */
  protected void moveDrag(Point loc) {
    EdgeBounds containerBounds=new EdgeBounds();
    DockLayout.readScreenBounds(getParent(),containerBounds);
    // newSide is read before the snap-back below can overwrite dockState.side.
    byte newSide=dockState.side;
    if((dockState.side>=4 || dockState.side==-1) && !reposition) {
      EdgeBounds bounds=new EdgeBounds();
      DockLayout.readScreenBounds(this,bounds);
      // keep the current slot while the pointer stays within 12 pixels of the docked edge
      if((side==1 && loc.y-bounds.top<12 && loc.y-bounds.top>-12 && loc.x>containerBounds.left && loc.x<containerBounds.right) ||
          (side==3 && loc.y-bounds.bottom<12 && loc.y-bounds.bottom>-12 && loc.x>containerBounds.left && loc.x<containerBounds.right) ||
          (side==0 && loc.x-bounds.left<12 && loc.x-bounds.left>-12 && loc.y<containerBounds.bottom && loc.y>containerBounds.top) ||
          (side==2 && loc.x-bounds.right<12 && loc.x-bounds.right>-12 && loc.y<containerBounds.bottom && loc.y>containerBounds.top)) {
        // On side 0 with the left edge at 100, a pointer at x 108 is 8 pixels away and keeps the
        // slot.
        dockState.owner=container;
        dockState.side=side;
        dockState.index=index;
        dockState.changed=false;
        targetBounds.copyFrom(bounds);
      }
    }
    if(dockState.side!=-1 && dockState.side<4 && isSideAllowed(dockState.side)) {
      restoreSize.width=sharedSize.width;
      restoreSize.height=sharedSize.height;
      Point layoutLoc=new Point();
      layoutLoc.x=targetBounds.left;
      layoutLoc.y=targetBounds.top;
      DockBlockPane state=null;
      // The block is looked up only for an existing slot; in copy mode state stays null and only
      // branches that do not use it run.
      if(!dockState.changed) state=(DockBlockPane)defaultContainer.stacks[dockState.side].items.data[dockState.index];
      // Same container, side and slot: the panel moves within its block, with loc shifted by the
      // drag offset along the panel's axis.
      if(container==dockState.owner && side==dockState.side && index==dockState.index && !dockState.changed) {
        DockLayout.fromScreen(state.panel,layoutLoc);
        pointBuffer.x=layoutLoc.x;
        pointBuffer.y=layoutLoc.y;
        if(isDockSide(side)) loc.x-=dragOffsetX;
        else loc.y-=dragOffsetY;
        state.dropItem(this,loc,targetBounds);
        return;
      }
      // In copy mode the drop stays within the current block when its side, the mode and the
      // target match the present side and container; the mode alone may be left from a block hit
      // earlier in the drag.
      if(dockState.changed && dockState.side==side && dockState.mode==side && dockState.owner==container) {
        DockBlockPane state2=(DockBlockPane)defaultContainer.stacks[side].items.data[index];
        DockLayout.fromScreen(state2.panel,layoutLoc);
        pointBuffer.x=layoutLoc.x;
        pointBuffer.y=layoutLoc.y;
        state2.dropItem(this,loc,targetBounds);
        return;
      }
      // A drag that began floating runs floatOut once before the panel is detached.
      if(wasFloating && floatWindow==null) floatOut();
      container.detachPanel(this,dockState.owner);
      pending=1;
      DockLayout oldContainer=container;
      byte oldSide=side;
      int oldIndex=index;
      DockNode oldNode=group;
      if(container!=dockState.owner) {
        // swap the current placement with the saved one
        container=savedContainer;
        side=savedSide;
        index=savedIndex;
        group=savedGroup;
        // The container restored from the saved placement, if any, drops the panel.
        if(container!=null) container.removePanel(this);
        savedContainer=oldContainer;
        savedSide=oldSide;
        savedIndex=oldIndex;
        savedGroup=oldNode;
      }
      side=newSide;
      index=dockState.index;
      // An existing slot takes the panel at the drop point in block coordinates; a copy-mode
      // target only records the point and sets moved2 while attaching.
      if(!dockState.changed) {
        DockLayout.fromScreen(state.panel,layoutLoc);
        pointBuffer.x=layoutLoc.x;
        pointBuffer.y=layoutLoc.y;
        state.dropAt(this,layoutLoc,false);
      }
      else {
        pointBuffer.x=layoutLoc.x;
        pointBuffer.y=layoutLoc.y;
        moved2=true;
        group=null;
      }
      // Listeners hear of the new side before the panel is attached to its owner; moved2 is
      // cleared after the title bar update.
      fireSideChanged((int)dockState.side);
      dockState.owner.attachPanel(this,null);
      setVisibleRaw(true);
      container=dockState.owner;
      side=dockState.side;
      updateTitleBar((byte)-1);
      moved2=false;
      repaint();
    }
    else {
      // No dock target: the top is kept on screen without changing the height, so top -20 and
      // bottom 80 become 0 and 100.
      if(targetBounds.top<0) {
        int height=targetBounds.bottom-targetBounds.top;
        targetBounds.top=0;
        targetBounds.bottom=height;
      }
      startDragHandles();
      dragOrigin.x=targetBounds.left;
      dragOrigin.y=targetBounds.top;
      // floatingHost is dropped when the current container is floatable, before the panel leaves
      // it.
      if(container.floatable) floatingHost=null;
      removeFromContainer();
    }
  }

  /**
   * Accepts every position.
   */
  protected boolean canDock(int x,int y,Extent extent,int xside,int mode) {
    return true;
  }

  /**
   * The strip at the panel's right or bottom edge; it tracks hover and forwards presses to
   * handleMouseEvent.
   */
  protected class CustButton extends JPanel {
    private boolean hovered=false;

    public CustButton() {
      super();
      addMouseListener(new MouseAdapter() {
        // Hover only counts when entering left of the strip's last 2 pixel columns; button and
        // panel both repaint.
        public void mouseEntered(MouseEvent e) {
          Point loc=e.getPoint();
          Rectangle bounds2=FloatingDockPanel.this.button.getBounds();
          if(loc.x<bounds2.width-2) hovered=true;
          CustButton.this.repaint();
          FloatingDockPanel.this.refresh2();
        }

        public void mouseExited(MouseEvent e) {
          hovered=false;
          CustButton.this.repaint();
          FloatingDockPanel.this.refresh2();
        }

        public void mousePressed(MouseEvent e) {
          FloatingDockPanel.this.handleMouseEvent(e);
        }
      });
    }

    public Dimension getPreferredSize() {
      return preferredSize;
    }

    /**
     * Paints only while docked and visible. Bounds are made local, then narrowed to the last
     * BUTTON_SIZE columns where isDockSide holds, or the last BUTTON_SIZE rows otherwise.
     */
    public void paint(Graphics g) {
      super.paint(g);
      Point origin=new Point();
      Point min=new Point();
      int xcoords[]=new int[3];
      int ycoords[]=new int[3];
      EdgeBounds cb=new EdgeBounds();
      if(!reposition && isVisible()) {
        DockLayout.readBounds(this,cb);
        cb.right-=cb.left;
        cb.left=0;
        cb.bottom-=cb.top;
        cb.top=0;

        boolean vertical=false;
        boolean arrows=false;
        if(showArrows) {
          arrows=true;
        }
        if(isDockSide(side)) vertical=true;
        if(vertical) cb.left=cb.right-BUTTON_SIZE;
        else cb.top=cb.bottom-BUTTON_SIZE;
        // The hover fill stops 3 pixels short of the right and bottom.
        if(hovered) {
          g.setColor(SystemColor.inactiveCaption);
          g.fillRect(cb.left,cb.top,cb.right-cb.left-3,cb.bottom-cb.top-3);
        }
        // When the open popup belongs to this button it is outlined, with the edge line placed by
        // comparing the popup's position, converted into button coordinates, with the strip's.
        if(activePopup!=null && activePopup.button==this) {
          g.setColor(SystemColor.controlText);
          EdgeBounds pb=new EdgeBounds();
          DockLayout.readScreenBounds(activePopup,pb);
          DockLayout.fromScreenBounds(this,pb);
          if(side==1 || side==3) {
            if(pb.top>cb.top) g.drawLine(cb.right-BUTTON_SIZE,1,cb.right,1);
            else g.drawLine(cb.right-BUTTON_SIZE,cb.bottom-2,cb.right,cb.bottom-2);
            g.drawLine(cb.right-2,0,cb.right-2,cb.bottom);
            g.drawLine(cb.right-BUTTON_SIZE,0,cb.right-BUTTON_SIZE,cb.bottom);
          }
          else {
            if(pb.left>cb.left) g.drawLine(1,cb.bottom-BUTTON_SIZE,1,cb.bottom);
            else g.drawLine(cb.right-2,cb.bottom-BUTTON_SIZE,cb.right-2,cb.bottom-2);
            g.drawLine(0,cb.bottom-2,cb.right,cb.bottom-2);
            g.drawLine(0,cb.bottom-BUTTON_SIZE,cb.right,cb.bottom-BUTTON_SIZE);
          }
        }
        // Vertical strips get a downward triangle: right 40 and bottom 26 give origin (32,20) and
        // corners (29,16), (36,16), (32,20); horizontal strips point left from 2 pixels inside the
        // left edge.
        if(vertical) {
          origin.x=cb.right-BUTTON_SIZE/2;
          origin.y=cb.bottom-6;
          xcoords[0]=origin.x-3;
          ycoords[0]=origin.y-4;
          xcoords[1]=origin.x+4;
          ycoords[1]=ycoords[0];
          // The two chevrons sit 4 pixels apart; compact panels place them near the top, others at
          // mid-height.
          if(arrows) {
            min.x=cb.left+3;
            if(compact) min.y=cb.top+8;
            else min.y=cb.top+(cb.bottom-cb.top)/2-4;
            drawArrow(g,SystemColor.controlText,min.x,min.y,true);
            min.x+=4;
            drawArrow(g,SystemColor.controlText,min.x,min.y,true);
          }
        }
        else {
          origin.x=cb.left+2;
          origin.y=cb.bottom-BUTTON_SIZE/2;
          xcoords[0]=origin.x+4;
          ycoords[0]=origin.y-3;
          xcoords[1]=origin.x+4;
          ycoords[1]=origin.y+4;
          if(arrows) {
            min.x=cb.right-10;
            if(!compact) min.x=cb.left+(cb.right-cb.left)/2-4;
            min.y=cb.top+3;
            drawArrow(g,SystemColor.controlText,min.x,min.y,false);
            min.y+=4;
            drawArrow(g,SystemColor.controlText,min.x,min.y,false);
          }
        }
        // The triangle is filled only in compact mode.
        if(compact) {
          xcoords[2]=origin.x;
          ycoords[2]=origin.y;
          g.setColor(SystemColor.controlText);
          g.fillPolygon(xcoords,ycoords,3);
        }
      }
    }

    /**
     * Draws a 2-pixel-thick chevron: horizontal points right with its tip at (x+3,y+2) in a 4 by 5
     * box; otherwise it points down with its tip at (x+2,y+3) in a 5 by 4 box.
     */
    void drawArrow(Graphics g,Color color,int x,int y,boolean horizontal) {
      g.setColor(color);
      if(horizontal) {
        g.drawLine(x,y,x+2,y+2);
        g.drawLine(x+1,y,x+3,y+2);
        g.drawLine(x,y+4,x+2,y+2);
        g.drawLine(x+1,y+4,x+3,y+2);
      }
      else {
        g.drawLine(x,y,x+2,y+2);
        g.drawLine(x,y+1,x+2,y+3);
        g.drawLine(x+4,y,x+2,y+2);
        g.drawLine(x+4,y+1,x+2,y+3);
      }
    }
  }
}
