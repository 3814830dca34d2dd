/*
 * Checks every .gui_xml view found beside the main classes against VIEWS, which gives for each
 * view the names its dialog looks up and the types it casts them to. The listed paths and the
 * files on disk must first be the same set. Each view is then loaded with DialogResourceLoader and
 * laid out at its preferred size, and every named component's type and bounds are checked.
 * shippedViews and collect walk the class output directory to find the files.
 */
package com.welrilia.dlgedit.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cim.beans.sortableTable.JSortTable;

import com.welrilia.util.swing.beans.GroupBox;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;

import org.junit.Test;

/**
 * Every view shipped with the main code: it loads, and holds each component that its dialog looks
 * up with findComponentByName, of the type the dialog casts it to, laid out inside the panel.
 */
public class ShippedViewsTest
{
	/** Path, then per type the names its dialog looks up (comma-separated). */
	private static final Object[][] VIEWS = {
		{ "com/welrilia/dlgedit/editor/NewProject.gui_xml", JButton.class, "OK,Cancel,BrowseForSource", JTextField.class, "ProjectName,SourceFolder" },
		{ "com/welrilia/dlgedit/editor/Make scrollable.gui_xml", JButton.class, "Add JScrollPane,No JScrollPane",
			JRadioButton.class, "No vertical scroll bar,Vertical scroll bar as needed,Always show vertical scroll bar,"
				+ "No horizontal scroll bar,Horizontal scroll bar as needed,Always show horizontal scroll bar" },
		{ "com/welrilia/dlgedit/editor/ShowSource.gui_xml", JButton.class, "Copy,SaveAs,Close", JRadioButton.class, "JustTheBasics,JDialogBased",
			JTextArea.class, "sourceArea" },
		{ "com/welrilia/dlgedit/editor/DlgFormatter2.gui_xml", JLabel.class, "productIcon,daysLabel,runsLabel", JButton.class, "TryIt,UnlockIt,Cancel",
			JProgressBar.class, "daysProgress,runsProgress" },
		{ "com/welrilia/dlgedit/editor/palette/Palette.gui_xml", JTabbedPane.class, "tabs", JToggleButton.class, "DefaultButton" },
		{ "com/welrilia/dlgedit/editor/palette/CustomBeanClassPath.gui_xml", JButton.class, "AddJAR,Remove,MoveUp,MoveDown,OK,Cancel", JList.class, "pathList" },
		{ "com/welrilia/dlgedit/editor/palette/Remove bean.gui_xml", JButton.class, "Remove,Close", JSortTable.class, "beanTable" },
		{ "com/welrilia/dlgedit/editor/palette/Select Bean Wizard.gui_xml", JLabel.class, "topText", JButton.class, "Cancel,Finish,Next,Back",
			JPanel.class, "wizardPanel" },
		{ "com/welrilia/dlgedit/editor/palette/Select Path Page.gui_xml", JList.class, "pathList" },
		{ "com/welrilia/dlgedit/editor/palette/Select Bean Page.gui_xml", JList.class, "beanList" },
		{ "com/welrilia/dlgedit/editor/palette/Select Tab Page.gui_xml", JList.class, "titleList", JButton.class, "NewTab" },
		{ "com/welrilia/dlgedit/editor/resourceList/NewPanelFromTemplate.gui_xml", JButton.class, "OK,Cancel", JList.class, "templateList",
			JTextField.class, "dialogNameField" },
		{ "com/welrilia/dlgedit/editor/properties/FontEditor.gui_xml", JCheckBox.class, "Bold,Italic", JComboBox.class, "familyNameCombo,fontSizeCombo",
			JLabel.class, "labelDisplay" },
		{ "com/welrilia/dlgedit/editor/anchorEditors/ButtonBarEditor.gui_xml",
			JButton.class, "Up,Down,OK,Cancel,secondaryUp,secondaryDown,MakePrimary,MakeSecondary", JLabel.class, "helpButtonText",
			JList.class, "beanList,secondaryBeanList" },
		{ "com/welrilia/dlgedit/editor/anchorEditors/Centering.gui_xml", JButton.class, "Up,Down,OK,Cancel", JList.class, "beanList",
			JTextField.class, "gap,percentageField" },
		{ "com/welrilia/dlgedit/editor/anchorEditors/Panel Minimum Size.gui_xml", JButton.class, "OK,Cancel", JComboBox.class, "propertyCombo",
			JLabel.class, "offsetText3,offsetText1,titleText", JRadioButton.class, "SetToCurrentSize,OffsetFromBeanEdge,PixelsRadio,PropertyRadio",
			JTable.class, "beanTable", JTextField.class, "offsetField", GroupBox.class, "offsetText2" },
		{ "com/welrilia/dlgedit/editor/anchorEditors/Percentage offset.gui_xml", JButton.class, "OK,Cancel",
			JCheckBox.class, "IsPercentageCheckBox,UseNegativeOfValue", JComboBox.class, "propertyCombo", JLabel.class, "percentageText",
			JRadioButton.class, "PixelsRadio,PropertyRadio", JTextField.class, "offset,percentage" },
		{ "com/welrilia/dlgedit/templates/TemplateSelection.gui_xml", JButton.class, "OK,Cancel", JList.class, "templateList",
			JLabel.class, "lblOpen,lblDelete" },
		{ "com/welrilia/dlgedit/templates/InitTDownload.gui_xml", JLabel.class, "logo", JProgressBar.class, "progress",
			JButton.class, "DownloadNow,Cancel,SetProxy" },
		{ "com/welrilia/dlgedit/templates/DownloadTemplatesList.gui_xml", JButton.class, "btnDownload,btnCancel", JLabel.class, "Status",
			JList.class, "templateList" },
		{ "com/welrilia/update/UpdateDlg.gui_xml", JLabel.class, "logo,file", JProgressBar.class, "progress", JButton.class, "CheckNow,Cancel,SetProxy" },
		{ "com/welrilia/update/UpdateOptions.gui_xml", JButton.class, "OK,Cancel", JCheckBox.class, "EnableAutoUpdates", JTextField.class, "updateFrequency" },
		{ "com/welrilia/update/UpdatesAvailable.gui_xml", JButton.class, "UpdateNow,Cancel", JList.class, "updates" },
		{ "com/welrilia/util/swing/New dialog in package.gui_xml", JButton.class, "OK,Cancel", JPanel.class, "packagePanel",
			JTextField.class, "dialogName" },
		{ "com/welrilia/util/web/SetProxyDlg.gui_xml", JButton.class, "OK,Cancel", JCheckBox.class, "UseAProxy",
			JTextField.class, "Port,User,Password,Proxy", Component.class, "ConfigGroup,ProxyLabel,PortLabel,AuthGroup,UserLabel,PasswordLabel" },
	};

	@Test
	public void everyShippedViewHoldsWhatItsDialogLooksUp() throws Exception
	{
		// Keyed by path; comparing the keys with the set found on disk fails when a view file has
		// no row or a row names a file that is not there.
		Map table = new TreeMap();
		for ( int i = 0; i < VIEWS.length; i++ )
		{
			table.put( VIEWS[ i ][ 0 ], VIEWS[ i ] );
		}
		assertEquals( table.keySet(), shippedViews() );

		for ( int i = 0; i < VIEWS.length; i++ )
		{
			String path = (String) VIEWS[ i ][ 0 ];
			JPanel panel = DialogResourceLoader.loadResource( path );
			// Laying out at the preferred size puts each component where the view's anchors place
			// it at that size, so the bounds checked below are those of a real layout.
			panel.setSize( panel.getPreferredSize() );
			panel.doLayout();
			Rectangle inside = new Rectangle( panel.getSize() );
			// From index 1 each row alternates a type and its comma-separated names, hence the
			// step of 2.
			for ( int t = 1; t < VIEWS[ i ].length; t += 2 )
			{
				String[] names = ( (String) VIEWS[ i ][ t + 1 ] ).split( "," );
				for ( int n = 0; n < names.length; n++ )
				{
					Component c = DialogResourceLoader.findComponentByName( panel, names[ n ] );
					String what = path + ": " + names[ n ];
					// isInstance is false for null, so a name that is not found fails here, before
					// c is used below.
					assertTrue( what, ( (Class) VIEWS[ i ][ t ] ).isInstance( c ) );
					// a scroll pane's view is laid out by its viewport: check the pane
					Component laidOut = c.getParent() instanceof JViewport ? c.getParent().getParent() : c;
					// Bounds are relative to the component's parent and must fit inside the
					// panel's own size at origin 0,0, with a width and a height greater than zero.
					assertTrue( what + " " + laidOut.getBounds(),
						inside.contains( laidOut.getBounds() ) && laidOut.getWidth() > 0 && laidOut.getHeight() > 0 );
				}
			}
		}
	}

	/** The .gui_xml files beside the main classes. */
	private static TreeSet shippedViews() throws Exception
	{
		// Finds the root of the main class files by resolving a resource known to be there and
		// cutting its relative path off the file path; the lengths still match where the separator
		// is a backslash.
		String probe = "com/welrilia/dlgedit/layout/guidelines/Defaults.properties";
		// A File can only be built from a file: URI, so this needs the main resources to sit in a
		// directory, not in a jar.
		File file = new File( ShippedViewsTest.class.getClassLoader().getResource( probe ).toURI() );
		String root = file.getPath().substring( 0, file.getPath().length() - probe.length() );
		TreeSet views = new TreeSet();
		collect( new File( root ), root, views );
		return views;
	}

	private static void collect( File dir, String root, TreeSet views )
	{
		File[] files = dir.listFiles();
		for ( int i = 0; i < files.length; i++ )
		{
			if ( files[ i ].isDirectory() )
			{
				collect( files[ i ], root, views );
			}
			else if ( files[ i ].getName().endsWith( ".gui_xml" ) )
			{
				// Keeps the path relative to the root, with '/' separators, so it matches the
				// paths in VIEWS on any platform.
				views.add( files[ i ].getPath().substring( root.length() ).replace( File.separatorChar, '/' ) );
			}
		}
	}
}
