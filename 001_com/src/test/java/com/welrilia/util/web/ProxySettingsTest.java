/*
 * Drives ProxySettingsDialog through its named fields and saves with onOK. It then reads a fresh
 * ProxySettings to see what landed in the user preferences node of the ProxySettings package.
 */
package com.welrilia.util.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

import com.welrilia.dlgedit.loader.DialogResourceLoader;

/** The proxy settings dialog of both download dialogs, and the settings it keeps. */
public class ProxySettingsTest {

	/**
	 * Sets the text directly, which fires no key events.
	 */
	private static void type(ProxySettingsDialog dialog, String field, String text) {
		((JTextField)DialogResourceLoader.findComponentByName(dialog.getContentPane(), field)).setText(text);
	}

	@Test
	public void dialogKeepsTheSettingsWithThePasswordScrambled() throws Exception {
		// Snapshot of the stored settings before the test. The finally block saves it back so the
		// test's values do not stay in the user's real preferences.
		ProxySettings before = ProxySettings.newInstance();
		try {
			ProxySettingsDialog dialog = new ProxySettingsDialog(null, null);
			JCheckBox useProxy = (JCheckBox)DialogResourceLoader.findComponentByName(dialog.getContentPane(), "UseAProxy");
			// The checkbox starts from whatever is stored. Unchecking it first gives a known state
			// in which the proxy fields must be disabled.
			if (useProxy.isSelected()) {
				useProxy.doClick();
			}
			assertFalse(DialogResourceLoader.findComponentByName(dialog.getContentPane(), "Proxy").isEnabled());
			useProxy.doClick();
			assertTrue(DialogResourceLoader.findComponentByName(dialog.getContentPane(), "Proxy").isEnabled());
			type(dialog, "Proxy", "proxy.test");
			type(dialog, "Port", "3128");
			type(dialog, "User", "me");
			type(dialog, "Password", "secret");
			dialog.onOK();

			ProxySettings after = ProxySettings.newInstance();
			assertTrue(after.isUseProxy());
			assertEquals("proxy.test", after.getHost());
			assertEquals("3128", after.getPort());
			assertEquals("me", after.getUser());
			assertEquals("secret", after.getPassword());
			// Reading back gives the plain password, while the raw proxyPwd entry in the
			// preferences node differs from it. So the value is stored transformed and turned back
			// on read.
			assertNotEquals("secret", Preferences.userNodeForPackage(ProxySettings.class).get("proxyPwd", null));
		}
		finally {
			before.savePreferences();
		}
	}
}
