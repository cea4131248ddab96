/*
 * Stores bytes in a DOM element with ElementFactory and reads them back with resolveBinaryElement,
 * and also drives HexWriter and HexReader directly. The round trips cover lengths 0 to 6, a
 * 1000-byte block spanning several lines, and every byte value once. Two further tests fix the
 * exact text written for known bytes, and check that a long payload is split into 76-character
 * lines inside a comment node.
 */
package info.collide.xml.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Binary data stored through ElementFactory (HexWriter) comes back unchanged
 * through HexReader, in the alphabet HexReader reads.
 */
public class ElementFactoryTest
{
	/**
	 * The element is built inside a real document under a root element, so it is read back in the
	 * same setting it has when a file is saved.
	 */
	private static byte[] roundTrip(byte[] data) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("Root");
		doc.appendChild(root);
		Element binary = ElementFactory.createBinaryElement("Image", root, data);
		root.appendChild(binary);
		return ElementFactory.resolveBinaryElement(binary);
	}

	@Test
	public void binaryElementRoundTrip() throws Exception {
		Random random = new Random(4);
		// every remainder of the length modulo 3, and text longer than one line
		for (int n = 0; n < 7; n++) {
			byte[] data = new byte[n];
			random.nextBytes(data);
			assertArrayEquals("length " + n, data, roundTrip(data));
		}
		byte[] big = new byte[1000];
		random.nextBytes(big);
		assertArrayEquals(big, roundTrip(big));
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) all[i] = (byte) i;
		assertArrayEquals(all, roundTrip(all));
	}

	@Test
	public void nullContentGivesNoBytes() throws Exception {
		// Null content reads back as an empty array, not as null.
		assertEquals(0, roundTrip(null).length);
	}

	@Test
	public void writesHexReadersAlphabetWithoutPadding() throws Exception {
		StringWriter out = new StringWriter();
		HexWriter w = new HexWriter(out);
		// 0xFF 0xEF 0xFE: 6-bit groups 63, 62, 63, 62; 0x00 then: two characters, no padding
		w.write(new byte[] { (byte) 0xFF, (byte) 0xEF, (byte) 0xFE });
		w.write(new byte[] { 0 });
		w.flush();
		// A single 0x00 gives the 6-bit groups 0 and 0 (the second filled with zero bits), which
		// is "AA", and no '=' follows.
		assertEquals("+/+/AA", out.toString());
		byte[] back = new byte[4];
		HexReader r = new HexReader(new StringReader(out.toString()));
		// Six characters hold four bytes: three from the first four characters and one from the
		// last two.
		assertEquals(4, r.available());
		r.read(back);
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xEF, (byte) 0xFE, 0 }, back);
	}

	@Test
	public void longDataIsSplitIntoLinesAndStaysAValidComment() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("Root");
		byte[] data = new byte[300];
		new Random(1).nextBytes(data);
		Comment c = (Comment) ElementFactory.createBinaryElement("BINARY", root, data).getFirstChild();
		String[] lines = c.getData().split("\n");
		// 300 bytes encode to 400 characters. 400 / 76 is 5 full lines, and the 20 characters left
		// over form a sixth line.
		assertEquals(400 / 76 + 1, lines.length);
		// An XML comment may not contain "--", so the encoded text must never produce it.
		assertTrue(c.getData().indexOf("--") < 0);
		for (int i = 0; i < lines.length - 1; i++) assertEquals(76, lines[i].length());
	}
}
