/*
 * Tests the image measuring node on a bare graph in its own window, without the running program.
 * setUp shows a window holding a graph with one image node and loads a new 340x390 PNG into it;
 * tearDown closes the window and deletes the file. The measuring tests press the node's toggle
 * button, wait for the measuring cursor, then dispatch a move and a press at each of two points.
 * The expected lengths are straight-line distances in image pixels, which hold only while the
 * area's scale is 1. One test writes the graph to XML and reads it back.
 */
package info.collide.plugins.moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.calcad.CalcadEdge;
import info.collide.plugins.calcad.InputNode;
import info.collide.plugins.calcad.InputNodeModel;
import info.collide.plugins.calcad.OutputNode;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The image measuring plug-in.
 */
public class MeasuringTest extends PluginTestSupport {

	/**
	 * A new window, graph and node for every test, since JUnit makes a fresh instance of the class
	 * for each test method; tearDown disposes the window.
	 */
	private JFrame window = new JFrame();
	private JGraph graph = new JGraph();
	private MoonImageNode moon = new MoonImageNode();
	/**
	 * Temporary image file, created in setUp and deleted in tearDown.
	 */
	private File imageFile;

	@Before
	public void setUp() throws Exception {
		window.getContentPane().add(graph);
		window.setSize(900, 700);
		window.setVisible(true);
		graph.addNode(moon, new Point(0, 0));
		// 340x390 fills the view at scale 1: one screen pixel is one image pixel
		imageFile = File.createTempFile("moon", ".png");
		// The pixels keep their default; only the image's width and height are checked later.
		ImageIO.write(new BufferedImage(340, 390, BufferedImage.TYPE_INT_RGB), "png", imageFile);
		moon.loadImage(imageFile.toURI().toURL());
	}

	@After
	public void tearDown() {
		window.dispose();
		imageFile.delete();
	}

	/** Presses "measure" and clicks the two points in the image. */
	private void measure(final Point a, final Point b) throws Exception {
		// invokeAndWait blocks until both clicks have been handled on the event thread, so results
		// can be asserted right after.
		javax.swing.SwingUtilities.invokeAndWait(clicks(a, b));
	}

	/**
	 * Presses "measure" and waits, as a user does, for the measuring cursor (the area's measuring
	 * thread sets it once it has cleared the start point); then gives the clicks, for the event
	 * thread, as a user's clicks come: the name dialog is modal.
	 */
	private Runnable clicks(final Point a, final Point b) throws Exception {
		// The toggle button is pressed and the measuring area looked up on the event thread; edt
		// hands the area found there back to this thread.
		final MoonImageView.MeasuringArea area = FreeStylerTest.edt(() -> {
			find(moon.getUI(), JToggleButton.class).get(0).doClick();
			return find(moon.getUI(), MoonImageView.MeasuringArea.class).get(0);
		});
		// The expected distances below assume one view pixel per image pixel; another window size
		// or scale would change them.
		assertEquals(1.0, area.scale, 0);
		waitFor("the measuring cursor", () -> area.getCursor() == MoonImageView.MEASURE_CURSOR);
		return new Runnable() {
			public void run() {
				for (Point p : new Point[] { a, b }) {
					// A move before each press puts the pointer on the point first, as a real
					// mouse does; the press with click count 1 marks the point.
					area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
					area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, false));
				}
			}
		};
	}

	@Test
	public void measureGoesIntoTheSelectedConnectedInputNodeAndTheSumFollows() throws Exception {
		// The input node starts at 0; the edge from the image node and its selection make it the
		// target of the measurement.
		InputNode input = new InputNode(new InputNodeModel(0, "length"));
		OutputNode sum = new OutputNode();
		graph.addNode(input, new Point(400, 0));
		graph.addNode(sum, new Point(600, 0));
		graph.addEdge(new MoonInputEdge(moon, input));
		graph.addEdge(new CalcadEdge(input, sum));
		input.setSelected(true);
		// The points differ by 3 across and 4 down, so the distance is sqrt(9 + 16) = 5 at scale
		// 1.
		measure(new Point(10, 10), new Point(13, 14));
		assertEquals(5.0, (Double) input.getValue(), 1e-9);
		// The output node reached by the calcad edge shows the same 5, so the measured value is
		// passed on along that edge.
		assertEquals(5.0, sum.getDoubleValue(), 1e-9);
	}

	@Test
	public void withoutInputNodeMeasuringAsksForANameAndAddsANodeWithAnEdge() throws Exception {
		// The clicks go to answered together with a handler for the InputDialog that is expected
		// to open: it types the name and fires the field's action as Enter would.
		FreeStylerTest.answered(clicks(new Point(100, 100), new Point(130, 140)), InputDialog.class, d -> {
			JTextField name = find(d, JTextField.class).get(0);
			name.setText("crater");
			name.postActionEvent();
		});
		InputNode added = null;
		for (Node n : graph.getNodeArray()) {
			if (n instanceof InputNode) {
				added = (InputNode) n;
			}
		}
		assertNotNull(added);
		// From (100,100) to (130,140) is 30 across and 40 down: sqrt(900 + 1600) = 50.
		assertEquals(50.0, (Double) added.getValue(), 1e-9);
		assertEquals("crater", ((InputNodeModel) added.getModel()).getHeadline());
		// The graph had no edge before, so a single edge can only be the new one.
		assertEquals(1, graph.getEdgeArray().length);
		Edge edge = graph.getEdgeArray()[0];
		assertTrue(edge instanceof MoonInputEdge);
	}

	@Test
	public void theImageIsSavedWithThePageAndComesBack() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The round trip goes through an in-memory DOM document; configureByXML reads its root
		// element.
		graph.writeToXMLTree(doc);
		JGraph opened = new JGraph();
		opened.configureByXML(doc.getDocumentElement());
		MoonImageNode copy = (MoonImageNode) opened.getNodeArray()[0];
		// The restored node has the image at its full 340x390 size and a measuring area in its
		// view.
		assertEquals(340, copy.getImageWidth());
		assertEquals(390, copy.getImageHeight());
		assertFalse(find(copy.getUI(), MoonImageView.MeasuringArea.class).isEmpty());
	}
}
