package info.collide.archive.config;

import info.collide.archive.xml.Query;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a group of predefined queries
 * 
 */
public class Queries implements XMLSerializable {

	/**
	 * The contained queries, the key is the query's ID
	 */
	private Hashtable queries;

	/**
	 * The ID of this group of queries
	 */
	private UniqueID uid;

	/**
	 * Create a new empty object
	 */
	public Queries() {
		queries = new Hashtable();
	}

	/**
	 * Fill object structure from the given DOM element
	 */
	public void configureByXML(Element element) {
		// The DOM gives an empty string when the id attribute is absent, and it is passed to
		// UniqueID unchanged.
		uid = new UniqueID(element.getAttribute("id"));

		NodeList children = element.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeName().equals("query")) {
				Query query = new Query();
				query.configureByXML((Element) node);
				// Queries are keyed by ID, so a later query with an equal ID replaces the earlier
				// one.
				queries.put(query.getID(), query);
			}
		}
	}

	/**
	 * Create an XML representation of the queries in a given DOM tree
	 */
	@Override
	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement("queries");
		element.setAttribute("id", this.getID());
		this.writeXMLAttributes(element);
		this.writeXMLChildren(element);
		parent.appendChild(element);
	}

	public void writeXMLAttributes(Element thisnode) {
	}

	public void writeXMLChildren(Element thisnode) {
		// Hashtable enumeration order is unspecified, so queries may be written in a different
		// order from the one they were read in.
		Enumeration e = queries.elements();
		while (e.hasMoreElements()) {
			Query query = (Query) e.nextElement();
			query.writeToXMLTree(thisnode);
		}
	}

	/**
	 * Add a query to the group
	 * 
	 * @param query The query to add
	 */
	public void addQuery(Query query) {
		queries.put(query.getID(), query);
	}

	/**
	 * Get a query with a certain ID
	 * 
	 * @param id The ID of the query to get
	 * @return The query or null if not existent
	 */
	public Query getQuery(UniqueID id) {
		return (Query) queries.get(id);
	}

	/**
	 * Get a query with a certain name
	 * 
	 * @param name The name of the query to get
	 * @return The query or null if not existent
	 */
	public Query getQuery(String name) {
		// Linear scan by name. When names repeat, which match is returned depends on the
		// unspecified enumeration order; a null name never matches.
		Enumeration e = queries.elements();
		while (e.hasMoreElements()) {
			Query query = (Query) e.nextElement();
			if (query.getName().equals(name)) {
				return query;
			}
		}
		return null;
	}

	/**
	 * Check if a query with a certain ID exists
	 * 
	 * @param id The ID of the query to check
	 * @return True if the query exists, false otherwise
	 */
	public boolean queryExists(UniqueID id) {
		// Hashtable rejects null keys, so a null id throws NullPointerException.
		return queries.containsKey(id);
	}

	/**
	 * Check if a query with a certain name exists
	 * 
	 * @param name The name of the query to check
	 * @return True if the query exists, false otherwise
	 */
	public boolean queryExists(String name) {
		// Same scan as getQuery by name; a null name gives false.
		Enumeration e = queries.elements();
		while (e.hasMoreElements()) {
			Query query = (Query) e.nextElement();
			if (query.getName().equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Return the ID of the object
	 * 
	 * @return The object's ID
	 */
	public String getID() {
		// An ID is created lazily when none was configured, and then kept for later calls.
		if (uid == null)
			uid = new UniqueID();

		return uid.toString();
	}
}
