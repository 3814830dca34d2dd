/*
 * Base for property editors that show a panel as their custom editor, with subclasses assigning
 * the panel field.
 */
package com.welrilia.dlgedit.editor.properties;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JPanel;

public class PanelPropertyEditor extends PropertyEditorSupport {

  protected JPanel panel;

  public Component getCustomEditor() {
    return panel;
  }

  public boolean supportsCustomEditor() {
    return true;
  }

}
