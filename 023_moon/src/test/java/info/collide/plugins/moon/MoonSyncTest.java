package info.collide.plugins.moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * Job 3 of the image measuring plug-in: a second program in the same sync session sees the
 * image node with its image.
 */
public class MoonSyncTest {

	static JGraph graph(ReferenceFrame frame) {
		JGraph g = new JGraph();
		for (Association a : frame.getNodeAssociations()) {
			g.getNodeFactory().insert(a.getModelClass(), a.getElementClass());
		}
		for (Association a : frame.getEdgeAssociations()) {
			g.getEdgeFactory().insert(a.getModelClass(), a.getElementClass());
		}
		return g;
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	@Test
	public void secondProgramSeesTheMoon() throws Exception {
		ServerProcess server = new ServerProcess();
		try {
			MmClient alice = new MmClient("localhost", "alice", server.port);
			MmClient bob = new MmClient("localhost", "bob", server.port);
			SyncLabel session = new SyncLabel("Moon");
			alice.createSession(session, true);
			bob.joinSession(session, true);
			ReferenceFrame frame = new MoonRefFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));

			MoonImageNode moon = new MoonImageNode();
			ga.addNode(moon, new Point(0, 0));
			File file = File.createTempFile("moon", ".png");
			ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", file);
			((MoonImageNode) ga.getNode(moon.getUID())).loadImage(file.toURI().toURL());
			file.delete();
			waitFor("image node reaches bob", () -> gb.getNodeArray().length == 1);
			final MoonImageNode b = (MoonImageNode) gb.getNode(moon.getUID());
			waitFor("image reaches bob", () -> b.getImage() != null && b.getImageWidth() == 120);
			ga.leave();
			gb.leave();
			alice.leaveSession();
			bob.leaveSession();
		} finally {
			server.stop();
		}
	}
}
