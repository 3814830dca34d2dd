/*
 * Checks templates in the Templates folder of the install directory: writing, listing, opening,
 * copying and deleting them, and making a project panel from a template that holds a bean compiled
 * during the test. Each test points the install directory at the temporary folder by setting
 * Platform's private static cachedDir field through reflection, and puts the earlier value back
 * afterwards. Templates are written by the Template constructor that takes a container, and they
 * are listed as TemplateInfo entries.
 */
package com.welrilia.dlgedit.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.editor.palette.PaletteClassLoader;
import com.welrilia.dlgedit.editor.resourceList.NewPanelDialog;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.FoamPanel;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;
import com.welrilia.util.Platform;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Templates New, Save as new template, Open and Delete, in the Templates folder of the install
 * directory, and New panel from template.
 */
public class TemplatesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Field installDir;
	/**
	 * The field's value before the test, which restore puts back so that later tests see the
	 * directory they had before.
	 */
	private Object keptDir;

	@Before
	public void installInTemporaryFolder() throws Exception
	{
		installDir = Platform.class.getDeclaredField( "cachedDir" );
		installDir.setAccessible( true );
		keptDir = installDir.get( null );
		installDir.set( null, tmp.getRoot() );
		if ( BeanPalette.getInstance() == null )
			new BeanPalette( null );
	}

	@After
	public void restore() throws Exception
	{
		installDir.set( null, keptDir );
	}

	@Test
	public void newTemplateIsListedOpenedCopiedAndDeleted() throws Exception
	{
		// New...: the folder is made on demand and the layout panel is written as the template.
		File dir = TemplateFiles.ensureTemplatesDirectory();
		assertEquals( new File( tmp.getRoot(), "Templates" ), dir );
		// An empty folder lists as null, not as an empty list.
		assertNull( TemplateFiles.listTemplates() );
		JPanel panel = new FoamPanel();
		panel.setLayout( new AnchoringLayout( panel ) );
		JButton ok = new JButton( "OK" );
		ok.setName( "OK" );
		panel.add( ok );
		new Template( new File( dir, "Blank.gui_xml" ), panel );

		// Open...: the listed template loads with its beans.
		TemplateInfo info = (TemplateInfo) TemplateFiles.listTemplates().get( 0 );
		// The listed name is the file name without its .gui_xml extension.
		assertEquals( "Blank", info.getName() );
		Template opened = new Template( info.getFile() );
		assertNotNull( DialogResourceLoader.findComponentByName( (JPanel) opened.getContainer(), "OK" ) );

		// Save as new template: the open template written under a second name.
		File copy = new File( dir, "Blank copy.gui_xml" );
		// writeTo can write to any stream; written into the folder, the copy is listed as a second
		// template.
		java.io.OutputStream out = new java.io.FileOutputStream( copy );
		opened.writeTo( out );
		out.close();
		assertEquals( 2, TemplateFiles.listTemplates().size() );

		// Delete...
		assertTrue( info.delete() );
		// With Blank deleted, the copy is the first template listed.
		assertEquals( "Blank copy", ( (TemplateInfo) TemplateFiles.listTemplates().get( 0 ) ).getName() );
	}

	@Test
	public void newPanelFromTemplateKeepsItsCustomBean() throws Exception
	{
		// Palette > Add...: a bean of the user's own, found only on the custom bean class path.
		File beans = tmp.newFolder( "beans" );
		File source = new File( beans, "Dial.java" );
		FileWriter writer = new FileWriter( source );
		writer.write( "public class Dial extends javax.swing.JLabel {}" );
		writer.close();
		// Compiles Dial.java with the JDK's compiler, which returns 0 on success; with no output
		// folder given, the class file lands beside the source.
		assertEquals( 0, ToolProvider.getSystemJavaCompiler().run( null, null, null, source.getPath() ) );
		// The folder holding Dial.class goes onto the palette class path, from which the following
		// lines load Dial by name.
		PaletteClassLoader.addToClassPath( beans.toURI().toURL() );
		JPanel panel = new FoamPanel();
		panel.setLayout( new AnchoringLayout( panel ) );
		Component dial = (Component) Class.forName( "Dial", true, BeanPalette.getPaletteClassLoader() ).newInstance();
		dial.setName( "dial" );
		panel.add( dial );
		new Template( new File( TemplateFiles.ensureTemplatesDirectory(), "Gauge.gui_xml" ), panel );

		// New panel from template, in a project folder.
		File folder = tmp.newFolder( "project" );
		ProjectFile project = new ProjectFile( folder + File.separator + "p.guiproj", folder.getPath() );
		NewPanelDialog dialog = new NewPanelDialog( null, folder, project );
		( (JTextField) DialogResourceLoader.findComponentByName( (JPanel) dialog.getContentPane(), "dialogNameField" ) ).setText( "Meter" );
		// onOK writes Meter.gui_xml, the typed name plus the extension, into the folder given to
		// the dialog.
		dialog.onOK();
		EditorResourceItem made = new EditorResourceItem( project, new File( folder, "Meter.gui_xml" ), true );
		// Finding dial shows that the custom bean class was resolved when the new panel was
		// loaded.
		assertNotNull( DialogResourceLoader.findComponentByName( (JPanel) made.getContainer(), "dial" ) );
	}
}
