package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static info.collide.freestyler.main.FreeStylerTest.edt;
import static info.collide.freestyler.main.FreeStylerTest.fs;
import static info.collide.freestyler.main.FreeStylerTest.placeFrame;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The logic circuit plug-in in the running program: loaded from the Plug-ins menu and
 * found by the plug-in dialog's search, its palette shown, its listeners on the document's
 * graphs, and removed again.
 */
public class LCProgramTest extends PluginTestSupport {

	@ClassRule
	public static final ExternalResource program = PluginTestSupport.program();

	@Test
	public void loadedFromTheMenuShowsItsPaletteGuardsTheGraphsAndIsRemoved() throws Exception {
		loadFromTheMenuAndRemove(LogicCircuitRefFrame.class, frame -> {
			assertSame(frame, LogicCircuitRefFrame.getLogicCircuitRefFrameInstance());
			assertEquals(27, paletteGraph(frame).getNodeArray().length);

			// a gate placed on the page gets a numbered name from the auto-rename listener
			final JGraph page = fs.getPageComposer().getCurrentPage().getGraphs().iterator().next();
			final Switch s = new Switch();
			s.getModel().setName("Switch");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					page.addNode(s, new Point(50, 50));
				}
			});
			assertEquals("Switch1", s.getModel().getName());
		});
	}

	@Test
	public void foundByThePluginDialogSearch() throws Exception {
		PluginTestSupport.foundByThePluginDialogSearch(LogicCircuitRefFrame.class);
	}

	/**
	 * On a 1400x1000 screen the palette's cable tool is in view; with it the mouse
	 * wires two switches, an AND gate and a lamp dragged from the palette, and the lamp follows.
	 */
	@Test
	public void circuitIsWiredByMouseWithThePalettesCableTool() throws Exception {
		loadFromTheMenuAndRemove(LogicCircuitRefFrame.class, frame -> {
			placeFrame(() -> {
				Rectangle screen = fs.getFrame().getGraphicsConfiguration().getBounds();
				fs.getFrame().setBounds(0, 0, Math.min(1400, screen.width), Math.min(1000, screen.height));
				fs.getFrame().validate();
			});
			JGraph page = fs.getPageComposer().getCurrentPage().getGraph();
			Map<Class<?>, Node> palette = new HashMap<Class<?>, Node>();
			for (Node n : paletteGraph(frame).getNodeArray())
				palette.put(n.getClass(), n);
			List<Node> before = Arrays.asList(page.getNodeArray());
			Class<?>[] types = { Switch.class, Switch.class, AndGate.class, Lamp.class };
			Point[] at = { new Point(100, 100), new Point(100, 300), new Point(400, 200), new Point(700, 200) };
			Node[] placed = new Node[4];
			for (int i = 0; i < 4; i++) {
				drag(on(palette.get(types[i]).getUI(), 3, 3), on(page, at[i].x, at[i].y));
				for (Node n : page.getNodeArray())
					if (!before.contains(n) && n.getUI().getBounds().contains(at[i]))
						placed[i] = n;
				assertTrue(types[i].isInstance(placed[i]));
			}
			JToggleButton cable = null;
			for (JToggleButton b : find((Container) frame.getPalette().getUI(), JToggleButton.class))
				if (cable == null && SwingUtilities.getAncestorOfClass(JGraph.class, b) == null)
					cable = b;
			drag(on(cable, 10, 10), on(cable, 10, 10));
			assertTrue("the cable tool is in view and takes the click", cable.isSelected());
			for (int i = 0; i < 3; i++)
				drag(on(placed[i].getUI(), placed[i].getUI().getWidth() - 4, 18), on(placed[i < 2 ? 2 : 3].getUI(), 30, 20));
			int cables = 0;
			for (Edge e : page.getEdgeArray())
				cables += e instanceof CableEdge ? 1 : 0;
			assertEquals(3, cables);
			edt(() -> {
				((Switch) placed[0]).actionPerformed(null);
				((Switch) placed[1]).actionPerformed(null);
				return null;
			});
			assertTrue(((Lamp) placed[3]).getModel().isOnVoltage());
		});
	}

	/** a point of the component on the screen */
	static Point on(Component c, int x, int y) throws Exception {
		return edt(() -> {
			Point p = c.getLocationOnScreen();
			p.translate(x, y);
			return p;
		});
	}

	/** a real mouse drag (a click where both points are one) */
	static void drag(Point from, Point to) throws Exception {
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(from.x - 1, from.y);
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		Thread.sleep(300);
		robot.waitForIdle();
	}
}
