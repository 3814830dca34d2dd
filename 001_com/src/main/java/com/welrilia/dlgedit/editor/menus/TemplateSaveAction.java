/*
 * Asks for a template name, turns it into a .gui_xml file in the templates directory and saves it
 * through the overridable save(). actionPerformed loops until save succeeds or the user cancels.
 * Subclasses change the suggested name through getDefaultName and the written content through save
 * or getPanel.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;
import com.welrilia.dlgedit.templates.Template;
import com.welrilia.dlgedit.templates.TemplateFiles;
import com.welrilia.util.swing.ComponentUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TemplateSaveAction extends AbstractAction {
	protected ResourceListPanel resources;
	/**
	 * Set by actionPerformed just before each save call, which reads it.
	 */
	File templateFile;
	MainFrame parent;

	public TemplateSaveAction(String name, ResourceListPanel resources) {
		super(name);
		this.resources = resources;
		parent = DlgEdit.getInstance().getFrame();
	}

	public void actionPerformed(ActionEvent e) {
		String value = null;

		File templatesDir = TemplateFiles.ensureTemplatesDirectory();
		if (templatesDir == null) {
			JOptionPane.showMessageDialog(parent,
				"Unable to create Templates directory.", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}

		value = getDefaultName();

		while (true) {
			// Show name dialog
			value = (String) JOptionPane
				.showInputDialog(parent,
					"Enter a name for the template", "Template name",
					JOptionPane.QUESTION_MESSAGE, null, null, value);

			if (value == null) {

				return; // cancel button
			}

			String name = value + ".gui_xml";

			// verify name
			templateFile = new File(templatesDir, name);
			// An answer of 2 ends the action and 0 deletes the old file. Any other answer keeps
			// the file, so the exists check below fails and the loop asks again.
			if (templateFile.exists()) {
				int ret = ComponentUtils
					.confirmYesNoCancel(parent, "Confirm Overwrite",
						"A template with that name already exists.\n\n"
								+ "Are you sure you want to overwrite and replace the existing template?");

				if (ret == 2) {

					return; // cancelled
				} else if (ret == 0) {
					templateFile.delete();
				}
			}

			// Each failed round asks again with the last text entered; for example 'form' maps to
			// form.gui_xml again unless the user edits it.
			if ((!templateFile.exists()) && save()) {
				break;
			}
		}
	}

	protected JPanel getPanel() {
		return DlgEdit.getInstance().createLayoutPanel();
	}

	protected String getDefaultName() {
		String def = new String();

		return def;
	}

	protected boolean save() {
		boolean saved = true;
		Template template = new Template(templateFile, getPanel());

		// Success is judged only by whether the file exists after the Template is constructed; if
		// it does, the template opens in an editor.
		if (!templateFile.exists()) {
			JOptionPane.showMessageDialog(parent,
				"The name is not a valid file name.", "Invalid name",
				JOptionPane.ERROR_MESSAGE);
			saved = false;
		} else {
			DlgEdit.getInstance().openTemplateEditor(template);
		}
		return saved;
	}
}
