/*
 * Modal dialog that asks for a target folder from the project tree and a name for a new dialog.
 * The layout comes from a GUI resource, and a ProjectTreePanel is placed in its packagePanel.
 * Button clicks and the Enter and Escape keys reach actionPerformed, which ActionDispatcher turns
 * into onOK or onCancel from the source component's name. OK is enabled only while the tree has a
 * selection and the name is non-empty, rechecked on each edit of the name field. After it closes,
 * callers read isCancelled, getSelectedFile and getDialogName.
 */
package com.welrilia.util.swing;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.dlgedit.project.ProjectFile;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeNode;

public class NewPackageDialog extends JDialog implements ActionListener, DocumentListener, DialogHost
{
	private ProjectTreePanel projectPanel;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Starts true, and only onOK sets it to false, so isCancelled() is false exactly after OK.
	 */
	private boolean cancelled = true;
	private JPanel packagePanel;
	private JTextField nameField;
	private String dialogName;

	public NewPackageDialog(Frame parent, String title, ProjectFile project, TreeNode projectTree)
	{
		super(parent, title, true);

		projectPanel = new ProjectTreePanel(this, project, projectTree);
		JPanel mainPanel = DialogResourceLoader.loadResource( "com/welrilia/util/swing/New dialog in package.gui_xml" );
		okButton = (JButton) DialogResourceLoader.findComponentByName(mainPanel, "OK");
		cancelButton = (JButton) DialogResourceLoader.findComponentByName(mainPanel, "Cancel");
		packagePanel = (JPanel) DialogResourceLoader.findComponentByName(mainPanel, "packagePanel");
		nameField = (JTextField) DialogResourceLoader.findComponentByName(mainPanel, "dialogName");
		nameField.getDocument().addDocumentListener(this);

		packagePanel.setLayout(new GridLayout(1, 1));
		packagePanel.add(projectPanel);

		setContentPane( mainPanel );

		okButton = (JButton) DialogResourceLoader.findComponentByName(mainPanel, "OK");
		cancelButton = (JButton) DialogResourceLoader.findComponentByName(mainPanel, "Cancel");
		okButton.addActionListener( this );
		cancelButton.addActionListener( this );

		// Sets the starting OK state from the field's initial text, before any typing.
		updateOkState();
		pack();
		setLocationRelativeTo(parent);

		getRootPane().setDefaultButton(okButton);

		// The dialog implements ActionListener, so Enter and Escape send it events sourced from
		// okButton or cancelButton, and only while that button is enabled.
		DialogKeys.installKeys( this, okButton, cancelButton );

		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
	}

	// --------------------------------------------------------------------------
	// ActionListener implementation
	// --------------------------------------------------------------------------

	public void actionPerformed( ActionEvent e )
	{
		ActionDispatcher.dispatch( this, e );
	}

	public void onOK()
	{
		// Runs before dispose so the panel turns its selection into the file that getSelectedFile
		// returns.
		projectPanel.onOK();
		cancelled = false;
		dispose();
	}

	public void onCancel()
	{
		dispose();
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void insertUpdate(DocumentEvent e) {
		updateOkState();
	}

	public void removeUpdate(DocumentEvent e) {
		updateOkState();
	}

	public void changedUpdate(DocumentEvent e) {
		updateOkState();
	}

	private void updateOkState() {
		setOkEnabled(projectPanel.isSelectionValid());
	}

	public File getSelectedFile() {
		return projectPanel.getSelectedFile();
	}

	public void setOkEnabled(boolean enable)
	{
		// Caches the text for getDialogName; since this runs on every edit, the cached name tracks
		// the field. An empty name overrides enable to false.
		dialogName = nameField.getText();
		if (dialogName.length() == 0) {
			enable = false;
		}
		okButton.setEnabled(enable);
	}

	public String getDialogName() {
		return dialogName;
	}
}
