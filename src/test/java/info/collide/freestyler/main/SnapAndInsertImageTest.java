/*
 * Drives Edit - Snap and Insert Image in the running program shared through FreeStylerTest, and
 * checks that each puts an image node on the page. The two find methods poll the showing windows
 * for the component an action opens. This lets the test thread work that component while the
 * action runs on the event thread.
 */
package info.collide.freestyler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import info.collide.freestyler.actions.InsertImage;
import info.collide.freestyler.actions.Snap;
import info.collide.graph.ImageModel;
import info.collide.graph.ImageNode;
import info.collide.graph.Node;
import info.collide.swing.RubberBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edit - Snap and Insert image put image nodes on the page.
 */
public class SnapAndInsertImageTest {

	static FreeStyler fs;

	@BeforeClass
	public static void start() throws Exception {
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
	}

	@AfterClass
	public static void stop() throws Exception {
		FreeStylerTest.stop();
	}

	/**
	 * Polls up to 200 times with a 50 ms pause before each pass, about 10 seconds, over every
	 * showing window; it returns null on timeout, which the callers' assertNotNull turns into a
	 * failure.
	 */
	static <T> T find(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					T found = find(w, type);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches depth-first in component order and returns the first instance of the type, or null
	 * when the tree holds none.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container && find((Container) child, type) != null) {
				return find((Container) child, type);
			}
		}
		return null;
	}

	@Test
	public void aScreenCaptureLandsOnThePage() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				return null;
			}
		});
		final Snap snap = new Snap(fs);
		// invokeLater returns at once, so the test thread can go on to poll for the RubberBox
		// while the snap action runs on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				snap.actionPerformed(new ActionEvent(this, 0, "actions.snap"));
			}
		});
		final RubberBox box = find(RubberBox.class);
		assertNotNull(box);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1,
						false));
				return null;
			}
		});
		// The graph of the new document starts empty, so its first node is the one the capture
		// added.
		Node node = fs.getCurrentPage().getGraph().getNodeVector().firstElement();
		assertTrue(node instanceof ImageNode);
		// The expected size is the box less its border; for example, a 200 x 100 box with 2 px
		// insets on every side gives 196 x 96.
		Insets in = box.getBorder().getBorderInsets(box);
		assertEquals(new Dimension(box.getWidth() - in.left - in.right, box.getHeight() - in.top
				- in.bottom), ((ImageModel) node.getModel()).getSize());
		assertTrue(fs.getFrame().isShowing());
	}

	@Test
	public void aChosenImageFileLandsOnTheBackgroundLayer() throws Exception {
		final File file = new File(FreeStylerTest.dir, "picture.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", file);
		// Counted before the action, so the check holds whatever the layer already contains.
		final int before = fs.getCurrentPage().getBackgroundLayer().getNodeVector().size();
		// As with Snap, invokeLater keeps the test thread free to find and drive the file chooser
		// the action opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new InsertImage(fs).actionPerformed(null);
			}
		});
		final JFileChooser chooser = find(JFileChooser.class);
		assertNotNull(chooser);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
				return null;
			}
		});
		// The empty call waits until the event thread has handled the events queued ahead of it,
		// including those the approval set off, so the count below sees the inserted node.
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				return null;
			}
		});
		assertEquals(before + 1, fs.getCurrentPage().getBackgroundLayer().getNodeVector().size());
	}
}
