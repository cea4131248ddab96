/*
 * Tests a stroke drawing area by calling its mouse handlers with synthetic events, without showing
 * it on screen. drag turns x,y pairs into one press at the first point, a drag for each further
 * point and a release at the last. The tests cover the pen settings a stroke keeps, undo and
 * rubbing out, point compression, an XML round trip, and strokes copied between two areas that
 * share one sync tree.
 */
package info.collide.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.SimpleClient;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StrokeDrawingAreaTest {

	private static MouseEvent mouse(StrokeDrawingArea area, int id, int x, int y) {
		// Every event reports the first mouse button held down and one click at the given point.
		return new MouseEvent(area, id, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
	}

	/** Drags the mouse over the area along the points given. */
	private static void drag(StrokeDrawingArea area, int... xy) {
		area.mousePressed(mouse(area, MouseEvent.MOUSE_PRESSED, xy[0], xy[1]));
		// The press used the first pair, so drags start at index 2 and step by two; xy needs at
		// least one pair and an even count.
		for (int i = 2; i < xy.length; i += 2) {
			area.mouseDragged(mouse(area, MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1]));
		}
		area.mouseReleased(mouse(area, MouseEvent.MOUSE_RELEASED, xy[xy.length - 2],
				xy[xy.length - 1]));
	}

	@Test
	public void drawsWithThePenAndRubsOut() {
		StrokeDrawingArea area = new StrokeDrawingArea();
		area.setForeground(Color.red);
		area.setThickness(4f);
		area.setTransparency(128);
		area.setLineStyle(Stroke.LineStyle.DASHED);
		// Three points make one stroke holding three points.
		drag(area, 10, 10, 20, 10, 30, 10);
		assertEquals(1, area.getStrokes().size());
		Stroke s = area.getStrokes().firstElement();
		assertEquals(3, s.npoints);
		// A transparency of 128 shows up as the alpha of the stroke's colour.
		assertEquals(new Color(255, 0, 0, 128), s.getColor());
		assertEquals(4f, s.getThickness(), 0f);
		assertEquals(Stroke.LineStyle.DASHED, s.getLineStyle());
		assertTrue(s.getStrokeDrawingArea() == area);

		drag(area, 10, 50, 40, 50);
		// The second stroke is undone at once, leaving only the first.
		area.deleteLastStroke();
		assertEquals(1, area.getStrokes().size());

		// the rubber removes only what it touches
		area.setForeground(new Color(0, 0, 0, 0));
		// This drag stays away from the stroke along y = 10 and removes nothing.
		drag(area, 80, 80, 90, 90);
		assertEquals(1, area.getStrokes().size());
		// A vertical drag at x = 20 from y = 5 to 15 crosses the stroke from (10,10) to (30,10)
		// and removes it.
		drag(area, 20, 5, 20, 15);
		assertEquals(0, area.getStrokes().size());
	}

	@Test
	public void compressionDropsClosePoints() {
		StrokeDrawingArea area = new StrokeDrawingArea();
		area.setCompression(StrokeDrawingArea.HIGH_COMPRESSION);
		// With high compression these four close points along the x axis shrink to two.
		drag(area, 0, 0, 2, 0, 4, 0, 9, 0);
		assertEquals(2, area.getStrokes().firstElement().npoints);
	}

	@Test
	public void savesAndLoadsItsStrokes() throws Exception {
		StrokeDrawingArea area = new StrokeDrawingArea();
		area.setForeground(Color.blue);
		area.setLineStyle(Stroke.LineStyle.DOTTED);
		drag(area, 1, 2, 3, 4, 5, 6);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("Page");
		doc.appendChild(root);
		// writeToXMLTree adds the area's element under root, which getFirstChild then hands to the
		// new area.
		area.writeToXMLTree(root);

		StrokeDrawingArea loaded = new StrokeDrawingArea();
		loaded.configureByXML((Element) root.getFirstChild());
		assertEquals(area.getID(), loaded.getID());
		Stroke a = area.getStrokes().firstElement();
		Stroke b = loaded.getStrokes().firstElement();
		assertEquals(a.getUID(), b.getUID());
		assertEquals(a.getColor(), b.getColor());
		assertEquals(a.getLineStyle(), b.getLineStyle());
		assertEquals(a.getBounds(), b.getBounds());
		// A loaded stroke points back at the area that read it, not at the one that wrote it.
		assertTrue(b.getStrokeDrawingArea() == loaded);
	}

	@Test
	public void sharesItsStrokesInASession() throws Exception {
		SimpleClient client = new SimpleClient("tester");
		client.createSession(new SyncLabel("/"));
		StrokeDrawingArea a = new StrokeDrawingArea();
		drag(a, 0, 0, 10, 10);
		// a builds a sync tree for its strokes and the client writes it, so b can join it and take
		// over the stroke already drawn.
		SyncTree tree = a.init(client, new SyncLabel("/"));
		client.writeSyncTree(tree, false);

		StrokeDrawingArea b = new StrokeDrawingArea();
		b.join(client, tree);
		assertEquals(1, b.getStrokes().size());

		// A later stroke in a reaches b as a separate Stroke object that carries the same UID.
		drag(a, 20, 20, 30, 30);
		assertEquals(2, b.getStrokes().size());
		Stroke copy = b.getStrokes().lastElement();
		assertNotSame(a.getStrokes().lastElement(), copy);
		assertEquals(a.getStrokes().lastElement().getUID(), copy.getUID());

		// Colour changes and deletions made in a show up in b as well.
		a.colorizeStrokeSync(a.getStrokes().lastElement(), Color.green, null);
		assertEquals(Color.green, b.getStrokes().lastElement().getColor());

		a.deleteLastStroke();
		assertEquals(1, b.getStrokes().size());

		// After leave, b no longer follows a, so its count stays at one.
		b.leave();
		drag(a, 40, 40, 50, 50);
		assertEquals(1, b.getStrokes().size());
	}
}
