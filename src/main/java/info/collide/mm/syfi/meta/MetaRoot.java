package info.collide.mm.syfi.meta;

import info.collide.util.UniqueID;
import info.collide.xml.XMLRootElement;
import info.collide.xml.XMLSerializable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The root of the meta information tree of a SyFi directory; holds the MetaElements for the
 * files and directories in that directory.
 * 
 */
public class MetaRoot implements XMLRootElement
{
	private UniqueID					uid;

	public static final String			CSTR		= "MetaRoot";

	/** a vector of the file(s) or directories in the concerning folder */
	private Vector						children	= new Vector();

	/** the constructors of the insertable classes, keyed by simple class name */
	public static HashMap constructors = null;

	/**
	 * Inserts a new Class to be used in MetaData.
	 * 
	 * @param metaclass to be inserted
	 * @throws NoSuchMethodException if the metaclass has no public parameterless constructor
	 */
	public static void insert(Class metaclass) throws NoSuchMethodException
	{
		if (constructors == null)
			constructors = new HashMap();

		// Fails early if the class lacks a public no-argument constructor, which configureByXML
		// needs in order to create children.
		Constructor con = metaclass.getConstructor();
		
		String key;
		key = metaclass.getName();
		// The key is the simple class name, which matches the tag that MetaElement.writeToXMLTree
		// writes.
		key = key.substring(key.lastIndexOf(".") +1);
		
		constructors.put(key, con);
	}

	/**
	 * @param element a MetaElement object to be added as a child
	 */
	public void addChild(MetaElement element)
	{
		children.addElement(element);
	}

	/**
	 * Removes the MetaFile whose filename/name is specified.
	 * 
	 * @param name the filename/name of the file or directory whose MetaFile shall be removed
	 */
	public void removeChild(String name)
	{
		// If no child has that name, removeElement(null) finds nothing and the list stays the
		// same.
		children.removeElement(getChildForName(name));
	}


	/**
	 * Returns the child at the given index as a MetaElement.
	 * 
	 * @param index the index of the child in the array
	 * @return the MetaElement at the index of the array
	 */
	public MetaElement getChild(int index)
	{
		return (MetaElement) children.elementAt(index);
	}

	/**
	 * Returns the MetaFile for the file or directory whose name is given.
	 * @param name the filename/name of the file, as returned by java.io.File.getName() for a File. 
	 * @return the MetaFile for the file or directory with that name
	 */
	public MetaElement getChildForName(String name)
	{
		int index;
		index = getChildIndex(name);

		if (index == -1)
			return null;

		return getChild(index);
	}

	/**
	 * Identifies the index of the MetaFile for the given file/directory name in children-vector.
	 * 
	 * @param name the filename/name of the file or directory
	 * @return the index of the MetaFile for the name given, -1 otherwise
	 */
	public int getChildIndex(String name)
	{
		// This is a linear scan and the first match wins, so with duplicate names only the
		// earliest child is ever found.
		for (int i = 0; i < size(); i++)
		{
			MetaElement meta;
			meta = getChild(i);

			String comparison;
			comparison = meta.getName();
			// add extension if the element is a file
			if (meta instanceof MetaFile && !((MetaFile) meta).isDir())
				comparison += "." + ((MetaFile) meta).getExtension();
			
			// Files are matched as name plus "." plus extension, and directories by bare name,
			// mirroring java.io.File.getName().
			if (comparison.equals(name))
				return i;
		}

		return -1;
	}

	/**
	 * @return the number of MetaFiles in the children-list
	 * @see info.collide.xml.XMLRootElement#getChildCount()
	 */
	public int getChildCount()
	{
		return size();
	}
	
	/**
	 * @return the number of MetaFiles in the children-list
	 */
	public int size()
	{
		return children.size();
	}

	/**
	 * Checks if this MetaRoot has the given MetaElement as a child.
	 * 
	 * @param child MetaElement to test for
	 * @return true or false
	 */
	public boolean hasChild(MetaElement child)
	{
		return children.contains(child);
	}

	/**
	 * Updates the given child (searches for a MetaFile with that name and replaces it).
	 * 
	 * @param child the new MetaFile/MetaFolder
	 * @return true iff a child with that name was found
	 */
	public boolean updateChild(MetaElement child)
	{
		String key;
		key = child.getName();
		
		if (child instanceof MetaFile && !((MetaFile) child).isDir())
			key += "." + ((MetaFile) child).getExtension();
		
		// same name, that's why the index is used here, not the name directly
		int index = getChildIndex(key);

		if (index == -1)
			return false;

		// Replacing at the same index keeps the order of the children unchanged.
		children.removeElementAt(index);
		children.insertElementAt(child, index);

		return true;
	}

	/* (non-Javadoc)
	 * @see info.collide.xml.XMLRootElement#writeToXMLTree(org.w3c.dom.Document)
	 */
	public void writeToXMLTree(Document doc)
	{
		String tag;
		tag = getClass().getName();
		tag = tag.substring(tag.lastIndexOf(".") + 1);
		
		Element element;
		element = doc.createElement(tag);
		// Only the root form writes an "id" attribute; the Element form below writes none.
		element.setAttribute("id", getID());
		
		doc.appendChild(element);
		
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}
	
	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#writeToXMLTree(org.w3c.dom.Element)
	 */
	public void writeToXMLTree(Element parent)
	{
		String tag;
		tag = getClass().getName();
		tag = tag.substring(tag.lastIndexOf(".") + 1);
		
		Element element;
		element = parent.getOwnerDocument().createElement(tag);
		parent.appendChild(element);
		
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * Writes the attributes of this MetaRoot - there are none in this class.
	 * @param element the element to which attributes should be added.
	 */
	public void writeXMLAttributes(Element element)
	{
		// no attributes in this class
	}

	/**
	 * Writes the children of this MetaRoot to the given XML-Element.
	 * @param element the element to which the children should be added.
	 */
	public void writeXMLChildren(Element element)
	{
		for (int i = 0; i < children.size(); i++)
			((MetaElement) children.elementAt(i)).writeToXMLTree(element);
	}
	
	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#configureByXML(org.w3c.dom.Element)
	 */
	public void configureByXML(Element element)
	{
		uid = new UniqueID(element.getAttribute("id"));
		// take children from XML
		NodeList list;
		// Every child node is cast to Element, so the XML must hold only element children here,
		// with no text or whitespace nodes.
		list = element.getChildNodes();

		for (int i = 0; i < list.getLength(); i++)
		{
			Element child;
			child = (Element) list.item(i);
			
			String classname;
			classname = child.getTagName();
		
			Constructor con;
			// Every child tag must have been registered through insert first; an unknown tag gives
			// a null constructor.
			con = (Constructor)constructors.get(classname);

			XMLSerializable xml = null;
			try
			{
				Object next;
				next = con.newInstance();
				xml = (XMLSerializable) next;
				
			} catch (InstantiationException e)
			{
			} catch (IllegalAccessException e)
			{
			} catch (InvocationTargetException e)
			{
			}
			
			if (xml != null)
			{
				xml.configureByXML(child);
				// Loaded children are appended after any children already present, not merged by
				// name.
				children.addElement(xml);
			}
		}
	}

	/**
	 * @return a String-version of the unique id of this MetaRoot.
	 * @see info.collide.xml.XMLRootElement#getID()
	 */
	public String getID()
	{
		// The id is created lazily, as in MetaElement, and stays fixed after the first call.
		if (uid == null)
			uid = new UniqueID();
		
		return uid.toString();
	}
}
