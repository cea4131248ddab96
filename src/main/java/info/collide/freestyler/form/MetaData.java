/*
 * Bundles a document's metadata: catchwords, date stamp, contact notes, name, company, the inTW
 * flag, address and user notes, though XML reading and writing cover only the id, the catchwords
 * and the date.
 */
package info.collide.freestyler.form;

import info.collide.freestyler.xml.Catchwords;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MetaData implements XMLSerializable
{
	Catchwords catchwords;
	DateStamp date;
	ContactNotes contactnotes;
	String name,company;
	boolean inTW;
	String address;
	UserNotes usernotes;
	private UniqueID uid;
	
	/**
	 * Starts with empty strings and default parts, so the date is the current day until
	 * configured.
	 */
	public MetaData() {
		catchwords=new Catchwords();
		date=new DateStamp();
		contactnotes=new ContactNotes();
		name="";
		company="";
		inTW=false;
		address="";
		usernotes=new UserNotes();
	}
	
	public void configureByXML(Element element) {
		uid = new UniqueID(element.getAttribute("id"));

		NodeList children = element.getChildNodes();
		// Only direct children of the given element are matched by node name; others are ignored.
		for(int i= 0; i< children.getLength(); i++) {
			Node child = children.item(i);
			// This local name shadows the name field, which stays unchanged.
			String name = child.getNodeName();
			// Catchwords are configured in place on the existing object, while the date is
			// replaced by a fresh DateStamp whose strings configureByXML then overwrites.
			if(name.equals("CatchWords")) catchwords.configureByXML((Element)child);
			else if(name.equals("DateStamp")) {
                                date=new DateStamp();
                                date.configureByXML((Element)child);
       	                }
		}
	}

	public MetaData(DateStamp d,ContactNotes cn,String name, String company, boolean inTW, String address, UserNotes un) {
        // Passes null as the catchword array to the full constructor.
        this(null,d,cn,name,company,inTW,address,un);
	}

	
	
	public MetaData(String[] catchwords,DateStamp d,ContactNotes cn,String name, String company, boolean inTW, String address, UserNotes un) {
		this.catchwords=new Catchwords(catchwords); this.date=d; this.contactnotes=cn;
		this.name=name;
		this.company=company;this.inTW=inTW;
		this.address=address; this.usernotes=un;
	}
	
	public String[] getCatchwords() {
		return catchwords.getCatchWords();
	}
	
	public void setCatchwords(String[] cws) {
		this.catchwords=new Catchwords(cws);
	}
	
	public void writeToXMLTree(Element parent) {
		
		// The id goes on the parent itself, while the catchwords and date are written inside a new
		// MetaData child.
		parent.setAttribute("id", getID());
		writeXMLAttributes(parent);
		writeXMLChildren(parent);
	}

	/**
	 * Writes no attributes.
	 */
	public void writeXMLAttributes(Element thisnode) {
		
	}
	
	public void writeXMLChildren(Element thisnode) {
		Element child = thisnode.getOwnerDocument().createElement("MetaData");
	    catchwords.writeToXMLTree(child);
	    date.writeToXMLTree(child);
		thisnode.appendChild(child);
	}

	/**
	 * Creates the id lazily on first request.
	 */
	public String getID() {
		if(uid == null) uid = new UniqueID();
		return uid.toString();
	}
}
