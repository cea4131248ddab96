package info.collide.archive.xml;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Representation of the xml-structure for an item
 */
public class Item implements XMLSerializable{

	/**
	 * Separator for multiple values given as one string
	 */
	public static final String SEPERATOR = ";";
	
	/**
	 * Identifier for the item
	 */
    private UniqueID uid;
    
    /**
     * Value for the item
     */
    private Vector values;
    
    /**
     * Name of the item
     */
    private String name;
    
    
    public void configureByXML(Element configuredata) {
		uid = new UniqueID(configuredata.getAttribute("id"));
		// Values are replaced, not merged, each time the item is configured.
		values = new Vector();
		NodeList children = configuredata.getChildNodes();
		name = configuredata.getAttribute("name");
		for (int i = 0; i < children.getLength(); i++) {
			String res = null;
			Node node = children.item(i);
			if (node.getNodeName().equals("value") && node.getChildNodes().getLength() > 0) {
				// For items named content, the raw text of the value node is taken directly
				// instead of letting Value parse it.
				if (configuredata.getAttribute("name").equals("content")) {
					res = node.getFirstChild().getNodeValue();
					Value value = new Value();
					value.setValue(res);
					values.addElement(value);
				} else {
					Value value = new Value();
					value.configureByXML((Element) node);
					values.addElement(value);
				}
			}
		}
	}
    
    /**
     * Write the XML tree for this node and afterwards for all children
     */
    public void writeToXMLTree(Element parent) {
        Element elm = parent.getOwnerDocument().createElement("item");
        elm.setAttribute("id", getID());
        writeXMLAttributes(elm);
        writeXMLChildren(elm);
        parent.appendChild(elm);
    }
    
    /**
     * Transform the data of the member attributes of this node to xml-elements
     */
    public void writeXMLAttributes(Element thisnode) {        
        thisnode.setAttribute("name", name);
    }
    
    /**
     * Write the XML tree for all children of this node
     */
    public void writeXMLChildren(Element thisnode) {
    	if(values != null) {
	        for (int i = 0; i < values.size(); i++) {
	            Value value = (Value) values.elementAt(i);
	            value.writeToXMLTree(thisnode);
	        }
    	}
    }

    /**
     * @return Returns the value.
     */
    public String getValue() {
    	// Values are joined with "; ", e.g. a and b give "a; b"; no values give an empty string.
    	String value = "";  	
    	if(values == null) {
    		return value;
    	}
    	for (int i=0;i<values.size();i++) {
    		value += ((Value)values.elementAt(i)).getValue();
    		if(i != values.size()-1) {
    			value += SEPERATOR + " ";
    		}
    	}
    	return value;
    }
    /**
     * @param value The value to set.
     */
    public void setValue(final String value) {
		// Splitting on the separator and trimming reverses getValue, e.g. "a; b" gives a and b; a
		// value holding a semicolon itself would be split.
		final String[] tmp = value.split(SEPERATOR);
		this.values = new Vector();
		for (int i = 0; i < tmp.length; i++) {
			Value v = new Value();
			v.setValue(tmp[i].trim());
			this.values.add(v);
		}    	
    }
   
    
    public Vector getValues() {
    	return values;
    }
    
    public void setValues(Vector _values) {
    	this.values = _values;
    }
    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }
    
	
    /**
     * @return the identifier of this element
     */
    public String getID () {
		if(uid == null) {
			uid = new UniqueID();
		}
		return uid.toString();
	}
}
