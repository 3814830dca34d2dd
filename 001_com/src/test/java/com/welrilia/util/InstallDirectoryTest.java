/*
 * Checks that a class path shaped like a jar start from the module folder makes
 * Platform.getAppDirectory resolve to target. It also checks that the sample project and the
 * Templates folder found there load into panels. Setup saves and clears Platform.cachedDir and
 * java.class.path, and teardown puts both back so later tests in the same JVM see their own
 * values.
 */
package com.welrilia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.dlgedit.project.ProjectFile;
import com.welrilia.dlgedit.templates.TemplateFiles;
import com.welrilia.dlgedit.templates.TemplateInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The start from the built jar (README: java -jar 001_com/target/Foam.jar, run here from the module
 * folder): the install directory is the jar's folder, where the build puts the sample project that
 * the startup dialog opens and the Templates folder that the template dialogs list.
 */
public class InstallDirectoryTest
{
	private String classPath;
	private File appDir;

	@Before
	public void startFromTheJar()
	{
		classPath = System.getProperty( "java.class.path" );
		appDir = Platform.cachedDir;
		// Clearing the cache forces getAppDirectory to work the directory out again from the
		// changed class path, rather than return the one found earlier.
		Platform.cachedDir = null;
		String sep = File.separator;
		// The expected result is target, the folder of the second entry, not target/lib of the
		// first. So the directory comes from the jar entry and not from the first path listed.
		System.setProperty( "java.class.path", "target" + sep + "lib" + sep + "javahelp.jar" + File.pathSeparator + "target" + sep + "Foam.jar" );
	}

	@After
	public void restore()
	{
		System.setProperty( "java.class.path", classPath );
		Platform.cachedDir = appDir;
	}

	@Test
	public void theSampleProjectOpensAndListsItsPanels() throws Exception
	{
		File dir = Platform.getAppDirectory();
		// File.equals compares path names, so the directory must come back as the relative path
		// target and not as an absolute one.
		assertEquals( new File( "target" ), dir );

		// as DlgEdit.showStartupDialog builds the path
		ProjectFile project = new ProjectFile( dir.getAbsolutePath() + File.separator + "samples" + File.separator + "sample.guiproj" );
		String sep = File.separator;
		// Resources are held relative to the project root, with the platform separator, in the
		// order the project file lists them.
		assertEquals( Arrays.asList( "Login.gui_xml", "forms" + sep + "Address.gui_xml", "forms" + sep + "Options.gui_xml" ), project.getResources() );
		for ( Object path : project.getResources() )
		{
			// Each resource path is resolved against the project root directory. A panel with no
			// components counts as a failed load.
			JPanel panel = DialogResourceLoader.loadFile( new File( project.getRootDir(), (String) path ) );
			assertTrue( path.toString(), panel.getComponentCount() > 0 );
		}
	}

	@Test
	public void theTemplatesFolderListsItsTemplate()
	{
		Vector templates = TemplateFiles.listTemplates();
		// The Templates folder in target is expected to hold exactly one template.
		assertEquals( 1, templates.size() );
		TemplateInfo template = (TemplateInfo) templates.get( 0 );
		assertEquals( "OK Cancel dialog", template.getName() );
		// Because File.equals compares path names, the template file must be reported under the
		// relative target/Templates path.
		assertEquals( new File( "target" + File.separator + "Templates" ), template.getFile().getParentFile() );
		JPanel panel = DialogResourceLoader.loadFile( template.getFile() );
		assertNotNull( DialogResourceLoader.findComponentByName( panel, "OK" ) );
		assertNotNull( DialogResourceLoader.findComponentByName( panel, "Cancel" ) );
	}
}
