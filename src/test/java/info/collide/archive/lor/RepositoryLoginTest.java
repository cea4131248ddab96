/*
 * Publishes a CoLOR web service on a free local port, stores its data in a new temporary
 * directory, points the system properties the archive code reads at it and starts the eXist
 * database, all once for the class. The tests then register users, log in, upload and provoke
 * failures against the repositories that repositories.xml configures, each built fresh by
 * configured(int). RepositoryPanelTest calls start, stop and configured too, so start must run
 * before any of them. Logins carry System.nanoTime so that no two registrations in a run use the
 * same name.
 */
package info.collide.archive.lor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import info.collide.archive.AbstractDBBrowser;
import info.collide.archive.AbstractDBDelivery;
import info.collide.archive.ArchiveService;
import info.collide.archive.DeliveryException;
import info.collide.archive.EJBBrowser;
import info.collide.archive.EJBDelivery;
import info.collide.archive.dialogs.LORUserLogin;
import info.collide.archive.metadata.MetaDataContainer;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.xml.helpers.XMLOps;
import info.collide.archive.WebServiceFactory;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.mm.core.ServerProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.ws.Endpoint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import archivestub.CoLORWebServiceStub;

/**
 * The repositories lor/repositories.xml configures, against the stand-ins of
 * stubs/archive: a new user registers with each and logs in; a wrong
 * password is refused.
 */
public class RepositoryLoginTest {

	static Endpoint color;

	@BeforeClass
	public static void start() throws Exception {
		File dir = Files.createTempDirectory("archivestub").toFile();
		// RepositoryPanelTest.stored reads this property to count the documents the service keeps
		// under color/documents.
		System.setProperty("archivestub.dir", dir.getPath());
		int port = ServerProcess.freePort();
		color = CoLORWebServiceStub.publish(port, new File(dir, "color"));
		// Set only after publish, because the address has to carry the port the service was
		// actually published on.
		System.setProperty("colorwebservice.wsdl", "http://localhost:" + port
				+ "/CoLORService/CoLORWebService?wsdl");
		// the naming factory the EJB repository names
		assertNotNull(org.jnp.interfaces.NamingContextFactory.class);
		// the eXist stand-in's collections
		org.exist.xmldb.DatabaseImpl.main(new String[0]);
	}

	@AfterClass
	public static void stop() {
		// Only the web service is stopped; the eXist database started in start keeps running.
		color.stop();
	}

	/**
	 * Each call parses repositories.xml again and configures a new Repository, so tests share no
	 * repository object.
	 */
	static Repository configured(int index) {
		org.w3c.dom.Element config = XMLOps.loadFile(Repositories.class.getResource("repositories.xml"))
				.getDocumentElement();
		Repository repository = new Repository();
		repository.configureByXML(config.getElementsByTagName("Repository").item(index));
		return repository;
	}

	@Test
	public void anUploadedDocumentsLanguageIsServed() throws Exception {
		MetaDataContainer metadata = new MetaDataContainer(true);
		metadata.getDocumentProperties().setLanguageName("English");
		// An empty page with English metadata goes to the delivery type of the third configured
		// repository; the web service must then list English among its languages.
		ArchiveService.getInstance().deliver(new PagePane(), metadata, configured(2).getDeliveryType());
		assertTrue(WebServiceFactory.getInstance().getWebService().getAllLanguages().contains("English"));
		// the factory's main prints them
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the factory's output can be checked, and finally
		// restores it even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			WebServiceFactory.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("English"));
	}

	@Test
	public void eachRepositoryRegistersAndLogsInAUser() throws Exception {
		Repository[] configured = new Repository[3];
		for (int i = 0; i < 3; i++) {
			configured[i] = configured(i);
			String login = "user" + i + System.nanoTime();
			// A user is registered through each repository's delivery type and then logged in
			// through its browser at the repository's URL.
			configured[i].getDeliveryType().registerUser(new MetaDataUser(login, "secret"));
			AbstractDBBrowser browser = configured[i].getBrowser();
			browser.setEndpointURL(configured[i].getUrl());
			String id = browser.getUserId(new MetaDataUser(login, "secret"));
			// A valid user id never starts with "-"; a wrong password must give "-1".
			assertFalse(configured[i].getName() + " " + id, id.startsWith("-"));
			assertEquals(configured[i].getName(), "-1", browser.getUserId(new MetaDataUser(login, "wrong")));
		}
	}

	@Test
	public void aJBossRepositoryWhoseNamingServiceCannotBeReachedReportsAFailedConnection() throws Exception {
		// without the naming factory the naming service cannot be reached
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// With the platform class loader as context loader the naming factory cannot be found
		// while the browser and delivery are built; the old loader is restored in finally so later
		// tests are unaffected.
		Thread.currentThread().setContextClassLoader(ClassLoader.getPlatformClassLoader());
		EJBBrowser browser;
		AbstractDBDelivery delivery;
		try {
			browser = new EJBBrowser("jnp://localhost:1099");
			delivery = new EJBDelivery("jnp://localhost:1099");
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
		browser.setEndpointURL("jnp://localhost:1099");
		// "-2" is the answer for a connection that fails, distinct from "-1" for a refused
		// password.
		assertEquals("-2", browser.getUserId(new MetaDataUser("someone", "secret")));
		try {
			delivery.registerUser(new MetaDataUser("someone", "secret"));
			fail();
		} catch (DeliveryException e) {
		}
	}

	@Test(expected = DeliveryException.class)
	public void aRegistrationTheExistStoreCannotTakeFails() throws Exception {
		// a store without the users collection
		File users = new File(org.exist.xmldb.DatabaseImpl.rootFolder(), "db/collide/Users");
		File aside = new File(users.getPath() + ".aside");
		// The Users collection folder is moved away so the store cannot take the registration; the
		// assert makes sure the move happened, and finally moves it back for later tests.
		assertTrue(users.renameTo(aside));
		try {
			configured(0).getDeliveryType().registerUser(new MetaDataUser("none" + System.nanoTime(), "secret"));
		} finally {
			aside.renameTo(users);
		}
	}

	@Test
	public void aFirstLoginToAnEmptyExistStoreListsNoProjectAndPrintsNothing() throws Exception {
		final String login = "first" + System.nanoTime();
		configured(0).getDeliveryType().registerUser(new MetaDataUser(login, "secret"));
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			// the login dialog the first use of the repositories shows
			new Thread(Repositories::getInstance).start();
			final LORUserLogin dialog = RepositoryPanelTest.waitFor(LORUserLogin.class);
			SwingUtilities.invokeAndWait(() -> {
				RepositoryPanelTest.find(dialog, JTextField.class, 0).setText(login);
				RepositoryPanelTest.find(dialog, JPasswordField.class, 0).setText("secret");
				RepositoryPanelTest.find(dialog, JComboBox.class, 0).setSelectedIndex(0);
				RepositoryPanelTest.named(dialog, "okayButton").doClick();
			});
			// Waits at most 100 × 50 ms, about 5 seconds, for the login to connect.
			for (int i = 0; i < 100 && !Repositories.connected(); i++) {
				Thread.sleep(50);
			}
		} finally {
			System.setErr(err);
		}
		assertTrue(Repositories.connected());
		// The login must write nothing to System.err, and the new user must see no projects.
		assertEquals("", printed.toString());
		assertTrue(Repositories.getInstance().getProjects().isEmpty());
	}
}
