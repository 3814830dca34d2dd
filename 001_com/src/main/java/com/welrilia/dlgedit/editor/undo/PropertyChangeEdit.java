/*
 * Undoable edit for one bean property change on a component in a PanelEditor, holding the
 * property's old and new values. Undo and redo both go through applyValue. applyValue calls the
 * property's write method by reflection, lays out and repaints the content pane, repaints the
 * component and fires firePanelChanged on the frame's layout options.
 */
package com.welrilia.dlgedit.editor.undo;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public final class PropertyChangeEdit
    extends AbstractUndoableEdit
{
    PanelEditor eddy;
    Component component;
    PropertyDescriptor descriptor;
    Object oldValue;
    Object newValue;

    public PropertyChangeEdit(
            PanelEditor eddy, Component component, PropertyDescriptor descriptor,
            Object oldValue, Object newValue )
    {
        this.eddy = eddy;
        this.component = component;
        this.descriptor = descriptor;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public void undo()
        throws CannotUndoException
    {
        super.undo();
        applyValue( oldValue );
    }

    public void redo()
        throws CannotUndoException
    {
        super.redo();
        applyValue( newValue );
    }

    private void applyValue( Object value )
    {
        Method m = descriptor.getWriteMethod();

        // When there is no write method, or it does not take exactly one parameter, nothing is
        // applied, although super has already switched the edit's undo/redo state.
        if ( m == null )
        {
            return;
        }
        Class[] params = m.getParameterTypes();

        if ( params.length != 1 )
        {
            return;
        }
        try
        {
            m.invoke( component, new Object[]{ value } );
            Container container = eddy.getContentPane();
            container.doLayout();
            container.repaint();
            component.repaint();
            DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged( eddy );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(
                    null,
                    "Error: " + e.toString(), "Warning", JOptionPane.WARNING_MESSAGE );
        }
    }
}
