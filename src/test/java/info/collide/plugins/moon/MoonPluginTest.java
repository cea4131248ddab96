/*
 * Checks the image measuring frame without the running program: made by reflection from its class
 * name, it has to offer an icon, the image node and input edge as its first associations, and a
 * palette graph holding exactly one node of that type.
 */
package info.collide.plugins.moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import org.junit.Test;

/**
 * The image measuring plug-in: the frame loads like a plug-in and its palette offers the
 * image node.
 */
public class MoonPluginTest extends PluginTestSupport {

	@Test
	public void frameIsLoadedLikeAPluginAndItsPaletteShowsTheImageNode() throws Exception {
		// Class.forName with newInstance needs a public no-argument constructor.
		ReferenceFrame frame = (ReferenceFrame) Class.forName(MoonRefFrame.class.getName()).newInstance();
		assertNotNull(frame.getIcon());
		assertEquals(MoonImageNode.class, frame.getNodeAssociations()[0].getElementClass());
		assertEquals(MoonInputEdge.class, frame.getEdgeAssociations()[0].getElementClass());
		JGraph palette = paletteGraph(frame);
		assertEquals(1, palette.getNodeArray().length);
		assertEquals(MoonImageNode.class, palette.getNodeArray()[0].getClass());
	}
}
