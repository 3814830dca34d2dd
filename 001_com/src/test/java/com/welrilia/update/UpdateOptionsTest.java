/*
 * Sets update options through UpdateOptionsDlg and checks that checkAutoUpdate does nothing within
 * the interval. The three preference keys the test touches are saved first, then restored in
 * finally, or removed if they were absent, since user preferences outlive the test run.
 */
package com.welrilia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

import com.welrilia.dlgedit.loader.DialogResourceLoader;

/** Help > Update Options, and the automatic check at start that reads them. */
public class UpdateOptionsTest {

	@Test
	public void optionsSetTheIntervalAndNoCheckRunsBeforeItEnds() throws Exception {
		Preferences prefs = Preferences.userNodeForPackage(UpdateDlg.class);
		String[] keys = { "AutoUpdateEnabled", "AutoUpdateFrequency", "LastCheckTime" };
		String[] before = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			before[i] = prefs.get(keys[i], null);
		}
		try {
			// Starting disabled makes the click turn automatic updates on, which enables the
			// frequency field.
			prefs.put("AutoUpdateEnabled", "N");
			UpdateOptionsDlg options = new UpdateOptionsDlg(null);
			JTextField frequency = (JTextField)DialogResourceLoader.findComponentByName(options.getContentPane(), "updateFrequency");
			((JCheckBox)DialogResourceLoader.findComponentByName(options.getContentPane(), "EnableAutoUpdates")).doClick();
			assertTrue(frequency.isEnabled());
			frequency.setText("7");
			// onOK stores the check box as Y and the frequency as the typed text.
			options.onOK();
			assertEquals("Y", prefs.get("AutoUpdateEnabled", null));
			assertEquals("7", prefs.get("AutoUpdateFrequency", null));

			// Three days after the last check nothing runs (a check would need the editor's main
			// frame), and the last check time stays.
			String lastCheck = Long.toString(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);
			prefs.put("LastCheckTime", lastCheck);
			new UpdateDlg(null, false).checkAutoUpdate();
			assertEquals(lastCheck, prefs.get("LastCheckTime", null));
		}
		finally {
			for (int i = 0; i < keys.length; i++) {
				if (before[i] == null) {
					prefs.remove(keys[i]);
				}
				else {
					prefs.put(keys[i], before[i]);
				}
			}
		}
	}
}
