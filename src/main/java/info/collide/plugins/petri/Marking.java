package info.collide.plugins.petri;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Serializable representation of a place-marking 
 *
 */
public class Marking implements XMLSerializable, Serializable {
    
    /**
     * Keys this marking to a place; restoring looks the place up in the graph by this ID.
     */
    private UniqueID id; // the ID of the place
    private int tokens; // n of tokens on the place

    /**
     * construct an empty marking
     */
    public Marking () {
        // Gets a fresh ID rather than null, so getID and writeXMLAttributes never dereference null
        // after default construction.
        id = new UniqueID();
        tokens = 0;
    }
    
    /**
     * construct a marking with an ID and a tokencount
     * @param newID the ID of the place
     * @param newTokens the tokencount
     */
    public Marking (UniqueID newID, int newTokens) {
        id = newID;
        tokens = newTokens;
    }
    
    /**
     * return the ID of the place
     * @return the values of UniqueID
     */
    public UniqueID getId () {
        return id;
    }
    
    /**
     * return the ID of the place as a string
     * @return the values of UniqueID converted to string
     */
    public String getID () {
        return id.toString();
    }
    
    /**
     * @param id the new ID
     */
    public void setId (UniqueID id) {
        this.id = id;
    }
    
    /**
     * @return the tokencount
     */
    public int getTokens () {
        return tokens;
    }
    
    /**
     * @param tokens the new tokencount
     */
    public void setTokens (int tokens) {
        this.tokens = tokens;
    }

    /**
     * read data from an XMLNode
     * @param element the element from which the marking data should be read
     */
    public void configureByXML (Element element) {

        // The ID is taken from the "id" attribute as given.
        id = new UniqueID(element.getAttribute("id"));
        
        // read the token value
        try {
            // A missing or non-numeric "tokens" attribute makes parseInt throw; the catch then
            // falls back to 0 tokens instead of failing the whole load.
            tokens = Integer.parseInt(element.getAttribute("tokens"));
        } catch(NumberFormatException ex) {
            tokens = 0;
        }
    }

    /**
     * save marking as a XMLNode object
     * @param parent the Element that will be used to store the marking data 
     * (e.g. a XMLNode)
     */
    public void writeToXMLTree (org.w3c.dom.Element parent) {

        // The new element is created by the parent's own document so that appendChild on that
        // parent accepts it.
        org.w3c.dom.Element element = parent.getOwnerDocument().
                createElement("Marking");
        writeXMLAttributes(element);
        writeXMLChildren(element);    

        parent.appendChild(element);            
    }
    
    /**
     * save the marking attributes as XML
     * @param element the element thats holding the data (e.g. an XMLNode)
     */
    public void writeXMLAttributes (org.w3c.dom.Element element) {

        element.setAttribute("id", id.toString());
        // Written as a decimal string, so configureByXML reads the same count back.
        element.setAttribute("tokens", tokens + "");
    }

    /**
     * save the children of this marking as XML
     * @param element the element thats holding the data (e.g. an XMLNode)
     */
    public void writeXMLChildren (org.w3c.dom.Element element) {}


}
