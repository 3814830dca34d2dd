/*
 * Checks that a project file keeps panel files as paths relative to its root folder, and that
 * those panels save, reload, rename and reopen with their components and anchoring intact. Panels
 * come from panel(), are written through EditorResourceItem and are read back with
 * DialogResourceLoader, which finds components by their setName value. Opening a missing file must
 * raise FileNotFoundException, and opening a serialized stream of other content must raise
 * InvalidClassException.
 */
package com.welrilia.dlgedit.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.FoamPanel;
import com.welrilia.dlgedit.layout.OffsetAnchor;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.beans.PathBean;
import com.welrilia.util.swing.beans.PathPanel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * New project, New panel, Save panel, Rename and Open project, through the project and resource
 * classes as the editor's actions join them.
 */
public class ProjectFileTest
{
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so the fixed file names used
	 * here don't clash between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs once for the class; the null check keeps a palette that another test class in this JVM
	 * has already made.
	 */
	@BeforeClass
	public static void palette()
	{
		// The editor's frame builds the palette, whose persistence setup every panel save uses.
		if ( BeanPalette.getInstance() == null )
			new BeanPalette( null );
	}

	/** An empty panel as DlgEdit.createEmptyPanel makes it, holding one anchored button. */
	private static FoamPanel panel( String buttonName )
	{
		FoamPanel panel = new FoamPanel();
		AnchoringLayout layout = new AnchoringLayout( panel );
		panel.setLayout( layout );
		JButton button = new JButton( buttonName );
		button.setName( buttonName );
		panel.add( button );
		// Besides joining the panel, the button is registered with the layout before any
		// constraint is put on it.
		layout.addLayoutComponent( button );
		layout.putConstraint( button, AnchoringLayout.WEST, new OffsetAnchor( panel, "West", 20 ) );
		layout.putConstraint( button, AnchoringLayout.NORTH, new OffsetAnchor( panel, "North", 30 ) );
		return panel;
	}

	@Test
	public void newProjectTakesPanelsAndReopensWhereverItLies() throws Exception
	{
		File root = tmp.newFolder( "ui" );
		new File( root, "forms" ).mkdir();
		String path = root + File.separator + "demo.guiproj";
		// Given a root directory, the constructor writes the project file at once.
		ProjectFile project = new ProjectFile( path, root.getPath() );
		assertTrue( new File( path ).exists() );

		// New panel into a folder: the item writes its file, then joins the project.
		EditorResourceItem item = new EditorResourceItem( project, new File( root, "forms" + File.separator + "Login.gui_xml" ), panel( "ok" ) );
		// The resource is stored relative to the root, as forms plus the file name, which the
		// reopened resource list shows.
		project.addResource( item );
		assertTrue( project.containsResource( item ) );

		// Open project: a moved project takes its own folder as the root.
		File moved = new File( tmp.getRoot(), "moved" );
		// Renaming the folder leaves the first root path behind, so reopening can't rely on it.
		assertTrue( root.renameTo( moved ) );
		ProjectFile reopened = new ProjectFile( moved + File.separator + "demo.guiproj" );
		assertEquals( moved.getPath(), reopened.getRootDir() );
		assertEquals( Collections.singletonList( "forms" + File.separator + "Login.gui_xml" ), reopened.getResources() );
		// The relative entry is resolved against the new folder, and the true flag makes the item
		// read the file.
		EditorResourceItem loaded = new EditorResourceItem( reopened, new File( moved, (String) reopened.getResources().get( 0 ) ), true );
		assertTrue( loaded.isLoaded() );
		JButton ok = (JButton) DialogResourceLoader.findComponentByName( (javax.swing.JPanel) loaded.getContainer(), "ok" );
		// Sizing and laying out the container places the button by the constraints read from the
		// file, which are the 20 and 30 set in panel().
		loaded.getContainer().setSize( 200, 100 );
		loaded.getContainer().doLayout();
		assertEquals( 20, ok.getX() );
		assertEquals( 30, ok.getY() );
	}

	@Test
	public void savedEditsReloadAndRenameMovesTheFile() throws Exception
	{
		File root = tmp.getRoot();
		ProjectFile project = new ProjectFile( root + File.separator + "demo.guiproj", root.getPath() );
		File file = new File( root, "Login.gui_xml" );
		project.addResource( new EditorResourceItem( project, file, panel( "ok" ) ) );

		// Save panel: an edit to the loaded container reaches the file.
		EditorResourceItem item = new EditorResourceItem( project, file, true );
		JButton cancel = new JButton( "Cancel" );
		cancel.setName( "cancel" );
		item.getContainer().add( cancel );
		// save writes the container, now holding the added button, back to the item's file;
		// loadFile then reads that file apart from the item.
		item.save();
		assertNotNull( DialogResourceLoader.findComponentByName( DialogResourceLoader.loadFile( file ), "cancel" ) );

		// Rename of a panel that no editor holds.
		project.renameResource( new EditorResourceItem( project, file ), "SignIn" );
		// renameResource keeps the extension, so SignIn becomes SignIn.gui_xml; a freshly opened
		// project lists only the new name.
		assertFalse( file.exists() );
		assertTrue( new File( root, "SignIn.gui_xml" ).exists() );
		assertEquals( Arrays.asList( "SignIn.gui_xml" ), new ProjectFile( root + File.separator + "demo.guiproj" ).getResources() );
	}

	@Test
	public void savedPathPanelReloadsWithItsPath() throws Exception
	{
		FoamPanel panel = panel( "ok" );
		PathPanel paths = new PathPanel();
		PathBean path = new PathBean();
		path.setPath( "/com/welrilia/dlgedit/editor/anchorEditors/ButtonBarEditor.gui_xml" );
		paths.setPathBean( path );
		paths.setName( "paths" );
		panel.add( paths );
		File file = tmp.newFile( "Paths.gui_xml" );
		// With a null project, the item still writes the panel to the file.
		new EditorResourceItem( null, file, panel );
		PathPanel loaded = (PathPanel) DialogResourceLoader.findComponentByName( DialogResourceLoader.loadFile( file ), "paths" );
		// Equal path strings on the rebuilt PathPanel show that the bean's path was written and
		// read back.
		assertEquals( path.getPath(), loaded.getPathBean().getPath() );
	}

	@Test
	public void openRefusesAMissingOrForeignFile() throws Exception
	{
		// DlgEdit.openProject passes FileNotFoundException on, and start-up forgets the last project.
		try
		{
			new ProjectFile( new File( tmp.getRoot(), "none.guiproj" ).getPath() );
			fail();
		}
		catch ( FileNotFoundException expected )
		{
		}
		File foreign = tmp.newFile( "foreign.guiproj" );
		// A serialized int, String and Date, which the constructor must refuse with
		// InvalidClassException.
		ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( foreign ) );
		out.writeInt( 1 );
		out.writeObject( "root" );
		out.writeObject( new Date() );
		out.close();
		try
		{
			new ProjectFile( foreign.getPath() );
			fail();
		}
		catch ( InvalidClassException expected )
		{
		}
	}
}
