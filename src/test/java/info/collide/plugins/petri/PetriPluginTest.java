/*
 * Checks the Petri reference frame as a plug-in and the net it edits. One test loads the frame by
 * class name and checks its icon and palette. One applies the frame's rules to a graph and tries
 * allowed and refused arcs. One writes a net to XML text and reads it into a new graph, comparing
 * names, tokens, capacity and weight by node UID.
 */
package info.collide.plugins.petri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.EdgeRule;
import info.collide.graph.JGraph;
import info.collide.graph.Rule;
import info.collide.plugins.PluginTestSupport;

import java.awt.Point;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The Petri plug-in at the level of its reference frame.
 */
public class PetriPluginTest extends PluginTestSupport {

	@Test
	public void frameIsLoadedLikeAPluginAndItsPaletteShowsItsNodeTypes() throws Exception {
		// Loading by name with newInstance needs a public no-argument constructor, as a plug-in
		// loaded this way would.
		ReferenceFrame frame = (ReferenceFrame) Class.forName(PetriRefFrame.class.getName()).newInstance();
		assertNotNull(frame.getIcon());
		assertShowsItsNodeTypes(frame);
	}

	@Test
	public void arcsJoinOnlyPlacesAndTransitionsOncePerDirection() throws Exception {
		JGraph graph = new JGraph();
		for (Rule r : new PetriRefFrame().getRules()) {
			// Each rule is cast to EdgeRule; a rule of any other kind would end the test with a
			// ClassCastException.
			graph.addRule((EdgeRule) r);
		}
		PlaceNode p1 = new PlaceNode(), p2 = new PlaceNode();
		TransitionNode t = new TransitionNode();
		graph.addNode(p1, new Point(0, 0));
		graph.addNode(t, new Point(200, 0));
		graph.addNode(p2, new Point(400, 0));
		graph.addEdge(new PetriEdge(p1, t));
		graph.addEdge(new PetriEdge(t, p1));
		// A second arc from p1 to t repeats a direction already used, and an arc from p1 to p2
		// joins two places; both must throw, leaving one arc per direction.
		for (PetriEdge refused : new PetriEdge[] { new PetriEdge(p1, t), new PetriEdge(p1, p2) }) {
			try {
				graph.addEdge(refused);
				fail();
			} catch (EdgeNotAllowedException e) {
				// refused
			}
		}
		assertEquals(2, graph.getEdgeArray().length);
	}

	@Test
	public void savedNetOpensWithItsTokensCapacitiesAndWeights() throws Exception {
		JGraph graph = new JGraph();
		PlaceNode p1 = new PlaceNode(), p2 = new PlaceNode();
		TransitionNode t = new TransitionNode();
		graph.addNode(p1, new Point(0, 0));
		graph.addNode(t, new Point(200, 0));
		graph.addNode(p2, new Point(400, 0));
		PetriEdge out = new PetriEdge(t, p2);
		graph.addEdge(new PetriEdge(p1, t));
		graph.addEdge(out);
		p1.setName("start");
		p1.setTokens(2);
		p2.setCapacity(3);
		((PetriEdgeModel) out.getEdgeModel()).setWeight(2);

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		graph.writeToXMLTree(doc);
		Transformer tr = TransformerFactory.newInstance().newTransformer();
		tr.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter file = new StringWriter();
		// The tree is written out as indented text and parsed again, so the reopened graph comes
		// only from the saved string.
		tr.transform(new DOMSource(doc), new StreamResult(file));
		JGraph opened = new JGraph();
		opened.configureByXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(file.toString()))).getDocumentElement());

		PlaceNode q1 = (PlaceNode) opened.getNode(p1.getUID()), q2 = (PlaceNode) opened.getNode(p2.getUID());
		assertEquals("start", q1.getName());
		assertEquals(2, q1.getTokens());
		assertEquals(3, q2.getCapacity());
		assertEquals(2, opened.getEdgeArray().length);
		// The arc is looked up between the reopened transition and place, since the edge array
		// alone does not say which arc is which.
		PetriEdge out2 = (PetriEdge) opened.getEdgesBetween(opened.getNode(t.getUID()), q2).get(0);
		assertEquals(2, out2.getWeight());
		assertEquals("2", out2.getWeightField().getText());
		// the reopened transition sees p2 would pass its capacity only after the second fire
		assertEquals(true, ((TransitionNode) opened.getNode(t.getUID())).isEnabled());
	}
}
