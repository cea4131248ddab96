package info.collide.archive.xml;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents an actual value
 * Value of an element of the xml-structure for an value
 */
public class Value implements XMLSerializable {

	/**
	 * Identifier for the value
	 */
    private UniqueID uid;
    
    /**
     * Value of the value-node
     */
    private String value;

    public void configureByXML(Element configuredata) {
		uid = new UniqueID(configuredata.getAttribute("id"));
		NodeList children = configuredata.getChildNodes();
		// Content values have their text unescaped by hand: &lt; and &gt; become angle brackets
		// and &#13; becomes a space.
		if (configuredata.getAttribute("name").equals("content")) {
			Node first = configuredata.getFirstChild();
			String res = first == null ? "" : first.getNodeValue();
			res = res.replaceAll("&lt;", "<");
			res = res.replaceAll("&gt;", ">");
			res = res.replaceAll("&#13;", " ");
			this.value = res;
		} else {
			// only the first child is checked
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				// When the first child is a DocRootElement the value stays null; the loop always
				// stops after the first child.
				if (!node.getNodeName().equals("DocRootElement")) {
					this.value = configuredata.getFirstChild().getNodeValue();
				}
				break;
			}
		}
	}
    
    /**
     * Write the XML tree for this node and afterwards for all children
     */
    public void writeToXMLTree(Element parent) {
        Element elm = parent.getOwnerDocument().createElement("value");
        elm.setAttribute("id", getID());
        writeXMLAttributes(elm);
        writeXMLChildren(elm);
        parent.appendChild(elm);
    }
    
    /**
     * Transform the data of the member attributes of this node to xml-elements
     */
    public void writeXMLAttributes(Element thisnode) {
    }
    
    /**
     * Write the XML tree for all children of this node
     */
    public void writeXMLChildren(Element thisnode) {
        Document doc = thisnode.getOwnerDocument();
        // A null value would be passed to createTextNode here, so callers are expected to set a
        // value before writing.
        thisnode.appendChild(doc.createTextNode(value));
    }

    /**
     * @return value
     */
    public String getValue() {
        return value;
    }

	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}

    /**
     * @return identifier
     */
    public String getID () {
		if(uid == null) {
			uid = new UniqueID();
		}
		return uid.toString();
	}
}
