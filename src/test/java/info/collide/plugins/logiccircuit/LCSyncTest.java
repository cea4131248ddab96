package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.multiplexer.Demultiplexer;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The logic circuit plug-in: a second program in the same sync session sees the gates,
 * their names and the cables; a switch flipped on either program flips on the other, and
 * clocks and switch-and-clocks follow too.
 */
public class LCSyncTest extends PluginTestSupport {

	@Test
	public void secondProgramSeesTheCircuit() throws Exception {
		ReferenceFrame frame = new LogicCircuitRefFrame();
		try (Session session = new Session("Circuit", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;

			Switch s = new Switch();
			s.getModel().setName("Switch1");
			Lamp lamp = new Lamp();
			lamp.getModel().setName("Lamp1");
			ga.addNode(s, new Point(0, 0));
			ga.addNode(lamp, new Point(200, 0));
			ga.addEdge(new CableEdge(ga.getNode(s.getUID()), ga.getNode(lamp.getUID())));
			waitFor("circuit reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			assertEquals("Lamp1", ((Lamp) gb.getNode(lamp.getUID())).getModel().getName());
			assertTrue(gb.getEdgeArray()[0] instanceof CableEdge);

			// a switch flipped on either program flips on the other, and both lamps follow
			Switch sa = (Switch) ga.getNode(s.getUID()), sb = (Switch) gb.getNode(s.getUID());
			Lamp lampA = (Lamp) ga.getNode(lamp.getUID()), lampB = (Lamp) gb.getNode(lamp.getUID());
			flip(sa);
			waitFor("bob's switch and lamp go on", () -> sb.getModel().isOnVoltage() && lampB.getModel().isOnVoltage());
			assertTrue(lampA.getModel().isOnVoltage());
			flip(sb);
			waitFor("alice's switch and lamp go off", () -> !sa.getModel().isOnVoltage() && !lampA.getModel().isOnVoltage());
			assertFalse(lampB.getModel().isOnVoltage());
		}
	}

	/** a clock started on either program beats both lamps and stops on both; a switch-and-clock flips on both */
	@Test
	public void clocksAndSwitchAndClocksFollowInTheSession() throws Exception {
		ReferenceFrame frame = new LogicCircuitRefFrame();
		try (Session session = new Session("Clocks", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;
			Clock c = new Clock();
			c.getModel().setClockSpeedInMilliSeconds(200);
			SwitchAndClock sc = new SwitchAndClock();
			Lamp l1 = new Lamp(), l2 = new Lamp();
			ga.addNode(c, new Point(0, 0));
			ga.addNode(sc, new Point(0, 200));
			ga.addNode(l1, new Point(200, 0));
			ga.addNode(l2, new Point(200, 200));
			ga.addEdge(new CableEdge(ga.getNode(c.getUID()), ga.getNode(l1.getUID())));
			ga.addEdge(new CableEdge(ga.getNode(sc.getUID()), ga.getNode(l2.getUID())));
			waitFor("circuit reaches bob", () -> gb.getNodeArray().length == 4 && gb.getEdgeArray().length == 2);
			Clock ca = (Clock) ga.getNode(c.getUID()), cb = (Clock) gb.getNode(c.getUID());
			Lamp lampA = (Lamp) ga.getNode(l1.getUID()), lampB = (Lamp) gb.getNode(l1.getUID());

			flip(ca);
			waitFor("bob's lamp goes on", () -> cb.getModel().isActive() && lampB.getModel().isOnVoltage());
			waitFor("and off", () -> !lampB.getModel().isOnVoltage());
			flip(cb);
			waitFor("alice's clock stops", () -> !ca.getModel().isActive());
			boolean a = lampA.getModel().isOnVoltage(), b = lampB.getModel().isOnVoltage();
			Thread.sleep(500);
			assertEquals(a, lampA.getModel().isOnVoltage());
			assertEquals(b, lampB.getModel().isOnVoltage());

			flip((AbstractGate) ga.getNode(sc.getUID()));
			waitFor("bob's switch-and-clock and lamp go on", () -> ((SwitchAndClock) gb.getNode(sc.getUID())).getModel().isOnVoltage()
					&& ((Lamp) gb.getNode(l2.getUID())).getModel().isOnVoltage());
		}
	}

	/** a switch-and-clock set to clock and started on one program beats on the other too */
	@Test
	public void switchAndClockAsClockStartsOnBothPrograms() throws Exception {
		try (Session session = new Session("ClockMode", true, graph(new LogicCircuitRefFrame()), graph(new LogicCircuitRefFrame()))) {
			SwitchAndClockModel m = new SwitchAndClockModel();
			m.setType("Clock");
			m.setClockSpeedInMilliSeconds(200);
			SwitchAndClock sc = new SwitchAndClock(m);
			session.ga.addNode(sc, new Point(0, 0));
			waitFor("clock reaches bob", () -> session.gb.getNodeArray().length == 1);
			flip((AbstractGate) session.ga.getNode(sc.getUID()));
			SwitchAndClock scb = (SwitchAndClock) session.gb.getNode(sc.getUID());
			waitFor("bob's clock starts", () -> scb.getModel().isActive());
			waitFor("and beats", () -> scb.getModel().isOnVoltage());
		}
	}

	/** a gate's type set on one program is set on the other too */
	@Test
	public void gateTypeFollowsInTheSession() throws Exception {
		try (Session session = new Session("GateType", true, graph(new LogicCircuitRefFrame()), graph(new LogicCircuitRefFrame()))) {
			StdGate g = new StdGate();
			session.ga.addNode(g, new Point(0, 0));
			waitFor("gate reaches bob", () -> session.gb.getNodeArray().length == 1);
			StdGate ga = (StdGate) session.ga.getNode(g.getUID());
			SwingUtilities.invokeAndWait(() -> ga.new SetType("OR", ga, ga.getView()).actionPerformed(null));
			StdGateModel mb = (StdGateModel) session.gb.getNode(g.getUID()).getModel();
			waitFor("bob's gate is an OR", () -> mb.getType().equals("OR"));
		}
	}

	/** a cross gate and a demultiplexer resized on one program get the new output count on the other too */
	@Test
	public void resizedOutputsFollowInTheSession() throws Exception {
		try (Session session = new Session("Resize", true, graph(new LogicCircuitRefFrame()), graph(new LogicCircuitRefFrame()))) {
			CrossGate cross = new CrossGate();
			Demultiplexer demux = new Demultiplexer();
			session.ga.addNode(cross, new Point(0, 0));
			session.ga.addNode(demux, new Point(200, 0));
			waitFor("gates reach bob", () -> session.gb.getNodeArray().length == 2);
			for (AbstractGate g : new AbstractGate[] { cross, demux }) {
				AbstractGate ga = (AbstractGate) session.ga.getNode(g.getUID());
				((ResizeGateModel) ga.getModel()).setOutputs(2);
				SwingUtilities.invokeAndWait(() -> ga.propagateModel());
				ResizeGateModel mb = (ResizeGateModel) session.gb.getNode(g.getUID()).getModel();
				waitFor("bob's gate has two outputs", () -> mb.getOutputCount() == 2);
			}
		}
	}

	/** a wired gate's model as the session sends it (to a program joining later) holds no slots, as it holds no cables */
	@Test
	public void sentGateModelHoldsNoSlots() throws Throwable {
		JGraph graph = new JGraph();
		Switch s = new Switch();
		Lamp lamp = new Lamp();
		graph.addNode(s, new Point(0, 0));
		graph.addNode(lamp, new Point(200, 0));
		graph.addEdge(new CableEdge(s, lamp));
		assertEquals("X", ((SwitchModel) JGraph.duplicateSerializable(s.getModel())).getNextFreeOutput());
	}

	/** the button of the switch (or clock) clicked */
	static void flip(AbstractGate s) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(s.getUI(), JToggleButton.class).get(0).doClick());
	}

	/** a cable the session adds to the graph before its gates have recorded its slots paints without fault */
	@Test
	public void cableNotYetTakenByItsGatesPaints() {
		JGraph graph = new JGraph();
		Switch s = new Switch();
		Lamp lamp = new Lamp();
		graph.addNode(s, new Point(0, 0));
		graph.addNode(lamp, new Point(200, 0));
		CableEdge cable = new CableEdge(s, lamp);
		cable.setEdgeContainer(graph);
		cable.paintComponent(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
	}
}
