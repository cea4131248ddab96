/*
 * Part of the eXist stand-in (see DatabaseImpl): an XML resource of a FolderCollection, or one
 * item of a query result (then its content is the serialized node or the value).
 */
package org.exist.xmldb;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

public class FolderResource implements XMLResource {

	private final FolderCollection collection;
	private final String id;
	private String content;

	public FolderResource(FolderCollection collection, String id, String content) {
		this.collection = collection;
		this.id = id;
		this.content = content;
	}

	public Collection getParentCollection() {
		return collection;
	}

	public String getId() {
		return id;
	}

	public String getResourceType() {
		return RESOURCE_TYPE;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object value) {
		content = value == null ? null : value.toString();
	}

	public String getDocumentId() {
		return id;
	}

	public Node getContentAsDOM() throws XMLDBException {
		return content == null ? null : XPathQueryServiceImpl.parse(content);
	}

	public void setContentAsDOM(Node node) throws XMLDBException {
		content = XPathQueryServiceImpl.serialize(node instanceof Document ? ((Document) node).getDocumentElement() : node);
	}

	public void getContentAsSAX(ContentHandler handler) throws XMLDBException {
		// SAX access always fails with NOT_IMPLEMENTED in this stub, while eXist's XMLResource can
		// stream its content to a SAX handler and build it from SAX events.
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public ContentHandler setContentAsSAX() throws XMLDBException {
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public void setSAXFeature(String feature, boolean value) {
		throw new UnsupportedOperationException("SAX");
	}

	public boolean getSAXFeature(String feature) {
		throw new UnsupportedOperationException("SAX");
	}
}
