/*
 * Builds a small network in one program's graph and checks that the other program in the same sync
 * session receives it. A computer and a switch are added to ga and joined by a cable. The test
 * then polls gb until both nodes and the edge have arrived, and compares the computer's address
 * and the edge's type.
 */
package info.collide.plugins.netsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;

import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.netsim.edges.CableEdge;
import info.collide.plugins.netsim.hardwarenodes.ComputerNode;
import info.collide.plugins.netsim.hardwarenodes.ComputerNodeModel;
import info.collide.plugins.netsim.hardwarenodes.SwitchNode;
import info.collide.plugins.netsim.hardwarenodes.SwitchNodeModel;

import java.awt.Point;

import org.junit.Test;

/**
 * The network simulator: a second program in the same sync session sees the
 * computers, their settings and the cable.
 */
public class NetSimSyncTest extends PluginTestSupport {

	@Test
	public void secondProgramSeesTheNetwork() throws Exception {
		ReferenceFrame frame = new NetSimRefFrame();
		// Both graphs are built for the same reference frame, and try-with-resources closes the
		// session even when an assertion fails.
		try (Session session = new Session("Network", false, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;

			ComputerNode c1 = new ComputerNode(new ComputerNodeModel());
			SwitchNode sw = new SwitchNode(new SwitchNodeModel());
			ga.addNode(c1, new Point(0, 0));
			ga.addNode(sw, new Point(200, 0));
			ga.addEdge(new CableEdge(ga.getNode(c1.getUID()), ga.getNode(sw.getUID())));
			waitFor("network reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			assertEquals(c1.getModel().getIP().toString(), ((ComputerNode) gb.getNode(c1.getUID())).getModel().getIP().toString());
			assertTrue(gb.getEdgeArray()[0] instanceof CableEdge);
		}
	}
}
