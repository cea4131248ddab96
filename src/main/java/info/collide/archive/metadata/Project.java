package info.collide.archive.metadata;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * overview: This class provides features to deal with projects
 * </p>
 * 
 */
public class Project implements XMLSerializable {
	/** Saves name of the project. */
	private String name;

	/** Saves description of the project. */
	private String description;

	/** Saves id of the project. */
	private UniqueID id;

	/** Saves goal of the project. */
	private String goal;

	/**
	 * Creates a new empty project.
	 */
	public Project() {
		// nothing to do
	}

	/**
	 * Creates a new project with name.
	 * 
	 * @param name
	 *            project name
	 */
	public Project(String name) {
		this.name = name;
	}

	/**
	 * Parses an Element (defined by the XML - DTD of the collide data format) and generates the appropriate method calls to set up the content of a Project
	 * 
	 * @param configuredata
	 *            the XML DOM Element object containing all the data for a Project
	 */
	public void configureByXML(Element configuredata) {
		name = configuredata.getAttribute("name");

		// If the id attribute cannot be parsed (NumberFormatException), a fresh id is generated
		// instead of failing the whole parse.
		try {
			id = new UniqueID(configuredata.getAttribute("id"));
		} catch (NumberFormatException e) {
			id = new UniqueID();
		}

		NodeList children = configuredata.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element element = (Element) children.item(i);

				// Only the first child node's value is taken, so the text must be the first child.
				// A repeated Description or Goal element overwrites the earlier one.
				if (element.getNodeName().equals("Description")) {
					description = element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "";
				} else if (element.getNodeName().equals("Goal")) {
					goal = element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "";
				}
			}
		}
	}

	/**
	 * Appends an Element (defined by the XML - DTD of the collide data format) to the given XML - Tree containing all the data from this class
	 * 
	 * @param parent
	 *            the Element to which the newly generated Element is to be appended
	 */
	public void writeToXMLTree(Element parent) {
		// Unlike User and UsedPalettes, no id is generated on write. A Project without an id is
		// written without an id attribute.
		Element element = (parent.getOwnerDocument()).createElement("Project");
		parent.appendChild(element);

		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * Generates/Adds XML Attributes for the given Element (defined by the XML - DTD of the collide data format)
	 * 
	 * @param thisnode
	 *            the Element to which the XML Attributes are added
	 */
	public void writeXMLAttributes(Element thisnode) {
		// Null name and id are omitted rather than written, so configureByXML will read them back
		// as absent attributes.
		if (name != null) {
			thisnode.setAttribute("name", name);
		}
		if (id != null) {
			thisnode.setAttribute("id", String.valueOf(id));
		}
	}

	/**
	 * Generates/Adds XML subelements for the given Element (defined by the XML - DTD of the collide data format)
	 * 
	 * @param thisnode
	 *            the Element to which the sublements are added
	 */
	public void writeXMLChildren(Element thisnode) {
		if (description != null) {
			Element de = (thisnode.getOwnerDocument()).createElement("Description");
			de.appendChild((thisnode.getOwnerDocument()).createTextNode(description));
			thisnode.appendChild(de);
		}
		if (goal != null) {
			Element ge = (thisnode.getOwnerDocument()).createElement("Goal");
			ge.appendChild((thisnode.getOwnerDocument()).createTextNode(goal));
			thisnode.appendChild(ge);
		}
	}

	public String getID() {
		// This returns null when no id was set or parsed, unlike the lazily generating getID of
		// the user and palette classes. isEmpty depends on that.
		if (id != null) {
			return String.valueOf(id);
		}

		return null;
	}

	public void setID(String id) {
		this.id = new UniqueID(id);
	}

	/**
	 * Returns a project name.
	 * 
	 * @return name project name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets a project name.
	 * 
	 * @param name
	 *            project name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns a project description.
	 * 
	 * @return description project description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Sets a project description.
	 * 
	 * @param description
	 *            project description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns proect goal.
	 * 
	 * @return goal project goal
	 */
	public String getGoal() {
		return this.goal;
	}

	/**
	 * Sets a project goal.
	 * 
	 * @param goal
	 *            project goal
	 */
	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String toString() {
		return this.name;
	}

	/**
	 * Is empty
	 * 
	 * @return true when project attribute are null, false otherwise
	 */
	public boolean isEmpty() {
		// check attributes
		if (getDescription() != null) {
			return false;
		}
		if (getGoal() != null) {
			return false;
		}
		// A project that has only an id is not empty. Parsing from XML always assigns an id, so a
		// parsed project never reports empty.
		if (getID() != null) {
			return false;
		}
		if (getName() != null) {
			return false;
		}

		return true;
	}
}
