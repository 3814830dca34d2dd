/*
 * Presents a modal list of the templates described in a catalog file that has already been fetched
 * into the templates directory, and downloads the chosen ones in the background. The constructor
 * reads that catalog, turns each usable line into a TemplateInfo and deletes the file. It then
 * fills the list from the same vector it keeps in templates. Pressing Download copies the selected
 * entries into a new vector and hands it to a DownloadFiles thread. For each free entry, that
 * thread saves the template file into the templates directory and saves any java companion file
 * into its java subfolder. The thread writes progress to the status label and then reports the
 * versions it downloaded to the event URL. It finishes by calling resetButtons, which re-enables
 * the controls the Download handler disabled.
 */
package com.welrilia.dlgedit.templates;

import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.FileUtils;
import com.welrilia.util.Strings;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.ComponentUtils;
import com.welrilia.util.web.CimServerUtils;
import com.welrilia.util.web.ProxySettings;
import com.welrilia.util.web.ServerRequest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Implements a dialog to download catalogued templates from the web site.
 */
public class DownloadTemplatesDialog extends JDialog implements ActionListener
{
    /**
     * Owning frame; supplies the evaluation flag checked before downloading and the license key
     * sent with the download report.
     */
    private MainFrame project;

    private JButton downloadButton;
    private JButton cancelButton;

    private JLabel statusLabel;
    private JList templateList;

    /**
     * Parsed catalog entries in file order; list row indices map directly onto this vector because
     * the list is filled from it.
     */
    private Vector templates = null;
    private ServerRequest downloader = null;
    /**
     * Set by the background thread after it creates the java templates folder, so later companion
     * files in the same dialog skip the makeDirs call.
     */
    private boolean dirCreated = false;
    /**
     * Proxy settings passed to every ServerRequest that DownloadFiles builds.
     */
    ProxySettings connection;

    /**
     * Base URL for template files; DownloadFiles appends each entry's file name.
     */
    private static final String listUrl =
        "http://" + CimServerUtils.serverHost + "/downloads/foam/templates/";

    /**
     * Base URL for java companion files, read through getTemplatesUrl.
     */
    private static final String templatesUrl =
        "http://" + CimServerUtils.serverHost + "/downloads/foam/templates/";

    /**
     * Endpoint for the download report; sendDownloadRequest appends its query string directly
     * after the '?'.
     */
    private static final String eventUrl =
        "http://" + CimServerUtils.serverHost + "/cgi-bin/templateevent.pl?";

    public DownloadTemplatesDialog(MainFrame project)
    {
        // Modal, so showing the dialog blocks the caller until it is disposed.
        super(project, "Download Templates", true);

        this.project = project;

        // The names looked up below (btnDownload, btnCancel, Status, templateList) must match
        // components in this layout resource.
        JPanel panel =
            DialogResourceLoader
                .loadResource(
                    "com/welrilia/dlgedit/templates/DownloadTemplatesList.gui_xml");

        setContentPane(panel);

        setResizable(false);

        downloadButton =
            (JButton) DialogResourceLoader.findComponentByName(panel,
                "btnDownload");

        cancelButton =
            (JButton) DialogResourceLoader.findComponentByName(panel,
                "btnCancel");

        statusLabel =
            (JLabel) DialogResourceLoader.findComponentByName(panel, "Status");

        templateList =
            (JList) DialogResourceLoader.findComponentByName(panel,
                "templateList");

        // Both buttons report to actionPerformed, which passes every event on to ActionDispatcher.
        downloadButton.addActionListener(this);
        cancelButton.addActionListener(this);

        pack();
        setLocationRelativeTo(project);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Created before the list is read and kept for the background thread's requests.
        connection = ProxySettings.newInstance();

        // readTemplateList deletes the catalog file once it has read it, so each opening of this
        // dialog depends on a freshly fetched catalog.
        templates = readTemplateList();
        templateList.setListData(templates);

        // An empty catalog only sets the status text; the dialog is still built and can be shown.
        if (templates.size() == 0)
        {
            setStatus("No templates were found to download.");
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        ActionDispatcher.dispatch(this, e);
    }

    public void onbtnCancel()
    {
        dispose();
    }

    void setStatus(String msg)
    {
        statusLabel.setText(msg);
    }

    /**
     * Evaluation copies are stopped before any control changes. Otherwise both buttons stay
     * disabled until resetButtons runs at the end of the thread, or until the no-selection branch
     * below re-enables them.
     */
    public void onbtnDownload()
    {
        if (project.isEvaluation())
        {
            JOptionPane
                .showMessageDialog(
                    project,
                    "Trial copies of Foam are not allowed to download Templates.\nThe list of available templates is shown in the list.\nTo download any of these, you must purchase or obtain a valid License Key.\n"
                        +
                        "Please visit www.vendor.example to obtain a key.",
                    "Foam", JOptionPane.INFORMATION_MESSAGE);

            return;
        }

        downloadButton.setEnabled(false);
        cancelButton.setEnabled(false);
        Vector selectedTemplates = null;
        // Indices address the templates vector directly; selecting rows 0 and 2 of [A, B, C]
        // builds the vector [A, C].
        int selected[] = templateList.getSelectedIndices();

        if ((selected != null) && (selected.length > 0))
        {
            selectedTemplates = new Vector(selected.length);

            for (int i = 0; i < selected.length; i++)
            {
                selectedTemplates.add(templates.get(selected[i]));
            }

            ComponentUtils.setWaitCursor(this);
            setStatus("Starting Download...");
            // The thread does the work while this method returns at once, leaving the wait cursor
            // and disabled buttons in place.
            new DownloadFiles(this, selectedTemplates).start();
        }
        else
        {
            JOptionPane.showMessageDialog(this,
                "Please select one or more templates.",
                "Error", JOptionPane.ERROR_MESSAGE);
            downloadButton.setEnabled(true);
            cancelButton.setEnabled(true);
        }
    }

    /**
     * Called at the end of DownloadFiles.run. The repaint lets each entry's toString drop its "* "
     * prefix once locateFile has marked it installed.
     */
    void resetButtons()
    {
        downloadButton.setEnabled(true);
        cancelButton.setEnabled(true);
        ComponentUtils.resetCursor(this);
        templateList.repaint();
    }

    /**
     * Lines are trimmed, and blank, single-character and '#'-prefixed lines are skipped. The first
     * "version=N" line with a nonzero N is consumed, and N is passed to every later TemplateInfo.
     * A later version= line reaches the TemplateInfo parser like any other entry. Only entries
     * that TemplateInfo marks valid are kept.
     */
    private Vector readTemplateList()
    {
        Vector v, rc;
        String line;
        int version = 0;
        TemplateInfo info;
        String verPrefix = "version=";

        rc = new Vector();
        v = new Vector();
        FileUtils.readLines(TemplateDownloadDialog.getTemplatesListPath(), v);
        cleanTemplateDir(); // delete the downloaded list file once read.

        for (int i = 0; i < v.size(); i++)
        {
            line = (String) v.get(i);

            if (line != null)
            {
                line = line.trim();
            }

            if ((line != null) && (line.length() > 1) &&
                !line.substring(0, 1).equals("#"))
            {
                if ((version == 0) && (line.indexOf(verPrefix) == 0))
                {
                    version = Strings.parseInt(line.substring(verPrefix.length()));

                    // a version line with version 0 falls through and is
                    // parsed as an ordinary entry.
                    if (version != 0)
                    {
                        continue;
                    }
                }

                info = new TemplateInfo(line, version);

                // Invalid means no usable name was found in field 4 of the line.
                if (info.isValid())
                {
                    rc.add(info);
                }
            }
        }

        return rc;
    }

    /**
     * Removes the catalog file that TemplateDownloadDialog saved to the shared list path.
     */
    private void cleanTemplateDir()
    {
        FileUtils.deleteFile(TemplateDownloadDialog.getTemplatesListPath());
    }

    /**
     * Sends the downloaded version list, for example "4,7", together with the license key to the
     * event URL.
     */
    private boolean sendDownloadRequest(String items)
    {
        boolean rc = false;
        String query;

        query = "op=downloadTemplates&items=" + items;
        CimServerUtils.sendProductInfo(eventUrl, project.getLicenseKey(), query);

        return rc;
    }

    /**
     * Downloads the files in the background.
     */
    class DownloadFiles extends Thread
    {
        /**
         * Only the selected entries; this field hides the dialog's full templates vector inside
         * the thread.
         */
        Vector templates;
        /**
         * Parent for prompts and the component whose cursor is switched around each modal prompt.
         */
        JDialog owner;
        int errorCount = 0;

        public DownloadFiles(JDialog owner, Vector templates)
        {
            this.owner = owner;
            this.templates = templates;
        }

        /**
         * Entries are handled one at a time. A paid entry only shows its price and counts neither
         * as a success nor as a failure. A free entry is fetched, with a confirmation first if it
         * is already installed, and then counted by the request's isDone state. A companion java
         * file follows each success that has one.
         */
        public void run()
        {
            int successCount = 0;
            int failureCount = 0;
            TemplateInfo info;
            String filename = null;
            String msg;
            boolean proceed = false;
            // Comma-separated versions of the entries actually fetched, for example versions 4
            // then 7 give "4,7"; it stays null when nothing was fetched.
            String downloadList = null;
            // Holds the last request built, so the summary after the loop can read its error.
            ServerRequest downloader = null;

            for (int i = 0; i < templates.size(); i++)
            {
                info = (TemplateInfo) templates.get(i);
                filename = info.getFileName();
                proceed = false;

                // The cursor is reset around the modal message and set back to the wait cursor
                // afterwards, because the download loop continues.
                if (!info.isFree())
                {
                    setStatus("");
                    msg = "Template " + info.getName() +
                        " must be purchased before downloading.\n" +
                        "Price: $" + info.getPrice();
                    ComponentUtils.resetCursor(owner);

                    JOptionPane.showMessageDialog(owner, msg,
                        "Template Download",
                        JOptionPane.ERROR_MESSAGE);

                    ComponentUtils.setWaitCursor(owner);
                }
                else // download the file
                {
                    proceed = true;

                    setStatus("Downloading:  " + filename + " (" +
                        Integer.toString(i + 1) + " of " +
                        Integer.toString(templates.size()) + ")...");

                    // The file is saved to the templates directory under the catalog file name,
                    // for example Templates/Login.gui_xml, and fetched from listUrl plus that same
                    // name.
                    downloader = ServerRequest.createRequest(
                        owner,
                        connection,
                        listUrl + filename,
                        filename,
                        TemplateFiles.getTemplatesDirectory() +
                            System.getProperty("file.separator") + filename,
                        filename);

                    try
                    {
                        // proceed is always true on entry here, so the prompt depends only on
                        // whether the file is already on disk.
                        if (proceed && info.isInstalled()) // check to see if
                        // file already
                        // exists.
                        {
                            msg =
                                "Template " + info.getName() +
                                    " (last modified on " +
                                    info.getModifiedDate() +
                                    ") already exists. \n\n" +
                                    "Do you want to replace it with the downloaded copy?";

                            ComponentUtils.resetCursor(owner);

                            if (JOptionPane.showConfirmDialog(owner, msg,
                                "Confirm Replace",
                                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                            {
                                proceed = false;
                            }

                            ComponentUtils.setWaitCursor(owner);
                        }

                        if (proceed) // do the actual download
                        {
                            CimServerUtils.downloadFile(downloader);
                            // Refreshes installed and file so the list repaint and any later
                            // prompt see the new copy.
                            info.locateFile(); // get the new information about
                            // the file.

                            if (downloadList == null)
                            {
                                downloadList =
                                    Integer.toString(info.getVersion());
                            }
                            else
                            {
                                downloadList =
                                    downloadList + "," +
                                        Integer.toString(info.getVersion());
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // eat it and move on to the next.
                    }

                    // Success is judged by the request's own state, not by whether an exception
                    // was caught above.
                    if (downloader.isDone())
                    {
                        successCount++;

                        // templates in FOAM package may optionally have
                        // associated java source code.
                        // if there is a java companion file, we'll download
                        // it as well.
                        if (info.getJavaFileName() != null)
                        {
                            // The java folder is created at most once per dialog, tracked through
                            // the dirCreated flag on the outer instance.
                            if (!isDirCreated(DownloadTemplatesDialog.this))
                            {
                                FileUtils
                                    .makeDirs(TemplateFiles.getJavaTemplatesDirectory());

                                setDirCreated(DownloadTemplatesDialog.this,
                                    true);
                            }

                            String javaFileName = info.getJavaFileName();
                            // Companion files come from templatesUrl and land in the java
                            // subfolder; a failure here is swallowed and does not change
                            // successCount.
                            ServerRequest javaDowloader =
                                ServerRequest.createRequest(owner, connection, getTemplatesUrl() +
                                        javaFileName, javaFileName,
                                    TemplateFiles.getJavaTemplatesDirectory() +
                                        System.getProperty("file.separator") +
                                        javaFileName, javaFileName);

                            try
                            {
                                CimServerUtils.downloadFile(javaDowloader);
                            }
                            catch (Exception ex)
                            {
                                // at this point, if there is an error, eat it.
                            }
                        }
                    }
                    else
                    {
                        failureCount++;
                    }
                }
            }

            // With one selection the message names that file and uses the last loop state. For a
            // single paid entry, proceed is false and successCount is 0, giving "was cancelled".
            // With more selections it is a count, for example "2 out of 3".
            if ((templates.size() == 1) && (filename != null))
            {
                if (successCount > 0)
                {
                    msg = "Downloaded " + filename + ".";
                }
                else
                {
                    if (!proceed)
                    {
                        msg = filename + " download was cancelled.";
                    }
                    else
                    {
                        msg = filename + " download failed.";
                    }
                }

                // downloader is null when the only selection was a paid entry, so no error text is
                // appended then.
                if ((downloader != null) && downloader.hasError())
                {
                    msg =
                        msg + " (Error: " + downloader.getError() +
                            ")";
                }
            }
            else
            {
                msg =
                    "Download Complete. " + successCount + " out of " +
                        templates.size() + " files were downloaded.";
            }

            // The report is sent only when at least one download was attempted.
            if (downloadList != null)
            {
                downloadItems(DownloadTemplatesDialog.this, downloadList);
            }

            setStatus(msg);
            resetButtons();
        }
    }

    /**
     * Static accessors taking the dialog instance give the inner thread a route to the outer URLs,
     * flag and report method.
     */
    static String getListUrl()
    {
        return listUrl;
    }

    static boolean isDirCreated(DownloadTemplatesDialog instance)
    {
        return instance.dirCreated;
    }

    static boolean setDirCreated(DownloadTemplatesDialog instance, boolean val)
    {
        return instance.dirCreated = val;
    }

    static String getTemplatesUrl()
    {
        return templatesUrl;
    }

    /**
     * Delegates to sendDownloadRequest on the given dialog and returns its result.
     */
    static boolean downloadItems(DownloadTemplatesDialog instance, String list)
    {
        return instance.sendDownloadRequest(list);
    }
}
