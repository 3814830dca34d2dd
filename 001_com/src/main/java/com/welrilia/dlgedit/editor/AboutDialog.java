/*
 * Builds a non-modal about box from its owner frame. The frame's title names the dialog and heads
 * the text, VersionInfo supplies the version line, and the frame's icon is shown only when the
 * frame has one. The dialog is its own listener for the OK button.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.util.VersionInfo;
import com.welrilia.util.swing.DialogKeys;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the program's name, icon and version. The caller sizes, places and shows it.
 */
class AboutDialog extends JDialog implements ActionListener {

    AboutDialog(Frame frame) {
        // The frame must not be null, because its title is read here. JDialog(Frame, String) makes
        // the dialog non-modal.
        super(frame, "About " + frame.getTitle());
        JPanel text = new JPanel(new GridLayout(0, 1));
        text.add(new JLabel(frame.getTitle()));
        text.add(new JLabel("Version " + VersionInfo.getDisplayVersion()));
        text.add(new JLabel("A dialog editor for Java Swing"));

        JPanel panel = new JPanel(new BorderLayout(12, 12));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        // Without an icon image the WEST region stays empty and the text takes the whole width.
        if (frame.getIconImage() != null) {
            panel.add(new JLabel(new ImageIcon(frame.getIconImage())), BorderLayout.WEST);
        }
        panel.add(text, BorderLayout.CENTER);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);

        // DialogKeys gets the OK button for both of its button arguments, and the default button
        // lets Enter press it as well.
        DialogKeys.installKeys(this, okButton, okButton);
        getRootPane().setDefaultButton(okButton);
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * The OK button is the only source registered here, so its action closes the dialog, just as
     * the close box does through DISPOSE_ON_CLOSE.
     */
    public void actionPerformed(ActionEvent e) {
        dispose();
    }
}
