package info.collide.plugins.netsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import info.collide.freestyler.main.FreeStylerTest;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.netsim.abstracts.EndNodeModel;
import info.collide.plugins.netsim.hardwarenodes.ComputerNodeModel;
import info.collide.plugins.netsim.hardwarenodes.RouterNode;
import info.collide.plugins.netsim.hardwarenodes.RouterOptionsView;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.plugins.netsim.softwarenodes.BrowserFrameView;
import info.collide.plugins.netsim.softwarenodes.PromptFrameView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The network simulator in the running program: loaded from the Plug-ins menu and found by the
 * plug-in dialog's search; networks built from its palette with the real mouse (java.awt.Robot).
 */
public class NetSimProgramTest extends PluginTestSupport {

	@ClassRule
	public static final ExternalResource program = PluginTestSupport.program();

	/**
	 * A real mouse and keyboard: the tests need a screen, and the program's windows must be
	 * uncovered.
	 */
	private Robot robot;
	private Container paletteUI;
	private JGraph palette, page;

	@Test
	public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
		loadFromTheMenuAndRemove(NetSimRefFrame.class, frame -> {
			assertEquals(7, paletteGraph(frame).getNodeArray().length);
		});
	}

	@Test
	public void foundByThePluginDialogSearch() throws Exception {
		PluginTestSupport.foundByThePluginDialogSearch(NetSimRefFrame.class);
	}

	/** Two computers and a switch from the palette; a prompt on the first pings. */
	@Test
	public void computersFromThePaletteHaveTheirOwnAddresses() throws Exception {
		withPalette(() -> {
			// Palette indices used here: 0 computer, 1 switch, 2 router, 4 HTTP server, 5 prompt,
			// 6 browser. Reordering the palette breaks these tests.
			Node c1 = drop(0, 40, 300), c2 = drop(0, 200, 300), sw = drop(1, 360, 300), prompt = drop(5, 40, 450);
			EndNodeModel m1 = (EndNodeModel) c1.getModel(), m2 = (EndNodeModel) c2.getModel();
			assertNotEquals(m1.getName(), m2.getName());
			assertNotEquals(m1.getIP(), m2.getIP());
			assertNotEquals(m1.getMAC().toString(), m2.getMAC().toString());
			edge("palette.cable", c1, sw);
			edge("palette.cable", c2, sw);
			edge("palette.install", prompt, c1);
			String text = ping(prompt, m2.getIP().toString());
			// Four replies split the text into 5 pieces, because text follows the last reply.
			assertEquals(text, 5, text.split("Antwort von " + m2.getIP() + ": TTL=").length);
			assertTrue(text, text.contains("Paketverluste= 0%"));
			// a ping stopped by Reset leaves no timer to end the next one
			type(find(open(prompt, PromptFrameView.class).getContentPane(), JTextField.class).get(0), "ping " + m2.getIP());
			// Five steps leave the ping unfinished when Reset is pressed.
			for (int i = 0; i < 5; i++)
				nextLayer();
			click(button(paletteUI, NetSimProp.getProp("simulation.reset")));
			text = ping(prompt, "192.168.0.99");
			// Again 5 pieces: all four tries time out.
			assertEquals(text, 5, text.split("Zeit\u00fcberschreitung der Anforderung").length);
			assertTrue(text, text.contains("Paketverluste= 100%"));
		});
	}

	/**
	 * A computer and an HTTP server in two networks joined by two routers; a ping
	 * with each strategy of the router dialog, and the browser loads the server's page.
	 */
	@Test
	public void twoNetworksJoinedByTwoRouters() throws Exception {
		withPalette(() -> {
			Node c = drop(0, 40, 300), r1 = drop(2, 200, 300), r2 = drop(2, 360, 300), server = drop(4, 520, 300);
			Node prompt = drop(5, 40, 450);
			assertNotEquals(((RouterNode) r1).getModel().getNumber(), ((RouterNode) r2).getModel().getNumber());
			edge("palette.cable", c, r1);
			edge("palette.cable", r1, r2);
			edge("palette.cable", r2, server);
			edge("palette.install", prompt, c);
			String ip = ((EndNodeModel) server.getModel()).getIP().toString();
			// Both strategies are set on the first router only, and each ping must lose nothing.
			for (String strategy : new String[] { "Flooding", "OSPF (Dijkstra)" }) {
				Window dialog = open(r1, RouterOptionsView.class);
				click(button(dialog, strategy));
				click(button(dialog, NetSimProp.getProp("nodes.options.ok")));
				String text = ping(prompt, ip);
				assertTrue(strategy + text, text.contains("Paketverluste= 0%"));
			}
			Node browser = drop(6, 200, 450);
			edge("palette.install", browser, c);
			BrowserFrameView view = open(browser, BrowserFrameView.class);
			type(find(view.getContentPane(), JTextField.class).get(0), "http://" + ip + "/index.html");
			Callable<String> shown = () -> {
				try {
					return view.getEditorPane().getText();
				} catch (RuntimeException whileTheDocumentLoads) {
					return "";
				}
			};
			// At most 3000 steps until the page is shown.
			for (int i = 0; i < 3000 && !FreeStylerTest.edt(shown).contains("Example page"); i++) {
				nextLayer();
				if (!Simulator.isWorking())
					Thread.sleep(20); // the page loads in the background
			}
			assertTrue(FreeStylerTest.edt(shown).contains("Example page"));
		});
	}

	/** A cable from a prompt to a browser and a prompt installed on a switch are refused. */
	@Test
	public void wrongEdgesAreRefusedWithAMessage() throws Exception {
		withPalette(() -> {
			Node c = drop(0, 40, 300), sw = drop(1, 200, 300), prompt = drop(5, 40, 450), browser = drop(6, 200, 450);
			assertEquals(NetSimProp.getProp("rules.cable"), refused("palette.cable", prompt, browser));
			assertEquals(NetSimProp.getProp("rules.install"), refused("palette.install", prompt, sw));
			assertEquals(NetSimProp.getProp("rules.cable"), refused("palette.imperfectcable", browser, c));
			edge("palette.install", prompt, c);
			// Only the installed edge is left; every refused one was taken away.
			assertEquals(1, page.getEdgeArray().length);
			// a second prompt on the computer is refused; the first one keeps its place
			assertEquals(NetSimProp.getProp("rules.limit"), refused("palette.install", drop(5, 200, 550), c));
			// The refused prompt does not replace the installed one.
			assertEquals(prompt.getUID(), ((ComputerNodeModel) c.getModel()).getPromptID());
		});
	}

	/**
	 * Lets a test body throw checked exceptions.
	 */
	interface Job {
		void run() throws Exception;
	}

	/** The plug-in loaded from the menu, its palette shown; the page is cleared and its windows closed after the job. */
	private void withPalette(Job job) throws Exception {
		robot = new Robot();
		Exception[] failed = new Exception[1];
		loadFromTheMenuAndRemove(NetSimRefFrame.class, frame -> {
			paletteUI = (Container) frame.getPalette().getUI();
			palette = paletteGraph(frame);
			page = FreeStylerTest.fs.getCurrentPage().getGraph();
			try {
				job.run();
			} catch (Exception | AssertionError e) {
				// Wrapping both kinds in one Exception lets a single array carry either out of the
				// lambda.
				failed[0] = new Exception(e); // reported once the plug-in is removed again
			} finally {
				// Runs even when the job fails, so the next test starts with an empty page and no
				// prompt or browser windows.
				Simulator.resetSimulation();
				FreeStylerTest.edt(() -> {
					page.removeNodes();
					for (Window w : Window.getWindows())
						if (w instanceof PromptFrameView || w instanceof BrowserFrameView)
							w.dispose();
					return null;
				});
			}
		});
		if (failed[0] != null)
			throw failed[0];
	}

	private static Point screen(Component c, int x, int y) throws Exception {
		// Screen positions are read on the event thread.
		Point p = FreeStylerTest.edt(c::getLocationOnScreen);
		return new Point(p.x + x, p.y + y);
	}

	private static Point center(Component c) throws Exception {
		return screen(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	private void drag(Point from, Point to) {
		robot.mouseMove(from.x, from.y);
		robot.delay(150);
		// The pointer arrives first and then moves one pixel before the press.
		robot.mouseMove(from.x + 1, from.y + 1);
		robot.delay(150);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			robot.delay(25);
			// Twenty even steps; integer division, so from x 0 to 100 the pointer visits 5, 10,
			// ... 100.
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
		}
		// The pause gives the last move time to be handled before the release.
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	private void click(Component c) throws Exception {
		Point p = center(c);
		robot.mouseMove(p.x, p.y);
		robot.delay(100);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	/** Drags the palette's node with the index, held by its frame, onto the page at (x, y). */
	private Node drop(int index, int x, int y) throws Exception {
		List<Node> before = Arrays.asList(page.getNodeArray());
		// Held 2 pixels inside the node's top left corner, on its frame.
		drag(screen(palette.getNodeArray()[index].getUI(), 2, 2), screen(page, x, y));
		// Waits until the count rises; the new node is the one that was not there before.
		waitFor("node dropped", () -> page.getNodeArray().length > before.size());
		HashSet<Node> added = new HashSet<Node>(Arrays.asList(page.getNodeArray()));
		added.removeAll(before);
		// If more than one node appeared, any one of them is returned.
		return added.iterator().next();
	}

	/** Arms the palette's edge button (unless a refused edge left it armed) and draws from a to b. */
	private void edge(String key, Node a, Node b) throws Exception {
		AbstractButton armed = button(paletteUI, NetSimProp.getProp(key));
		// The button toggles: clicking it while armed would disarm it.
		if (!armed.isSelected())
			click(armed);
		drag(center(a.getUI()), center(b.getUI()));
	}

	/** Draws the edge, which is refused: returns the message of the dialog, which is closed. */
	private String refused(String key, Node a, Node b) throws Exception {
		int edges = page.getEdgeArray().length;
		edge(key, a, b);
		// answered on the event thread: a dialog without parent may not know yet where the X server put it
		String message = (String) FreeStylerTest.answerTheQuestion(JOptionPane.OK_OPTION);
		waitFor("refusal closed", () -> dialog() == null);
		// A refused edge is first drawn and then taken away; the count must be back where it was.
		waitFor("refused edge taken away", () -> page.getEdgeArray().length == edges);
		return message;
	}

	private static JDialog dialog() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				return (JDialog) w;
		return null;
	}

	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		// No button with that text fails the test with the text.
		throw new AssertionError(text);
	}

	/** Double-clicks the node; returns the window it opens. */
	private <T extends Window> T open(Node node, Class<T> type) throws Exception {
		Point p = center(node.getUI());
		robot.mouseMove(p.x, p.y);
		robot.delay(100);
		// Two press and release pairs without a pause make a double click.
		for (int i = 0; i < 2; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		robot.waitForIdle();
		waitFor("window opened", () -> window(type) != null);
		return window(type);
	}

	private static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	/** Clicks into the field, types the text over its content and presses Enter. */
	private void type(JTextField field, String text) throws Exception {
		click(field);
		// Ctrl+A selects the old content, so the typed text replaces it.
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		for (char ch : (text + "\n").toCharArray()) {
			// Only ':' is typed with Shift, as Shift+semicolon; every other character is sent as
			// its own key without Shift.
			boolean shift = ch == ':';
			// The appended '\n' becomes Enter, which submits the field.
			int key = ch == ':' ? KeyEvent.VK_SEMICOLON : ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
			if (shift)
				robot.keyPress(KeyEvent.VK_SHIFT);
			robot.keyPress(key);
			robot.keyRelease(key);
			if (shift)
				robot.keyRelease(KeyEvent.VK_SHIFT);
		}
		robot.waitForIdle();
	}

	/** The palette's "Next layer" button. */
	private void nextLayer() throws Exception {
		FreeStylerTest.edt(() -> {
			// doClick(0) presses without holding the button down.
			button(paletteUI, NetSimProp.getProp("simulation.nextlayer")).doClick(0);
			return null;
		});
	}

	/** Types the ping into the prompt's window and steps to the end of the simulation: the new lines. */
	private String ping(Node prompt, String target) throws Exception {
		PromptFrameView view = open(prompt, PromptFrameView.class);
		// The length before typing, so only the lines this ping adds are returned.
		int from = view.getText().length();
		type(find(view.getContentPane(), JTextField.class).get(0), "ping " + target);
		// Steps while the simulator works or until the loss line appears, at most 5000 times.
		for (int i = 0; i < 5000 && (Simulator.isWorking() || !view.getText().substring(from).contains("Paketverluste")); i++)
			nextLayer();
		return view.getText().substring(from);
	}
}
