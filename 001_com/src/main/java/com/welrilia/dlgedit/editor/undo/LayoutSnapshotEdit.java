/*
 * Undoable edit for a change to the anchors of a PanelEditor's children, where no component is
 * added or removed. The constructor snapshots every child's anchors before the change. The caller
 * then calls captureConstraints after the change, so undo reapplies the first set and redo
 * reapplies the second. Each apply invalidates every snapshotted child, validates the editor and
 * notifies the frame's layout options through firePanelChanged.
 */
package com.welrilia.dlgedit.editor.undo;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class LayoutSnapshotEdit
    extends AbstractUndoableEdit
{
    private PanelEditor eddy;
    private List snapshots;

    public LayoutSnapshotEdit( PanelEditor eddy )
    {
        this.eddy = eddy;

        // Only the children present at this moment are covered; a component added later is not
        // part of this edit.
        Component[] children = eddy.getContentPane().getComponents();

        snapshots = new ArrayList( children.length );
        for ( int i = 0; i < children.length; i++ )
        {
            Component c = children[ i ];

            snapshots.add( new ConstraintSnapshot( eddy, c ) );
        }
    }

    public void undo()
        throws CannotUndoException
    {
        super.undo();
        applyOriginalConstraints();
        eddy.validate();
        DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged( eddy );
    }

    private void applyOriginalConstraints()
    {
        for ( Iterator i = snapshots.iterator(); i.hasNext(); )
        {
            ConstraintSnapshot cs = (ConstraintSnapshot) i.next();
            cs.restore();
            // Invalidating each child makes the validate that follows lay it out again with the
            // restored anchors.
            cs.component.invalidate();
        }
    }

    public void redo()
        throws CannotRedoException
    {
        super.redo();
        applyNewConstraints();
        eddy.validate();

        DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged( eddy );
    }

    protected void applyNewConstraints()
    {
        for ( Iterator i = snapshots.iterator(); i.hasNext(); )
        {
            ConstraintSnapshot cs = (ConstraintSnapshot) i.next();
            cs.applyCurrent();
            cs.component.invalidate();
        }
    }

    /**
     * Call this after the change. Without it, redo leaves all anchors untouched, because each
     * current is null.
     */
    public void captureConstraints()
    {
        for ( Iterator i = snapshots.iterator(); i.hasNext(); )
        {
            ConstraintSnapshot cs = (ConstraintSnapshot) i.next();
            cs.capture();
        }
    }
}
