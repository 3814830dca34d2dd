/*
 * Stand-in for the product's web server, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers what the editor's update check, updater and template
 * download call, at the paths they call:
 *   /cgi-bin/autoupdate.pl, /cgi-bin/templateevent.pl   events: logged, answered with an empty 200
 *   /updates/foam/v1/update.properties                  built from a folder of releases
 *   /updates/foam/v1/<file>                             the newest release's files
 *   /downloads/foam/templates/templates.lst             built from a folder of templates
 *   /downloads/foam/templates/<name>.gui_xml|.java      the templates
 * A release is a folder <releases>/<version number>/ holding notes.txt (one note a line) and
 * files/ (the files to install, by their path in the install directory). update.properties names
 * the newest release, its files and sizes, and the notes of every release; it is not found (404)
 * while the releases folder holds no release. A template is <templates>/<name>.gui_xml, with an
 * optional <name>.java and <name>.properties (price, description, subtitle).
 * The client's server address is the system property cimwebsvr.name: point it at this server, e.g.
 * -Dcimwebsvr.name=localhost:8089.
 *
 * Start: java stubs/src/main/java/stubs/ProductServer.java [port [releases-dir [templates-dir]]]
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ProductServer {

	private final HttpServer server;
	private final File releases;
	private final File templates;

	public ProductServer(int port, File releases, File templates) throws IOException {
		this.releases = releases;
		this.templates = templates;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/cgi-bin/", this::event);
		server.createContext("/updates/foam/v1/", this::update);
		server.createContext("/downloads/foam/templates/", this::template);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File releases = new File(args.length > 1 ? args[1] : "stubs/data/releases");
		File templates = new File(args.length > 2 ? args[2] : "stubs/data/templates");
		ProductServer server = new ProductServer(port, releases, templates);
		server.start();
		System.out.println("Product server stand-in on port " + server.getPort() + ", releases " + releases
				+ ", templates " + templates + "; start the editor with -Dcimwebsvr.name=localhost:" + server.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void event(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.equals("/cgi-bin/autoupdate.pl") && !path.equals("/cgi-bin/templateevent.pl")) {
			send(ex, null);
			return;
		}
		System.out.println("event " + path + " " + ex.getRequestURI().getRawQuery());
		ex.sendResponseHeaders(200, -1);
		ex.close();
	}

	private void update(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/updates/foam/v1/".length());
		File newest = newestRelease();
		if (newest == null) {
			send(ex, null);
			return;
		}
		Map<String, File> files = new LinkedHashMap<>();
		listFiles(new File(newest, "files"), "", files);
		if (name.equals("update.properties")) {
			send(ex, updateProperties(newest.getName(), files));
		}
		else {
			send(ex, files.containsKey(name) ? Files.readAllBytes(files.get(name).toPath()) : null);
		}
	}

	private File newestRelease() {
		File newest = null;
		for (File dir : releaseDirs()) {
			if (newest == null || Integer.parseInt(dir.getName()) > Integer.parseInt(newest.getName())) {
				newest = dir;
			}
		}
		return newest;
	}

	private List<File> releaseDirs() {
		List<File> dirs = new ArrayList<>();
		File[] all = releases.listFiles();
		for (File dir : all == null ? new File[0] : all) {
			if (dir.isDirectory() && dir.getName().matches("\\d+")) {
				dirs.add(dir);
			}
		}
		return dirs;
	}

	private static void listFiles(File dir, String prefix, Map<String, File> files) {
		File[] all = dir.listFiles();
		if (all == null) {
			return;
		}
		Arrays.sort(all);
		for (File f : all) {
			if (f.isDirectory()) {
				listFiles(f, prefix + f.getName() + "/", files);
			}
			else {
				files.put(prefix + f.getName(), f);
			}
		}
	}

	private byte[] updateProperties(String version, Map<String, File> files) throws IOException {
		Properties p = new Properties();
		p.setProperty("version", version);
		p.setProperty("files", Integer.toString(files.size()));
		long total = 0;
		int i = 0;
		for (Map.Entry<String, File> e : files.entrySet()) {
			p.setProperty("file_" + (++i), e.getKey());
			total += e.getValue().length();
		}
		p.setProperty("totalbytes", Long.toString(total));
		for (File dir : releaseDirs()) {
			File notesFile = new File(dir, "notes.txt");
			int count = 0;
			if (notesFile.exists()) {
				for (String line : Files.readAllLines(notesFile.toPath(), StandardCharsets.UTF_8)) {
					if (line.trim().length() > 0) {
						p.setProperty("description_" + dir.getName() + "_" + (++count), line.trim());
					}
				}
			}
			p.setProperty("descriptions_" + dir.getName(), Integer.toString(count));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.store(out, null);
		return out.toByteArray();
	}

	private void template(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/downloads/foam/templates/".length());
		String[] names = templates.list();
		List<String> all = names == null ? new ArrayList<String>() : Arrays.asList(names);
		if (name.equals("templates.lst")) {
			send(ex, templateList(all));
		}
		else if ((name.endsWith(".gui_xml") || name.endsWith(".java")) && all.contains(name)) {
			send(ex, Files.readAllBytes(new File(templates, name).toPath()));
		}
		else {
			send(ex, null);
		}
	}

	/** One line a template: number;label;price;name;java name;description;subtitle (" " when empty). */
	private byte[] templateList(List<String> all) throws IOException {
		List<String> sorted = new ArrayList<>(all);
		Collections.sort(sorted);
		StringBuilder sb = new StringBuilder("version=1\n");
		int number = 0;
		for (String file : sorted) {
			if (!file.endsWith(".gui_xml")) {
				continue;
			}
			String name = file.substring(0, file.length() - ".gui_xml".length());
			Properties p = new Properties();
			File info = new File(templates, name + ".properties");
			if (info.exists()) {
				try (InputStream in = new FileInputStream(info)) {
					p.load(in);
				}
			}
			sb.append(++number).append(';').append(name).append(';').append(p.getProperty("price", "0")).append(';')
					.append(name).append(';').append(all.contains(name + ".java") ? name : " ").append(';')
					.append(p.getProperty("description", " ")).append(';').append(p.getProperty("subtitle", " "))
					.append('\n');
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Sends the bytes with their length, or a 404 for null. */
	private static void send(HttpExchange ex, byte[] body) throws IOException {
		System.out.println("GET " + ex.getRequestURI() + (body == null ? " 404" : " " + body.length + " bytes"));
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		}
		else {
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
