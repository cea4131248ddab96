package info.collide.util;

import info.collide.xml.XMLSerializable;

import java.io.Serializable;
import java.rmi.dgc.VMID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A unique id based on a VMID that can be written to and read from XML.
 */
public class UniqueID implements Serializable, XMLSerializable {

    public static final String INVALID_ID = "invalid id";
    public static final String NO_ID = "";
    private String id;

    public UniqueID() {
        id = new VMID().toString();
    }

   /**
    * Uses the given id, or generates a new one if it is invalid or empty.
    */
    public UniqueID(String newID) {
        // A null argument throws NullPointerException. An invalid or empty id is replaced, so this
        // constructor never stores either one.
        if(newID.equals(INVALID_ID) || newID.equals(NO_ID)) {
            id = new VMID().toString();
        }
        else {
            id = newID;
        }
    }
    
    /**
     * If the source is invalid, the copy gets a fresh VMID rather than the same value.
     */
    public UniqueID(UniqueID newID) {
    	this(newID.toString());
    }

    public void configureByXML(Element element) {

        // Starts empty and appends every child's non-empty node value, so split text or CDATA
        // nodes join into one id. Element children have a null value and add nothing. With no text
        // at all the id stays empty and isInvalid() returns true.
        id = new String();
        String value;
        Node node;

       /* returns a NodeList of all Child-Nodes  */
       NodeList children = element.getChildNodes();

       /* iterates over all children of the id-Node and builds a String */
       for (int i = 0; i < children.getLength(); i++) {
          node = children.item(i);
          value = node.getNodeValue();

          if (value != null && !value.equals("")) {
              id += value;
          }
       }
    }

    public String toString() {
        return id;
    }

    public boolean equals(UniqueID testID) {
        if(testID == null) {
	    return false;
        }
        return (id.toString()).equals(testID.toString());
    }

    /**
     * This compares against the raw string, so "invalid id" equals an instance holding that exact
     * text.
     */
    public boolean equals(String stringID) {
        return id.toString().equals(stringID);
    }

    /**
     * This is the overload that hash-based collections use. It matches hashCode because both
     * depend only on id.
     */
    public boolean equals(Object object) {
        if (object instanceof UniqueID) {
            return id.equals(((UniqueID) object).toString());
        }
        else return false;
    }

    public int hashCode() {
        return id.hashCode();
    }

    public boolean isInvalid() {
        return id.equals(INVALID_ID) || id.equals(NO_ID);
    }

    public boolean isValid() {
        return !isInvalid();
    }

    public void writeToXMLTree(Element parent) {
       Element element = 
           parent.getOwnerDocument().createElement("UniqueID");

       parent.appendChild(element);

       writeXMLAttributes(element);
       writeXMLChildren(element);
    }

    public void writeXMLAttributes(Element element) {
        /* There are no additional attributes. 
         * Everything is within its value.
         */
    }

    public void writeXMLChildren(Element element) {
        Text text = element.getOwnerDocument().createTextNode(id);
        element.appendChild(text);
    }

    /**
     * Returns the id for this instance.
     */
    public String getID() {
        return toString();
    }


}
