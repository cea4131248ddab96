package info.collide.plugins.petri;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLString;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Model to store sets of Markings (activation patterns)
 * 
 *
 */
public class MarkingModel extends AbstractModel implements Serializable {
    
    private String name; // the name of the marking
    private Vector markings; // a vector containing the marking data
    /**
     * Cleared when a place is added to or removed from the net; set again by storing or by
     * receiving stored markings.
     */
    private boolean consistent; // is the marking consistent with NodeContainer?
    
    /**
     * creates an empty model with the name "unnamed"
     */
    public MarkingModel () {
        markings = new Vector();
        name = "unnamed";
        consistent = false;
    }
    
    /**
     * creates an empty model with the name "unnamed" and a given UID
     */
    public MarkingModel (UniqueID newID) {
        super (newID);
        markings = new Vector();
        name = "unnamed";
        consistent = false;
    }
    
    /**
     * creates a new model and gives it a name 
     * @param name the models name
     */
    public MarkingModel (String name, UniqueID newID) {
        super (newID);
        this.name = name;
        markings = new Vector();
        consistent = false;
    }    
    
    /**
     * returns the name of this marking
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }
    /**
     * sets the name of this marking
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * sets the name of this marking using an XMLString-object
     * @param new Name as an XMLString
     */
    public void setName(XMLString xmlString) {
        setName((String)xmlString.getValue());
    }

    
    /**
     * tag the marking as consistent/inconsistent
     * a marking is considered "inconsistent", when the set of PlaceNodes
     * referred to in the marking does not match exactly the PlaceNodes of
     * the net.
     * @param b the new state
     */
    public void setConsistent (boolean b) {
        consistent = b;
    }
    
    /**
     * get the consistent flag 
     * @returns true if the pattern is consistent, false otherwise
     */
    public boolean isConsistent () {
        return consistent;
    }
    
    
    /**
     * load the model from a XMLTree
     * @param element
     *            The root Element of the XML-tree.
     */
    public void configureByXML(Element element) {
        // The superclass reads its own part of the element first; the fields below are read after
        // it.
        super.configureByXML(element);

        // set the name
        name = element.getAttribute("name");
        
        // set the consistent flag
        if(element.getAttribute("consistent").equals("true")) {
            consistent = true;
        } else {
            consistent = false;
        }

        // read the markings by iterating through all marking node my children
        markings.removeAllElements();
        // Only children named "Markings" are read, and each of their element children is read as
        // a Marking. Other nodes there, such as whitespace text, are skipped.
        NodeList children = element.getChildNodes();
        Node child = null;
        for(int i = 0; i < children.getLength(); i++) {
            child = children.item(i);
            if(child.getNodeName().equals("Markings")) {
                NodeList grandChildren = child.getChildNodes();
                for(int j = 0; j < grandChildren.getLength(); j++) {
                    if(grandChildren.item(j).getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    Marking marking = new Marking();
                    marking.configureByXML((Element) grandChildren.item(j));
                    markings.add(marking);
                }
            }
        }
    }
    
    /**
     * Saves this marking pattern to XML
     * @param element the element to write the attributes to
     */
    public void writeXMLAttributes(org.w3c.dom.Element element) {

        super.writeXMLAttributes(element);
        
        // Pairs with configureByXML: "name" and "consistent" are the attributes read back there.
        element.setAttribute("name", name);

        if(consistent) {
            element.setAttribute("consistent", "true");
        } else {
            element.setAttribute("consistent", "false");
        }
    }
    
    /**
     * Saves this marking to XML
     * @param parent the parent element
     */
    public void writeXMLChildren(org.w3c.dom.Element parent) {

        super.writeXMLChildren(parent);
        // Every Marking goes into one "Markings" container, the element configureByXML searches
        // for. The container is still written when the list is empty.
        org.w3c.dom.Element element = parent.getOwnerDocument().
                createElement("Markings");
        
        for (int i=0; i < markings.size(); i++) {
            ((Marking)markings.get(i)).writeToXMLTree(element);
        }
        
        parent.appendChild(element);    
    }   
    
    /**
     * set the markings Vector to the given vector
     * 
     * @param newMarkings
     *            the new vector
     *            
     */
    public void setMarkings (Vector newMarkings) {
        // The given vector is kept, not copied, so later changes by the caller show up in this
        // model.
        markings = newMarkings;
    }


    /**
     * return a Vector containing the markings
     * @return a vector containing the marking nodes
     */
    public Vector getMarkings () {
        // The stored vector itself is returned; changing it changes the model.
        return markings;
    }


} // end of class MarkingModel
