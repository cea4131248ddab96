/*
 * Drives the draw toolbar and the freehand selection actions of the running program by sending
 * synthetic mouse events and invoking actions on the event thread, then checks strokes, nodes and
 * the paste buffer. The program starts once per class; before each test the selection mode is
 * cleared and a new document is made. Drawing goes through drag on the current page's stroke area.
 * Selection goes through lasso on the layer the page holds in its drag layer while a freehand
 * selection mode is active.
 */
package info.collide.freestyler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import info.collide.draw.Stroke;
import info.collide.freestyler.actions.FSAction;
import info.collide.freestyler.actions.FreehandSelectionAll;
import info.collide.freestyler.actions.FreehandSelectionNodes;
import info.collide.freestyler.actions.FreehandSelectionStrokes;
import info.collide.freestyler.actions.SetStyleAction;
import info.collide.freestyler.actions.StrokeColor;
import info.collide.freestyler.actions.StrokeUndo;
import info.collide.freestyler.draw.MoveStrokeDrawingArea;
import info.collide.freestyler.interfaces.standard.DrawToolbar;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.freestyler.pagecomposer.buttons.ThicknessSlider;
import info.collide.freestyler.pagecomposer.buttons.TransparencySlider;
import info.collide.freestyler.popup.ColorizeStrokeAction;
import info.collide.freestyler.popup.CopySelectionAction;
import info.collide.freestyler.popup.CutSelectionAction;
import info.collide.freestyler.popup.DeleteSelectionAction;
import info.collide.freestyler.popup.MoveModeAction;
import info.collide.freestyler.popup.NodeStrokeMode;
import info.collide.freestyler.popup.ResetFreehandSelection;
import info.collide.graph.ImageNode;
import info.collide.graph.TextNode;
import info.collide.plugins.argumentation.ArgumentationRefFrame;
import info.collide.plugins.argumentation.FactNode;
import info.collide.freestyler.popup.DecreaseTextSizeAction;
import info.collide.freestyler.popup.IncreaseTextSizeAction;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Freehand drawing with the draw toolbar and the freehand selection of a
 * page, in the running program.
 */
public class DrawingAndSelectionTest {

	/**
	 * Set once in start; every helper works on this program's current page.
	 */
	static FreeStyler fs;

	@BeforeClass
	public static void start() throws Exception {
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
	}

	@AfterClass
	public static void stop() throws Exception {
		FreeStylerTest.stop();
	}

	@Before
	public void newDocument() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// Clears any selection mode a previous test left, before the new document replaces
				// the pages.
				FreehandSelectionControl.getInstance(fs.getPageComposer()).setSelectionMode(null);
				fs.newDocument();
				return null;
			}
		});
	}

	/**
	 * xy holds x,y pairs: press at the first pair, drag to each further pair, release at the last;
	 * a single pair gives a press and a release with no drags. All events go straight to c on the
	 * event thread.
	 */
	static void drag(final JComponent c, final int... xy) throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				c.dispatchEvent(mouse(c, MouseEvent.MOUSE_PRESSED, xy[0], xy[1]));
				for (int i = 2; i < xy.length; i += 2) {
					c.dispatchEvent(mouse(c, MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1]));
				}
				c.dispatchEvent(mouse(c, MouseEvent.MOUSE_RELEASED, xy[xy.length - 2],
						xy[xy.length - 1]));
				return null;
			}
		});
	}

	/**
	 * A left-button event with one click and no popup trigger, stamped with the current time.
	 */
	static MouseEvent mouse(Component c, int id, int x, int y) {
		return new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, y,
				1, false, MouseEvent.BUTTON1);
	}

	/**
	 * Depth-first search for the first component of the type; returns null when none is found.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container && find((Container) child, type) != null) {
				return find((Container) child, type);
			}
		}
		return null;
	}

	/** Clicks the draw toolbar's button of an action of the type (and colour). */
	static void tool(final Class<? extends FSAction> type, final Color color) throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				for (Component c : fs.getDrawtoolbar().getComponents()) {
					// Toolbar entries are either buttons themselves or containers holding one; for
					// a container, only its first button is checked.
					AbstractButton b = c instanceof AbstractButton ? (AbstractButton) c
							: find((Container) c, AbstractButton.class);
					// The colour test casts to StrokeColor, so a colour may be given only together
					// with that type.
					if (b != null && type.isInstance(b.getAction())
							&& (color == null || ((StrokeColor) b.getAction()).getColor().equals(color))) {
						b.doClick();
						return null;
					}
				}
				// Reached when no toolbar button matches, which fails the test.
				throw new AssertionError("no button for " + type.getSimpleName());
			}
		});
	}

	static MoveStrokeDrawingArea area() {
		return fs.getCurrentPage().getStrokeDrawingArea();
	}

	@Test
	public void drawsWithEachPenTheSlidersAndLineStylesAndUndoes() throws Exception {
		for (Color c : DrawToolbar.getColors()) {
			tool(StrokeColor.class, c);
			// Choosing a pen sets the stroke area's foreground to that pen's colour.
			assertEquals(c, area().getForeground());
		}
		tool(StrokeColor.class, Color.red);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				find(fs.getDrawtoolbar(), ThicknessSlider.class).setValue(3);
				find(fs.getDrawtoolbar(), TransparencySlider.class).setValue(100);
				// The style action is called directly, with no event.
				new SetStyleAction(fs, Stroke.LineStyle.SEMIDOTTED).actionPerformed(null);
				return null;
			}
		});
		// A three-point horizontal stroke on y=10, from x=10 to x=110.
		drag(area(), 10, 10, 60, 10, 110, 10);
		Stroke s = area().getStrokes().lastElement();
		// The stroke takes the asserted settings: slider value 3 yields thickness 8, and
		// transparency 100 becomes the alpha of the red pen.
		assertEquals(8f, s.getThickness(), 0f);
		assertEquals(new Color(255, 0, 0, 100), s.getColor());
		assertEquals(Stroke.LineStyle.SEMIDOTTED, s.getLineStyle());

		drag(area(), 10, 100, 60, 100);
		assertEquals(2, area().getStrokes().size());
		// Undo removes only the stroke drawn last.
		tool(StrokeUndo.class, null);
		assertEquals(1, area().getStrokes().size());

		// the rubber
		tool(StrokeColor.class, DrawToolbar.eraserColor);
		// The vertical eraser drag at x=60 crosses the remaining stroke at (60,10), which removes
		// that stroke.
		drag(area(), 60, 0, 60, 8, 60, 20);
		assertEquals(0, area().getStrokes().size());
	}

	/** Draws a lasso around the rectangle on the freehand selection layer. */
	static void lasso(int x, int y, int w, int h) throws Exception {
		// The selection layer is the first component in the page's drag layer.
		JComponent layer = (JComponent) fs.getCurrentPage().getComponentsInLayer(
				JLayeredPane.DRAG_LAYER)[0];
		// The lasso ends one pixel below its start, which closes the outline without repeating the
		// first point.
		drag(layer, x, y, x + w, y, x + w, y + h, x, y + h, x, y + 1);
	}

	@Test
	public void selectsStrokesAndNodesFreehandAndActsOnThem() throws Exception {
		tool(StrokeColor.class, Color.black);
		drag(area(), 10, 10, 50, 10);
		// Strokes lie on y=10 and y=200 and the node sits at (20,30), so the 100×100 lasso below
		// covers only the first stroke and the node.
		drag(area(), 10, 200, 50, 200);
		final ImageNode node = new ImageNode(new BufferedImage(20, 20,
				BufferedImage.TYPE_INT_RGB), new UniqueID());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.getCurrentPage().getGraph().addNode(node, new Point(20, 30));
				return null;
			}
		});
		final FreehandSelectionControl control = FreehandSelectionControl.getInstance(fs
				.getPageComposer());

		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				new FreehandSelectionStrokes(fs).actionPerformed(null);
				return null;
			}
		});
		lasso(0, 0, 100, 100);
		assertEquals(1, control.getSelectedStrokes().size());
		assertEquals(1, control.getSelectedNodes().size());

		// recolour, then move the strokes of the lasso
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				new ColorizeStrokeAction(Color.green, control, fs.getPageComposer())
						.actionPerformed(null);
				// Move mode for strokes only: the next drag on the selection layer shifts the
				// selected stroke.
				new MoveModeAction("move", NodeStrokeMode.STROKES_ONLY, control)
						.actionPerformed(null);
				return null;
			}
		});
		Stroke first = area().getStrokes().firstElement();
		// new Color(getRGB()) drops the alpha, so only the colour itself is compared.
		assertEquals(Color.green, new Color(first.getColor().getRGB()));
		// The drag moves by (5, 40): the stroke from (10,10) to (50,10) now spans (15,50) to
		// (55,50).
		drag((JComponent) fs.getCurrentPage().getComponentsInLayer(JLayeredPane.DRAG_LAYER)[0],
				20, 20, 25, 60);
		assertEquals(new Polygon(new int[] { 15, 55 }, new int[] { 50, 50 }, 2).getBounds(),
				first.getBounds());

		// copy and cut strokes and nodes of a lasso around everything
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// Reset first, then a mode that selects both strokes and nodes; the 300×300 lasso
				// covers both strokes and the node.
				new ResetFreehandSelection("reset", control).actionPerformed(null);
				new FreehandSelectionAll(fs).actionPerformed(null);
				return null;
			}
		});
		lasso(0, 0, 300, 300);
		assertEquals(2, control.getSelectedStrokes().size());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				new CopySelectionAction("copy", NodeStrokeMode.NODES_AND_STROKES, control, fs
						.getPageComposer()).actionPerformed(null);
				return null;
			}
		});
		// Copy buffers two strokes and one node and leaves the page as it was.
		assertEquals(3, fs.getPageComposer().getElementsToPaste().size());
		assertEquals(2, area().getStrokes().size());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				new CutSelectionAction("cut", NodeStrokeMode.NODES_AND_STROKES, control, fs
						.getPageComposer()).actionPerformed(null);
				return null;
			}
		});
		assertEquals(0, area().getStrokes().size());
		assertEquals(0, fs.getCurrentPage().getGraph().getNodeVector().size());

		// delete only the nodes
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// Paste brings the cut elements back; then a nodes-only lasso selects them for the
				// nodes-only delete.
				fs.getPageComposer().pasteElements();
				new FreehandSelectionNodes(fs).actionPerformed(null);
				return null;
			}
		});
		lasso(0, 0, 300, 300);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				new DeleteSelectionAction("delete", NodeStrokeMode.NODES_ONLY, control, fs
						.getPageComposer()).actionPerformed(null);
				return null;
			}
		});
		assertEquals(0, fs.getCurrentPage().getGraph().getNodeVector().size());
		assertEquals(2, area().getStrokes().size());
		// Deleting keeps the selection mode; only the reset below ends it, removing the selection
		// layer and its areas.
		assertNotNull(control.getSelectionMode());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				new ResetFreehandSelection("reset", control).actionPerformed(null);
				return null;
			}
		});
		assertEquals(0, fs.getCurrentPage().getComponentsInLayer(JLayeredPane.DRAG_LAYER).length);
		assertTrue(control.getAreas().isEmpty());
	}

	@Test
	public void textSizeOfSelectedTextNodesGoesUpAndDown() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// the page's graphs know the plug-in's nodes once it is loaded
				fs.getFrameController().addReferenceFrame(new ArgumentationRefFrame(), false);
				fs.getCurrentPage().getGraph().addNode(new FactNode(), new Point(20, 20));
				new FreehandSelectionNodes(fs).actionPerformed(null);
				return null;
			}
		});
		final TextNode node = (TextNode) fs.getCurrentPage().getGraph().getNodeVector()
				.firstElement();
		// The font size before the changes; two steps up and one down leave it one higher.
		final int size = node.getFontSize();
		lasso(0, 0, 400, 400);
		final FreehandSelectionControl control = FreehandSelectionControl.getInstance(fs
				.getPageComposer());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				new IncreaseTextSizeAction("larger", control, fs.getPageComposer())
						.actionPerformed(null);
				new IncreaseTextSizeAction("larger", control, fs.getPageComposer())
						.actionPerformed(null);
				new DecreaseTextSizeAction("smaller", control, fs.getPageComposer())
						.actionPerformed(null);
				return null;
			}
		});
		assertEquals(size + 1, node.getFontSize());
	}
}
