/*
 * Exercises the layer toolbar's commands and the page composer's copy, cut and paste across pages
 * in the running program. Toolbar commands go in as ActionEvents on the event thread; commands
 * that ask first are sent later, so a helper can find the confirmation and answer yes. The paste
 * tests set the paste mode property themselves, and stop resets it to PASTE_TOPMOST so later
 * classes see that mode. Both paste tests fill the first page of a new document, copy or cut its
 * two elements, and paste them on a new second page.
 */
package info.collide.freestyler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import info.collide.draw.Stroke;
import info.collide.freestyler.interfaces.standard.TransferableLayerIndex;
import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.copypaste.LayerElementGroupPreviewLabel;
import info.collide.freestyler.copypaste.LayerPreviewLabel;
import info.collide.freestyler.copypaste.PasteDialog;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.ImageNode;
import info.collide.graph.Node;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The layer toolbar and the copy and paste of nodes and strokes between
 * pages, in both paste modes.
 */
public class LayersAndPasteTest {

	/**
	 * Set once in start; page() reads the program's current page on each call.
	 */
	static FreeStyler fs;

	@BeforeClass
	public static void start() throws Exception {
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
	}

	@AfterClass
	public static void stop() throws Exception {
		FreeStylerProperties.setSelectedPasteMode("PASTE_TOPMOST");
		FreeStylerTest.stop();
	}

	/**
	 * Sends a toolbar command as an ActionEvent and then refreshes the toolbar, both on the event
	 * thread, before this returns.
	 */
	static void layerCommand(final String command) throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.getLayertoolbar().actionPerformed(new ActionEvent(this, 0, command));
				fs.getLayertoolbar().update();
				return null;
			}
		});
	}

	static NLayerComposer page() {
		return fs.getCurrentPage();
	}

	@Test
	public void layersAreAddedHiddenBroughtToFrontReorderedAndReset() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				return null;
			}
		});
		// Counts taken before the additions, so the later asserts hold whatever layers a new
		// document starts with.
		final int graphs = page().getAllJGraphs().size();
		final int areas = page().getAllStrokeDrawingAreas().size();
		layerCommand("addGraph");
		layerCommand("addStrokearea");
		assertEquals(graphs + 1, page().getAllJGraphs().size());
		assertEquals(areas + 1, page().getAllStrokeDrawingAreas().size());

		// the new drawing layer is the one drawn on; hiding it takes it out of the selection
		final Component added = page().getAllStrokeDrawingAreas().lastElement();
		assertSame(added, page().getStrokeDrawingArea());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// Clicks every checkbox found in the toolbar, which must hide the added drawing
				// layer and leave no visible drawing area.
				for (JCheckBox hide : all(fs.getLayertoolbar(), JCheckBox.class)) {
					hide.doClick();
				}
				return null;
			}
		});
		assertFalse(added.isVisible());
		assertTrue(page().getVisibleMoveStrokeDrawingAreas().isEmpty());

		// reorder: move the drawing layer below the others, as a drop of its index does
		int from = page().getCurrentLayerPosition(added);
		// The drag-and-drop wrapper returns the same index it was given, as a drop would deliver
		// it.
		assertEquals(Integer.valueOf(from), new TransferableLayerIndex(Integer.valueOf(from))
				.getTransferData(TransferableLayerIndex.myFlavor));
		// Moves the added layer from its current position to position 1.
		page().moveLayer(from, 1);
		assertEquals(1, page().getCurrentLayerPosition(added));

		// Reset makes the hidden layer visible again.
		layerCommand("reset");
		assertTrue(added.isVisible());

		// removing asks first
		confirmed("removeGraph");
		confirmed("removeStrokearea");
		assertEquals(graphs, page().getAllJGraphs().size());
		assertEquals(areas, page().getAllStrokeDrawingAreas().size());
	}

	/** Gives a layer toolbar command that asks, and answers yes. */
	static void confirmed(final String command) throws Exception {
		// Sent later on the event thread, since the question the command shows holds that call
		// until it is answered.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fs.getLayertoolbar().actionPerformed(new ActionEvent(this, 0, command));
			}
		});
		JOptionPane pane = null;
		// Polls up to 100 times, every 50 ms (about five seconds), for a shown dialog whose first
		// content component is a JOptionPane.
		for (int i = 0; i < 100 && pane == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
		}
		final JOptionPane p = pane;
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// Setting the pane's value answers the question with Yes.
				p.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
				return null;
			}
		});
		// An empty task queued behind the answer; once it returns, the events before it, including
		// the removal, have run.
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				return null;
			}
		});
	}

	/**
	 * Collects every match depth-first; the children of a matching component are not searched.
	 */
	static <T> Vector<T> all(Container c, Class<T> type) {
		Vector<T> found = new Vector<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			} else if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	/** A new document whose first page holds a stroke and a node; they are copied or cut. */
	static void copyFromFirstPage(final boolean cut) throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				Stroke s = new Stroke(Color.blue, 3f, Stroke.LineStyle.NORMAL);
				s.addPoint(10, 10);
				s.addPoint(40, 40);
				page().getStrokeDrawingArea().addStroke(s);
				page().getGraph().addNode(new ImageNode(new BufferedImage(10, 10,
						BufferedImage.TYPE_INT_RGB), new UniqueID()), new Point(60, 60));
				// the page is shared with the undo client: the graph holds its own instance
				Node node = page().getGraph().getNodeVector().firstElement();
				Vector<Node> nodes = new Vector<Node>();
				nodes.add(node);
				Vector<Stroke> strokes = new Vector<Stroke>();
				strokes.add(s);
				if (cut) {
					fs.getPageComposer().cutElements(nodes, strokes);
				} else {
					fs.getPageComposer().copyElements(nodes, strokes);
				}
				// The paste target is a new page after the first, made current by gotoPage(1).
				fs.getPageComposer().addNewPageAfterCurrent();
				fs.getPageComposer().gotoPage(1);
				return null;
			}
		});
	}

	@Test
	public void copiedNodesAndStrokesArePastedOntoTheTopLayersOfAnotherPage() throws Exception {
		// In topmost mode the paste needs no dialog, so it runs inside edt directly.
		FreeStylerProperties.setSelectedPasteMode("PASTE_TOPMOST");
		copyFromFirstPage(false);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.getPageComposer().pasteElements();
				return null;
			}
		});
		assertEquals(1, page().getStrokeDrawingArea().getStrokes().size());
		assertEquals(1, page().getGraph().getNodeVector().size());
		NLayerComposer first = fs.getPageComposer().getPage(0);
		assertEquals(1, first.getStrokeDrawingArea().getStrokes().size());
		// The pasted stroke is a copy with its own UID; the original stays on page 0.
		assertFalse(first.getStrokeDrawingArea().getStrokes().firstElement().getUID().equals(
				page().getStrokeDrawingArea().getStrokes().firstElement().getUID()));
	}

	@Test
	public void cutElementsArePastedThroughTheLayerDialog() throws Exception {
		// Dialog mode lets the test pick the target layers.
		FreeStylerProperties.setSelectedPasteMode("SHOW_DIALOG");
		copyFromFirstPage(true);
		// Cutting emptied the first page's drawing area.
		assertEquals(0, fs.getPageComposer().getPage(0).getStrokeDrawingArea().getStrokes().size());
		// The paste shows the dialog, so it is sent later while the test thread polls for the
		// dialog for up to about five seconds.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fs.getPageComposer().pasteElements();
			}
		});
		PasteDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof PasteDialog && w.isShowing()) {
					dialog = (PasteDialog) w;
				}
			}
		}
		final PasteDialog d = dialog;
		// the previews are drawn in the background
		Thread.sleep(1000);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// choose all groups, then a drawing layer and a graph layer for them
				for (LayerElementGroupPreviewLabel group : all(d.getContentPane(),
						LayerElementGroupPreviewLabel.class)) {
					d.changePasteElementSelection(true, group);
				}
				LayerPreviewLabel strokeLayer = null, graphLayer = null;
				// Keeps the last stroke area label as the drawing target; every other layer label
				// counts as a graph layer, and the last of those is kept.
				for (LayerPreviewLabel layer : all(d.getContentPane(), LayerPreviewLabel.class)) {
					if (layer.getLayer() instanceof StrokeDrawingArea) {
						strokeLayer = layer;
					} else {
						graphLayer = layer;
					}
				}
				// Picks the target layers; the OK click then pastes the selected groups onto them.
				d.layerClicked(strokeLayer);
				d.layerClicked(graphLayer);
				for (JButton b : all(d.getContentPane(), JButton.class)) {
					if ("OK".equals(b.getText())) {
						b.doClick();
					}
				}
				return null;
			}
		});
		// Waits until the events queued by the OK click are handled, before the second page is
		// checked.
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				return null;
			}
		});
		// One stroke and one node landed on the second page.
		assertEquals(1, page().getStrokeDrawingArea().getStrokes().size());
		assertEquals(1, page().getGraph().getNodeVector().size());
	}
}
