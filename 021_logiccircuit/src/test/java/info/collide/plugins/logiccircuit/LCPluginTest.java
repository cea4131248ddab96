package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import info.collide.frames.Association;
import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.graph.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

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
 * Jobs 1 and 3 of the logic circuit plug-in at the level of its reference frame.
 */
public class LCPluginTest {

	static JGraph findGraph(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JGraph) {
				return (JGraph) child;
			}
			if (child instanceof Container && findGraph((Container) child) != null) {
				return findGraph((Container) child);
			}
		}
		return null;
	}

	/** Writes the graph as an indented XML file would hold it and reads it back. */
	static JGraph saveAndOpen(JGraph graph) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		graph.writeToXMLTree(doc);
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter file = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(file));
		Document read = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(file.toString())));
		JGraph opened = new JGraph();
		opened.configureByXML(read.getDocumentElement());
		return opened;
	}

	@Test
	public void frameIsLoadedLikeAPluginAndItsPaletteShowsEveryGate() throws Exception {
		ReferenceFrame frame = (ReferenceFrame) Class.forName(LogicCircuitRefFrame.class.getName())
				.newInstance();
		assertEquals("Logic Circuit Simulator", frame.getIdentifier());
		assertNotNull(frame.getIcon());
		JGraph palette = findGraph((Container) frame.getPalette().getUI());
		Set<Class<?>> shown = new HashSet<Class<?>>();
		for (Node n : palette.getNodeArray()) {
			shown.add(n.getClass());
		}
		Set<Class<?>> associated = new HashSet<Class<?>>();
		for (Association a : frame.getNodeAssociations()) {
			associated.add(a.getElementClass());
		}
		assertEquals(associated, shown);
	}

	@Test
	public void savedCircuitOpensWithItsGatesCablesAndStates() throws Exception {
		JGraph graph = new JGraph();
		Switch a = new Switch(), b = new Switch();
		AndGate and = new AndGate();
		Lamp lamp = new Lamp();
		graph.addNode(a, new Point(0, 0));
		graph.addNode(b, new Point(0, 100));
		graph.addNode(and, new Point(150, 0));
		graph.addNode(lamp, new Point(300, 0));
		graph.addEdge(new CableEdge(a, and));
		graph.addEdge(new CableEdge(b, and));
		graph.addEdge(new CableEdge(and, lamp));
		a.actionPerformed(null);
		b.actionPerformed(null);
		assertEquals(true, lamp.getModel().isOnVoltage());

		JGraph opened = saveAndOpen(graph);
		assertEquals(4, opened.getNodeArray().length);
		assertEquals(3, opened.getEdgeArray().length);
		Switch a2 = (Switch) opened.getNode(a.getUID());
		Lamp lamp2 = (Lamp) opened.getNode(lamp.getUID());
		assertEquals(true, lamp2.getModel().isOnVoltage());
		// the cables kept their slots, so the circuit still works
		a2.actionPerformed(null);
		assertEquals(false, lamp2.getModel().isOnVoltage());
	}
}
