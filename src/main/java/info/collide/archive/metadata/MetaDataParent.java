/*
 * Records one parent of a versioned document, its id, name and version, written as a Parent
 * element with id, version and name attributes and read back from them. A UniqueID kept in uid
 * serves as this object's own identifier.
 */
package info.collide.archive.metadata;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import org.w3c.dom.Element;

public class MetaDataParent implements XMLSerializable {

	private UniqueID uid;

	private String parentDocID;

	private String parentName;

	private double parentVersion;

	public MetaDataParent() {

	}

	public MetaDataParent(String parentDocID, String parentName,
			double parentVersion) {
		this.parentDocID = parentDocID;
		this.parentName = parentName;
		this.parentVersion = parentVersion;
	}

	public void configureByXML(Element configuredata) {
		// The UniqueID is built from the same id attribute as parentDocID; a missing or
		// non-numeric version attribute makes parseDouble throw NumberFormatException.
		this.uid = new UniqueID(configuredata.getAttribute("id"));
		this.parentDocID = configuredata.getAttribute("id");
		this.parentName = configuredata.getAttribute("name");
		this.parentVersion = Double.parseDouble(configuredata
				.getAttribute("version"));
	}

	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement("Parent");
		// getID may create a UniqueID here, but writeXMLAttributes then sets the id attribute
		// again, to parentDocID.
		element.setAttribute("id", this.getID());
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("id", this.parentDocID);
		thisnode.setAttribute("version", String.valueOf(this.parentVersion));
		thisnode.setAttribute("name", this.parentName);
	}

	public void writeXMLChildren(Element thisnode) {

	}

	public String getParentDocID() {
		return this.parentDocID;
	}

	public void setParentDocID(String parentDocID) {
		this.parentDocID = parentDocID;
	}

	public String getParentName() {
		return this.parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public double getParentVersion() {
		return this.parentVersion;
	}

	public void setParentVersion(double parentVersion) {
		this.parentVersion = parentVersion;
	}

	/**
	 * Overloads rather than overrides Object.equals, so collections do not use it; it compares id,
	 * name and the exact double version, and throws if the other parent's id or name is null.
	 */
	public boolean equals(MetaDataParent parent) {
		boolean equals = false;
		if (parent.getParentDocID().equals(this.parentDocID)
				&& parent.getParentName().equals(this.parentName)
				&& parent.getParentVersion() == this.parentVersion)
			equals = true;
		return equals;
	}

	public String getID() {
		// The first UniqueID created here is kept, so later calls return the same text.
		if(this.uid == null) {
			this.uid = new UniqueID();
		}
		return this.uid.toString();
	}

}
