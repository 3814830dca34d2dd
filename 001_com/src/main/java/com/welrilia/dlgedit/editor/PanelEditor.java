package com.welrilia.dlgedit.editor;

import com.welrilia.dlgedit.editor.glasspane.GlassPane;
import com.welrilia.dlgedit.editor.menus.AlignAction;
import com.welrilia.dlgedit.editor.menus.AnchorStates;
import com.welrilia.dlgedit.editor.menus.CenterAction;
import com.welrilia.dlgedit.editor.menus.PreferredSizeAction;
import com.welrilia.dlgedit.editor.menus.RemoveFromButtonBarAction;
import com.welrilia.dlgedit.editor.menus.RemoveSameSizeAction;
import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.editor.palette.StringCallback;
import com.welrilia.dlgedit.editor.snapping.SnapManager;
import com.welrilia.dlgedit.editor.snapping.SnapResult;
import com.welrilia.dlgedit.editor.undo.ComponentAddEdit;
import com.welrilia.dlgedit.editor.undo.ComponentRemovalEdit;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.Edge;
import com.welrilia.dlgedit.layout.FixedSizeAnchor;
import com.welrilia.dlgedit.layout.FoamPanel;
import com.welrilia.dlgedit.layout.MaxPreferredSizeAnchor;
import com.welrilia.dlgedit.layout.OffsetAnchor;
import com.welrilia.dlgedit.layout.PercentageOffsetAnchor;
import com.welrilia.dlgedit.layout.PreferredSizeAnchor;
import com.welrilia.dlgedit.layout.SameSizeAnchor;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;
import com.welrilia.dlgedit.templates.Template;
import com.welrilia.util.Platform;
import com.welrilia.util.swing.beans.GroupBox;
import com.welrilia.util.swing.relativelayout.RelativeLayoutConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
PanelEditor is a component that provides 
  container to layout user interface components
  and provisions for moving the managed components
  in the dialog
  The anchoring layout manager is used to manage
  the components.
*/
public final class PanelEditor extends JInternalFrame implements ProjectListener,
  SelectionListener,InternalFrameListener,StringCallback
{

  private static Logger logger = Logger.getLogger("com.welrilia.dlgedit.editor.PanelEditor");

  private EditorContext editorContext = null;
  
  private String templatePrefix = "Template: ";

  /**
  The owner can be null
  */
  private DlgEdit dlgEdit = null;

  /**
  Overlay layered above the content pane
  */
   private GlassPane glassPane = null;

   private EditorResourceItem dialog = null;

   private ProjectFile project = null;

   private Rectangle lastBounds = null;

   private boolean dirty = false;
   /**
   Keeps track of the "current" panel
  */
  private static PanelEditor activeEditor = null;

  private UndoManager undoManager = null;

  private Component placingBean = null;
  private String placingBeanClass = null;
  private Rectangle placingBounds = null;

  private static int beanCounter = 0;

  /**
  Component types that are offered a scroll pane
  wrapper when they are added
  */
  private static Class[] wrappableTypes = {
    JTextArea.class
    ,JEditorPane.class
    ,JTextPane.class
    ,JTable.class
    ,JList.class
    ,JTree.class
  };

  /**
   * Order in which detachDependentAnchors visits a sibling's edges. A centering group found on an
   * earlier edge ends that scan before the later edges.
   */
  private final static int []  edgeOrder = {
    3,4,
    1,2,
    5,6
  };

  PanelEditor() {
    super();
    // This constructor installs its own AnchoringLayout. The other one uses the dialog's
    // container, whose layout getAnchoringLayout casts to AnchoringLayout.
    getContentPane().setLayout(new AnchoringLayout(getContentPane()));
    this.setFrameIcon(null);
  }

  PanelEditor(DlgEdit dlgEdit,ProjectFile project,EditorResourceItem dialog) {
    super("",true,true,false,false);

    this.dlgEdit = dlgEdit;
    this.project = project;
    this.dialog = dialog;

    if(dlgEdit != null) {
     this.setFrameIcon(dlgEdit.getFrame().getIcon());
    }

    this.undoManager = new UndoManager();

    setLocation(new Point(10,10));

    // Closing goes through internalFrameClosing and confirmClose, so unsaved changes can stop it.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    // use the panel specified by dialog

    this.setContentPane(dialog.getContainer());

    pack();

    show();

    glassPane = new GlassPane(this,dlgEdit);

    JLayeredPane layered = this.getLayeredPane();

    // PALETTE_LAYER lies above the layer holding the content pane, so the transparent overlay is
    // drawn over the beans.
    layered.add(glassPane,JLayeredPane.PALETTE_LAYER);

    this.getContentPane().getBounds();

    glassPane.setBounds(getContentPane().getBounds());

    glassPane.setVisible(true);
    glassPane.setOpaque(false);
    /**
    If window is resized then resize the glassPane
    */
    this.addComponentListener(new ResizeHandler());

    /**
    register as an observer on selection changes
    */
   dlgEdit.getFrame().getLayoutOptions().addListener(this);

   // register for project callbacks
   DlgEdit.getInstance().addListener(this);

   /**
   Internal frame listener
   */
   this.addInternalFrameListener(this);

    // The bounds are read again after queued events have run, so the overlay and lastBounds match
    // the pane's laid-out bounds; the title is set here too.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Container c = getContentPane();
        Rectangle r = c.getBounds();
        glassPane.setBounds(r);
        lastBounds = r;
        updateTitle();
      }
    });

  }

  /**
  Marks the dialog as being dirty.
  This means that if the close of the window is to be performed,
  the user will need to be asked for confirmation
  */
  public void markDirty() {
    boolean updateTitleOn = false;
    // The title changes only on the change from clean to dirty, so repeated edits don't reset it.
    if(!isDirty()) {
      updateTitleOn = true;
    }
    this.dirty = true;
    if(updateTitleOn) updateTitle();
  }
  /**
  Marks the dialog as clean without asking for
  confirmation
  */
  public void markClean() {
    this.dirty = false;
    updateTitle();
  }

  /**
  Update the title of the Frame
  based upon the dirty state
  and whether we are a template
  */
  private void updateTitle() {
   if(!(dialog == null)) {
    // Example: a dirty template named Login shows "Template: Login*".
    String title = dialog.getBaseName();
    if(dialog instanceof Template) {
      title = templatePrefix + title;
    }
    if(isDirty()) {
      title = title + "*";
    }
    setTitle(title);
   }
  }
  public boolean isDirty() {
    return dirty;
  }

  private void activate() {
    if(dlgEdit == null) return;

     glassPane.requestFocus();
     // The selection is cleared only when switching from another editor; activeEditor is shared by
     // all editors.
     if(activeEditor != this) {
       dlgEdit.getFrame().getLayoutOptions().clearSelection();
       activeEditor = this;
     }
     dlgEdit.fireEditorClosed(this);
  }

  public static PanelEditor getActiveEditor() {
    return activeEditor;
  }

  /**
   * Listeners are removed and the overlay told before dispose; without dlgEdit only dispose runs.
   */
  void close() {
    activeEditor = null;
    if(dlgEdit != null) {
     dlgEdit.getFrame().getLayoutOptions().clearSelection();
     dlgEdit.getFrame().getLayoutOptions().removeListener((SelectionListener)this);
     glassPane.onWindowClosing();

     dlgEdit.removeListener((ProjectListener)this);
     dlgEdit.fireEditorRemoved(project,dialog);
    }
    dispose();
  }

  public boolean confirmClose() {
     // Cancel, closing the prompt or a failed save keeps the frame open and returns false. No
     // closes without saving, and a clean editor closes at once.
     if(isDirty()) {
    show();

     String msg = "There are unsaved changes to '" + dialog.getBaseName() + "'. Save the changes?";

     int r = JOptionPane.showConfirmDialog(DlgEdit.getInstance().getFrame(),msg,"Save changes?",JOptionPane.YES_NO_CANCEL_OPTION);

     if(r == JOptionPane.CANCEL_OPTION || r == JOptionPane.CLOSED_OPTION) {
       return false;
     }
     if(r == JOptionPane.YES_OPTION) {
       try {
        dialog.save();
        markClean();
       }catch(Exception e) {
         String msg2 = "Failed to save " + dialog.getBaseName() + "\n";
         msg2 += e.getMessage();
         JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(),msg2,"Save failure",JOptionPane.ERROR_MESSAGE);
         return false;
       }
     }

     }
     close();
     return true;
  }
  /**
  handle mouse movement when in glasspane
   */
  public void handleMouseMoved(MouseEvent e) {

    if(placingBean == null) {
      return;
    }

    if(glassPane.isRubberBanding()) return;

    Point pt = e.getPoint();

    // Holding the platform modifier turns snapping off and clears any snap shown.
    if(!Platform.isModifierDown(e)) {
      // snap the placing bean
      SnapResult snapResult = SnapManager.snap(pt,placingBean,this,true,true);
      pt = snapResult.offset;
      glassPane.setSnapResult(snapResult);

    }
    else {
      glassPane.clearSnapResult();
    }

    moveBean(pt);
  }

    /**
     * Move the placing bean so that its location becomes pt.
     */
    private void moveBean(Point pt) {

      // Turns the absolute target into a delta, so the centering and button-bar rules of the
      // delta-based moveBean still apply.
      Point curPt = placingBean.getLocation();

      int dx = pt.x - curPt.x;
      int dy = pt.y - curPt.y;

      moveBean(placingBean,dx,dy);

    }

  public void accept(String value) {
            // Only null is acted on: it cancels placement and removes the preview. Any other value
            // is ignored.
            if (value == null) {
            if (placingBean != null) {
              removeBean(placingBean);
              placingBean = null;
              placingBeanClass = null;
              placingBounds = null;
            }

        }

  }

  /**
   * Set the location for the placed bean. This is used when a resize
   * operation is in progress. This may not be the current mouse location.
   */
  public void resizeBean(Rectangle bounds) {
      // A zero or negative width or height is ignored, and placingBounds keeps the last valid
      // size. A preview bean must exist.
      if (bounds.width > 0 && bounds.height > 0) {
          setBeanBounds(placingBean, bounds);
          placingBounds = bounds;
      }
  }

   /**
   Shows the bean selected in the palette at the mouse location.
   */
  public void updatePotentialBean(MouseEvent e) {

    // While the preview is being resized, mouse moves must not reposition it.
    if(placingBean != null && glassPane.isRubberBanding()) {
      return;
    }

    BeanPalette palette = dlgEdit.getFrame().getPalettePanel();
    String className = palette.getSelectedBean();
    boolean isNewBeanTest = (className == null);
    boolean isNewBean;

    if(isNewBeanTest) {
    /**
    no bean selected in palette
    */
      placingBean = null;
      placingBeanClass = null;
      placingBounds = null;
    }
    else {
      // A new instance is created only when the palette class changed or no preview exists;
      // otherwise the same preview is moved.
      isNewBean = false;

      if(placingBeanClass == null) {
        isNewBean = true;
      }
      else {
        if(!placingBeanClass.equals(className)) isNewBean = true;
        else {
          if(placingBean == null) {
           isNewBean = true;
          }
        }
      }

      if(isNewBean)  {
        placingBeanClass = className;
        try {
          placingBean = createBean(className);
        } catch(Exception excp) {
          // After a failed creation placingBeanClass stays set and placingBean stays null, so the
          // next call tries to create it again.
          placingBean = null;
          String title = "Cannot create bean";
          String msg = "The bean could not be created.\n" + excp.getMessage();
          JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(),msg,title,JOptionPane.ERROR_MESSAGE);
        }
      }

      if(!(placingBean == null)) {
        // Every move re-adds the preview and builds its constraints anew: at index 0, or appended
        // when it is a group box.
        placeBean(placingBean,e.getPoint(),null,new ZOrderPotentialBean());
        Container c = getContentPane();
        c.validate();
      }
    }
  }

  /**
  called when pointer exits panel
  */
  public void onMouseExited() {
    // The preview is kept while it is being resized.
    if(placingBean != null && !glassPane.isRubberBanding()) {
      removeBean(placingBean);
    }
    glassPane.clearSnapResult();
  }

   /**
   Called when mouse up is detected in glasspane.
   If the point is in a drop area, place bean in panel
  */
  public Component beanAt(MouseEvent e) {

      // Only a single click that is not a popup trigger places a bean. A preview sized by dragging
      // keeps that size; otherwise size is null and placeBean derives it. A preview bean must
      // exist.
      if (e.getClickCount() != 1) {
          return null;
      }
      if (e.isPopupTrigger()) {
          return null;
      }

      Component comp;

      if (placingBounds == null) {
          comp = addNewBean(placingBean.getLocation(), null);
      } else {
          comp = addNewBean(placingBounds.getLocation(),
                            placingBounds.getSize());
      }

      return comp;
  }

  /**
   *
   * Create a new bean with default text.  The bean can be one whose
   * class name is provided by the palette the user just browsed.  If a
   * class is found a new instance of the class is returned otherwise an
   * exception is thrown.
   */
  private Component createBean(String className) throws
    ClassNotFoundException,InstantiationException,
    IllegalAccessException {

    Object bean = null;

    // Loaded through the palette's class loader and built with its no-argument constructor. An
    // instance that isn't a Component throws ClassCastException, which the catch in
    // updatePotentialBean also handles.
    Class beanType =
      Class.forName(className,true,BeanPalette.getPaletteClassLoader());

    Component comp = (Component)beanType.newInstance();

    if (comp instanceof AbstractButton) {
        ((AbstractButton)comp).setText("Button");
    }

    if (comp instanceof JLabel) {
        JLabel label = (JLabel)comp;
        // A label gets its component name as text when one is set, else "Label".
        String text = comp.getName();
        if (text != null) {
            label.setText(text);
        } else {
            label.setText("Label");
        }
    }

    return comp;
  }

  /**
   *
   * @param loc the Point where the new bean should be put.(point of mouse click).
   * Newly created bean is then added to the current container.
   * @param size the Size of the component. This may be null.
   */
    public Component addNewBean(Point loc, Dimension size) {

      BeanPalette palette = dlgEdit.getFrame().getPalettePanel();
      // nothing to add when no bean is selected in the palette
      String className = palette.getSelectedBean();

      if(className == null) return null;

      Object bean = null;

      // The preview bean made by updatePotentialBean becomes the new bean, so a preview must exist
      // when this runs.
      Component cp = placingBean;

      // beanCounter is static, so names keep rising across all editors. Example: a counter of 0 is
      // bumped to 1, the loop tries "1" and leaves the counter at 2. If a child already has "1",
      // then "2" is used and the counter ends at 3.
      ++beanCounter;

      String name = Integer.toString(beanCounter);

    /**
    loop until a new name is found
    */
      boolean found = false;
        // Only direct children of the content pane are checked for name clashes.
        Container content = this.getContentPane();
        Component[] comps = content.getComponents();
        List beanNames = new ArrayList(comps.length);
        for (int i = 0; i < comps.length; i++) {
          beanNames.add(comps[i].getName());
        }

      while(!found) {
        name = Integer.toString(beanCounter++);
        if(!beanNames.contains(name)) {
          found = true;
        }
      }

      cp.setName(name);


      // Remove, will be added by placeBean
      removeBean(cp);

      Component insertComp = null;

      // When a wrapper is made, the wrapper is what gets placed, recorded for undo and returned.
      insertComp = wrapInScrollPaneIfNeeded(cp);

      getDialog().getBeanContext().add(insertComp);

      // move the bean to a new location

      placeBean(insertComp,loc,size,new ZOrderNewBean());
      markDirty();

      // Placement state is cleared and the palette reset, so no preview appears until another bean
      // is chosen.
      placingBean = null;

      placingBeanClass = null;
      placingBounds = null;
      palette.resetSelection();
      validate();

      final Component addedComp = insertComp;

      // The undo edit is recorded after placement, so it refers to the placed, possibly wrapped,
      // component.
      UndoableEdit edit = new ComponentAddEdit(this,addedComp);

      getUndoManager().addEdit(edit);

      return insertComp;

    }


    /**
    Called when tree of pasted components is pasted
    @param insertComp the top level component that is pasted
    @param pt a hint for where the component should be placed
    @param size if not null then size has been preserved on paste
    @param zorderStrategy contains information on where to insert the
      component in the dialog
    */
    public void addPastedBean(Component insertComp,Point pt,Dimension size,ZOrderPastedBean zorderStrategy) {
      // register with bean context
      getDialog().getBeanContext().add(insertComp);
      placeBean(insertComp,pt,size,zorderStrategy);
    }

  /**
  Places bean in its final location
  @param insertComp The component to place
  @param pt The point where drop occurred
  @size If not null then size is the bean size
  @param zorderStrategy where component is placed
  */
  private void placeBean(Component insertComp,Point pt,Dimension size,ZOrderStrategy zorderStrategy) {

    // Position the anchoring constraints for
    // the bean because the bean is being added to a container
      Container content = this.getContentPane();
      Container transparentDocking = content;
      Container vertCenterDocking = content;

      // The drop point's coordinates become the offsets from the pane's edges 3 and 1 when no
      // neighbour is found.
      int docX = pt.x;
      int docY = pt.y;

      Anchor leftAnchor = null;
      Anchor rightAnchor = null;
      Anchor topAnchor = null;
      Anchor bottomAnchor = null;

      /**
       * Any anchor specified here is used, others are computed.
      */
      SnapResult snapResult = glassPane.getSnapResult();
      // A snapped anchor fixes one edge per axis. An xEdgeType of 3 fills the edge 3 anchor and
      // any other x type the edge 4 anchor; a yEdgeType of 1 fills edge 1, otherwise edge 2. The
      // code below computes the remaining edges.
      if (snapResult != null) {
          if (snapResult.xEdgeType == AnchoringLayout.WEST) {
              leftAnchor = snapResult.getXAnchor();
          } else {
              rightAnchor = snapResult.getXAnchor();
          }
          if (snapResult.yEdgeType == AnchoringLayout.NORTH) {
              topAnchor = snapResult.getYAnchor();
          } else {
              bottomAnchor = snapResult.getYAnchor();
          }
      }

      Dimension contentSize = content.getSize();
      /**
      Even with the anchoring layout manager the
      preferred height and width must be computed first
      */
      Dimension insertCompPrefSize = insertComp.getPreferredSize();
      // Insertion size starts as the preferred size
      Dimension preferredInsertSize = new Dimension(insertCompPrefSize);

      boolean hasWidthHint = false;
      boolean hasHeightHint = false;
      if (size == null) {
          // No bounds, pick a size to work with.
          if (preferredInsertSize.width < 2) {
              if (rightAnchor == null) {
                  rightAnchor = new OffsetAnchor(insertComp, 3, 100);
              } else {
                  leftAnchor = new OffsetAnchor(insertComp, 4, -100);
              }
          } else {
              // hasWidthHint means the preferred width is usable, so no width anchor is made.
              hasWidthHint = true;
          }
          if (preferredInsertSize.height < 2) {
              if (bottomAnchor == null) {
                  bottomAnchor = new OffsetAnchor(insertComp, 1, 20);
              } else {
                  topAnchor = new OffsetAnchor(insertComp, 2, -20);
              }
          } else {
              hasHeightHint = true;
          }
      } else {
          // Specific size is used, set the current size as fixed size.
          preferredInsertSize.width = size.width;
          preferredInsertSize.height = size.height;
          if (rightAnchor == null) {
              // A right edge landing within 40 pixels of the content pane's width is tied to the
              // pane rather than sized. Example: content width 400, x 250 and width 140 end at
              // 390, so xoff is -10 and the bean's edge 4 follows the pane at -10.
              if (Math.abs((pt.x + size.width) - contentSize.width) < 40) {
                  int xoff = (pt.x + size.width - contentSize.width);
                  // Adds an constraint on the content pane.
                  rightAnchor = new OffsetAnchor(content, 4, xoff);
              } else {
                  // Adds an constraint on the bean.
                  rightAnchor = new OffsetAnchor(insertComp, 3, size.width);
              }
          } else {
              // Adds an constraint on the bean.
              leftAnchor = new OffsetAnchor(insertComp, 4, -size.width);
          }
          // The height is always fixed on the bean; this axis has no attachment to the pane's
          // edge.
          if (bottomAnchor == null) {
              // Adds an constraint on the bean.
              bottomAnchor = new OffsetAnchor(insertComp, 1, size.height);
          } else {
              topAnchor = new OffsetAnchor(insertComp, 2, -size.height);
          }
      }

      // if no anchor was snapped, anchor to the
      // nearest bean to the left or above

      boolean findWidth = false;
      boolean findHeight = false;

      // A neighbour is searched for when nothing on the axis was given but the preferred size is
      // usable. It is also searched for when the edge 3 or edge 1 anchor is still missing after
      // the 100/20 fallback or after a size was given.
      if(leftAnchor == null && rightAnchor == null
       && hasWidthHint) {
        findWidth = true;
      }
      if(topAnchor == null && bottomAnchor == null
       && hasHeightHint) {
        findHeight = true;
      }

      if(leftAnchor == null && !hasWidthHint) {
          findWidth = true;
      }

      if(topAnchor == null && !hasHeightHint) {
          findHeight = true;
      }

      int prefWidth = preferredInsertSize.width;

      if(findWidth) {
        int prefHeight = preferredInsertSize.height;
        Component comp = findBeanToLeft(pt,prefHeight);

        if(!(comp == null)) {
           Rectangle r = comp.getBounds();
           // The offset is the gap to the neighbour's end. Example: a neighbour at x 10 with width
           // 80 ends at 90; a drop at x 100 gives an offset of 10 from its edge 4.
           int diff = pt.x - (r.x + r.width);
           leftAnchor = new OffsetAnchor(comp,4,diff);
        }
        else {
          // snap to left side of dialog
          leftAnchor = new OffsetAnchor(transparentDocking,3,docX);

        }
      }

      if(findHeight) {
          Component comp = findBeanAbove(pt,prefWidth);
          if(comp != null) {
             Rectangle r = comp.getBounds();
             int diff = pt.y - (r.y + r.height);
             topAnchor = new OffsetAnchor(comp,2,diff);
          }
          else {
           // snap to top of dialog
           topAnchor = new OffsetAnchor(vertCenterDocking,1,docY);
          }

      }
      /**
       * Add the component to the dialog after the fixed size
       * and anchoring have been established.
       */

        addWithStrategy(content, insertComp, zorderStrategy);

      // Constraints are put only after the component is in the container and registered with the
      // layout. Any anchor still null leaves that edge unconstrained.
      AnchoringLayout layout = getAnchoringLayout();
      layout.addLayoutComponent(insertComp);

      if (leftAnchor != null) {
          layout.putConstraint(insertComp, 3, leftAnchor);
      }
      if (topAnchor != null) {
          layout.putConstraint(insertComp, 1, topAnchor);
      }
      if (rightAnchor != null) {
          layout.putConstraint(insertComp, 4, rightAnchor);
      }
      if (bottomAnchor != null) {
          layout.putConstraint(insertComp, 2, bottomAnchor);
      }

        // Centering on a snapped component runs last, over the constraints set above: 10 for the x
        // snap, 11 for the y snap.
        if (snapResult != null && snapResult.xSnapped) {
            List compList = new ArrayList(1);
            compList.add(insertComp);
            CenterAction.alignCenter(this, snapResult.xComponent,
                                     10,compList,
                                     RelativeLayoutConstants.CENTER, 50);
        }

        if (snapResult != null && snapResult.ySnapped) {
            List compList = new ArrayList(1);
            compList.add(insertComp);
            CenterAction.alignCenter(this, snapResult.yComponent,
                                     11,compList,
                                     RelativeLayoutConstants.CENTER, 50);
        }

    }

   /**
    * Returns the child whose right end (x + width) is at or left of pt.x and whose vertical span
    * touches pt.y to pt.y + compHeight, preferring the largest right end. On ties the first child
    * wins; null when none qualifies.
    */
   private Component findBeanToLeft(Point pt,int compHeight) {
    Component leftComponent = null;
    int compHighX = 0;
    Rectangle rc = new Rectangle();
    Container content = getContentPane();
    Component contents[] = content.getComponents();
    for(int i = 0; i < contents.length; i++) {
     contents[i].getBounds(rc);
     // is this component to left?
     if(rc.x + rc.width > pt.x) continue;
     if(rc.y + rc.height < pt.y) continue;
     if(rc.y > pt.y + compHeight) continue;

     if(leftComponent == null) {
      leftComponent = contents[i];
      compHighX = rc.x + rc.width;
     }
     else {
         if(rc.x + rc.width > compHighX) {
           leftComponent = contents[i];
           compHighX = rc.x + rc.width;
         }
     }
   }
   return leftComponent;
  }

  /**
   * Same rule turned by ninety degrees: the bottom end must be at or above pt.y and the horizontal
   * span must touch pt.x to pt.x + compWidth; the largest bottom end wins.
   */
  private Component findBeanAbove(Point pt,int compWidth) {
    Component topComponent = null;
    int compHighY = 0;
    Rectangle rc = new Rectangle();
    Container content = getContentPane();
    Component contents[] = content.getComponents();
    for(int i = 0; i < contents.length; i++) {
     contents[i].getBounds(rc);

     // is this component to top?
     if(rc.y + rc.height > pt.y) continue;
     if(rc.x + rc.width < pt.x) continue;
     if(rc.x > pt.x + compWidth) continue;

     if(topComponent == null) {
          topComponent = contents[i];
          compHighY = rc.y + rc.height;
     }
     else {
         if(rc.y + rc.height > compHighY) {
           topComponent = contents[i];
           compHighY = rc.y + rc.height;
         }
     }
   }
   return topComponent;
  }

   private Component wrapInScrollPaneIfNeeded(
    Component insertComp) {

     Component wrappedComp = insertComp;

      // isInstance also matches subclasses. Only the first matching type opens a ScrollableDialog,
      // and its result replaces the component.
      for (int i = 0;i < wrappableTypes.length;i++) {

        if (wrappableTypes[i].isInstance(insertComp)) {
            ScrollableDialog dlg = new ScrollableDialog(DlgEdit.getInstance().getFrame());
            dlg.show();
            wrappedComp = dlg.wrapInScrollPane(insertComp);
            break;
        }
    }

    return wrappedComp;
}


    /**
     * Add a component at the z-order location chosen by the strategy.
     */
    private void addWithStrategy(Container cont, Component comp,
                                 ZOrderStrategy strategy) {

      strategy.insertInto(cont,comp);
    }

    /**
    Return the component at the specifed point.
    If there is no component, null is returned
    @param pt the point where a mouse down has occurred
    @return the contained component at the specified point
    */
    public Component pickComponentAt(Point pt) {
      Container content = getContentPane();
      // Is there a placingBean to exclude from consideration?
      // This is to support the ability to click a placingBean,
      // grab some resize handles and place the bean.
      Rectangle beanBounds = null;
      // The preview is taken out only for the hit test. placeBean then puts it back at its old
      // location, which rebuilds its constraints.
      if (placingBean != null) {
        beanBounds = placingBean.getBounds();
        // Take the placingBean out of consideration.
        content.remove(placingBean);
      }

      Component comp = content.getComponentAt(pt);

      if (placingBean != null) {
        // Replace the placingBean
        placeBean(placingBean, beanBounds.getLocation(), (placingBounds==null)?null:placingBounds.getSize(), new ZOrderPotentialBean());
      }

      // A hit on the bare pane yields null; a view inside a viewport is mapped to the viewport's
      // parent.
      if (comp == content) {
          return null;
      } else {
          // return the scroll pane rather than its view
          return unwrapViewport(comp);
      }
    }

    public static int indexOfComponent(Container parent,Component comp) {
        // Identity match; -1 when comp isn't a child.
        int idx = -1;
        Component comps[] = parent.getComponents();
        for(int i = 0; i < comps.length; i++) {
           if(comps[i] == comp) {
            idx = i;
            break;
           }
        }

        return idx;
    }

    public AnchoringLayout getAnchoringLayout()
    {
      // Throws ClassCastException when the content pane's layout isn't an AnchoringLayout.
      Container container = getContentPane();
      return (AnchoringLayout)container.getLayout();
    }

    public UndoManager getUndoManager()
    {
      return this.undoManager;
    }

  /**
  Move the component by the specified offset
  @param comp the component to move
  @param dx the amount to move along m x axis
  @param dy the amount to move alone the y axis
  */
  public void moveBean(Component comp,int dx,int dy) {
    Rectangle rc = comp.getBounds();
    AnchoringLayout layout = getAnchoringLayout();

    // ignore movement along an axis on which
    // the component is centered
    if(layout.isBeanCentered(comp,11)) {
      dy = 0;
    }
    if(layout.isBeanCentered(comp,10)) {
      dx = 0;
    }
    // ignore x movement if component
    // is attached to button bar
    if(layout.isBeanButtonBarred(comp)) {
      dx = 0;
    }
    // The axis suppression happens before the translate, so a centered or button-barred bean and
    // its dependants stay put on that axis.
    rc.translate(dx,dy);
    setBeanBounds(comp,rc,false);

    // iterate through all the components in the
    // panel and move any components that are
    // dependent (centered) on the fixed component
    int[] edges = {10, 11};
    // Dependants anchored to comp through 10 follow only dx, those through 11 only dy. Each is set
    // without validation, and one validate follows the loop.
    for (int j = 0; j < edges.length; j++) {
        int edge = edges[j];
        Collection dependents = SnapManager.
            findAnchoredTo(comp, this, edge);
        for (Iterator i = dependents.iterator(); i.hasNext(); ) {
            Component other = (Component)i.next();
            Rectangle otherBounds = other.getBounds();
            if (edge == Anchor.HORIZONTAL) {
                otherBounds.translate(dx, 0);
            } else {
                otherBounds.translate(0, dy);
            }
            setBeanBounds(other, otherBounds, false);
        }
    }
    validate();

    if (dlgEdit != null) {
        dlgEdit.getFrame().getLayoutOptions().
            firePanelChanged(this);
    }
  }

  public void setBeanBounds(Component comp, Rectangle rect) {
      setBeanBounds(comp, rect, comp.getBounds(), true);
  }

  public void setBeanBounds(Component comp, Rectangle rect,
      boolean revalidate) {
      setBeanBounds(comp, rect, comp.getBounds(), revalidate);
  }

  public void setBeanBounds(Component comp, Rectangle rect,
      Rectangle currentBounds) {
      setBeanBounds(comp, rect, currentBounds, true);
  }

  public void setBeanBounds(Component comp, Rectangle rect,
      Rectangle currentBounds,boolean validateBounds) {
      AnchoringLayout layout = getAnchoringLayout();
      // Marks the dialog dirty on every call, even when rect equals the current bounds.
      markDirty();

      boolean xDeltasEqual = false;
      boolean yDeltasEqual = false;

        // oldRight, oldLower, r and b are inclusive last pixels (x + width - 1). Example: x 10 and
        // width 50 give 59; moving to x 15 with width 50 gives 64, so dxLeft and dxRight are both
        // 5 and xDeltasEqual marks a pure translation. Widening to 60 at x 10 instead gives 69,
        // with dxLeft 0 and dxRight 10.
        int oldRight = currentBounds.x + currentBounds.width - 1;
        int oldLower = currentBounds.y + currentBounds.height - 1;
        int r = rect.x + rect.width - 1;
        int b = rect.y + rect.height - 1;
        /**
       * Determine the delta
       */
        int dxLeft = (rect.x - currentBounds.x);
        int dyTop = (rect.y - currentBounds.y);
        int dxRight = (r - oldRight);
        int dyBottom = (b - oldLower);
        if (dxLeft == dxRight) {
            xDeltasEqual = true;
        }
        if (dyTop == dyBottom) {
            yDeltasEqual = true;
        }


        Component[] siblings = getContentPane().
            getComponents();

      // Edges 3 and 1 are adjusted before 4 and 2, each only when its coordinate changed. A pure
      // translation passes true as useMiddleAnchor, so the size anchor is left alone and the
      // opposite edge is not pinned.
      if (currentBounds.x != rect.x) {
          adjustEdgeAnchors(layout, comp, 3,
                            dxLeft, siblings, rect.x,
                  currentBounds.x + currentBounds.width,
                            xDeltasEqual);
      }
      if (currentBounds.y != rect.y) {
          adjustEdgeAnchors(layout, comp, 1,
                            dyTop, siblings, rect.y,
                  currentBounds.y + currentBounds.height,
                            yDeltasEqual);
      }

      if (oldRight != r) {
          adjustEdgeAnchors(layout, comp, 4, dxRight,
                            siblings, r + 1, currentBounds.x,
                            xDeltasEqual);
      }
      if (oldLower != b) {
          adjustEdgeAnchors(layout, comp, 2, dyBottom,
                            siblings, b + 1, currentBounds.y,
                            yDeltasEqual);
      }

      comp.invalidate();

      // Callers moving several beans pass false and validate once at the end, as moveBean does.
      if(validateBounds) {
          validate();
          if (dlgEdit != null) {
              dlgEdit.getFrame().getLayoutOptions().
                  firePanelChanged(this);
          }
      }
    }

  /**
     * Update all anchoring constraints for an edge component
     * that has moved relative to the anchored location
     * specified in its constraints. As an example an edge can be moved
     * a specified offset when a component on top is resized and this
     * may need to be accounted for.
     * If possible, resize the middle component on the same axis so
     * that the other edge does not move on the other side.
     */
  private void adjustEdgeAnchors(
        AnchoringLayout layout,
      Component comp,
      int edge,
      int diff,
      Component[] siblings,
      int edgeValue,
                           int otherEdgeValue,
      boolean useMiddleAnchor) {

      // Update all anchoring constraints for
      // surrounding components first
      for (int j = 0; j < siblings.length; j++) {
          // Siblings are rewritten first. Any anchor that references this edge of comp gets its
          // offset reduced by diff, so the sibling stays where it is while comp moves.
          updateDependentAnchors(comp, edge, diff,
                                 siblings[j], layout);
      }
      // When comp is the content pane only the siblings' anchors are updated; the steps below
      // apply to beans.
      if (comp == getContentPane()) {
          return;
      }
      // Update right or bottom edge of content pane also
      updateDependentAnchors(comp, edge, diff,
                             getContentPane(), layout);

      // Process all the anchor constraints for the comp.
        Anchor anchor = layout.getConstraint(comp, edge);
        // An offset anchor on the moved edge absorbs the whole move: its preferred value grows by
        // diff, and a percentage anchor keeps its percentage. Other anchor types can't be shifted,
        // so on a resize the anchor on the middle edge takes up the change instead.
        if (anchor != null) {
            if (anchor instanceof OffsetAnchor) {
                OffsetAnchor oa = (OffsetAnchor)anchor;
                int newValue = oa.getPreferredValue() + diff;
                setOffsetAnchor(layout, comp, edge, oa, newValue);
            } else {
                if (!useMiddleAnchor) {
                    shiftMiddleAnchor(layout, comp, edge, diff);
                }
            }
        } else {
            // Place absolute anchor for this edge
            if (!useMiddleAnchor) {
                // An edge without a constraint gets an absolute offset from the content pane at
                // edgeValue. On an internally anchored axis the size is adjusted instead.
                if (!layout.isInternallyAnchored(comp,
                                                 AnchoringLayout.getAxis(edge))) {
                    // Edges 1 and 2 are measured from content pane edge 1, every other edge from
                    // edge 3.
                    layout.putConstraint(
                        edge,
                        comp,
                        edgeValue,
                        (edge == AnchoringLayout.NORTH ||
                         edge ==
                         AnchoringLayout.SOUTH) ? AnchoringLayout.NORTH :
                        AnchoringLayout.WEST, getContentPane());
                } else {
                    shiftMiddleAnchor(layout, comp, edge, diff);
                }

            }
        }

        // On a resize the opposite edge is pinned to its old coordinate if nothing holds it, so
        // only the dragged edge moves. otherEdgeValue comes from the caller: the old x + width or
        // y + height when edge 3 or 1 moves, the old x or y when edge 4 or 2 moves.
        if (!useMiddleAnchor) {

            boolean internallyAnchored = layout.isInternallyAnchored(comp,
                AnchoringLayout.getAxis(edge));

            int oppEdge = AnchoringLayout.getOppositeEdge(edge);
            anchor = layout.getConstraint(comp, oppEdge);
            if (anchor == null && !internallyAnchored) {
                layout.putConstraint(
                    oppEdge,
                    comp,
                    otherEdgeValue,
                    (edge == AnchoringLayout.NORTH ||
                     edge ==
                     AnchoringLayout.SOUTH) ? AnchoringLayout.NORTH :
                    AnchoringLayout.WEST, getContentPane());
            }
        }
  }

  private void shiftMiddleAnchor(AnchoringLayout layout,
                                 Component comp, int edge, int diff) {
      int axis = AnchoringLayout.getAxis(edge);
      int midEdge = AnchoringLayout.getMiddleEdge(axis);
      int priEdge = AnchoringLayout.getPrimaryEdge(axis);
      Anchor midAnchor = layout.getConstraint(comp, midEdge);
      if (midAnchor != null) {
          // A preferred-size anchor is first turned into its fixed-size equivalent, so a resized
          // bean keeps the dragged size instead of tracking its preferred size.
          if (midAnchor instanceof PreferredSizeAnchor) {
              midAnchor = ((PreferredSizeAnchor)midAnchor).
                  getFixedSizeEquivalent();
          }
          // Moving the primary edge by diff changes the size by -diff; moving the other edge
          // changes it by diff. Example: the primary edge moved by -5 adds 5 to the fixed size.
          if (midAnchor instanceof FixedSizeAnchor) {
              ((FixedSizeAnchor)midAnchor).
                  addOffset((priEdge == edge) ? -diff : diff);
              layout.putConstraint(comp, midEdge,
                                   midAnchor);
          }
          // A max-preferred-size anchor is not offset; the preferred size is applied again on this
          // axis instead.
          if (midAnchor instanceof MaxPreferredSizeAnchor) {
              PreferredSizeAction.applyPreferredSizeToComponent(
                  this, axis, comp);
          }
      }
  }

  /**
     * Update all the anchoring constraints of successiveSib
     * that might be impacted by the offset of comp. As an example,
     * if a component on the left is resized with the right edge moving
     * diff units, then we need to update the right component so that
     * there is no discernible change to its components.
     */
  private void updateDependentAnchors(Component comp,
      int edge, int diff, Component successiveSib,
      AnchoringLayout layout) {

      // Only the sibling's primary and opposite edges on comp's axis are examined. Middle-edge
      // anchors are left untouched here.
      int primaryEdge = AnchoringLayout.getPrimaryEdge(
          AnchoringLayout.getAxis(edge));
      int oppositeEdge = AnchoringLayout.getOppositeEdge(
          primaryEdge);

      Anchor anchor = layout.getConstraint(successiveSib,
                                           primaryEdge);
      if (anchor instanceof OffsetAnchor) {
          OffsetAnchor oa = (OffsetAnchor)anchor;
          if (isAnchoredTo(oa, comp, edge)) {
              // Example: a sibling offset 10 from comp's edge, where that edge moved by 4, gets
              // offset 6 and stays in place.
              int newOffset = oa.getPreferredValue() - diff;
              if (anchor instanceof PercentageOffsetAnchor) {
                  PercentageOffsetAnchor poa =
                      (PercentageOffsetAnchor)anchor;
                  // A percentage anchor is rebuilt with the same anchor, percentage and edge, so
                  // only the offset changes.
                  Anchor newAnchor = new PercentageOffsetAnchor(
                      poa.getAnchor(), poa.getPercentage(),
                      poa.getEdge(), newOffset);
                  layout.putConstraint(successiveSib, primaryEdge,
                                       newAnchor);
              } else {
                  layout.putConstraint(primaryEdge,
                                       successiveSib,
                                       newOffset, edge, comp);
              }
          }
      }
      anchor = layout.getConstraint(successiveSib,
                                    oppositeEdge);
      if (anchor instanceof OffsetAnchor) {
          OffsetAnchor oa = (OffsetAnchor)anchor;
          if (isAnchoredTo(oa, comp, edge)) {
              setOffsetAnchor(layout, successiveSib,
                              oppositeEdge, oa,
                              oa.getPreferredValue() - diff);
          }
      }
  }

  /**
   * Replaces oa on comp's edge with one of value val, keeping the anchored component and edge. A
   * percentage anchor keeps its percentage.
   */
  private void setOffsetAnchor(AnchoringLayout layout,
                               Component comp, int edge, OffsetAnchor oa, int val) {
      if (oa instanceof PercentageOffsetAnchor) {
          PercentageOffsetAnchor poa =
              (PercentageOffsetAnchor)oa;
          Anchor newAnchor = new PercentageOffsetAnchor(
              poa.getAnchor(), poa.getPercentage(),
              poa.getEdge(), val);
          layout.putConstraint(comp, edge, newAnchor);
      } else {
          layout.putConstraint(edge, comp,
                               val, oa.getEdge(),
                               oa.getAnchor());
      }
  }

    /**
     * Identity comparison on the component plus an exact edge match.
     */
    private static boolean isAnchoredTo(OffsetAnchor oa,
        Component comp, int edge) {
      if (oa.getAnchor() == comp &&
          oa.getEdge() == edge) {
          return true;
      } else {
          return false;
      }
  }


    public FoamPanel getFoamPanel() {
        // Null when the content pane isn't a FoamPanel.
        Container c = super.getContentPane();
        if (c instanceof FoamPanel) {
            return (FoamPanel)c;
        } else {
            return null;
        }
    }

    public GlassPane getOverlayPane() {
        return this.glassPane;
    }


    public void onProjectOpened(ProjectFile projectFile)
    {
    }


  /**
  Offers to save the dialog when the project
  no longer contains it
  */
    public void onProjectRescanned(ProjectFile projectFile)
    {
      if(getProject() == projectFile) {
        // Runs only when this dialog's project closes without containing the dialog. Yes saves and
        // re-adds it, and the editor stays open even if saving fails; No closes the editor and
        // drops the changes.
        if(!projectFile.containsResource(dialog)) {
          show();
          String msg = "This dialog was not found on disk during refresh. Save the dialog now and make it part of the project?\n" +
           "If you don't save the dialog now, it will be lost. Save?";
          int r = JOptionPane.showConfirmDialog(this,msg,"Keep resource?",JOptionPane.YES_NO_OPTION);
          if(r == JOptionPane.YES_OPTION) {
            try {
             dialog.save();
             projectFile.addResource(dialog);
            }
            catch(Exception e) {
              String msg2 = "Failed to save '" + dialog.getBaseName() + "'.\n";
              JOptionPane.showMessageDialog(null,msg2 + e.getMessage(),"Save failure",JOptionPane.ERROR_MESSAGE);
            }
          }
          else {
            close();
          }
        }
      }
    }


    public void onDocumentOpened(ProjectFile projectFile,
                                 EditorResourceItem editorResource)
    {
    }


    public void onEditorClosed(ProjectFile projectFile,
                                  EditorResourceItem editorResource)
    {
    }

  /**
  Called by DlgEdit when a document is removed from project
  @param projectFile Project
  @param editorResource resource
  */
    public void onDocumentRemoved(ProjectFile projectFile,
                                  EditorResourceItem editorResource)
    {
      if(project == projectFile) {
        if(dialog == editorResource) {
          /**
          dialog was removed from project
          */
          close();
        }
      }
    }
    public ProjectFile getProject() {
    return project;
    }
    public EditorResourceItem getDialog() {
    return dialog;
    }

    public void onUpdated(Component comp) {

    }

    public void onRemoved(Component comp) {

    }

    public void onPrimaryChanged(Component comp) {

    }

    /**
    Called when someone else detects that this
    PanelEditor has had its layout changed
    */
    public void onPanelChanged(PanelEditor editor) {
      if(editor != PanelEditor.this) return;

      FoamPanel foamPanel = getFoamPanel();

      if(foamPanel == null) return;

      List entries =null;

      // Width beans whose edge 4 depends on the foam panel's edge 4 or 5 are dropped from the
      // minimum-width list, and an empty list is passed as null. Heights do the same with edge 2
      // against 2 or 6. The stored offset or guideline is kept.
      entries = foamPanel.getWidthBeans();
      if(!(entries == null)) {
        AnchoringLayout aLayout = getAnchoringLayout();
        List newEntries = new ArrayList();
        for(Iterator iter = entries.iterator(); iter.hasNext(); ) {
          Component bean = (Component)iter.next();
          boolean found = false;
          if(AnchorStates.dependsOn(aLayout,bean,4,foamPanel,4)) {
          found = true;
          }
          else if(AnchorStates.dependsOn(aLayout,bean,4,foamPanel,5)) {
              found = true;
          }
          if(!found) newEntries.add(bean);
        }
        if(newEntries.size() == 0) newEntries = null;
        if(foamPanel.getWidthProperty() != null) foamPanel.setMinimumWidthInfo(newEntries,foamPanel.getWidthProperty());
        else foamPanel.setMinimumWidthInfo(newEntries,foamPanel.getWidthOffset());
      }

      entries = foamPanel.getHeightBeans();

      if(!(entries == null)) {
        AnchoringLayout aLayout = getAnchoringLayout();

        List newEntries = new ArrayList();
        for(Iterator iter = entries.iterator(); iter.hasNext(); ) {
          Component bean = (Component)iter.next();
          boolean found = false;
          if(AnchorStates.dependsOn(aLayout,bean,2,foamPanel,2)) {
            found = true;
          }
          else if(AnchorStates.dependsOn(aLayout,bean,2,foamPanel,6)) {
            found = true;
          }
          if(!found) newEntries.add(bean);
        }
        if(newEntries.size() == 0) newEntries = null;

        if(foamPanel.getHeightProperty() != null) foamPanel.setMinimumHeightInfo(newEntries,foamPanel.getHeightProperty());
        else foamPanel.setMinimumHeightInfo(newEntries,foamPanel.getHeightOffset());
      }
    }

    public void onAdded(Component comp) {
      FoamPanel foamPanel = getFoamPanel();

      // Ignores components that aren't direct children of the foam panel. A list emptied by the
      // removal is passed as null, as in onPanelChanged.
      if(comp.getParent() != foamPanel) return;


      List entries = foamPanel.getWidthBeans();

      if(!(entries == null)) {
        if(entries.remove(comp)) {
        // this entry was deleted; recalculate the
        // scroll width properties
          if(entries.size()==0) {
           entries = null;
          }
          if(foamPanel.getWidthProperty() != null) foamPanel.setMinimumWidthInfo(entries,foamPanel.getWidthProperty());
          else foamPanel.setMinimumWidthInfo(entries,foamPanel.getWidthOffset());
        }
      }

      entries = foamPanel.getHeightBeans();

      if(!(entries == null)) {
        if(entries.remove(comp)) {
        // this entry was deleted; recalculate the
        // scroll height properties
          if(entries.size()==0) entries = null;
          if(foamPanel.getHeightProperty() != null) foamPanel.setMinimumHeightInfo(entries,foamPanel.getHeightProperty());
          else foamPanel.setMinimumHeightInfo(entries,foamPanel.getHeightOffset());
        }
      }

    }
    public void removeBeans(List comps) {
      // The edit is built before the beans are removed, and captureConstraints runs after the
      // removals; keep this order.
      ComponentRemovalEdit edit = new ComponentRemovalEdit(this,comps);
      for (int j = 0; j < comps.size(); j++) {
          Component comp = (Component)comps.get(j);
          removeBean(comp);
      }
      edit.captureConstraints();
      getUndoManager().addEdit(edit);
    }

  /**
   * Remove the specified component from this panel.  Check for any
   * constraints that might reference the specified component and
   * remove those as well.
   */

  public void removeBean(Component m) {
    Container content = this.getContentPane();

    // A component that isn't a direct child of the content pane is ignored, and the editor is not
    // marked dirty.
    if (m.getParent() != content) {
        return;
    }

    // Dependent anchors are detached while m is still in the layout and container, since the
    // rewrite reads sibling coordinates. Layout removal then comes before removing m from the
    // container.
    markDirty();

    // Perform all operations necessary to detach
    // the component from the rest of the panel.
    detachDependentAnchors(m);

    glassPane.removeOverlay(m);

    dlgEdit.getFrame().clearStatus();

    dlgEdit.getFrame().getLayoutOptions().reselect(m);

    getDialog().getBeanContext().remove(m);


    AnchoringLayout aLayout  = getAnchoringLayout();

    aLayout.removeLayoutComponent(m);

    content.remove(m);

    content.validate();

    content.repaint();

  }

    /**
     * Rewrites everything that ties other beans to comp while comp is still in the layout, so the
     * siblings keep their current positions. Centering, button bar and max-preferred-size on comp
     * itself are undone first.
     */
    private void detachDependentAnchors(
        Component comp) {

      AnchoringLayout layout = getAnchoringLayout();

      if(layout.isBeanCentered(comp,10)) {
        AlignAction.alignComponent(this,comp,3);
      }
      if(layout.isBeanCentered(comp,11)) {
        AlignAction.alignComponent(this,comp,6);
      }

      if(layout.isBeanButtonBarred(comp)) {
        RemoveFromButtonBarAction.removeComponentFromButtonBar(this,comp);
      }

        if (layout.isBeanMPS(comp, 3)) {
            PreferredSizeAction.applyPreferredSizeToComponent(this,
                10, comp);
        }
        if (layout.isBeanMPS(comp, 1)) {
            PreferredSizeAction.applyPreferredSizeToComponent(this,
                11, comp);
        }

      Container content = getContentPane();
      Component[] siblings = content.getComponents();

      for (int j = 0; j < siblings.length; j++) {
        Component sibling = siblings[j];
          boolean skipCompare = false;
          if (comp == sibling) {
              skipCompare = true;
          }
          if (!skipCompare) {
              // Now process/remove all anchoring
              // constraints for this component.
            boolean breakForAlign = false;

            for (int b = 0;
                 b < edgeOrder.length; b++) {

              int edge = edgeOrder[b];
              Anchor anchor = layout.getConstraint(
                  sibling, edge);

              if (anchor == null) {
                  continue;
              }

              // Iterate through all the dependents
               List<Edge> deps = anchor.getDependencies();
              Iterator iter = deps.iterator();
              while (iter.hasNext()) {
                Edge edgeObj = (Edge)iter.next();
                if (edgeObj.getBean() == comp) {
                  // An offset anchor that referred to comp becomes an absolute offset from the
                  // content pane's primary edge on the same axis, set to the sibling's current
                  // coordinate, so the sibling does not move.
                  if (anchor instanceof OffsetAnchor) {
                      Anchor newAnchor = null;
                      int coord = AnchoringLayout.getCoord(
                          sibling, edge);
                      newAnchor = new OffsetAnchor(
                          getContentPane(),
                          AnchoringLayout.
                          getPrimaryEdge(
                              AnchoringLayout.
                              getAxis(edge)),
                          coord);
                      layout.putConstraint(
                          sibling,
                          edge,
                          newAnchor);
                  } else if (anchor instanceof
                             SameSizeAnchor) {
                      RemoveSameSizeAction.
                          removeSameSizeConstraint(
                          this,layout,
                          sibling, edge);
                  } else if (anchor instanceof
                             CenteringAnchor) {

                    CenteringAnchor caCenterAnchor = (CenteringAnchor)anchor;

                    // Aligning the whole centering group rewrites constraints of several beans, so
                    // the edge scan for this sibling stops here.
                    AlignAction.alignComponents(this,caCenterAnchor.getMaster().getBeans(),edge);

                    breakForAlign = true;
                    break;
                  }
                }
              }

                if (breakForAlign) {

                  break;
              }


            }

          // j-- revisits the same sibling with the constraints left by the alignment, so its
          // remaining edges are still checked.
          if(breakForAlign) j--;

        }
      }
    }

    public void onSelected(Component component)
    {
    }


    public void onMessage(String message)
    {
    }


    public void onPanelActivated(PanelEditor panelEditor)
    {
    }


    private class ResizeHandler extends ComponentAdapter {

       public void componentResized(ComponentEvent e) {
   lastBounds = getContentPane().getBounds();
   glassPane.setBounds(lastBounds);
   dlgEdit.getFrame().getLayoutOptions().firePanelChanged(PanelEditor.this);
   
   // The content pane must be a JPanel. Its new size becomes both minimum and preferred size, so a
   // later pack keeps the dragged size. Every resize marks the dialog dirty.
   JPanel p = (JPanel)getContentPane();
   Rectangle rc = getContentPane().getBounds();
   p.setMinimumSize(rc.getSize());
   p.setPreferredSize(rc.getSize());
   markDirty();
       }
    }



    public void setEditorContext(EditorContext context)
    {
      this.editorContext = context;
    }


    public EditorContext getEditorContext()
    {
      return this.editorContext;
    }


  /**
  If the component is a JScrollPane with a view then return the
   JScrollPane's contained component, otherwise return the
  * component.
  */
  public static Component unwrapScrollPane(Component comp) {
      // An empty scroll pane is returned as it is.
      if (comp instanceof JScrollPane) {
          Component view = ((JScrollPane) comp).getViewport().getView();
          if (view != null) {
              return view;
          }
      }
      return comp;
  }

  public static Component unwrapViewport(Component comp) {
    // A component inside a viewport is replaced by the viewport's parent; other components pass
    // through.
    if(comp.getParent() instanceof JViewport) {
      return comp.getParent().getParent();
    }
    return comp;
  }

  public void internalFrameOpened(InternalFrameEvent e)
  { }


  public void internalFrameClosed(InternalFrameEvent e)
  { }

  /**
  Called when the close button "X" or window menu
  close is pressed
  @param e The event that lead to this method being called
  */
  public void internalFrameClosing(InternalFrameEvent e)
  {
    // The result is ignored: with DO_NOTHING_ON_CLOSE, a cancelled confirm simply leaves the frame
    // open.
    confirmClose();
  }


  public void internalFrameIconified(InternalFrameEvent e)
  { }


  public void internalFrameDeiconified(InternalFrameEvent e)
  { }


  public void internalFrameActivated(InternalFrameEvent e)
  {
    activate();
  }


  public void internalFrameDeactivated(InternalFrameEvent e)
  {
  }

  /**
   * The ZOrderStrategy class allows multiple implementations for how
   * dialog items are placed in the dialog. 
   */
  interface ZOrderStrategy {
      /**
       * Insert the specified component into the
       * content pane at a suitable z-order location.
       */
      void insertInto(Container content,
                      Component comp);
  }

  /**
   * Z-Order for components that are being pasted: a group box is
   * inserted in front of the first existing group box, or appended
   * when there is none; any other component goes to index 0.
   */
  public static class ZOrderPastedBean implements ZOrderStrategy {

      public void insertInto(Container content,Component comp) {

          // In Swing a lower child index paints on top. A pasted group box goes just before the
          // first existing group box, or is appended (index -1) when there is none. Anything else
          // goes to index 0, above all.
          if (comp instanceof GroupBox) {
              int pos = 0;
              // Find if there are any group boxes present
              Component[] comps = content.getComponents();
              int idx;
              for (idx = 0; idx < comps.length; idx++) {
                  if (comps[idx] instanceof GroupBox) {
                      pos = 1;
                      break;
                  }
              }
              content.add(comp, (pos == 0) ? -1 : idx);
              return;
          }
          content.add(comp, 0);

      }
  }
  /**
   * Z-Order for components that are being initially
   * placed is set so that standard AWT/Swing type
   * components are added before group box components.
   * A component that is a group is placed as last in the tree
   * so that it is painted below the others.
   */
  static class ZOrderNewBean implements ZOrderStrategy {
      /**
       * Insert the specified component into the
       * content pane at a suitable z-order location.
       */
      public void insertInto(Container content,
                             Component comp) {
        // Ordinary beans go just before the first group box, so they paint above every group box;
        // with none they are appended. Group boxes are appended, at the bottom.
        if(!(comp instanceof GroupBox)) {
          int pos = 0;
          // Find if there are any group boxes present
          int idx = -1;
          Component[] comps = content.getComponents();
          for (int i = 0; i < comps.length; i++) {
              if (comps[i] instanceof GroupBox) {
                  pos = 1;
                  idx = i;
                  break;
              }
          }
          // Place ordinary items in front of the group boxes
          content.add(comp, (pos == 0) ? -1 : idx);
        } else {
          content.add(comp);
        }
      }
  }
  /**
   * Z-Order for potential components is set so
   * they are placed on top of the Z-Order
   * unless it is a group box component.
   */
  static class ZOrderPotentialBean implements ZOrderStrategy {
      /**
       * Insert the specified component into the
       * content pane at a suitable z-order location.
       */
      public void insertInto(Container content,
                             Component comp) {
        if(comp instanceof GroupBox) {
          /**
          A group box is always added to bottom
          */
          content.add(comp);
        }
        else {
          /**
          everything else is added on top
          */
          content.add(comp,0);
        }
      }
  }

}
