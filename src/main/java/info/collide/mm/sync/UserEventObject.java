/*
 * Holds a user's old and new name plus a unique id, and can be stored either by Java serialization
 * or as an XML element. writeToXMLTree makes an element named after the class and fills in the
 * attributes ID, oldUserName and newUserName. configureByXML reads the same three attributes back.
 */
package info.collide.mm.sync;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;

import org.w3c.dom.Element;

public class UserEventObject implements Serializable, XMLSerializable{
	String oldUserName;
	String newUserName;
	UniqueID id;

	/**
	 * @param oldUserName
	 * @param newUserName
	 */
	public UserEventObject(String oldUserName, String newUserName){
		this.oldUserName = oldUserName;
		this.newUserName = newUserName;
		// Each new object gets a fresh id; configureByXML later overwrites it with the stored one.
		id = new UniqueID();
	}

	public UserEventObject(String userName) {
		this("", userName);
	}

	public UserEventObject() {
		this("", "");
	}

	/**
	 * @return the oldUserName
	 */
	public String getOldUserName() {
		return oldUserName;
	}

	/**
	 * @return the newUserName
	 */
	public String getNewUserName() {
		return newUserName;
	}

	public String toString(){
		// The one- and zero-argument constructors set the old name to "", which means no rename,
		// so only the new name is shown; for example, ("a","b") prints "a:b".
		if (oldUserName.equalsIgnoreCase("")){
			return getNewUserName();
		}else {
			return getOldUserName() + ":" + getNewUserName();
		}
	}

	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#getID()
	 */
	public String getID() {
		return id.toString();
	}

	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#configureByXML(org.w3c.dom.Element)
	 */
	public void configureByXML(Element configuredata) {
	    // These attribute names must match writeXMLAttributes, or a written element would not read
	    // back unchanged.
	    this.id = new UniqueID(configuredata.getAttribute("ID"));
	    oldUserName = configuredata.getAttribute("oldUserName");
	    newUserName = configuredata.getAttribute("newUserName");
	}

	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#writeToXMLTree(org.w3c.dom.Element)
	 */
	public void writeToXMLTree(Element element) {
		String tag = getClass().getName();
		// Drops the package, so info.collide.mm.sync.UserEventObject becomes the tag
		// UserEventObject; a subclass gets its own simple name.
		tag = tag.substring(tag.lastIndexOf(".") + 1);
		Element unode = element.getOwnerDocument().createElement(tag);
		
		element.appendChild(unode);

		writeXMLAttributes(unode);
		writeXMLChildren(unode);
	}

	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#writeXMLAttributes(org.w3c.dom.Element)
	 */
	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("ID", getID().toString());
		thisnode.setAttribute("oldUserName",oldUserName);
		thisnode.setAttribute("newUserName", newUserName);		
	}

	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#writeXMLChildren(org.w3c.dom.Element)
	 */
	public void writeXMLChildren(Element thisnode) {
	}
}
