package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;
import com.welrilia.util.ExtensionFileFilter;
import com.welrilia.util.swing.ComponentUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Opens a file chooser for a set of panel files.
 *
 */
public class ImportPanelAction extends TreeNodeAction {
  MainFrame editorWindow;

  /**
   * Create an action to import panels.
   *
   * @param label the menu item or button label for this action
   * @param handler the panel handler
   * @param node tree node at which to insert the new resource item
   */
  public ImportPanelAction(String label, ResourceListPanel handler, DefaultMutableTreeNode node) {
    super(label, handler, node);
    editorWindow = DlgEdit.getInstance().getFrame();
  }

  public void actionPerformed(ActionEvent e) {
    // The chooser opens in user.dir; the line that stores the chosen folder in user.dir makes the
    // next import start there. This is a JVM-wide property.
    String curDir = System.getProperty("user.dir");
    JFileChooser fileChooser = new JFileChooser(curDir);
    fileChooser.setDialogTitle("Import Panel Files");
    File[] files;
    boolean added = false;

    ExtensionFileFilter dlgFilter = new ExtensionFileFilter(new String[] {"gui_xml"}, "GUI Files");
    fileChooser.addChoosableFileFilter(dlgFilter);
    fileChooser.setMultiSelectionEnabled(true);
    if (fileChooser.showOpenDialog(editorWindow) == JFileChooser.APPROVE_OPTION) {
      ComponentUtils.setWaitCursor(editorWindow);
      try {
        // The folder of the selected file becomes the new user.dir.
        System.setProperty("user.dir", fileChooser.getSelectedFile().getParent());
        files = fileChooser.getSelectedFiles();
        if (files != null) {
          ProjectFile project = owner.getProject();
          File projectDir = getDirectory();
          for (int i = 0; i < files.length; i++) {
            // The copy keeps the source file name in the project directory; an existing file there
            // means a name conflict.
            File newFile = new File(projectDir, files[i].getName());
            boolean copy = true;
            if (newFile.exists()) {
              // The wait cursor is removed while the user is asked, then restored.
              ComponentUtils.resetCursor(editorWindow);
              String title = "Confirm Overwrite";
              String message = "Dialog " + files[i].getName() + " already exists.\n\n"
                                + "Overwrite and replace the existing file?";
              int choice = ComponentUtils.confirmYesNoCancel(editorWindow, title, message);
              // Cancel stops the whole import at once; files added earlier in this run are not
              // followed by saveAll.
              if (choice == JOptionPane.CANCEL_OPTION)
                return;
              ComponentUtils.setWaitCursor(editorWindow);
              // No skips only this file; the loop continues.
              if (choice == JOptionPane.NO_OPTION)
                copy = false;
            }
            if (copy) {
              try {
                // Content is read from the chosen file, but the new item points at the project
                // copy.
                JPanel tc = DialogResourceLoader.loadFile(files[i]);
                EditorResourceItem newItem = new EditorResourceItem(project, newFile, tc);
                // Placed by its path in projectDir, not under a selected panel or bean node.
                owner.addPanelNode(null, newItem, false, true);
                added = true;
              } catch (Exception ex) {
                // A file that fails to load is reported and skipped.
                JOptionPane.showMessageDialog(editorWindow,
                    "Could not import " + files[i].getName() + ":\n" + ex,
                    "Import Panel Files", JOptionPane.ERROR_MESSAGE);
              }
            }
          }
          // Save happens only when at least one file was added.
          if (added)
            DlgEdit.getInstance().saveAll();
        }
      } catch (Exception ex) {
        // Errors are reported to the user.
        JOptionPane.showMessageDialog(editorWindow,
            "Import of panel files failed:\n" + ex,
            "Import Panel Files", JOptionPane.ERROR_MESSAGE);
      }
      // The cursor is reset once the try block ends, even after an error.
      ComponentUtils.resetCursor(editorWindow);
    }
  }
}
