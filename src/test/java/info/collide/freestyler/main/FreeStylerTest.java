/*
 * Checks the program's main window with one instance shared by all tests. It is built once in
 * start() and disposed in stop(), so each test runs against what earlier ones left, and many first
 * call newDocument. The helpers run code on the event thread (edt), click menu items by action id
 * (click), answer modal questions from another thread (answerTheQuestion, answered) and drag with
 * the real mouse (drag). A modal question blocks the code that opens it until it is answered, so
 * the helpers start that code on one thread or through invokeLater and find and answer the dialog
 * from the test thread.
 */
package info.collide.freestyler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import info.collide.draw.Stroke;
import info.collide.freestyler.actions.Help;
import info.collide.freestyler.actions.PageDelete;
import info.collide.freestyler.swing.NLayerComposer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program as its main class builds it: window, pages, files, views and
 * languages (one window for all tests).
 */
public class FreeStylerTest {

	/**
	 * Shared by every test and by helpers that other test classes can call, since it is public.
	 */
	public static FreeStyler fs;

	/**
	 * Holds the user config and every document the tests save.
	 */
	public static File dir;

	@BeforeClass
	public static void start() throws Exception {
		// English locale so the menu titles match the English labels checked below.
		Locale.setDefault(Locale.ENGLISH);
		// createTempFile reserves a unique name. Deleting it and calling mkdirs turns that name
		// into a directory.
		dir = File.createTempFile("freestyler", "test");
		dir.delete();
		dir.mkdirs();
		FreeStyler.userConfigFilePath = new File(dir, "user.config").getPath();
		// another port than a running program's
		FreeStylerProperties.setProperty("remotecontrol.port", "0");
		FreeStylerProperties.saveConfiguration(FreeStyler.userConfigFilePath);
		fs = edt(new Callable<FreeStyler>() {
			public FreeStyler call() {
				FreeStyler f = new FreeStyler();
				f.start();
				return f;
			}
		});
		// Centers the frame on screen, placed twice as placeFrame explains.
		placeFrame(() -> fs.getFrame().setLocationRelativeTo(null));
	}

	/**
	 * Places the frame twice, waiting for the window system after each: without a window manager a
	 * late report of an earlier position can leave the frame's bounds apart from where the screen
	 * shows it, so that the mouse misses; placed again after the reports, both agree.
	 */
	public static void placeFrame(Runnable placing) throws Exception {
		// Each pass places the frame on the event thread, waits until the event queue is idle,
		// then pauses 500 ms more.
		for (int i = 0; i < 2; i++) {
			SwingUtilities.invokeAndWait(placing);
			new Robot().waitForIdle();
			Thread.sleep(500);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		edt(new Callable<Object>() {
			public Object call() {
				fs.getFrame().dispose();
				return null;
			}
		});
	}

	/**
	 * Runs the callable through invokeAndWait, so it must not be called from the event thread
	 * itself. Any Exception from the callable is caught there, kept in the array and rethrown on
	 * the calling thread. An Error, such as a failed assertion, is not caught by the callable
	 * wrapper; invokeAndWait reports it wrapped in an InvocationTargetException instead.
	 */
	public static <T> T edt(final Callable<T> c) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result[0] = c.call();
				} catch (Exception e) {
					error[0] = e;
				}
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		// Unchecked cast: the caller's type parameter must match what the callable returns.
		return (T) result[0];
	}

	/** Clicks the button of the menu map (a menu item) with the id. */
	public static void click(final String actionID) throws Exception {
		edt(new Callable<Object>() {
			public Object call() {
				AbstractButton b = fs.getMenuMap().get(actionID);
				assertNotNull(actionID, b);
				// Refreshes the enabled states for the current document before checking, because
				// doClick on a disabled button fires nothing and the click would otherwise pass
				// silently.
				fs.getMenubar().updateMenuItemStates();
				assertTrue(actionID + " enabled", b.isEnabled());
				b.doClick();
				return null;
			}
		});
	}

	/**
	 * Label of the top-level menu at index i, which changes with the chosen language.
	 */
	static String menuTitle(int i) {
		return fs.getMenubar().getMenu(i).getText();
	}

	/**
	 * Depth-first search through nested containers, matching by identity.
	 */
	static boolean contains(Container c, Component part) {
		for (Component child : c.getComponents()) {
			if (child == part || child instanceof Container && contains((Container) child, part)) {
				return true;
			}
		}
		return false;
	}

	static int pages() {
		return fs.getPageComposer().getNumberOfPages();
	}

	@Test
	public void startsWithAPageMenusToolbarsAndPaletteSpace() {
		assertTrue(fs.getFrame().isShowing());
		assertEquals(1, pages());
		assertNotNull(fs.getCurrentPage().getStrokeDrawingArea());
		JMenuBar bar = fs.getFrame().getJMenuBar();
		assertSame(fs.getMenubar(), bar);
		// The six top-level menus in order, with English labels because of the locale set in
		// start.
		String[] titles = { "File", "Edit", "View", "Session", "Plug-ins", "Help" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], menuTitle(i));
		}
		assertTrue(fs.getDrawtoolbar().isShowing());
		assertTrue(fs.getLayertoolbar().isShowing());
		assertTrue(contains(fs.getFrame().getContentPane(), fs.getPaletteSpace()));
		assertFalse(fs.viewPageManager);
	}

	@Test
	public void savesOpensAndInsertsDocuments() throws Exception {
		final File file = new File(dir, "doc.xml");
		edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				// Stroke from (5,6) to (50,60). After the document is loaded back, its bounds are
				// expected to be 45 wide (50 − 5).
				Stroke s = new Stroke(Color.red, 3f, Stroke.LineStyle.DOTTED);
				s.addPoint(5, 6);
				s.addPoint(50, 60);
				fs.getCurrentPage().getStrokeDrawingArea().addStroke(s);
				// A second page, so the saved file holds two pages.
				fs.getPageComposer().addNewPageAfterCurrent();
				fs.saveFile(file);
				// Leaves one empty page, which the next assertions check before loading.
				fs.newDocument();
				return null;
			}
		});
		assertTrue(file.isFile());
		assertTrue(fs.getLastFiles().contains(file.getPath()));
		assertEquals(1, pages());
		assertEquals(0, fs.getCurrentPage().getStrokeDrawingArea().getStrokes().size());

		edt(new Callable<Object>() {
			public Object call() {
				// false replaces the document: the two saved pages come back, and the document
				// counts as unchanged.
				fs.loadFile(file, false);
				return null;
			}
		});
		assertEquals(2, pages());
		assertEquals(file, fs.getCurrentFile());
		assertTrue(fs.isUnchangedDocument());
		Stroke loaded = fs.getPageComposer().getPage(0).getStrokeDrawingArea().getStrokes()
				.firstElement();
		assertEquals(Stroke.LineStyle.DOTTED, loaded.getLineStyle());
		assertEquals(45, loaded.getBounds().width);

		edt(new Callable<Object>() {
			public Object call() {
				// true inserts the file into the open document: 2 + 2 = 4 pages, and the document
				// counts as changed.
				fs.loadFile(file, true);
				return null;
			}
		});
		assertEquals(4, pages());
		assertFalse(fs.isUnchangedDocument());
		edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				return null;
			}
		});
	}

	@Test
	public void examplesMenuOpensTheExamples() throws Exception {
		// The examples directory under the install path must exist for the menu entry below to
		// open example.xml.
		File examples = new File(FreeStylerProperties.INSTALL_FILEPATH, "examples");
		assertTrue(examples.isDirectory());
		click("actions.file.openexample.example.xml");
		assertTrue(pages() > 1);
		edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				return null;
			}
		});
	}

	@Test
	public void pagesAreAddedMovedThroughCopiedAndDeleted() throws Exception {
		edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				return null;
			}
		});
		NLayerComposer first = fs.getCurrentPage();
		// From one page with index 0 selected, inserting behind gives 2 pages with index 1
		// selected.
		click("toolbar.page.insertbehind");
		assertEquals(2, pages());
		assertEquals(1, fs.getPageComposer().getPagePane().getSelectedIndex());
		// Inserting before the selected page puts the new page at index 1 and keeps index 1
		// selected, so the first page stays at index 0.
		click("toolbar.page.insertbefore");
		assertEquals(3, pages());
		assertEquals(1, fs.getPageComposer().getPagePane().getSelectedIndex());
		assertSame(first, fs.getPageComposer().getPage(0));

		// Expected to move the selection from index 1 to 2.
		click("actions.page.back");
		assertEquals(2, fs.getPageComposer().getPagePane().getSelectedIndex());

		// Copy and paste adds a page (3 to 4). Cut takes one away (4 to 3), and PageDelete, run
		// directly, takes another (3 to 2).
		click("actions.page.copy");
		click("actions.page.paste");
		assertEquals(4, pages());
		click("actions.page.cut");
		assertEquals(3, pages());
		edt(new Callable<Object>() {
			public Object call() {
				new PageDelete(fs).actionPerformed(null);
				return null;
			}
		});
		assertEquals(2, pages());

		// the page manager view and back
		click("actions.view.pagemanager");
		assertTrue(fs.viewPageManager);
		assertFalse(fs.getPageComposer().getPagePane().isShowing());
		click("actions.view.pages");
		assertFalse(fs.viewPageManager);
		assertTrue(fs.getPageComposer().getPagePane().isShowing());
	}

	@Test
	public void editDeletePageRemovesTheCurrentOfThreePages() throws Exception {
		final File file = new File(dir, "deleted.xml");
		edt(() -> {
			fs.newDocument();
			return null;
		});
		click("toolbar.page.insertbehind");
		click("toolbar.page.insertbefore");
		NLayerComposer first = fs.getPageComposer().getPage(0), last = fs.getPageComposer().getPage(2);
		assertEquals(1, fs.getPageComposer().getPagePane().getSelectedIndex());
		edt(() -> {
			fs.getMenubar().updateMenuItemStates();
			// Looks through the second top-level menu for any item whose action is a PageDelete
			// and clicks it, with the middle page of three selected.
			for (Component c : fs.getMenubar().getMenu(1).getMenuComponents())
				if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof PageDelete)
					((AbstractButton) c).doClick();
			// Saving and loading again checks that the two remaining pages are what gets written.
			fs.saveFile(file);
			return null;
		});
		assertEquals(2, pages());
		assertSame(first, fs.getPageComposer().getPage(0));
		assertSame(last, fs.getPageComposer().getPage(1));
		edt(() -> {
			fs.loadFile(file, false);
			return null;
		});
		assertEquals(2, pages());
	}

	@Test
	public void viewMenuShowsAndHidesTheBars() throws Exception {
		// Each toggle is clicked twice, so the bar ends in the state it started in.
		click("actions.view.drawtoolbar");
		assertFalse(fs.getDrawtoolbar().isVisible());
		click("actions.view.drawtoolbar");
		assertTrue(fs.getDrawtoolbar().isVisible());
		click("actions.view.layertoolbar");
		assertFalse(fs.getLayertoolbar().isVisible());
		click("actions.view.layertoolbar");
		assertTrue(fs.getLayertoolbar().isVisible());
		click("actions.view.palettespace");
		assertFalse(fs.getPaletteSpace().isVisible());
		click("actions.view.palettespace");
		assertTrue(fs.getPaletteSpace().isVisible());
		// Assumes the awareness view is not showing before the first click.
		click("actions.view.awareness");
		assertTrue(fs.getAwarenessTool().getView().isShowing());
		click("actions.view.awareness");
		assertFalse(fs.getAwarenessTool().getView().isShowing());
	}

	@Test
	public void languageMenuRelabelsTheMenus() throws Exception {
		try {
			// Each language item relabels the existing menus in place.
			click("language.de");
			assertEquals("Datei", menuTitle(0));
			assertEquals("Bearbeiten", menuTitle(1));
			click("language.es");
			assertEquals("Archivo", menuTitle(0));
			click("language.gr");
			assertEquals("\u0391\u03c1\u03c7\u03b5\u03af\u03bf", menuTitle(0));
			assertTrue(fs.getMenuMap().get("language.gr").isSelected());
		} finally {
			// English is restored in finally, so later tests that check English labels still hold
			// if an assertion here fails.
			click("language.en");
		}
		assertEquals("File", menuTitle(0));
		assertEquals("Open...", fs.getMenuMap().get("actions.file.open").getText());
	}

	@Test
	public void helpOpens() throws Exception {
		final Help help = new Help(fs);
		edt(new Callable<Object>() {
			public Object call() {
				help.actionPerformed(null);
				return null;
			}
		});
		assertTrue(help.getDialog().isShowing());
		edt(new Callable<Object>() {
			public Object call() {
				help.getDialog().dispose();
				return null;
			}
		});
	}

	@Test
	public void closingAChangedDocumentAsksToSaveIt() throws Exception {
		// A changed document makes closeDocument ask whether to save.
		fs.setUnchangedDocument(false);
		// answer the question with "Cancel", then with "No"
		assertFalse(answer(2));
		assertFalse(fs.isUnchangedDocument());
		assertTrue(answer(1));
		fs.setUnchangedDocument(true);
		// Called on the test thread, so it only returns if an unchanged document asks no question.
		assertTrue(fs.closeDocument());
	}

	@Test
	public void aFailedSaveLeavesTheDocumentChanged() throws Exception {
		fs.setUnchangedDocument(false);
		// The directory "missing" is never created, so the save fails and the program shows a
		// dialog, which is answered by disposing of it.
		final File file = new File(new File(dir, "missing"), "doc.xml");
		answered(new Runnable() {
			public void run() {
				fs.saveFile(file);
			}
		}, JDialog.class, w -> w.dispose());
		assertFalse(fs.isUnchangedDocument());
		fs.setUnchangedDocument(true);
	}

	/** Calls closeDocument and picks the option of the question it asks. */
	static boolean answer(final int option) throws Exception {
		final Boolean[] result = new Boolean[1];
		// closeDocument blocks while its question is shown, so it runs on its own thread and the
		// question is answered from this one.
		Thread t = new Thread() {
			public void run() {
				result[0] = Boolean.valueOf(fs.closeDocument());
			}
		};
		t.start();
		answerTheQuestion(option);
		// If closeDocument has not returned within 5 seconds, result[0] is null and the unboxing
		// throws.
		t.join(5000);
		return result[0].booleanValue();
	}

	/** Picks the option of the question the program asks, and gives its message. */
	public static Object answerTheQuestion(final int option) throws Exception {
		JOptionPane pane = null;
		// Polls up to 100 times at 50 ms for a showing dialog whose first content component is a
		// JOptionPane.
		for (int i = 0; i < 100 && pane == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
		}
		assertNotNull("no question asked", pane);
		final JOptionPane p = pane;
		edt(new Callable<Object>() {
			public Object call() {
				// The value chosen on the pane closes its dialog, and the blocked call gets that
				// option back.
				p.setValue(Integer.valueOf(option));
				return null;
			}
		});
		// Handed back so callers can check the wording of the question.
		return pane.getMessage();
	}

	/**
	 * Runs the action on the event thread, as a user's click does, gives the
	 * answer there to the window of the type that it shows (as a user's typing
	 * comes, while the window is shown), and waits for the action to end. Fails,
	 * and does not wait on, when the window does not come or the action does not end.
	 */
	public static <W extends Window> void answered(final Runnable action, final Class<W> type, final Consumer<W> answer)
			throws Exception {
		// Fails when the action ends without the window having appeared.
		assertNotNull(type.getSimpleName() + " not shown", answered(action, new Object[] { type, answer })[0]);
	}

	/**
	 * As answered, for windows in turn, each given by its type and its answer:
	 * each answer goes to a shown window of its type that had none before.
	 * Gives back the windows answered, null for each that did not come before
	 * the action ended.
	 */
	@SuppressWarnings("unchecked")
	public static Window[] answered(final Runnable action, Object... typesAndAnswers) throws Exception {
		// Counted down in finally, so the wait below also ends when the action throws.
		final CountDownLatch ended = new CountDownLatch(1);
		// a window already shown, such as the repository dialog, is none that the action shows
		final List<Window> before = new ArrayList<Window>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				before.add(w);
		// invokeLater, not invokeAndWait: the action may block inside a modal dialog until it is
		// answered, and invokeAndWait would hold this thread waiting for an end that needs that
		// answer.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					action.run();
				} finally {
					ended.countDown();
				}
			}
		});
		// One entry per pair of type and answer, filled in the given order.
		Window[] shown = new Window[typesAndAnswers.length / 2];
		for (int k = 0; k < shown.length; k++) {
			Class<?> type = (Class<?>) typesAndAnswers[2 * k];
			// Up to 400 tries of 50 ms each, about 20 seconds per window, stopping once the window
			// is found or the action has ended.
			for (int i = 0; i < 400 && shown[k] == null && !ended.await(50, TimeUnit.MILLISECONDS); i++) {
				for (Window w : Window.getWindows()) {
					// Skips windows that were showing before the action and windows already
					// matched, so two answers of the same type go to two different windows.
					if (type.isInstance(w) && w.isShowing() && !before.contains(w) && !Arrays.asList(shown).contains(w)) {
						shown[k] = w;
					}
				}
			}
			// A window that never came is acceptable only when the action has already ended; its
			// entry stays null.
			assertTrue(type.getSimpleName() + " not shown, and the action did not end",
					shown[k] != null || ended.getCount() == 0);
			final Window w = shown[k];
			final Consumer<Window> answer = (Consumer<Window>) typesAndAnswers[2 * k + 1];
			if (w != null) {
				// The answer runs on the event thread, which the open modal dialog keeps
				// processing events.
				edt(new Callable<Object>() {
					public Object call() {
						answer.accept(w);
						return null;
					}
				});
			}
		}
		// After the answers, the action gets up to 20 seconds to finish.
		assertTrue("the action ended after the answers", ended.await(20, TimeUnit.SECONDS));
		return shown;
	}

	/** Drags with the real mouse from the point of one component to the point of another. */
	public static void drag(Component from, int x, int y, Component to, int tx, int ty) throws Exception {
		Robot robot = new Robot();
		// 20 ms between the Robot's events.
		robot.setAutoDelay(20);
		Point p = from.getLocationOnScreen(), q = to.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			// Twenty straight-line steps with integer division. For (50,50) to (150,90) on one
			// component, each step moves 5 px right and 2 px down.
			robot.mouseMove(p.x + x + (q.x + tx - p.x - x) * i / 20, p.y + y + (q.y + ty - p.y - y) * i / 20);
		}
		robot.delay(200);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// Pauses after release so the stroke is drawn before callers count strokes.
		robot.delay(300);
	}

	/** File -> New through the menu, answering No to saving the changed document. */
	static void fileNewWithoutSaving() throws Exception {
		// Marks the document as changed so New asks about saving. The click goes through
		// invokeLater because that question blocks until it is answered here with No.
		fs.setUnchangedDocument(false);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fs.getMenuMap().get("actions.file.new").doClick();
			}
		});
		answerTheQuestion(JOptionPane.NO_OPTION);
		new Robot().waitForIdle();
	}

	@Test
	public void fileNewShowsOneEmptyPageToDrawOn() throws Exception {
		Component area = fs.getCurrentPage().getStrokeDrawingArea();
		// A real mouse drag on the page adds exactly one stroke.
		drag(area, 50, 50, area, 150, 90);
		assertEquals(1, fs.getCurrentPage().getStrokeDrawingArea().getStrokes().size());
		fileNewWithoutSaving();
		assertEquals(1, pages());
		area = fs.getCurrentPage().getStrokeDrawingArea();
		assertTrue(area.isShowing());
		assertEquals(0, fs.getCurrentPage().getStrokeDrawingArea().getStrokes().size());
		// Drawing on the fresh page shows that the new page takes mouse input.
		drag(area, 50, 50, area, 150, 90);
		assertEquals(1, fs.getCurrentPage().getStrokeDrawingArea().getStrokes().size());
	}
}
