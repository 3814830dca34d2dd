/*
 * A named palette group holding an ordered list of entry strings; the list is created by whichever
 * add method runs first.
 */
package com.welrilia.dlgedit.editor.palette;

import java.util.ArrayList;
import java.util.List;

class ComponentSpec {

  private String name;
  private List entries;

  public List getEntries() {
    return entries;
  }

  public void insertEntry(int pos, String entry) {
    if (entries == null) {
      entries = new ArrayList();
    }
    entries.add(pos, entry);
  }

  /**
   * Each name gets the javax.swing. prefix, so "JButton" becomes "javax.swing.JButton", appended
   * after any existing entries.
   */
  public void addSwingClassNames(String[] names) {
    if (entries == null) {
      entries = new ArrayList(names.length);
    }
    for (int i = 0; i < names.length; i++) {
      entries.add("javax.swing." + names[i]);
    }
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
