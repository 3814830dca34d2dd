/*
 * Finds Look and Feel classes in a list of jar files and adds a menu item for each, running off
 * the event thread. Jar scanning happens in run. Loading, instantiating and adding to the menu are
 * queued with invokeLater, so the menu is touched only on the event thread.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.palette.JarBeanScanner;
import com.welrilia.dlgedit.editor.palette.PaletteClassLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;

/**
 * Background thread for finding the available Look and Feels.
 */
class LookAndFeelLoader implements Runnable {
  private final List files;
  private final JMenu menu;

  LookAndFeelLoader(List files, JMenu menu) {
    this.files = files;
    this.menu = menu;
  }

  public void run() {
    // A jar that fails to read has its error printed, and the loop goes on with the next file.
    for (Iterator i=files.iterator(); i.hasNext(); ) {
      File file = (File) i.next();
      JarBeanScanner scanner = new JarBeanScanner(file);
      JarBeanScanner.ClassAccepter accepter =
          new JarBeanScanner.ClassAccepter(LookAndFeel.class);
      try {
        List classNames = scanner.findClasses(accepter);
        for (Iterator c = classNames.iterator(); c.hasNext(); ) {
          String className = (String) c.next();
          addLookAndFeel(className, menu);
        }
      } catch (MalformedURLException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private void addLookAndFeel(final String className, final JMenu parentMenu) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          // Classes are loaded through the palette class loader, which LookAndFeelMenu has already
          // given these jars' URLs. One instance is created only to read the display name used for
          // the menu item.
          Class lafClass = Class.forName(className, true, PaletteClassLoader.getInstance());
          LookAndFeel laf = (LookAndFeel) lafClass.newInstance();
          String name = laf.getName();
          LookAndFeelAction action = new LookAndFeelAction(name, className);
          parentMenu.add(action);
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    });
  }
}
