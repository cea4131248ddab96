/*
 * Tests the network simulator's frame and models without the running program. The frame, made by
 * reflection, has to show its node types and have three edge types. A network written to XML and
 * read back has to keep addresses, names, the name table and both cable kinds. Cabling a router to
 * a computer with an empty address still gives the router an adapter, and a four-label host name
 * counts as a domain name.
 */
package info.collide.plugins.netsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.netsim.edges.CableEdge;
import info.collide.plugins.netsim.edges.ImperfectCableEdge;
import info.collide.plugins.netsim.hardwarenodes.ComputerNode;
import info.collide.plugins.netsim.hardwarenodes.ComputerNodeModel;
import info.collide.plugins.netsim.hardwarenodes.NameserverNode;
import info.collide.plugins.netsim.hardwarenodes.NameserverNodeModel;
import info.collide.plugins.netsim.hardwarenodes.RouterNode;
import info.collide.plugins.netsim.hardwarenodes.RouterNodeModel;
import info.collide.plugins.netsim.hardwarenodes.SwitchNode;
import info.collide.plugins.netsim.hardwarenodes.SwitchNodeModel;
import info.collide.plugins.netsim.simulation.IP;

import java.awt.Point;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The network simulator at the level of its reference frame.
 */
public class NetSimPluginTest extends PluginTestSupport {

	@Test
	public void frameIsLoadedLikeAPluginAndItsPaletteShowsItsNodeTypes() throws Exception {
		// Class.forName with newInstance needs a public no-argument constructor.
		ReferenceFrame frame = (ReferenceFrame) Class.forName(NetSimRefFrame.class.getName()).newInstance();
		assertNotNull(frame.getIcon());
		assertShowsItsNodeTypes(frame);
		assertEquals(3, frame.getEdgeAssociations().length);
	}

	@Test
	public void savedNetworkOpensWithItsSettingsAndCables() throws Exception {
		JGraph graph = new JGraph();
		ComputerNode c = new ComputerNode(new ComputerNodeModel());
		NameserverNode ns = new NameserverNode(new NameserverNodeModel());
		SwitchNode sw = new SwitchNode(new SwitchNodeModel());
		graph.addNode(c, new Point(0, 0));
		graph.addNode(ns, new Point(200, 0));
		graph.addNode(sw, new Point(400, 0));
		graph.addEdge(new CableEdge(c, sw));
		graph.addEdge(new ImperfectCableEdge(ns, sw));
		// Set after the cables are added, so the address given here, not the one the model was
		// made with, is what has to come back.
		c.getModel().setIP(new IP("10.1.2.3", "255.255.0.0"));
		ns.getModel().setNameTable(new String[][] { { "www.example.net", "100.0.0.10" } });

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The round trip goes through an in-memory DOM document; configureByXML reads its root
		// element.
		graph.writeToXMLTree(doc);
		JGraph opened = new JGraph();
		opened.configureByXML(doc.getDocumentElement());

		// Nodes are looked up by UID, so this also checks that each UID survives the round trip.
		ComputerNode c2 = (ComputerNode) opened.getNode(c.getUID());
		assertEquals("10.1.2.3", c2.getModel().getIP().toString());
		assertEquals("255.255.0.0", c2.getModel().getIP().getMask());
		assertEquals(c.getModel().getName(), c2.getModel().getName());
		assertEquals("100.0.0.10", ((NameserverNode) opened.getNode(ns.getUID())).getModel().getNameTable()[0][1]);
		assertEquals(2, opened.getEdgeArray().length);
		// Edge classes are compared as a set, so the order in which edges are read back does not
		// matter.
		Set<Class<?>> edges = new HashSet<Class<?>>();
		for (info.collide.graph.Edge e : opened.getEdgeArray()) {
			edges.add(e.getClass());
		}
		assertEquals(new HashSet<Class<?>>(java.util.Arrays.asList(CableEdge.class, ImperfectCableEdge.class)), edges);
	}

	/** a router cabled to a computer whose address is not valid gets an adapter without address */
	@Test
	public void routerCabledToAComputerWithoutValidAddressGetsAnAdapter() throws Exception {
		JGraph graph = new JGraph();
		ComputerNode c = new ComputerNode(new ComputerNodeModel());
		RouterNode r = new RouterNode(new RouterNodeModel());
		graph.addNode(c, new Point(0, 0));
		graph.addNode(r, new Point(200, 0));
		// An empty address; the router's adapter is made when the cable is added after this, and
		// column 2 of its first table row is expected empty.
		c.getModel().setIP(new IP(""));
		graph.addEdge(new CableEdge(c, r));
		assertEquals(1, r.getModel().getAdapters().size());
		assertEquals("", r.getModel().getAdapterTable()[0][2]);
	}

	/** a host name of four labels is a name, not an address */
	@Test
	public void hostNameOfFourLabelsIsADomainName() {
		// Four dot-separated labels, as many parts as an IPv4 address has, yet made of letters, so
		// the string is to be read as a name.
		assertTrue(new IP("www.example.co.uk").isDomainName());
	}
}
