/*
 * Previews the selected panel in a test dialog, optionally under another Look and Feel. The
 * current button style is put in the Foam.Button Style system property for the preview and
 * restored afterwards. When a class name was given, anchors are loaded for the look's name, and
 * the look is installed with the palette class loader as context loader. The dialog tree is then
 * updated, and the former look is set back after show.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.TestDialog;
import com.welrilia.dlgedit.editor.palette.PaletteClassLoader;
import com.welrilia.dlgedit.editor.snapping.SnapManager;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.util.Strings;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Set the Look and Feel then preview in a test dialog.
 */
public class LookAndFeelAction extends DialogAwareAction {
  /**
   * Null with the one-argument constructor, so the preview then runs under the current look.
   */
  private String className;
  private String name;

  public LookAndFeelAction() { }

  /**
   * Create an action for the menu.
   * There is no className for the LnF with this constructor.
   */
  public LookAndFeelAction(String name) {
    super(name);
  }

  public LookAndFeelAction(String name, String className) {
    super(name);
    this.name = name;
    this.className = className;
  }

  public void actionPerformed(ActionEvent e) {
    DlgEdit app = DlgEdit.getInstance();
    PanelEditor hv = app.getSelectedEditor();

    // The old value is kept for restoring; a missing old value comes back as an empty string
    // rather than being removed.
    String oldButtonStyle = System.getProperty("Foam.Button Style", null);
    String currentButtonStyle = ButtonStyleMenu.getButtonStyle();
    System.setProperty("Foam.Button Style", currentButtonStyle);

    if (className != null) {
      SnapManager.loadAnchors(name);
    }
    // An editor must be selected, as hv is used here without a check.
    EditorResourceItem dialog = hv.getDialog();
    TestDialog sample = new TestDialog(DlgEdit.getInstance().getFrame(), dialog);
    LookAndFeel oldLnF = null;
    if (className != null) {
      Thread thread = Thread.currentThread();
      ClassLoader oldCL = thread.getContextClassLoader();
      try {
        oldLnF = UIManager.getLookAndFeel();
        // While the look is installed, the palette loader is the context class loader, so classes
        // from look jars added to it resolve; finally restores the previous loader on success and
        // failure alike.
        thread.setContextClassLoader(PaletteClassLoader.getInstance());
        UIManager.setLookAndFeel(className);
        SwingUtilities.updateComponentTreeUI(sample);
      } catch (Exception ex) {
        String title = "Error";
        String message = "Failed to set the Look and Feel.\n" + ex.toString();
        Strings.LineWrapper wrapper = new Strings.LineWrapper();
        message = wrapper.wrap(message, 80);
        JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(), message, title,
                  JOptionPane.ERROR_MESSAGE);
        System.setProperty("Foam.Button Style", oldButtonStyle == null ? "" : oldButtonStyle);
        return;
      } finally {
        thread.setContextClassLoader(oldCL);
      }
    }
    // A test dialog that reported a layout problem has disposed itself: showing it again would lay
    // the faulty panel out once more and throw.
    if (sample.isDisplayable()) {
      sample.show();
    }

    System.setProperty("Foam.Button Style", oldButtonStyle == null ? "" : oldButtonStyle);

    // oldLnF was read before the new look went in, so this returns Swing to the look in use before
    // the preview.
    if (className != null) {
      try {
        UIManager.setLookAndFeel(oldLnF);
      } catch (Exception ex) {
        String title = "Error";
        String message = "Failed to set the original Look and Feel.\n" + ex.toString();
        Strings.LineWrapper wrapper = new Strings.LineWrapper();
        message = wrapper.wrap(message, 80);
        JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(), message, title,
                  JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
