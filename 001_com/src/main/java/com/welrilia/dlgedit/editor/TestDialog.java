/*
 * Previews an edited dialog resource by writing it to memory and loading it back through
 * DialogResourceLoader as a live modal dialog. Loading runs with the bean palette's class loader
 * set as the thread's context loader, and the previous loader is restored afterwards. Buttons at
 * the top level of the loaded panel close the preview, and lists there get sample entries. A
 * layout failure during pack is reported and the preview disposed; otherwise a resize handler
 * keeps the dialog no smaller than the content pane's minimum size.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * Dialog that previews a dialog resource for testing purposes.
 */
public class TestDialog extends JDialog implements ActionListener {
/**
 * Construct a test dialog that previews a resource.
 *
 */
public TestDialog(JFrame frame, EditorResourceItem item) {
	super(frame, "Testing: " + item.getBaseName(), false);
	// Built non-modal and switched to modal here, so showing it blocks until a button or the
	// window close disposes it.
	setModal(true);
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	// Reconstruct the edited bean panel from its serialized form.
	Thread currentThread = Thread.currentThread();
	ClassLoader contextLoader = currentThread.getContextClassLoader();
	try {
		// The item is written into memory and read back, so the preview is built from its
		// serialized form rather than from the editor's components.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(2048);
		item.writeTo(byteStream);
		byteStream.close();

		ByteArrayInputStream dataSource = new ByteArrayInputStream(byteStream.toByteArray());
		// Load the resource with the bean palette's class loader as the
		// context class loader.
		currentThread.setContextClassLoader(BeanPalette.getPaletteClassLoader());
		Container panel = DialogResourceLoader.loadStream(dataSource);
		setContentPane(panel);

		// Only direct children are examined, so buttons or lists nested inside sub-panels get no
		// listener and no sample data.
		Component[] children = panel.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component child = children[i];
			if (child instanceof JButton) {
	            ((JButton)child).addActionListener(this);
			}
			else if (child instanceof JList) {
				populateTestList((JList)child);
			}
		}

	}
	catch (Exception e) {
		// After reporting the failure, construction continues with whatever content pane is in
		// place.
		JOptionPane.showMessageDialog(this, "Failed to enter test mode.\n" + e.toString());
		e.printStackTrace();
	}
	finally {
		currentThread.setContextClassLoader(contextLoader);
	}

    DialogKeys.installKeys(this);

    try {
    	// pack runs the layout. An IllegalStateException from it ends construction early after
    	// disposing, so no resize listener is added.
    	pack();
    } catch(java.lang.IllegalStateException e) {
    	String dialogTitle = "Exception detected";
    	String message =
    		"A problem was found with the layout.\nThis usually indicates a circular dependency where a bean's edge depends on itself.\n" +
    		e.toString();

		JOptionPane.showMessageDialog(
			DlgEdit.getInstance().getFrame(),
			message,
			dialogTitle,
			JOptionPane.ERROR_MESSAGE);
    	dispose();
    	return;
	}
	setLocationRelativeTo(frame);

	// Keep the dialog from shrinking below the content pane's minimum size.
	this.addComponentListener(new ResizeHandler());
}

private class ResizeHandler extends ComponentAdapter {
	public void componentResized(ComponentEvent e) {
		JDialog dialog = (JDialog)e.getComponent();
		Component panel = (Component)dialog.getContentPane();
		Rectangle panelBounds = panel.getBounds();
		Dimension minimumSize = panel.getMinimumSize();
		Rectangle bounds = new Rectangle();
		// Example: a dialog of 420x330 holding a 400x300 panel whose minimum is 350x320 gives
		// bounds of 400x320; the height differs, so dw=20, dh=30 and the dialog is resized to
		// 420x350.
		bounds.width = Math.max(panelBounds.width, minimumSize.width);
		bounds.height = Math.max(panelBounds.height, minimumSize.height);

		// If the dialog was resized to smaller than the minimum, force it back.
		if (bounds.width != panelBounds.width || bounds.height != panelBounds.height) {
			Rectangle dialogBounds = dialog.getBounds();
			// dw and dh are the space taken by the dialog's borders and title bar, measured as the
			// difference between the dialog and content pane sizes.
			int dw = dialogBounds.width - panelBounds.width;
			int dh = dialogBounds.height - panelBounds.height;

			dialog.setSize(bounds.width + dw, bounds.height + dh);
		}
	}
}

private void populateTestList(JList list) {
	DefaultListModel model = new DefaultListModel();
	model.addElement("List item one");
	model.addElement("List item two");
	model.addElement("List item three");
	model.addElement("Fourth item");
	list.setModel(model);
}

/**
 * Every top-level button in the preview closes it, whatever its label.
 */
public void actionPerformed(ActionEvent e) {
	// Any button. Close the dialog.
	dispose();
}
}
