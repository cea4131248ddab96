/*
 * Tests the discussion plug-in's topic node: loading it from the menu or by class name, its
 * painted view, saving and reopening, and sending typed text to a second program. The type helper
 * stands in for a user. It sets the text of the topic's first JTextArea and then calls the node's
 * keyReleased itself, because setting text on the area sends no key event.
 */
package info.collide.plugins.discuss;

import static org.junit.Assert.assertEquals;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * The jobs of the discussion plug-in, through its reference frame and palette.
 */
public class DiscussPluginTest extends PluginTestSupport {

	/** types into the topic's text area, as a user does */
	static void type(TopicNode n, String text) {
		// Uses the first JTextArea found in the node's view.
		javax.swing.JTextArea area = find((Container) n.getUI(), javax.swing.JTextArea.class).get(0);
		area.setText(text);
		// A made-up release of the key a on the area tells the node that its text changed.
		n.keyReleased(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
	}

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		inTheProgram(f -> loadFromTheMenuAndRemove(DiscussRefFrame.class, null));
	}

	@Test
	public void pluginLoadsShowsTheTopicNodeAndIsRemoved() throws Exception {
		ReferenceFrame frame = load("info.collide.plugins.discuss.DiscussRefFrame");
		// The first JGraph inside the palette holds the node types. Its first node must be a
		// TopicNode with a TopicModel.
		JGraph palette = find((Container) frame.getPalette().getUI(), JGraph.class).get(0);
		assertEquals(TopicNode.class, palette.getNodeArray()[0].getClass());
		assertEquals(TopicModel.class, palette.getNodeArray()[0].getModel().getClass());
		remove(frame);
	}

	@Test
	public void aTopicShowsItsOvalAndText() throws Exception {
		TopicNode topic = new TopicNode(new TopicModel("what now?"));
		page.addNode(topic, new Point(10, 10));
		javax.swing.JTextArea area = find((Container) topic.getUI(), javax.swing.JTextArea.class).get(0);
		assertEquals("what now?", area.getText());
		// The view is painted into a 164x73 image. The top-centre pixel (82, 5) must be the topic
		// colour and the bottom-centre pixel (82, 72) black.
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
		// The text is typed before the save, so the reopened node and its text area must both show
		// it.
		type(topic, "lunch");
		JGraph opened = reopen(g, graph(frame));
		TopicNode o = (TopicNode) opened.getNode(topic.getUID());
		assertEquals("lunch", o.getText());
		assertEquals("lunch", find((Container) o.getUI(), javax.swing.JTextArea.class).get(0).getText());
	}

	@Test
	public void typedTextReachesTheSecondProgram() throws Exception {
		DiscussRefFrame frame = new DiscussRefFrame();
		try (Session session = new Session("Disc", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;
			TopicNode topic = new TopicNode(new TopicModel("start"));
			ga.addNode(topic, new Point(0, 0));
			waitFor("topic reaches bob", () -> gb.getNodeArray().length == 1);
			final TopicNode b = (TopicNode) gb.getNode(topic.getUID());
			assertEquals("start", b.getText());
			// The text is typed into the node ga holds, and bob's text area must show it in the
			// end.
			type((TopicNode) ga.getNode(topic.getUID()), "holidays");
			waitFor("text reaches bob", () -> "holidays".equals(find((Container) b.getUI(), javax.swing.JTextArea.class).get(0).getText()));
		}
	}
}
