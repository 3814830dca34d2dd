/*
 * Builds the component palette: a tabbed panel of toggle buttons, one per bean class, loaded from
 * a GUI resource and filled with the built-in Swing groups plus user-added custom beans. Display
 * names and 32x32 icons come from JavaBeans introspection and are cached in two static
 * synchronized maps, which a background BeanInfoLoader fills when locateJdk succeeds. Custom beans
 * persist in user preferences as one comma-separated string of class and tab pairs, and are loaded
 * through PaletteClassLoader. Clicking a button switches between selection and new-bean mode and
 * notifies the registered StringCallbacks.
 */
package com.welrilia.dlgedit.editor.palette;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.loader.DialogResourceLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** This palette uses a brute force way to detect beans, full introspection. */
public class BeanPalette extends JPanel implements ActionListener, ChangeListener {
	private static Logger logger = Logger.getLogger("com.welrilia.dlgedit.editor.Palette");
	/**
	 * Keyed by class name and synchronized because BeanInfoLoader writes them from its own thread
	 * while the palette reads them; a class with no cached BeanInfo gets a text button.
	 */
	private static Map beanInfos = Collections.synchronizedMap(new HashMap());
	private static Map beanIcons = Collections.synchronizedMap(new HashMap());

	private JTabbedPane tabs;
	/**
	 * Static, so callbacks registered through any instance are shared by all.
	 */
	private static List listeners = new ArrayList();

	JToggleButton defaultButton;
	private String selectedBean = null;
	private String actionMode = "Selection";

	private static BeanPalette instance;

	public static BeanPalette getInstance() {
		return instance;
	}

	/**
	 * Replaces any earlier instance as the one getInstance returns, logging when that happens.
	 */
	public BeanPalette(DlgEdit dlgEdit) {
		if (instance != null) {
			logger.severe("Creating more than one palette instance");
		}
		instance = this;

		buttonGroup = new ButtonGroup();
		InputStream paletteStream = getClass().getClassLoader().getResourceAsStream(
				"com/welrilia/dlgedit/editor/palette/Palette.gui_xml");
		JPanel component = DialogResourceLoader.loadStream(paletteStream);

		setLayout(new BorderLayout());
		add(component, BorderLayout.CENTER);

		tabs = (JTabbedPane) DialogResourceLoader.findComponentByName(component, "tabs");

		defaultButton = (JToggleButton) DialogResourceLoader.findComponentByName(component, "DefaultButton");
		defaultButton.setIcon(new ImageIcon(BeanPalette.class.getResource("images/pointer32x32.gif")));
		defaultButton.setText("");
		// doClick runs before the action listener is added, so the default button starts selected
		// without firing actionPerformed or notifying listeners.
		defaultButton.doClick();
		buttonGroup.add(defaultButton);
		defaultButton.setActionCommand("Selection");
		defaultButton.addActionListener(this);

		// Add default beans
		List groups = getPaletteGroups();
		// Each built-in group fills the tab with the same name; getTab creates that tab when the
		// loaded resource does not already have it.
		for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
			ComponentSpec group = (ComponentSpec) iterator.next();
			JPanel tab = getTab(group.getName());
			List beanNames = group.getEntries();
			for (Iterator iterator2 = beanNames.iterator(); iterator2.hasNext();) {
				String className = (String) iterator2.next();

				addBeanButton(className, tab);
			}
		}

		loadCustomBeans();
		setSize(new Dimension(400, 150));
	}

	/**
	 * Tabs for these groups are created, if missing, in list order: Containers, Text, Buttons,
	 * Other; GroupBox is inserted at position 6 of the Containers entries.
	 */
	private static List createGroups() {
		List groups = new ArrayList();

		ComponentSpec buttons = new ComponentSpec();
		buttons.setName("Buttons");
		buttons.addSwingClassNames(new String[] { "JButton", "JCheckBox", "JRadioButton", "JToggleButton" });

		ComponentSpec text = new ComponentSpec();
		text.setName("Text");
		text.addSwingClassNames(new String[] { "JLabel", "JTextField", "JPasswordField", "JFormattedTextField",
				"JTextArea", "JEditorPane", "JTextPane" });

		ComponentSpec other = new ComponentSpec();
		other.setName("Other");
		other.addSwingClassNames(new String[] { "JProgressBar", "JSlider", "JScrollBar", "JSeparator" });

		ComponentSpec containers = new ComponentSpec();
		containers.setName("Containers");
		containers.addSwingClassNames(new String[] { "JList", "JComboBox", "JSpinner", "JTabbedPane", "JTable",
				"JTree", "JSplitPane", "JScrollPane", "JPanel" });
		containers.insertEntry(6, "com.welrilia.util.swing.beans.GroupBox");

		groups.add(containers);
		groups.add(text);
		groups.add(buttons);
		groups.add(other);

		return groups;
	}

	private void loadCustomBeans() {
		String customBeansString = userPrefs.get("CustomBeans", null);
		if (customBeansString == null || customBeansString.length() == 0) {
			return;
		}

		// The preference holds class,tab pairs, so even indexes are class names and the next index
		// is the tab; for example "a.B,Extra,c.D,Tools" loads a.B into Extra and c.D into Tools.
		String[] customBeans = customBeansString.split(",");
		for (int i = 0; i < customBeans.length; i += 2) {
			loadCustomBean(customBeans[i], customBeans[i + 1]);
		}
	}

	/**
	 * Returns only the class halves of the stored pairs, or an empty list when no preference is
	 * stored.
	 */
	private List getCustomBeanNames() {
		List customBeanNames = new ArrayList();
		String customBeansString = userPrefs.get("CustomBeans", null);
		if (customBeansString == null) {
			return customBeanNames;
		}

		String[] customBeans = customBeansString.split(",");
		for (int i = 0; i < customBeans.length; i += 2) {
			customBeanNames.add(customBeans[i]);
		}
		return customBeanNames;
	}

	/**
	 * Registers persistence handling for each custom bean with the encoder; a class that can no
	 * longer be found is reported and skipped.
	 */
	public void configurePersistence(Encoder encoder) {
		List customBeanNames = getCustomBeanNames();
		ClassLoader loader = getPaletteClassLoader();
		for (Iterator iterator = customBeanNames.iterator(); iterator.hasNext();) {
			String className = (String) iterator.next();
			try {
				configureBean(className, loader, encoder);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tries three steps in order. First, a public static configure(Encoder) on the bean class;
	 * then the same method on the class named className plus BeanInfo; finally, it falls back to a
	 * DefaultPersistenceDelegate. Any exception from a lookup or call just moves on to the next
	 * step.
	 */
	private void configureBean(String className, ClassLoader loader, Encoder encoder) throws ClassNotFoundException {
		Class beanClass = Class.forName(className, true, loader);
		Class[] encoderClass = new Class[] { Encoder.class };
		try {
			Method configureMethod = beanClass.getMethod("configure", encoderClass);
			if (configureMethod != null) {
				configureMethod.invoke(null, new Object[] { encoder });
				return;
			}
		} catch (Exception e1) {
		}

		String beanInfoName = className + "BeanInfo";
		try {
			Class beanInfoClass = Class.forName(beanInfoName, true, loader);
			Method configureMethod = beanInfoClass.getMethod("configure", encoderClass);
			if (configureMethod != null) {
				configureMethod.invoke(null, new Object[] { encoder });
				return;
			}
		} catch (Exception e1) {
		}

		encoder.setPersistenceDelegate(beanClass, new DefaultPersistenceDelegate());
	}

	/**
	 * Does nothing unless the class is among the stored custom beans; otherwise it drops the
	 * CustomBean entry from storage and takes its button off the tab.
	 */
	public void removeCustomBean(String className, String tabName) {
		List existingBeans = getCustomBeanNames();
		if (!existingBeans.contains(className)) {
			return;
		}

		List customBeans = CustomBean.loadCustomBeans();
		customBeans.remove(new CustomBean(className, tabName));
		CustomBean.saveCustomBeans(customBeans);

		removeBeanButton(className, tabName);
	}

	/**
	 * Returns false without changes when the class is already stored. Otherwise it loads the class
	 * into the palette and appends its pair to the preference: "a.B,Extra" plus c.D in Tools
	 * becomes "a.B,Extra,c.D,Tools".
	 */
	public boolean addCustomBean(String className, String tabName) {
		List existingBeans = getCustomBeanNames();
		if (existingBeans.contains(className)) {
			return false;
		}

		loadCustomBean(className, tabName);

		String customBeansString = userPrefs.get("CustomBeans", null);

		boolean first = false;
		if (customBeansString == null) {
			customBeansString = new String();
			first = true;
		}

		if (!first) {
			customBeansString += ",";
		}
		customBeansString = customBeansString + className + "," + tabName;

		userPrefs.put("CustomBeans", customBeansString);
		return true;
	}

	/**
	 * Loads and initializes the class through the palette class loader, caches its BeanInfo and
	 * 32x32 colour icon, and adds its button to the named tab, creating the tab if needed. The
	 * three caught load failures are printed and add nothing.
	 */
	private void loadCustomBean(String className, String tabName) {
		ClassLoader loader = getPaletteClassLoader();
		try {
			Class beanClass = Class.forName(className, true, loader);
			BeanInfo beanInfo = introspectBeanInfo(beanClass);
			Image image = beanInfo != null ? beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32) : null;
			beanInfos.put(className, beanInfo);
			beanIcons.put(className, image);
			JPanel tab = getTab(tabName);
			addBeanButton(className, tab);
			tab.validate();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		} catch (UnsupportedClassVersionError e) {
			e.printStackTrace();
		}
	}

	/**
	 * The label falls back from the BeanInfo display name to the text after the last dot, so
	 * javax.swing.JSlider gives JSlider. An icon button shows that label as its tooltip; a text
	 * button shows the full class name.
	 */
	private void addBeanButton(String className, JPanel tab) {
		BeanInfo beanInfo = (BeanInfo) beanInfos.get(className);
		if (beanInfo == null) {
			logger.warning("Could not load BeanInfo for class '" + className + "'");
		}
		Image image = (Image) beanIcons.get(className);
		String shortName = null;
		if (beanInfo != null) {
			BeanDescriptor descriptor = beanInfo.getBeanDescriptor();
			shortName = descriptor.getDisplayName();
		} else {
			int lastDot = className.lastIndexOf('.');
			if (lastDot != -1) {
				shortName = className.substring(lastDot + 1);
			} else {
				shortName = className;
			}
		}

		JToggleButton button;
		if (image != null) {
			button = new JToggleButton(new ImageIcon(image));
			button.setToolTipText(shortName);
		} else {
			logger.info("Could not get Image from BeanInfo for class '" + className + "'");
			button = new JToggleButton(shortName);
			button.setToolTipText(className);
		}
		// The class name doubles as the action command, which actionPerformed reports as the
		// selected bean, and as the component name, which removeBeanButton searches for.
		button.setActionCommand(className);
		button.setName(className);
		tab.add(button);
		buttonGroup.add(button);
		button.addActionListener(this);
	}

	/**
	 * Only buttons with a cached BeanInfo are removed; a tab left with no components is removed
	 * from the tabbed pane as well.
	 */
	private void removeBeanButton(String className, String tabName) {
		JPanel tab = getTab(tabName);
		BeanInfo beanInfo = (BeanInfo) beanInfos.get(className);
		if (beanInfo == null) {
			return;
		}
		beanInfos.remove(className);
		beanIcons.remove(className);
		JToggleButton button = (JToggleButton) DialogResourceLoader.findComponentByName(tab, className);
		tab.remove(button);
		buttonGroup.remove(button);
		tab.validate();
		tab.repaint();
		if (tab.getComponentCount() == 0) {
			tabs.remove(tabs.indexOfTab(tabName));
			tabs.validate();
		}
	}

	/**
	 * Finds a tab by title or adds a new one; a new JPanel's default FlowLayout is switched to
	 * left alignment so its buttons line up from the left.
	 */
	private JPanel getTab(String name) {
		JPanel tab;
		int index = tabs.indexOfTab(name);
		if (index == -1) {
			tab = new JPanel();
			FlowLayout layout = (FlowLayout) tab.getLayout();
			layout.setAlignment(FlowLayout.LEFT);
			tabs.addTab(name, tab);
		} else {
			tab = (JPanel) tabs.getComponentAt(index);
		}
		return tab;
	}

	List getTabTitles() {
		int count = tabs.getTabCount();
		List tabTitles = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			tabTitles.add(tabs.getTitleAt(i));
		}
		return tabTitles;
	}

	public void stateChanged(ChangeEvent e) {
	}

	private static BeanInfo introspectBeanInfo(Class beanClass) {
		BeanInfo beanInfo;
		try {
			beanInfo = Introspector.getBeanInfo(beanClass);
		} catch (IntrospectionException e) {
			return null;
		}
		return beanInfo;
	}

	public String getSelectedBean() {
		return selectedBean;
	}

	public String getActionMode() {
		return actionMode;
	}

	/**
	 * Any command other than Selection is a bean class name from a palette button, which puts the
	 * palette into NewBean mode for that class.
	 */
	public void actionPerformed(ActionEvent evt) {
		String actionCommand = evt.getActionCommand();
		if (actionCommand.equals("Selection")) {
			selectedBean = null;
			actionMode = "Selection";
		} else {
			actionMode = "NewBean";
			selectedBean = actionCommand;
		}
		notifySelectionChanged(selectedBean);
	}

	/**
	 * doClick now fires actionPerformed through the registered listener, which returns to
	 * Selection mode and notifies listeners with null.
	 */
	public void resetSelection() {
		defaultButton.doClick();
		selectedBean = null;
	}

	/**
	 * Runs on its own thread to introspect every built-in palette class, caching the info and icon
	 * of each bean that has a 32x32 colour icon; beans without one are not cached.
	 */
	private static class BeanInfoLoader implements Runnable {
		private boolean loaded = false;
		Object lock;
		boolean notified = false;

		BeanInfoLoader(Object lock) {
			this.lock = lock;
		}

		public void run() {
			try {
				List groups = BeanPalette.getPaletteGroups();

				for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
					ComponentSpec group = (ComponentSpec) iterator.next();

					List beanNames = group.getEntries();
					boolean firstTime = true;
					for (Iterator iterator2 = beanNames.iterator(); iterator2.hasNext();) {
						String className = (String) iterator2.next();
						try {
							Class beanClass = Class.forName(className);

							BeanInfo beanInfo = BeanPalette.fetchBeanInfo(beanClass);
							if (beanInfo != null) {
								Image image = beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32);
								// The first bean with an icon sets loaded and wakes the waiting
								// thread, so the palette can open while the rest still load;
								// notified keeps the finally block from waking it again.
								if (image != null) {
									// We have at least one successful entry.
									if (firstTime) {
										firstTime = false;
										loaded = true;
										synchronized (lock) {
											lock.notify();
										}
										notified = true;
									}

									BeanPalette.getBeanInfos().put(className, beanInfo);
									BeanPalette.getBeanIcons().put(className, image);
								}
							}
						} catch (ClassNotFoundException e) {
							BeanPalette.getLogger().warning("The Palette could not find the class " + className);
						}
					}
				}
				// Finishing the loop counts as loaded even when no bean had an icon.
				loaded = true;
			} finally {
				// When no icon was found or an exception escaped, the finally block does the
				// notify instead, so the waiting thread is released in those cases too.
				Introspector.flushCaches();
				if (!notified) {
					synchronized (lock) {
						lock.notify();
					}
				}
			}
		}

		boolean isLoaded() {
			return loaded;
		}
	}

	// Starts loading bean info on a separate thread and waits until the first bean is loaded or loading ends.
	private static boolean loadBeanInfoInBackground() {
		try {
			Object lock = new Object();
			BeanInfoLoader loader = new BeanInfoLoader(lock);
			Thread thread = new Thread(loader);
			// The context class loader is the palette loader, which holds dt.jar when locateJdk
			// added it.
			thread.setContextClassLoader(PaletteClassLoader.getInstance());
			// The thread is started while holding the lock, and wait releases it; the loader's
			// notify needs the same lock, so it cannot run before this thread is waiting.
			synchronized (lock) {
				thread.start();
				lock.wait();
			}
			return loader.isLoaded();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static ClassLoader getPaletteClassLoader() {
		return PaletteClassLoader.getInstance();
	}

	/*
	 * Loads bean info in the background, asking the user to locate a JDK until loading succeeds.
	 */
	public static boolean locateJdk() {
		boolean successful = false;

		// The JDK path comes from the saved jdk_path preference, falling back to the java.home
		// system property.
		String jdkPath = dlgEditPrefs.get("jdk_path", null);
		if (jdkPath == null) {
			jdkPath = System.getProperty("java.home");
		}
		while (!successful) {
			try {
				// dt.jar is looked for in three places: path/lib, the path itself, and
				// path/../lib, the last covering a path that points one level below the JDK root.
				String jdkLib = jdkPath + File.separator + "lib" + File.separator + "dt.jar";
				File jarFile = new File(jdkLib);
				boolean result = jarFile.exists();
				if (!result) {
					String altJdkLib = jdkPath + File.separator + "dt.jar";
					jarFile = new File(altJdkLib);
					result = jarFile.exists();
				}
				if (!result) {
					String userJdkLib = jdkPath + File.separator + ".." + File.separator + "lib" + File.separator
							+ "dt.jar";
					jarFile = new File(userJdkLib);
					result = jarFile.exists();
				}
				if (result) {
					// The found jar joins the palette class loader before loading starts, so
					// classes in it become loadable through that loader.
					PaletteClassLoader.addToClassPath(jarFile.toURL());
					successful = loadBeanInfoInBackground();
				} else if (hasOwnBeanIcons()) {
					// Since Java 9 no JDK has lib/dt.jar: the runtime holds the Swing BeanInfo and
					// its icons itself.
					successful = loadBeanInfoInBackground();
				}
			} catch (MalformedURLException urlException) {
			}

			// On failure the user is warned and asked for a JDK directory; an approved choice is
			// saved to jdk_path and the loop retries with it, while cancelling returns false.
			if (!successful) {
				String title = "No JDK found";
				String message = "A path to a valid JDK is required.";
				if (jdkPath != null) {
					message = message + "\n" + "'" + jdkPath
							+ "' is not a path to a JDK.\n(Could not find lib/dt.jar).\n"
							+ "After clicking OK, choose a JDK location.";
				}
				JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
				JFileChooser locator = new JFileChooser(jdkPath);
				locator.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				locator.setDialogTitle("Browse for JDK");
				int result = locator.showOpenDialog(null);
				if (result == JFileChooser.APPROVE_OPTION) {
					jdkPath = locator.getSelectedFile().toString();
					dlgEditPrefs.put("jdk_path", jdkPath);
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True when the running Java gives Swing beans their palette icons without dt.jar.
	 */
	private static boolean hasOwnBeanIcons() {
		// JButton serves as the probe: if its introspected info carries a 32x32 colour icon, the
		// runtime supplies bean icons without dt.jar.
		BeanInfo beanInfo = introspectBeanInfo(JButton.class);
		return beanInfo != null && beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32) != null;
	}

	public void addListener(StringCallback listener) {
		listeners.add(listener);
	}

	public void removeListener(StringCallback listener) {
		listeners.remove(listener);
	}

	private void notifySelectionChanged(String bean) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			StringCallback listener = (StringCallback) iterator.next();
			listener.accept(bean);
		}
	}

	static BeanInfo fetchBeanInfo(Class beanClass) {
		return introspectBeanInfo(beanClass);
	}

	static Map getBeanInfos() {
		return beanInfos;
	}

	static Map getBeanIcons() {
		return beanIcons;
	}

	static Logger getLogger() {
		return logger;
	}

	private ButtonGroup buttonGroup;
	private static List paletteGroups = createGroups();

	static List getPaletteGroups() {
		return paletteGroups;
	}

	/**
	 * Custom bean pairs live in this package's user preferences node, and jdk_path lives in the
	 * node for DlgEdit's package.
	 */
	static Preferences userPrefs = Preferences.userNodeForPackage(BeanPalette.class);
	private static Preferences dlgEditPrefs = Preferences.userNodeForPackage(DlgEdit.class);
}
