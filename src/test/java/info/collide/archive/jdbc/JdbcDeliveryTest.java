/*
 * Drives a full upload through the Swing dialogs against a local database and checks the stored
 * rows. Class setup skips everything when nothing answers on port 3306. Otherwise it runs the
 * bundled schema.sql statement by statement and, when none exists yet, copies a JdbcProperties
 * resource to a path relative to the working directory; teardown deletes that copy and any folders
 * it leaves empty. The test seeds a project, activity, time interval and user under one unique tag
 * and runs the upload on its own thread. The test thread answers the login and upload dialogs on
 * the event dispatch thread, then checks the metadata and a join of document and authordoc.
 */
package info.collide.archive.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import info.collide.archive.ArchiveService;
import info.collide.archive.JDBCDelivery;
import info.collide.archive.dialogs.UploadDialog;
import info.collide.archive.dialogs.UserLogin;
import info.collide.archive.metadata.MetaData;
import info.collide.archive.metadata.MetaDataContainer;
import info.collide.freestyler.pagecomposer.PagePane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Scanner;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JDBC repository against MariaDB on localhost:3306 (scripts/mariadb.sh),
 * with the schema and settings of this part; skipped when no server answers.
 */
public class JdbcDeliveryTest {

	static final String URL = "jdbc:mariadb://localhost:3306/archive";

	/** the settings file JdbcConnection reads, when this test put it there */
	static File settings;

	@BeforeClass
	public static void schemaAndSettings() throws Exception {
		try {
			// Opening and closing a plain socket is a cheap probe; any failure becomes an
			// assumption failure, so JUnit reports the class as skipped rather than failed.
			new Socket("localhost", 3306).close();
		} catch (Exception e) {
			Assume.assumeNoException(e);
		}
		Connection db = DriverManager.getConnection(URL, "root", "");
		InputStream schema = JdbcDeliveryTest.class.getResourceAsStream("schema.sql");
		// The \Z delimiter makes next() return the whole resource as one token, and splitting on
		// ';' gives single statements, because execute takes one statement per call.
		for (String sql : new Scanner(schema, "UTF-8").useDelimiter("\\Z").next().split(";")) {
			// Chunks holding only '--' comments or whitespace, such as the text after the last
			// semicolon, are skipped so execute never gets an empty statement.
			if (sql.replaceAll("--.*", "").trim().length() > 0) {
				db.createStatement().execute(sql);
			}
		}
		db.close();
		File file = new File("info/collide/archive/jdbc/JdbcProperties");
		// An existing settings file is left as it is and settings stays null, so removeSettings
		// then deletes nothing.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			Files.copy(JdbcDeliveryTest.class.getResourceAsStream("JdbcProperties"), file.toPath());
			settings = file;
		}
	}

	@AfterClass
	public static void removeSettings() {
		// the file and the folders it made, when empty
		for (File f = settings; f != null; f = f.getParentFile()) {
			// File.delete returns false on a folder that still holds files, so only folders left
			// empty go; the walk ends when getParentFile returns null at the top of the relative
			// path.
			f.delete();
		}
	}

	/**
	 * Binds the values to the ? markers in order (JDBC indices start at 1) and returns the first
	 * generated key, or 0 when the driver reports none.
	 */
	static long insert(Connection db, String sql, Object... values) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		ps.executeUpdate();
		java.sql.ResultSet keys = ps.getGeneratedKeys();
		return keys.next() ? keys.getLong(1) : 0;
	}

	/**
	 * Checks all windows every 50 ms, up to 200 times (about 10 seconds), and returns the first
	 * showing one of the type; otherwise an AssertionError names the type.
	 */
	static <T extends Window> T waitFor(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Depth-first search for a component of the type whose name equals the given string, or, for a
	 * button, whose text does; a null name takes the first of the type. Combo boxes are not
	 * entered, so their own arrow button or editor field can't be matched.
	 */
	static <T extends Component> T find(Container c, Class<T> type, String name) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)
					&& (name == null || name.equals(child.getName()) || child instanceof AbstractButton
							&& name.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container && !(child instanceof JComboBox)) {
				T found = find((Container) child, type, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Blocks until r has run on the event dispatch thread, so the component changes happen on the
	 * Swing thread and in order.
	 */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void aDocumentUploadedWithTheUploadDialogIsReadBack() throws Exception {
		// nanoTime gives each run its own names, so rows left by earlier runs in the same database
		// are not found by the lookups by name.
		String tag = Long.toString(System.nanoTime());
		Connection db = DriverManager.getConnection(URL, "root", "");
		insert(db, "INSERT IGNORE INTO language (languageId, languageName) VALUES (?, ?)", "en",
				"English");
		long project = insert(db, "INSERT INTO project (projectName) VALUES (?)", "Project" + tag);
		long activity = insert(db, "INSERT INTO activity (activityName) VALUES (?)", "Activity"
				+ tag);
		long ti = insert(db, "INSERT INTO timeinterval (activityId, projectId) VALUES (?, ?)",
				activity, project);
		final String login = "jdbc" + tag;
		long user = insert(db, "INSERT INTO user (login, upassword, ustatus) VALUES (?, ?, 1)",
				login, "secret");

		MetaDataContainer metadata = new MetaDataContainer(true);
		metadata.setDocName("Stored" + tag + ".xml");
		ArchiveService.getInstance().setMetaData(metadata);
		// One-element arrays let the anonymous thread hand its results back, since it can only
		// capture final locals.
		final boolean[] complete = new boolean[1];
		final Exception[] failed = new Exception[1];
		// The upload runs on its own thread so the test thread stays free to find and answer the
		// dialogs it shows.
		Thread upload = new Thread() {
			public void run() {
				try {
					JDBCDelivery delivery = new JDBCDelivery();
					complete[0] = new UploadDialog(null, delivery).isMetadataComplete();
					ArchiveService.getInstance().deliver(new PagePane(), delivery);
				} catch (Exception e) {
					failed[0] = e;
				}
			}
		};
		upload.start();
		// the database login first
		final UserLogin userLogin = waitFor(UserLogin.class);
		edt(new Runnable() {
			public void run() {
				find(userLogin, JTextField.class, null).setText(login);
				find(userLogin, JPasswordField.class, null).setText("secret");
				find(userLogin, AbstractButton.class, "Okay").doClick();
			}
		});
		final UploadDialog dialog = waitFor(UploadDialog.class);
		final String projectName = "Project" + tag;
		edt(new Runnable() {
			public void run() {
				JComboBox projects = find(dialog, JComboBox.class, "* Project");
				// The loop goes on after a match, so if two rows have the same text the last one
				// is selected.
				for (int i = 0; i < projects.getItemCount(); i++) {
					if (projects.getItemAt(i).toString().equals(projectName)) {
						projects.setSelectedIndex(i);
					}
				}
				find(dialog, JTextArea.class, null).setText("stored jdbc");
				find(dialog, AbstractButton.class, "okayButton").doClick();
			}
		});
		// Waits at most 10 seconds; an exception caught in the thread is rethrown here so the test
		// fails with its own stack trace.
		upload.join(10000);
		if (failed[0] != null) {
			throw failed[0];
		}
		assertTrue(complete[0]);

		MetaData stored = ArchiveService.getInstance().getMetaData();
		assertEquals("Activity" + tag, stored.getActivityName());
		// the id JdbcDownload found for the uploaded row
		assertTrue(stored.getDocumentId() > 0);
		JdbcDownload download = new JdbcDownload(JdbcConnection.getInstance());
		// The interval inserted above must be the one found for this project and activity pair.
		assertEquals(ti, download.getTiId("Project" + tag, "Activity" + tag));
		PreparedStatement authors = db.prepareStatement(
				"SELECT d.content FROM document d, authordoc a WHERE a.documentId = d.documentId"
						+ " AND a.userId = ? AND d.documentId = ?");
		authors.setLong(1, user);
		authors.setLong(2, stored.getDocumentId());
		java.sql.ResultSet content = authors.executeQuery();
		assertTrue(content.next());
		assertTrue(content.getString(1).contains("Stored" + tag));
		db.close();
	}
}
