/*
 * Checks Edit - Undo and Redo under each value of the undo.mode preference. Each helper sets the
 * mode first and then builds content on a new document, and the test undoes through the menu and
 * counts what is left on the current page. In the selective modes Undo opens an
 * ActionSelectionDialog that lists the actions newest first. undoPicking drives that dialog from
 * the test thread while the event thread shows it.
 */
package info.collide.freestyler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import info.collide.draw.Stroke;
import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.undo.UndoModeSelector;
import info.collide.graph.ImageNode;
import info.collide.mm.undo.gui.ActionSelectionDialog;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edit - Undo and Redo in the undo modes the preferences offer.
 */
public class UndoModesTest {

	static FreeStyler fs;

	@BeforeClass
	public static void start() throws Exception {
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
	}

	@AfterClass
	public static void stop() throws Exception {
		// Without this, the mode set by the last test would stay in the properties after this
		// class ends.
		FreeStylerProperties.setProperty("undo.mode", "office.local");
		FreeStylerTest.stop();
	}

	static int strokes() {
		return fs.getCurrentPage().getStrokeDrawingArea().getStrokes().size();
	}

	static int nodes() {
		return fs.getCurrentPage().getGraph().getNodeVector().size();
	}

	/** In the mode, draws a stroke and adds a node, then undoes both. */
	static void undoesStrokeAndNode(String mode) throws Exception {
		FreeStylerProperties.setProperty("undo.mode", mode);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				// a first stroke (the global history mode keeps its first action)
				Stroke first = new Stroke(Color.red, 2f, Stroke.LineStyle.NORMAL);
				first.addPoint(100, 100);
				fs.getCurrentPage().getStrokeDrawingArea().addStroke(first);
				Stroke s = new Stroke(Color.black, 2f, Stroke.LineStyle.NORMAL);
				s.addPoint(1, 1);
				s.addPoint(20, 20);
				fs.getCurrentPage().getStrokeDrawingArea().addStroke(s);
				fs.getCurrentPage().getGraph().addNode(new ImageNode(new BufferedImage(10, 10,
						BufferedImage.TYPE_INT_RGB), new UniqueID()), new Point(50, 50));
				return null;
			}
		});
		assertEquals(2, strokes());
		assertEquals(1, nodes());
		// Three actions are recorded: the red one-point stroke, the black stroke and the image
		// node at (50, 50); each undo takes one back, so strokes plus nodes go 3, 2, 1, and the
		// red stroke is what remains.
		FreeStylerTest.click("actions.undo");
		// The mode is the assertion message, so a failure names the mode it happened in.
		assertEquals(mode, 2, strokes() + nodes());
		FreeStylerTest.click("actions.undo");
		assertEquals(mode, 1, strokes() + nodes());
		assertEquals(Color.red, fs.getCurrentPage().getStrokeDrawingArea().getStrokes()
				.firstElement().getColor());
	}

	@Test
	public void officeModesUndoAndRedo() throws Exception {
		for (String mode : new String[] { "office.local", "office.global" }) {
			undoesStrokeAndNode(mode);
			// Two redos after the two undos bring back the black stroke and the node, giving 2
			// strokes and 1 node again.
			FreeStylerTest.click("actions.redo");
			FreeStylerTest.click("actions.redo");
			assertEquals(mode, 2, strokes());
			assertEquals(mode, 1, nodes());
		}
	}

	@Test
	public void historyModesUndo() throws Exception {
		for (String mode : new String[] { "history.local", "history.global" }) {
			undoesStrokeAndNode(mode);
		}
		// After the loop the last mode set is history.global; isCurrentModeRedo must report false,
		// and the coupling manager's undo mode must be an UndoModeSelector.
		assertEquals(false, UndoModeSelector.isCurrentModeRedo());
		assertEquals(true, FSCouplingManager.getInstance(fs).getUndoMode() instanceof UndoModeSelector);
	}

	/** Clicks Undo and picks the entry at the index in the dialog it opens. */
	static void undoPicking(final int index) throws Exception {
		// The menu click goes through invokeLater, so the test thread stays free to find and work
		// the dialog it opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fs.getMenuMap().get("actions.undo").doClick();
			}
		});
		ActionSelectionDialog dialog = null;
		// Polls up to 100 times at 50 ms, about 5 seconds; when several such dialogs show, the
		// last one in the window list is taken.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof ActionSelectionDialog && w.isShowing()) {
					dialog = (ActionSelectionDialog) w;
				}
			}
		}
		// Copied to a final local so the anonymous Callable can use it.
		final ActionSelectionDialog d = dialog;
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				JList list = SettingsAndAutosaveTest.find(d.getContentPane(), JList.class, null);
				// The index counts from the newest action, so after threeStrokes 0 is blue, 1 is
				// green and 2 is red.
				list.setSelectedIndex(index);
				SettingsAndAutosaveTest.find(d.getContentPane(), JButton.class, "Undo").doClick();
				return null;
			}
		});
		// The empty call returns only after the event thread has handled the work the Undo click
		// queued ahead of it.
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				return null;
			}
		});
	}

	/** Draws a red, a green and a blue stroke in the mode. */
	static void threeStrokes(String mode) throws Exception {
		FreeStylerProperties.setProperty("undo.mode", mode);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				// Each stroke has one point, at (0, 10), (10, 10) and (20, 10); red is added
				// first, so it is the oldest action.
				Color[] colors = { Color.red, Color.green, Color.blue };
				for (int i = 0; i < colors.length; i++) {
					Stroke s = new Stroke(colors[i], 2f, Stroke.LineStyle.NORMAL);
					s.addPoint(10 * i, 10);
					fs.getCurrentPage().getStrokeDrawingArea().addStroke(s);
				}
				return null;
			}
		});
	}

	@Test
	public void linearSelectiveModesUndoDownToTheActionTheUserPicks() throws Exception {
		for (String mode : new String[] { "historylinearselective.local", "historylinearselective.global" }) {
			threeStrokes(mode);
			// newest first: the green stroke, so the blue one goes too
			undoPicking(1);
			// Three strokes less two leaves one, and it must be the oldest.
			assertEquals(mode, 1, strokes());
			assertEquals(mode, Color.red, fs.getCurrentPage().getStrokeDrawingArea().getStrokes()
					.firstElement().getColor());
		}
	}

	@Test
	public void selectiveModeUndoesTheActionTheUserPicks() throws Exception {
		threeStrokes("selective");
		// the entries are newest first: pick the first stroke drawn
		undoPicking(2);
		// Only the picked red stroke goes, so unlike in the linear modes the newer green and blue
		// strokes both stay.
		assertEquals(2, strokes());
		for (Stroke s : fs.getCurrentPage().getStrokeDrawingArea().getStrokes()) {
			assertFalse(s.getColor().equals(Color.red));
		}
	}
}
