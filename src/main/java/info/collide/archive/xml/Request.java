package info.collide.archive.xml;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Representation of the xml-structure for an request
 */
public class Request {

	/**
	 * List of items of the request
	 */
    private Vector items;
    
    /**
     * List of further requests (subrequests)
     */
    private Vector requests;
    
    /**
     * Constructor
     */
    public Request() {
        super();
        items = new Vector();
        requests = new Vector();
    }
    
	public void configureByXML(Element configuredata) {
		NodeList children = configuredata.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Item children and nested request children are read recursively, so subrequests may
			// go to any depth.
			if (node.getNodeName().equals("item")) {
				Item item = new Item();
				item.configureByXML((Element) node);
				items.add(item);
			} else if (node.getNodeName().equals("request")) {
				Request request = new Request();
				request.configureByXML((Element) node);
				requests.add(request);
			}
		}
	}
	
    /**
     * Write the XML tree for this node and afterwards for all children
     */
    public void writeToXMLTree(Element parent) {
        Element elm = parent.getOwnerDocument().createElement("request");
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
        // All items are written before any subrequest, whatever order they had in the source XML.
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            item.writeToXMLTree(thisnode);
        }
        for (int i = 0; i < requests.size(); i++) {
            Request request = (Request) requests.elementAt(i);
            request.writeToXMLTree(thisnode);
        }
    }

    /**
     * @return items
     */
    public Vector getItems() {
        return items;
    }

    /**
     * Set items of the request
     * @param items [in]
     */
    public void setItems(Vector items) {
        this.items = items;
    }

    /**
     * @return requests
     */
    public Vector getRequests() {
        return requests;
    }

    /**
     * @param requests to set
     */
    public void setRequests(Vector requests) {
        this.requests = requests;
    }
    
    /**
     * Add a further item to the list of items
     * @param itemName [in]
     * @param itemValue [in]
     */
    public void addItem(String itemName, String itemValue) {
        Item item = new Item();
        item.setName(itemName);
        // A null or empty value leaves the item with no values, so no value elements are written
        // for it.
        if(itemValue != null && !itemValue.equals("")) {
        	item.setValue(itemValue);
        }
        items.add(item);
    }
    
    /**
     * Return information if an item of requested type is contained
     * @param itemName to check
     * @return if the item of requested type is contained
     */
    public boolean containsItem(String itemName) {
        for (Iterator itr = items.iterator(); itr.hasNext();) {
            Item item = (Item) itr.next();
            String name = item.getName();
            // The first item with a matching name counts; an item with a null name throws here.
            if (name.equals(itemName)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Return the specific item
     * @param itemName to get
     * @return item
     */
    public Item getItem(String itemName) {
        for (Iterator itr = items.iterator(); itr.hasNext();) {
            Item item = (Item) itr.next();
            if (item.getName().equals(itemName)) {
                return item;
            }
        }
        return null;
    }
}
