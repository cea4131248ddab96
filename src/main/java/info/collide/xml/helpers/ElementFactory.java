package info.collide.xml.helpers;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * The ElementFactory generates several field types for XML-files like Binary
 * Blobs.
 *
 */
public class ElementFactory {

	/**
	 * Creates an XML-element containing binary data. The content will be in the
	 * form of an encoded String attached in a comment field. The element will
	 * have two additional attributes: format="binary" and encoding="base64".
	 * The element is created in the parent's document but not appended to it.
	 *
	 * @param tagname
	 * @param parent
	 * @param content
	 * @return created XML element
	 */
	public static Element createBinaryElement(String tagname, Element parent,
			byte content[]) {
		// Despite the class name, HexWriter output is placed into a comment; the element is not
		// attached to parent.
		Element element = parent.getOwnerDocument().createElement(tagname);
		element.setAttribute("encoding", "base64");
		element.setAttribute("format", "binary");
		StringWriter stw = new StringWriter();
		HexWriter hexwriter = new HexWriter(stw);
		try {
			if (content != null) {
				hexwriter.write(content);
			}
			hexwriter.flush();
		}
		catch (IOException ioe) {
			ioe.printStackTrace(); // should not happen
		}
		String s = stw.toString();
		if (s.equals("")) {
			// A blank comment stands in for empty or null content; it still decodes to zero bytes
			// since 1 * 3 / 4 is 0.
			s = " ";
		}
		Comment comment = parent.getOwnerDocument().createComment(s);
		element.appendChild(comment);
		return element;
	}

	/**
	 * resolves the binary content of an element, by looking for the content in
	 * the first child of the element. The element needs to have the attribute
	 * format="binary" set or be named "BINARY".
	 *
	 * @param binaryElement
	 *            element containing the encoded data inside a comment field
	 * @return decoded data as byte[]
	 * @throws org.w3c.dom.DOMException
	 */
	public static byte[] resolveBinaryElement(Element binaryElement)
			throws org.w3c.dom.DOMException {
		if (!binaryElement.getAttribute("format").equals("binary")
				&& !binaryElement.getNodeName().equals("BINARY")) {
			throw new DOMException(DOMException.INVALID_ACCESS_ERR,
					"Node is not BINARY");
		}
		// The first child must be the Comment; whitespace text before it, or no child at all,
		// fails the cast or throws NullPointerException.
		Comment c = (Comment) binaryElement.getFirstChild();
		HexReader reader = new HexReader(new StringReader(c.getData()));
		byte returnByte[] = null;
		try {
			// The array is sized from available(), which counts whole characters times 3/4.
			returnByte = new byte[reader.available()];
			reader.read(returnByte);
		}
		catch (IOException ioe) {
			// should not happen
		}
		return returnByte;
	}
}
