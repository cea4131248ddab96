/*
 * Part of the eXist stand-in (see DatabaseImpl): the XUpdateQueryService for one resource, with
 * the one XUpdate operation the client sends: xupdate:append select="XPATH", whose content is
 * xupdate:element (with xupdate:attribute and xupdate:text inside) and literal elements.
 */
package org.exist.xmldb;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XUpdateQueryService;

public class XUpdateQueryServiceImpl implements XUpdateQueryService {

	private static final String XUPDATE = "http://www.xmldb.org/xupdate";

	private FolderCollection collection;
	private final Map<String, String> properties = new HashMap<String, String>();

	public XUpdateQueryServiceImpl(FolderCollection collection) {
		this.collection = collection;
	}

	public long update(String commands) throws XMLDBException {
		// eXist can apply XUpdate to every resource of a collection. Here only updateResource
		// works, and this method always fails with NOT_IMPLEMENTED.
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED, "XUpdate on a whole collection");
	}

	/** @return the number of nodes appended to */
	public long updateResource(String id, String commands) throws XMLDBException {
		synchronized (XUpdateQueryServiceImpl.class) {
			return apply(collection.file(id), commands);
		}
	}

	private long apply(File file, String commands) throws XMLDBException {
		if (!file.isFile())
			throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, file.getName());
		Document doc = XPathQueryServiceImpl.parse(DatabaseImpl.read(file));
		Element modifications = XPathQueryServiceImpl.parse(commands).getDocumentElement();
		long count = 0;
		for (Node op = modifications.getFirstChild(); op != null; op = op.getNextSibling()) {
			if (!(op instanceof Element))
				continue;
			// Append is the only XUpdate operation handled. Insert-before, insert-after, update,
			// remove, rename and the others, which eXist carries out, fail here with
			// NOT_IMPLEMENTED.
			if (!XUPDATE.equals(op.getNamespaceURI()) || !op.getLocalName().equals("append"))
				throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED, "XUpdate " + op.getNodeName());
			NodeList targets;
			try {
				targets = (NodeList) XPathFactory.newInstance().newXPath().evaluate(((Element) op).getAttribute("select"), doc,
						XPathConstants.NODESET);
			} catch (XPathExpressionException e) {
				throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
			}
			for (int i = 0; i < targets.getLength(); i++) {
				for (Node c = op.getFirstChild(); c != null; c = c.getNextSibling())
					append(targets.item(i), c, doc);
				count++;
			}
		}
		DatabaseImpl.write(file, XPathQueryServiceImpl.serialize(doc.getDocumentElement()));
		return count;
	}

	/** Appends the node the XUpdate content node stands for to the target. */
	private static void append(Node target, Node content, Document doc) {
		if (content instanceof Element && XUPDATE.equals(content.getNamespaceURI())) {
			String name = ((Element) content).getAttribute("name");
			if (content.getLocalName().equals("element")) {
				Element e = doc.createElement(name);
				target.appendChild(e);
				for (Node c = content.getFirstChild(); c != null; c = c.getNextSibling())
					append(e, c, doc);
			} else if (content.getLocalName().equals("attribute")) {
				((Element) target).setAttribute(name, content.getTextContent());
			} else if (content.getLocalName().equals("text")) {
				target.appendChild(doc.createTextNode(content.getTextContent()));
			}
		} else if (content instanceof Element || content.getNodeType() == Node.TEXT_NODE && !content.getNodeValue().trim().equals("")) {
			target.appendChild(doc.importNode(content, true));
		}
	}

	public String getName() {
		return "XUpdateQueryService";
	}

	public String getVersion() {
		return "1.0";
	}

	public void setCollection(Collection col) {
		collection = (FolderCollection) col;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}
}
