/*
 * Base model object carrying an ID, creation time, creator, last modifier, a UI lock flag and a
 * palette name. The convenience constructors fill missing parts with a fresh UniqueID, the current
 * time or the "username" property of User.getInstance(), then delegate to the three-argument
 * constructor. writeToXMLTree creates an element named after the runtime class and then calls
 * writeXMLAttributes and writeXMLChildren, which subclasses can override. configureByXML reads the
 * same attributes back.
 */
package info.collide.graph;

import info.collide.user.User;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.helpers.XMLBoolean;

import java.io.Serializable;
import java.util.Date;

import org.w3c.dom.Element;

public class AbstractModel implements Serializable, XMLSerializable
{
	private UniqueID id;
	/**
	 * Every constructor passes through the three-argument one, which overwrites this value.
	 */
	private long creationTime = 23;
	private String creator = "none";
	private String lastModificator = "none";
	private boolean uiLocked;

	/**
	 * Stays null until it is set or configured, and is written to XML only when non-null.
	 */
	private String palette;

	public AbstractModel()
	{
	this(new UniqueID(), new Date().getTime(), User.getInstance().getProperty("username"));
	}

	public AbstractModel(UniqueID newID)
	{
	this(newID, new Date().getTime(), User.getInstance().getProperty("username"));
	}

	public AbstractModel(String newCreator)
	{
	this(new UniqueID(), new Date().getTime(), newCreator);
	}

	public AbstractModel(UniqueID newID, String newCreator)
	{
	this(newID, new Date().getTime(), newCreator);
	}
		
	/**
	 * A null ID is replaced with a fresh UniqueID, so id is non-null after construction.
	 */
	public AbstractModel(UniqueID newID, long newCreationTime, String newCreator)
	{
	if (newID != null)
		id = newID;
	else
		id = new UniqueID();
	creator = newCreator;
	creationTime = newCreationTime;
	uiLocked = false;
	}

	public void configureByXML(Element thisnode)
	{
	// DOM getAttribute returns an empty string for a missing attribute, so an empty "ID" falls
	// back to the lower-case "id".
	String idString = thisnode.getAttribute("ID");
	if(idString.length() == 0)
		{
		//try old id
		idString = thisnode.getAttribute("id");
		}
		
	setID(new UniqueID(idString));

	try
		{
		// A missing or non-numeric creationtime becomes the current time instead of failing the
		// load.
		creationTime = Long.parseLong(thisnode.getAttribute("creationtime"));
		}
	catch(Exception e)
		{
		creationTime = new Date().getTime();
		}

	creator = thisnode.getAttribute("creator");
	lastModificator = thisnode.getAttribute("lastModificator");

	try
		{
		// Boolean.parseBoolean does not throw; any value other than "true" (in any case) gives
		// false.
		uiLocked = Boolean.parseBoolean(thisnode.getAttribute("uiLocked"));
		}
	catch(Exception ex)
		{
		uiLocked = false;
		}

	palette = thisnode.getAttribute("palette");
	}
	
	public String getID() {
	return id.toString();
	}
	
	
	public UniqueID getUID()
	{
    return id;
 	}

	public void setID(UniqueID newID)
	{
	id = newID;
    }
	
	public void setID(String newIDString)
	{
	id = new UniqueID(newIDString);
	}
	
	public String getCreator() 
	{
	return creator;
	}
	
	public void setCreator(String creator) 
	{
	this.creator = creator;
	}
	
	public String getLastModificator() 
	{
	return lastModificator;
	}

	public void setLastModificator(String lastModificator) 
	{
	this.lastModificator = lastModificator;
	}

	public long getCreationTime() 
	{
	return creationTime;
	}
	
	public void setCreationTime(long time) 
	{
	creationTime = time;
	}	
	
	public boolean uiLocked()
	{
	return uiLocked;
	}
	
	public synchronized void lockUI(XMLBoolean lock)
	{
	// The cast assumes the XMLBoolean holds a Boolean value.
	this.uiLocked = (Boolean)lock.getValue();
	}


	public String getPalette() 
	{
	return palette;
	}

	public void setPalette(String palette) 
	{
	this.palette = palette;
	}

	/************************** XML stuff **********************************/

	/**
	* write ModelObject to XML tree
	* 
	* @param parent -  parent of ModelObject element
	*/

	public void writeToXMLTree(Element parent)
	{

	String tag = getClass().getName();
	// The element is named after the simple class name, so each subclass writes its own tag; a
	// nested class keeps its outer class before a '.', as '$' is no XML name character.
	tag = tag.substring(tag.lastIndexOf(".") + 1).replace('$', '.');

	Element element = parent.getOwnerDocument().createElement(tag);
	parent.appendChild(element);

	writeXMLAttributes(element);

	writeXMLChildren(element);
	}
	
	
	public void writeXMLAttributes(Element thisnode)
	{
	if(getID() != null)
		thisnode.setAttribute("ID", getID().toString());
	else
		if(id != null)
			thisnode.setAttribute("ID", id.toString());
	
	thisnode.setAttribute("creationtime", "" + creationTime);
	thisnode.setAttribute("creator", creator);
	thisnode.setAttribute("lastModificator", lastModificator);
	thisnode.setAttribute("uiLocked", "" + uiLocked);
	if(palette != null)
		thisnode.setAttribute("palette", palette);
	// "package" is the runtime class name up to its last dot, for example info.collide.graph for
	// this class.
	thisnode.setAttribute("package", this.getClass().getName().substring(0, this.getClass().getName().lastIndexOf(".")));
	}

	/**
	 * Hook that subclasses use to add child elements; writeToXMLTree calls it after the attributes
	 * are set.
	 */
	public void writeXMLChildren(Element thisnode)
	{
	}

}
