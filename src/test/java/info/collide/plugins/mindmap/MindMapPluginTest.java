package info.collide.plugins.mindmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.frames.GraphApplication;
import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;

import java.awt.Point;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The mind map plug-in at the level of its reference frame and nodes.
 */
public class MindMapPluginTest extends PluginTestSupport {

	@Test
	public void frameIsLoadedLikeAPluginAndItsPaletteShowsItsNodes() throws Exception {
		ReferenceFrame frame = (ReferenceFrame) Class.forName(MindMapRefFrame.class.getName()).newInstance();
		// the program inits the frame with its page composer before showing the palette
		frame.init((GraphApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { GraphApplication.class }, new InvocationHandler() {
					// Every method of the proxy returns null, so init receives an application
					// object without a running program. A call to a method with a primitive return
					// type would throw.
					public Object invoke(Object proxy, Method m, Object[] args) {
						return null;
					}
				}));
		assertNotNull(frame.getIcon());
		JGraph palette = paletteGraph(frame);
		Set<Class<?>> shown = new HashSet<Class<?>>();
		for (Node n : palette.getNodeArray()) {
			shown.add(n.getClass());
		}
		// Collecting classes in a set counts distinct node types, so several palette nodes of one
		// class count only once.
		assertEquals(8, shown.size());
		assertTrue(shown.contains(ContactNode.class));
		assertTrue(shown.contains(ActiveListNode.class));
	}

	@Test
	public void contactAndListKeepTheirEntriesWhenSavedAndOpened() throws Exception {
		JGraph graph = new JGraph();
		ContactNode contact = new ContactNode();
		// a list as its node is built with entries
		ActiveListNode list = new ActiveListNode(new ActiveListNodeModel(new String[] { "milk" }));
		graph.addNode(contact, new Point(0, 0));
		graph.addNode(list, new Point(300, 0));
		// typed into the contact's fields
		JPanelContact view = (JPanelContact) contact.getUI();
		// Text is typed into the view's fields directly; the checks after reopening require it to
		// reach the saved model.
		view.nameArea.setText("Ada");
		view.addressArea.setText("Main Street 1");
		view.emailArea.setText("ada@example.org");
		list.addItem("bread");

		JGraph opened = saveAndOpen(graph);
		ContactNodeModel cm2 = (ContactNodeModel) opened.getNode(contact.getUID()).getModel();
		assertEquals("Ada", cm2.getName());
		assertEquals("Main Street 1", cm2.getAddress());
		assertEquals("ada@example.org", cm2.getEmail());
		String[] items = ((ActiveListNodeModel) opened.getNode(list.getUID()).getModel()).getItems();
		// The entry given to the constructor comes first, followed by the one added later.
		assertEquals("[milk, bread]", java.util.Arrays.toString(items));
	}

	@Test
	public void flagKeepsItsTargetPageWhenCopiedToAnotherPage() throws Exception {
		JGraph graph = new JGraph();
		FlagRectangleNode flag = new FlagRectangleNode();
		graph.addNode(flag, new Point(0, 0));
		// typed into the flag
		find(graph.getNode(flag.getUID()).getUI(), javax.swing.JTextPane.class).get(0).setText("results");
		JGraph other = graph(new MindMapRefFrame());
		// A serialized copy of the flag's model is dropped at the origin of the other graph, which
		// must then hold a flag node built from it.
		other.dropData(JGraph.duplicateSerializable(graph.getNode(flag.getUID()).getModel()), new Point(0, 0));
		assertEquals("results", ((FlagRectangleNode) other.getNodeArray()[0]).getTarget());
	}
}
