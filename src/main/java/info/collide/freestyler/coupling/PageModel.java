/*
 * Keeps one page's ordered list of names, where slot 0 is the page's own name and later slots hold
 * linked page names, together with a page index, an ID and a background color. writeToXMLTree
 * emits a PageModel element with an ID attribute, one VectorEntry child per slot carrying its
 * index and value, and a Color child. configureByXML reads that shape back and places each value
 * by its index, so the order of the children does not matter.
 */
package info.collide.freestyler.coupling;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.helpers.Color;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PageModel implements Serializable, XMLSerializable
{

	Vector<String> linkVector = new Vector<String>();
	/**
	 * Stays -1 until setPageIndex is called, and is not written to or read from XML.
	 */
	int pageIndex = -1;
	UniqueID id = new UniqueID();
	Color backgroundColor = new Color(java.awt.Color.WHITE);
	
	public PageModel()
	{
	}

	/**
	 * Returns the live Vector, so changes made by callers alter this model directly.
	 */
	public Vector<String> getLinkVector() {
		return linkVector;
	}

	public void setLinkVector(Vector<String> linkVector) {
		this.linkVector = linkVector;
	}
	
	public void clearLinkVector() {
		linkVector.clear();
	}
	
	public void addToLinkVector(String newPageName) {		
		linkVector.add(newPageName);		
	}

	/**
	 * Appends while there are fewer than five entries and returns true. At five or more it instead
	 * reuses the first empty-string slot and returns false, whether or not such a slot was found.
	 * Example: size 5 with "" at slot 3 puts the name there and returns false; with no blank slot
	 * nothing changes.
	 */
	public boolean addToLinkVectorWithCutOff(String newPageName) {		
		boolean smallEnough = false;		
		if (linkVector.size() < 5) {
			linkVector.add(newPageName);
			smallEnough = true;
		} else {			
			boolean added = false;
			for (int i = 0; i < linkVector.size() && !added; i++) {
				if (linkVector.get(i).equals("")) {
					linkVector.set(i, newPageName);
					added = true;
				}				
			}
		}
		return smallEnough;
	}
	
	public String getPageName() {
		String result = "";
		// Returns "" both when the list is empty and when slot 0 is null.
		if (!linkVector.isEmpty()) {
			if (linkVector.firstElement() != null)
				result = linkVector.firstElement();
		}	
		return result;
	}

	/**
	 * Replaces slot 0 rather than inserting, so the links in later slots keep their positions.
	 */
	public void setPageName(String pageName) {
		if (linkVector.isEmpty())
			linkVector.add(pageName);
		else
			linkVector.set(0, pageName);
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public java.awt.Color getBackgroundColor() {
	if(backgroundColor != null)
		return this.backgroundColor.getColor();
	return null;
	}

	public void setBackgroundColor(java.awt.Color backgroundColor) {
		this.backgroundColor = new Color(backgroundColor);
	}
	
	public void setID(String id) {
		this.id = new UniqueID(id);
	}
	
	public String getID() {
		return id.toString();
	}
	
	/** xml serialization methods **/
	
	public final static String TAGNAME = "PageModel";
	public final static String VECTORENTRY = "VectorEntry";
	public final static String ID = "ID";
	public final static String VECTORINDEX = "VectorIndex";
	public final static String VECTORVALUE = "VectorValue";

	/**
	 * Example: VectorEntry indices 2 then 0 grow links to length 3 and leave slot 1 null, so
	 * linkVector becomes [v0, null, v2]. A non-numeric VectorIndex makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void configureByXML(Element configuredata) {
		this.id = new UniqueID(configuredata.getAttribute(ID));
		this.linkVector = new Vector<String>();
		NodeList childList = configuredata.getChildNodes();
		String[] links = new String[0];		
		for (int i = 0; i < childList.getLength(); i++) {
			Node child = childList.item(i);
			if (child instanceof Element) {
				Element childElement = (Element) child;
				if (childElement.getTagName().equals(VECTORENTRY)) {
					int index = Integer.parseInt(childElement.getAttribute(VECTORINDEX));
					// Indices at or above the number of child nodes, text nodes included, are
					// skipped, which also bounds how far links can grow.
					if (index < 0 || index >= childList.getLength()) {
						continue;
					}
					String value = childElement.getAttribute(VECTORVALUE);
					// Grows the array to exactly index+1 and copies the old slots, so any gaps
					// stay null.
					if (links.length <= index) {
						String[] newLinks = new String[index + 1];
						for (int j = 0; j < links.length; j++) {
							newLinks[j] = links[j];
						}
						links = newLinks;
					}
					links[index] = value;
				} else if (childElement.getTagName().equals("Color")) {
					Color bgColor = new Color();
					bgColor.configureByXML(childElement);
					this.backgroundColor = bgColor;
				}
			}			
		}
		this.linkVector = new Vector<String>();
		for (int i = 0; i < links.length; i++) {
			linkVector.add(links[i]);
		}
	}

	public void writeToXMLTree(Element parent) {
		Element thisnode = parent.getOwnerDocument().createElement(TAGNAME);
		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
		parent.appendChild(thisnode);		
	}
	
	public void writeXMLAttributes(Element thisnode)
	{
	thisnode.setAttribute("alt_classname", getClass().getName());
	thisnode.setAttribute(ID, id.toString());
	}
	
	public void writeXMLChildren(Element thisnode) {
		for (int i = 0; i < linkVector.size(); i++) {			
			Element vectorEntry = thisnode.getOwnerDocument().createElement(VECTORENTRY);
			vectorEntry.setAttribute(VECTORINDEX, "" + i);
		    // String concatenation writes a null slot as the text "null", which configureByXML
		    // reads back as that string rather than as null.
		    vectorEntry.setAttribute(VECTORVALUE, "" + linkVector.elementAt(i));
		    thisnode.appendChild(vectorEntry);
		}
		if(backgroundColor != null)
			backgroundColor.writeToXMLTree(thisnode);
	}

	public String printModel()
	{
	String nl = System.getProperty("line.separator");
	String modelString = TAGNAME + nl + "  ID: " + getID() + nl + "  Color: "
			+ backgroundColor.getColor().toString() + nl;
	for (String name: linkVector) {
	modelString += "  Name: " + name + nl;	
	}
	return modelString;
	}
	
}
