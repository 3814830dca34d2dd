/*
 * Shows the open project's folders and panel files as a single-selection JTree and keeps that tree
 * in step with editor events. Opening a project builds a fresh model: folders come from a
 * recursive scan of the root directory, then each project resource is placed under its folder by
 * splitting its relative path on the platform separator. The panel listens to the editor for
 * project events and to the layout selection for selection events. Opening a panel document fills
 * its node with one child per component, closing it removes them, and selection or update events
 * select or reorder those children. Clicks open nodes or show context menus whose actions act on
 * the clicked node, and getTreeState and restoreTreeState save and replay expanded rows as a
 * space-separated string.
 */
package com.welrilia.dlgedit.editor.resourceList;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.ProjectListener;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.dlgedit.editor.SelectionListener;
import com.welrilia.dlgedit.editor.menus.AddPanelAction;
import com.welrilia.dlgedit.editor.menus.ResourceNodeAction;
import com.welrilia.dlgedit.editor.menus.SaveAction;
import com.welrilia.dlgedit.editor.menus.SaveAsPanelAction;
import com.welrilia.dlgedit.editor.menus.SaveTemplateAction;
import com.welrilia.dlgedit.editor.menus.TreeNodeAction;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;
import com.welrilia.util.DirectoryFilter;
import com.welrilia.util.swing.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *  Panel that displays a tree of the folders and panels
 *  in the currently open project.
 */
public class ResourceListPanel extends JPanel implements ProjectListener, SelectionListener {

    /**
     * Only addFilesToNode uses this, to report directories it cannot list.
     */
    private static Logger logger = Logger.getLogger( "com.welrilia.dlgedit.editor.ResourceListDialog" );
    
    /**
     * Used to register listeners, open and close editors, and reach the layout selection.
     */
    DlgEdit editor;
    private JTree tree;
    private DefaultTreeModel treeModel;
    /**
     * Reassigned by each onSelected call to walk one panel node's children; no other method reads
     * it.
     */
    private Enumeration childEnumeration;

    /**
     * Set only by onProjectOpened and null until then, so addPanelNode needs a project to be open
     * first.
     */
    private ProjectFile project = null;
    private JScrollPane scrollPane = null;
    /**
     * Switches the state-string format: when false, bean rows are left out of the row numbers;
     * when true, panel rows carry a prefix for their editor's selected and expanded state.
     */
    private boolean treeStateEnabled = false;
    /**
     * The project root that onProjectOpened built; a null parent in addPanelNode places panels
     * under it. onMessage does not change it.
     */
    private DefaultMutableTreeNode rootNode = null;

    /**
     * Regex that matches one platform path separator; addTreeNode uses it to split relative
     * resource paths.
     */
    public static Pattern separatorPattern;

    static ImageIcon emptyPackageIcon;
    static ImageIcon fullPackageIcon;

    static ImageIcon dialogIcon;

    static {
        String separator = File.separator;
        // A lone backslash is an incomplete escape in a regex, so on Windows it becomes an escaped
        // backslash that matches one literal backslash.
        if(separator.equals("\\")) { separator = "\\\\"; }
        separatorPattern = Pattern.compile(separator);

        // Icons are loaded once per class from the classpath and shared by all renderers and
        // nodes.
        emptyPackageIcon  = new ImageIcon(ResourceListPanel.class
                .getResource("/com/welrilia/dlgedit/editor/images/emptyPackage.gif" ) );
        fullPackageIcon = new ImageIcon(ResourceListPanel.class
                .getResource("/com/welrilia/dlgedit/editor/images/fullPackage.gif" ) );
        dialogIcon = new ImageIcon(ResourceListPanel.class
                .getResource("/com/welrilia/dlgedit/editor/images/dialogNode.gif" ) );
    }


    /**
     * The model starts with a null root, so the tree shows nothing until onProjectOpened or
     * onMessage installs a real model. The listener registered last receives the bean selection
     * events that onSelected, onPanelChanged and onUpdated handle; the cast fixes the listener
     * type because this class is both kinds of listener.
     */
    public ResourceListPanel( DlgEdit editor ) {
        this.editor = editor;
        editor.addListener( this );
        initTree();
        treeModel = new DefaultTreeModel( null );
        tree.setModel( treeModel );
        tree.setCellRenderer( new MyRenderer() );
        editor.getFrame().getLayoutOptions().addListener( (SelectionListener) this );
    }
    
    
    
    
    /********************************************************************************/
    /* GUI STUFF                                                                    */
    /********************************************************************************/

    /**
     *  Initialize the JTree that will display the resources.
     */
    private void initTree() {
        // Only the component is built here; the constructor installs the model and renderer
        // afterwards.
        tree = new JTree();
        // Press and release both check isPopupTrigger because platforms differ on which event
        // reports it. Clicks outside any row give row -1 and are ignored.
        MouseAdapter mouseAdapter = new MouseAdapter() {
            public void mousePressed( MouseEvent event ) {
                int x = event.getX();
                int y = event.getY();
                int row = tree.getRowForLocation(x, y);
                TreePath path = tree.getPathForLocation(x, y);
                if ( row != -1 ) {
                    if ( event.isPopupTrigger() ) {
                        showPopupMenu( path, event.getPoint() );
                        return;
                    }
                    // Only the first click of a sequence opens the node, so a double-click opens
                    // it once and not twice.
                    if ( event.getClickCount() == 1 ) {
                        activateNode( path );
                    }
                }
            }
    
            public void mouseReleased( MouseEvent event ) {
                int x = event.getX();
                int y = event.getY();
                int row = tree.getRowForLocation( x, y );
                TreePath path = tree.getPathForLocation( x, y );
                // Release only handles the popup; opening a node happens on press.
                if ( row != -1 && event.isPopupTrigger() ) {
                    showPopupMenu( path, event.getPoint() );
                    return;
                }
            }
        };
    
        tree.setMinimumSize( new Dimension(30, 20) );
        tree.addMouseListener(mouseAdapter);
        // One node at a time may be selected; the popup and restore code select by a single path.
        DefaultTreeSelectionModel m = new DefaultTreeSelectionModel();
        m.setSelectionMode( DefaultTreeSelectionModel.SINGLE_TREE_SELECTION );
        tree.setSelectionModel( m );
        scrollPane = new JScrollPane( tree );
        scrollPane.setSize( new Dimension( 150, 20 ) );
        setLayout( new BorderLayout() );
        add( scrollPane, BorderLayout.CENTER );

    }

    /**
     *  Displays a popup menu for the node at the given path, if any.
     */
    private void showPopupMenu( TreePath path, Point point ) {

        // The callers only pass paths for rows that exist.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (node == null)
        return;

        Object selectedObject = node.getUserObject();
        JPopupMenu menu = new JPopupMenu();

        // A right-click moves the selection to the clicked node before the menu appears.
        this.tree.setSelectionPath(new TreePath(node.getPath()));

        // The menu depends on the node's user object. Folders get both "new panel" items, the
        // project root also gets Refresh, panel files get rename, save and delete, and beans get
        // delete. Any other object gets no menu.
        if (selectedObject instanceof ResourceFolderNode) {
             TreeNodeAction     newnaction = new TreeNodeAction("New panel...",this,node);
             AddPanelAction     newfaction = new AddPanelAction("New panel from a template...",this,node);
             JMenuItem newnItem = menu.add(newnaction);
             JMenuItem newfItem = menu.add(newfaction);
             newnItem.setMnemonic('N');
             newfItem.setMnemonic('t');
        } else if (selectedObject instanceof ProjectFile) {
             TreeNodeAction     newnaction = new TreeNodeAction("New panel...",this,node);
             AddPanelAction     newfaction = new AddPanelAction("New panel from a template...",this,node);
             ResourceNodeAction refreshAction = new ResourceNodeAction("Refresh",this,node);

             JMenuItem newnItem = menu.add(newnaction);
             JMenuItem newfItem = menu.add(newfaction);
             menu.addSeparator();
             JMenuItem refreshItem = menu.add(refreshAction);

             newnItem.setMnemonic('N');
             newfItem.setMnemonic('t');
             refreshItem.setMnemonic('R');

        } else if (selectedObject instanceof ResourceFileNode) {
            RenameResourceAction renameResourceAction = new RenameResourceAction("Rename...",node);
            DeleteResourceAction deleteResourceAction = new DeleteResourceAction("Delete",node);
            SaveAsPanelAction saveAsPanelAction = new SaveAsPanelAction("Save as...",this,node);
        SaveTemplateAction saveTemplateAction = new SaveTemplateAction("Save as template...",this);

            JMenuItem rrItem = menu.add(renameResourceAction);
            // Save is offered only when the editor that is currently selected reports unsaved
            // changes. That editor is read from the editor and is not looked up from this node.
            PanelEditor panelEditor = editor.getSelectedEditor();
        if (panelEditor != null && panelEditor.isDirty()) {
            SaveAction saveAction = new SaveAction("Save", this, node);
        JMenuItem sItem = menu.add(saveAction);
        sItem.setMnemonic('S');
        }
            JMenuItem saItem = menu.add(saveAsPanelAction);
            JMenuItem stItem = menu.add(saveTemplateAction);
            menu.addSeparator();
            JMenuItem drItem = menu.add(deleteResourceAction);

            saItem.setMnemonic('a');
            stItem.setMnemonic('t');
            rrItem.setMnemonic('R');
            drItem.setMnemonic('D');
        } else if (selectedObject instanceof BeanNode) {
            DeleteBeanAction deleteBeanAction = new DeleteBeanAction("Delete",node);
            JMenuItem dbItem = menu.add(deleteBeanAction);
            dbItem.setMnemonic('D');
        } else {
            return;
        }
        menu.show(tree, point.x, point.y);
    }



    /**
     *  Called when a node is selected.
     */
    private void activateNode(TreePath path) {

    // The work is left to the node's own open method. User objects that do not implement
    // ResourceNode are ignored. restoreTreeState also calls this when replaying selected rows.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
    if (node == null) return;
    Object selectedObject = node.getUserObject();
    if (selectedObject instanceof ResourceNode)
    ((ResourceNode)selectedObject).open(node);

    }




    /********************************************************************************/
    /* POPULATING TREE                                                              */
    /********************************************************************************/

    /**
     *  Called when a new project is opened.
     */
    public void onProjectOpened( ProjectFile project ) {
        // A whole new model is built each time, so a rescan starts from scratch and does not patch
        // the old tree.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode( project );
        treeModel = new DefaultTreeModel( rootNode );
        File rootDir = new File( project.getRootDir() );

        // Folders must exist before the resources are added, because addTreeNode finds each parent
        // folder by its display text. For example, "forms/login.dlg" needs a "forms" child under
        // the root.
        addFilesToNode( rootNode, rootDir );

        List<String> resources = project.getResources();
        for ( String name : resources ) {
            // The relative name is also passed as the path to show if a folder is missing; no
            // resource item is attached at this stage.
            addTreeNode( rootNode, name, name,
                    new File( rootDir.getPath() + File.separator + name ), null );
        }
        // The new model is installed only once it is fully built, so listeners never see a
        // half-filled tree.
        tree.setModel( treeModel );

        this.project = project;
        this.rootNode = rootNode;
    }


    /**
     *  Adds a node for the given file path as the root of the tree
     *  and opens it.
     */
    public void onMessage( String message ) {
        // The message is taken as a file path, and that file alone becomes the tree root. Its name
        // has no separator, so addTreeNode takes its base case with a null parent and replaces the
        // model.
        File file = new File( message );
        String fileName = file.getName();
        String path = file.getParent();
        int lastSeparatorIndex = message.lastIndexOf( File.separatorChar );
        addTreeNode( null, fileName, path, file, null );
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
        // The cast holds because the base case just made a ResourceFileNode the root. The project
        // and rootNode fields keep whatever they held before.
        ResourceFileNode rootUserObject = (ResourceFileNode) rootNode.getUserObject();
        rootUserObject.open( rootNode );
    }


    /**
     *  Recursively adds a node for each subdirectory of the given directory.
     */
    public static void addFilesToNode( DefaultMutableTreeNode rootNode, File rootDir ) {
        // only show directories
        File[] subDirs = rootDir.listFiles( new DirectoryFilter() );
        // listFiles returns null when the path is not a readable directory; that subtree is logged
        // and skipped.
        if ( subDirs == null ) {
            logger.info( "Unable to read directory: '" + rootDir.toString() + "'" );
            return;
        }
        // File ordering compares path names, so sibling folders appear in name order.
        Arrays.sort( subDirs );
    
        DefaultMutableTreeNode newNode;
    
        for( int i = 0; i < subDirs.length; i++ ) {
            File subDir = subDirs[ i ];
            // An existing child with the same display text is reused, so running this again over a
            // populated tree adds no duplicate folders.
            newNode = findChildNode( rootNode, subDir.getName() );
            if ( newNode == null ) {
                ResourceFolderNode dialogPackage = new ResourceFolderNode( subDir );
                newNode = new DefaultMutableTreeNode( dialogPackage );
                dialogPackage.setTreeNode( newNode );
                rootNode.add( newNode );
            }
            // Recurses so that every level of subdirectories gets a node.
            addFilesToNode( newNode, subDir );
        }
    }




    /********************************************************************************/
    /* CHANGING TREE                                                                */
    /********************************************************************************/

    /**
     *  Called on the event of adding a new panel to the tree.
     *  @param rootNode the node to insert the panel into; if null, the panel is
     *  placed by its path relative to the project's root directory.
     *  @param newPanelResource the panel resource to add.
     *  @param editIt whether to select the new node and open the panel.
     *  @param replace whether to remove an existing node of the same name first.
     */
    public void addPanelNode(DefaultMutableTreeNode rootNode,
            EditorResourceItem newPanelResource, boolean editIt, boolean replace) {
        // The field set by onProjectOpened is used, not the tree root.
        ProjectFile project  = getProject();
        // The resource joins the project before any tree node exists, once: a replaced file keeps
        // its entry. A project must already be open.
        if ( !project.containsResource( newPanelResource ) )
            project.addResource( newPanelResource );
        File resourceFile = newPanelResource.getFile();
        DefaultMutableTreeNode panelNode = null;
        DefaultMutableTreeNode rootNode2 = null;
        DefaultMutableTreeNode resNode = null;


        ResourceFileNode dialogResourceFileNode = null;
        // localFileName is the resource's path relative to the project root; addTreeNode splits it
        // into folders.
        String localFileName = project.relativePath( newPanelResource );
        // With a null parent, addTreeNode walks the relative path from the project root and
        // already appends the node to its folder. Otherwise a detached node is built for the given
        // parent.
        if (rootNode == null) {
            rootNode2 = getRootNode();
            panelNode = addTreeNode( rootNode2, localFileName,
                    getProject().getRootDir(), resourceFile, newPanelResource );
        } else {
            rootNode2 = rootNode;
            dialogResourceFileNode = new ResourceFileNode( this,
                    resourceFile, newPanelResource, localFileName );
            panelNode = new DefaultMutableTreeNode( dialogResourceFileNode );
            dialogResourceFileNode.setTreeNode( panelNode );
        }

        // A null panelNode means addTreeNode found a folder missing and showed a message. Nothing
        // more is done to the tree, though the resource is already in the project.
        if ( panelNode != null ) {
            // In the addTreeNode branch the parent is the folder it appended to; a detached node
            // has no parent, so the given node is used.
            DefaultMutableTreeNode target_node = (DefaultMutableTreeNode) panelNode.getParent();
            if ( target_node == null ) {
                target_node = rootNode2;
            }
            
            if ( dialogResourceFileNode == null ) {
                dialogResourceFileNode = (ResourceFileNode) panelNode.getUserObject();
            }
            
            // With replace, the first existing child carrying the same display name is removed
            // from the tree first; its file is the one just written, so it stays. The node that
            // addTreeNode just appended is never the one replaced.
            if ( replace == true ) {
                resNode = findChildNode( target_node, dialogResourceFileNode.toString() );
                if ( resNode != null && resNode != panelNode ) {
                    getTreeModel().removeNodeFromParent( resNode );
                }
            }
            
            // The node is inserted one place before the end. If addTreeNode already appended it,
            // with three children and the new one at 2, then position 2 moves it back to the same
            // place and fires the insert event that the plain add left out. A detached node with
            // three existing siblings goes in at 2, before the last of them.
            int position = target_node.getChildCount();
        if ( position > 0 ) {
                position--;
            }
        getTreeModel().insertNodeInto( panelNode, target_node, position );
        getTree().scrollPathToVisible( new TreePath( panelNode.getPath() ) );
         // Only when editing is asked for is the node selected and the panel opened in an editor.
         if ( editIt == true ) {
            // select the node:
            tree.setSelectionPath( new TreePath( panelNode.getPath() ) );
            // and open the new panel:
            editor.openEditor( project, newPanelResource );

            // The file node then listens to the panel container for components being added or
            // removed.
            Container panelContainer = newPanelResource.getContainer();
            panelContainer.addContainerListener( dialogResourceFileNode );
         }
        }
    }


    /**
     **  Helper method for onProjectOpened(), onMessage() and addPanelNode().
     *  Returns the new node holding a ResourceFileNode, or null if a folder
     *  on the path is missing from the tree.
     */
    private DefaultMutableTreeNode addTreeNode(
            DefaultMutableTreeNode rootNode,
            String localFileName,
            String templatePath,
            File dialogFile,
            EditorResourceItem resource) {


        DefaultMutableTreeNode newNode = null;
        // A limit of 2 splits off only the first folder. For example, "a/b/c.dlg" gives ["a",
        // "b/c.dlg"], and each recursive call removes one more folder.
        String[] tokens = separatorPattern.split( localFileName, 2 );

        if ( tokens.length == 1 ) { // base case; add the template file to the root node directly
            ResourceFileNode dialogResourceFileNode = null;

            // No resource item is given when building from project names or a lone file;
            // addPanelNode passes one so the node is tied to that resource.
            if ( resource == null ) {
                dialogResourceFileNode = new ResourceFileNode(this, dialogFile, templatePath );
            } else {
                dialogResourceFileNode = new ResourceFileNode(this, dialogFile, resource, templatePath );
            }

            newNode = new DefaultMutableTreeNode( dialogResourceFileNode );
            dialogResourceFileNode.setTreeNode( newNode );
            // The plain add fires no model event. That is fine while a model is being built and
            // not yet shown; addPanelNode fires the insert event itself afterwards.
            if ( rootNode != null ) {
                rootNode.add( newNode );
            } else { // this is the first item added to the tree
                // A null parent replaces the tree's whole model, with this node as the only root.
                treeModel = new DefaultTreeModel( newNode );
                tree.setModel( treeModel );
            }
            return newNode;
        } else { // recursive case; descend into the first folder of the path
        DefaultMutableTreeNode childNode = findChildNode( rootNode, tokens[ 0 ] );
        if ( childNode == null ) {
            // On a missing folder the user sees the path that was passed in, and null is returned
            // to the caller.
            JOptionPane.showMessageDialog( this,
                "The project refers to resources in a directory that does not exist:\n" +
                templatePath + "\nTry refreshing the project." );
        } else {
                // Recurses with the rest of the path below the matching folder node.
                newNode = addTreeNode( childNode, tokens[ 1 ], templatePath, dialogFile, resource );
        }
        }
        return newNode;
    }


    /**
     *  Helper method for addTreeNode.
     */
    public static DefaultMutableTreeNode findChildNode(
            DefaultMutableTreeNode parentNode,
            String displayName ) {
        // A linear scan of direct children that compares displayName with each user object's
        // toString. The first match wins. The flag is needed because childNode still holds the
        // last child visited when nothing matches.
        DefaultMutableTreeNode childNode = null;
        Enumeration children = parentNode.children();
        boolean nodeFound = false;
        while ( children.hasMoreElements() ) {
            childNode = (DefaultMutableTreeNode) children.nextElement();
            if ( displayName.equals( childNode.getUserObject().toString() )) {
                nodeFound = true;
                break;
            } 
        }
        return (nodeFound == true)  ? childNode : null;
    }







    /**
     * The model is replaced whenever a project or a lone file is opened, so callers should not
     * keep it.
     */
    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    
    /**
     * Returns null when the model has no root or is rooted at a single file opened through
     * onMessage.
     */
    public ProjectFile getRootProject() {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
        ProjectFile project = null;
        if ( rootNode != null && rootNode.getUserObject() instanceof ProjectFile ) {
                project = (ProjectFile) rootNode.getUserObject();
        }
        return project;
    }



    
    /********************************************************************************/
    /* RESPONDING TO CHANGES ELSEWHERE                                              */
    /********************************************************************************/

    public void onDocumentOpened(
            ProjectFile projectFile,
            EditorResourceItem dialogResourceFile) {
        // The node is found by the identity of the resource object; a panel not in the tree is
        // ignored.
        DefaultMutableTreeNode panelNode = findPanelNode( dialogResourceFile );
        if ( panelNode == null ) {
            return;
        }
    
        // only fill the node if it has no bean nodes yet
        if (treeModel.getChildCount(panelNode) == 0) {
    
            Container panelContainer = dialogResourceFile.getContainer();
            Component[] children = panelContainer.getComponents();
        Component child;
    
            // Children are inserted in the container's component order, so tree index i matches
            // component index i.
            for(int i = 0, n = children.length; i < n; i++) {
                child = children[i];
                // Each BeanNode registers itself for text changes on its component when it is
                // constructed.
                DefaultMutableTreeNode beanNode = new DefaultMutableTreeNode( new BeanNode(child) );
                treeModel.insertNodeInto(beanNode, panelNode, i);
           }
        }
    }

    public void onEditorClosed(ProjectFile projectFile, EditorResourceItem dialogResourceFile) {
        DefaultMutableTreeNode treeNode = findPanelNode(dialogResourceFile);
    if (treeNode == null) return;

        // The resource's container is unloaded before the bean nodes are removed.
        dialogResourceFile.unloadContainer();

    TreeNode n;
    int childCount = treeNode.getChildCount();
    // Index 0 is removed each time because every removal shifts the remaining children down. The
    // count is read once beforehand, so with three children index 0 is removed three times.
    for ( int i = 0; i < childCount; i++ ) {
        n = treeNode.getChildAt(0);
            treeModel.removeNodeFromParent((MutableTreeNode) n);
    }
    }

    public void onProjectRescanned(ProjectFile project) {
        // ProjectFile.rescan sends this, so the tree is rebuilt from the same project, not emptied.
        onProjectOpened(project);
    }

    public void onDocumentRemoved(
            ProjectFile project,
            EditorResourceItem dialogResourceFile) {
        // unused for now
    }



    /**
     * Depth-first search of the whole tree that matches resources by identity (==), so a different
     * item for the same file does not match. Returns null when nothing matches.
     */
    private DefaultMutableTreeNode findPanelNode(EditorResourceItem dialogResourceFile) {
    DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) treeModel.getRoot();

    Object treeItem;
    Enumeration nodes = rootTreeNode.depthFirstEnumeration();
    while ( nodes.hasMoreElements()) {
        DefaultMutableTreeNode fileNode = (DefaultMutableTreeNode) nodes.nextElement();
            treeItem = fileNode.getUserObject();
            if ( treeItem instanceof ResourceFileNode) {
                ResourceFileNode resourceFileNode = (ResourceFileNode) treeItem;
                if ( resourceFileNode.getResource() == dialogResourceFile ) {
                return fileNode;
            }
            }
    }
        return null;
    }


    /**
     * Same search for the bean node holding this exact component; BeanNode.propertyChange and
     * onUpdated use it.
     */
    DefaultMutableTreeNode findBeanNode( Component bean ) {
        DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) treeModel.getRoot();

        Object treeItem;
        Enumeration nodes = rootTreeNode.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode fileNode = (DefaultMutableTreeNode) nodes.nextElement();
            treeItem = fileNode.getUserObject();
            if ( treeItem instanceof BeanNode ) {
                BeanNode beanNode = (BeanNode) treeItem;
                if ( beanNode.getComponent() == bean ) {
                    return fileNode;
                }
            }
        }
        return null;
    }

    public void onSelected( Component bean ) {

        Object userObject;
        DefaultMutableTreeNode treeNode = null;
        DefaultMutableTreeNode panelTreeNode = null;

        // Only events for components that are currently in the layout selection are handled.
        if (! DlgEdit.getInstance().getFrame().getLayoutOptions().isSelected( bean )) {
            return;
        }

        // The editor that owns the component gives its dialog, and the dialog gives the panel node
        // whose children are searched.
        EditorResourceItem dialog = DlgEdit.getInstance().findEditor( bean ).getDialog();
        panelTreeNode = findPanelNode( dialog );

        if ( panelTreeNode == null ) {
                return;
        }

        // Only direct children of the panel node are checked. The first match by identity is
        // selected, and if none matches the selection stays as it was.
        childEnumeration = panelTreeNode.children();
    while ( childEnumeration.hasMoreElements() ) {
        treeNode = (DefaultMutableTreeNode) childEnumeration.nextElement();
            userObject = treeNode.getUserObject();
        if ( userObject instanceof BeanNode ) {
        BeanNode beanNode = (BeanNode) userObject;
                if ( beanNode.getComponent() == bean ) {
                    tree.setSelectionPath( new TreePath( treeNode.getPath() ) );
                    return;
                }
        }
    }
    }

    /********************************************************************************/
    /* SELECTION LISTENER METHODS                                                   */
    /********************************************************************************/

    public void onRemoved( Component removedBean ) {}
    public void onPrimaryChanged( Component selectedBean ) {}
    /**
     * Every bean child is marked changed so the labels re-render, since BeanNode text includes the
     * component's position and text.
     */
    public void onPanelChanged( PanelEditor editor ) {
          DefaultMutableTreeNode panelNode = findPanelNode( editor.getDialog() );
          if ( panelNode == null )
        return;
          Enumeration childEnumeration = panelNode.children();
          while ( childEnumeration.hasMoreElements() ) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) childEnumeration.nextElement();
        treeModel.nodeChanged(node);
    }
    }


    public void onAdded( Component addedBean ) {}
    /**
     * Moves the bean's node to the component's current index in its container. With components [A,
     * B, C] and C's node at 0, the loop stops at 2; after removal two children remain, so
     * inserting at 2 puts C last.
     */
    public void onUpdated(Component addedBean) {
        DefaultMutableTreeNode beanNode = findBeanNode(addedBean);
        if (beanNode == null) {
            return;
        }
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)beanNode.getParent();
        // Bean nodes are only created under panel nodes, so the parent holds a ResourceFileNode.
        Container l = ((ResourceFileNode)parent.getUserObject()).getResource().getContainer();
        Component[] children = l.getComponents();
        int index;
        for (index = 0; index < children.length; ++index)
            if (children[index] == addedBean)
                break;
        treeModel.removeNodeFromParent(beanNode);
        treeModel.insertNodeInto(beanNode,parent,index);
    }

    public void onPanelActivated(PanelEditor panelEditor) {}

    
    /********************************************************************************/
    /* MISCELLANEOUS ON-THE-FLY MAGIC                                               */
    /********************************************************************************/

    /**
     **  Returns information about the state of tree (folders' open/closed, etc).
     */
    public String getTreeState() {
        // Walks visible rows only, since collapsed subtrees have no rows. Each expanded row adds
        // its number and a space. With state enabled, panel rows that have children get a prefix:
        // "*" for a selected, expanded editor, "+" for selected and collapsed, "o" for unselected
        // and collapsed. Collapsed rows with a prefix are written as well.
        String result = "";
        int beanCount = 0;
        DefaultMutableTreeNode node = null;
        Object selectedObject = null;
        boolean collapsed = false;
        for( int i = 0; i < tree.getRowCount(); i = i + 1 ) {
            TreePath path = tree.getPathForRow( i );
            node = (DefaultMutableTreeNode) path.getLastPathComponent();
            selectedObject = node.getUserObject();
            if ( treeStateEnabled ) {
                if (selectedObject instanceof ResourceFileNode && node.getChildCount() > 0) {
                    EditorResourceItem resourceFile = ((ResourceFileNode) selectedObject).getResource();
                    PanelEditor panelEditor = editor.getEditor(resourceFile);
                    if ( panelEditor != null ) {
                        if ( panelEditor.isSelected() && tree.isExpanded( i ) ) {
                            result = result + "*";
                        } else if (panelEditor.isSelected() && !tree.isExpanded(i)) {
                            result = result + "+";
                            collapsed = true;
                        } else if (!panelEditor.isSelected() && !tree.isExpanded(i)) {
                            result = result + "o";
                            collapsed = true;
                        }
                    }
                }
            }
            else {
                // With state disabled, bean rows are counted so later numbers skip them. Take rows
                // root 0, expanded panel 1, beans 2 and 3, and expanded folder 4: the result is "0
                // 1 2 ", because 4 minus two beans gives 2.
                if (selectedObject instanceof BeanNode) {
                    beanCount++;
                }
            }
            // The collapsed flag makes sure a prefixed collapsed row is still written, and it is
            // reset once the number is appended.
            if ( tree.isExpanded(i) || collapsed == true ) {
                result = result + Integer.toString(i - beanCount) + " ";
                collapsed = false;
            }
        }
        return result;
    }

    /**
     *  Takes a string of integers, representing the tree positions of the
     *  nodes, and explicitly expands all of those positions.
     */
    public void restoreTreeState(String state) {
        // Reads one token up to each space, so a final token without a trailing space is skipped.
        // getTreeState ends every entry with a space.
        int posA = 0;
        int posB = state.indexOf(" ", posA);
        boolean expand = true;
        boolean active = false;
        TreePath path = null;
        int node;
        while (posB > -1)
        {
            active = false;
            String nodeSt = state.substring(posA, posB);
            // The prefix is removed before parsing; a token that is not a number after that throws
            // NumberFormatException.
            if (nodeSt.startsWith("*"))
            { // active and expand
                nodeSt = nodeSt.substring(1);
                active = true;
                expand = true;
            }
            else if (nodeSt.startsWith("+"))
            { // active and collapse
                nodeSt = nodeSt.substring(1);
                active = true;
                expand = false;
            }
            else if (nodeSt.startsWith("o"))
            { // inactive and collapse
                nodeSt = nodeSt.substring(1);
                expand = false;
            }
            else
            { // inactive and expand
                expand = true;
            }
            node = Integer.parseInt(nodeSt);
            // With state enabled, each listed row is opened through activateNode. The last row
            // marked active is remembered for selection once the loop ends.
            if (treeStateEnabled == true)
            { // only update cursor/selected states if treeStateEnabled is true
                TreePath rowPath = tree.getPathForRow(node);
                activateNode(rowPath);
                if (active)
                {
                    path = rowPath;
                }
            }
            // Rows are expanded in the order they were saved, from top to bottom. Expanding a row
            // shifts the numbers of the rows below it, so this order reproduces the numbers that
            // were recorded.
            if (expand)
            {
            tree.expandRow(node);
            }
            posA = posB + 1;
            posB = state.indexOf(" ", posA);
            // Each token starts again from expanding unless its prefix says otherwise.
            expand = true;
        }

        // if the project previously had selected nodes (editor frames) and settings,
        // then select the last active one
        if (path != null) {
            Object selectedObject = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
            if (selectedObject instanceof ResourceFileNode) {
                EditorResourceItem resourceFile = ((ResourceFileNode)selectedObject).getResource();
                PanelEditor eFrame = editor.getEditor(resourceFile);
                try {
                    eFrame.setSelected(true);
                    eFrame.getOverlayPane().requestFocus();
                } catch (PropertyVetoException p) {}
            }
        }
    }


    /**
     * Null until onProjectOpened runs; onMessage does not set it.
     */
    public ProjectFile getProject() {
        return project;
    }

    /**
     *  Returns the tree that displays the resources.
     */
    public JTree getTree() {
        return tree;
    }


    /**
     * Checks only the root's direct children and stops at the first ResourceFolderNode. It returns
     * false for an empty model or a root with no children.
     */
    public boolean hasDirectoryNodes() {
        boolean hasDirectories = false;
        if (treeModel != null && treeModel.getChildCount(treeModel.getRoot()) > 0){
        Enumeration projectsEnum = ((DefaultMutableTreeNode) treeModel.getRoot()).children();
        Object o = null;
        while (projectsEnum.hasMoreElements() && !hasDirectories) {
            o = ((DefaultMutableTreeNode) projectsEnum.nextElement()).getUserObject();
            if (o == null) { continue; }
            if (o instanceof ResourceFolderNode) {
              hasDirectories = true;
            }
        }
        }
        return hasDirectories;
    }



    /**
     * This is the project root from onProjectOpened, which after onMessage is no longer the
     * model's root.
     */
    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }


    
    /********************************************************************************/
    /* CLASSES & UTILITY METHODS                                                    */
    /********************************************************************************/

    /**
     *  A very simple custom tree renderer for the dialog resources tree.
     */
    private class MyRenderer extends DefaultTreeCellRenderer {

    /**
     * Sets the value of the current tree cell to
     * <code>value</code>.
     * If <code>selected</code> is true, the cell
     * will be drawn as if selected. If <code>expanded</code>
     * is true the node is currently expanded and
     * if <code>leaf</code> is true the node represents
     * a leaf and if <code>hasFocus</code> is true the
     * node currently has focus.
     * @param tree  the <code>JTree</code> to configure
     * @param value the value assigned to this cell
     * @param sel   whether the cell has been selected
     * @param expanded  whether the cell has been expanded
     * @param leaf  whether the cell is a leaf
     * @param row   the row of the cell
     * @param hasFocus  whether the cell has focus
     */
    public Component getTreeCellRendererComponent( JTree tree,
        Object value, boolean sel, boolean expanded, boolean leaf,
        int row, boolean hasFocus ) {
    // The superclass sets the text from the node's user object and default icons first; only
    // ResourceNode values then get their own icon.
    super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object o = node.getUserObject();
        if ( o instanceof ResourceNode ) {
            setIcon( ((ResourceNode) o).getIcon() );
        }
    // Unselected cells are painted with the look-and-feel's tree background on every call.
    setBackgroundNonSelectionColor( UIManager.getColor("Tree.background") );
        return this;
    }
    }


    /**
     * Accessors for the folder icons; the dialog icon has none here and is returned by
     * BeanNode.getIcon.
     */
    public static ImageIcon getFullPackageIcon()
    {
        return fullPackageIcon;
    }

    public static ImageIcon getEmptyPackageIcon()
    {
        return emptyPackageIcon;
    }



    /********************************************************************************/
    /* CLASSES AND IMPLEMENTATIONS                                                  */
    /********************************************************************************/

    private class DeleteResourceAction extends AbstractAction {

        /**
         * The node is captured when the popup menu is built, not read from the selection when the
         * action runs.
         */
        private DefaultMutableTreeNode node;

    DeleteResourceAction(String actionName,DefaultMutableTreeNode node) {
        super(actionName);
        this.node = node;
    }

    public void actionPerformed(ActionEvent event) {
        EditorResourceItem dialogResourceFile = ((ResourceFileNode) node.getUserObject()).getResource();
        // The project is taken from the tree root; a tree rooted at a single file has none.
        ProjectFile pFile = getRootProject();
            String message = "Are you sure you want to delete\n" +
                                 dialogResourceFile.getBaseName() + "?";
                // Only Yes goes on; No and Cancel leave everything as it was.
                int result = ComponentUtils.askYesNoCancel(DlgEdit.getInstance().getFrame(),
                                           "Confirm Deletion",message);
                if (result == JOptionPane.YES_OPTION ) {
            // A file opened alone is the root itself: its editor closes while the node still
            // stands, then the tree is emptied and the file deleted.
            if (pFile == null) {
                editor.closeEditor(dialogResourceFile);
                treeModel.setRoot(null);
                dialogResourceFile.delete();
                return;
            }
            // In a project, the node leaves the tree, then the editor closes, then the project
            // drops the resource.
            treeModel.removeNodeFromParent(node);
            editor.closeEditor(dialogResourceFile);
           pFile.removeResource(dialogResourceFile);
            }
    }

    } // end of class DeleteResourceAction.



    private class RenameResourceAction extends AbstractAction {

        private DefaultMutableTreeNode node;

    RenameResourceAction(String actionName,DefaultMutableTreeNode node) {
        super(actionName);
        this.node = node;
    }

    public void actionPerformed(ActionEvent event) {
        ResourceFileNode choice = (ResourceFileNode) node.getUserObject();
        EditorResourceItem dialogResourceFile = choice.getResource();
        // The project is read from the user object of the tree root that holds this node.
        ProjectFile pFile = (ProjectFile)((DefaultMutableTreeNode)node.getRoot()).getUserObject();
            String message = "Enter the new name for this panel:";
            String initial = dialogResourceFile.getBaseName();

                // The field is prefilled with the current base name; Cancel returns null and
                // nothing changes.
                String name = JOptionPane.showInputDialog(DlgEdit.getInstance().getFrame(),message, initial);

            if (name != null) {
            pFile.renameResource(dialogResourceFile, name);
            // After the project renames the resource, the node takes the resource's new file and
            // is marked changed so its label repaints.
            choice.setFile(dialogResourceFile.getFile());
            treeModel.nodeChanged(node);
            }
    }

    } // end of class RenameResourceAction.



    private class DeleteBeanAction extends AbstractAction {

        private DefaultMutableTreeNode node;

    DeleteBeanAction(String actionName,DefaultMutableTreeNode node) {
        super(actionName);
        this.node = node;
    }

    public void actionPerformed(ActionEvent event) {
    // The editor that owns the component is selected and focused first. A one-element list then
    // goes to removeBeans. If no editor owns the component, nothing happens.
    Component bean = ((BeanNode)node.getUserObject()).getComponent();
    PanelEditor pEdit = DlgEdit.getInstance().findEditor(bean);
      if (pEdit != null) {
        try {
        pEdit.setSelected(true);
               pEdit.getOverlayPane().requestFocus();
        } catch (PropertyVetoException p) {}

        ArrayList x = new ArrayList(1);
    x.add(bean);
       pEdit.removeBeans(x);
    }
    }

    }




    /**
     * Tree user object for one component of an open panel; its label and icon come from toString
     * and getIcon.
     */
    class BeanNode implements ResourceNode, PropertyChangeListener {
    Component bean;

    BeanNode(Component bean) {
        this.bean = bean;
        // Text changes are watched on the component inside any scroll pane, so editing a label's
        // text updates the node.
        PanelEditor.unwrapScrollPane(bean).addPropertyChangeListener("text",this);
    }

    public Component getComponent() {
        return bean;
    }

    public String toString() {
        Component myAttribs = PanelEditor.unwrapScrollPane(bean);
        String shortName = myAttribs.getClass().toString();
        // Class.toString gives "class " plus the full name, so text after the last dot keeps only
        // the simple name.
        int i = shortName.lastIndexOf('.');
        if ( i != -1 ) {
            shortName = shortName.substring( i + 1 );
        }
        String labelName = myAttribs.getName();
        if ( labelName != null ) {
            try {
                int id = Integer.parseInt(labelName);
                if ((myAttribs instanceof JLabel) == true) {
                    labelName = ((JLabel)myAttribs).getText();
                    if (labelName.length() > 15) {
                    labelName = labelName.substring(0,15) + "...";
                    }
                    shortName = shortName + ": '" + labelName + "'";
                }
            }
            catch (NumberFormatException ne) {
                if (labelName.length() > 15) {
                labelName = labelName.substring(0,15) + "...";
                }
                shortName = shortName + ": '" + labelName + "'";
            }
        }

        // finally, display the location, in pixels, that the bean occupies:
        Rectangle r = bean.getBounds();
        // Position is taken from the outer component's bounds, not from the unwrapped one.
        Object[] params = { new Integer(r.x), new Integer(r.y) };
        String position = MessageFormat.format( " @{0},{1} ", params );
        shortName = shortName + position;
        return shortName;
    }

    /**
     * Finds this bean's own tree node and marks it changed so the new text is drawn.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        DefaultMutableTreeNode beanNode = findBeanNode( bean );
    treeModel.nodeChanged(beanNode);
    }

    /**
     * All bean nodes share one icon.
     */
    public ImageIcon getIcon() {
        return dialogIcon;
    }

    /**
     * Replaces the layout selection with this component, then brings its editor forward and
     * focuses the overlay; a veto is ignored.
     */
    public void open(DefaultMutableTreeNode node) {
            Selection dSelection = editor.getFrame().getLayoutOptions();
    dSelection.clearSelection();
    dSelection.select(getComponent());
        PanelEditor pEdit = DlgEdit.getInstance().findEditor(getComponent());
        if (pEdit != null) {
        try {
            pEdit.setSelected(true);
           pEdit.getOverlayPane().requestFocus();
        } catch (PropertyVetoException p) {}
    }
    }
    }
}
