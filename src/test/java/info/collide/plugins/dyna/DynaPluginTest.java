/*
 * Tests the system dynamics plug-in end to end. It loads the plug-in, draws a small stock, rate,
 * constant and clock model, and steps, resets and scrubs the timeline. It also checks the edge
 * rules, the modes, saving and reopening, and sharing with a second graph in a session. model()
 * builds the fixture that most tests use and fills the frame, ui and node fields. button()
 * searches ui, so ui must be set, by model() or by the test itself, before button() is called.
 * Tests that drive the program with a robot need a real display.
 */
package info.collide.plugins.dyna;

import static info.collide.graph.NodeMouseTest.edge;
import static info.collide.graph.NodeMouseTest.fromThePalette;
import static info.collide.graph.NodeMouseTest.move;
import static info.collide.graph.NodeMouseTest.on;
import static info.collide.graph.NodeMouseTest.tool;
import static info.collide.graph.NodeMouseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.freestyler.main.FreeStylerTest;
import info.collide.frames.FrameController;
import info.collide.frames.ReferenceFrame;
import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;
import info.collide.graph.JGraph;
import info.collide.graph.NodeMouseTest;
import info.collide.plugins.PluginTestSupport;

import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The jobs of the system dynamics plug-in, through its reference frame and palette.
 */
public class DynaPluginTest extends PluginTestSupport {

	/**
	 * Set by model(); null until it runs, so tests that call switchMode or graph(frame) through it
	 * must call model() first.
	 */
	private DynaRefFrame frame;

	/**
	 * The Swing tree that button() searches: model() takes it from the frame's palette, while the
	 * dragging test points it at the program's palette space.
	 */
	private Container ui;

	/**
	 * The four fixture nodes: model() gives the stock 100 and the constant 10, the numbers every
	 * step assertion is worked from.
	 */
	private StockNode stock;

	private RateNode rate;

	private ConstNode constant;

	private ClockNode clock;

	/** loads the frame like the program does and draws stock 100 -flow-> rate <-info- constant 10 */
	private void model() throws Exception {
		// The frame is created by reflection from its class name, so it needs a public no-argument
		// constructor; without one this line throws.
		frame = (DynaRefFrame) Class.forName("info.collide.plugins.dyna.DynaRefFrame").getDeclaredConstructor().newInstance();
		new FrameController(container()).addReferenceFrame(frame, true);
		ui = (Container) frame.getPalette().getUI();
		// The page refuses edges only by the rules added to it, so each of the frame's rules is
		// copied in; the cast assumes every rule of this frame is an EdgeRule.
		for (Rule r : frame.getRules())
			page.addRule((EdgeRule) r);
		stock = new StockNode();
		rate = new RateNode();
		constant = new ConstNode();
		clock = new ClockNode();
		page.addNode(stock, new Point(0, 0));
		page.addNode(rate, new Point(200, 0));
		page.addNode(constant, new Point(200, 200));
		page.addNode(clock, new Point(0, 200));
		// The stock is named and given 100, which the step tests drain by 10 per step.
		stock.applySettings("water", 100);
		constant.applySettings("k", 10);
		// The flow edge lets the rate drain the stock, and the info edge feeds the constant's 10
		// into the rate, so one step takes the stock from 100 to 90.
		page.addEdge(new FlowEdge(new FlowEdgeModel(stock.getUID(), rate.getUID())));
		page.addEdge(new InfoEdge(new InfoEdgeModel(constant.getUID(), rate.getUID())));
	}

	/**
	 * Returns the first palette button whose action command equals the given one. If there is
	 * none, it throws an AssertionError naming the command, so a renamed command fails at once.
	 */
	private JButton button(String command) {
		for (JButton b : find(ui, JButton.class))
			if (command.equals(b.getActionCommand()))
				return b;
		throw new AssertionError(command);
	}

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		// The null callback means nothing is done between loading the plug-in from the menu and
		// removing it.
		inTheProgram(f -> loadFromTheMenuAndRemove(DynaRefFrame.class, null));
	}

	/** opens the node's settings from its popup, shown on a double click on its value field, and sets the value */
	private void setByTheMouse(DynaNode n, String value) throws Exception {
		// The second text field of the node's view is taken as its value field; a view with fewer
		// than two text fields throws here.
		JTextField field = find((Container) n.getUI(), JTextField.class).get(1);
		// The middle of the field, turned by on() into the point the robot moves to.
		Point p = on(field, field.getWidth() / 2, field.getHeight() / 2);
		Robot robot = new Robot();
		robot.mouseMove(p.x, p.y);
		// A short pause lets the pointer arrive before the clicks start.
		robot.delay(150);
		// Two press and release pairs with no pause between them make the double click that opens
		// the popup.
		for (int i = 0; i < 2; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		// The popup's first item is taken as the settings entry; waiting until it is showing keeps
		// the click from landing before the menu appears.
		JMenuItem item = find(n.getPopupMenu(), JMenuItem.class).get(0);
		waitFor("popup", item::isShowing);
		NodeMouseTest.click(on(item, item.getWidth() / 2, item.getHeight() / 2));
		// On the event thread, takes the second text field of the first showing dialog. If no
		// dialog is showing it returns null, and the next line then fails with a
		// NullPointerException.
		JTextField valueField = FreeStylerTest.edt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return find(((JDialog) w).getContentPane(), JTextField.class).get(1);
			return null;
		});
		// Clicking 3 pixels from the right edge puts the caret after the old text, so the
		// backspaces erase it from the end.
		NodeMouseTest.click(on(valueField, valueField.getWidth() - 3, valueField.getHeight() / 2));
		// Four backspaces clear up to four characters of the old value; the new value is then
		// typed and confirmed with Enter.
		type("\b\b\b\b" + value + "\n");
	}

	/**
	 * each node type dragged from the palette and moved on the page, held on its
	 * fields; a stock of 100 drained by a constant 10, set in their settings, gives 90 after a step
	 */
	@Test
	public void eachNodeTypeIsDraggedByItsFieldsAndTheModelRuns() throws Exception {
		inTheProgram(f -> loadFromTheMenuAndRemove(DynaRefFrame.class, frame -> {
			// Here the palette buttons sit in the program's palette space, so button() is pointed
			// there instead of at a frame palette.
			ui = FreeStylerTest.fs.getPaletteSpace();
			// held at the middle of the name field (y 14) and of the value field (y 35)
			StockNode s = fromThePalette(StockNode.class, 14, 60, 60);
			RateNode r = fromThePalette(RateNode.class, 14, 300, 60);
			ConstNode c = fromThePalette(ConstNode.class, 14, 300, 250);
			ClockNode k = fromThePalette(ClockNode.class, 14, 60, 250);
			// Each dropped node is grabbed again at its value field, y 35, and moved, so dragging
			// is checked from both fields.
			for (DynaNode n : new DynaNode[] { s, r, c, k })
				move(n, 35, 20, 30);
			setByTheMouse(s, "100");
			setByTheMouse(c, "10");
			// Flow tool from stock to rate, then info tool from constant to rate, which rebuilds
			// the same model that model() draws in code.
			tool(DynaProp.getProp("button.flowedge"));
			edge(s, r);
			tool(DynaProp.getProp("button.infoedge"));
			edge(c, r);
			tool(DynaProp.getProp("button.infoedge"));
			// One step: the stock goes from 100 - 10 = 90 and the clock from 0 to 1.
			NodeMouseTest.click(on(button("step"), 10, 10));
			assertEquals(90.0, s.getValue(), 1e-9);
			assertEquals(1.0, k.getValue(), 0);
		}));
	}

	@Test
	public void pluginLoadsShowsItsNodeTypesAndIsRemoved() throws Exception {
		// Loaded by class name through the support class, checked for the node types its palette
		// shows, then removed.
		ReferenceFrame frame = load("info.collide.plugins.dyna.DynaRefFrame");
		assertShowsItsNodeTypes(frame);
		remove(frame);
	}

	@Test
	public void aStockDrainsStepByStepResetsAndGoesBackInTime() throws Exception {
		model();
		// One step: the rate reads the constant's 10, the stock goes from 100 to 90 and the clock
		// to 1.
		button("step").doClick();
		assertEquals(90.0, stock.getValue(), 1e-9);
		assertEquals(1.0, clock.getValue(), 0);
		JSlider stepSlider = find(ui, JSlider.class).get(0), timeline = find(ui, JSlider.class).get(1);
		// With the step slider at 4, the next click runs four steps: 90 - 4·10 = 50, and the clock
		// reaches 5, shown as "5.0" in its second text field.
		stepSlider.setValue(4);
		button("step").doClick();
		assertEquals(50.0, stock.getValue(), 1e-9);
		assertEquals("5.0", find((Container) clock.getUI(), javax.swing.JTextField.class).get(1).getText());
		// The timeline moves along to time 5.
		assertEquals(5, timeline.getValue());
		// Moving the timeline back to 2 restores the values of that time: 100 - 2·10 = 80, with
		// the clock at 2.
		timeline.setValue(2);
		assertEquals(80.0, stock.getValue(), 1e-9);
		assertEquals(2.0, clock.getValue(), 0);
		// Reset returns the stock to its initial 100 and the clock to 0, while the rate still
		// shows the 10 it read from the constant.
		button("reset").doClick();
		assertEquals(100.0, stock.getValue(), 1e-9);
		assertEquals(0.0, clock.getValue(), 0);
		assertEquals(10.0, rate.getValue(), 0);
	}

	/**
	 * Passes only if the page throws EdgeNotAllowedException; if the edge is accepted, the test
	 * fails.
	 */
	private void refused(Edge e) {
		try {
			page.addEdge(e);
			fail("edge accepted");
		} catch (EdgeNotAllowedException expected) {
		}
	}

	@Test
	public void theEightRulesRefuseTheirEdges() throws Exception {
		model();
		// A second stock and a second rate let edges be tried between two nodes of the same type.
		StockNode other = new StockNode();
		RateNode otherRate = new RateNode();
		page.addNode(other, new Point(400, 0));
		page.addNode(otherRate, new Point(400, 200));
		// The edge count before the attempts, used afterwards to show that no refused edge was
		// left on the page.
		int edges = page.getEdgeArray().length;
		// The eight refused cases: flow and info from stock to stock, flow from rate to rate, flow
		// between constant and stock either way, info between stock and constant either way, and
		// flow from constant to rate.
		refused(new FlowEdge(new FlowEdgeModel(stock.getUID(), other.getUID())));
		refused(new InfoEdge(new InfoEdgeModel(stock.getUID(), other.getUID())));
		refused(new FlowEdge(new FlowEdgeModel(rate.getUID(), otherRate.getUID())));
		refused(new FlowEdge(new FlowEdgeModel(constant.getUID(), stock.getUID())));
		refused(new FlowEdge(new FlowEdgeModel(stock.getUID(), constant.getUID())));
		refused(new InfoEdge(new InfoEdgeModel(stock.getUID(), constant.getUID())));
		refused(new InfoEdge(new InfoEdgeModel(constant.getUID(), stock.getUID())));
		refused(new FlowEdge(new FlowEdgeModel(constant.getUID(), otherRate.getUID())));
		assertEquals(edges, page.getEdgeArray().length);
		// Still allowed are flow from a rate into a stock and info from the clock to a rate. After
		// one step, the rate fed by the constant's 10 fills the other stock to 10.
		page.addEdge(new FlowEdge(new FlowEdgeModel(rate.getUID(), other.getUID())));
		page.addEdge(new InfoEdge(new InfoEdgeModel(clock.getUID(), otherRate.getUID())));
		button("step").doClick();
		assertEquals(10.0, other.getValue(), 1e-9);
	}

	/** opens the settings of the node's view, on the event thread, and closes them; true if a settings dialog showed */
	private boolean settingsShow(DynaNode n) throws Exception {
		// Fires the "settings" command straight at the view instead of using the mouse;
		// answeredIfShown returns non-null only if a JDialog appeared, and that dialog is
		// disposed.
		return answeredIfShown(() -> ((DynaView) n.getUI())
				.actionPerformed(new java.awt.event.ActionEvent(n.getUI(), 0, "settings")), JDialog.class, JDialog::dispose) != null;
	}

	@Test
	public void readOnlyModeLocksEditingAndInitModeStopsTheSimulation() throws Exception {
		model();
		// Mode 2 keeps the settings dialog shut but leaves step enabled.
		frame.switchMode(2);
		assertFalse(settingsShow(stock));
		assertTrue(button("step").isEnabled());
		// Mode 1 does the reverse: step is disabled and the settings open again.
		frame.switchMode(1);
		assertFalse(button("step").isEnabled());
		assertTrue(settingsShow(stock));
		// Mode 0 enables step again.
		frame.switchMode(0);
		assertTrue(button("step").isEnabled());
	}

	@Test
	public void aSavedModelOpensWithItsValuesAndEdges() throws Exception {
		model();
		// Stepping before saving makes the current value, 90, differ from the initial value, 100,
		// so each can be checked on its own after reopening.
		button("step").doClick();
		JGraph opened = reopen(page, graph(frame));
		// The nodes are looked up by their old UIDs, so reopening must keep them.
		StockNode s = (StockNode) opened.getNode(stock.getUID());
		assertEquals("water", ((DynaModel) s.getModel()).getName());
		assertEquals(90.0, s.getValue(), 1e-9);
		assertEquals(100.0, ((StockModel) s.getModel()).getInitialValue(), 0);
		assertEquals(10.0, ((ConstNode) opened.getNode(constant.getUID())).getValue(), 0);
		// Both edges, the flow and the info edge, come back.
		assertEquals(2, opened.getEdgeArray().length);
		// Reset on the reopened node falls back to the saved initial value, 100.
		s.reset();
		assertEquals(100.0, s.getValue(), 0);
	}

	@Test
	public void aSecondProgramSeesTheModelAndItsSteps() throws Exception {
		DynaRefFrame frame = new DynaRefFrame();
		// Two graphs joined in a session; the try closes the session even when an assertion fails.
		try (Session session = new Session("Dyna", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;
			// the graph holds the nodes the sync layer makes from the shared models
			StockNode s = new StockNode();
			((StockModel) s.getModel()).setInitialValue(100);
			((StockModel) s.getModel()).setValue(100);
			ConstNode c = new ConstNode();
			((DynaModel) c.getModel()).setValue(10);
			RateNode r = new RateNode();
			ga.addNode(s, new Point(0, 0));
			ga.addNode(r, new Point(200, 0));
			ga.addNode(c, new Point(200, 200));
			ga.addEdge(new FlowEdge(new FlowEdgeModel(s.getUID(), r.getUID())));
			ga.addEdge(new InfoEdge(new InfoEdgeModel(c.getUID(), r.getUID())));
			// Waits until the second graph holds all three nodes and both edges, so the step
			// cannot arrive before the nodes it changes.
			waitFor("model reaches bob", () -> gb.getNodeArray().length == 3 && gb.getEdgeArray().length == 2);
			// The step is run by hand in its phases: prepareStep on the stock and the rate so the
			// rate reads the constant, then doStep and finishStep on the stock, all on the nodes
			// that ga holds.
			for (DynaNode n : new DynaNode[] { (DynaNode) ga.getNode(s.getUID()), (DynaNode) ga.getNode(r.getUID()) })
				n.prepareStep();
			((DynaNode) ga.getNode(s.getUID())).doStep();
			((DynaNode) ga.getNode(s.getUID())).finishStep();
			final DynaNode bs = (DynaNode) gb.getNode(s.getUID());
			// The second graph's stock must reach 100 - 10 = 90; the exact == works because both
			// values are whole numbers held as doubles.
			waitFor("step reaches bob", () -> bs.getValue() == 90.0);
		}
	}
}
