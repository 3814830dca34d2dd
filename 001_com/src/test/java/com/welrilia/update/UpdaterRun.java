package com.welrilia.update;

import com.welrilia.util.web.StandIn;

/**
 * Test helper: the updater program (UpdateDlg's main) for a child JVM, with its message boxes
 * printed and closed as a user would press OK.
 */
public class UpdaterRun {

	public static void main(String[] args) throws Exception {
		Thread closer = new Thread(() -> {
			try {
				while (true) {
					StandIn.closeMessage();
				}
			}
			catch (InterruptedException e) {
			}
		});
		closer.setDaemon(true);
		closer.start();
		UpdateDlg.main(args);
	}
}
