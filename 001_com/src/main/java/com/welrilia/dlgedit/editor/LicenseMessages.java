package com.welrilia.dlgedit.editor;

import com.welrilia.turnkey.runtime.LicenseManager;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The licence messages of the editor: the licence error, and the prompt that unlocks the editor
 * with a key checked by LicenseManager.
 */
public class LicenseMessages {

    public static void showLicenseError(Component owner, String appName) {
        JOptionPane.showMessageDialog(owner, "The license of this copy of " + appName + " has expired or is invalid.",
                appName, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Asks for a licence key and hands it to LicenseManager.validateKey.
     *
     * @return 1 if the key was accepted, 0 if it was refused or the prompt was cancelled
     */
    public static int promptUnlock(Component owner, String title) {
        String key = JOptionPane.showInputDialog(owner, "Enter your license key:", title, JOptionPane.QUESTION_MESSAGE);
        if (key == null || key.trim().length() == 0) {
            return 0;
        }
        String error = LicenseManager.validateKey(key.trim());
        if (error != null) {
            JOptionPane.showMessageDialog(owner, error, title, JOptionPane.ERROR_MESSAGE);
            return 0;
        }
        JOptionPane.showMessageDialog(owner, "Thank you. This copy of " + title + " is now licensed.",
                title, JOptionPane.INFORMATION_MESSAGE);
        return 1;
    }
}
