/*
 * Runs the dialog editor as one shared controller. main parses command-line flags into static
 * fields, then getInstance builds the controller on the Swing event thread. Its constructor sets
 * up logging, design-time bean mode, the main frame and a deferred choice of what to open. Open
 * PanelEditors live in a map keyed by the item they edit, so reopening an item shows the existing
 * editor. Project and editor events reach registered ProjectListeners through the fire methods.
 * The controller listens to itself so it can drop closed editors, and it keeps the last project
 * and selected resource in user Preferences.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.editor.snapping.SnapManager;
import com.welrilia.dlgedit.layout.FoamPanel;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;
import com.welrilia.dlgedit.templates.Template;
import com.welrilia.update.UpdateDlg;
import com.welrilia.util.Platform;
import com.welrilia.util.VersionInfo;
import com.welrilia.util.swing.ComponentUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.Beans;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DlgEdit implements ProjectListener {

    /**
     * Per-user node holding the "LastProject" path and the "LastExpandPath" resource selection
     * across runs.
     */
    static Preferences preferences = Preferences.userNodeForPackage(DlgEdit.class);

    /**
     * The single controller, created lazily by getInstance.
     */
    private static DlgEdit instance = null;

    private boolean initialized = true;

    MainFrame ownerFrame;

    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("com.welrilia.dlgedit.editor.DlgEdit");

    public MainFrame getFrame() {
        return frame;
    }

    void setFrame(MainFrame frame) {
        this.frame = frame;
    }

    private MainFrame frame;

    /**
     * Maps each EditorResourceItem or Template to its PanelEditor. openEditor and
     * openTemplateEditor add entries; onEditorClosed and fireEditorRemoved remove them.
     */
    private HashMap editors = new HashMap();

    private ProjectFile project = null;

    /**
     * ProjectListeners notified by the fire methods in registration order; the constructor adds
     * this controller itself.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * These three static fields are filled by main before the instance exists; the constructor and
     * the deferred startup task read them.
     */
    private static String logFile = null;

    private static String projectArgument = null;

    private static String fileArgument = null;

    private DlgEdit() {
        // Assigned first, so that any getInstance call made while this constructor is still
        // running returns this object instead of starting a second construction.
        instance = this;
        java.util.logging.Logger rootLogger = java.util.logging.Logger.getLogger("");

        // Existing console handlers are removed so that only the INFO-level console handler added
        // below prints to the console.
        Handler[] handlers = rootLogger.getHandlers();
        for(int k = 0;k < handlers.length;k++) {
            Handler handler = handlers[k];
            if (handler instanceof ConsoleHandler) {
                rootLogger.removeHandler(handler);
            }
        }
        if(logFile != null) {
            try {
                // Writes to a single file (count 1) capped at 1024*1024*2 = 2,097,152 bytes and
                // overwrites it each run because append is false. If the file cannot be opened,
                // the stack trace is printed and logging continues without a file.
                FileHandler fh = new FileHandler(logFile, 1024*1024*2, 1, false);
                fh.setFormatter(new SimpleFormatter());
                fh.setLevel(Level.FINEST);
                rootLogger.addHandler(fh);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        Handler chandler = new ConsoleHandler();
        chandler.setLevel(Level.INFO);
        rootLogger.addHandler(chandler);
        // The root level is FINEST so the file handler receives every record, while the console
        // handler's own INFO level limits the console to INFO and above.
        rootLogger.setLevel(Level.FINEST);
        rootLogger.info("Starting Foam    (display version: " + VersionInfo.getDisplayVersion()
                + "   update version: " + Integer.toString(VersionInfo.getVersion()) + ")");

        rootLogger.info("Java " + System.getProperty("java.version") + " from " + System.getProperty("java.vendor"));

        Platform.cleanUp();
        // Beans that check Beans.isDesignTime will see design-time mode while placed in editors.
        Beans.setDesignTime(true);
        Beans.setGuiAvailable(true);

        // If no JDK is located, the application exits with status 0 before any window is built.
        boolean ok = BeanPalette.locateJdk();
        if (ok == false) {
            System.exit(0);
        }

        ownerFrame = new MainFrame(this);

        // When a project is remembered, user.dir is pointed at its folder, e.g.
        // "work/demo.guiproj" gives "work". A name with no parent folder leaves user.dir
        // unchanged.
        String projectFileName = preferences.get("LastProject", "");
        if (projectFileName.length() != 0) {
            File projectFile = new File(projectFileName);
            String path = projectFile.getParent();
            if (path != null) {
                System.setProperty("user.dir", path);
            }
        }
        frame.validate();
        // Where maximizing is supported the frame is maximized, except on macOS. macOS, and
        // systems without maximizing, get the screen size less 20 pixels of height, centred; a
        // 1440x900 screen gives 1440x880.
        if (Toolkit.getDefaultToolkit().isFrameStateSupported(JFrame.MAXIMIZED_BOTH)) {
        	if (!Platform.isMacOs()) {
        		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        	} else {
        		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				frame.setSize(screenSize.width, screenSize.height - 20);
				frame.setLocationRelativeTo(null);
        	}
        } else {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            int finalWidth = screenSize.width;
            int finalHeight = screenSize.height - 20;

            frame.setSize(finalWidth, finalHeight);
            frame.setLocationRelativeTo(null);
        }
        frame.setVisible(true);
        // Registers itself so that onEditorClosed can drop stale editors.
        addListener(this);
        frame.requestFocus();

        // Queued before the startup-choice task below, so the update check runs first.
        checkForUpdates();
        // Deferred so the frame is shown before the choice. With no -project and no remembered
        // project the startup dialog appears, even if a file argument was given. With a file
        // argument but no -project, that file is opened even if a project is remembered. Every
        // other case, including any -project, goes through loadLastProject.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                String projectFileName = preferences.get("LastProject", "");
                if (projectArgument == null && projectFileName.length() == 0) {
                    showStartupDialog();
                } else if (fileArgument != null && projectArgument == null) {
                    if (fileArgument != null) {
                        openCommandLineFile();
                    }
                } else {
                    loadLastProject();
                }
            }
        });
    }

    /**
     * Does nothing when the dialog is cancelled. Besides new and open, the remaining choice opens
     * the sample project at samples/sample.guiproj under the application directory; a missing
     * sample is reported in a message box.
     */
    protected void showStartupDialog() {
        StartupDialog st = new StartupDialog(ownerFrame);
        st.show();
        if (st.isCancelled() == false) {
            if (st.isNewProjectChosen()) {
                newProject();
            } else if (st.isOpenProjectChosen()) {
                frame.openProject();
            } else {
                File dir = Platform.getAppDirectory();
                String filename = dir.getAbsolutePath()
                        + File.separator
                        + "samples"
                        + File.separator
                        + "sample.guiproj";
                try {
                    openProject(filename);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(getInstance().getFrame(), "File " + filename + " not found.");
                }
            }
        }
    }

    /**
     * The -project argument takes precedence over the remembered path, and an empty path loads
     * nothing.
     */
    private void loadLastProject() {
        // Load the last project
        String projectFileName = null;
        if (projectArgument != null) {
            projectFileName = projectArgument;
        } else {
            // Load by default
            projectFileName = preferences.get("LastProject", "");
        }

        logger.info("Will load project '" + projectFileName + "'");
        if (projectFileName.length() != 0) {
            ComponentUtils.setWaitCursor(ownerFrame);
            try {
                openProject(projectFileName);

                // restore expanded nodes
                String expandedKey = preferences.get("LastExpandPath", "");
                getFrame().selectResource(expandedKey);
            } catch (FileNotFoundException e) {
                // Never mind, the last project can't be opened
                preferences.remove("LastProject");
            }
            // Reached on both success and failure, since the FileNotFoundException is caught
            // above.
            ComponentUtils.resetCursor(ownerFrame);
        }
    }

    /**
     * The file name goes to every listener's onMessage. This controller's own onMessage does
     * nothing, so opening the file depends on the other registered listeners.
     */
    private void openCommandLineFile() {
        ComponentUtils.setWaitCursor(ownerFrame);
        fireOpenFile(fileArgument);
        ComponentUtils.resetCursor(ownerFrame);
    }

    /**
     * Reuses the editor already mapped to item and only makes it visible. Otherwise it creates
     * one, adds it to the frame's desktop and maps it. onDocumentOpened fires in both cases.
     */
    public PanelEditor openEditor(ProjectFile project, final EditorResourceItem item) {
        ComponentUtils.setWaitCursor(ownerFrame);
        frame.showPalette();
        PanelEditor ed = (PanelEditor) editors.get(item);
        if (ed != null) {
            ed.setVisible(true);
        } else {
            ed = new PanelEditor(this, project, item);
            frame.addDesktopFrame(ed);
            editors.put(item, ed);
        }
        fireEditorOpened(project, item);
        ComponentUtils.resetCursor(ownerFrame);
        return ed;
    }

    /**
     * Same flow as openEditor with a null project. The template is the map key and is passed where
     * an EditorResourceItem is expected, so templates and project items share one editor map.
     */
    public PanelEditor openTemplateEditor(Template template) {
        ComponentUtils.setWaitCursor(ownerFrame);
        frame.showPalette();
        PanelEditor ed = (PanelEditor) editors.get(template);
        if (ed != null) {
            ed.setVisible(true);
        } else {
            ed = new PanelEditor(this, null, template);
            frame.addDesktopFrame(ed);
            editors.put(template, ed);
        }
        fireEditorOpened(null, template);
        ComponentUtils.resetCursor(ownerFrame);
        return ed;
    }

    /**
     * Both this and createEmptyPanel return a FoamPanel with an AnchoringLayout whose minimum and
     * preferred size are 500x400.
     */
    public JPanel createLayoutPanel() {
        JPanel layoutPanel = new FoamPanel();
        layoutPanel.setLayout(new com.welrilia.dlgedit.layout.AnchoringLayout(layoutPanel));
        Dimension defaultSize = new Dimension(500, 400);
        layoutPanel.setMinimumSize(defaultSize);
        layoutPanel.setPreferredSize(defaultSize);
        return layoutPanel;
    }

    public PanelEditor getEditor(EditorResourceItem config) {
        return (PanelEditor) editors.get(config);
    }

    /**
     * Only asks the editor to close and does nothing if no editor is open for config; the map
     * entry is left for the editor-closed notifications to remove.
     */
    public void closeEditor(EditorResourceItem config) {
        PanelEditor ed = (PanelEditor) editors.get(config);
        if (ed != null) {
            ed.close();
        }
    }

    /**
     * Iterates a copy of the map, so editors that remove themselves during confirmClose do not
     * disturb the loop. It stops at the first editor that refuses and returns false; with no
     * editors it returns true. The selection is read before any editor is asked, and it is stored
     * as LastExpandPath only when every editor agreed.
     */
    public boolean closeAllEditors() {
        MainFrame frame = getFrame();
        String selectedResource = frame.getSelectedResource();
        boolean allClosed = true;
        HashMap checkList = (HashMap) editors.clone();
        Iterator it = checkList.values().iterator();
        while(it.hasNext()) {
            PanelEditor ed = (PanelEditor) it.next();
            allClosed = ed.confirmClose();
            if (!allClosed) {
                break;
            }
        }
        if (allClosed) {
            preferences.put("LastExpandPath", selectedResource);
        }
        return allClosed;
    }

    /**
     * Linear search returning the first editor whose component tree contains c, or null if none
     * does.
     */
    public PanelEditor findEditor(Component c) {
        Collection col = editors.values();
        Iterator it = col.iterator();
        while(it.hasNext()) {
            PanelEditor ed = (PanelEditor) it.next();
            if (ed.isAncestorOf(c)) {
                return ed;
            }
        }
        return null;
    }

    /**
     * Prefers the editor holding the primary selected layout component. With nothing selected, it
     * falls back to PanelEditor's active editor.
     */
    public PanelEditor getSelectedEditor() {
        Component selectedComponent = getFrame().getLayoutOptions().getPrimary();
        if (selectedComponent == null) {
            return PanelEditor.getActiveEditor();
        } else {
            return DlgEdit.getInstance().findEditor(selectedComponent);
        }
    }

    /**
     * On success the path becomes LastProject and listeners get onProjectOpened. A
     * FileNotFoundException is rethrown after the cursor is reset. IOException and
     * ClassNotFoundException are only printed, leaving the current project and preferences
     * unchanged.
     */
    public void openProject(String projectFileName) throws FileNotFoundException {
        if (project != null) {
        }
        ComponentUtils.setWaitCursor(ownerFrame);
        try {
            ProjectFile prj = new ProjectFile(projectFileName);
            project =  prj;
            preferences.put("LastProject", projectFileName);
            fireProjectOpened(prj);
        } catch (FileNotFoundException e) {
            ComponentUtils.resetCursor(ownerFrame);
            // Pass this exception to the caller
            throw e;
        } catch(IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ComponentUtils.resetCursor(ownerFrame);
    }

    /**
     * When a project is already open, every editor must accept closing first; otherwise nothing
     * happens.
     */
    public void newProject() {
        if (project != null) {
            if (!instance.closeAllEditors()) {
                return;
            }
        }
        NewProjectDialog dlg = new NewProjectDialog(this, getFrame());
        dlg.setProjectName("project");
        dlg.show();
        if (dlg.getResultCode() == JFileChooser.APPROVE_OPTION) {
            String sourceFolder = dlg.getSourceFolder();
            // The project file goes in the chosen source folder; folder "work" and name "project"
            // give "work/project.guiproj" with the platform separator.
            String prjName = dlg.getSourceFolder() + File.separator + dlg.getProjectName() + "." + "guiproj";
            ComponentUtils.setWaitCursor(ownerFrame);
            try {
                ProjectFile prj = new ProjectFile(prjName, sourceFolder);
                project = prj;
                // Listeners hear of the project before rescan runs, and LastProject is stored
                // last. If the constructor or rescan throws, the remembered path keeps its old
                // value.
                fireProjectOpened(prj);
                prj.rescan();
                preferences.put("LastProject", prjName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ComponentUtils.resetCursor(ownerFrame);
        }
    }

    /**
     * Saves each dirty editor's item and marks that editor clean only after save returns. A
     * failure shows an error naming the dialog and the exception message, with the normal cursor
     * restored while the message is open. Saving then continues with the remaining editors.
     */
    public void saveAll() {
        Set dirtyConfigs = editors.keySet();
        ComponentUtils.setWaitCursor(ownerFrame);
        Iterator it  = dirtyConfigs.iterator();
        while(it.hasNext()) {
            EditorResourceItem config = (EditorResourceItem) it.next();
            PanelEditor ed = (PanelEditor) editors.get(config);
            if (ed.isDirty()) {
                try {
                    config.save();
                    ed.markClean();
                } catch (Exception e) {
                    e.printStackTrace();
                    String title =  "Failed to save '" + ed.getDialog().getBaseName() + "'.";
                    title += "\n";
                    title += e.getMessage();
                    ComponentUtils.resetCursor(ownerFrame);
                    JOptionPane.showMessageDialog(getFrame(),
                            title,
                            "Save failure",
                            JOptionPane.ERROR_MESSAGE);
                    ComponentUtils.setWaitCursor(ownerFrame);
                }
            }
        }
        ComponentUtils.resetCursor(ownerFrame);
    }

    public void addListener(ProjectListener listener) {
        listeners.add(listener);
    }
    public void removeListener(ProjectListener listener) {
        listeners.remove(listener);
    }

    /**
     * These fire methods walk the live listener list, so a callback must not add or remove
     * listeners; fireOpenFile alone iterates a copy.
     */
    public void fireProjectOpened(ProjectFile prj) {
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ProjectListener l = (ProjectListener) it.next();
            l.onProjectOpened(prj);
        }
    }
    public void fireProjectRescanned(ProjectFile prj) {
        Collection listeners = this.listeners;
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ProjectListener l = (ProjectListener) it.next();
            l.onProjectRescanned(prj);
        }
    }

    /**
     * Passes ed to each listener's onPanelActivated.
     */
    public void fireEditorClosed(PanelEditor ed) {
        Collection listeners = this.listeners;
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ProjectListener l = (ProjectListener) it.next();
            l.onPanelActivated(ed);
        }
    }
    public void fireEditorOpened(ProjectFile prj, EditorResourceItem config) {
        Collection listeners = this.listeners;
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ProjectListener l = (ProjectListener) it.next();
            l.onDocumentOpened(prj, config);
        }
    }
    /**
     * Calls onEditorClosed on each listener and removes config from the map after each call;
     * removing the same key again has no further effect.
     */
    public void fireEditorRemoved(ProjectFile prj, EditorResourceItem config) {
        Collection listeners = this.listeners;
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ProjectListener l = (ProjectListener) it.next();
            l.onEditorClosed(prj, config);
            editors.remove(config);
        }
    }
    public void fireDocumentRemoved(ProjectFile prj, EditorResourceItem config) {
        Collection listeners = this.listeners;
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ProjectListener l = (ProjectListener) it.next();
            l.onDocumentRemoved(prj, config);
        }
    }
    public void fireOpenFile(String fileName) {
        Collection listeners = (java.util.List) this.listeners.clone();
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ProjectListener l = (ProjectListener) it.next();
            l.onMessage(fileName);
        }
    }

    public void onProjectOpened(ProjectFile prj) {
    }

    public void onProjectRescanned(ProjectFile prj) {
    }

    public void onDocumentOpened(ProjectFile prj, EditorResourceItem config) {
    }

    /**
     * Dropping the entry means the next openEditor for config builds a new PanelEditor.
     */
    public void onEditorClosed(ProjectFile prj, EditorResourceItem config) {
        editors.remove(config);
    }

    public void onDocumentRemoved(ProjectFile prj, EditorResourceItem config) {
    }

    public void onMessage(String fileName) {
    }

    public void onPanelActivated(PanelEditor ed) {
    }

    /**
     * Flags are case-insensitive. "-log" and "-project" take the next argument, and either flag
     * given last with no value is ignored. Any other argument becomes the file to open, with the
     * last one winning. For example, "-project a.guiproj b" sets the project to a.guiproj and the
     * file to b.
     */
    public static void main(String[] args) {
        Platform.configureSystem();
        Platform.applyLookAndFeel();

        for(int k = 0;k < args.length;k++) {
            String arg = args[k];
            if (arg.equalsIgnoreCase("-log")) {
                if (k + 1 < args.length) {
                    logFile = args[++k];
                }
            } else if (arg.equalsIgnoreCase("-project")) {
                if (k + 1 < args.length) {
                    projectArgument = args[++k];
                }
            } else {
                fileArgument = arg;
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // SnapManager is installed before the controller and its windows are created.
                SnapManager.install();
                DlgEdit.getInstance();
           }
        });
    }

    public JPanel createEmptyPanel() {
        JPanel panel = new FoamPanel();
        panel.setLayout(new com.welrilia.dlgedit.layout.AnchoringLayout(panel));
        Dimension defaultSize = new Dimension(500, 400);
        panel.setMinimumSize(defaultSize);
        panel.setPreferredSize(defaultSize);
        return panel;
    }

    /**
     * Creates the controller on the first call; the constructor stores itself in instance.
     */
    public static DlgEdit getInstance() {
        return (instance != null) ? instance : new DlgEdit();
    }

    protected void checkForUpdates() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                UpdateDlg dlg = new UpdateDlg(ownerFrame, false);
                dlg.checkAutoUpdate();
            }
        });
    }
}
