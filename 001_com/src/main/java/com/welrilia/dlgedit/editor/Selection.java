package com.welrilia.dlgedit.editor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hold information about the currently selected beans.
 */
public final class Selection {

    /**
     * Index 0 is the primary selection and the rest follow in the order they were added.
     * addSelected and makePrimary never leave a component in the list twice.
     */
    private ArrayList selectedBeans = new ArrayList();

    private ArrayList selectionListeners = new ArrayList();

    /**
     * Two selections are equal only with the same components in the same order, so the same set
     * with a different primary is not equal.
     */
    public boolean equals(Object what) {
        if (this == what)
            return true;
        else if (what instanceof Selection) {
            Selection sel = (Selection) what;
            return selectedBeans.equals(sel.selectedBeans);
        }
        else {
            return false;
        }
    }

    /** Indicate that the given component has been selected. */
    public void select(Component comp) {
        // Selecting the sole selected component again does nothing, so listeners get no
        // remove/select pair for it.
        if (selectedBeans.size() == 1 && getPrimary() == comp)
            return;

        clearSelection();
        selectedBeans.add(comp);

        fireSelected(comp);
    }

    public void clearSelection() {
        // The copy lets listeners see an already empty selection while each old bean is reported,
        // primary first.
        List old = (List) selectedBeans.clone();
        selectedBeans.clear();

        for (Iterator iter = old.iterator(); iter.hasNext(); ) {
            Component bean = (Component) iter.next();
            fireRemoved(bean);
        }
    }

    /**
     * Remove this component from the selection list.
     */
    public void deselect(Component comp) {
        selectedBeans.remove(comp);
        fireRemoved(comp);
        // When the primary is removed, the next bean becomes primary. onSelected fires for the
        // primary even if it did not change.
        if (getPrimary() != null)
            fireSelected(getPrimary());
    }

    /** Return true if the given component is the primary selection. */
    public boolean isSelected(Component comp) {
        return getPrimary() == comp;
    }

    /**
     * Return the primary selection.
     * @return null if no controls are selected.
     */
    public Component getPrimary() {
        if (selectedBeans.size() == 0)
            return null;
        else
            return (Component) selectedBeans.get(0);
    }

    public int getCount() {
        return selectedBeans.size();
    }

    /** Return all selected beans but the primary one. */
    public List getOthers() {
        // This is a live view of the selection, and structural changes made through the selection
        // itself invalidate it.
        return selectedBeans.subList(1, selectedBeans.size());
    }

    /** Return a list of all selected components. */
    public List getSelectionList() {
        // Returns the internal list itself, not a copy. Use copySelection to iterate while the
        // selection may change.
        return selectedBeans;
    }

    /** Return a copy of all selected components. */
    public List copySelection() {
        return (List) selectedBeans.clone();
    }

    /**
     * Indicate that the given component is now the primary selection.
     * The component must already be selected. If not, this method sets
     * it as primary as well as selected.
     */
    public void makePrimary(Component primary) {
        if (isSelected(primary))
            return;

        // Remove the last occurrence of the component from the list.
        int i = selectedBeans.lastIndexOf(primary);
        // Taking the component out first keeps it from appearing twice once it is put back at the
        // front.
        if (i != -1)
            selectedBeans.remove(i);

        // notify that the current primary selection is no longer primary.
        if (selectedBeans.size() > 0)
            firePrimaryChanged((Component) selectedBeans.get(0));

        // Listeners get onPrimaryChanged with the old primary before onSelected with the new one.
        selectedBeans.add(0, primary);
        fireSelected(primary);
    }

    /** Add the given component to the selection list. */
    public void addSelected(Component comp) {
        // A component that is already selected is ignored, and no listener is told.
        int i = selectedBeans.lastIndexOf(comp);
        if (i != -1)
            return;

        selectedBeans.add(comp);

        fireSelected(comp);
    }

    /** Add all components in 'list' to this selection. */
    public void addAllSelected(List list) {
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Component bean = (Component) iter.next();
            addSelected(bean);
        }
    }

    /**
     * Force a reselection of the given component. That is, it is removed
     * from the selection list and the listeners are notified of it.
     */
    public void reselect(Component comp) {
        selectedBeans.remove(comp);
        fireDeselected(comp);
    }

    public void addListener(SelectionListener l) {
        selectionListeners.add(l);
    }

    public void removeListener(SelectionListener l) {
        selectionListeners.remove(l);
    }

    // Iterates over a copy of the listener list.
    private void fireSelected(Component comp) {
        for (Iterator iter = ((List) selectionListeners.clone()).iterator(); iter.hasNext(); ) {
            SelectionListener l = (SelectionListener) iter.next();
            l.onSelected(comp);
        }
    }

    private void fireRemoved(Component comp) {
        for (Iterator iter = selectionListeners.iterator(); iter.hasNext(); ) {
            SelectionListener l = (SelectionListener) iter.next();
            l.onRemoved(comp);
        }
    }

    private void firePrimaryChanged(Component comp) {
        for (Iterator iter = selectionListeners.iterator(); iter.hasNext(); ) {
            SelectionListener l = (SelectionListener) iter.next();
            l.onPrimaryChanged(comp);
        }
    }

    public void firePanelChanged(PanelEditor panel) {
        for (Iterator iter = selectionListeners.iterator(); iter.hasNext(); ) {
            SelectionListener l = (SelectionListener) iter.next();
            l.onPanelChanged(panel);
        }
    }

    public void fireDeselected(Component comp) {
        for (Iterator iter = selectionListeners.iterator(); iter.hasNext(); ) {
            SelectionListener l = (SelectionListener) iter.next();
            l.onAdded(comp);
        }
    }

    public void fireUpdated(Component comp) {
        for (Iterator iter = selectionListeners.iterator(); iter.hasNext(); ) {
            SelectionListener l = (SelectionListener) iter.next();
            l.onUpdated(comp);
        }
    }

    /** Return true if the given component is in the selected list. */
    public boolean contains(Component comp) {
        boolean match = false;
        // Matches by identity, unlike List.contains, which uses equals.
        for (Iterator iter = selectedBeans.iterator(); iter.hasNext() && !match; ) {
            Component bean = (Component) iter.next();
            if (bean == comp)
                match = true;
        }

        return match;
    }

    /** Modify the selected list to match the given selection. */
    public void copyFrom(Selection copyFrom) {
        // An empty source clears this selection, with the usual onRemoved calls.
        if (copyFrom.getPrimary() == null) {
            clearSelection();
            return;
        }

        int i = 0;

        // Remove beans from 'this' selection, keeping the primary if it matches.
        if (getPrimary() == copyFrom.getPrimary())
            i = 1;

        // i is 1 when both share a primary, so index 0 survives. Every other bean is removed at
        // the fixed index i, because each remove shifts the next bean down. With 4 beans and a
        // shared primary this is three removals at index 1.
        int size = selectedBeans.size();
        for (int index = i; index < size; index++) {
            fireRemoved((Component) selectedBeans.get(i));
            selectedBeans.remove(i);
        }

        // Add all from copyFrom.
        for (Iterator iter = copyFrom.selectedBeans.iterator(); iter.hasNext(); ) {
            Component comp = (Component) iter.next();
            // addSelected skips the kept primary, so the source's other beans are appended in
            // their order.
            addSelected(comp);
        }

    }
}
