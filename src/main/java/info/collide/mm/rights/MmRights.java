package info.collide.mm.rights;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The rights at one node of a shared sync tree: default rights for every user
 * and own rights for some "exceptional" users. Rights are bit sets, bit n
 * standing for action n: 0 read, 1 change, 2 execute, 3 delete, 4 create a child.
 */
public class MmRights implements Serializable, XMLSerializable {

	/** all five actions allowed. */
	private static final int ALL_RIGHTS = 31;

	/** the id of this rights object. */
	private UniqueID id;

	/** rights of users that have no own rights. */
	private int defaultRights;

	/** user name to own rights. */
	private HashMap<String, Integer> userRights;

	/**
	 * Creates rights that allow every action to every user.
	 */
	public MmRights() {
		id = new UniqueID();
		// 31 is binary 11111, bits 0 to 4, so all five actions are allowed.
		defaultRights = ALL_RIGHTS;
		userRights = new HashMap<String, Integer>();
	}

	public int getDefaultRights() {
		return defaultRights;
	}

	public void setDefaultRights(int rights) {
		defaultRights = rights;
	}

	/**
	 * Returns the user's own rights, or the default rights if he has none.
	 */
	public int getUserRights(String user) {
		// Own rights win whenever they are set, even when they are 0. The default applies only to
		// users without an entry.
		Integer rights = userRights.get(user);
		if (rights == null) {
			return defaultRights;
		}
		return rights.intValue();
	}

	public void setUserRights(String user, int rights) {
		userRights.put(user, Integer.valueOf(rights));
	}

	/**
	 * Lets the user fall back to the default rights.
	 */
	public void removeExceptionalUser(String user) {
		userRights.remove(user);
	}

	/**
	 * Tells whether the user may perform the given action
	 * (0 read, 1 change, 2 execute, 3 delete, 4 create a child).
	 */
	public boolean getUserRightsFor(String user, int action) {
		// Example: with rights 5 (read and execute), action 2 gives 5 & 4 = 4, true, and action 1
		// gives 5 & 2 = 0, false.
		return (getUserRights(user) & (1 << action)) != 0;
	}

	public String getID() {
		return id.toString();
	}

	public void configureByXML(Element element) {
		// Replaces the ID and all user rights. A missing or non-numeric defaultRights or rights
		// attribute throws NumberFormatException.
		id = new UniqueID(element.getAttribute("ID"));
		defaultRights = Integer.parseInt(element.getAttribute("defaultRights"));
		userRights = new HashMap<String, Integer>();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && child.getNodeName().equals("User")) {
				Element user = (Element) child;
				userRights.put(user.getAttribute("name"),
						Integer.valueOf(user.getAttribute("rights")));
			}
		}
	}

	public void writeToXMLTree(Element parent) {
		Element thisnode = parent.getOwnerDocument().createElement("MmRights");
		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
		parent.appendChild(thisnode);
	}

	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("ID", getID());
		thisnode.setAttribute("defaultRights", String.valueOf(defaultRights));
		// The package attribute is written but not read back by configureByXML.
		thisnode.setAttribute("package", getClass().getPackage().getName());
	}

	public void writeXMLChildren(Element thisnode) {
		for (Map.Entry<String, Integer> entry : userRights.entrySet()) {
			Element user = thisnode.getOwnerDocument().createElement("User");
			user.setAttribute("name", entry.getKey());
			user.setAttribute("rights", entry.getValue().toString());
			thisnode.appendChild(user);
		}
	}
}
