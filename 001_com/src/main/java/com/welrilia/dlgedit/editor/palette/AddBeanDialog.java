package com.welrilia.dlgedit.editor.palette;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Dialog for adding a bean to the palette.  This is a wizard dialog with the following pages:
 *     1) Select the class path entry that contains the bean to be imported
 *     2) List all the beans in the class path entry
 *     3) Select the tab the new bean should be added to, or create a new tab.
 * 
 */
public class AddBeanDialog extends JDialog implements ActionListener {

	private JButton cancelButton;
	private JButton finishButton;
	private JButton nextButton;
	private JButton backButton;
	private JLabel topLabel;
	
	/** Each page of this wizard is a component in this panel. */
	private JPanel wizardPanel;
	
	/** The page composite in wizardPanel that we're currently displaying. */
	private WizardPage currentPage;
	
	private SpringLayout layout;
	
	/** Set by a page to the class path entry the user selected. */
	private String classPath;
	/** Set by a page to the bean class the user selected. */
	private String beanClassName;
	/** Set by a page to the palette tab the user selected. */
	private String tabName;
	
	/**
	 * Loads the wizard layout from a resource and starts on the class path page. Next and Finish
	 * stay disabled until a page has a selection to act on.
	 */
	public AddBeanDialog(Frame parent) {
		super(parent, "Add Custom Bean", true);
		
		setResizable(false);
		
		JPanel contentPane = DialogResourceLoader.loadStream(
				getClass().getClassLoader().getResourceAsStream("com/welrilia/dlgedit/editor/palette/Select Bean Wizard.gui_xml"));
		setContentPane(contentPane);
		
		topLabel = (JLabel) DialogResourceLoader.findComponentByName(contentPane, "topText");
		cancelButton = (JButton) DialogResourceLoader.findComponentByName(contentPane, "Cancel");
		finishButton = (JButton) DialogResourceLoader.findComponentByName(contentPane, "Finish");
		nextButton = (JButton) DialogResourceLoader.findComponentByName(contentPane, "Next");
		backButton = (JButton) DialogResourceLoader.findComponentByName(contentPane, "Back");
		wizardPanel = (JPanel) DialogResourceLoader.findComponentByName(contentPane, "wizardPanel");
		
		cancelButton.addActionListener(this);
		finishButton.addActionListener(this);
		nextButton.addActionListener(this);
		backButton.addActionListener(this);
		
		finishButton.setEnabled(false);
		nextButton.setEnabled(false);
		
		// The wizard back button is not currently supported.
		backButton.setEnabled(false);
		backButton.setVisible(false);
		
		layout = new SpringLayout();
		wizardPanel.setLayout(layout);
		currentPage = new PathSelectorPage(this);
		
		JComponent c = currentPage.createComponent();
		wizardPanel.add(c);
		
		topLabel.setText("   " + currentPage.getTitle());
		
		// Zero offsets on all four edges make the first page fill wizardPanel.
		layout.putConstraint(SpringLayout.EAST, c, 0, SpringLayout.EAST, wizardPanel);
		layout.putConstraint(SpringLayout.SOUTH, c, 0, SpringLayout.SOUTH, wizardPanel);
		layout.putConstraint(SpringLayout.WEST, c, 0, SpringLayout.WEST, wizardPanel);
		layout.putConstraint(SpringLayout.NORTH, c, 0, SpringLayout.NORTH, wizardPanel);
		
		// Validate before pack so the dialog is sized to the first page.
		c.invalidate();
		wizardPanel.validate();
		
		pack();
		
		setLocationRelativeTo(parent);
		
		// Enter and the dialog keys trigger Next here; PalettePageSelectorPage rebinds them to
		// Finish on the last page.
		getRootPane().setDefaultButton(nextButton);
		DialogKeys.installKeys(this, nextButton, cancelButton);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	/**
	 * One step of the wizard. Each page builds its GUI once and caches it, because onNext calls
	 * createComponent again to find the component it must remove.
	 */
	abstract class WizardPage extends JComponent {
		/** Creates the GUI for this page, or returns the GUI if it's already been created.
		 * There is nothing wrong with creating/loading it in the constructor. */
		public abstract JComponent createComponent();
		/** Performs any action required to figure out what page to go to next. */
		public abstract WizardPage nextPage();
		public abstract String getTitle();
		
		/** Tells the page that it is now visible. */
		public abstract void activate();
	} // end class WizardPage
	
	public void actionPerformed(ActionEvent e) {
		ActionDispatcher.dispatch(this, e);
	}
	
	/**
	 * Replaces the current page with the one returned by its nextPage. Only the first two pages
	 * reach this; the tab page's nextPage returns null, and its double-click goes to onFinish
	 * instead.
	 */
	public void onNext() {
		wizardPanel.remove(currentPage.createComponent());
		layout.removeLayoutComponent(currentPage.createComponent());
		// nextPage must run before the new page's createComponent, because it stores the
		// selection, such as classPath, that the next page reads when it builds its GUI.
		currentPage = currentPage.nextPage();
		
		wizardPanel.add(currentPage.createComponent());
		topLabel.setText("   " + currentPage.getTitle());
		wizardPanel.validate();
		
		// Called after validate so focus goes to a list that is already in the dialog.
		currentPage.activate();
	}

	public void onCancel() {
		dispose();
	}
	
	/** Adds the bean to the palette. */
	public void onFinish() {
		// Called only so the tab page stores the selected tab in tabName; its null return is
		// ignored.
		currentPage.nextPage();
		
		String errorTitle = null;
		String errorMessage = null;
		try {
			// A false return means the class is already in the palette. Any exception is reported
			// as a failure to load the bean.
			if (false == BeanPalette.getInstance().addCustomBean(beanClassName, tabName)) {
				errorTitle = "Bean already in palette";
				errorMessage = "This class is already in the palette.";
			}
		}
		catch (Exception e) {
			// Couldn't load the class.
			errorTitle = "Failed to load bean";
			errorMessage = 
				"The classpath may need extending, or the bean's zero-argument constructor might be invalid.  " +
				"The exception raised during the attempt to load the bean was:\n" + e.toString();
		}
		
		// The wizard closes before any message appears, and the message box is parented to the
		// main editor frame.
		dispose();

		if (errorMessage != null)
			JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(), errorMessage, errorTitle, JOptionPane.INFORMATION_MESSAGE);
	}
	
	// ***************************************************************************************
	
	/** Lets the user select the class path to be scanned. */
	private class PathSelectorPage extends WizardPage implements ListSelectionListener {
		private JList pathList;
		private AddBeanDialog dialog;
		private JPanel panel;
		
		PathSelectorPage(AddBeanDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Built once. The first class path entry is preselected, and Next is enabled only if at
		 * least one entry exists.
		 */
		public JComponent createComponent() {
			if (panel == null) {
				
				panel = DialogResourceLoader.loadStream(
						getClass().getClassLoader().getResourceAsStream("com/welrilia/dlgedit/editor/palette/Select Path Page.gui_xml"));
				pathList = (JList) DialogResourceLoader.findComponentByName(panel, "pathList");
				pathList.addListSelectionListener(this);
				pathList.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent evt) {
						if (evt.getClickCount() == 2 && pathList.getSelectedIndex() != -1)
							onNext();
					}				
				});
				
				String[] classPathData = CustomBeanClassPathDialog.getClassPathEntries();
				pathList.setListData(classPathData);
				if (classPathData.length >= 1) {
					pathList.setSelectedIndex( 0);
					nextButton.setEnabled(true);
				}
			}
			return panel;
		}

		public void activate() {
			pathList.requestFocusInWindow();
		}
		
		/**
		 * Stores the choice in classPath; the new BeanSelectorPage scans that entry when its GUI
		 * is built.
		 */
		public WizardPage nextPage() {
			classPath = (String) pathList.getSelectedValue();
			return new BeanSelectorPage(dialog);
		}
		
		public void valueChanged(ListSelectionEvent event) {
			boolean entrySelected = pathList.getSelectedIndex() != -1;
			nextButton.setEnabled(entrySelected);
		}

		public String getTitle() {
			return "Select the class path entry containing the bean you are adding.";
		}
	}
	
	/** Lets the user select the bean class to be added to the palette. */
	private class BeanSelectorPage extends WizardPage implements ListSelectionListener {
		private AddBeanDialog dialog;
		private JList beanList;
		private JPanel panel;
		
		public BeanSelectorPage(AddBeanDialog dialog) {
			this.dialog = dialog;
			// Next stays off until the scan below finds at least one bean.
			nextButton.setEnabled(false);
		}
		
		public JComponent createComponent() {
			if (panel == null) {
				
				panel = DialogResourceLoader.loadStream(
						getClass().getClassLoader().getResourceAsStream("com/welrilia/dlgedit/editor/palette/Select Bean Page.gui_xml"));
				beanList = (JList) DialogResourceLoader.findComponentByName(panel, "beanList");
				beanList.addListSelectionListener(this);
				beanList.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent evt) {
						// A double-click advances only when Next is enabled, that is, when a bean
						// is selected.
						if (evt.getClickCount() == 2 && nextButton.isEnabled())
							onNext();
					}				
				});
				beanList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				
				// Figure out what beans exist in the class path entry.
				JarBeanScanner beanScanner = new JarBeanScanner(new File(classPath));
				try {
					List beans = beanScanner.findBeans();
					beanList.setListData(beans.toArray());
					if (beans.size() >= 1) {
						beanList.setSelectedIndex( 0);
						nextButton.setEnabled(true);
					}
				}
				catch (NoClassDefFoundError | IOException err) {
					err.printStackTrace();
					JOptionPane.showMessageDialog(dialog, "The class path entry could not be scanned:\n" + err.toString(), "Failed to scan class path entry", JOptionPane.INFORMATION_MESSAGE);
				}
			}
			return panel;
		}

		public void activate() {
			beanList.requestFocusInWindow();
		}
		
		public WizardPage nextPage() {
			beanClassName = (String) beanList.getSelectedValue();
			return new PalettePageSelectorPage(this.dialog);
		}
		
		public void valueChanged(ListSelectionEvent event) {
			boolean entrySelected = beanList.getSelectedIndex() != -1;
			nextButton.setEnabled(entrySelected);
		}

		public String getTitle() {
			return "Select the bean to be added.";
		}
	}
	

	/** Lets the user select the palette tab the new bean will appear on.
	 */
	private class PalettePageSelectorPage extends WizardPage implements ListSelectionListener, ActionListener {
		private AddBeanDialog dialog;
		private JList tabList;
		
		/** The GUI version of this page, loaded from GUIB XML. */
		private JPanel panel;
		private JButton newTabButton;
		
		private List tabNames;
		
		/**
		 * This is the last page, so Enter and the dialog keys move from Next to Finish.
		 */
		public PalettePageSelectorPage(AddBeanDialog dialog) {
			this.dialog = dialog;
			AddBeanDialog.this.nextButton.setEnabled(false);
			
			dialog.getRootPane().setDefaultButton(AddBeanDialog.this.finishButton);
			
			// The keys bound to nextButton in the dialog constructor are removed before they are
			// bound to finishButton.
			DialogKeys.removeKeys(dialog);
			DialogKeys.installKeys(dialog, AddBeanDialog.this.finishButton, AddBeanDialog.this.cancelButton);
		}
		
		public JComponent createComponent() {
			if (panel == null) {
				
				panel = DialogResourceLoader.loadStream(
						getClass().getClassLoader().getResourceAsStream("com/welrilia/dlgedit/editor/palette/Select Tab Page.gui_xml"));
				tabList = (JList) DialogResourceLoader.findComponentByName(panel, "titleList");
				newTabButton = (JButton) DialogResourceLoader.findComponentByName(panel, "NewTab");
				tabList.addListSelectionListener(this);
				newTabButton.addActionListener(this);
				tabList.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent evt) {
						// A double-click on a tab finishes the wizard directly.
						if (evt.getClickCount() == 2)
							onFinish();
					}				
				});
				
				// addNewTab appends to this list. A new tab name exists only here until the bean
				// is added under it.
				tabNames = BeanPalette.getInstance().getTabTitles();
				tabList.setListData(tabNames.toArray());
				if (tabNames.size() >= 1) {
					tabList.setSelectedIndex( 0);
					AddBeanDialog.this.finishButton.setEnabled(true);
				}
			}
			return panel;
		}
		
		public void activate() {
			tabList.requestFocusInWindow();
		}

		/**
		 * Returns null because this is the last page; it only stores the chosen tab in tabName.
		 */
		public WizardPage nextPage() {
			tabName = (String) tabList.getSelectedValue();
			return null;
		}

		public String getTitle() {
			return "Select the palette tab the bean will appear on.";
		}

		public void valueChanged(ListSelectionEvent e) {
			boolean entrySelected = tabList.getSelectedIndex() != -1;
			AddBeanDialog.this.finishButton.setEnabled(entrySelected);
			
		}
		
		public void actionPerformed(ActionEvent evt) {
			addNewTab();
		}
		
		/** Ask the user for a new tab name, and appropriately select it in the dialog. */
		private void addNewTab() {
			// Cancelling the input box returns null, and the list is left unchanged.
			String newName = JOptionPane.showInputDialog(this, "Enter the name for the new palette tab:");
			if (newName == null)
				return;
			
			if (validateTabName(newName) == false)
				return;
			
			// A name already in the list is not added again; it is only selected.
			if (tabNames.contains(newName) == false) {
				tabNames.add(newName);
				tabList.setListData(tabNames.toArray());
			}
			// Select the named tab.
			tabList.setSelectedValue(newName, true);
		}
		
		/** @return true, if str is an acceptable palette tab name. */
		private boolean validateTabName(String str) {
			// Commas are rejected because CustomBean saves all beans as one comma-separated string
			// of class,tab pairs. A comma in a tab name would shift every later pair.
			if (str.indexOf(',') != -1) {
				JOptionPane.showMessageDialog(this, "The panel name must not contain commas.", "Validation", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			return true;
		}
	}
}
