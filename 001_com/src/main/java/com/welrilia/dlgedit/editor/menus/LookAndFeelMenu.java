/*
 * Builds the Look and Feel menu in two ways. createMenu fills a radio group from the platform's
 * installed looks, and each item switches the given component's look live. loadLookAndFeels
 * gathers the jar files under the application's LookAndFeels directory and adds them to the
 * palette class path. It then hands the list to a LookAndFeelLoader thread, which appends preview
 * actions to the menu later.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.palette.PaletteClassLoader;
import com.welrilia.util.ExtensionFileFilter;
import com.welrilia.util.FileCollector;
import com.welrilia.util.Platform;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Generates a menu with a list of Look and Feels.
 * Scans all JAR files in the LookAndFeels subdirectory.
 */
public class LookAndFeelMenu {
  private LookAndFeelMenu() {}

  public static JMenu createMenu(Component component) {
    JMenu menu = new JMenu("Look and Feel");
    menu.setMnemonic('L');
    addLookAndFeelItems(component, menu);
    return menu;
  }

  public static void addLookAndFeelItems(final Component component, final JMenu menu) {
    ButtonGroup group = new ButtonGroup();
    UIManager.LookAndFeelInfo[] looks = Platform.getPlatform().getLookAndFeelInfos();
    for (int i= 0; i < looks.length; i++) {
      String name = looks[i].getName();
      final String className = looks[i].getClassName();
      JRadioButtonMenuItem laf = new JRadioButtonMenuItem(name);
      JMenuItem item = menu.add(laf);
      // An item with a null or empty name gets no mnemonic; otherwise its first character is used.
      if (name != null && name.length() > 0)
        item.setMnemonic(name.charAt(0));
      // The item whose name matches the current look starts selected, and the ButtonGroup keeps at
      // most one selected.
      if (looks[i].getName().equals(UIManager.getLookAndFeel().getName()))
        laf.setSelected(true);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            // The size is saved and set back around the tree update, so the component keeps its
            // size across the switch.
            Dimension dim = component.getSize();
            UIManager.setLookAndFeel(className);
            SwingUtilities.updateComponentTreeUI(component);
            component.setSize(dim);
          } catch (Exception ex) {
            System.err.println(ex);
          }
        }
      });
      group.add(item);
    }
  }

  public static void loadLookAndFeels(JMenu menu) {
    File rootDir = Platform.getAppDirectory();
    File lnfDir = new File(rootDir, "LookAndFeels");
    FileCollector collector = new FileCollector(new JarFileFilter());
    List files = collector.listFilesRecursive(lnfDir);
    for (Iterator i=files.iterator(); i.hasNext(); ) {
      File file = (File) i.next();
      try {
        // Every jar is on the palette class path before the loader thread starts, so that thread's
        // class loading through PaletteClassLoader can find the classes.
        URL url = file.toURL();
        PaletteClassLoader.addToClassPath(url);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
    }

    LookAndFeelLoader lnfThread = new LookAndFeelLoader(files, menu);
    // Scanning runs on a new thread, so building the menu does not wait for the jars to be read.
    new Thread(lnfThread).start();
  }

  /**
   * Filter out all but JAR files.
   */
  private static class JarFileFilter implements FileFilter {

    /** Not subclassable. */
    private JarFileFilter() { }

    public boolean accept(File f) {
      // Only readable files with a jar extension pass; directories are rejected here, and
      // descending into them is left to FileCollector.
      if (f.isDirectory() || ! f.canRead())
        return false;
      String ext = ExtensionFileFilter.getExtension(f);
      return ext != null && ext.equals("jar");
    }
  }
}
