/*
 * Checks the fetch of update.properties, the release notes listed for newer releases, and the
 * messages shown for no update and for an unreachable server, against a local ProductServer
 * started by StandIn.start. Releases are folders named by number that hold notes.txt and,
 * optionally, files. fetchUpdateList runs a ServerRequestThread on the calling thread;
 * checkMessage runs it on a second thread with an UpdateDlg as listener while the test thread
 * collects the dialog's message through StandIn.closeMessage.
 */
package com.welrilia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.web.CimServerUtils;
import com.welrilia.util.web.ServerCallback;
import com.welrilia.util.web.ServerRequest;
import com.welrilia.util.web.ServerRequestThread;
import com.welrilia.util.web.StandIn;

import stubs.ProductServer;

/**
 * Help > Check for Updates against the server stand-in. The check's first step, the event call,
 * reads the licence key from the editor's main frame, which stands behind the licence gate, so the
 * tests begin at the step after it: fetching update.properties into the install directory.
 */
public class UpdateCheckTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ProductServer server;
	private File releases;
	private File install;

	@Before
	public void startServer() throws Exception {
		releases = tmp.newFolder("releases");
		install = tmp.newFolder("install");
		server = StandIn.start(releases, tmp.newFolder("templates"));
		// baseDir is static and is set with a trailing separator, pointing the check at the
		// scratch install folder.
		UpdateDlg.baseDir = install.getPath() + File.separator;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ServerRequest fetchUpdateList(ServerCallback dialog) {
		ServerRequest dl = ServerRequest.createRequest(null, null,
				"http://" + CimServerUtils.serverHost + "/updates/foam/v1/update.properties", "update.properties",
				new File(install, "update.properties").getPath(), "update.properties");
		// Calling run rather than start means the request has finished by the time fetchUpdateList
		// returns.
		new ServerRequestThread(dl, dialog).run();
		return dl;
	}

	/** Runs the check's fetch with the check dialog as its listener; returns the message it shows. */
	private String checkMessage() throws Exception {
		final UpdateDlg dialog = new UpdateDlg(null, false);
		Thread check = new Thread(() -> fetchUpdateList(dialog));
		check.start();
		String message = StandIn.closeMessage();
		check.join(10000);
		return message;
	}

	@Test
	public void newerReleaseIsFoundAndItsNotesListed() throws Exception {
		StandIn.write(new File(releases, "100/notes.txt"), "First release\n");
		StandIn.write(new File(releases, "101/notes.txt"), "Faster loading\nNew anchors\n");
		StandIn.write(new File(releases, "101/files/readme.txt"), "read me");
		// null means the product info was sent; with the server stopped, the same call returns the
		// error text.
		assertEquals(null, CimServerUtils.sendProductInfo("http://" + CimServerUtils.serverHost + "/cgi-bin/autoupdate.pl?", null, null));
		ServerRequest dl = fetchUpdateList(null);
		assertTrue(dl.getError(), dl.isDone());

		// With 100 as the current version, only release 101 is newer, so its two note lines are
		// listed and numbered from 1.
		UpdateDialog dialog = new UpdateDialog(null, dl.getLocalFile(), "100");
		ListModel notes = ((JList)DialogResourceLoader.findComponentByName(dialog.getContentPane(), "updates")).getModel();
		assertEquals(2, notes.getSize());
		assertEquals("1. Faster loading", notes.getElementAt(0));
		assertEquals("2. New anchors", notes.getElementAt(1));
		dialog.dispose();
	}

	@Test
	public void upToDateWhenNoReleaseIsNewerOrNoneIsServed() throws Exception {
		StandIn.write(new File(releases, "100/notes.txt"), "First release\n");
		assertEquals("Foam is up to date.", checkMessage());
		// With no newer release, no update.properties is left in the install folder.
		assertFalse(new File(install, "update.properties").exists());

		// With no releases served at all, the check gives the same message.
		new File(releases, "100/notes.txt").delete();
		new File(releases, "100").delete();
		assertEquals("Foam is up to date.", checkMessage());
	}

	@Test
	public void serverDownIsReported() throws Exception {
		server.stop();
		assertEquals("Could not connect to the server.",
				CimServerUtils.sendProductInfo("http://" + CimServerUtils.serverHost + "/cgi-bin/autoupdate.pl?", null, null));
		ServerRequest dl = fetchUpdateList(null);
		// A failed request is not done and carries the same error text.
		assertFalse(dl.isDone());
		assertEquals("Could not connect to the server.", dl.getError());
	}
}
