package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.editor.undo.ComponentAddEdit;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.undo.CompoundEdit;

public class PasteAction extends DialogAction {
	public PasteAction(String name) {
		super(name, DlgEdit.getInstance().getFrame().getLayoutOptions());
		refreshState();
	}

	public void refreshState() {
		// determine clip contents
		Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = system.getContents(null);
		boolean can = (contents != null)
			&& contents.isDataFlavorSupported(CopyAction.beansFlavor);
		setEnabled(can);
	}

	protected void perform(PanelEditor tabPanel) {
		paste(tabPanel);
	}

	/**
	 * A paste records its own undo edit, which removes what it added, in place of the layout
	 * snapshot that DialogAction records; one Undo then takes the whole paste back.
	 */
	public void actionPerformed(ActionEvent e) {
		PanelEditor editor = DlgEdit.getInstance().getSelectedEditor();
		if (editor != null)
			perform(editor);
	}

	public static void paste(PanelEditor panel) {
		pasteBeans(panel, DlgEdit.getInstance().getFrame().getLayoutOptions()
			.getSelectionList());
	}

	/**
	 * Pastes the beans on the system clipboard into the panel and selects
	 * them.
	 * 
	 * @param panel
	 *            the panel to paste into
	 */
	public static void pasteBeans(PanelEditor panel, List pastedBeans) {
		panel.getAnchoringLayout();
		Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents;

		// decode the beans with the palette's class loader
		Thread athread = Thread.currentThread();
		ClassLoader originalLoader = athread.getContextClassLoader();
		athread.setContextClassLoader(BeanPalette.getPaletteClassLoader());

		contents = system.getContents(null);
		try {
			ArrayList rawData = null; // for casting
			rawData = (ArrayList) contents.getTransferData(CopyAction.beansFlavor);

			ArrayList pastedComponents = new ArrayList();
			CompoundEdit pasteEdit = new CompoundEdit();

			int versionNumber = ((Integer) rawData.get(0)).intValue();
			if (versionNumber != 1) {
				throw new IOException(
					"Unsupported Foam clipboard data version number.");
			}

			// remove the version number from the list
			rawData.remove(0);

			for (Iterator iter = rawData.iterator(); iter.hasNext();) {
				String text = (String) iter.next();
				Rectangle bounds = (Rectangle) iter.next();

				// convert xml text into a bean, one bean at a time
				Component b = null;
				new StringReader(text);
				ByteArrayInputStream fromStrin = new ByteArrayInputStream(text
					.getBytes());

				XMLDecoder ata = new XMLDecoder(fromStrin);
				b = (Component) ata.readObject();
				ata.close();
				fromStrin.close();

				Point location = bounds.getLocation();

				// Move over slightly!
				location.translate(10, 10);

				// Ensure it is on the panel!
				Rectangle panelBounds = panel.getBounds();
				if (!panelBounds.contains(location)) {
					if (location.x > 20 && location.y > 20) {
						location.translate(-20, -20);
					} else {
						location.translate(-8, -8); // pushed it up and left
					}

				}

				panel.addPastedBean(b, location, bounds.getSize(),
					new PanelEditor.ZOrderPastedBean());
				pasteEdit.addEdit(new ComponentAddEdit(panel, b));

				b.invalidate();

				pastedComponents.add(b);
			}
			pasteEdit.end();
			panel.getUndoManager().addEdit(pasteEdit);
			panel.markDirty();
			panel.validate();

			// Update the selection so the pasted items are selected.
			Selection option = DlgEdit.getInstance().getFrame().getLayoutOptions();
			option.clearSelection();
			option.addAllSelected(pastedComponents);
		} catch (UnsupportedFlavorException ok) {
			ok.printStackTrace();
		} catch (IOException oo) {
			oo.printStackTrace();
			JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(),
				"Failed to paste beans.\n" + oo.toString(), "Error",
				JOptionPane.ERROR_MESSAGE);
		} finally {
			// restore class loader
			athread.setContextClassLoader(originalLoader);
		}
	}
}
