package info.collide.plugins.discuss;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.frames.FrameController;
import info.collide.frames.GraphApplication;
import info.collide.frames.PaletteContainer;
import info.collide.frames.ReferenceFrame;
import info.collide.frames.ReferenceFrameContainer;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.graph.JGraph;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.UndoClient;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The jobs of the discussion plug-in, through its reference frame and palette.
 */
public class DiscussPluginTest {

	/** what the palette asked the application for: the last edge template of setEdgeMode */
	private final List<Object> edgeModes = new ArrayList<Object>();

	private final List<Object> palettes = new ArrayList<Object>();

	private final JGraph page = new JGraph();

	private ReferenceFrameContainer container() {
		final GraphApplication app = (GraphApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { GraphApplication.class }, (p, m, a) -> {
					if (m.getName().equals("getActiveGraph"))
						return page;
					if (m.getName().equals("getGraphs"))
						return new JGraph[] { page };
					if (m.getName().equals("setEdgeMode"))
						edgeModes.add(a[0] == null ? "delete" : a[0]);
					return null;
				});
		final PaletteContainer space = (PaletteContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { PaletteContainer.class }, (p, m, a) -> {
					if (m.getName().equals("addPalette"))
						palettes.add(a[0]);
					if (m.getName().equals("removePalette"))
						palettes.remove(a[0]);
					return m.getReturnType() == boolean.class ? false : null;
				});
		return (ReferenceFrameContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ReferenceFrameContainer.class }, (p, m, a) -> m.getName().equals("getGraphApplication") ? app
						: m.getName().equals("getPaletteSpace") ? space : null);
	}

	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	static JGraph reopen(JGraph graph, JGraph into) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		graph.writeToXMLTree(doc);
		StringWriter file = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
		into.configureByXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(file.toString()))).getDocumentElement());
		return into;
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(what, condition.getAsBoolean());
	}

	static JGraph graph(ReferenceFrame frame) {
		JGraph g = new JGraph();
		for (Association a : frame.getNodeAssociations())
			g.getNodeFactory().insert(a.getModelClass(), a.getElementClass());
		for (Association a : frame.getEdgeAssociations())
			g.getEdgeFactory().insert(a.getModelClass(), a.getElementClass());
		return g;
	}


	/** types into the topic's text area, as a user does */
	static void type(TopicNode n, String text) {
		javax.swing.JTextArea area = find((Container) n.getUI(), javax.swing.JTextArea.class).get(0);
		area.setText(text);
		n.keyReleased(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
	}

	/** clicks the entry of the Plug-ins submenu (0 load, 1 remove) named like the frame */
	static boolean clickPluginEntry(final int submenu, final ReferenceFrame frame) throws Exception {
		return FreeStylerTest.edt(() -> {
			FreeStylerTest.fs.getMenubar().updateMenuItemStates();
			javax.swing.JMenu menu = (javax.swing.JMenu) FreeStylerTest.fs.getMenubar().getMenu(4).getMenuComponent(submenu);
			for (Component c : menu.getMenuComponents())
				if (c instanceof javax.swing.JMenuItem
						&& frame.getLocalizedIdentifier().getMessage().equals(((javax.swing.JMenuItem) c).getText())) {
					((javax.swing.JMenuItem) c).doClick();
					return true;
				}
			return false;
		});
	}

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		FreeStylerTest.start();
		try {
			ReferenceFrame frame = null;
			for (ReferenceFrame f : FreeStylerTest.fs.getFrameController().getKnownReferenceFrames())
				if (f instanceof DiscussRefFrame)
					frame = f;
			assertNotNull(frame);
			assertTrue(clickPluginEntry(0, frame));
			assertTrue(FreeStylerTest.fs.getFrameController().getLoadedReferenceFrames().contains(frame));
			assertEquals(frame.getPalette(), FreeStylerTest.fs.getPaletteSpace().getCurrentPalette());
			assertTrue(clickPluginEntry(1, frame));
			assertFalse(FreeStylerTest.fs.getFrameController().getLoadedReferenceFrames().contains(frame));
		} finally {
			FreeStylerTest.stop();
		}
	}

	@Test
	public void pluginLoadsShowsTheTopicNodeAndIsRemoved() throws Exception {
		ReferenceFrame frame = (ReferenceFrame) Class.forName("info.collide.plugins.discuss.DiscussRefFrame")
				.getDeclaredConstructor().newInstance();
		assertNotNull(frame.getIcon());
		assertEquals("1", ResourceBundle.getBundle("info/collide/plugins/discuss/compatibility")
				.getString(FrameController.COMPATIBILITY_TAG));
		FrameController fc = new FrameController(container());
		fc.addReferenceFrame(frame, true);
		JGraph palette = find((Container) frame.getPalette().getUI(), JGraph.class).get(0);
		assertEquals(TopicNode.class, palette.getNodeArray()[0].getClass());
		assertEquals(TopicModel.class, palette.getNodeArray()[0].getModel().getClass());
		fc.removeReferenceFrame("mode." + frame.getIdentifier());
		assertEquals(0, palettes.size());
	}

	@Test
	public void aTopicShowsItsOvalAndText() throws Exception {
		TopicNode topic = new TopicNode(new TopicModel("what now?"));
		page.addNode(topic, new Point(10, 10));
		javax.swing.JTextArea area = find((Container) topic.getUI(), javax.swing.JTextArea.class).get(0);
		assertEquals("what now?", area.getText());
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(164, 73, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		topic.getUI().paint(g);
		g.dispose();
		assertEquals(TopicView.topicColor.getRGB(), img.getRGB(82, 5));
		assertEquals(java.awt.Color.black.getRGB(), img.getRGB(82, 72));
	}

	@Test
	public void aSavedTopicOpensWithItsText() throws Exception {
		DiscussRefFrame frame = new DiscussRefFrame();
		JGraph g = graph(frame);
		TopicNode topic = new TopicNode(new TopicModel());
		g.addNode(topic, new Point(10, 10));
		type(topic, "lunch");
		JGraph opened = reopen(g, graph(frame));
		TopicNode o = (TopicNode) opened.getNode(topic.getUID());
		assertEquals("lunch", o.getText());
		assertEquals("lunch", find((Container) o.getUI(), javax.swing.JTextArea.class).get(0).getText());
	}

	@Test
	public void typedTextReachesTheSecondProgram() throws Exception {
		ServerProcess server = new ServerProcess();
		UndoClient alice = new UndoClient("alice");
		UndoClient bob = new UndoClient("bob");
		try {
			alice.createSession(new SyncLabel(""));
			alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
			alice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel("Disc"));
			bob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel("Disc"));
			DiscussRefFrame frame = new DiscussRefFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));
			TopicNode topic = new TopicNode(new TopicModel("start"));
			ga.addNode(topic, new Point(0, 0));
			waitFor("topic reaches bob", () -> gb.getNodeArray().length == 1);
			final TopicNode b = (TopicNode) gb.getNode(topic.getUID());
			assertEquals("start", b.getText());
			type((TopicNode) ga.getNode(topic.getUID()), "holidays");
			waitFor("text reaches bob", () -> "holidays".equals(find((Container) b.getUI(), javax.swing.JTextArea.class).get(0).getText()));
			ga.leave();
			gb.leave();
		} finally {
			alice.leaveMMSession();
			bob.leaveMMSession();
			server.stop();
		}
	}
}
