/*
 * Prepares a template download by fetching the template catalog file from the server. The user
 * starts this with Download Now. The dialog first asks the event endpoint, using the license key,
 * whether listing is allowed, and treats any non-null reply as an error message to show. If the
 * request passes, a ServerRequest saves templates.lst to getTemplatesListPath on a
 * ServerRequestThread, which reports back through onComplete. That path is the one
 * DownloadTemplatesDialog reads and then deletes. isDownloadSucceeded tells the caller whether the
 * catalog arrived before the dialog closed.
 */
package com.welrilia.dlgedit.templates;

import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.DialogKeys;
import com.welrilia.util.web.CimServerUtils;
import com.welrilia.util.web.ProxySettings;
import com.welrilia.util.web.ProxySettingsDialog;
import com.welrilia.util.web.ServerCallback;
import com.welrilia.util.web.ServerRequest;
import com.welrilia.util.web.ServerRequestThread;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class TemplateDownloadDialog extends JDialog implements ActionListener, ServerCallback
{
    MainFrame project = null;

    JProgressBar progressBar = null;
    int unusedCounter = 0;
    boolean unusedFlag = false;

    JButton proxyButton = null;
    JButton downloadButton = null;

    /**
     * Becomes true only in onComplete when the request finished; onCancel leaves it false.
     */
    boolean downloadSucceeded = false;

    /**
     * Kept so onCancel can stop an in-flight request.
     */
    ServerRequest downloader = null;
    /**
     * Replaced by whatever the proxy dialog returns, so the next request uses the user's choice.
     */
    ProxySettings proxySettings;

    private static final String downloadUrl = "http://" + CimServerUtils.serverHost + "/downloads/foam/templates/";
    private static final String eventUrl = "http://" + CimServerUtils.serverHost + "/cgi-bin/templateevent.pl?";

    public TemplateDownloadDialog(MainFrame project)
    {
        // JDialog(Frame) creates a modeless dialog.
        super(project);
        this.project = project;

        // Any exception from building the UI is printed and swallowed, so the constructor always
        // returns.
        try
        {
            buildUi();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void buildUi() throws Exception
    {
        setTitle("Download Templates");

        JLabel logoLabel;
        JButton cancelButton;

        // The component names looked up below must exist in this classpath layout resource.
        JPanel panel = DialogResourceLoader.loadStream(
            getClass().getClassLoader().getResourceAsStream(
                "com/welrilia/dlgedit/templates/InitTDownload.gui_xml"));
        setContentPane(panel);

        logoLabel = (JLabel) DialogResourceLoader.findComponentByName(panel, "logo");
        logoLabel.setIcon(project.getIcon());

        progressBar = (JProgressBar) DialogResourceLoader.findComponentByName(panel, "progress");
        // Hidden until a download starts and hidden again in onComplete.
        progressBar.setVisible(false);

        setResizable(false);

        downloadButton = (JButton) DialogResourceLoader.findComponentByName(panel, "DownloadNow");
        // Enter triggers Download Now.
        getRootPane().setDefaultButton(downloadButton);
        downloadButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onDnldNow();
            }
        });

        cancelButton = (JButton) DialogResourceLoader.findComponentByName(panel, "Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCancel();
            }
        });

        proxyButton = (JButton) DialogResourceLoader.findComponentByName(panel, "SetProxy");
        proxyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                proxySettings = ProxySettingsDialog.showProxyDialog(TemplateDownloadDialog.this, proxySettings);
            }
        });

        // Initial proxy settings, later passed to the proxy dialog and to the request.
        proxySettings = ProxySettings.newInstance();

        DialogKeys.installKeys(this, downloadButton, cancelButton);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    public boolean isDownloadSucceeded()
    {
        return downloadSucceeded;
    }

    /**
     * Disables Download and Proxy and shows the progress bar. If the permission check fails, it
     * restores all three and the cursor; otherwise onComplete restores them when the request ends.
     */
    public void onDnldNow()
    {
        downloadButton.setEnabled(false);
        proxyButton.setEnabled(false);
        progressBar.setVisible(true);
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        if (!fetchTemplateList())
        {
            downloadButton.setEnabled(true);
            proxyButton.setEnabled(true);
            progressBar.setVisible(false);
            this.setCursor(null);

            return;
        }

        // download the list of available templates.
        downloader = ServerRequest.createRequest(
            this,
            proxySettings,
            downloadUrl + "templates.lst",
            "templates.lst",
            getTemplatesListPath(),
            "templates.lst");

        downloader.setProgressBar(progressBar);

        // Runs on its own thread and calls onComplete on this dialog when it finishes.
        new ServerRequestThread(downloader, this).start();
    }

    /**
     * Three outcomes: done closes the dialog with success, an error is shown, and anything else is
     * reported as cancelled. The progress bar is reset in every case.
     */
    public void onComplete(ServerRequest downloader)
    {
        this.setCursor(null);

        if (downloader.isDone())
        {
            downloadSucceeded = true;
            dispose();
        }
        else if (downloader.hasError())
        {
            downloadButton.setEnabled(true);
            proxyButton.setEnabled(true);

            JOptionPane.showMessageDialog(
                this,
                downloader.getError(),
                "Foam Template Download Error",
                JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            downloadButton.setEnabled(true);
            proxyButton.setEnabled(true);

            JOptionPane.showMessageDialog(
                this,
                "Download cancelled.",
                "Foam Template Download",
                JOptionPane.INFORMATION_MESSAGE);
        }

        progressBar.setValue(0);
        progressBar.setVisible(false);
    }

    /**
     * Cancels any running request before closing; downloadSucceeded keeps its current value.
     */
    public void onCancel()
    {
        this.setCursor(null);

        if (downloader != null)
        {
            downloader.cancel();
        }

        dispose();
    }

    public void actionPerformed(ActionEvent e)
    {
        ActionDispatcher.dispatch(this, e);
    }

    /**
     * Shared with DownloadTemplatesDialog so both use the same catalog file; getTemplatesDirectory
     * creates the folder if it is missing.
     */
    protected static String getTemplatesListPath()
    {
        return TemplateFiles.getTemplatesDirectory() + System.getProperty("file.separator") +
            "templates.lst";
    }

    /**
     * A null server reply means listing is allowed; any text is shown as the error and makes this
     * return false.
     */
    private boolean fetchTemplateList()
    {
        boolean rc = false;
        String serverResponse = null;

        serverResponse = CimServerUtils.sendProductInfo(eventUrl, project.getLicenseKey(), "op=listTemplates");

        if (serverResponse != null)
        {
            JOptionPane.showMessageDialog(
                this,
                serverResponse,
                "Foam Template Download Error",
                JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            rc = true;
        }

        return rc;
    }
}
