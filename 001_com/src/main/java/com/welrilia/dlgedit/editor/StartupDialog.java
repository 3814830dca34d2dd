/*
 * A modal dialog that the constructor builds but does not show. The caller's setVisible returns
 * once one of the four buttons or the close box disposes it. The caller then reads the choice
 * through isCancelled, isNewProjectChosen and isOpenProjectChosen. Choosing the sample project is
 * the case where all three return false.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.util.swing.DialogKeys;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks how to begin: a new project, an open project, or the sample project. Closing the dialog
 * or Cancel chooses nothing.
 */
class StartupDialog extends JDialog implements ActionListener {

    private JButton newProjectButton = new JButton("Create a new project...");
    private JButton openProjectButton = new JButton("Open an existing project...");
    private JButton sampleButton = new JButton("Open the sample project");
    private JButton cancelButton = new JButton("Cancel");

    /**
     * This stays null when the window is closed without pressing a button, and isCancelled counts
     * that as cancel.
     */
    private JButton chosen = null;

    StartupDialog(Frame frame) {
        super(frame, "Getting started", true);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 6));
        buttons.add(newProjectButton);
        buttons.add(openProjectButton);
        buttons.add(sampleButton);
        JPanel cancelPanel = new JPanel();
        cancelPanel.add(cancelButton);

        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        panel.add(new JLabel("What would you like to do?"), BorderLayout.NORTH);
        panel.add(buttons, BorderLayout.CENTER);
        panel.add(cancelPanel, BorderLayout.SOUTH);
        setContentPane(panel);

        newProjectButton.addActionListener(this);
        openProjectButton.addActionListener(this);
        sampleButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // DialogKeys gets New project and Cancel as its two buttons, and New project is also the
        // default button for Enter.
        DialogKeys.installKeys(this, newProjectButton, cancelButton);
        getRootPane().setDefaultButton(newProjectButton);

        pack();
        setLocationRelativeTo(frame);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    public void actionPerformed(ActionEvent e) {
        // The button that fired is recorded before disposing, so the queries still answer after
        // the modal setVisible has returned.
        chosen = (JButton) e.getSource();
        dispose();
    }

    boolean isCancelled() {
        return chosen == null || chosen == cancelButton;
    }

    boolean isNewProjectChosen() {
        return chosen == newProjectButton;
    }

    boolean isOpenProjectChosen() {
        return chosen == openProjectButton;
    }
}
