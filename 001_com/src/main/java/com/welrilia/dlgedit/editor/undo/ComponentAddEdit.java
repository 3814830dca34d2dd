/*
 * Records the addition of one component to a PanelEditor's content pane so that the addition can
 * be undone and redone. The constructor must run after the component is already in the pane,
 * because it captures the component's index there and a copy of its current anchors. Undo hands
 * the component to removeBean. Redo puts it back at that index, registers it again with the layout
 * and the bean context, and reapplies the captured anchors.
 */
package com.welrilia.dlgedit.editor.undo;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.layout.AnchoringLayout;

import java.awt.Component;
import java.awt.Container;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class ComponentAddEdit
    extends AbstractUndoableEdit
{
    PanelEditor eddy;
    Component component;
    private int index;
    private ConstraintSnapshot constraintSnapshot;

    public ComponentAddEdit( PanelEditor eddy, Component o )
    {
        this.eddy = eddy;
        this.component = o;
        index = PanelEditor.indexOfComponent( eddy.getContentPane(), o );
        constraintSnapshot = new ConstraintSnapshot( eddy, component );
    }

    public void undo()
        throws CannotUndoException
    {
        super.undo();
        eddy.removeBean( component );
    }

    public void redo()
        throws CannotRedoException
    {
        super.redo();
        Container container = eddy.getContentPane();
        container.add( component, index );
        AnchoringLayout layout = eddy.getAnchoringLayout();
        layout.addLayoutComponent( component );
        // Runs after addLayoutComponent, so the captured anchors are put onto a component that is
        // back in the pane and known to the layout.
        constraintSnapshot.restore();

        eddy.getDialog().getBeanContext().add( component );
        eddy.markDirty();

        component.invalidate();
        container.validate();
        container.repaint();
    }
}
