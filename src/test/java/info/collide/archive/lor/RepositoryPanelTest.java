/*
 * Drives the running FreeStyler window against the repositories that RepositoryLoginTest.start
 * sets up. start registers one user with all three configured repositories, logs in through the
 * login dialog and opens the repository panel, which all tests then share. waitFor polls the open
 * windows, while all, find and named search component trees by type, position or button label; the
 * Callables passed to FreeStylerTest.edt carry out the Swing steps. upload, criteriaSearch,
 * downloadFirst and changeTo chain these lookups into user actions, and stored counts the files
 * the CoLOR service keeps so uploads can be checked on disk. Because the panel and stores are
 * shared, each test starts its own new document and uses its own document names.
 */
package info.collide.archive.lor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import info.collide.archive.ArchiveService;
import info.collide.archive.dialogs.CriteriaQueryController;
import info.collide.archive.dialogs.CriteriaQueryView;
import info.collide.archive.dialogs.LORUserLogin;
import info.collide.archive.dialogs.MetaDataInfoDialog;
import info.collide.archive.dialogs.ResultImageView;
import info.collide.archive.dialogs.SimilaritySearchQueryView;
import info.collide.archive.dialogs.metadataedit.MetaDataEditDialog;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.freestyler.actions.ShowMetaDataDialog;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.freestyler.repository.RepositoryPanel;
import info.collide.util.ClassLoaderUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The repository of the running program, logged in to the CoLOR stand-in:
 * upload from the page manager's page list, criteria and similarity search
 * and download in the repository panel, and the metadata dialogs.
 */
public class RepositoryPanelTest {

	static FreeStyler fs;

	static RepositoryPanel panel;

	/** the user, known to each repository */
	static String login;

	@BeforeClass
	public static void start() throws Exception {
		// The web service and its properties must exist before FreeStyler starts with the
		// repository enabled.
		RepositoryLoginTest.start();
		FreeStylerProperties.setProperty("repository.enabled", "true");
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
		login = "panel" + System.nanoTime();
		// The user is registered with every repository so that changeTo can later log in to any of
		// them.
		for (int i = 0; i < 3; i++) {
			RepositoryLoginTest.configured(i).getDeliveryType()
					.registerUser(new MetaDataUser(login, "secret"));
		}
		// the login dialog the first use of the repositories shows
		new Thread() {
			public void run() {
				Repositories.getInstance();
			}
		}.start();
		final LORUserLogin dialog = waitFor(LORUserLogin.class);
		final String user = login;
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				find(dialog, JTextField.class, 0).setText(user);
				find(dialog, JPasswordField.class, 0).setText("secret");
				// Index 2 of the repository choice is CoLOR, as changeTo's name list shows.
				find(dialog, JComboBox.class, 0).setSelectedIndex(2);
				named(dialog, "okayButton").doClick();
				return null;
			}
		});
		// Polls at most 100 × 50 ms, about 5 seconds, for the connection.
		for (int i = 0; i < 100 && !Repositories.connected(); i++) {
			Thread.sleep(50);
		}
		assertTrue(Repositories.connected());
		FreeStylerTest.click("actions.view.repository");
		panel = fs.getRepositoryPanel();
		assertTrue(panel.isShowing());
	}

	@AfterClass
	public static void stop() throws Exception {
		// FreeStyler is shut down before the web service it talks to.
		FreeStylerTest.stop();
		RepositoryLoginTest.stop();
	}

	/**
	 * Checks every open window up to 200 times, 50 ms apart (about 10 seconds); windows of the
	 * right type that are not showing are skipped.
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
	 * Depth-first, so the matches are listed in tree order and that order is what find's index
	 * counts; children of combo boxes are not searched, so their editors do not shift the indexes
	 * of text fields.
	 */
	static <T extends Component> List<T> all(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			// (not the editors inside combo boxes)
			if (child instanceof Container && !(child instanceof JComboBox)) {
				all((Container) child, type, found);
			}
		}
		return found;
	}

	static <T extends Component> T find(Container c, Class<T> type, int index) {
		// Throws IndexOutOfBoundsException when fewer than index + 1 components of the type exist.
		return all(c, type, new ArrayList<T>()).get(index);
	}

	static AbstractButton named(Container c, String name) {
		for (AbstractButton b : all(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
			// A button matches by its name, its text or its tooltip; the first match in tree order
			// wins.
			if (name.equals(b.getName()) || name.equals(b.getText())
					|| name.equals(b.getToolTipText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + name);
	}

	static int stored() {
		File[] files = new File(System.getProperty("archivestub.dir"), "color/documents")
				.listFiles();
		// listFiles gives null while the documents folder does not exist yet, which counts as no
		// stored documents.
		return files == null ? 0 : files.length;
	}

	/**
	 * Selects all pages in the page manager's page list, clicks its upload
	 * button (one document or single pages) and names each document in the
	 * metadata editor.
	 */
	static void upload(String button, final String name) throws Exception {
		FreeStylerTest.click("actions.view.pagemanager");
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				JList list = find(panel.getIconListPanel(), JList.class, 0);
				list.setSelectionInterval(0, list.getModel().getSize() - 1);
				return null;
			}
		});
		// "one" picks the first button in the page list panel; any other word picks the second.
		final AbstractButton b = find(panel.getIconListPanel(), AbstractButton.class, button
				.equals("one") ? 0 : 1);
		// The click is queued on the event thread so this thread can go on to answer the metadata
		// dialogs it opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		// A whole-document upload asks for metadata once; single pages ask once per page.
		int dialogs = button.equals("one") ? 1 : fs.getPageComposer().getNumberOfPages();
		for (int i = 0; i < dialogs; i++) {
			final MetaDataEditDialog d = waitFor(MetaDataEditDialog.class);
			FreeStylerTest.edt(new Callable<Object>() {
				public Object call() {
					find(d.getContentPane(), JTextField.class, 0).setText(name);
					find(d.getContentPane(), JTextArea.class, 0).setText("About " + name);
					named(d.getContentPane(), "OK").doClick();
					return null;
				}
			});
		}
		// Switches the view back to the pages once all dialogs are answered.
		FreeStylerTest.click("actions.view.pages");
	}

	static void newDocument(final int pages) throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				// A new document has one page, so the loop adds pages - 1 more; newDocument(2)
				// gives two pages.
				for (int i = 1; i < pages; i++) {
					fs.getPageComposer().addNewPageAfterCurrent();
				}
				return null;
			}
		});
	}

	@Test
	public void uploadsTheDocumentAsOneAndAsSinglePages() throws Exception {
		newDocument(2);
		int before = stored();
		upload("one", "Whole");
		// With two pages, one whole upload adds 1 stored document and the single upload adds 2
		// more, giving before + 3.
		assertEquals(before + 1, stored());
		upload("single", "Single");
		assertEquals(before + 3, stored());
	}

	static JComboBox views() {
		// The view selector is taken to be the last combo box in the panel's tree order.
		return find(panel, JComboBox.class, all(panel, JComboBox.class, new ArrayList<JComboBox>())
				.size() - 1);
	}

	/** Searches by the document's name in the table view; gives the rows shown. */
	static int criteriaSearch(final String name) throws Exception {
		return FreeStylerTest.edt(new Callable<Integer>() {
			public Integer call() {
				views().setSelectedItem("TableView");
				find(panel, JTabbedPane.class, 0).setSelectedIndex(0);
				CriteriaQueryView view = find(panel, CriteriaQueryView.class, 0);
				find(view, JTextField.class, 0).setText(name);
				named(view, "SearchButton").doClick();
				// Returns the row count of the first table in the panel once the search click has
				// been handled.
				return find(panel, JTable.class, 0).getRowCount();
			}
		});
	}

	/** Downloads the first result (picked in the image view) into a new document. */
	static void downloadFirst() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				views().setSelectedItem("ImageView");
				// Selecting the first toggle button picks the first result; the new document is
				// opened before Download so the download fills it.
				find(find(panel, ResultImageView.class, 0), JToggleButton.class, 0).setSelected(true);
				fs.newDocument();
				named(panel, "Download").doClick();
				return null;
			}
		});
	}

	@Test
	public void criteriaSearchFindsTheUploadShowsItAndDownloadsIt() throws Exception {
		newDocument(2);
		upload("one", "Findable");
		assertEquals(1, criteriaSearch("Findable"));
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// Both image views must show a picture on the first result's button.
				for (String view : new String[] { "QuickImageView", "ImageView" }) {
					views().setSelectedItem(view);
					ResultImageView images = find(panel, ResultImageView.class, 0);
					assertNotNull(view, find(images, JToggleButton.class, 0).getIcon());
				}
				return null;
			}
		});
		downloadFirst();
		// the new document's page and the two downloaded
		assertEquals(3, fs.getPageComposer().getNumberOfPages());
		assertEquals("Findable", ArchiveService.getInstance().getMetaData().getDocName());
	}

	@Test
	public void theViewChosenOnOneTabShowsTheOtherTabsResults() throws Exception {
		newDocument(1);
		upload("one", "Viewed");
		int buttons = FreeStylerTest.edt(new Callable<Integer>() {
			public Integer call() {
				// The view is chosen while the similarity tab (index 1) is showing, then the
				// search runs on the criteria tab (index 0); one button in the image view proves
				// the choice carries across tabs.
				find(panel, JTabbedPane.class, 0).setSelectedIndex(1);
				views().setSelectedItem("QuickImageView");
				find(panel, JTabbedPane.class, 0).setSelectedIndex(0);
				CriteriaQueryView view = find(panel, CriteriaQueryView.class, 0);
				find(view, JTextField.class, 0).setText("Viewed");
				named(view, "SearchButton").doClick();
				return all(find(panel, ResultImageView.class, 0), JToggleButton.class,
						new ArrayList<JToggleButton>()).size();
			}
		});
		assertEquals(1, buttons);
	}

	@Test
	public void metadataDialogsShowTheDownloadedDocumentsMetadataAndKeepIt() throws Exception {
		newDocument(1);
		upload("one", "Kept");
		assertEquals(1, criteriaSearch("Kept"));
		downloadFirst();
		String info = FreeStylerTest.edt(new Callable<String>() {
			public String call() {
				MetaDataInfoDialog dialog = new MetaDataInfoDialog(fs.getFrame());
				String shown = dialog.getTitle();
				// Title and every label text are joined into one string so the checks do not
				// depend on the dialog's layout.
				for (JLabel l : all(dialog.getContentPane(), JLabel.class, new ArrayList<JLabel>())) {
					shown += " " + l.getText();
				}
				dialog.dispose();
				return shown;
			}
		});
		assertTrue(info, info.contains("Kept") && info.contains("About Kept"));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Queued on the event thread because the action opens the metadata editor, which
				// this thread then waits for.
				new ShowMetaDataDialog(fs).actionPerformed(null);
			}
		});
		final MetaDataEditDialog editor = waitFor(MetaDataEditDialog.class);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				assertEquals("Kept", find(editor.getContentPane(), JTextField.class, 0).getText());
				assertEquals("About Kept", find(editor.getContentPane(), JTextArea.class, 0)
						.getText());
				// Confirming the editor unchanged must leave the downloaded name and description
				// in place.
				named(editor.getContentPane(), "OK").doClick();
				return null;
			}
		});
		assertEquals("Kept", ArchiveService.getInstance().getMetaData().getDocName());
		assertEquals("About Kept", ArchiveService.getInstance().getMetaData().getDocDescription());
	}

	@Test
	public void similaritySearchReturnsTheUpload() throws Exception {
		newDocument(1);
		upload("one", "Similar");
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				views().setSelectedItem("TableView");
				find(panel, JTabbedPane.class, 0).setSelectedIndex(1);
				SimilaritySearchQueryView view = find(panel, SimilaritySearchQueryView.class, 0);
				// Profiles are updated before the similarity search is run.
				named(view, "UpdateProfilesButton").doClick();
				named(view, "SearchButton").doClick();
				return null;
			}
		});
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				JTable table = find(panel, JTable.class, 0);
				String shown = "";
				for (int r = 0; r < table.getRowCount(); r++) {
					for (int c = 0; c < table.getColumnCount(); c++) {
						shown += table.getValueAt(r, c) + " ";
					}
				}
				assertTrue(shown, shown.contains("Similar"));
				return null;
			}
		});
	}

	@Test
	public void aPatternIsNotSavedOverAConfigThatCannotBeRead() throws Exception {
		// The config file is found through the class loader's resource path; since the test
		// overwrites it, finally writes the saved bytes back.
		File config = new File(ClassLoaderUtility.getClassLoader().getResource(
				"info/collide/archive/config/archiveconfig.xml").getPath());
		byte[] stored = Files.readAllBytes(config.toPath());
		// a file cut short
		Files.write(config.toPath(), "<archiveconfig><queries>".getBytes());
		// the name asked for, if it is, and the message
		Consumer<JDialog> ok = new Consumer<JDialog>() {
			public void accept(JDialog d) {
				JOptionPane pane = find(d, JOptionPane.class, 0);
				pane.setInputValue("Pattern");
				pane.setValue(JOptionPane.OK_OPTION);
			}
		};
		try {
			FreeStylerTest.answered(new Runnable() {
				public void run() {
					JButton save = new JButton();
					save.setName("SaveButton");
					// The controller is called directly with a source button named SaveButton,
					// which selects the save path.
					new CriteriaQueryController(find(panel, CriteriaQueryView.class, 0))
							.actionPerformed(new ActionEvent(save, ActionEvent.ACTION_PERFORMED, null));
				}
			}, JDialog.class, ok, JDialog.class, ok);
			// Saving must leave the unreadable file exactly as it was.
			assertEquals("<archiveconfig><queries>", new String(Files.readAllBytes(config.toPath())));
		} finally {
			Files.write(config.toPath(), stored);
		}
	}

	/** Clicks Change repository and logs in to the repository (0 eXist, 1 JBoss, 2 CoLOR). */
	static void changeTo(final int repository) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				named(panel, "ChangeRepository").doClick();
			}
		});
		final LORUserLogin dialog = waitFor(LORUserLogin.class);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				find(dialog, JTextField.class, 0).setText(login);
				find(dialog, JPasswordField.class, 0).setText("secret");
				find(dialog, JComboBox.class, 0).setSelectedIndex(repository);
				named(dialog, "okayButton").doClick();
				return null;
			}
		});
		// Waits at most 5 seconds until connected and until the current repository's name matches
		// the chosen index; the assert after it checks only the connection.
		for (int i = 0; i < 100 && !(Repositories.connected() && Repositories.getInstance()
				.getCurrentRepository().getName().equals(new String[] { "eXist", "JBoss", "CoLOR" }[repository])); i++) {
			Thread.sleep(50);
		}
		assertTrue(Repositories.connected());
	}

	@Test
	public void afterChangeRepositoryEachDownloadOpensThatRepositorysDocument() throws Exception {
		// documents of one, two and three pages
		for (int r = 0; r < 3; r++) {
			// Each repository gets a document of r + 1 pages, so the page counts tell the
			// downloads apart.
			changeTo(r);
			newDocument(r + 1);
			upload("one", "Own" + r);
		}
		for (int r = 0; r < 3; r++) {
			changeTo(r);
			assertEquals(1, criteriaSearch("Own" + r));
			downloadFirst();
			// The new document's one page plus the r + 1 downloaded pages; for the third
			// repository 1 + 2 + 1 = 4.
			assertEquals(1 + r + 1, fs.getPageComposer().getNumberOfPages());
		}
	}

	@Test
	public void aSearchForANameNobodyUploadedShowsNoRowsAfterOneWithHits() throws Exception {
		for (int r = 0; r < 3; r++) {
			changeTo(r);
			newDocument(1);
			upload("one", "Hit" + r);
			assertEquals(1, criteriaSearch("Hit" + r));
			// A search for a name nobody uploaded, right after one with a hit, must show 0 rows,
			// so results are not left over from the earlier search.
			assertEquals(0, criteriaSearch("Nobody" + r));
		}
	}
}
