package com.welrilia.util.web;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import stubs.ProductServer;

/**
 * Test helper: starts the product server stand-in on a free local port and points the client at
 * it (system property cimwebsvr.name, read once a JVM: later starts reuse that port); closes the
 * message boxes the dialogs show.
 */
public class StandIn {

	public static ProductServer start(File releases, File templates) throws IOException {
		String host = System.getProperty("cimwebsvr.name");
		ProductServer server = new ProductServer(host == null ? 0 : Integer.parseInt(host.substring(host.indexOf(':') + 1)),
				releases, templates);
		server.start();
		System.setProperty("cimwebsvr.name", "localhost:" + server.getPort());
		if (!CimServerUtils.serverHost.equals("localhost:" + server.getPort())) {
			server.stop();
			throw new IllegalStateException("the client's server address was fixed before: " + CimServerUtils.serverHost);
		}
		return server;
	}

	public static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Waits up to 20 s for a message box, prints its message, closes it and returns the message
	 * (null if none came).
	 */
	public static String closeMessage() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w) : null;
				if (pane != null) {
					String message = String.valueOf(pane.getMessage());
					System.out.println("message: " + message);
					SwingUtilities.invokeLater(w::dispose);
					while (w.isShowing()) {
						Thread.sleep(20);
					}
					return message;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			JOptionPane pane = child instanceof JOptionPane ? (JOptionPane)child
					: child instanceof Container ? find((Container)child) : null;
			if (pane != null) {
				return pane;
			}
		}
		return null;
	}
}
