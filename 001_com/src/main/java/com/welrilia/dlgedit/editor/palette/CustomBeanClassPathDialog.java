/*
 * Modal dialog for editing the class path entries used for custom beans. The entries are stored as
 * one separator-joined string under the key classPath in this package's user preference node. The
 * constructor builds the UI from a layout resource, loads the stored entries into the list model
 * and routes every button to one listener. Edits change only the list model until onOK writes the
 * whole list back and passes JARs added in this session to PaletteClassLoader. The static getters
 * read the stored string without opening the dialog.
 */
package com.welrilia.dlgedit.editor.palette;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class CustomBeanClassPathDialog
  extends JDialog
  implements ActionListener, ListSelectionListener {

  private JButton addJarButton;
  private JButton removeButton;
  private JButton moveUpButton;
  private JButton moveDownButton;
  private JButton okButton;
  private JButton cancelButton;
  private JList pathList;
  private DefaultListModel pathModel;
  /**
   * Set by move and remove but not by add, because added JARs are applied at once on OK while
   * reordering or removal only triggers a restart warning.
   */
  private boolean dirty = false;
  private List pendingUrls = new ArrayList();

  public CustomBeanClassPathDialog(Frame parent) {
    super(parent, "Custom Bean Class Path", true);
    JPanel panel = DialogResourceLoader.loadStream(getClass().getClassLoader()
        .getResourceAsStream("com/welrilia/dlgedit/editor/palette/CustomBeanClassPath.gui_xml"));
    setContentPane(panel);
    addJarButton = (JButton) DialogResourceLoader.findComponentByName(panel, "AddJAR");
    removeButton = (JButton) DialogResourceLoader.findComponentByName(panel, "Remove");
    moveUpButton = (JButton) DialogResourceLoader.findComponentByName(panel, "MoveUp");
    moveDownButton = (JButton) DialogResourceLoader.findComponentByName(panel, "MoveDown");
    okButton = (JButton) DialogResourceLoader.findComponentByName(panel, "OK");
    cancelButton = (JButton) DialogResourceLoader.findComponentByName(panel, "Cancel");
    pathList = (JList) DialogResourceLoader.findComponentByName(panel, "pathList");
    addJarButton.addActionListener(this);
    removeButton.addActionListener(this);
    moveUpButton.addActionListener(this);
    moveDownButton.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    pathList.addListSelectionListener(this);
    pack();
    setLocationRelativeTo(parent);
    getRootPane().setDefaultButton(okButton);
    DialogKeys.installKeys(this, okButton, cancelButton);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // The model is filled before it is attached to the list. The three selection-dependent buttons
    // start disabled because nothing is selected yet.
    pathModel = new DefaultListModel();
    loadClassPath();
    pathList.setModel(pathModel);
    moveDownButton.setEnabled(false);
    moveUpButton.setEnabled(false);
    removeButton.setEnabled(false);
  }

  /**
   * Each public on... method below bears the name given to a button in the layout, for example
   * onAddJAR for "AddJAR".
   */
  public void actionPerformed(ActionEvent event) {
    ActionDispatcher.dispatch(this, event);
  }

  public void onCancel() {
    dispose();
  }

  public void onOK() {
    // Joins entries with the platform path separator, so "a.jar" and "b.jar" become "a.jar:b.jar"
    // on Unix. An empty list stores an empty string.
    StringBuffer sb = new StringBuffer();
    Object[] entries = pathModel.toArray();
    for (int i = 0; i < entries.length; i++) {
      String entry = (String) entries[i];
      if (i != 0) {
        sb.append(File.pathSeparatorChar);
      }
      sb.append(entry);
    }
    prefs.put("classPath", sb.toString());
    // Add new jars to class path for immediate use!
    for (Iterator classes = this.pendingUrls.iterator(); classes.hasNext();) {
      URL url = (URL) classes.next();
      PaletteClassLoader.addToClassPath(url);
    }
    // The warning is shown after dispose, over the main frame, and only when entries were moved or
    // removed.
    dispose();
    if (dirty) {
      JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(),
          "You must restart Foam for moves and deletions to take effect.",
          "Restart Foam",
          JOptionPane.WARNING_MESSAGE);
    }
  }

  private static Preferences prefs = Preferences.userNodeForPackage(CustomBeanClassPathDialog.class);

  private void loadClassPath() {
    pathModel.clear();
    String classPath = prefs.get("classPath", "");
    // Empty pieces, such as those from an empty stored value or doubled separators, are skipped so
    // they never become list rows.
    String[] entries = classPath.split(File.pathSeparator);
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].length() != 0) {
        pathModel.addElement(entries[i]);
      }
    }
  }

  /**
   * Converts each stored entry to a file URL at the same position getClassPathEntries would give
   * it, and an entry that fails conversion becomes null. Empty pieces are not filtered here, so an
   * empty stored value yields an array of length one.
   */
  public static URL[] getClassPathUrls() {
    String classPath = prefs.get("classPath", "");
    String[] entries = classPath.split(File.pathSeparator);
    URL[] urls = new URL[entries.length];
    for (int i = 0; i < entries.length; i++) {
      try {
        urls[i] = new File(entries[i]).toURL();
      }
      catch (MalformedURLException e) {
        urls[i] = null;
      }
    }
    return urls;
  }

  public static String[] getClassPathEntries() {
    String classPath = prefs.get("classPath", "");
    String[] entries = classPath.split(File.pathSeparator);
    return entries;
  }

  /**
   * valueChanged enables this only when the selection is above the first row, so index - 1 stays
   * in range. The moved entry stays selected.
   */
  public void onMoveUp() {
    int index = pathList.getSelectedIndex();
    Object path = pathModel.get(index);
    pathModel.remove(index);
    pathModel.add(index - 1, path);
    pathList.setSelectedIndex(index - 1);
    dirty = true;
  }

  /**
   * Enabled only when the selection is not the last row. In three rows, moving index 1 removes it
   * and reinserts it at 2.
   */
  public void onMoveDown() {
    int index = pathList.getSelectedIndex();
    Object path = pathModel.get(index);
    pathModel.remove(index);
    pathModel.add(index + 1, path);
    pathList.setSelectedIndex(index + 1);
    dirty = true;
  }

  /**
   * Reselects the row that slid into the removed position, so removing index 1 of three selects
   * the former index 2. Removing the last row sets no new selection here.
   */
  public void onRemove() {
    int index = pathList.getSelectedIndex();
    pathModel.remove(index);
    if (index < pathModel.size()) {
      pathList.setSelectedIndex(index);
    }
    dirty = true;
  }

  public void onAddJAR() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle("Browse for JAR");
    chooser.setFileFilter(new FileFilter() {
      // Directories pass so the chooser can navigate. A file passes only if its lowercased
      // extension is jar, as with "Lib.JAR", and its absolute path is not already listed.
      public boolean accept(File f) {
        if (f.isDirectory()) {
          return true;
        }
        String fileName = f.getName().toLowerCase();
        int extensionIndex = fileName.lastIndexOf('.');
        if (extensionIndex != -1) {
          String extension = fileName.substring(extensionIndex + 1);
          if (extension.equals("jar")) {
            // Also doesn't match an already existing entry.
            String entry = f.getAbsolutePath();
            return !pathModel.contains(entry);
          }
        }
        return false;
      }

      public String getDescription() {
        return null;
      }
    });
    if (chooser.showOpenDialog(getParent()) == JFileChooser.APPROVE_OPTION) {
      try {
        // Delay adding to class loader until user presses OK in case they press cancel.
        pendingUrls.add(chooser.getSelectedFile().toURL());
        // The list holds the absolute path, which is what the filter compares against to hide
        // duplicates.
        pathModel.addElement(chooser.getSelectedFile().getAbsolutePath());
      }
      catch (MalformedURLException e) {
        e.printStackTrace();
      }
    }
  }

  public void valueChanged(ListSelectionEvent e) {
    // With three rows, index 0 enables Down and Remove, index 2 enables Up and Remove, and -1 (no
    // selection) disables all three.
    int index = pathList.getSelectedIndex();
    boolean selected = index != -1;
    moveDownButton.setEnabled(selected && index < pathModel.size() - 1);
    moveUpButton.setEnabled(selected && index > 0);
    removeButton.setEnabled(selected);
  }

}
