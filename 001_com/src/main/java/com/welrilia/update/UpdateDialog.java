/*
 * Builds an update prompt from a packaged GUI layout, then fills its list with numbered change
 * descriptions for every version after the one given, read from a properties file. The update and
 * cancel buttons both dispose the dialog. Only the update button sets the public updateRequested
 * flag, which is how a caller learns the choice after the dialog is gone.
 */
package com.welrilia.update;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.DialogKeys;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

public class UpdateDialog extends JDialog implements ActionListener {

	
	private javax.swing.JPanel contentPane;

	public boolean updateRequested = false;
	
	private String updatesFile = null;
	private String previousVersion = null;
	
	public UpdateDialog(JDialog parent, String updatesFile, String previousVersion) {
		super(parent);
		this.updatesFile = updatesFile;
		this.previousVersion = previousVersion;
		
		// Any failure while building the dialog, such as a missing updates file or a non-numeric
		// version string, is only printed here, so the constructor can return a partly built
		// dialog.
		try {
			this.initialize();
			
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	
	private void initialize() 
	throws Exception {
		this.setTitle("Updates Available");
		
		//Load the content pane from the compiled GUI
		this.contentPane = DialogResourceLoader.loadStream(this.getClass().getClassLoader().getResourceAsStream("com/welrilia/update/UpdatesAvailable.gui_xml"));
		this.setContentPane(this.contentPane);
		JButton updateBtn = (JButton)DialogResourceLoader.findComponentByName(contentPane, "UpdateNow");
		getRootPane().setDefaultButton(updateBtn);
		
		updateBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onUpdateNow();
			}
		});
		
		JButton cancelBtn = (JButton)DialogResourceLoader.findComponentByName(contentPane, "Cancel");
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel();
			}
		});
		
		JList updateList = (JList)DialogResourceLoader.findComponentByName(this.contentPane, "updates");
		DialogKeys.installKeys(this, updateBtn, cancelBtn);
		
		//load the update descriptions properties file
		FileInputStream fin = new FileInputStream(this.updatesFile);
		try {
		
		Properties props = new Properties();
		props.load(fin);

		String maxVersion       = props.getProperty("version", "100");
		int    updateCount = 1;

		//get available updates
		Vector descriptions = new Vector();
		// Both versions must parse as integers, or NumberFormatException leaves the list empty. A
		// missing version key counts as 100, so nothing is listed unless previousVersion is below
		// that.
		int startVers = Integer.parseInt(this.previousVersion);
		int endVers   = Integer.parseInt(maxVersion);
		
		// Example: previousVersion 101, version 103, descriptions_102=2 and descriptions_103=1
		// give "1. " with description_102_1, "2. " with description_102_2, then "3. " with
		// description_103_1. updateCount keeps counting across versions.
		for(int i = startVers + 1; i <= endVers; i++){
			String keyStr = "descriptions_" + Integer.toString(i);
			// A version with no count key adds nothing, and a missing description key adds just
			// its number and ". ".
			int descCnt             = Integer.parseInt(props.getProperty(keyStr, "0"));
			for(int j = 1; j <= descCnt; j++){
				keyStr = "description_" + Integer.toString(i) + "_" + Integer.toString(j);
				String desc             = props.getProperty(keyStr, "");
				
				descriptions.add(Integer.toString(updateCount++) + ". " + desc);
			}    
			//the update list.
			updateList.setListData(descriptions);
		}
		} finally {
			fin.close();
		}

	} /* initialize */


	public void onUpdateNow() {
		this.updateRequested = true;
		this.dispose();
	}



	public void onCancel() {
		this.dispose();
	}



	public void actionPerformed(ActionEvent event) {
		ActionDispatcher.dispatch(this, event);
	}

	
}
