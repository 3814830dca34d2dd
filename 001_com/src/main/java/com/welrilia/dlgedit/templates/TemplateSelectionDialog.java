/*
 * Shows the installed templates from TemplateFiles in a modal list, in either open or delete mode.
 * In open mode, OK or a double click records the selection, clears cancelled and closes; the
 * caller then reads isCancelled and getSelected. In delete mode, OK asks for confirmation and
 * deletes the file. The entry is then removed from the list, and the dialog stays open for further
 * deletions. cancelled starts true, so closing by any other route reports a cancel.
 */
package com.welrilia.dlgedit.templates;

import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.ComponentUtils;
import com.welrilia.util.swing.DialogKeys;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * UI that displays a list of the installed templates. This dialog is used to
 * support template open and delete.
 * 
 */
public class TemplateSelectionDialog extends JDialog implements ActionListener
{
    private MainFrame project;

    private JButton okButton;
    private JButton cancelButton;

    private JList templateList;
    private JLabel openLabel;
    private JLabel deleteLabel;

    private Vector templates;

    /**
     * Exactly one of the two mode flags is true, set from the constructor's mode argument.
     */
    private boolean openMode = false;
    private boolean deleteMode = false;

    /**
     * Set on every OK press, in delete mode too.
     */
    private TemplateInfo selected;
    private boolean cancelled = true;

    /**
     * Creates the template selection dialog; a mode of -1 selects delete mode.
     */
    public TemplateSelectionDialog(MainFrame project, int mode)
    {
        super(project, "Select Template", true);

        this.project = project;

        // Only -1 selects delete mode; every other value opens in open mode.
        deleteMode = (mode == -1);
        openMode = !deleteMode;

        JPanel panel;
        panel = DialogResourceLoader.loadStream(getClass().getClassLoader().getResourceAsStream(
            "com/welrilia/dlgedit/templates/TemplateSelection.gui_xml"));

        setContentPane(panel);
        okButton = (JButton) DialogResourceLoader.findComponentByName(panel, "OK");
        cancelButton = (JButton) DialogResourceLoader.findComponentByName(panel, "Cancel");
        templateList = (JList) DialogResourceLoader.findComponentByName(panel, "templateList");
        openLabel = (JLabel) DialogResourceLoader.findComponentByName(panel, "lblOpen");
        deleteLabel = (JLabel) DialogResourceLoader.findComponentByName(panel, "lblDelete");

        okButton.addActionListener(this);

        cancelButton.addActionListener(this);

        // Null when nothing is installed, leaving the list empty with no selection.
        templates = TemplateFiles.listTemplates();
        if (templates != null)
        {
            templateList.setListData(templates);
            templateList.setSelectedIndex(0);
        }

        if (deleteMode)
        {
            setTitle("Delete Template");
            okButton.setText("Delete");
        }
        else
        {
            // Double click works only in open mode; any press with a click count of 2 or more acts
            // as OK.
            templateList.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent ev)
                {
                    if (ev.getClickCount() >= 2)
                    {
                        onOK();
                    }
                }
            });
        }

        deleteLabel.setVisible(deleteMode);
        openLabel.setVisible(openMode);

        pack();
        setLocationRelativeTo(project);
        getRootPane().setDefaultButton(okButton);

        DialogKeys.installKeys(this, okButton, cancelButton);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    public void actionPerformed(ActionEvent e)
    {
        ActionDispatcher.dispatch(this, e);
    }

    public void onOK()
    {
        selected = (TemplateInfo) templateList.getSelectedValue();

        if (selected == null)
        {
            JOptionPane.showMessageDialog(
                this,
                "Please select a Template.",
                "Selection Error",
                JOptionPane.ERROR_MESSAGE);

            return;
        }

        if (deleteMode)
        {
            int choice;

            choice = ComponentUtils.confirmYesNoCancel(
                this,
                "Confirm Delete",
                "Are you sure you want to delete template:\n" + selected.getName() + "?");

            // Only a choice of 0 deletes; any other answer leaves the file and the list unchanged.
            if (choice == 0)
            {
                if (selected.delete()) // attempt to delete the file.
                {
                    // Removes the entry from the vector behind the list, and updateUI redraws the
                    // shortened list.
                    templates.remove(selected);
                    templateList.updateUI();
                }
                else
                {
                    JOptionPane.showMessageDialog(
                        this,
                        "Failed to delete Template.",
                        "Delete Error",
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        else // open mode
        {
            cancelled = false;
            // Disposing ends the modal display, returning control to the caller with cancelled now
            // false.
            dispose();
        }
    }

    /**
     * Leaves cancelled true, so the caller sees a cancel.
     */
    public void onCancel()
    {
        dispose();
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Meaningful for opening only when isCancelled returns false.
     */
    public TemplateInfo getSelected()
    {
        return selected;
    }
}
