/*
 * Modal trial dialog that shows the product icon, remaining days and remaining runs from
 * LicenseManager with progress bars and labels. It reports 1 when the user continues, either
 * through the try button or after a successful unlock. It reports 0 on cancel, window close or any
 * failure while it is built. showTrialDialog builds the dialog, optionally hides the try button,
 * packs, centres and shows it modally, and reads result only after show returns.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.turnkey.runtime.LicenseManager;
import com.welrilia.util.swing.DialogKeys;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This dialog is shown when the editor is in trial mode.
 * The dialog shows the number of days and runs remaining on the trial.
 */
public class TrialDialog extends JDialog implements ActionListener {

    JButton tryButton;
    JButton unlockButton;
    JButton cancelButton;

    String title = null;
    String iconResource = null;

    MainFrame owner;

    /**
     * Starts at 0, so any way of closing other than try or a successful unlock leaves the result
     * 0.
     */
    int result = 0;

    public TrialDialog(MainFrame owner, String title, String iconRes) throws Exception {
        super(owner);

        this.owner = owner;
        this.title = title;
        this.iconResource = iconRes;

        // Enabling window events lets processWindowEvent see the closing event and treat it as
        // cancel.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        setTitle(title);

        buildUi();
    }

    /** Return 1 if the user chose to run, otherwise 0. */
    public int getResult() {
        return result;
    }


    /**
     * Show the dialog modally and return its result, or 0 if it could not be shown.
     */
    public static int showTrialDialog(MainFrame owner, String title, String iconRes, boolean deployed) {

        // Any exception from construction, such as a missing resource, makes the method return 0.
        try {
            TrialDialog trialDialog = new TrialDialog(owner, title, iconRes);
            trialDialog.setModal(true);
            if (deployed) {
                trialDialog.hideTryButton();
            }
            trialDialog.pack();
            trialDialog.setLocationRelativeTo(null);
            // For a modal dialog, show blocks until dispose, so getResult below sees the user's
            // choice.
            trialDialog.show();

            return trialDialog.getResult();

        } catch (Exception ex) {

            return 0;

        }
    }


    public void hideTryButton() {
       tryButton.setVisible(false);
    }


    private void buildUi() throws Exception {
        // Load up the dialog from gui_xml.
        JPanel panel = DialogResourceLoader.loadStream(getClass().getClassLoader().getResourceAsStream("com/welrilia/dlgedit/editor/DlgFormatter2.gui_xml"));
        setContentPane(panel);

        ((JLabel) DialogResourceLoader.findComponentByName(panel, "productIcon")).setIcon(
            new ImageIcon(getClass().getResource(iconResource)));

        // the try and cancel buttons.
        tryButton = (JButton) DialogResourceLoader.findComponentByName(panel, "TryIt");
        tryButton.addActionListener(this);

        unlockButton = (JButton) DialogResourceLoader.findComponentByName(panel, "UnlockIt");
        unlockButton.addActionListener(this);

        cancelButton = (JButton) DialogResourceLoader.findComponentByName(panel, "Cancel");
        cancelButton.addActionListener(this);

        // Set up progress bar and labels.

        int days = LicenseManager.getDeployDate();
        // The days bar runs from 0 to LicenseManager.getFormat(). The label is singular only for
        // exactly 1, so 1 gives "1 Day Remaining" and 5 gives "5 Days Remaining".
        int runs = LicenseManager.getLicenseLevel();

        JProgressBar progress;
        JLabel label;

        progress = (JProgressBar) DialogResourceLoader.findComponentByName(panel, "daysProgress");
        progress.setMinimum(0);
        progress.setMaximum(LicenseManager.getFormat());
        progress.setValue(days);

        label = (JLabel) DialogResourceLoader.findComponentByName(panel, "daysLabel");
        label.setText(
            Integer.toString(days) + (days == 1 ? " Day" : " Days") + " Remaining");

        progress = (JProgressBar) DialogResourceLoader.findComponentByName(panel, "runsProgress");
        label = (JLabel) DialogResourceLoader.findComponentByName(panel, "runsLabel");

        // && binds tighter than ||. The runs bar and label are therefore hidden either when runs
        // and getDeployPhrase() are both at most 0, or whenever isTrial() is true. For example,
        // runs 0 and phrase 10 outside trial shows "0 Runs Remaining".
        if ((runs <= 0) && (LicenseManager.getDeployPhrase() <= 0) || LicenseManager.isTrial()) {
            progress.setVisible(false);
            label.setVisible(false);
        } else {
            progress.setMinimum(0);
            progress.setMaximum(LicenseManager.getDeployPhrase());
            progress.setValue(runs);
            label.setText(
                Integer.toString(runs) + (runs == 1 ? " Run" : " Runs") + " Remaining");
        }

        // Set the dialog keys.
        getRootPane().setDefaultButton(tryButton);
        // The try button is the default button, and cancel is the second button given to
        // installKeys.
        DialogKeys.installKeys(this, tryButton, cancelButton);

        // Dialog size is fixed.
        setResizable(false);
    }

    protected void processWindowEvent(WindowEvent e) {
        switch (e.getID()) {
            // Closing the window counts as cancel; super still handles the event afterwards.
            case WindowEvent.WINDOW_CLOSING:
                onCancel();
                break;
        }

        super.processWindowEvent(e);
    }

    void onCancel() {
        result = 0;
        dispose();
    }

    void onTry() {
        result = 1;
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == tryButton) {
            onTry();
        }
        else if (e.getSource() == unlockButton) {
            // The dialog continues only when the unlock prompt returns 1. Any other result leaves
            // the dialog open.
            if (LicenseMessages.promptUnlock(owner, title) == 1)
                onTry();
        }
        else if (e.getSource() == cancelButton) {
            onCancel();
        }
    }
}
