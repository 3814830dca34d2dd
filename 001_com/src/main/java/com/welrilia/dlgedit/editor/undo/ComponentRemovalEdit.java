/*
 * Records the removal of a list of components from a PanelEditor's content pane, together with the
 * anchors of every child, since a removal can change how the remaining children are anchored.
 * Callers build it before the removal, which fixes each removed component's index and every
 * child's original anchors. They call captureConstraints after the removal, which records the
 * anchors left in place. Undo inserts the components again and restores all original anchors; redo
 * removes them again and reapplies the captured anchors.
 */
package com.welrilia.dlgedit.editor.undo;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.layout.AnchoringLayout;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ComponentRemovalEdit
    extends AbstractUndoableEdit
{
    PanelEditor eddy;
    /**
     * Parallel to components: entry i is the pane index that component i had when this edit was
     * built.
     */
    private List indices;
    private List constraintSnapshots;

    private List components;

    public ComponentRemovalEdit( PanelEditor eddy, List components )
    {
        this.eddy = eddy;
        this.components = components;
        indices = new ArrayList( components.size() );

        for ( Iterator i = components.iterator(); i.hasNext(); )
        {
            Component c = (Component) i.next();
            indices.add( new Integer( PanelEditor.indexOfComponent( eddy.getContentPane(), c ) ) );
        }

        // snapshot the constraints of every child so they can be restored on undo
        Component[] siblings = eddy.getContentPane().getComponents();

        // The snapshots cover every child, including the ones being removed, so the removed
        // components get their own anchors back on undo.
        constraintSnapshots = new ArrayList( siblings.length );
        for ( int i = 0; i < siblings.length; i++ )
        {
            Component c = siblings[ i ];

            constraintSnapshots.add( new ConstraintSnapshot( eddy, c ) );
        }
    }

    public void redo()
        throws CannotUndoException
    {
        super.redo();
        for ( Iterator i = components.iterator(); i.hasNext(); )
        {
            Component c = (Component) i.next();
            eddy.removeBean( c );
        }

        // Reapplies the anchors recorded by captureConstraints. A child whose anchors were null
        // when they were captured keeps a null current and is left unchanged.
        applyNewConstraints();

        invalidateChildren();

        eddy.markDirty();

        eddy.validate();
        eddy.repaint();
        DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged( eddy );
    }

    public void undo()
        throws CannotRedoException
    {
        super.undo();
        Container container = eddy.getContentPane();
        AnchoringLayout layout = eddy.getAnchoringLayout();
        int index = 0;

        // Inserting at the recorded indices in list order puts each component back in its old
        // place when the list is in ascending index order. For example, removing B (index 1) and D
        // (index 3) from A,B,C,D leaves A,C; adding B at 1 gives A,B,C, and adding D at 3 gives
        // A,B,C,D.
        for ( Iterator i = components.iterator(); i.hasNext(); index++ )
        {
            Component c = (Component) i.next();
            container.add( c, ( (Integer) indices.get( index ) ).intValue() );
            layout.addLayoutComponent( c );
            eddy.getDialog().getBeanContext().add( c );
        }

        // Runs only after every removed component is back in the pane and the layout, so that each
        // snapshot is applied to a component that is present again.
        applyOriginalConstraints();

        invalidateChildren();

        eddy.markDirty();

        container.validate();
        container.repaint();
        DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged( eddy );
    }

    private void applyOriginalConstraints()
    {
        for ( Iterator i = constraintSnapshots.iterator(); i.hasNext(); )
        {
            ConstraintSnapshot cs = (ConstraintSnapshot) i.next();
            cs.restore();
        }
    }

    protected void applyNewConstraints()
    {
        for ( Iterator i = constraintSnapshots.iterator(); i.hasNext(); )
        {
            ConstraintSnapshot cs = (ConstraintSnapshot) i.next();
            cs.applyCurrent();
        }
    }

    /**
     * Must be called once the removal has happened. Until then every current stays null, and
     * applyNewConstraints, and so redo, changes no anchors.
     */
    public void captureConstraints()
    {
        for ( Iterator i = constraintSnapshots.iterator(); i.hasNext(); )
        {
            ConstraintSnapshot cs = (ConstraintSnapshot) i.next();
            cs.capture();
        }
    }

    private void invalidateChildren()
    {
        // invalidate every child so the whole pane is laid out again
        Component[] siblings = eddy.getContentPane().getComponents();

        for ( int i = 0; i < siblings.length; i++ )
        {
            siblings[ i ].invalidate();
        }
    }


}
