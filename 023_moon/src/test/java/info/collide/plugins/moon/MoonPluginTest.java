package info.collide.plugins.moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;

import java.awt.Component;
import java.awt.Container;

import org.junit.Test;

/**
 * Job 1 of the image measuring plug-in: the frame loads like a plug-in and its palette offers the
 * image node.
 */
public class MoonPluginTest {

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

	@Test
	public void frameIsLoadedLikeAPluginAndItsPaletteShowsTheImageNode() throws Exception {
		ReferenceFrame frame = (ReferenceFrame) Class.forName(MoonRefFrame.class.getName()).newInstance();
		assertNotNull(frame.getIcon());
		assertEquals(MoonImageNode.class, frame.getNodeAssociations()[0].getElementClass());
		assertEquals(MoonInputEdge.class, frame.getEdgeAssociations()[0].getElementClass());
		JGraph palette = findGraph((Container) frame.getPalette().getUI());
		assertEquals(1, palette.getNodeArray().length);
		assertEquals(MoonImageNode.class, palette.getNodeArray()[0].getClass());
	}
}
