package info.collide.plugins.mindmap;

import static org.junit.Assert.assertEquals;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Point;

import org.junit.Test;

/**
 * Job 3 of the mind map plug-in: a second program in the same sync session sees the
 * contact node with its entries.
 */
public class MindMapSyncTest extends PluginTestSupport {

	@Test
	public void secondProgramSeesTheMindMap() throws Exception {
		ReferenceFrame frame = new MindMapRefFrame();
		try (Session session = new Session("MindMap", false, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;

			ContactNode contact = new ContactNode();
			ContactNodeModel cm = (ContactNodeModel) contact.getModel();
			cm.setName("Ada");
			cm.setEmail("ada@example.org");
			ga.addNode(contact, new Point(0, 0));
			waitFor("contact reaches bob", () -> gb.getNodeArray().length == 1);
			ContactNodeModel b = (ContactNodeModel) gb.getNode(contact.getUID()).getModel();
			assertEquals("Ada", b.getName());
			assertEquals("ada@example.org", b.getEmail());
		}
	}
}
