/*
 * Lets the user switch automatic update checks on or off and set their interval in days, kept in
 * the package's user Preferences node under AutoUpdateEnabled and AutoUpdateFrequency, the keys
 * checkAutoUpdate in UpdateDlg reads. initUi loads the layout, wires the buttons and the checkbox,
 * then loadPrefs fills the fields; OK writes them back through savePrefs and Cancel discards the
 * changes.
 */
package com.welrilia.update;

import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.ActionDispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UpdateOptionsDlg
  extends JDialog implements ActionListener
{
    /**
     * Kept so the frequency field can be looked up by name whenever it is read, written or
     * enabled.
     */
    JPanel panel;
    JCheckBox autoUpdateBox;



    /**
     * @param mainFrame the owning frame
     */
    public UpdateOptionsDlg( MainFrame mainFrame )
    {
        super( mainFrame );
        try
        {
            this.initUi();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    /**
     * @throws Exception if the dialog layout cannot be loaded
     */
    private void initUi()
      throws Exception
    {
        this.setTitle( "Update Options" );

        InputStream instream = this.getClass().getClassLoader().getResourceAsStream(
          "com/welrilia/update/UpdateOptions.gui_xml" );
        this.panel = DialogResourceLoader.loadStream( instream );
        this.setContentPane( this.panel );
        this.setResizable( false );

        // Disabled until loadPrefs applies the stored setting.
        this.setFrequencyEnabled( false );

        JButton okButton = (JButton)DialogResourceLoader.findComponentByName( this.panel, "OK" );
        this.getRootPane().setDefaultButton( okButton );
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                UpdateOptionsDlg.this.onOK();
            }
        } );

        JButton cancelButton = (JButton)DialogResourceLoader.findComponentByName( this.panel, "Cancel" );
        cancelButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                UpdateOptionsDlg.this.onCancel();
            }
        } );

        this.autoUpdateBox = (JCheckBox)DialogResourceLoader.findComponentByName( this.panel, "EnableAutoUpdates" );
        // Toggling only enables or disables the frequency field; nothing is saved until OK.
        this.autoUpdateBox.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                UpdateOptionsDlg.setAutoUpdate( UpdateOptionsDlg.this,
                  UpdateOptionsDlg.this.autoUpdateBox.isSelected() );
            }
        } );

        // Must follow the checkbox lookup above, since loadPrefs sets its state.
        this.loadPrefs();

        com.welrilia.util.swing.DialogKeys.installKeys( this, okButton, cancelButton );
    }


    public void onOK()
    {
        this.savePrefs();
        this.dispose();
    }


    public void onCancel()
    {
        this.dispose();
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


    // =============================================================
    private void setFrequencyEnabled( boolean enabled )
    // =============================================================
    {
        DialogResourceLoader.findComponentByName( this.panel, "updateFrequency" ).setEnabled( enabled );
        this.invalidate();
        this.repaint();

    } // setFrequencyEnabled


    // =============================================================
    private void loadPrefs()
    // =============================================================
    {
        Preferences prefs = Preferences.userNodeForPackage( this.getClass() );

        // A missing setting reads as "N" here, so the box stays unchecked until a value has been
        // stored.
        boolean autoUpdate = prefs.get( "AutoUpdateEnabled", "N" ).equalsIgnoreCase( "Y" );
        String frequency = prefs.get( "AutoUpdateFrequency", "10" );

        this.autoUpdateBox.setSelected( autoUpdate );

        JTextField freqField = (JTextField)DialogResourceLoader.findComponentByName( this.panel, "updateFrequency" );
        freqField.setText( frequency );

        this.setFrequencyEnabled( autoUpdate );

    }


    // =============================================================
    private void savePrefs()
    // =============================================================
    {
        String autoUpdate = this.autoUpdateBox.isSelected() ? "Y" : "N";

        JTextField freqField = (JTextField)DialogResourceLoader.findComponentByName( this.panel, "updateFrequency" );
        // Stored as typed, with no check here; checkAutoUpdate parses it as a whole number of
        // days.
        String frequency = freqField.getText();

        Preferences prefs = Preferences.userNodeForPackage( this.getClass() );

        prefs.put( "AutoUpdateEnabled", autoUpdate );
        prefs.put( "AutoUpdateFrequency", frequency );

    }


    /**
     * @param dlg the options dialog
     * @param autoUpdate true to enable the frequency field
     */
    static void setAutoUpdate( UpdateOptionsDlg dlg, boolean autoUpdate )
    {
        dlg.setFrequencyEnabled( autoUpdate );
    }

}
