/*
 * Builds a NewPackageDialog over a project whose root holds one folder. It finds the tree and the
 * named fields by walking the content pane and drives them as a user would: typing a name,
 * selecting a row and pressing OK.
 */
package com.welrilia.util.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.dlgedit.project.ProjectFile;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * New panel in a project with folders, and Save as...: the folder tree lays out, OK waits for a
 * name, and OK hands back the chosen folder.
 */
public class NewPackageDialogTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Searches depth-first in component order and returns the first JTree found, or null. A child
	 * subtree that holds one is searched a second time to return it.
	 */
	private static JTree findTree( Container c )
	{
		for ( Component child : c.getComponents() )
		{
			if ( child instanceof JTree )
				return (JTree) child;
			if ( child instanceof Container && findTree( (Container) child ) != null )
				return findTree( (Container) child );
		}
		return null;
	}

	@Test
	public void chosenFolderAndNameComeBack() throws Exception
	{
		File root = tmp.getRoot();
		File forms = new File( root, "forms" );
		forms.mkdir();
		ProjectFile project = new ProjectFile( root + File.separator + "demo.guiproj", root.getPath() );

		NewPackageDialog dialog = new NewPackageDialog( null, "Add New Panel", project, null );
		JTree tree = findTree( dialog.getContentPane() );
		// A height above zero shows the tree was laid out when the dialog was built, without the
		// dialog ever being shown.
		assertTrue( tree.getHeight() > 0 );
		// The two rows are the project root and the forms folder, so row 1 selects forms.
		assertEquals( 2, tree.getRowCount() );

		Container content = dialog.getContentPane();
		JButton ok = (JButton) DialogResourceLoader.findComponentByName( (javax.swing.JPanel) content, "OK" );
		// OK stays disabled while the name is empty. Setting the text directly, with no key
		// events, is enough to enable it.
		assertFalse( ok.isEnabled() );
		( (JTextField) DialogResourceLoader.findComponentByName( (javax.swing.JPanel) content, "dialogName" ) ).setText( "Prefs" );
		assertTrue( ok.isEnabled() );

		tree.setSelectionRow( 1 );
		ok.doClick();
		// Pressing OK must not count as a cancel. The dialog then hands back the selected folder's
		// File and the typed name.
		assertFalse( dialog.isCancelled() );
		assertEquals( forms, dialog.getSelectedFile() );
		assertEquals( "Prefs", dialog.getDialogName() );
	}
}
