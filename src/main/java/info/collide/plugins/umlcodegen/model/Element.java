/*
 * Abstract root of the model that meets XMLSerializable and Serializable with empty hooks:
 * configureByXML, writeToXMLTree, writeXMLAttributes and writeXMLChildren do nothing here, so
 * subclasses override them and chain to super, and getID returns default.
 */
package info.collide.plugins.umlcodegen.model;

import info.collide.xml.XMLSerializable;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class Element implements XMLSerializable, Serializable
{

    /**
     * Not initialized here, so getOwnedElements returns null until setOwnedElements is called.
     */
    private ArrayList<Element> ownedElements;

    /**
     * @return the ownedElements
     */
    public ArrayList<Element> getOwnedElements() {
		return ownedElements;
	}

	/**
     * @param ownedElements the ownedElements to set
     */
    public void setOwnedElements(ArrayList<Element> ownedElements) {
		this.ownedElements = ownedElements;
	}

	public void configureByXML(org.w3c.dom.Element e)
	{
	    
	}

    public String getID()
    {
        return "default";
    }

    @Override
    public void writeToXMLTree(org.w3c.dom.Element e)
    {
        
    }
    
    /**
     * @param e
     */
    public void writeXMLAttributes(final org.w3c.dom.Element e) {
    	
    }
    
    /**
     * @param e
     */
    public void writeXMLChildren(final org.w3c.dom.Element e) {
    	
    }
}
