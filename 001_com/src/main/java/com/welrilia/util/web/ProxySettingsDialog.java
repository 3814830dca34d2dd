/*
 * Modal Swing dialog that edits a ProxySettings object. Its layout comes from the
 * SetProxyDlg.gui_xml resource through DialogResourceLoader, and each control is looked up by
 * name, so the names used here must match that resource. The fields are filled from the settings
 * when the dialog is built. OK copies them back and saves them to preferences, Cancel closes
 * without touching the settings, and the Use a Proxy checkbox enables or disables the other
 * fields. showProxyDialog is the entry point and blocks until the dialog closes.
 */
package com.welrilia.util.web;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to allow user to enter proxy settings to access the server.
 */
public class ProxySettingsDialog extends JDialog
                                 implements ActionListener
{
    JPanel panel;
    JCheckBox useProxyBox;
    ProxySettings settings;
    /**
     * True only after OK has applied and saved the settings; Cancel sets it back to false.
     */
    boolean confirmed = false;
	  
    
    public ProxySettingsDialog(JDialog parent, ProxySettings settings){
        super(parent);
        
        // A null argument is replaced by a fresh instance loaded from saved preferences, so
        // settings is never null after this.
        if(settings == null){
            this.settings = ProxySettings.newInstance();
        }
        else {
            this.settings = settings;
        }

        // A failure while building is printed and swallowed, so the constructor still returns a
        // dialog, possibly without its content.
        try {
            buildDialog();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    
    
    private void buildDialog()throws Exception{
        
        setTitle("Set Proxy");

        // The resource is read through the class loader, so the path is relative to the classpath
        // root, not to this package.
        panel = DialogResourceLoader.loadStream(
                         getClass().getClassLoader().getResourceAsStream(
                         "com/welrilia/util/web/SetProxyDlg.gui_xml"));
        setContentPane(panel);
        setResizable(false);

        // Fields start disabled; loadSettings below enables them again when the saved settings use
        // a proxy.
        setProxyFieldsEnabled(false);

       
        JButton button = (JButton)DialogResourceLoader.findComponentByName(panel, "OK");
        
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                onOK();
            }
        }
        );

        JButton cancelButton = (JButton)DialogResourceLoader.findComponentByName(panel, "Cancel");
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                onCancel();
            }
        }
        );
       
        useProxyBox = (JCheckBox)DialogResourceLoader.findComponentByName(panel, "UseAProxy");
        useProxyBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setProxyFieldsEnabled(useProxyBox.isSelected());
            }
        }
        );
       
        // Runs last because it needs useProxyBox and the named fields to be already wired.
        loadSettings(settings);
        DialogKeys.installKeys(this, button, cancelButton);
    }
    
  
    public void onOK(){
        // A non-null error keeps the dialog open and shows the message; only a null result
        // confirms and closes the dialog.
        String error = applySettings(settings);
       
        if(error != null){
            JOptionPane.showMessageDialog(this, error,
					 "Proxy Error", 
					 JOptionPane.ERROR_MESSAGE);
        }
        else {
            confirmed = true;
           
	    dispose();
        }
    }

  
    /**
     * Closes without applying the fields, so the settings object keeps the values it had before
     * the dialog opened.
     */
    public void onCancel(){
        confirmed = false;
        dispose();
    }
    
    
    public void actionPerformed(ActionEvent e){
        ActionDispatcher.dispatch(this, e);
    }
    
    public ProxySettings  getSettings(){
        return settings;
    }
    
     /**
      * Returns the dialog's settings object whether the user pressed OK or Cancel. After Cancel it
      * holds its earlier values, and with a null argument it is a new instance loaded from
      * preferences.
      */
     public static ProxySettings showProxyDialog(JDialog parent, ProxySettings settings){

        ProxySettingsDialog dlg = new ProxySettingsDialog(parent, settings);
        dlg.setModal(true);
        dlg.pack();
		
        dlg.setLocationRelativeTo(parent);
        // Because the dialog is modal, this call returns only after onOK or onCancel disposes of
        // it.
        dlg.show();
		
        return dlg.getSettings();
    }
    
    
    /**
     * The host field named Proxy is handled last so that it can take focus, which only an enabled
     * component accepts; invalidate and repaint refresh the display.
     */
    private void setProxyFieldsEnabled(boolean enabled){

        DialogResourceLoader.findComponentByName(panel, "ConfigGroup").setEnabled(enabled);
        DialogResourceLoader.findComponentByName(panel, "ProxyLabel").setEnabled(enabled);
        DialogResourceLoader.findComponentByName(panel, "Port").setEnabled(enabled);
        DialogResourceLoader.findComponentByName(panel, "PortLabel").setEnabled(enabled);

        DialogResourceLoader.findComponentByName(panel, "AuthGroup").setEnabled(enabled);
        DialogResourceLoader.findComponentByName(panel, "User").setEnabled(enabled);
        DialogResourceLoader.findComponentByName(panel, "UserLabel").setEnabled(enabled);
        DialogResourceLoader.findComponentByName(panel, "Password").setEnabled(enabled);
        DialogResourceLoader.findComponentByName(panel, "PasswordLabel").setEnabled(enabled);

        Component focusField = DialogResourceLoader.findComponentByName(panel, "Proxy");
        focusField.setEnabled(enabled);

        if(enabled){
            focusField.requestFocus();
        }

        invalidate();
        repaint();
    }
    
    
    /**
     * Loads preferences first if the object has not been loaded, then copies each value into its
     * named field.
     */
    private void loadSettings(ProxySettings settings)
    {
        if(!settings.isLoaded()){
            settings.loadPreferences();
        }

        useProxyBox.setSelected(settings.isUseProxy());

        JTextField portField = (JTextField)DialogResourceLoader.findComponentByName(panel, "Port");
        portField.setText(settings.getPort());

        JTextField userField = (JTextField)DialogResourceLoader.findComponentByName(panel, "User");
        userField.setText(settings.getUser());

        JTextField pwdField = (JTextField)DialogResourceLoader.findComponentByName(panel, "Password");
        pwdField.setText(settings.getPassword());

        JTextField hostField = (JTextField)DialogResourceLoader.findComponentByName(panel, "Proxy");
        hostField.setText(settings.getHost());

        // Runs after the fields are filled, so the enabled state matches the saved flag.
        setProxyFieldsEnabled(settings.isUseProxy());
    }


    /**
     * Copies every field into settings, including disabled ones when the checkbox is clear, then
     * saves them. errorMsg is still null at the check, so the values are saved and null is
     * returned, which lets onOK close the dialog.
     */
    private String applySettings(ProxySettings settings){
        String errorMsg = null;

        settings.setUseProxy(useProxyBox.isSelected());

        JTextField portField = (JTextField)DialogResourceLoader.findComponentByName(panel, "Port");
        settings.setPort(portField.getText());

        JTextField userField = (JTextField)DialogResourceLoader.findComponentByName(panel, "User");
        settings.setUser(userField.getText());

        JTextField pwdField = (JTextField)DialogResourceLoader.findComponentByName(panel, "Password");
        settings.setPassword(pwdField.getText());

        JTextField hostField = (JTextField)DialogResourceLoader.findComponentByName(panel, "Proxy");

        settings.setHost(hostField.getText());

        if(errorMsg == null){
            settings.savePreferences();
        }

        return errorMsg;
    }

}
