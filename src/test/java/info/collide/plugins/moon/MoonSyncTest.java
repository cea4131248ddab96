/*
 * Starts a two-program sync session on two graphs from the same frame, adds an image node on one
 * side and loads a 120x80 PNG into the node that side's graph holds, then polls the other side
 * until first the node and then its image arrive.
 */
package info.collide.plugins.moon;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The image measuring plug-in: a second program in the same sync session sees the
 * image node with its image.
 */
public class MoonSyncTest extends PluginTestSupport {

	@Test
	public void secondProgramSeesTheMoon() throws Exception {
		ReferenceFrame frame = new MoonRefFrame();
		try (Session session = new Session("Moon", false, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;

			MoonImageNode moon = new MoonImageNode();
			ga.addNode(moon, new Point(0, 0));
			File file = File.createTempFile("moon", ".png");
			ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", file);
			((MoonImageNode) ga.getNode(moon.getUID())).loadImage(file.toURI().toURL());
			file.delete();
			// The node count is polled first, so the UID lookup after it finds a node.
			waitFor("image node reaches bob", () -> gb.getNodeArray().length == 1);
			final MoonImageNode b = (MoonImageNode) gb.getNode(moon.getUID());
			waitFor("image reaches bob", () -> b.getImage() != null && b.getImageWidth() == 120);
		}
	}
}
