/*
 * Modal dialog that asks for a project name and a source folder. Its layout comes from a bundled
 * gui_xml resource, and its controls are looked up by name. The three buttons share one listener.
 * OK succeeds only once the source folder exists or has been created on request; the result code
 * then becomes OK and both strings are copied out. Callers read the three getters after the dialog
 * closes, and they return the values captured at OK time, not the live field text.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog for creating a new project.
 */
class NewProjectDialog extends JDialog implements ActionListener {
private JButton browseButton;
private JTextField projectNameField;
private JTextField sourceFolderField;
private JButton okButton;
private JButton cancelButton;
private String projectName;
private String sourceFolder;
/**
 * Stays CANCEL_OPTION on Cancel, on closing the window, and on any OK press that fails the folder
 * check, so only a completed OK reports OK_OPTION.
 */
private int resultCode = JOptionPane.CANCEL_OPTION;

NewProjectDialog(DlgEdit editor, Frame frame) {
	super(frame, "New Project", true);
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

	ClassLoader loader = getClass().getClassLoader();
	InputStream guiStream = loader.getResourceAsStream("com/welrilia/dlgedit/editor/NewProject.gui_xml");
	JPanel animationPanel = DialogResourceLoader.loadStream(guiStream);
	setContentPane(animationPanel);

	// Each lookup uses a component name from the resource, and the casts assume those names belong
	// to controls of these types.
	okButton = (JButton)DialogResourceLoader.findComponentByName(animationPanel, "OK");
	cancelButton = (JButton)DialogResourceLoader.findComponentByName(animationPanel, "Cancel");
	projectNameField = (JTextField)DialogResourceLoader.findComponentByName(animationPanel, "ProjectName");
	sourceFolderField = (JTextField)DialogResourceLoader.findComponentByName(animationPanel, "SourceFolder");
	browseButton = (JButton)DialogResourceLoader.findComponentByName(animationPanel, "BrowseForSource");

	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	browseButton.addActionListener(this);

	DialogKeys.installKeys(this, okButton, cancelButton);

	pack();
	setLocationRelativeTo(frame);
}

public void actionPerformed(ActionEvent e) {
	if (e.getSource() == okButton) {
		// When the folder check fails, the dialog stays open so the user can correct the path.
		if (isSourceFolderValid()) {
			resultCode = JOptionPane.OK_OPTION;
			projectName = projectNameField.getText();
			sourceFolder = sourceFolderField.getText();
			dispose();
		}
	}
	else if (e.getSource() == cancelButton) {
		dispose();
	}
	else if (e.getSource() == browseButton) {
		// Browse for the source folder.
		JFileChooser directoryChooser = new JFileChooser(sourceFolderField.getText());
		directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int result = directoryChooser.showOpenDialog(this.getParent());
		if (result == JFileChooser.APPROVE_OPTION) {
			sourceFolderField.setText(directoryChooser.getSelectedFile().toString());
		}
	}
}

private boolean isSourceFolderValid() {
	if (!ensureDirectoryExists(sourceFolderField.getText())) {
		return false;
	}
	return true;
}

/**
 * Returns true if the path exists or the user agrees to create it and it is created. Returns false
 * when creation is declined or fails.
 */
private boolean ensureDirectoryExists(String directoryName) {
	File directory = new File(directoryName);
	if (!directory.exists()) {
		int result = JOptionPane.showConfirmDialog(this, "The directory '" + directoryName + "' does not exist. Create the directory?", "Directory missing", JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			// mkdirs also creates missing parent folders; a false result leaves the OK press
			// without effect.
			if (!directory.mkdirs()) {
				return false;
			}
		} else {
			return false;
		}
	}
	return true;
}

public int getResultCode() {
	return resultCode;
}

public String getProjectName() {
	return projectName;
}

public String getSourceFolder() {
	return sourceFolder;
}

/**
 * Fills only the text field; getProjectName keeps returning the captured value, which only a
 * successful OK sets.
 */
public void setProjectName(String name) {
	projectNameField.setText(name);
}

}
