/*
 * Property editor for path values whose custom editor is a project tree panel. The panel is built
 * at construction from the currently selected editor's project, so an editor must be selected
 * then. setValue stores the path and refreshes the panel, and paintValue draws the path text.
 */
package com.welrilia.dlgedit.editor.properties;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.util.swing.DialogHost;
import com.welrilia.util.swing.ProjectTreePanel;
import com.welrilia.util.swing.beans.PathBean;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ProjectPathPropertyEditor
    extends PanelPropertyEditor
    implements ActionListener, DialogHost {

  private PathBean projectPath;

  public ProjectPathPropertyEditor() {
    super();
    panel = new ProjectTreePanel(this, DlgEdit.getInstance().getSelectedEditor().getProject(), null);
  }

  private boolean updating;

  public void actionPerformed(ActionEvent e) {
    if (updating) {
      return;
    }
  }

  private void updateDisplay(PathBean path) {
    this.projectPath = path;
    panel.revalidate();
    panel.repaint();
  }

  public void setValue(Object value) {
    super.setValue(value);
    // The flag is raised around the refresh so that actionPerformed returns early for events the
    // refresh triggers.
    updating = true;
    updateDisplay((PathBean) value);
    updating = false;
  }

  public boolean isPaintable() {
    return true;
  }

  public void paintValue(java.awt.Graphics gfx, java.awt.Rectangle box) {
    gfx.setColor(Color.black);
    // Paints an empty string while projectPath has no value. The
    // baseline sits at the bottom of the box.
    gfx.drawString(projectPath == null ? "" : projectPath.getPath(), 0, box.height);
  }

  public String getJavaInitializationString() {
    // Escapes backslashes before quotes so the added backslashes are not doubled again; for
    // example, C:\dir becomes C:\\dir in the generated literal. This needs a non-null value set
    // first.
    StringBuffer sb = new StringBuffer();
    sb.append("new com.welrilia.util.swing.beans.FoamProjectPath(\"")
        .append(projectPath.getPath().replace("\\", "\\\\").replace("\"", "\\\"")).
        append("\")");
    return sb.toString();
  }

}
