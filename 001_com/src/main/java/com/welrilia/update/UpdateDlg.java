/*
 * Checks a web server for newer versions of Foam and installs them across two runs of this class.
 * In the first run, onCheckNow reports the product info, then fetches update.properties into the
 * install directory on a ServerRequestThread; onComplete compares its version with the running
 * one, asks the user through UpdateDialog, copies Foam.jar to foamUpdater.jar and starts a new JVM
 * running this class from that copy with the "update" argument. That second run, entered through
 * main with bypass set, downloads each file the list names, deletes the list, relaunches the
 * editor and exits. The autoCheck flag, set by checkAutoUpdate, suppresses the progress display
 * and the error and up-to-date messages on the same path.
 */
package com.welrilia.update;

import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.FileUtils;
import com.welrilia.util.Platform;
import com.welrilia.util.VersionInfo;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.ComponentUtils;
import com.welrilia.util.web.CimServerUtils;
import com.welrilia.util.web.ProxySettings;
import com.welrilia.util.web.ProxySettingsDialog;
import com.welrilia.util.web.ServerCallback;
import com.welrilia.util.web.ServerException;
import com.welrilia.util.web.ServerRequest;
import com.welrilia.util.web.ServerRequestThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class UpdateDlg extends JDialog
  implements ActionListener, ServerCallback
{
    /**
     * Owning editor frame; it is null when the dialog is created by main for the standalone
     * download run.
     */
    MainFrame mainFrame = null;
    JLabel fileLabel = null;

    JProgressBar progressBar = null;

    Thread worker = null;

    /**
     * Set by downloadFiles just before the setFilename runnable runs on the event thread, which
     * reads it to build the label text.
     */
    String currentFile = null;

    /**
     * Bytes copied so far by launchUpdater; the progress runnable reads it on the event thread, so
     * it is a field rather than a local.
     */
    long bytesDone = 0L;

    boolean pending = false;

    /**
     * Set only by main, so that cancelling or finishing ends the standalone JVM instead of just
     * closing the dialog.
     */
    boolean exitOnClose = false;

    JButton proxyButton = null;
    JButton checkButton = null;
    JButton cancelButton = null;

    /**
     * Proxy settings handed to every ServerRequest; replaced by whatever the proxy dialog returns.
     */
    ProxySettings connection;

    /**
     * When true, onCheckNow attaches no progress bar and skips its busy display and error dialog,
     * onComplete closes the dialog quietly on failure, and showUpToDate shows no message.
     */
    boolean autoCheck = false;

    /**
     * Base URL for update.properties and for each file named in it; the listed names are appended
     * as relative paths.
     */
    private static final String serverUrl =
      "http://" + CimServerUtils.serverHost + "/updates/foam/v1/";
    /**
     * Receives the license key through sendProductInfo before every check.
     */
    private static final String cgiUrl =
      "http://" + CimServerUtils.serverHost + "/cgi-bin/autoupdate.pl?";

    private static Logger logger = Logger.getLogger(
      "com.welrilia.update.UpdateDlg" );

    /**
     * Install directory cached by getBaseDir and shared by all instances; null until first use.
     */
    static String baseDir = null;



    /**
     * @param mainFrame the owning frame, or null
     * @param bypass true to start downloading the updates at once
     */
    public UpdateDlg( MainFrame mainFrame, boolean bypass )
    {
        super( mainFrame );
        this.mainFrame = mainFrame;
        try
        {
            this.initUi( bypass );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    /**
     * @param bypass true to start downloading the updates at once
     * @throws Exception if the dialog layout cannot be loaded
     */
    private void initUi( boolean bypass )
      throws Exception
    {
        this.setTitle( "Check for Foam Updates" );

        // The layout comes from a classpath resource, and the components are then looked up by
        // name, so the names used below must exist in that resource or the casts and calls fail.
        InputStream instream = this.getClass().getClassLoader().getResourceAsStream(
          "com/welrilia/update/UpdateDlg.gui_xml" );
        JPanel mainPanel = DialogResourceLoader.loadStream( instream );
        this.setContentPane( mainPanel );

        JLabel logo = (JLabel)DialogResourceLoader.findComponentByName( mainPanel, "logo" );
        logo.setIcon( MainFrame.loadIcon() );

        this.progressBar = (JProgressBar)DialogResourceLoader.findComponentByName( mainPanel, "progress" );
        // Hidden until a check or a download starts.
        this.progressBar.setVisible( false );
        
        this.setResizable( false );

        this.checkButton = (JButton)DialogResourceLoader.findComponentByName( mainPanel, "CheckNow" );
        this.getRootPane().setDefaultButton( this.checkButton );
        this.checkButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                UpdateDlg.this.onCheckNow();
            }
        } );

        this.cancelButton = (JButton)DialogResourceLoader.findComponentByName( mainPanel, "Cancel" );
        this.cancelButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                UpdateDlg.this.onCancel();
            }
        } );

        this.proxyButton = (JButton)DialogResourceLoader.findComponentByName( mainPanel, "SetProxy" );
        this.proxyButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                // The dialog gets the current settings and its result replaces them for the next
                // request.
                UpdateDlg.this.connection = ProxySettingsDialog.showProxyDialog( UpdateDlg.this, UpdateDlg.this.connection );
            }
        } );

        this.fileLabel = (JLabel)DialogResourceLoader.findComponentByName( mainPanel, "file" );

        this.connection = ProxySettings.newInstance();

        com.welrilia.util.swing.DialogKeys.installKeys( this, this.checkButton, this.cancelButton );
        this.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );

        // Bypass marks the second run: all buttons are hidden so the download cannot be
        // interrupted, and downloadFiles runs on its own thread because it calls
        // SwingUtilities.invokeAndWait, which may not be called from the event thread, and because
        // main then blocks showing this dialog modally.
        if ( bypass )
        {
            this.setTitle( "Updating Foam" );
            this.progressBar.setVisible( true );
            this.checkButton.setVisible( false );
            this.proxyButton.setVisible( false );
            this.cancelButton.setVisible( false );
            Runnable r = new Runnable()
            {
                public void run()
                {
                    UpdateDlg.startDownload( UpdateDlg.this );
                }
            };
            new Thread( r ).start();
        }
    }


    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed( ActionEvent ae )
    {
        ActionDispatcher.dispatch( this, ae );
    }


    public void onCancel()
    {
        this.dispose();
        // Only the standalone run started by main sets exitOnClose.
        if ( this.exitOnClose )
            System.exit( 0 );
    }


    public void onCheckNow()
    {
        // Disabled so a second check cannot start while this one runs; the error branch and
        // onComplete enable them again.
        this.checkButton.setEnabled( false );
        this.proxyButton.setEnabled( false );

        if ( !this.autoCheck )
        {
            // From the Check Now button this runs on the event thread, and the blocking
            // sendProductInfo call below would otherwise delay the repaint of the disabled buttons
            // and the status text.
            this.checkButton.paintImmediately( 0, 0,
              this.checkButton.getSize().width, this.checkButton.getSize().height );
            this.proxyButton.paintImmediately( 0, 0,
              this.proxyButton.getSize().width, this.proxyButton.getSize().height );

            this.fileLabel.setText( "Contacting update server..." );
            this.fileLabel.paintImmediately( 0, 0,
              this.fileLabel.getSize().width, this.fileLabel.getSize().height );

            this.progressBar.setVisible( true );
            ComponentUtils.setWaitCursor( this );
        }

        String err =
          CimServerUtils.sendProductInfo( cgiUrl,
            this.mainFrame.getLicenseKey(), null );
        // A non-null result is the error text; the check stops there and, unless automatic,
        // restores the idle state before showing it.
        if ( err != null )
        {
            if ( !this.autoCheck )
            {
                this.checkButton.setEnabled( true );
                this.proxyButton.setEnabled( true );

                this.progressBar.setVisible( false );
                this.fileLabel.setText( "" );
                ComponentUtils.resetCursor( this );

                JOptionPane.showMessageDialog( this, err, "Foam Update Error",
                  JOptionPane.ERROR_MESSAGE );
            }
            return;
        }

        // The list is saved as update.properties in the install directory; this dialog is passed
        // as the ServerCallback whose onComplete receives the finished request.
        ServerRequest dl =
          ServerRequest.createRequest( this, this.connection,
            serverUrl + "update.properties", "update.properties",
            this.getBaseDir() + "update.properties", "update.properties"
            );
        if ( !this.autoCheck )
            dl.setProgressBar( this.progressBar );
        ( new ServerRequestThread( dl, this ) ).start();
    }


    /**
     * Takes one of four routes: a finished download goes on to the version comparison; in
     * automatic mode any other outcome just closes the dialog; an error whose text mentions
     * update.properties is reported as up to date; other errors are shown, and anything else
     * counts as a cancel.
     */
    public void onComplete( ServerRequest dl )
    {
        this.fileLabel.setText( "" );
        ComponentUtils.resetCursor( this );

        if ( dl.isDone() )
        {
            this.progressBar.setValue( 0 );
            this.progressBar.setVisible( false );
            this.checkForUpdate( false );
            this.dispose();
            if ( this.exitOnClose )
                System.exit( 0 );
        }
        else if ( this.autoCheck )
            this.dispose();
        else if ( dl.hasError() )
        {
            this.checkButton.setEnabled( true );
            this.proxyButton.setEnabled( true );

            String err = dl.getError();
            if ( err != null && err.indexOf( "update.properties" ) >= 0 )
            {
                this.progressBar.setValue( 0 );
                this.progressBar.setVisible( false );
                this.showUpToDate();
                this.dispose();
            }
            else
                JOptionPane.showMessageDialog( this, dl.getError(), "Foam Update Error",
                  JOptionPane.ERROR_MESSAGE );
        }
        else
        {
            this.checkButton.setEnabled( true );
            this.proxyButton.setEnabled( true );
            JOptionPane.showMessageDialog( this, "Update cancelled.", "Foam Update",
              JOptionPane.INFORMATION_MESSAGE );
        }

        // Covers the error and cancel routes, which leave the dialog open.
        this.progressBar.setValue( 0 );
        this.progressBar.setVisible( false );
    }


    private void showUpToDate()
    {
        // The downloaded list is deleted once it is known that no update will be applied.
        FileUtils.deleteFile( this.getBaseDir() + "update.properties" );
        if ( !this.autoCheck )
            JOptionPane.showMessageDialog( this, "Foam is up to date.",
              "Foam", JOptionPane.INFORMATION_MESSAGE );
    }


    /**
     * Returns true only when an update was accepted and launched. Example: version=105 in
     * update.properties against a running version of 104 offers the update; a missing version
     * reads as 100. A non-numeric value throws NumberFormatException, which the catch below prints
     * before reporting up to date.
     */
    private boolean checkForUpdate( boolean silent )
    {
        boolean updated = false;

        try
        {
            String baseDir = this.getBaseDir();
            Properties info;
            info = VersionInfo.loadProperties( baseDir + "update.properties" );
            String nba = info.getProperty( "version", "100" );
            String curv = Integer.toString( VersionInfo.getVersion() );

            if ( Integer.valueOf( nba ).intValue() > Integer.valueOf( curv ).intValue() )
            {
                boolean proceed = false;

                this.mainFrame.setStatusText( "Foam updates are available." );
                // Modal, so show() blocks until the user answers and updateRequested can be read.
                UpdateDialog updialog = new UpdateDialog( this,
                  baseDir + "update.properties", curv );
                updialog.setModal( true );
                updialog.pack();
                updialog.setLocationRelativeTo( this );
                updialog.show();

                this.mainFrame.setStatusText( (String)null );
                if ( !(proceed = updialog.updateRequested) )
                {
                    JOptionPane.showMessageDialog( this, "Updates were not applied.",
                      "Foam", JOptionPane.INFORMATION_MESSAGE );
                    return false;
                }

                // Once the update is accepted, the dialog can no longer be cancelled unless
                // canProceed refuses below.
                this.cancelButton.setEnabled( false );

                if ( !silent )
                {
                    this.fileLabel.setText( "Starting update..." );
                    this.fileLabel.paintImmediately( 0, 0,
                      this.fileLabel.getSize().width, this.fileLabel.getSize().height );
                }
                updated = true;

                // With no editor frame, the updater is launched and the JVM ends at once.
                if ( this.mainFrame != null )
                {
                    if ( !this.mainFrame.canProceed() )
                    {
                        JOptionPane.showMessageDialog( this, "Updates were not applied.",
                          "Foam", JOptionPane.INFORMATION_MESSAGE );
                        this.cancelButton.setEnabled( true );
                        return false;
                    }
                    JOptionPane
                      .showMessageDialog(
                        this,
                        "Updates are being applied.\n" +
                          "Foam will now quit and install its updates.\n\n" +
                          "Press OK, then wait for Foam to restart.",
                        "Foam",
                        JOptionPane.INFORMATION_MESSAGE );
                    // Starts the updater from foamUpdater.jar, then ends the editor so the new
                    // process can replace Foam.jar.
                    this.launchUpdater( false );
                    this.mainFrame.exitNow();
                }
                else
                {
                    this.launchUpdater( false );
                    System.exit( 0 );
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        // Reached when no newer version exists or an exception was caught, so both cases report up
        // to date.
        if ( !silent && !updated )
            this.showUpToDate();
        return updated;
    }


    /**
     * Returns base installation directory.
     * 
     * @return the directory, ending in a file separator.
     */
    String getBaseDir()
    {
        // Computed once: an empty or null install directory falls back to ".", and a separator is
        // appended, so "/opt/foam" becomes "/opt/foam/" and callers can append file names
        // directly.
        if ( baseDir == null )
        {
            baseDir = Platform.findInstallDir();
            if ( baseDir == null || baseDir.length() == 0 )
                baseDir = ".";
            String separator = System.getProperty( "file.separator" );
            if ( !baseDir.endsWith( separator ) )
                baseDir = baseDir + separator;
        }

        return baseDir;
    }


    // Copies Foam.jar to foamUpdater.jar, then starts either the updater or Foam itself.
    private void launchUpdater( boolean restarting )
    {
        String baseDir = this.getBaseDir();

        try
        {
            if ( baseDir != null )
            {
                // Restarted from zero because the progress runnable reads this field.
                this.bytesDone = 0;
                Runnable setProgVal = new Runnable()
                {
                    public void run()
                    {
                        UpdateDlg.this.progressBar.setValue( (int)( UpdateDlg.this.bytesDone / 1024l ) );
                    }
                };

                File f1 = new File( baseDir + "Foam.jar" );
                long length = f1.length();
                this.progressBar.setVisible( true );
                // Progress is counted in kilobytes; a 5,242,880-byte jar gives a maximum of 5120.
                this.progressBar.setMaximum( (int)( length / 1024 ) );
                File f2 = new File( baseDir + "foamUpdater.jar" );
                // Decremented to zero on every pass and reset to 1, so a progress update is posted
                // after each 1024-byte block.
                int flushCount = 1;
                FileInputStream fis = new FileInputStream( f1 );
                FileOutputStream fos = new FileOutputStream( f2 );
                while ( this.bytesDone < length )
                {
                    flushCount--;

                    byte[] buffer = new byte[1024];
                    int bytesRead = fis.read( buffer );
                    fos.write( buffer, 0, bytesRead );

                    this.bytesDone += bytesRead;
                    if ( flushCount <= 0 )
                    {
                        flushCount = 1;
                        // Posted to the event thread rather than set directly, since this copy
                        // does not run there in the standalone download thread.
                        SwingUtilities.invokeLater( setProgVal );
                    }
                }
                this.progressBar.paintImmediately( 0, 0,
                  this.fileLabel.getSize().width, this.fileLabel.getSize().height );
                fis.close();
                fos.close();

                String file = null;
                String separator = System.getProperty( "file.separator" );
                // A "/" separator selects the java launcher; any other selects javaw.exe under the
                // same Java home.
                if ( separator.equals( "/" ) )
                {
                    String javahome = System.getProperty( "java.home" );
                    file = javahome + "/bin/java";
                }
                else
                {
                    String javahome = System.getProperty( "java.home" );
                    file = javahome + "\\bin\\javaw.exe";
                }

                // The child JVM is handed this one's server address (cimwebsvr.name).
                String[] cmd;
                // Restarting runs the editor from Foam.jar with jh.jar; otherwise the copied jar
                // runs this class with "update", which main turns into bypass mode.
                if ( restarting )
                {
                    cmd = new String[5];
                    cmd[0] = file;
                    cmd[1] = "-Dcimwebsvr.name=" + CimServerUtils.serverHost;
                    cmd[2] = "-cp";
                    cmd[3] = baseDir + "Foam.jar" + File.pathSeparator +
                      baseDir + "jh.jar";
                    cmd[4] = "com.welrilia.dlgedit.editor.DlgEdit";
                }
                else
                {
                    cmd = new String[6];
                    cmd[0] = file;
                    cmd[1] = "-Dcimwebsvr.name=" + CimServerUtils.serverHost;
                    cmd[2] = "-cp";
                    cmd[3] = baseDir + "foamUpdater.jar";
                    cmd[4] = "com.welrilia.update.UpdateDlg";
                    cmd[5] = "update";
                }
                // exec does not wait for the child; each caller ends this JVM right after.
                Runtime.getRuntime().exec( cmd );
            }
        }
        catch ( Exception e )
        {
            // Failures are only logged and printed, so callers still go on to exit.
            logger.fine( e.toString() );
            e.printStackTrace();
        }
    }


    // ===============================================================
    public void checkAutoUpdate()
    // ===============================================================
    {
        // Uses the same package preferences node and keys that UpdateOptionsDlg writes.
        Preferences prefs = Preferences.userNodeForPackage( this.getClass() );
        String autoUpdate = prefs.get( "AutoUpdateEnabled", "X" );
        String frequency = prefs.get( "AutoUpdateFrequency", "10" );
        String lastCheckStr = prefs.get( "LastCheckTime", "0" );

        // "X" means never set: the first call stores "Y" but, since the local value stays "X",
        // checks nothing; the next call checks at once because LastCheckTime is still 0.
        if ( autoUpdate.equals( "X" ) )
            prefs.put( "AutoUpdateEnabled", "Y" );

        if ( autoUpdate.equals( "Y" ) )
        {
            long nowVal = Calendar.getInstance().getTimeInMillis();
            long lastCheckVal = Long.parseLong( lastCheckStr );
            // Whole days, rounded down: a last check ten days and one hour ago gives 10, which
            // meets the default frequency of 10.
            long daysPastLastCheck = ( nowVal - lastCheckVal ) / ( 1000 * 60 * 60 * 24 );

            if ( lastCheckVal == 0 ||
              daysPastLastCheck >= Long.parseLong( frequency ) )
            {
                this.runAutoCheck();
                // Stored after the attempt whatever its outcome, so a failed check waits a full
                // interval.
                prefs.put( "LastCheckTime", Long.toString( nowVal ) );
            }

            if ( this.isDisplayable() )
                this.dispose();
        }
    } // checkAutoUpdate()


    // ===============================================================
    private void runAutoCheck()
    // ===============================================================
    {
        // Stays set for this instance, so later checks through it are also quiet.
        this.autoCheck = true;

        this.mainFrame.setStatusText( "Checking for updates..." );

        try
        {
            this.onCheckNow();
        }
        catch ( Exception e )
        {}

        // onCheckNow returns once the request thread starts, so this clears the status before the
        // download finishes.
        this.mainFrame.setStatusText( (String)null );
    }


    // ==============================================================
    private void downloadFiles()
    // ==============================================================
    {
        ComponentUtils.setWaitCursor( this );
        String listFile = this.getBaseDir() + "update.properties";
        try
        {
            this.fileLabel.setText( "Updating..." );
            this.fileLabel.paintImmediately( 0, 0,
              this.getSize().width, this.getSize().height );

            Properties props = new Properties();
            try (FileInputStream fis = new FileInputStream( listFile ))
            {
                props.load( fis );
            }

            // A missing count gives 0 and downloads nothing; totalbytes scales the one progress
            // bar across all files, with bytesDone carrying the running total from file to file.
            int fileCount = Integer.valueOf( props.getProperty( "files", "0" ) ).intValue();
            long totalBytes = Long.valueOf( props.getProperty( "totalbytes", "1024" ) ).longValue();
            long bytesDone = 0L;
            int blockSize = 1024;
            ServerRequest dl = null;
            boolean success = true;

            if ( fileCount > 0 )
                this.progressBar.setVisible( true );

            Runnable setFilename = new Runnable()
            {
                public void run()
                {
                    UpdateDlg.this.fileLabel.setText(
                      "Downloading "
                        + UpdateDlg.this.currentFile + "..." );
                }
            };

            // Keys run from file_1 to file_N; a missing or blank entry is skipped without marking
            // failure.
            for ( int i = 1; i <= fileCount; i++ )
            {
                String file = props.getProperty( "file_" + Integer.toString( i ) );
                if ( file == null || file.length() <= 0 )
                    continue;

                // A name that resolves outside the install directory is not downloaded and marks
                // the update as failed.
                if ( !isInsideDir( this.getBaseDir(), file ) )
                {
                    System.err.println( "Update download error: invalid file name " + file );
                    success = false;
                    continue;
                }

                this.currentFile = file;
                // Waits so the label names the file before its download starts.
                SwingUtilities.invokeAndWait( setFilename );

                dl =
                  ServerRequest.createRequest( this, this.connection,
                    serverUrl + file, file,
                    this.getBaseDir() + file, file );
                dl.setProgressBar( this.progressBar );
                dl.initProgress( totalBytes, blockSize, bytesDone );

                // A ServerException is only printed; whether the file counts as done is left to
                // dl.isDone().
                try
                {
                    CimServerUtils.downloadFile( dl );
                }
                catch ( ServerException ur )
                {
                    System.err.println( "Update download error: " + ur.getMessage() );
                }
                bytesDone += dl.getSavedBytes();

                // One failed file makes the whole update report failure, but the remaining files
                // are still fetched.
                success &= dl.isDone();
            }

            // The list is deleted whether or not every file arrived.
            this.setVisible( false );
            FileUtils.deleteFile( listFile );

            ComponentUtils.resetCursor( this );
            this.fileLabel.setText( "" );

            if ( success )
                JOptionPane.showMessageDialog( this, "Update complete. Press OK to restart Foam.",
                  "Foam", JOptionPane.INFORMATION_MESSAGE );
            else
                JOptionPane.showMessageDialog( this,
                  "Update failed. Press OK to restart Foam.\n\n" +
                    "Please try to update Foam again.",
                  "Foam Update Error", JOptionPane.ERROR_MESSAGE );

            ComponentUtils.setWaitCursor( this );
            try
            {
                // The editor is relaunched after both success and failure; launch errors are
                // ignored.
                this.launchUpdater( true );
            }
            catch ( Exception e )
            {}
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        ComponentUtils.resetCursor( this );
        // Reached on every path, including after an exception, so the standalone run always ends
        // here.
        System.exit( 0 );
    }


    /**
     * Main entry point.
     * 
     * @param argx "update" as first argument starts downloading the updates
     */
    public static void main( String[] argx )
    {
        try
        {
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        boolean bypass = false;
        // Case-insensitive, so "Update" also selects the download run.
        if ( argx.length > 0 && argx[0].equalsIgnoreCase( "update" ) )
            bypass = true;

        UpdateDlg updialog = new UpdateDlg( null, bypass );
        updialog.exitOnClose = true;

        ComponentUtils.setWaitCursor( updialog );
        // Closing the window ends the JVM even while a download thread is running.
        updialog.addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent e )
            {
                System.exit( 0 );
            }
        } );

        // Modal, so show() blocks main until the dialog closes; in bypass mode the download thread
        // is already running from the constructor.
        updialog.setModal( true );
        updialog.pack();
        updialog.setLocationRelativeTo( null );
        updialog.show();
    }


    private static boolean isInsideDir( String base, String name )
      throws IOException
    {
        // Both paths are made canonical, so ".." and links are resolved first. Example: base
        // "/opt/foam/" with name "../etc/x" gives "/opt/etc/x", which does not start with
        // "/opt/foam/"; the added separator keeps "/opt/foam2/x" from matching.
        String basePath = new File( base ).getCanonicalFile().getPath();
        if ( !basePath.endsWith( File.separator ) )
            basePath = basePath + File.separator;
        String targetPath = new File( base + name ).getCanonicalFile().getPath();
        return targetPath.startsWith( basePath );
    }


    /**
     * @param update the dialog that downloads the updates
     */
    static void startDownload( UpdateDlg update )
    {
        // Called from the thread started in initUi.
        update.downloadFiles();
    }

}
