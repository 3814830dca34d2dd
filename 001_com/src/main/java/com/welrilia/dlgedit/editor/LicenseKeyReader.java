package com.welrilia.dlgedit.editor;

import com.welrilia.turnkey.core.DesCipher;

/**
 * Reads the licence key of a prior version of the editor, and scrambles the values that the editor
 * keeps in the user preferences (such as the proxy password) with DesCipher.
 */
public class LicenseKeyReader {

    private static final String CIPHER_KEY = "pW7#xQ2!";

    /**
     * Nothing in this program stores a prior version's key, so none is found and the licence
     * checks of LicenseManager always apply.
     *
     * @return the prior version's key, or null
     */
    public String readKey() {
        return null;
    }

    public String encrypt(String text) {
        return DesCipher.encrypt(CIPHER_KEY, text);
    }

    public String decrypt(String encryptedText) {
        return DesCipher.decrypt(CIPHER_KEY, encryptedText);
    }
}
