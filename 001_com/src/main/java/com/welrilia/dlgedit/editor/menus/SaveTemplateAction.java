/*
 * Saves the dialog of the selected panel editor as a template file. It reuses TemplateSaveAction's
 * name prompt and overwrite loop, but writes the dialog itself instead of building a new layout
 * panel. refreshState enables it only when PanelEditor.getActiveEditor() has a dialog.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;
import com.welrilia.dlgedit.project.EditorResourceItem;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JOptionPane;

public class SaveTemplateAction extends TemplateSaveAction implements
		ActionStateListener {
	/**
	 * Set by getDefaultName, which the inherited actionPerformed calls before any save, so save
	 * writes the dialog captured when the prompt opened.
	 */
	EditorResourceItem project;

	public SaveTemplateAction(String name, ResourceListPanel resources) {
		super(name, resources);
	}

	protected String getDefaultName() {
		PanelEditor editor = DlgEdit.getInstance().getSelectedEditor();
		if (editor == null) {
			project = null;
		} else {
			project = editor.getDialog();
		}

		String def = new String();
		if (project != null) {
			def = project.getBaseName();
		}
		return def;
	}

	protected boolean save() {
		boolean saved = false;
		try {
			// write out project file to file.
			OutputStream out = new BufferedOutputStream(new FileOutputStream(
				templateFile));
			try {
				project.writeTo(out);
			} finally {
				out.close();
			}
			saved = true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parent,
				"Unable to save template.\n" + e.toString(),
				"Template Save Error", JOptionPane.ERROR_MESSAGE);
		}
		// A write that threw nothing but left no file still counts as a failure, and the caller
		// then prompts again.
		if (!templateFile.exists()) {
			saved = false;
		}
		return saved;
	}

	public void refreshState() {
		PanelEditor editor = PanelEditor.getActiveEditor();
		boolean can = (editor != null);
		if (can && editor.getDialog() == null) {
			can = false;
		}
		setEnabled(can);
	}

}
