/*
 * Drives the plug-in menus and the plug-in dialog of the shared running program to load and remove
 * reference frames, and checks what follows: palettes appear and go, saved documents bring back
 * their nodes and plug-ins, and Logic Circuits pages built by mouse drags work. Before each test
 * every loaded frame is removed, so each test starts with no plug-in loaded. The static helpers
 * find known frames by identifier, menu entries by text and buttons by action command, and they
 * place palette nodes and draw cables by simulated drags, waiting for each drop before the next.
 * The circuit test also starts a second program of its own to open and insert a saved file.
 */
package info.collide.freestyler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.actions.PluginLoad;
import info.collide.freestyler.actions.PluginRemove;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.logiccircuit.Lamp;
import info.collide.plugins.logiccircuit.LogicCircuitRefFrame;
import info.collide.plugins.logiccircuit.Switch;
import info.collide.plugins.argumentation.ArgumentationRefFrame;
import info.collide.plugins.argumentation.FactNode;
import info.collide.plugins.scribbles.ScribblesRefFrame;
import info.collide.freestyler.general.pluginloader.PluginConfiguration;
import info.collide.freestyler.general.pluginloader.PluginDialog;
import info.collide.freestyler.general.pluginloader.PluginWrapper;
import info.collide.freestyler.palettes.PaletteSpace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Plug-ins menu: the program's plug-ins are known at the start, load
 * and remove with their palettes, and a document keeps its nodes and
 * plug-ins.
 */
public class PluginMenuTest {

	static FreeStyler fs;

	@BeforeClass
	public static void start() throws Exception {
		// the plug-in's classes must be on the class path
		assertNotNull(ArgumentationRefFrame.class);
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
	}

	@AfterClass
	public static void stop() throws Exception {
		FreeStylerTest.stop();
	}

	/**
	 * Looks a frame up by identifier among all frames the controller knows, loaded or not; null
	 * when no frame has it.
	 */
	static ReferenceFrame known(String identifier) {
		for (ReferenceFrame f : fs.getFrameController().getKnownReferenceFrames()) {
			if (f.getIdentifier().equals(identifier)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * The fifth menu of the menu bar; the tests use its submenu 0 to load plug-ins and submenu 1
	 * to remove loaded ones.
	 */
	static JMenu pluginSubmenu(int index) {
		return (JMenu) fs.getMenubar().getMenu(4).getMenuComponent(index);
	}

	/**
	 * Returns the first item whose text equals name, or null; components that are not menu items
	 * are skipped.
	 */
	static JMenuItem entry(JMenu menu, String name) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && name.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		return null;
	}

	@Before
	public void unload() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// Iterates over a copy because removing frames changes the controller's loaded
				// list; the key is the identifier with the mode. prefix, the same form used to
				// remove Argumentation below.
				for (ReferenceFrame f : new java.util.Vector<ReferenceFrame>(fs
						.getFrameController().getLoadedReferenceFrames())) {
					fs.getFrameController().removeReferenceFrame("mode." + f.getIdentifier());
				}
				return null;
			}
		});
	}

	@Test
	public void loadsAndRemovesAPluginFromTheMenu() throws Exception {
		final ReferenceFrame frame = known("Argumentation");
		assertNotNull(frame);
		final String name = frame.getLocalizedIdentifier().getMessage();
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// Menus are refreshed first so the submenus reflect which frames are loaded now.
				fs.getMenubar().updateMenuItemStates();
				JMenuItem load = entry(pluginSubmenu(0), name);
				assertTrue(load.getAction() instanceof PluginLoad);
				load.doClick();
				return null;
			}
		});
		assertTrue(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
		assertTrue(fs.getPaletteSpace().hasPalettes());
		assertTrue(fs.getPaletteSpace().isShowing());
		assertSame(frame.getPalette(), fs.getPaletteSpace().getCurrentPalette());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.getMenubar().updateMenuItemStates();
				// Once loaded, the plug-in is gone from the load submenu and listed in the remove
				// submenu.
				assertEquals(null, entry(pluginSubmenu(0), name));
				JMenuItem remove = entry(pluginSubmenu(1), name);
				assertTrue(remove.getAction() instanceof PluginRemove);
				remove.doClick();
				return null;
			}
		});
		assertFalse(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
		assertFalse(fs.getPaletteSpace().hasPalettes());
	}

	@Test
	public void aPaletteSpaceBuiltOnAFrameAddsAndRemovesPalettes() throws Exception {
		final ReferenceFrame frame = known("Argumentation");
		// Builds a separate palette space on the program's frame; its freeStyler field is set
		// before the palette is added, and the added palette becomes current.
		FreeStylerTest.edt(() -> {
			fs.getFrameController().addReferenceFrame(frame, false);
			PaletteSpace space = new PaletteSpace(fs.getFrame());
			space.freeStyler = fs;
			space.addPalette(frame.getPalette(), "Argumentation");
			assertSame(frame.getPalette(), space.getCurrentPalette());
			space.removePalette(frame.getPalette());
			assertFalse(space.hasPalettes());
			return null;
		});
	}

	/**
	 * Depth-first search through nested containers for the first button whose action command
	 * equals command; null if none.
	 */
	static AbstractButton button(Container c, String command) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton
					&& command.equals(((AbstractButton) child).getActionCommand())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container && button((Container) child, command) != null) {
				return button((Container) child, command);
			}
		}
		return null;
	}

	@Test
	public void loadsAPluginFoundByTheDialogSearch() throws Exception {
		final String scribbles = ScribblesRefFrame.class.getName();
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				PluginConfiguration configuration = new PluginConfiguration();
				PluginDialog dialog = new PluginDialog(fs, fs.getFrameController(), configuration);
				// The search fills the configuration's known plug-ins; the flag turns true if any
				// of them names the Scribbles frame class.
				dialog.searchForPlugins();
				boolean found = false;
				for (PluginWrapper plugin : configuration.getKnownPlugins()) {
					found |= plugin.getRefFrameClassName().equals(scribbles);
				}
				assertTrue(found);
				dialog.showDialog();
				// The dialog's button for a plug-in carries its frame class name as action
				// command; clicking it must close the dialog and load Scribbles.
				button(dialog.getContentPane(), scribbles).doClick();
				assertFalse(dialog.isVisible());
				return null;
			}
		});
		boolean loaded = false;
		for (ReferenceFrame f : fs.getFrameController().getLoadedReferenceFrames()) {
			loaded |= f.getIdentifier().equals("Scribbles");
		}
		assertTrue(loaded);
	}

	@Test
	public void aSavedDocumentKeepsItsNodesAndPlugins() throws Exception {
		final File file = new File(FreeStylerTest.dir, "nodes.xml");
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				new PluginLoad(fs, known("Argumentation")).actionPerformed(null);
				JGraph graph = fs.getCurrentPage().getGraph();
				graph.addNode(new FactNode(), new Point(40, 50));
				fs.saveFile(file);
				// Removing the plug-in before the new document means the loaded frame and palette
				// checked after loading come from the file.
				fs.getFrameController().removeReferenceFrame("mode.Argumentation");
				fs.newDocument();
				// The new document starts empty, so the single node found after loading is the
				// saved one.
				assertEquals(0, fs.getCurrentPage().getGraph().getNodeVector().size());
				fs.loadFile(file, false);
				return null;
			}
		});
		JGraph graph = fs.getCurrentPage().getGraph();
		assertEquals(1, graph.getNodeVector().size());
		assertTrue(graph.getNodeVector().firstElement() instanceof FactNode);
		assertEquals(new Point(40, 50), graph.getNodeVector().firstElement().getUI().getLocation());
		// Only one frame is loaded afterwards, since every frame had been removed before the load.
		assertTrue(fs.getFrameController().getLoadedReferenceFrames().size() == 1);
		assertTrue(fs.getPaletteSpace().hasPalettes());
	}

	@Test
	public void fileNewWithLogicCircuitsGivesAPageWhereASwitchLightsALamp() throws Exception {
		PluginTestSupport.loadFromTheMenuAndRemove(LogicCircuitRefFrame.class, frame -> {
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			PrintStream systemErr = System.err;
			// Standard error is captured during File New and restored in finally, so the
			// empty-string check proves nothing was printed and later tests print normally.
			System.setErr(new PrintStream(err, true));
			try {
				FreeStylerTest.fileNewWithoutSaving();
			} finally {
				System.setErr(systemErr);
			}
			assertEquals("", err.toString());
			// a switch and a lamp dragged from the palette, a cable drawn from one to the other
			JGraph palette = PluginTestSupport.paletteGraph(frame), page = fs.getCurrentPage().getGraph();
			// Palette nodes 0 and 1 are the switch and the lamp, each grabbed 4 pixels inside its
			// corner; their order on the page is not fixed, so the switch is picked by type.
			FreeStylerTest.drag(palette.getNodeArray()[0].getUI(), 4, 4, page, 100, 100);
			FreeStylerTest.drag(palette.getNodeArray()[1].getUI(), 4, 4, page, 400, 100);
			assertEquals(2, page.getNodeArray().length);
			Node s = page.getNodeArray()[0] instanceof Switch ? page.getNodeArray()[0] : page.getNodeArray()[1];
			Lamp lamp = (Lamp) page.getNodeArray()[s == page.getNodeArray()[0] ? 1 : 0];
			assertEquals("Switch1", ((Switch) s).getModel().getName());
			// The cable tool is a toggle: clicked on before the drag and off again after it.
			final JToggleButton cableTool = cableTool(frame);
			FreeStylerTest.edt(() -> {
				cableTool.doClick();
				return null;
			});
			Rectangle from = s.getUI().getBounds(), to = lamp.getUI().getBounds();
			// The cable is dragged from 3 pixels inside the switch's right edge at mid-height to 5
			// pixels inside the lamp's left edge at mid-height.
			FreeStylerTest.drag(page, from.x + from.width - 3, from.y + from.height / 2, page, to.x + 5, to.y + to.height / 2);
			FreeStylerTest.edt(() -> {
				cableTool.doClick();
				return null;
			});
			assertEquals(1, page.getEdgeVector().size());
			Component button = PluginTestSupport.find((Container) s.getUI(), JToggleButton.class).get(0);
			// A press and release at the same point (20,10) of the switch's toggle button acts as
			// a click that flips it and powers the lamp through the cable.
			FreeStylerTest.drag(button, 20, 10, button, 20, 10);
			assertTrue(lamp.getModel().isOnVoltage());
		});
	}

	/**
	 * A circuit of two switches, an AND gate and a lamp wired by the mouse is saved; a
	 * program just started, which has not loaded the plug-in, opens it, then inserts it: nothing is
	 * printed, and on each page of it a switch placed is numbered, a third cable into the AND gate
	 * is refused with the message, and the circuit works.
	 */
	@Test
	public void aSavedCircuitOpenedOrInsertedKeepsTheLogicCircuitsRules() throws Exception {
		final File file = new File(FreeStylerTest.dir, "circuit.xml");
		// Locations of the four saved nodes, used to find them again after loading, where the node
		// objects are new.
		final Point[] at = new Point[4];
		PluginTestSupport.loadFromTheMenuAndRemove(LogicCircuitRefFrame.class, frame -> {
			FreeStylerTest.fileNewWithoutSaving();
			JGraph page = fs.getCurrentPage().getGraph();
			// Triples of palette index and drop point: the switch at index 0 twice, index 5 for
			// the gate and the lamp at index 1; the cables run from each switch to the gate and
			// from the gate to the lamp.
			Node[] circuit = place(frame, page, 0, 60, 60, 0, 60, 220, 5, 250, 140, 1, 450, 140);
			cable(frame, page, circuit[0], circuit[2], circuit[1], circuit[2], circuit[2], circuit[3]);
			for (int i = 0; i < 4; i++)
				at[i] = circuit[i].getUI().getLocation();
			FreeStylerTest.edt(() -> {
				fs.saveFile(file);
				return null;
			});
		});
		// A second program started on the event thread without the plug-in; the check below
		// expects Logic Circuits to be its first loaded frame after opening the file.
		final FreeStyler started = FreeStylerTest.edt(() -> {
			FreeStyler f = new FreeStyler();
			f.start();
			return f;
		});
		try {
			// The false pass opens the file and the true pass inserts it into the open document;
			// going to the last page makes the inserted page current in the second pass.
			for (final boolean insert : new boolean[] { false, true }) {
				ByteArrayOutputStream err = new ByteArrayOutputStream();
				PrintStream systemErr = System.err;
				System.setErr(new PrintStream(err, true));
				try {
					FreeStylerTest.edt(() -> {
						started.loadFile(file, insert);
						started.getPageComposer().gotoPage(started.getPageComposer().getNumberOfPages() - 1);
						return null;
					});
				} finally {
					System.setErr(systemErr);
				}
				assertEquals("", err.toString());
				final ReferenceFrame frame = started.getFrameController().getLoadedReferenceFrames().firstElement();
				assertTrue(frame instanceof LogicCircuitRefFrame);
				JGraph page = started.getCurrentPage().getGraph();
				Node[] opened = new Node[4];
				for (Node n : page.getNodeArray())
					for (int i = 0; i < 4; i++)
						if (n.getUI().getLocation().equals(at[i]))
							opened[i] = n;
				// The page already holds two switches, so the one placed now is numbered 3.
				Node placed = place(frame, page, 0, 60, 380)[0];
				assertEquals("Switch3", ((Switch) placed).getModel().getName());
				// A third cable into the gate, whose inputs the two switches already use; the
				// refusal's message is answered with OK, and the page keeps its 3 edges.
				cable(frame, page, placed, opened[2]);
				assertEquals("The gate has no free input.", FreeStylerTest.answerTheQuestion(JOptionPane.OK_OPTION));
				assertEquals(3, page.getEdgeVector().size());
				for (int i = 0; i < 2; i++) {
					Component button = PluginTestSupport.find((Container) opened[i].getUI(), JToggleButton.class).get(0);
					FreeStylerTest.drag(button, 20, 10, button, 20, 10);
				}
				assertTrue(((Lamp) opened[3]).getModel().isOnVoltage());
			}
		} finally {
			// Disposes the second program's frame even when an assertion failed.
			FreeStylerTest.edt(() -> {
				started.getFrame().dispose();
				return null;
			});
		}
	}

	/** the nodes of the palette's places given, each dragged by the mouse to the point given after it */
	static Node[] place(ReferenceFrame frame, JGraph page, int... at) throws Exception {
		// One node per triple of values; e.g. 12 values place 4 nodes, and one or two trailing
		// values are ignored.
		Node[] placed = new Node[at.length / 3];
		for (int i = 0; i < placed.length; i++) {
			// Snapshot of the page's nodes, so the dropped node can be told apart as the one not
			// in it.
			java.util.List<Node> before = java.util.Arrays.asList(page.getNodeArray());
			final Component node = PluginTestSupport.paletteGraph(frame).getNodeArray()[at[3 * i]].getUI();
			FreeStylerTest.edt(() -> {
				((javax.swing.JComponent) node.getParent()).scrollRectToVisible(node.getBounds());
				return null;
			});
			FreeStylerTest.drag(node, 4, 4, page, at[3 * i + 1], at[3 * i + 2]);
			// the drop ends asynchronously, as a user sees the node come
			PluginTestSupport.waitFor("a node dropped", () -> page.getNodeArray().length > before.size());
			for (Node n : page.getNodeArray())
				if (!before.contains(n))
					placed[i] = n;
		}
		return placed;
	}

	/**
	 * Scans the palette's toggle buttons for one whose icon text ends in cableButton.png; the last
	 * match wins and null means none was found.
	 */
	static JToggleButton cableTool(ReferenceFrame frame) {
		JToggleButton cable = null;
		for (JToggleButton b : PluginTestSupport.find((Container) frame.getPalette().getUI(), JToggleButton.class))
			cable = String.valueOf(b.getIcon()).endsWith("cableButton.png") ? b : cable;
		return cable;
	}

	/** cables drawn by the mouse with the palette's cable tool, from each node to the one after it */
	static void cable(final ReferenceFrame frame, JGraph page, Node... ends) throws Exception {
		FreeStylerTest.edt(() -> {
			cableTool(frame).doClick();
			return null;
		});
		// The ends come in pairs, source then target; each drag starts 4 pixels inside the
		// source's right edge, 18 below its top, and ends at (30,20) inside the target.
		for (int i = 0; i < ends.length; i += 2) {
			Rectangle from = ends[i].getUI().getBounds(), to = ends[i + 1].getUI().getBounds();
			FreeStylerTest.drag(page, from.x + from.width - 4, from.y + 18, page, to.x + 30, to.y + 20);
		}
		FreeStylerTest.edt(() -> {
			cableTool(frame).doClick();
			return null;
		});
	}
}
