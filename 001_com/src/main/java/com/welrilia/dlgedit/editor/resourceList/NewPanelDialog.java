/*
 * Modal dialog that creates a panel file from a template. Its layout loads from a bundled gui_xml
 * resource, and the widgets are looked up by name. The list is filled from readable gui_xml files
 * in the application's Templates folder. On OK it validates the input, refuses a name whose file
 * already exists, builds an EditorResourceItem from the loaded template panel, and checks that the
 * file now exists. After the dialog closes, callers read isCancelled and getResource.
 */
package com.welrilia.dlgedit.editor.resourceList;

import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;
import com.welrilia.util.ExtensionFileFilter;
import com.welrilia.util.Platform;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog for creating a new panel from a template.
 */
public class NewPanelDialog extends JDialog implements ActionListener {
	private JButton openButton, cancelButton;
	private JList templateList;
	private JTextField nameField;

	private String panelName;
	private File template;
	private EditorResourceItem resource;
	/**
	 * Starts true, so closing the window or pressing Cancel reports a cancel; only a fully
	 * successful onOK sets it false.
	 */
	private boolean cancelled = true;

	private File folder;
	private ProjectFile project;
	private File panelFile;


	public NewPanelDialog(Frame owner, File folder, ProjectFile project) {
		super(owner, "New Panel From Template", true);
		
		this.folder = folder;
		this.project = project;

		// Retrieve the resource
		ClassLoader loader = getClass().getClassLoader();
		JPanel contentPane = com.welrilia.dlgedit.loader.DialogResourceLoader.loadStream(
		    loader.getResourceAsStream("com/welrilia/dlgedit/editor/resourceList/NewPanelFromTemplate.gui_xml"));

		this.setContentPane(contentPane);

		// The names must match the component names in the loaded layout, and each cast fails if
		// the widget there has a different type.
		openButton = (JButton) com.welrilia.dlgedit.loader.DialogResourceLoader.findComponentByName(contentPane, "OK");
		cancelButton = (JButton) com.welrilia.dlgedit.loader.DialogResourceLoader.findComponentByName(contentPane, "Cancel");
		templateList = (JList) com.welrilia.dlgedit.loader.DialogResourceLoader.findComponentByName(contentPane, "templateList");
		nameField = (JTextField) com.welrilia.dlgedit.loader.DialogResourceLoader.findComponentByName(contentPane, "dialogNameField");
		openButton.addActionListener(this);
		cancelButton.addActionListener(this);

		loadTemplates();

		// Double click acts like OK
		templateList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Any press with a click count of two or more submits, so a triple click does too.
				if(e.getClickCount() >= 2) {
					onOK();
				}
			}
		});

		pack();
		setLocationRelativeTo(owner);

		getRootPane().setDefaultButton(openButton);
		DialogKeys.installKeys(this, openButton, cancelButton);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * The list shows toString, which is the file name passed through
	 * ExtensionFileFilter.stripExtension, while getFile keeps the full file for loading.
	 */
	private static class TemplateName {
		private File file;
		
		TemplateName(File file) {
			this.file = file;
		}
		
		public String toString() {
			return ExtensionFileFilter.stripExtension(file.getName());
		}
		
		File getFile() {
			return file;
		}
	}

	private void loadTemplates() {
		File appDir = Platform.getAppDirectory();
		File templateFolder = new File(appDir, "Templates");
		// Without a Templates folder the list stays empty, and OK then reports "Select a
		// template."
		if(!templateFolder.exists()) {
			return;
		}

		FileFilter filter = new FileFilter() {
			public boolean accept(File file) {
				if(!file.canRead()) {
					return false;
				}
				
				String extension = ExtensionFileFilter.getExtension(file);
				// Uses a case-sensitive String.equals, so only the extension spelled exactly
				// gui_xml matches.
				return extension != null && extension.equals("gui_xml");
			}
		};
		
		File []files = templateFolder.listFiles(filter);
		TemplateName []names = new TemplateName[files.length];
		for(int i = 0; i < files.length; i++) {
			names[i] = new TemplateName(files[i]);
		}
		templateList.setListData(names);

		// Preselecting the first template lets OK succeed once a name is typed.
		if(names.length > 0) {
			templateList.setSelectedIndex(0);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		ActionDispatcher.dispatch(this, e);
	}

	public void onOK() {
		if(!validateInput()) {
			return;
		}

		panelName = nameField.getText();
		template = ((TemplateName) templateList.getSelectedValue()).getFile();
		// For example, the name "Intro" becomes "Intro.gui_xml" inside folder.
		String filename = panelName + ".gui_xml";

		panelFile = new File(folder, filename);

		// Checked before the resource is built, so an existing panel file is never used as the
		// target.
		if(panelFile.exists()) {
			JOptionPane.showMessageDialog(this,
				"A panel with that name already exists.\n" +
				"Please enter a unique name.",
				"Invalid name", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Create the panel file
		resource = new EditorResourceItem(project, panelFile, loadTemplatePanel());

		// A file still absent after the resource is built is reported as an invalid name, and the
		// dialog stays open.
		if(!panelFile.exists()) {
			JOptionPane.showMessageDialog(this,
				"The name is not a valid file name.",
				"Invalid name", JOptionPane.ERROR_MESSAGE);
			return;
		}

		cancelled = false;
		dispose();
	}

	/**
	 * Swaps the thread's context class loader only for the load; the finally block restores it
	 * even when loading throws.
	 */
	private JPanel loadTemplatePanel() {
		// Custom beans load through the palette's class loader, as in every other panel load.
		Thread currentThread = Thread.currentThread();
		ClassLoader oldLoader = currentThread.getContextClassLoader();
		currentThread.setContextClassLoader(BeanPalette.getPaletteClassLoader());
		try {
			return com.welrilia.dlgedit.loader.DialogResourceLoader.loadFile(template);
		} finally {
			currentThread.setContextClassLoader(oldLoader);
		}
	}

	private boolean validateInput() {
		String errorMsg = null;
		String title = "Error";

		// Only length is tested, so a name of spaces passes; the first failing check is the only
		// message shown.
		if(nameField.getText().length() == 0) {
			errorMsg = "Enter a name for the panel.";
		}
		else if(templateList.getSelectedIndex() == -1) {
			errorMsg = "Select a template.";
		}

		if(errorMsg != null) {
			JOptionPane.showMessageDialog(this, errorMsg, title,
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	public void onCancel() {
		dispose();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public EditorResourceItem getResource() {
		return resource;
	}
}
