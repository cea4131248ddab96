/*
 * Represents an edge between two nodes, held as their UniqueIDs in a two-slot array, with creation
 * time, creator, last modifier and a UI lock flag. The edge's own ID is created lazily by getID,
 * which both constructors call so that every new edge gets one. writeToXMLTree writes an element
 * named after the class with a lower-case "id" and other attributes, then the two node IDs as
 * children. configureByXML reads those children back in the same order.
 */
package info.collide.graph;

import info.collide.user.User;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.helpers.XMLBoolean;

import java.io.Serializable;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SimpleEdgeModel implements Serializable, XMLSerializable
{
	/**
	 * The array always has length 2: index 0 is one end and index 1 the other; no setter replaces
	 * the array itself.
	 */
	private UniqueID [] nodes;
	private long creationTime = 23;
	private String creator = "none";
	private String lastModificator = "none";
	private boolean uiLocked = false;
	private UniqueID uid;	
	
	public SimpleEdgeModel()
	{
	// Both end slots stay null until they are set.
	nodes = new UniqueID[2];
	creationTime = new Date().getTime();
	creator = User.getInstance().getProperty("username");
	// Called only for its side effect of creating uid.
	getID();
	}

	public SimpleEdgeModel(UniqueID node1, UniqueID node2)
	{
	nodes = new UniqueID[2];
	nodes[0] = node1;
	nodes[1] = node2;
	creationTime = new Date().getTime();
	creator = User.getInstance().getProperty("username"); 
	getID();
	}

	public void setLastModificator(String modificator)
	{
	lastModificator = modificator;
	}

	public void setNodes(UniqueID node1, UniqueID node2)
	{
	nodes[0] = node1;
	nodes[1] = node2;
	}

	public void setNodes(UniqueID [] nodes)
	{
	// Only the first two entries of the argument are used; the array itself is not kept.
	setNodes(nodes[0], nodes[1]);
	}

	public void setNode1(UniqueID node)
	{
	nodes[0] = node;
	}

	public void setNode2(UniqueID node)
	{
	nodes[1] = node;
	}

	public UniqueID[] getNodes()
	{
	return nodes;
	}

	public UniqueID getNodeID1()
	{
	return nodes[0];
	}	

	public UniqueID getNodeID2()
	{
	return nodes[1];
	}
	
	public boolean uiLocked()
	{
	return uiLocked;
	}
	
	public void lockUI(boolean lock)
	{
	this.uiLocked = lock;
	}
	
	public void lockUI(XMLBoolean lock)
	{
	lockUI(((Boolean)lock.getValue()).booleanValue());
	}

	/**
	 * True when both ends have equal IDs; nodes[0] must be non-null.
	 */
	public boolean hasLoop() {
	    return (nodes[0].equals(nodes[1]));
	  }

	public void configureByXML(Element element)
	{
	// Reads the lower-case "id" attribute that writeXMLAttributes writes.
	uid = new UniqueID(element.getAttribute("id"));

	try
		{
		creationTime = Long.parseLong(element.getAttribute("creationtime"));
		}
	catch(Exception e)
		{
		creationTime = new Date().getTime();
		}

	creator = element.getAttribute("creator");
	lastModificator = element.getAttribute("lastModificator");

	try
		{
		// Boolean.parseBoolean does not throw; any value other than "true" gives false.
		uiLocked = Boolean.parseBoolean(element.getAttribute("uiLocked"));
		}
	catch(Exception ex)
		{
		uiLocked = false;
		}
		
	// the first two UniqueID/STRING children are the edge's end nodes
	NodeList children = element.getChildNodes();
	boolean firstNode = true;
	for (int i = 0; i < children.getLength(); i++)
		{
		String tagname = children.item(i).getNodeName();
		// The first UniqueID or STRING child fills nodes[0]; the next
		// fills nodes[1] and ends the scan, so later ones are ignored. The casts assume these
		// children are Elements.
		if(firstNode && (tagname.equals("UniqueID") || tagname.equals("STRING")))
			{
			firstNode = false;
			nodes[0] = new UniqueID();
			nodes[0].configureByXML((Element)children.item(i));
			}
		else if(tagname.equals("UniqueID") || tagname.equals("STRING"))
			{
			nodes[1] = new UniqueID();
			nodes[1].configureByXML((Element)children.item(i));
			return;
			}
		}
	}

	public void writeToXMLTree(Element parent) {
		
		String tag = getClass().getName();
		// The element name is the class name after its last dot.
		tag = tag.substring(tag.lastIndexOf(".") + 1);

		Element element = parent.getOwnerDocument().createElement(tag);
		parent.appendChild(element);

		writeXMLAttributes(element);

		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element element)
	{
	element.setAttribute("id", getID());
	element.setAttribute("creationtime", "" + creationTime);
	element.setAttribute("creator", creator);
	element.setAttribute("lastModificator", lastModificator);
	element.setAttribute("uiLocked", "" + uiLocked);
	element.setAttribute("package", this.getClass().getName().substring(0, this.getClass().getName().lastIndexOf(".")));
	}

	public void writeXMLChildren(Element element) {
	// Writes node 0 before node 1, which is the order configureByXML depends on when it fills the
	// slots.
	nodes[0].writeToXMLTree(element);
	nodes[1].writeToXMLTree(element);
	}

	public long getCreationTime() {
	return creationTime;
}
	
	/**
	 * Creates the ID on first use, so getUID can return null if neither getID, setUID nor resetUID
	 * has run.
	 */
	public String getID()
	{
	if(uid == null)
		uid = new UniqueID();
	return uid.toString();
	}
	
	public UniqueID getUID()
	{
	return uid;
	}

	public void setUID(UniqueID uid)
	{
	this.uid = uid;
	}

	public void resetUID()
	{
	uid = new UniqueID();
	}	
}
