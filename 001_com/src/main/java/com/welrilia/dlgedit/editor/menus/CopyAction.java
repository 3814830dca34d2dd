package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.project.EditorResourceItem;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Copy the items from the selection to the system clipboard.
 *
 */
public class CopyAction extends DialogAction {

  /**
   * Paste must ask for this same flavor; the data is an ArrayList.
   */
  final static DataFlavor beansFlavor = new DataFlavor(ArrayList.class, "Foam beans");

  public CopyAction(String name) {
    super(name, DlgEdit.getInstance().getFrame().getLayoutOptions());
    refreshState();
  }

  public void refreshState() {
    // Enabled with a single selection, unlike the DialogAction default of two or more.
    setEnabled(editor.getCount() >= 1);
  }

  protected void perform(PanelEditor hv) {
    copySelection(hv);
  }

  /**
   * Copy the current selection to the clipboard.
   */
  public static void copySelection(PanelEditor hv) {
    List list = DlgEdit.getInstance().getFrame().getLayoutOptions().getSelectionList();
    copyComponents(hv, list);
  }

  /**
   * Copies components to the clipboard as a Transferable list holding the Integer 1,
   * then the encoded form and the bounds of each component.
   */
  public static void copyComponents(PanelEditor hv, List list) {
    hv.getAnchoringLayout();
    // Get system clipboard
    Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    ArrayList arrayList = new ArrayList();
    // Layout: Integer 1, then a String and a Rectangle per component; two components give 5
    // entries.
    arrayList.add(new Integer(1));
    try {
      for (Iterator i=list.iterator(); i.hasNext(); ) {
        Component component = (Component) i.next();
        ByteArrayOutputStream b = new ByteArrayOutputStream(1024);
        EditorResourceItem.encodeTo(b, component);
        // The byte stream is turned into text with the platform default charset.
        arrayList.add(b.toString());
        arrayList.add(component.getBounds()); // not the same as getPreferredSize
      }
      // No clipboard owner is given, so no lost-ownership callback arrives.
      systemClipboard.setContents(new BeansClipboardSelection(arrayList), null);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static class BeansClipboardSelection implements Transferable {
    private ArrayList arrayList;

    public BeansClipboardSelection(ArrayList arrayList) {
      this.arrayList = arrayList;
    }

    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] {beansFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return beansFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException
    {
      if (!beansFlavor.equals(flavor))
        throw new UnsupportedFlavorException(flavor);
      // Each reader gets its own copy: a paste takes the version number off the list it reads.
      return new ArrayList(arrayList);
    }
  }
}
