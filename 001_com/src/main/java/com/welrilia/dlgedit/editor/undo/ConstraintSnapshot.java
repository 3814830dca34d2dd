/*
 * Holds, for one component in a PanelEditor's layout, a copy of its anchor set taken at
 * construction and, optionally, a second copy taken later by capture, and can put either copy back
 * onto the layout. Each apply copies the stored set again. The layout therefore never holds the
 * snapshot's own objects, and the same snapshot can be reapplied on every undo and redo.
 */
package com.welrilia.dlgedit.editor.undo;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoredSpringSet;
import com.welrilia.dlgedit.layout.AnchoringLayout;

import java.awt.Component;

class ConstraintSnapshot
{
    private AnchoredSpringSet original;
    private AnchoredSpringSet current;
    Component component;
    private PanelEditor eddy;

    ConstraintSnapshot( PanelEditor eddy, Component c )
    {
        component = c;
        this.eddy = eddy;
        AnchoredSpringSet constraints = eddy.getAnchoringLayout().getConstraints( c );
        // A component that has no anchors yet gets a null original, and restore then does nothing
        // for it.
        original = constraints == null ? null : constraints.copy();
        current = null;
    }

    void capture()
    {
        AnchoredSpringSet constraints = eddy.getAnchoringLayout().getConstraints( component );

        // When the layout has no set for the component, an earlier captured set (or null) is kept.
        if ( constraints != null )
        {
            current = constraints.copy();
        }
    }

    void restore()
    {
        applyConstraints( eddy, component, original == null ? null : original.copy() );
    }

    void applyCurrent()
    {
        applyConstraints( eddy, component, current == null ? null : current.copy() );
    }

    static void applyConstraints( PanelEditor eddy, Component component, AnchoredSpringSet constraints )
    {
        // A null set leaves the layout untouched. All six edges are cleared before any is put
        // back, so an edge that the snapshot lacks ends up cleared rather than keeping an anchor
        // that was set in the meantime.
        if ( constraints != null )
        {
            AnchoringLayout layout = eddy.getAnchoringLayout();

            layout.removeConstraint( component, AnchoringLayout.WEST );
            layout.removeConstraint( component, AnchoringLayout.EAST );
            layout.removeConstraint( component, AnchoringLayout.NORTH );
            layout.removeConstraint( component, AnchoringLayout.SOUTH );
            layout.removeConstraint( component, AnchoringLayout.WIDTH );
            layout.removeConstraint( component, AnchoringLayout.HEIGHT );
            applyConstraint( layout, component, constraints, AnchoringLayout.WEST );
            applyConstraint( layout, component, constraints, AnchoringLayout.EAST );
            applyConstraint( layout, component, constraints, AnchoringLayout.NORTH );
            applyConstraint( layout, component, constraints, AnchoringLayout.SOUTH );
            applyConstraint( layout, component, constraints, AnchoringLayout.WIDTH );
            applyConstraint( layout, component, constraints, AnchoringLayout.HEIGHT );

        }
    }

    /**
     * Only edges that hold an anchor in the set are put back; the others stay cleared by the
     * caller.
     */
    private static void applyConstraint(
        AnchoringLayout layout, Component component, AnchoredSpringSet constraints,
        int whichEdge )
    {
        Anchor anchor = constraints.getConstraint( whichEdge );

        if ( anchor != null )
        {
            layout.putConstraint( component, whichEdge, anchor );
        }
    }
}
