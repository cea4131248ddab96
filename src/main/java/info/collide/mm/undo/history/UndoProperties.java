package info.collide.mm.undo.history;

import info.collide.mm.undo.DeSerializer;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.helpers.ElementFactory;

import java.io.Serializable;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps an action's undo data in one table of serializable values; IDs and the level are stored as
 * strings, so the getters rebuild a UniqueID or int on each call.
 */
public class UndoProperties implements Serializable, XMLSerializable {

	public static final String ACTION_ID = "ActionID";

	public static final String UNDO_ACTION = "HistoryAction";

	public static final String UNDO_ARGUMENT = "UndoArgument";

	public static final String GROUP_ID = "GroupID";

	public static final String UNDONE_ACTION = "UndoneAction";

	public static final String UNDOING_ACTION = "UndoingAction";

	public static final String UNDO_LEVEL = "UndoLevel";

	public static final String TAG_NAME = "UndoProperties";

	public static final String IGNORED_ACTION = "IgnoredAction";

	private static final String TRUE = "true";

	private static final String FALSE = "false";

	/**
	 * Hashtable takes no null values, so a null passed to setUndoArgument or putProperty throws
	 * NullPointerException; the ID setters throw it too, through toString.
	 */
	Hashtable<String, Serializable> properties = new Hashtable<String, Serializable>();

	public UndoProperties() {
		// Every new instance has an ID and level 0, so getActionID and getUndoLevel find their
		// keys on a fresh object.
		setActionID(new UniqueID());
		setUndoLevel(0);
	}

	public void setActionID(UniqueID actionID) {
		properties.put(ACTION_ID, actionID.toString());
	}

	public UniqueID getActionID() {
		return new UniqueID((String) properties.get(ACTION_ID));
	}

	public void setUndoAction(String action) {
		properties.put(UNDO_ACTION, action);
	}

	public String getUndoAction() {
		return (String) properties.get(UNDO_ACTION);
	}

	public void setUndoArgument(Serializable argument) {
		properties.put(UNDO_ARGUMENT, argument);
	}

	public Serializable getUndoArgument() {
		return properties.get(UNDO_ARGUMENT);
	}

	public void setGroupID(UniqueID groupID) {
		properties.put(GROUP_ID, groupID.toString());
	}

	/**
	 * GroupID, UndoneAction and UndoingAction are optional; their getters return null when unset.
	 */
	public UniqueID getGroupID() {
		if (properties.containsKey(GROUP_ID)) {
			return new UniqueID((String) properties.get(GROUP_ID));
		} else {
			return null;
		}
	}

	public void setUndoneAction(UniqueID undoneAction) {
		properties.put(UNDONE_ACTION, undoneAction.toString());
	}

	public UniqueID getUndoneAction() {
		if (properties.containsKey(UNDONE_ACTION)) {
			return new UniqueID((String) properties.get(UNDONE_ACTION));
		} else {
			return null;
		}
	}

	public void setUndoingAction(UniqueID undoingAction) {
		properties.put(UNDOING_ACTION, undoingAction.toString());
	}

	public UniqueID getUndoingAction() {
		if (properties.containsKey(UNDOING_ACTION)) {
			return new UniqueID((String) properties.get(UNDOING_ACTION));
		} else {
			return null;
		}
	}

	public void setUndoLevel(int level) {
		// Stored as decimal text, e.g. level 3 becomes "3", the same string form written to XML.
		properties.put(UNDO_LEVEL, "" + level);
	}

	public int getUndoLevel() {
		return Integer.parseInt((String) properties.get(UNDO_LEVEL));
	}

	/**
	 * Sets the ignore flag of an action. The default value is "false".
	 * 
	 * @param ignore
	 */
	public void setIgnoredAction(boolean ignore) {
		String value = (ignore) ? TRUE : FALSE;
		properties.put(IGNORED_ACTION, value);

	}

	/**
	 * Returns true only if ignore is set to the value true; false otherwise, including when it is not set.
	 * 
	 * @return
	 */
	public boolean getIgnoredAction() {
		boolean ignore = false;
		if (properties.get(IGNORED_ACTION) != null && properties.get(IGNORED_ACTION).equals(TRUE)) {
			ignore = true;
		}
		return ignore;
	}

	/**
	 * A general method for putting values into the property hashtable.
	 * 
	 * @param key
	 * @param value
	 * @throws IllegalArgumentException
	 *             If the given key belongs to a value that has its own setter-method.
	 */
	public void putProperty(String key, Serializable value) {
		// IGNORED_ACTION isn't in this list, so putProperty can set it to any value;
		// getIgnoredAction counts only the exact string "true".
		if (key.equals(ACTION_ID) || key.equals(GROUP_ID) || key.equals(UNDO_ACTION)
				|| key.equals(UNDO_ARGUMENT) || key.equals(UNDO_LEVEL)
				|| key.equals(UNDOING_ACTION) || key.equals(UNDONE_ACTION)) {
			throw new IllegalArgumentException(
					"For the given key exists a setter-method which has to be used to set that value.");
		}
		properties.put(key, value);
	}

	public Serializable getValue(String key) {
		return properties.get(key);
	}

	public String getID() {
		return this.getActionID().toString();
	}

	public void configureByXML(Element configuredata) {
		setActionID(new UniqueID(configuredata.getAttribute(ACTION_ID)));
		// A missing or non-numeric UndoLevel attribute throws NumberFormatException here.
		setUndoLevel(Integer.parseInt(configuredata.getAttribute(UNDO_LEVEL)));
		// element and binary data
		NodeList children = configuredata.getChildNodes();
		// iterating through children
		for (int index = 0; index < children.getLength(); index++) {
			// The children also hold ActionID and UndoLevel, since writeXMLChildren writes every
			// key; parsed after the attributes, they overwrite them with the same text.
			parseChild(children.item(index));
		}
	}

	/**
	 * Stores all properties in this object into a new element appended to the XML element given as a parameter.
	 */
	@Override
	public void writeToXMLTree(Element parent) {
		Element thisnode = parent.getOwnerDocument().createElement(TAG_NAME);
		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
		parent.appendChild(thisnode);
	}

	/**
	 * Stores the object's attributes into the XML element given as a parameter.
	 * 
	 * @param thisnode
	 */
	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute(ACTION_ID, getActionID().toString());
		thisnode.setAttribute(UNDO_LEVEL, "" + getUndoLevel());
	}

	/**
	 * Stores the object's children into the XML element given as a parameter.
	 * 
	 * @param thisnode
	 */
	public void writeXMLChildren(Element thisnode) {
		// Hashtable key order is unspecified, so the order of the UndoProperty children can differ
		// between runs.
		for (String key : properties.keySet()) {
			Element property = thisnode.getOwnerDocument().createElement("UndoProperty");
			property.setAttribute("key", key);
			Serializable value = properties.get(key);
			// Strings are written as text; anything else is Java-serialized into a binary child,
			// as parseChild expects from the type attribute.
			if (value instanceof String) {
				property.setAttribute("type", "String");
				property.setTextContent((String) value);
				thisnode.appendChild(property);
			} else {
				property.setAttribute("type", "Serializable");
				try {
					byte[] serializedObject = DeSerializer.serializeObject(value);
					Element valueElement = ElementFactory.createBinaryElement("BinaryValue",
							property, serializedObject);
					property.appendChild(valueElement);
					thisnode.appendChild(property);
				} catch (Exception e) {
					// A value that fails to serialize is left out of the XML, and the other keys
					// are still written.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parses a single childnode of the UndoProperties element
	 * 
	 * @param childNode
	 *            The childnode to parse
	 */
	private void parseChild(Node childNode) {
		// Other nodes, such as whitespace text between elements, are skipped.
		if (childNode instanceof Element
				&& ((Element) childNode).getTagName().equals("UndoProperty")) {
			Element property = (Element) childNode;
			String key = property.getAttribute("key");
			String type = property.getAttribute("type");
			Serializable value = null;
			// Any type other than "String" is read as binary, including a missing type attribute.
			if (type.equals("String")) {
				value = property.getTextContent();
				properties.put(key, value);
			} else {
				try {
					Element binaryElement = (Element) property.getElementsByTagName("BinaryValue")
							.item(0);
					byte[] serializedObject = ElementFactory.resolveBinaryElement(binaryElement);
					value = DeSerializer.deserializeObject(serializedObject);
					properties.put(key, value);
				} catch (Exception e) {
					// A value that fails to resolve or deserialize is skipped and its key stays
					// unset.
					e.printStackTrace();
				}
			}
		}
	}

}
