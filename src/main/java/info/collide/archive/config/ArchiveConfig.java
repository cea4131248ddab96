package info.collide.archive.config;

import info.collide.util.UniqueID;
import info.collide.xml.XMLRootElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the configuration for the Archive. It contains the
 * predefined queries.
 * 
 */
public class ArchiveConfig implements XMLRootElement {

	/**
	 * The object containing predefined search patterns
	 */
	private Queries queries;

	/**
	 * The ID of of the configuration
	 */
	private UniqueID uid;

	/**
	 * Create a new instance of this class with empty set of predefined queries
	 */
	public ArchiveConfig() {
		queries = new Queries();
	}

	/**
	 * Fill object structure from the given DOM element
	 */
	public void configureByXML(Element element) {
		// The DOM returns an empty string, not null, when the id attribute is absent, and that
		// value goes to UniqueID as it stands.
		uid = new UniqueID(element.getAttribute("id"));

		NodeList children = element.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Only direct children named queries are read, and all of them fill the same Queries
			// object, so several such blocks accumulate into one.
			if (node.getNodeName().equals("queries")) {
				queries.configureByXML((Element) node);
			}
		}
	}

	/**
	 * Create an XML representation of the configuration
	 */
	public void writeToXMLTree(Document parentDocument) {
		Element elm = parentDocument.createElement("archiveconfig");
		// Only this document-root variant writes the id attribute; the Element variant below
		// leaves it out.
		elm.setAttribute("id", this.getID());
		this.writeXMLAttributes(elm);
		this.writeXMLChildren(elm);
		parentDocument.appendChild(elm);
	}

	/**
	 * Create an XML representation of the configuration in a given DOM tree
	 */
	public void writeToXMLTree(Element parent) {
		// No id attribute is written here, unlike the Document variant.
		Element element = parent.getOwnerDocument().createElement("archiveconfig");
		this.writeXMLAttributes(element);
		this.writeXMLChildren(element);
		parent.appendChild(element);
	}

	public void writeXMLAttributes(Element thisnode) {
	}

	public void writeXMLChildren(Element thisnode) {
		queries.writeToXMLTree(thisnode);
	}

	/**
	 * Return the predefined queries object
	 * 
	 * @return The object containing the predefined queries
	 */
	public Queries getQueries() {
		return queries;
	}

	/**
	 * Check if a query with a certain ID exists
	 * 
	 * @param id The ID of the query to check
	 * @return True if the query exists, false otherwise
	 */
	public boolean queryExists(UniqueID id) {
		return queries.queryExists(id);
	}

	/**
	 * Check if a query with a certain name exists
	 * 
	 * @param name The name of the query to check
	 * @return True if the query exists, false otherwise
	 */
	public boolean queryExists(String name) {
		return queries.queryExists(name);
	}

	/**
	 * Return the ID of the object
	 * 
	 * @return The object's ID
	 */
	public String getID() {
		// An ID is created lazily when none was configured; later calls then return that same
		// value.
		if (uid == null)
			uid = new UniqueID();

		return uid.toString();
	}
}
