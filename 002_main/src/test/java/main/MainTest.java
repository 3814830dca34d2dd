/*
 * Tests a Swing demo in two ways. One test starts Driver in a child JVM with the test's own
 * classpath, collects its combined output, and checks the exit status and the printed tab list.
 * The other loads a panel resource directly and checks components found by name and their laid-out
 * positions. Driver waits for a showing Main window, then reads the tab titles and fires the root
 * pane's Escape action on the event thread.
 */
package main;

import static org.junit.Assert.assertEquals;

import com.welrilia.dlgedit.loader.DialogResourceLoader;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainTest
{
    /**
     * The demo runs in its own JVM, as a user starts it, since it ends with System.exit. The
     * driver prints the tab titles, then presses Escape; the demo must then exit with status 0.
     */
    @Test
    public void demoOpensItsThreeTabsAndClosesWithStatusZero()
        throws Exception
    {
        String java = System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "java";
        // Merging stderr into stdout means a stack trace from the child ends up in the text used
        // as the exit-status assertion message.
        Process p = new ProcessBuilder( java, "-cp", System.getProperty( "java.class.path" ), Driver.class.getName() )
                .redirectErrorStream( true ).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buffer = new byte[ 4096 ];
        // read returns -1 once the child closes its output, which normally happens when it exits.
        for ( int n; ( n = in.read( buffer ) ) > 0; )
        {
            out.write( buffer, 0, n );
        }
        p.waitFor( 60, TimeUnit.SECONDS );
        // The collected output serves as the failure message, so a nonzero status shows what the
        // child printed.
        assertEquals( out.toString(), 0, p.exitValue() );
        assertEquals( "tabs: Complex, Lists, Text fields", out.toString().trim() );
    }

    @Test
    public void panelFileLoadsAndComponentsAreFoundByName()
    {
        JPanel panel = DialogResourceLoader.loadResource( "main/Lists.gui_xml" );
        // Without a size and a layout pass every child would sit at x = 0. At 440 wide the two
        // scroll panes land at 12 and 223.
        panel.setSize( 440, 290 );
        panel.doLayout();
        // a list is found through the scroll pane that shows it
        JList available = (JList) DialogResourceLoader.findComponentByName( panel, "available" );
        assertEquals( "Apples", available.getModel().getElementAt( 0 ) );
        assertEquals( 12, DialogResourceLoader.findComponentByName( panel, "availableScroll" ).getX() );
        assertEquals( 223, DialogResourceLoader.findComponentByName( panel, "selectedScroll" ).getX() );
    }

    /**
     * Starts the demo, prints its tab titles and presses Escape; exits 3 if the demo outlives that.
     */
    public static class Driver
    {
        public static void main( String[] args )
            throws Exception
        {
            Main.main( args );
            Main dialog = null;
            // 300 polls of 100 ms allow up to 30 seconds for the dialog to appear.
            for ( int i = 0; i < 300 && dialog == null; i++ )
            {
                Thread.sleep( 100 );
                for ( Window w : Window.getWindows() )
                {
                    if ( w instanceof Main && w.isShowing() )
                    {
                        dialog = (Main) w;
                    }
                }
            }
            final Main shown = dialog;
            // The tabs and the root pane are read and driven on the event dispatch thread.
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    JTabbedPane tabs = (JTabbedPane) DialogResourceLoader.findComponentByName( shown.getContentPane(), "tabs" );
                    StringBuilder titles = new StringBuilder( "tabs:" );
                    for ( int i = 0; i < tabs.getTabCount(); i++ )
                    {
                        // Titles Complex and Lists become "tabs: Complex, Lists".
                        titles.append( i == 0 ? " " : ", " ).append( tabs.getTitleAt( i ) );
                    }
                    System.out.println( titles );
                    JRootPane root = shown.getRootPane();
                    // The action bound to Escape is looked up in the root pane's maps and invoked
                    // directly, so no real key press or focus is needed.
                    Object key = root.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT )
                            .get( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ) );
                    root.getActionMap().get( key ).actionPerformed( new ActionEvent( root, ActionEvent.ACTION_PERFORMED, null ) );
                }
            } );
            // If Escape makes the demo exit, this sleep never ends. Status 3 marks a demo that
            // stayed open.
            Thread.sleep( 20000 );
            System.exit( 3 );
        }
    }
}
