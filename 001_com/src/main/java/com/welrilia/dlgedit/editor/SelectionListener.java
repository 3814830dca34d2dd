/*
 * Callback interface for changes to a component selection, covering primary changes and updates,
 * and for switches of the active panel editor.
 */
package com.welrilia.dlgedit.editor;

import java.awt.Component;

public interface SelectionListener {

    public void onSelected(Component comp);

    public void onRemoved(Component comp);

    public void onPrimaryChanged(Component comp);

    public void onPanelChanged(PanelEditor editor);

    public void onAdded(Component comp);

    public void onUpdated(Component comp);
}
