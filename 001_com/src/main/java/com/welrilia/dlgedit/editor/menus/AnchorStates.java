package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.ButtonBarMasterAnchor;
import com.welrilia.dlgedit.layout.ButtonsAnchor;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.Edge;
import com.welrilia.dlgedit.layout.MasterAnchor;
import com.welrilia.dlgedit.layout.MaxPreferredSizeAnchor;
import com.welrilia.dlgedit.layout.OffsetAnchor;
import com.welrilia.dlgedit.layout.SameSizeAnchor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A helper class to help decide when the anchors might possibly be set.  This is a cleaner
 * way to determine when a particular operation is valid or not.  For example:  When you
 * have 3 items selected, you should not be able to center them to the middle of the panel
 * because that would be a constraint conflict.  Determining what makes a conflict is
 * difficult in the layer because some of it depends on each relationship.
 *
 */
public class AnchorStates {

    /**
     * This class holds static helpers only and is never instantiated.
     */
    private AnchorStates() {
    }

    /**
     * Returns true if a component is not anchored at all for the edge
     * indicated.  The first place to start in the decision
     * tree.
     *
     * @param layout the active layout
     * @param comp the target component
     * @param edge the constraint edge
     * @return true if free to set, false otherwise.
     */
    public static boolean isFreeToAnchor(AnchoringLayout layout, Component comp, int edge) {
        // short-cut, if this does have at least some constraint, we can easily skip any
        // further processing...
        if (layout.getConstraint(comp, edge) != null) {
            return false;
        }

        // A centred component counts as taken on the whole axis, even when this edge has no
        // constraint.
        if (layout.isBeanCentered(comp, AnchoringLayout.getAxis(edge))) {
            return false;
        }

        // Not free when two of the edges on this axis are already anchored.
        int primary = AnchoringLayout.getPrimaryEdge(AnchoringLayout.getAxis(edge));

        // Any two of the three edges on an axis fix it completely, so a third would conflict. A
        // single anchored edge still leaves this edge free.
        Anchor prime_edge = layout.getConstraint(comp, primary);
        Anchor last_edge = layout.getConstraint(comp, AnchoringLayout.getOppositeEdge(primary));
        Anchor mid_edge =  layout.getConstraint(comp, AnchoringLayout.getMiddleEdge(AnchoringLayout.getAxis(edge)));

        if ( (prime_edge != null && last_edge != null) ||
             (prime_edge != null && mid_edge != null) ||
             (last_edge != null && mid_edge != null) ) {
            return false;
        }

        return true;
    }


    /**
     * Returns true if the edge is offset anchored, the opposite edge is
     * anchored as well, and the opposite edge does not depend on this edge.
     *
     * @param layout the layout to check on
     * @param comp the target component
     * @param edge the edge to check
     *
     * @return true if offset anchored and false otherwise.
     */
    public static boolean isOffsetAnchored(AnchoringLayout layout, Component comp, int edge) {
        Anchor anchor = layout.getConstraint(comp, edge);
        if (anchor == null) {
            return false;
        }

        if (! (anchor instanceof OffsetAnchor)) {
            return false;
        }

        // An offset anchor alone is not enough. The opposite edge must be anchored as well and
        // must be placed without relying on this edge.
        int opp = AnchoringLayout.getOppositeEdge(edge);
        Anchor opp_anchor = layout.getConstraint(comp, opp);
        if (opp_anchor == null) {
            return false;
        }

        // The opposite edge must not depend on this edge.
        if (dependsOn(layout,comp, opp, comp, edge)) {
            return false;
        }

        return true;
    }


    /**
     * Checks if exactly one of the outer edges, either {LEFT || TOP} or
     * {RIGHT || BOTTOM}, is offset anchored while the other one is free.
     *
     * @param layout the anchor layout to check
     * @param comp the target component
     * @param edge the edge
     * @return true if one edge is anchored, but not the other, false otherwise.
     */
    public static boolean isOneSideOffset(AnchoringLayout layout, Component comp, int edge) {
        // The outer edges are the primary edge and its opposite, and either one may be the offset
        // one. Both offset, both free, or any other anchor type gives false.
        int primary = AnchoringLayout.getPrimaryEdge(edge);
        int secondary = AnchoringLayout.getOppositeEdge(primary);
        Anchor anc1 = layout.getConstraint(comp,primary);
        Anchor anc2 = layout.getConstraint(comp,secondary);

        if (anc1 == null && anc2 instanceof OffsetAnchor) {
            return true;
        } else if ((anc1 instanceof OffsetAnchor) && (anc2 == null)) {
            return true;
        }

        return false;
    }


    /**
     * Tries to determine if the component is not at all anchored to
     * another component.
     *
     * @param layout the layout to check
     * @param comp the component
     * @param edge the edge
     * @return true if not anchored, false otherwise
     */
    public static boolean isNotInternallyAnchored(AnchoringLayout layout, Component comp, int edge) {
        return !layout.isInternallyAnchored(comp, AnchoringLayout.getAxis(edge));
    }


    /**
     * Simply returns the opposite result of the dependency check.
     *
     * @param layout the layout
     * @param comp the first component
     * @param edge the first edge
     * @param comp2 the second component to test
     * @param edge2 the edge on the second component
     * @return true if not dependent
     */
    public static boolean isNotDependent(AnchoringLayout layout,
         Component comp, int edge, Component comp2, int edge2) {
        return !dependsOn(layout,comp,edge,comp2,edge2);
    }


    /**
     * Checks that the edges of the other axis of the two components do not
     * depend on each other.
     *
     * @param layout the layout manager to interrogate
     * @param first the first component
     * @param first_edge the edge on the first component
     * @param second the second component
     * @param second_edge the edge on the second component
     * @return true if the edges are not dependent (see tests for all conditions).
     */
    public static boolean areEdgesIndependent(AnchoringLayout layout, Component first, int first_edge, Component second, int second_edge) {
        // The edges of the other axis to check each edge set with.
        int axis = AnchoringLayout.getAxis(first_edge);
        // Only the edges of the other axis are compared. All four pairings must be free of
        // dependencies, each traced from first toward second only.
        int other = (axis == Anchor.HORIZONTAL) ? Anchor.VERTICAL : Anchor.HORIZONTAL;
        int other_first = AnchoringLayout.getPrimaryEdge(other);
        int other_second = AnchoringLayout.getOppositeEdge(other_first);

        if (dependsOn(layout, first, other_first, second, other_first)) {
            return false;
        }

        if (dependsOn(layout, first, other_first, second, other_second)) {
            return false;
        }

        if (dependsOn(layout, first, other_second, second, other_first)) {
            return false;
        }

        if (dependsOn(layout, first, other_second, second, other_second)) {
            return false;
        }

        return true;
    }


    /**
     * Validate that the items can spread along the axis for the edge
     * provided.  No item may use a buttons anchor, and at least one
     * item must not be centered.
     *
     * @param layout the layout to interrogate
     * @param components the list of items to spread.
     * @param edge the edge to spread on
     * @return true if the item can spread, false otherewise.
     */
    public static boolean canSpreadAlongAxis(AnchoringLayout layout, List components, int edge) {
        // Every item is tested on the primary edge of the axis, whatever edge was passed.
        int start = AnchoringLayout.getPrimaryEdge(edge);

        if (components.size() < 1) {
            return false;
        }

        // Buttons anchors are checked across the whole list first, so one such item vetoes the
        // spread.
        for (Iterator iter = components.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();

            // Any component with a buttons anchor can't spread on any edge.
            if (layout.getConstraint(comp, start) instanceof ButtonsAnchor) {
                return false;
            }
        }

        // Spreading is possible as soon as one item is not centered.
        for (Iterator iter = components.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            Anchor anchor = layout.getConstraint(comp, start);
            if (!(anchor instanceof CenteringAnchor)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Determines if the components in the set share the same master
     * for centering.
     *
     * @param layout the layout to interrogate
     * @param components the list of Components to check on
     * @param edge the edge to check
     * @return true if the components share the same master, false otherwise
     */
    public static boolean sharesCenteringMaster(AnchoringLayout layout, List components, int edge) {
        // An empty list is false, and a single centred item shares with itself.
        if (components.size() < 1) {
            return false;
        }

        int type = AnchoringLayout.getPrimaryEdge(edge);
        MasterAnchor center = null;
        for (Iterator iter = components.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            Anchor anchor = layout.getConstraint(comp, type);
            // One item without a centering anchor on the primary edge fails the whole set. Masters
            // are compared by identity.
            if (!(anchor instanceof CenteringAnchor)) {
                return false;
            } else {
                CenteringAnchor centering = (CenteringAnchor) anchor;
                if (center == null) {
                    center = centering.getMaster();
                } else if (center != centering.getMaster()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Can these components reasonably be aligned horizontally.
     *
     * @param layout the layout
     * @param components the components to align.
     * @return true if aligning is OK, false otherwise
     */
    public static boolean canAlignHorizontally(AnchoringLayout layout, List components) {
        // Only the primary edge of axis 10 is examined.
        int edge = AnchoringLayout.getPrimaryEdge(10);

        if (components.size() < 1) {
            return false;
        }

        for (Iterator iter = components.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();

            // Any component with a buttons or centering anchor can't be aligned.
            Anchor anchor = layout.getConstraint(comp, edge);
            if (anchor instanceof ButtonsAnchor) {
                return false;
            }
            if (anchor instanceof CenteringAnchor) {
                return false;
            }
        }

        if (components.size() == 1) {
            // A single component is always considered OK.
            return true;
        }

        // Several items pass only when no two carry different max preferred masters. Items with no
        // such anchor at all still pass.
        return sharesMaxPreferredMaster(layout, components, 10);
    }


    /**
     * Determines if the components in the set share the same master
     * for the button bar.
     *
     * @param layout the layout to interrogate
     * @param components the list of Components to check on
     * @return true if the components share the same master, false otherwise
     */
    public static boolean sharesButtonBarMaster(AnchoringLayout layout, List components) {
        if (components.size() < 1) {
            return false;
        }
        
        ButtonBarMasterAnchor master = null;
        for (Iterator iter = components.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            // Edge 3 is checked for every item, since there is no edge parameter.
            Anchor anchor = layout.getConstraint(comp, 3);            
            if (anchor instanceof ButtonsAnchor) {
                ButtonsAnchor buttons = (ButtonsAnchor) anchor;
                if (master == null) {
                    master = buttons.getMaster();
                } else if (master != buttons.getMaster()) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }



    /**
     * Determines if all the components currently share the same max pref master.
     *
     * @param layout the layout to interrogate
     * @param components the list to check
     * @param edge one of the middle centering edges
     * @return true if you can set them to max preferred size all together, false otherwise.
     */
    public static boolean sharesMaxPreferredMaster(AnchoringLayout layout, List components, int edge) {
        // Fewer than two items cannot form a group. Items without a max preferred anchor are
        // ignored, so a set with none passes.
        if (components.size() < 2) {
            return false;
        }
        int axis = AnchoringLayout.getMiddleEdge(edge);

        // See if the any constraints already exist for this group.
        MasterAnchor current = null;
        for (Iterator iter = components.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            Anchor anchor = layout.getConstraint(comp,axis);
            if (anchor instanceof MaxPreferredSizeAnchor) {
                MaxPreferredSizeAnchor max = (MaxPreferredSizeAnchor) anchor;
                if (current == null) {
                    current = max.getMaster();
                } else if ( current != max.getMaster() ) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Returns true if the items are:<br>
     * a. all max preferred size anchored with the same master<br>
     * b. does not have any buttons anchors being used<br>
     *
     * @param layout the layout to check
     * @param components the list of selected items
     * @param edge the edge to the axis to set as the maxpreferred anchor
     * @return true if it is set like that.
     */
    public static boolean isMaxPreferredGroup(AnchoringLayout layout, List components, int edge) {
        if (components.size() < 1) {
            return false;
        }
        // Unlike sharesMaxPreferredMaster, every item must already carry the anchor, and one item
        // is enough.
        int middle_edge = AnchoringLayout.getPrimaryEdge(edge);
        int axis = AnchoringLayout.getMiddleEdge(edge);

        // See if the any constraints already exist for this group.
        MasterAnchor current = null;
        for (Iterator iter = components.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            Anchor anchor = layout.getConstraint(comp,axis);
            if (anchor instanceof MaxPreferredSizeAnchor) {
                Anchor two = layout.getConstraint(comp,middle_edge);
                // A buttons anchor disqualifies even an item that is correctly grouped.
                if (two instanceof ButtonsAnchor) {
                    return false;
                }
                MaxPreferredSizeAnchor max = (MaxPreferredSizeAnchor) anchor;
                if (current == null) {
                    current = max.getMaster();
                } else if ( current != max.getMaster()) {
                    return false;
                }
            } else {
                // This one has no max preferred size anchor.
                return false;
            }
        }

        return true;
    }


    /**
     * Returns true if the selection provided can be made into the same size
     * but first makes sure that the initial conditions are met.
     *
     * @param layout  the layout show us
     * @param comps the components we are checking
     * @param edge the edge we are checking
     * @return true if this is ok
     */
    public static boolean canMakeSameSize(AnchoringLayout layout, List comps, int edge) {
        // The first component is the primary. It may be centred or already same size anchored, but
        // a buttons anchor on it still fails the check.
        if (comps.size() < 2) {
            return false;
        }
        
        // No buttons anchors at all; the others must not be centered
        // nor already same size anchored.
        Component primary = (Component) comps.get(0);

        int axis = AnchoringLayout.getMiddleEdge(edge);

        for (Iterator iter = comps.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            int main = AnchoringLayout.getPrimaryEdge(edge);
            Anchor anchor = layout.getConstraint(comp,main);
            if (anchor instanceof ButtonsAnchor) {
                return false;
            }
            if (comp == primary) {
                continue;
            }

            if (anchor instanceof CenteringAnchor) {
                return false;
            }

            anchor = layout.getConstraint(comp, axis);
            if (anchor instanceof SameSizeAnchor) {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns true if the set is offset anchored only.
     *
     * @param layout the layout to interrogate
     * @param comps the list of components.
     * @param edge the axis
     * @return return true if the set is offset anchored only for the edge.
     */
    public static boolean isOffsetOnly(AnchoringLayout layout, List comps, int edge) {
        // At least three items are needed. Edges with no constraint count as offset-only.
        if (comps.size() < 3) {
            return false;
        }
        
        for (Iterator iter = comps.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            int start = AnchoringLayout.getPrimaryEdge(edge);
            int end = AnchoringLayout.getOppositeEdge(start);

            Anchor anchor = layout.getConstraint(comp,start);
            if (anchor != null && ! (anchor instanceof OffsetAnchor)) {
                return false;
            }
            anchor =  layout.getConstraint(comp,end);
            if (anchor != null && ! (anchor instanceof OffsetAnchor) ) {
                return false;
            }            
        }
        
        return true;
    }


    /**
     * Checks that the middle edge of the first component does not depend on
     * the middle edge of any other component in the list.
     *
     * @param layout the layout to interrogate
     * @param comps the list of components to check.
     * @param edge the edge
     * @return true if there are no such dependencies, false otherwise
     */
    public static boolean hasNoOverlap(AnchoringLayout layout, List comps, int edge) {
        // Only the primary's middle edge is traced, so another item depending on the primary is
        // not caught.
        if (comps.size() <= 1) {
            return false;
        }
        
        int axis = AnchoringLayout.getMiddleEdge(edge);
        
        Component primary = (Component) comps.get(0);
        for (Iterator iter = comps.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            if (comp == primary) {
                continue;
            }
            if (dependsOn(layout, primary, axis, comp, axis)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Checks that all the components in the list have a SameSizeAnchor
     * for the edge provided.
     *
     * @param layout the layout
     * @param comps the list of components to check
     * @param edge the which axis.
     * @return true if they are all same size anchored.
     */
    public static boolean allSameSizeAnchored(AnchoringLayout layout, List comps, int edge) {
        // An empty list gives false.
        if (comps.size() < 1) {
            return false;
        }
        
        int axis = AnchoringLayout.getMiddleEdge(edge);
        
        for (Iterator iter = comps.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();                        
            Anchor anchor = layout.getConstraint(comp,axis);
            if (! (anchor instanceof SameSizeAnchor)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Single anchored means one of the Buttons/Centering/Offset anchors are used.
     *
     * @param layout the layout to check
     * @param comps the list with the single component
     * @param edge the edge
     */
    public static boolean isSingleAnchored(AnchoringLayout layout, List comps, int edge) {
        // Exactly one component is accepted. Any other anchor type, or none, gives false.
        if (comps.size() != 1) {
            return false;
        }

        Anchor anchor = layout.getConstraint((Component) comps.get(0), edge);
        if (anchor instanceof OffsetAnchor) {
            return true;
        } else if (anchor instanceof CenteringAnchor) {
            return true;
        } else if (anchor instanceof ButtonsAnchor) {
            return true;
        }

        return false;
    }



    /**
     * Checks that the items after the first one in the list have neither a
     * centering nor a buttons anchor on the primary edge of the axis.
     *
     * @param layout the layout
     * @param components the list to check
     * @param edge the edge
     */
    public static boolean hasNoCenteredPeers(AnchoringLayout layout, List components, int edge) {
        // Fewer than two items gives false. The primary itself may be centred.
        if (components.size() < 2) {
            return false;
        }
        
        // Whatever edge is passed is reduced to the primary edge of its axis.
        int axis = AnchoringLayout.getPrimaryEdge(AnchoringLayout.getAxis(edge));
        
        Component primary = (Component) components.get(0);
        for (Iterator iter = components.iterator(); iter.hasNext();) {
            Component comp = (Component) iter.next();
            if (comp == primary) {
                continue;
            }            
            
            Anchor anchor = layout.getConstraint(comp,axis);
            if (anchor instanceof CenteringAnchor) {
                return false;
            } else if (anchor instanceof ButtonsAnchor) {
                return false;
            }
        }

        return true;
    }




    /*
     * Returns true if the edge of the source depends, directly or through a
     * chain, on the edge of the target.
     */
    public static boolean dependsOn(AnchoringLayout layout, Component source, int edge, Component target, int edge2) {
        // The start edge is part of the result, so an edge always depends on itself. Membership is
        // decided by Edge.equals.
        DependencyFinder finder = new DependencyFinder(layout, new Edge(source,edge));
        List deps = finder.findDependencies();
        return deps.contains(new Edge(target,edge2));
    }


    /**
     * Nothing more than an intelligent helper class that can walk a list
     * of components testing if one component depends on another.
     */
    private static class DependencyFinder {

        private int maxDepth;
        private AnchoringLayout layout;
        private Edge startEdge;

        DependencyFinder(AnchoringLayout layout, Edge edge) {
            this.layout = layout;
            // The visited list does not stop revisits, so cycles end only at the depth limit of
            // three levels per component. For example, 4 components allow 12 levels.
            maxDepth = layout.getContainer().getComponentCount() * 3;
            this.startEdge = edge;
        }


        public List findDependencies() {
            int depth = 1;
            List visited = new ArrayList();
            visited.add(startEdge);
            return collectDependencies(startEdge,depth, visited);
        }

        private List collectDependencies(Edge edge,int depth,List visited) {
            // Past the limit the search stops without error and returns what it has collected.
            if (depth > maxDepth ) {
                return visited;
            }

            List deps = null;
            Anchor anchor = layout.getConstraint(edge.bean,edge.edge);
            // An explicit anchor's own dependency list wins. Only unconstrained edges fall back to
            // the implied ones below.
            if (anchor != null) {
                deps = anchor.getDependencies();
            } else {
                deps = directDependencies(edge);
            }

            if (deps != null) {
                // Dependencies are appended even if already present, so the list may hold
                // duplicates. Only containment matters.
                visited.addAll(deps);
                for (Iterator iter = deps.iterator(); iter.hasNext();) {
                    Edge d = (Edge)iter.next();
                    collectDependencies(d,depth+1,visited);
                }
            }

            return visited;
        }

        private List directDependencies(Edge edge) {
            // Null ends the chain at the container.
            if (layout.getContainer() == edge.bean) {
                // the container itself has no dependencies to follow.
                return null;
            }

            List results = new ArrayList(2);

            int axis = AnchoringLayout.getAxis(edge.edge);
            int mid = AnchoringLayout.getMiddleEdge(axis);

            // We have an edge that is headed to the 'middle' from somewhere.
            // So, there are 2 cases we need to worry about here.
            if (mid == edge.edge) {
                int main = AnchoringLayout.getPrimaryEdge(axis);
                int opp = AnchoringLayout.getOppositeEdge(main);
                Anchor one = layout.getConstraint(edge.bean,main);
                Anchor two = layout.getConstraint(edge.bean,opp);

                // An unconstrained middle edge depends on the outer edges only when both are
                // anchored. With one or none it depends on nothing.
                if (one != null && two != null) {
                    // it is possible for this to depend on both sides.
                    results.add(new Edge(edge.bean, main));
                    results.add(new Edge(edge.bean, opp));
                }
            } else {
                // an outer edge depends on the opposite edge and the middle edge
                // when they are anchored.
                int opp = AnchoringLayout.getOppositeEdge(edge.edge);
                Anchor two = layout.getConstraint(edge.bean,opp);
                Anchor mid_anc = layout.getConstraint(edge.bean, mid);

                if (two != null) {
                    results.add(new Edge(edge.bean, opp));
                }
                if (mid_anc != null) {
                    results.add(new Edge(edge.bean, mid));
                }
            }
            
            return results;
        }
    }
}
