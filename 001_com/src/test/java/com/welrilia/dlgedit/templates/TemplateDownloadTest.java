package com.welrilia.dlgedit.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.Platform;
import com.welrilia.util.web.CimServerUtils;
import com.welrilia.util.web.ServerRequest;
import com.welrilia.util.web.StandIn;

import stubs.ProductServer;

/**
 * Templates > Download templates against the server stand-in, with a scratch install directory. The
 * event calls and the trial copy check read the licence from the editor's main frame, which stands
 * behind the licence gate: the tests begin behind them.
 */
public class TemplateDownloadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ProductServer server;

	@Before
	public void startServer() throws Exception {
		File templates = tmp.newFolder("templates");
		StandIn.write(new File(templates, "Login.gui_xml"), "<login/>");
		StandIn.write(new File(templates, "Login.java"), "class Login {}");
		StandIn.write(new File(templates, "Wizard.gui_xml"), "<wizard/>");
		StandIn.write(new File(templates, "Wizard.properties"), "price=10\ndescription=Four pages\n");
		server = StandIn.start(tmp.newFolder("releases"), templates);
		Field appDir = Platform.class.getDeclaredField("cachedDir");
		appDir.setAccessible(true);
		appDir.set(null, tmp.newFolder("install"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Downloads the catalogue as TemplateDownloadDialog does, and opens the list dialog on it. */
	private DownloadTemplatesDialog openCatalogue() throws Exception {
		ServerRequest list = ServerRequest.createRequest(null, null, DownloadTemplatesDialog.getListUrl() + "templates.lst",
				"templates.lst", TemplateDownloadDialog.getTemplatesListPath(), "templates.lst");
		CimServerUtils.downloadFile(list);
		return new DownloadTemplatesDialog(null);
	}

	private static ListModel catalogue(DownloadTemplatesDialog dialog) {
		return ((JList)DialogResourceLoader.findComponentByName(dialog.getContentPane(), "templateList")).getModel();
	}

	@Test
	public void catalogueDownloadsAndAFreeTemplateIsSaved() throws Exception {
		DownloadTemplatesDialog dialog = openCatalogue();
		ListModel catalogue = catalogue(dialog);
		assertEquals(2, catalogue.getSize());
		TemplateInfo login = (TemplateInfo)catalogue.getElementAt(0);
		assertEquals("* Login", login.toString());
		assertEquals("* Wizard ($10.0)", catalogue.getElementAt(1).toString());

		Vector chosen = new Vector();
		chosen.add(login);
		// The event call after the downloads reads the licence key from the main frame, which
		// stands behind the licence gate: it ends this thread.
		Thread download = dialog.new DownloadFiles(dialog, chosen);
		download.start();
		download.join(10000);
		assertEquals("<login/>", StandIn.read(new File(TemplateFiles.getTemplatesDirectory(), "Login.gui_xml")));
		assertEquals("class Login {}", StandIn.read(new File(TemplateFiles.getJavaTemplatesDirectory(), "Login.java")));
		assertTrue(login.isInstalled());
		dialog.dispose();
	}

	@Test
	public void pricedTemplateIsRefused() throws Exception {
		DownloadTemplatesDialog dialog = openCatalogue();
		Vector chosen = new Vector();
		chosen.add(catalogue(dialog).getElementAt(1));
		Thread download = new Thread(dialog.new DownloadFiles(dialog, chosen));
		download.start();
		assertEquals("Template Wizard must be purchased before downloading.\nPrice: $10.0", StandIn.closeMessage());
		download.join(10000);
		assertFalse(new File(TemplateFiles.getTemplatesDirectory(), "Wizard.gui_xml").exists());
		dialog.dispose();
	}

	@Test
	public void emptyCatalogueFieldsKeepTheirPlaces() {
		// no price and no java file: the name and subtitle stay in their own fields
		TemplateInfo form = new TemplateInfo("3;Form;;Form;;A form;dialog", 1);
		assertTrue(form.isValid());
		assertEquals("Form.gui_xml", form.getFileName());
		assertEquals("* Form  -  dialog", form.toString());
	}
}
