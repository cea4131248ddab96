package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Point;

import org.junit.Test;

/**
 * Job 3 of the logic circuit plug-in: a second program in the same sync session sees the gates,
 * their names and the cables.
 */
public class LCSyncTest extends PluginTestSupport {

	@Test
	public void secondProgramSeesTheCircuit() throws Exception {
		ReferenceFrame frame = new LogicCircuitRefFrame();
		try (Session session = new Session("Circuit", false, graph(frame), graph(frame))) {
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
		}
	}
}
