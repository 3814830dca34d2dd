/*
 * Runs the updater in a child JVM against a ProductServer that serves a scratch releases folder,
 * with a scratch install folder that holds lib. Each test fills releases/101, puts
 * update.properties into the install folder, calls runUpdater and checks the printed text and the
 * files left behind. The printed text includes the "message:" lines that StandIn.closeMessage
 * prints as the UpdaterRun closer thread dismisses each box.
 */
package com.welrilia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.welrilia.util.web.CimServerUtils;
import com.welrilia.util.web.ServerRequest;
import com.welrilia.util.web.StandIn;

import stubs.ProductServer;

/**
 * The updater program ("UpdateDlg update") in its own JVM, installed in a scratch directory: as the
 * check leaves it, update.properties lies in the install directory.
 */
public class UpdaterTest {

	/**
	 * TemporaryFolder gives each test new releases, install and templates folders and removes them
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ProductServer server;
	private File releases;
	private File install;

	@Before
	public void startServer() throws Exception {
		releases = tmp.newFolder("releases");
		install = tmp.newFolder("install");
		new File(install, "lib").mkdir();
		// StandIn.start reuses the port already set in cimwebsvr.name by an earlier start in this
		// JVM. It throws if the client had fixed a different address first.
		server = StandIn.start(releases, tmp.newFolder("templates"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Starts the updater as UpdateDlg.launchUpdater does: the server setting passed on, and
	 * foamUpdater.jar of the install directory on the class path (the updater finds its install
	 * directory there). Returns what it printed.
	 */
	private String runUpdater() throws Exception {
		String classPath = System.getProperty("java.class.path") + File.pathSeparator
				+ new File(install, "foamUpdater.jar");
		// Passing the same cimwebsvr.name makes the child reach this test's server. Merging stderr
		// into stdout lets error text such as the refused file name reach the returned string.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dcimwebsvr.name=" + CimServerUtils.serverHost, "-cp", classPath, UpdaterRun.class.getName(), "update")
				.redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buffer = new byte[4096];
		// Reading to the end of the stream before waitFor keeps the child from blocking on a full
		// output pipe. The loop ends when read returns -1.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		// waitFor returns false if the child is still running after 60 seconds, which fails the
		// test.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return out.toString();
	}

	@Test
	public void updaterFetchesTheListedFiles() throws Exception {
		StandIn.write(new File(releases, "101/notes.txt"), "Faster loading\n");
		StandIn.write(new File(releases, "101/files/readme.txt"), "release 101");
		StandIn.write(new File(releases, "101/files/lib/extra.jar"), "extra classes");
		// Fetches the list the same way the check does, from the v1 path into the install folder.
		// This leaves the updater nothing to do but read it.
		ServerRequest list = ServerRequest.createRequest(null, null,
				"http://" + CimServerUtils.serverHost + "/updates/foam/v1/update.properties", "update.properties",
				new File(install, "update.properties").getPath(), "update.properties");
		CimServerUtils.downloadFile(list);

		String out = runUpdater();
		// The whole output goes into the failure message, so a failed run shows what the updater
		// printed.
		assertTrue(out, out.contains("message: Update complete. Press OK to restart Foam."));
		assertEquals("release 101", StandIn.read(new File(install, "readme.txt")));
		assertEquals("extra classes", StandIn.read(new File(install, "lib/extra.jar")));
		// A finished update removes the list it worked from.
		assertFalse(new File(install, "update.properties").exists());
	}

	@Test
	public void pathOutsideTheInstallDirectoryIsRefused() throws Exception {
		StandIn.write(new File(releases, "101/files/readme.txt"), "release 101");
		// The hand-written list names two files. The first climbs out of the install folder and
		// the second is a plain release file.
		StandIn.write(new File(install, "update.properties"), "version=101\nfiles=2\nfile_1=../outside.txt\nfile_2=readme.txt\n");

		String out = runUpdater();
		assertTrue(out, out.contains("invalid file name ../outside.txt"));
		assertTrue(out, out.contains("message: Update failed."));
		// outside.txt would land in the temporary root, the parent of install, if the path had
		// been followed.
		assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
		// The refused entry does not stop the listed file that follows it from being written.
		assertEquals("release 101", StandIn.read(new File(install, "readme.txt")));
	}
}
