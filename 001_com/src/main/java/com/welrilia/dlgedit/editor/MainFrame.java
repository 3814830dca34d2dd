/*
 * Builds and runs the editor's main window, after first deciding from a stored prior key and
 * LicenseManager whether the process may start at all. The constructor reads the prior key once,
 * runs the license checks (which can end the process), hands this frame to DlgEdit, hooks window
 * closing to exitWithSave, and only then calls initLayout. initLayout creates resourceList before
 * any menu, because the file, view and templates actions and a toolbar button are built around it,
 * then fills the menus, toolbars, dockable panels and status bar. The menus and status methods
 * route user actions to DlgEdit, resourceList and the dockable panels, and every exit path asks
 * DlgEdit to close all editors first.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.dlgedit.editor.menus.AddPanelAction;
import com.welrilia.dlgedit.editor.menus.AlignToEdgeAction;
import com.welrilia.dlgedit.editor.menus.ActionStateListener;
import com.welrilia.dlgedit.editor.menus.ButtonStyleMenu;
import com.welrilia.dlgedit.editor.menus.CenterAction;
import com.welrilia.dlgedit.editor.menus.CopyAction;
import com.welrilia.dlgedit.editor.menus.DistributeAction;
import com.welrilia.dlgedit.editor.menus.LookAndFeelAction;
import com.welrilia.dlgedit.editor.menus.LookAndFeelMenu;
import com.welrilia.dlgedit.editor.menus.MinimumSizeAction;
import com.welrilia.dlgedit.editor.menus.OpenTemplateAction;
import com.welrilia.dlgedit.editor.menus.PaletteAction;
import com.welrilia.dlgedit.editor.menus.PasteAction;
import com.welrilia.dlgedit.editor.menus.PropertiesAction;
import com.welrilia.dlgedit.editor.menus.RedoAction;
import com.welrilia.dlgedit.editor.menus.ResourceNodeAction;
import com.welrilia.dlgedit.editor.menus.SameSizeAction;
import com.welrilia.dlgedit.editor.menus.SaveAction;
import com.welrilia.dlgedit.editor.menus.SaveTemplateAction;
import com.welrilia.dlgedit.editor.menus.ShowPaletteAction;
import com.welrilia.dlgedit.editor.menus.TemplateAction;
import com.welrilia.dlgedit.editor.menus.TemplateSaveAction;
import com.welrilia.dlgedit.editor.menus.TreeNodeAction;
import com.welrilia.dlgedit.editor.menus.UndoAction;
import com.welrilia.dlgedit.editor.menus.ImportPanelAction;
import com.welrilia.dlgedit.editor.menus.MenuBuilder;
import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.editor.palette.RemoveBeanDialog;
import com.welrilia.dlgedit.editor.properties.PropertySheet;
import com.welrilia.dlgedit.editor.resourceList.ResourceListPanel;
import com.welrilia.dlgedit.templates.DownloadTemplatesDialog;
import com.welrilia.dlgedit.templates.TemplateDownloadDialog;
import com.welrilia.turnkey.runtime.LicenseManager;
import com.welrilia.update.UpdateDlg;
import com.welrilia.update.UpdateOptionsDlg;
import com.welrilia.util.ExtensionFileFilter;
import com.welrilia.util.Platform;
import com.welrilia.util.Strings;
import com.welrilia.util.swing.statusbar.FixedWidthConstraint;
import com.welrilia.util.swing.statusbar.StatusBar;
import com.welrilia.util.swing.statusbar.StatusBarItem;

import docking.JDockFloatPro.DockFloatFrame;
import docking.JDockFloatPro.DockablePanel;
import docking.JDockFloatPro.FloatingToolBarPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * Main application frame of the dialog editor. Hosts the internal frames of the subordinate GUI
 * editors and, on Mac OS X, registers the application menu handlers through reflection.
 */
public class MainFrame extends DockFloatFrame {
    /**
     * Static switch for the console trace in the constructor's license block; each print of
     * license state there is wrapped in a test of this flag.
     */
    private static boolean verbose = false;

    /**
     * Application controller set by the constructor once the license gate passes; it opens,
     * creates and saves projects and decides through closeAllEditors whether closing may go on.
     */
    private DlgEdit dlgEdit;
    private JMenuBar menuBar;
    /**
     * The menus exist from field initialisation, so the init*Menu methods only fill them;
     * templatesMenu is always filled even when initLayout leaves it off the bar.
     */
    private JMenu fileMenu = new JMenu();
    private JMenu editMenu = new JMenu();
    private JMenu viewMenu = new JMenu();
    private JMenu templatesMenu = new JMenu();

    private JMenuItem openItem = new JMenuItem();
    private JMenuItem newProjectItem = new JMenuItem();
    private JMenuItem saveAllItem = new JMenuItem();
    private JMenuItem closeProjectItem = new JMenuItem();
    private JMenuItem exitItem = new JMenuItem();
    private JMenu helpMenu = new JMenu();
    private JMenuItem aboutItem = new JMenuItem();
    /**
     * Stays null unless initHelpMenu finds the help classes and help set, and initHelpMenu adds it
     * to the Help menu only when it is non-null.
     */
    private JMenuItem contentsItem = null;
    private JMenuItem licensingItem = new JMenuItem();
    private JMenuItem updatesItem = new JMenuItem();
    private JMenuItem updateOptionsItem = new JMenuItem();
    private JMenuItem downloadTemplatesItem = new JMenuItem();

    /**
     * Filled in initEditMenu with the add, remove and class path actions and then appended as the
     * last entry of the Edit menu.
     */
    private JMenu customBeansMenu = new JMenu();

    /**
     * Both toolbars are filled by initToolBars before initLayout wraps them in floating panes, so
     * initToolBars has to run first.
     */
    private JToolBar systemToolBar = new JToolBar();
    private JToolBar alignmentToolBar = new JToolBar();
    private JButton newPanelButton = new JButton();
    private JButton saveButton = new JButton();
    private JButton testButton = new JButton();
    /**
     * setStatusText writes readyLabel, showBounds writes sizeLabel and showComponentInfo writes
     * classLabel; clearStatus empties the last two but leaves readyLabel alone.
     */
    private JLabel readyLabel = new JLabel();
    private JLabel sizeLabel = new JLabel();
    private JLabel classLabel = new JLabel();
    private BorderLayout borderLayout = new BorderLayout();

    /**
     * Docked in the centre by initLayout; addDesktopFrame places the internal editor frames on it.
     */
    private JDesktopPane desktopPane = new JDesktopPane();
    /**
     * Created in initLayout; the view menu's check-box actions toggle and read their visibility,
     * so those actions need initLayout to have finished.
     */
    private DockablePanel propertiesWindow;
    private DockablePanel paletteWindow;
    private DockablePanel resourcesWindow;
    private FloatingToolBarPane systemToolBarWindow;
    private FloatingToolBarPane alignmentToolBarWindow;
    /**
     * Set only when initHelpMenu can load the help classes and find the help set resource.
     */
    private HelpSet helpSet;

    private ImageIcon frameIcon;
    /**
     * Loaded only off Mac OS, so getSmallIcon returns null on Mac OS.
     */
    private ImageIcon smallFrameIcon;
    /**
     * Used as the window title and inside every license and about message.
     */
    private String appName = "Foam";
    /**
     * licenseKey is null when no prior key could be read, which sends every license decision to
     * LicenseManager; keyLoaded makes loadLicenseKey read at most once.
     */
    private String licenseKey = null;
    private boolean keyLoaded = false;
    /**
     * Platform menu modifier used by every accelerator; initLayout assigns it before building any
     * menu, since with the default 0 the accelerators would carry no modifier.
     */
    private int menuShortcutMask;
    /**
     * Created in initLayout ahead of the menus because the panel, template and refresh actions and
     * the new-panel toolbar button are all constructed with it.
     */
    private ResourceListPanel resourceList = null;

    /**
     * Static, so every MainFrame shares one instance; getLayoutOptions hands it out and
     * initToolBars passes it to each alignment action.
     */
    private static Selection layoutOptions = new Selection();

    /**
     * Named logger whose level the constructor raises to FINEST.
     */
    private static Logger logger = Logger.getLogger("com.welrilia.dlgedit.editor.Q");

    /**
     * Package-visible; initLayout builds it, and showPalette creates one lazily only when it is
     * still null.
     */
    BeanPalette palettePanel = null;
    private PropertySheet propertiesPanel;

    /**
     * Steps run in a fixed order: icons, license gate, wiring to DlgEdit, Mac handlers, close
     * listener, splash and layout. The license gate can end the process with status 1 for a wrong
     * installation id or an unlicensed state, or with status 0 when the trial dialog returns 0 or
     * the license block throws.
     */
    public MainFrame(DlgEdit dlgEdit) {
        logger.setLevel(Level.FINEST);
        setTitle(appName);
        try {
            // A missing image makes getResource return null, and the ImageIcon built from it
            // throws; the catch below reports it and the frame goes on without icons.
            frameIcon = new ImageIcon(MainFrame.class.getResource("images/Foam32x32.gif"));
            if (frameIcon != null) {
                setIconImage(frameIcon.getImage());
            }
            if (!Platform.isMacOs()) {
                // Off Mac OS only; this icon is what getSmallIcon later returns.
                smallFrameIcon = new ImageIcon(MainFrame.class.getResource("images/Foam16x16.gif"));
            }
        } catch (Exception ex) {
            // The icon failure is reported on standard error, in the log at SEVERE level and as a
            // stack trace, and then startup continues.
            System.err.println("Error setting frame icon: " + ex.getMessage());
            logger.log(Level.SEVERE, "Error setting frame icon: " + ex.getMessage());
            ex.printStackTrace();
        }

        // Installation id that the check below requires whenever no prior key was read.
        String registerKey = "+WP9b7p+SyIrdvpMgR51pZPONuvgVuKH";
        try {
            // Must come first so that every licenseKey null test below sees a prior key if one
            // exists.
            loadLicenseKey();
            boolean ok = false;
            // ok is true when a prior key was read or LicenseManager finds the "foam.deploy" deployment
            // licensed. All of the trial, expiry and invalid-key branches below are then skipped.
            if (licenseKey != null || LicenseManager.verifyLicense("foam.deploy")) {
                ok = true;
            }
            // Console trace only: the product info when there is no prior key, otherwise the prior
            // key itself.
            if (verbose) {
                if (licenseKey == null) {
                    System.out.println("LICENSE INFO: \n---------------\n" + LicenseManager.getProductInfo() + "\n---------------\n");
                } else {
                    System.out.println("LICENSED - prior version key: " + licenseKey);
                }
            }
            // Without a prior key, the installation key (the license id) of LicenseManager must equal
            // registerKey exactly. On any mismatch a message is shown and the process exits with
            // status 1 before any window content is built. A prior key skips this check entirely.
            if (licenseKey == null && !LicenseManager.getLicenseId().equals(registerKey)) {
                JOptionPane.showMessageDialog(this, "Invalid " + appName + " installation. This program will now end.");
                System.exit(1);
            }

            // With ok true the else branch is skipped, so no trial dialog or license error message
            // appears.
            if (ok) {
                if (verbose) {
                    System.out.println("License ok.");
                }
            } else {
                // A demo, or a trial whose getDeployDate() is at most 30, opens the trial dialog.
                // For example a trial reporting 12 gets the dialog, while a trial reporting 45
                // falls to the else branch, where isTrial() is true, so it only prints a verbose
                // line and startup continues.
                if (LicenseManager.isDemo() || (LicenseManager.isTrial() && LicenseManager.getDeployDate() <= 30)) {
                    if (verbose) {
                        System.out.println("Trial or timed mode. #uses remaining=" + LicenseManager.getLicenseLevel() + " #days remaining=" + LicenseManager.getDeployDate() + " maxdays=" + LicenseManager.getFormat() + " maxuses=" + LicenseManager.getDeployPhrase());
                    }
                    // The dialog is opened with false here, unlike from showLicensing; a result of
                    // 0 ends the process with status 0, and any other result lets startup
                    // continue.
                    int action = TrialDialog.showTrialDialog(this, appName, getIconPath(), false);
                    if (action == 0) {
                        System.exit(0);
                    }
                } else {
                    // Reached for a trial past the 30 limit, an expired or limited license, an
                    // invalid key or an unknown state; only the limited and invalid cases show an
                    // error, and none of these branches exits here.
                    if (LicenseManager.isTrial()) {
                        if (verbose) {
                            System.out.println("TIME LIMITED key. -#days remaining=" + LicenseManager.getDeployDate());
                        }
                    } else {
                        if (LicenseManager.isLimited()) {
                            if (verbose) {
                                System.out.println("License expired.");
                            }
                            LicenseMessages.showLicenseError(this, appName);
                        } else {
                            if (LicenseManager.isError()) {
                                if (verbose) {
                                    System.out.println("Invalid key.");
                                }
                                LicenseMessages.showLicenseError(this, appName);
                            } else {
                                if (verbose) {
                                    System.out.println("UNKNOWN state.");
                                }
                            }
                        }
                    }
                }
            }
            // This is the final gate when no prior key was read. Startup continues only if
            // LicenseManager reports licensed, trial or time limited; every other state exits with
            // status 1. It also runs after the expired and invalid-key branches above, which only
            // show a message and do not exit themselves.
            if (licenseKey == null) {
                if (!LicenseManager.isLicensed() && !LicenseManager.isDemo() && !LicenseManager.isTrial()) {
                    System.out.println(appName + " is exiting due to a missing or invalid license.");
                    System.exit(1);
                }
            }
        } catch (Exception ex) {
            // Any exception from the license block, LicenseManager calls included, shows a generic
            // failure message and exits with status 0 rather than 1.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Failed to initialize " + appName + ".");
            System.exit(0);
        }

        // Set only after the license gate; setFrame must come before initLayout because
        // initToolBars reaches the layout options through DlgEdit.getInstance().getFrame().
        this.dlgEdit = dlgEdit;
        dlgEdit.setFrame(this);
        // Does nothing off Mac OS.
        registerMacHandlers();

        //enable events
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitWithSave();
            }
        });

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The size is set before the splash and the layout are built; an exception from any of the
        // three is printed and the constructor returns with whatever had been built by then.
        try {
            setSize(800, 600);
            new SplashWindow("images/splash.jpg", this, 5000);
            initLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void initLayout() throws Exception {
        // Order matters here: the shortcut mask and resourceList must exist before the menu
        // builders use them, and initToolBars must fill the toolbars before the floating panes
        // below wrap them.
        menuShortcutMask = Platform.getMenuShortcutMask();
        resourceList = new ResourceListPanel(dlgEdit);
        initFileMenu();
        initEditMenu();

        initViewMenu();
        initTemplatesMenu();
        initHelpMenu();
        initToolBars();

        boolean templatesMenuEnabled = true;
        // The templates menu is always built, but it is left off the menu bar only when there is
        // no prior key and the license's use codes carry the "notemplates" restriction.
        if (licenseKey == null && LicenseManager.hasFeature("notemplates")) {
            templatesMenuEnabled = false;
        }

        menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(viewMenu);
        if (templatesMenuEnabled) {
            menuBar.add(templatesMenu);
        }
        menuBar.add(helpMenu);
        this.setJMenuBar(menuBar);

        // The alignment pane is given the system pane as its parent panel, so the system pane has
        // to be created first.
        systemToolBarWindow = new FloatingToolBarPane(this, "System Toolbar");
        systemToolBarWindow.setToolBar(systemToolBar);
        systemToolBarWindow.setState(0);
        systemToolBarWindow.restoreLayout(1);

        alignmentToolBarWindow = new FloatingToolBarPane(this, "Alignment Toolbar");
        alignmentToolBarWindow.setToolBar(alignmentToolBar);
        alignmentToolBarWindow.setState(0);
        alignmentToolBarWindow.setParentPanel(systemToolBarWindow);
        alignmentToolBarWindow.restoreLayout(2);

        // One shared listener is registered on four menus; the Help menu does not get it. The view
        // check-box actions read LISTENER.getLastItem() in their refreshState methods.
        fileMenu.addMenuListener(ActionStateListener.LISTENER);
        editMenu.addMenuListener(ActionStateListener.LISTENER);
        viewMenu.addMenuListener(ActionStateListener.LISTENER);
        templatesMenu.addMenuListener(ActionStateListener.LISTENER);

        // Four items: the ready text with weight 100, an empty filler label, the class label at a
        // fixed width of 150, and the size label with weight 120.
        StatusBar statusBar = new StatusBar();
        statusBar.addItem(new StatusBarItem(readyLabel), false, 100.0F);
        statusBar.addItem(new JLabel(), true);
        statusBar.add(new StatusBarItem(classLabel), new FixedWidthConstraint(150));
        statusBar.addItem(new StatusBarItem(sizeLabel), false, 120.0F);
        classLabel.setHorizontalAlignment(JLabel.RIGHT);
        readyLabel.setText("Ready");

        // Each of the three dockable windows is sized, given its content at CENTER, set to state 0
        // and then given its own restoreLayout argument.
        propertiesPanel = new PropertySheet(this);
        propertiesWindow = new DockablePanel(this, "Properties");
        propertiesWindow.setSize(250, 100);
        propertiesWindow.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        propertiesWindow.add(propertiesPanel, BorderLayout.CENTER);
        propertiesWindow.setState(0);
        propertiesWindow.restoreLayout(2);

        resourcesWindow = new DockablePanel(this, "Resources");
        resourcesWindow.setSize(250, 300);
        resourcesWindow.add(resourceList, BorderLayout.CENTER);
        resourcesWindow.setState(0);
        resourcesWindow.restoreLayout(0);

        // Assigned here, so showPalette's lazy creation does not happen while this panel exists.
        palettePanel = new BeanPalette(dlgEdit);
        paletteWindow = new DockablePanel(this, "Palette");
        paletteWindow.setSize(300, 150);
        paletteWindow.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        paletteWindow.add(palettePanel, BorderLayout.CENTER);
        paletteWindow.setState(0);
        paletteWindow.restoreLayout(1);

        // The status bar docks at the bottom and the desktop of internal editor frames fills the
        // centre.
        this.addDockedComponent(statusBar, "South");
        this.addDockedComponent(desktopPane, "Center");
    }

    /**
     * Project items call this frame's own methods, while the panel items are actions constructed
     * with resourceList. Exit is added only off Mac OS, so on Mac OS this menu has no Exit item.
     */
    private void initFileMenu() {
        fileMenu.setText("File");
        fileMenu.setMnemonic('F');
        openItem.setText("Open project...");
        openItem.setMnemonic('O');
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, menuShortcutMask));
        openItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openProject();
            }
        });

        saveAllItem.setText("Save all");
        saveAllItem.setMnemonic('S');
        saveAllItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAllProjects(e);
            }
        });

        newProjectItem.setText("New project...");
        newProjectItem.setMnemonic('p');
        newProjectItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newProject(e);
            }
        });

        closeProjectItem.setText("Close project");
        closeProjectItem.setMnemonic('C');
        closeProjectItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeProject(e);
            }
        });

        TreeNodeAction newAction;
        SaveAction saveAction;
        AddPanelAction createAction;

        // Each panel action gets a display name, the shared resourceList and null as its third
        // argument.
        newAction = new TreeNodeAction("New panel", resourceList, null);
        createAction = new AddPanelAction("New panel from template", resourceList, null);

        ImportPanelAction importAction = new ImportPanelAction("Import panels...", resourceList, null);
        saveAction = new SaveAction("Save panel", resourceList, null);

        exitItem.setText("Exit");
        exitItem.setMnemonic('x');
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitWithSave();
            }
        });

        fileMenu.add(openItem);
        fileMenu.add(newProjectItem);
        fileMenu.add(saveAllItem);
        fileMenu.addSeparator();
        // The helper adds the action as a menu item and sets the given mnemonic on the item it
        // returns.
        addMenuItem(fileMenu, newAction, 'N');
        addMenuItem(fileMenu, createAction, 't');
        addMenuItem(fileMenu, saveAction, 'a');
        fileMenu.addSeparator();
        addMenuItem(fileMenu, importAction, 'I');
        if (!Platform.isMacOs()) {
            fileMenu.addSeparator();
            fileMenu.add(exitItem);
        }
    }

    /**
     * Accelerators are stored on the actions under ACCELERATOR_KEY, and Swing menu items built
     * from an action take their accelerator from it.
     */
    private void initEditMenu() {

        editMenu.setText("Edit");
        editMenu.setMnemonic('E');

        Action copyAction = new CopyAction("Copy");
        copyAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, menuShortcutMask));
        Action pasteAction = new PasteAction("Paste");
        pasteAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, menuShortcutMask));
        Action undoAction = new UndoAction("Undo");
        undoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuShortcutMask));
        Action redoAction = new RedoAction("Redo");
        redoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, menuShortcutMask));

        Action action;
        PropertiesAction propertyAction = new PropertiesAction("Tab order...");
        // Uses shortcut plus Shift plus O, because shortcut plus O alone is already taken by Open
        // project in the File menu.
        propertyAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, menuShortcutMask | KeyEvent.SHIFT_MASK));
        action = new MinimumSizeAction("Panel's preferred width...", 5);
        MinimumSizeAction minimumSizeHeightAction = new MinimumSizeAction("Panel's preferred height...", 6);

        customBeansMenu.setText("Custom beans");
        customBeansMenu.setMnemonic('b');
        ShowPaletteAction showAction;
        PaletteAction paletteAction;
        AbstractAction removeAction;
        showAction = new ShowPaletteAction("Add...");
        showAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, menuShortcutMask));
        paletteAction = new PaletteAction("Set class path...");
        // Opens a RemoveBeanDialog owned by this frame each time it is chosen.
        removeAction = new AbstractAction("Remove...") {
            public void actionPerformed(ActionEvent e) {
                new RemoveBeanDialog(MainFrame.this).show();
            }
        };
        // The submenu is filled here but only appended to the Edit menu at the very end of this
        // method.
        addMenuItem(customBeansMenu, showAction, 'A');
        addMenuItem(customBeansMenu, removeAction, 'R');
        addMenuItem(customBeansMenu, paletteAction, 'S');
        addMenuItem(editMenu, undoAction, 'U');
        addMenuItem(editMenu, redoAction, 'R');
        editMenu.addSeparator();
        addMenuItem(editMenu, copyAction, 'C');
        addMenuItem(editMenu, pasteAction, 'V');
        editMenu.addSeparator();
        addMenuItem(editMenu, propertyAction, 'T');
        addMenuItem(editMenu, action, 'w');
        addMenuItem(editMenu, minimumSizeHeightAction, 'h');
        editMenu.addSeparator();
        MenuBuilder.buildEditMenu(editMenu, null);
        editMenu.addSeparator();
        editMenu.add(customBeansMenu);
    }

    private void initViewMenu() {
        viewMenu.setText("View");
        viewMenu.setMnemonic('V');

        // This action becomes the plain Test dialog item and is disabled below before the menu is
        // built.
        LookAndFeelAction theAction = new LookAndFeelAction("Test dialog");
        JMenu testMenu = new JMenu("Test dialog with L&F");
        testMenu.setMnemonic('e');
        JMenuItem lafItem;

        // One item per look and feel reported by the platform, each with the first letter of its
        // name as mnemonic; for example a name "Metal" gets 'M', and a null or empty name gets no
        // mnemonic. LookAndFeelMenu then adds its own items. On an exception the submenu keeps
        // whatever items were added before it.
        try {
            Platform.PlatformSpecifics p = Platform.getPlatform();
            UIManager.LookAndFeelInfo[] lafInfo = p.getLookAndFeelInfos();
            String lafName;
            String lafClassName;
            for (int i = 0; i < lafInfo.length; i++) {
                lafName = lafInfo[i].getName();
                lafClassName = lafInfo[i].getClassName();
                lafItem = testMenu.add(new LookAndFeelAction(lafName, lafClassName));
                if (lafName != null && lafName.length() > 0) {
                    lafItem.setMnemonic(lafName.charAt(0));
                }
            }
            LookAndFeelMenu.loadLookAndFeels(testMenu);
        } catch (Exception eLAF) {
            System.err.println("Look and Feel exception: " + eLAF.getMessage());
            eLAF.printStackTrace();
        }
        theAction.setEnabled(false);

        // Enabled only while PanelEditor has an active editor; choosing it goes through
        // showSettingsDialog, which opens a ShowSourceDialog.
        class ViewSourceAction extends AbstractAction implements ActionStateListener {
            private final MainFrame frame;

            ViewSourceAction(MainFrame frame, String name) {
                super(name);
                this.frame = frame;
            }

            public void refreshState() {
                setEnabled(PanelEditor.getActiveEditor() != null);
            }

            public void actionPerformed(ActionEvent e) {
                frame.showSettingsDialog(e);
            }
        }
        Action viewSourceAction = new ViewSourceAction(this, "Java source");

        // refreshState always enables the action and sets the selected state of whatever item
        // LISTENER.getLastItem() returns to the Resources window's visibility; actionPerformed
        // flips that visibility.
        class ViewResourcesAction extends AbstractAction implements ActionStateListener {
            private final MainFrame frame;

            ViewResourcesAction(MainFrame frame, String name) {
                super(name);
                this.frame = frame;
            }

            public void refreshState() {
                setEnabled(true);
                ActionStateListener.LISTENER.getLastItem().setSelected(frame.resourcesWindow.isVisible());
            }

            public void actionPerformed(ActionEvent e) {
                frame.resourcesWindow.setVisible(!frame.resourcesWindow.isVisible());
            }

        }
        Action viewResourcesAction = new ViewResourcesAction(this, "Resources");

        // Same pattern for the Palette window: always enabled, the check mark follows its
        // visibility, and choosing it flips that visibility.
        class ViewPaletteAction extends AbstractAction implements ActionStateListener {
            private final MainFrame frame;

            ViewPaletteAction(MainFrame frame, String name) {
                super(name);
                this.frame = frame;
            }

            public void refreshState() {
                setEnabled(true);
                ActionStateListener.LISTENER.getLastItem().setSelected(frame.paletteWindow.isVisible());
            }

            public void actionPerformed(ActionEvent e) {
                frame.paletteWindow.setVisible(!frame.paletteWindow.isVisible());
            }
        }
        Action viewPaletteAction = new ViewPaletteAction(this, "Palette");

        // Same pattern for the Properties window: always enabled, the check mark follows its
        // visibility, and choosing it flips that visibility.
        class ViewPropertiesAction extends AbstractAction implements ActionStateListener {
            private final MainFrame frame;

            ViewPropertiesAction(MainFrame frame, String name) {
                super(name);
                this.frame = frame;
            }

            public void refreshState() {
                setEnabled(true);
                ActionStateListener.LISTENER.getLastItem().setSelected(frame.propertiesWindow.isVisible());
            }

            public void actionPerformed(ActionEvent e) {
                frame.propertiesWindow.setVisible(!frame.propertiesWindow.isVisible());
            }
        }
        Action viewPropertiesAction = new ViewPropertiesAction(this, "Properties");

        // Constructed with resourceList and a null third argument like the File menu's panel
        // actions.
        ResourceNodeAction refreshAction;
        refreshAction = new ResourceNodeAction("Refresh resources", resourceList, null);
        addMenuItem(viewMenu, viewSourceAction, 'J');
        viewMenu.addSeparator();
        addMenuItem(viewMenu, theAction, 'T');
        viewMenu.add(testMenu);
        viewMenu.addSeparator();

        viewMenu.add(LookAndFeelMenu.createMenu(this));
        viewMenu.add(ButtonStyleMenu.createMenu(this));

        viewMenu.addSeparator();

        // The check-box items wrap the toggle actions so they can show a check mark; these calls
        // use the JCheckBoxMenuItem overload of addMenuItem.
        addMenuItem(viewMenu, new JCheckBoxMenuItem(viewResourcesAction), 'R');
        addMenuItem(viewMenu, new JCheckBoxMenuItem(viewPaletteAction), 'P');
        addMenuItem(viewMenu, new JCheckBoxMenuItem(viewPropertiesAction), 'O');
        viewMenu.addSeparator();
        addMenuItem(viewMenu, refreshAction, 'f');
    }

    /**
     * Open and Delete are constructed with this frame, New and Save as with resourceList; the
     * download item runs showTemplates.
     */
    private void initTemplatesMenu() {
        templatesMenu.setText("Templates");
        templatesMenu.setMnemonic('T');

        OpenTemplateAction openAction = new OpenTemplateAction("Open...", this);
        TemplateSaveAction newAction = new TemplateSaveAction("New...", resourceList);
        SaveTemplateAction saveAsAction = new SaveTemplateAction("Save as new template...", resourceList);
        TemplateAction deleteAction = new TemplateAction("Delete...", this);

        downloadTemplatesItem.setText("Download templates...");
        downloadTemplatesItem.setMnemonic('t');
        downloadTemplatesItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showTemplates();
            }
        });

        addMenuItem(templatesMenu, openAction, 'O');
        addMenuItem(templatesMenu, newAction, 'N');
        addMenuItem(templatesMenu, saveAsAction, 'S');
        templatesMenu.addSeparator();
        addMenuItem(templatesMenu, deleteAction, 'D');
        templatesMenu.addSeparator();
        templatesMenu.add(downloadTemplatesItem);
    }

    /**
     * Class.forName checks for the help classes first, so a missing help library ends in the
     * ClassNotFoundException branch with only a warning. Any other failure, such as a help set
     * that cannot be found or loaded, is printed, and the menu is then built without Contents.
     */
    private void initHelpMenu() {
        helpMenu.setText("Help");
        helpMenu.setMnemonic('H');

        String path = "foamhelp/FoamHelp.hs";
        ClassLoader cl = MainFrame.class.getClassLoader();
        try {
            Class.forName("javax.help.HelpSet");
            URL hsURL = HelpSet.findHelpSet(cl, path);
            helpSet = new HelpSet(null, hsURL);
            // The broker starts at the "topics" ID, and the Contents item shows help through it.
            helpSet.setHomeID("topics");
            HelpBroker hb = helpSet.createHelpBroker();
            contentsItem = new JMenuItem("Contents");
            contentsItem.setMnemonic('C');
            contentsItem.addActionListener(new CSH.DisplayHelpFromSource(hb));
        } catch (ClassNotFoundException ce) {
            logger.warning("No Help classes found - jh.jar missing?");
        } catch (Exception ex) {
            System.out.println("HelpSet " + ex.getMessage());
            System.out.println("HelpSet " + path + " not found");
        }

        licensingItem.setText("Licensing...");
        licensingItem.setMnemonic('L');
        licensingItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showLicensing();
            }
        });
        // Both update dialogs are made modal, packed and centred on the screen by
        // setLocationRelativeTo(null) before they are shown.
        updatesItem.setText("Check for Foam Updates...");
        updatesItem.setMnemonic('U');
        updatesItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UpdateDlg dialog = new UpdateDlg(MainFrame.this, false);
                dialog.setModal(true);
                dialog.pack();
                dialog.setLocationRelativeTo(null);
                dialog.show();
            }
        });
        updateOptionsItem.setText("Update Options...");
        updateOptionsItem.setMnemonic('O');
        updateOptionsItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UpdateOptionsDlg dialog = new UpdateOptionsDlg(MainFrame.this);
                dialog.setModal(true);
                dialog.pack();
                dialog.setLocationRelativeTo(null);
                dialog.show();
            }
        });
        aboutItem.setText("About Foam...");
        aboutItem.setMnemonic('A');
        aboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAbout();
            }
        });
        // Delegates to DlgEdit so the same startup dialog can be reopened from the menu.
        JMenuItem gettingStartedItem = new JMenuItem("Getting started...");
        gettingStartedItem.setMnemonic('G');
        gettingStartedItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dlgEdit.showStartupDialog();
            }
        });
        // Contents goes first when it exists; About is added only off Mac OS.
        if (contentsItem != null) {
            helpMenu.add(contentsItem);
        }
        helpMenu.add(gettingStartedItem);
        helpMenu.addSeparator();
        helpMenu.add(updatesItem);
        helpMenu.add(updateOptionsItem);
        helpMenu.add(licensingItem);
        if (!Platform.isMacOs()) {
            helpMenu.addSeparator();
            helpMenu.add(aboutItem);
        }
    }

    /**
     * menu.add(Action) returns the menu item it created, and the mnemonic is set on that returned
     * item.
     */
    private void addMenuItem(JMenu menu, Action action, char mnemonic) {
        menu.add(action).setMnemonic(mnemonic);
    }

    /**
     * Adds the given check-box item itself instead of building a new item from an action.
     */
    private void addMenuItem(JMenu menu, JCheckBoxMenuItem item, char mnemonic) {
        menu.add(item).setMnemonic(mnemonic);
    }

    /**
     * Opens a ShowSourceDialog owned by this frame; the event argument is not read.
     */
    private void showSettingsDialog(ActionEvent e) {
        ShowSourceDialog dialog = new ShowSourceDialog(MainFrame.this);
        dialog.show();

    }

    /**
     * All editors are closed first, and if closeAllEditors returns false nothing else happens. On
     * approval, user.dir is set to the chosen file's folder so the next chooser starts there; for
     * example choosing dir/app.guiproj sets user.dir to dir and passes the full path to DlgEdit. A
     * FileNotFoundException shows a message. If the user cancels, the editors stay closed.
     */
    public void openProject() {
        if (!dlgEdit.closeAllEditors()) {
            return;
        }

        String path = System.getProperty("user.dir");
        JFileChooser fc = new JFileChooser(path);
        fc.setDialogTitle("Open project File");
        fc.addChoosableFileFilter(new ExtensionFileFilter(new String[]{"guiproj"}, "GUI project"));

        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            path = fc.getSelectedFile().getParent();
            System.setProperty("user.dir", path);
            String name = fc.getSelectedFile().getAbsolutePath();
            try {
                dlgEdit.openProject(name);
            } catch (FileNotFoundException e) {
                JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(), "File " + name + " not found.");
                e.printStackTrace();
            }

        }
    }

    /**
     * Saves through DlgEdit; the event argument is not read.
     */
    public void saveAllProjects(ActionEvent e) {
        dlgEdit.saveAll();
    }

    public void newProject(ActionEvent e) {
        dlgEdit.newProject();
    }

    public void closeProject(ActionEvent e) {
    }

    /**
     * A null text is shown as a single space instead of as empty text.
     */
    public void setStatusText(String text) {
        if (text == null) {
            readyLabel.setText(" ");
        } else {
            readyLabel.setText(text);
        }
    }

    /**
     * For a bounds rectangle at (10, 20) of size 300x40 the label reads " 10,20 : 300x40 ".
     * MessageFormat formats the numbers with the default locale, so in an English locale a width
     * of 1200 appears as "1,200".
     */
    public void showBounds(Rectangle bounds) {
        String text = MessageFormat.format(" {0},{1} : {2}x{3} ",
                new Object[]{new Integer(bounds.x), new Integer(bounds.y),
                    new Integer(bounds.width), new Integer(bounds.height)});
        sizeLabel.setText(text);
    }

    /**
     * The bounds come from the component as passed in, before unwrapping, while the class name
     * comes from the unwrapped one. Class.toString gives "class javax.swing.JButton", and removing
     * the "class " prefix leaves " javax.swing.JButton " in the label.
     */
    public void showComponentInfo(Component component) {
        showBounds(component.getBounds());
        component = PanelEditor.unwrapScrollPane(component);
        String className = component.getClass().toString();
        className = Strings.removePrefix(className, "class ");
        classLabel.setText(" " + className + " ");
    }

    /**
     * Clears only the class and size labels; the ready text stays.
     */
    public void clearStatus() {
        classLabel.setText("");
        sizeLabel.setText("");
    }

    /**
     * Creates a palette at (180, 85) only when none exists, then makes the palette panel itself
     * visible, not the dockable palette window.
     */
    void showPalette() {
        if (palettePanel == null) {
            palettePanel = new BeanPalette(dlgEdit);
            Point q = new Point(180, 85);
            palettePanel.setLocation(q);
        }
        palettePanel.setVisible(true);
    }

    public BeanPalette getPalettePanel() {
        return palettePanel;
    }

    public Selection getLayoutOptions() {
        return layoutOptions;
    }

    /**
     * Makes a button with icon and tooltip only; the caller adds the listener. A missing image
     * throws out of initToolBars, up to the catch in the constructor.
     */
    private JButton createToolBarButton(String resourcePath, String tooltip) {
        ImageIcon icon = new ImageIcon(MainFrame.class.getResource(resourcePath));
        JButton button = new JButton();
        button.setIcon(icon);
        button.setToolTipText(tooltip);
        return button;
    }

    /**
     * The icon and tooltip are stored on the action, so the button built from it shows them, and
     * the action's null name leaves only the icon. Disabling the action after the button is built
     * makes the button start disabled, and the button then follows the action's enabled state.
     */
    private JButton createActionToolBarButton(Action action, String resourcePath, String tooltip) {
        action.putValue(Action.SMALL_ICON,
                new ImageIcon(MainFrame.class.getResource(resourcePath)));
        action.putValue(Action.SHORT_DESCRIPTION, tooltip);
        JButton button = new JButton(action);
        action.setEnabled(false);
        return button;
    }

    private void initToolBars() {
//Operations
        systemToolBar.setRollover(true);
        // The open and save buttons call the same frame methods as the File menu items.
        JButton b = createToolBarButton("images/open.GIF", "Open Project");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                openProject();
            }
        });
        systemToolBar.add(b);

        b = createToolBarButton("images/save.GIF", "Save Project");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                saveAllProjects(ae);
            }
        });
        systemToolBar.add(b);

        // A separate TreeNodeAction instance from the File menu one, also bound to resourceList.
        b = createActionToolBarButton(new TreeNodeAction(null, resourceList, null),
                "images/new.GIF", "New panel");
        systemToolBar.add(b);

//Alignment
        alignmentToolBar.setRollover(true);

        Action action = new LookAndFeelAction();
        b = createActionToolBarButton(action, "images/test.GIF", "Test Dialog");
        alignmentToolBar.add(b);
        alignmentToolBar.addSeparator();

        // Every alignment, centring, spacing and sizing action below shares this one static
        // Selection; the edge actions also get the arrow key code that matches their direction.
        final Selection selection = DlgEdit.getInstance().getFrame().getLayoutOptions();
        action = new AlignToEdgeAction(null, 3, KeyEvent.VK_LEFT, selection);
        b = createActionToolBarButton(action, "images/alignLeft.GIF", "Align Left");
        alignmentToolBar.add(b);

        action = new AlignToEdgeAction(null, 4, KeyEvent.VK_RIGHT, selection);
        b = createActionToolBarButton(action, "images/alignRight.GIF", "Align Right");
        alignmentToolBar.add(b);

        action = new AlignToEdgeAction(null, 1, KeyEvent.VK_UP, selection);
        b = createActionToolBarButton(action, "images/alignTop.GIF", "Align Top");
        alignmentToolBar.add(b);

        action = new AlignToEdgeAction(null, 2, KeyEvent.VK_DOWN, selection);
        b = createActionToolBarButton(action, "images/alignBottom.GIF", "Align Bottom");
        alignmentToolBar.add(b);
        alignmentToolBar.addSeparator();

        action = new CenterAction(null, 10, selection);
        b = createActionToolBarButton(action, "images/centerH.GIF", "Center Horizontally");
        alignmentToolBar.add(b);

        action = new CenterAction(null, 11, selection);
        b = createActionToolBarButton(action, "images/centerV.GIF", "Center Vertically");
        alignmentToolBar.add(b);
        alignmentToolBar.addSeparator();

        action = new DistributeAction(null, 10, selection);
        b = createActionToolBarButton(action, "images/spaceH.GIF", "Space Evenly Across");
        alignmentToolBar.add(b);

        action = new DistributeAction(null, 11, selection);
        b = createActionToolBarButton(action, "images/spaceV.GIF", "Space Evenly Down");
        alignmentToolBar.add(b);
        alignmentToolBar.addSeparator();

        action = new SameSizeAction(null, 10, selection);
        b = createActionToolBarButton(action, "images/sameH.GIF", "Make Same Width");
        alignmentToolBar.add(b);

        action = new SameSizeAction(null, 11, selection);
        b = createActionToolBarButton(action, "images/sameV.GIF", "Make Same Height");
        alignmentToolBar.add(b);

        action = new SameSizeAction(null, 3, selection);
        b = createActionToolBarButton(action, "images/same.GIF", "Make Same Size");
        alignmentToolBar.add(b);
    }

    /**
     * The frame is added and then selected; if the selection is vetoed the frame stays on the
     * desktop unselected.
     */
    void addDesktopFrame(JInternalFrame frame) {
        desktopPane.add(frame);
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
        }
    }

    /**
     * Returns null on Mac OS, where the constructor never loads the small icon.
     */
    public ImageIcon getSmallIcon() {
        return smallFrameIcon;
    }

    /**
     * Resource path relative to this class, used for the trial dialog and by loadIcon.
     */
    public static String getIconPath() {
        String path = "images/foam_sml.jpg";
        return path;
    }

    public ImageIcon getIcon() {
        return loadIcon();
    }

    /**
     * Builds a new icon on every call; if the resource is missing it prints the path and returns
     * null.
     */
    public static ImageIcon loadIcon() {
        ImageIcon icon = null;
        String path = getIconPath();
        try {
            icon = new ImageIcon(MainFrame.class.getResource(path));
        } catch (Exception ex) {
            System.err.println("Cannot find Icon resource " + path);
        }
        return icon;
    }

    /**
     * Register the runtime Mac OS handlers with the wrapper OSXAdapter using reflection.
     */
    public void registerMacHandlers() {
        if (Platform.isMacOs()) {
            try {
                // The adapter is loaded by name, so it is only needed when running on Mac OS.
                // registerMacOSXApplication receives this frame, and enablePrefs is called with
                // false. A NoClassDefFoundError or ClassNotFoundException prints the same notice,
                // and any other exception is printed with its stack trace, so startup goes on in
                // every case.
                Class adapterClass = Class.forName("com.welrilia.util.platforms.OSXAdapter");
                Method registerMethod = adapterClass.getDeclaredMethod("registerMacOSXApplication", new Class[]{MainFrame.class});
                if (registerMethod != null) {
                    registerMethod.invoke(adapterClass, new Object[]{this});
                }

                Class[] params = {boolean.class};
                Method preferencesMethod = adapterClass.getDeclaredMethod("enablePrefs", params);
                if (preferencesMethod != null) {
                    preferencesMethod.invoke(adapterClass, new Object[]{Boolean.FALSE});
                }
            } catch (NoClassDefFoundError e) {
                System.err.println("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled (" + e + ")");
            } catch (ClassNotFoundException e) {
                System.err.println("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled (" + e + ")");
            } catch (Exception e) {
                System.err.println("Exception while loading the OSXAdapter:");
                e.printStackTrace();
            }
        }
    }

    /**
     * The position is worked out from the preferred size before pack. For example, a frame of
     * 800x600 at (100, 50) and a dialog preferring 400x300 give (300, 200). A dialog larger than
     * the frame gets a position above or left of the frame. As the dialog is modal, show blocks
     * until it closes.
     */
    private void showCentered(JDialog dialog) {
        Dimension d = dialog.getPreferredSize();
        Dimension s = getSize();
        Point a = getLocation();
        dialog.setLocation((s.width - d.width) / 2 + a.x, (s.height - d.height) / 2 + a.y);
        dialog.setModal(true);
        dialog.pack();
        dialog.show();
    }

    /**
     * Shown centred on this frame and modal.
     */
    public void showAbout() {
        showCentered(new AboutDialog(this));
    }

    public void showTemplates() {
        TemplateDownloadDialog previewDialog = new TemplateDownloadDialog(MainFrame.this);
        showCentered(previewDialog);
        // This is read only after the modal preview dialog has closed. The download dialog opens
        // only when the preview downloaded the catalogue.
        boolean shouldDownload = previewDialog.isDownloadSucceeded();
        if (shouldDownload) {
            DownloadTemplatesDialog downloadDialog = new DownloadTemplatesDialog(MainFrame.this);
            showCentered(downloadDialog);
        }
    }

//    Licensing: //////////////////////////////////////////////////////////////////////

    public void showLicensing() {
        // A licensed message is shown when a prior key exists or LicenseManager reports licensed.
        // Otherwise the trial dialog opens with true, whereas startup passes false, and its result
        // is ignored here.
        if (licenseKey == null && !LicenseManager.isLicensed()) {
            TrialDialog.showTrialDialog(this, appName, getIconPath(), true);
        } else {
            JOptionPane.showMessageDialog(this, "This copy of " +
                    appName + " is licensed.  Thank You!",
                    appName, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * keyLoaded is set before the read, so a failed read is never retried; a read that throws
     * leaves licenseKey null. Later calls return the cached value.
     */
    protected String loadLicenseKey() {
        if (!keyLoaded) {
            keyLoaded = true;
            try {
                licenseKey = (new LicenseKeyReader()).readKey();
            } catch (Exception e) {
                // no prior key available
            }
        }
        return licenseKey;
    }

    /**
     * Uses the prior key first and otherwise LicenseManager's license detail; an empty result
     * becomes null, so an empty detail string is reported as no key.
     */
    public String getLicenseKey() {
        String key = licenseKey;
        if (key == null) {
            key = LicenseManager.getLicenseDetail();
        }
        if (key != null && key.length() == 0) {
            key = null;
        }
        return key;
    }

    /**
     * True only when there is no prior key and LicenseManager reports demo mode.
     */
    public boolean isEvaluation() {
        return (licenseKey == null) && LicenseManager.isDemo();
    }

    public void onReady() {
    }

    /**
     * True means DlgEdit closed every editor, so the caller may go on.
     */
    public boolean canProceed() {
        return dlgEdit.closeAllEditors();
    }

    /**
     * The process exits only if closeAllEditors returns true. It then calls the inherited saveLayout
     * with "foamsizes.ini" before exiting with status 0.
     */
    public void exitWithSave() {
        boolean shouldExit = dlgEdit.closeAllEditors();
        if (shouldExit) {
            saveLayout("foamsizes.ini");
            System.exit(0);
        }
    }

    /**
     * Unlike exitWithSave, ignores the result of closeAllEditors and always saves the layout and
     * exits with status 0.
     */
    public void exitNow() {
        dlgEdit.closeAllEditors();
        saveLayout("foamsizes.ini");
        System.exit(0);
    }

    /**
     * Returns resourceList's tree state as a string; passing that string to selectResource hands
     * it back to restoreTreeState.
     */
    public String getSelectedResource() {
        return resourceList.getTreeState();
    }

    public void selectResource(String newResource) {
        resourceList.restoreTreeState(newResource);
    }
}
