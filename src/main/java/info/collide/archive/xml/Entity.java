package info.collide.archive.xml;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Representation of the xml-structure for an entity
 */
public class Entity {

	/**
	 * List of items of the entity
	 */
    private Vector items;
    
    /**
     * Constructor
     */
    public Entity() {
        super();
        items = new Vector();
    }
    
    /**
     * Add an item to the list of items
     * @param item [in]
     */
    public void addItem(Item item) {
        items.add(item);
    }
    
	public void configureByXML(Element configuredata) {
		NodeList children = configuredata.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Only direct item children are read; items are appended to any already present.
			if (node.getNodeName().equals("item")) {
				Item item = new Item();
				item.configureByXML((Element) node);
				items.add(item);
			}
		}		
	}
	
    /**
     * Write the XML tree for this node and afterwards for all children
     * @param parent [in]
     */
    public void writeToXMLTree(Element parent) {
        Element elm = parent.getOwnerDocument().createElement("entity");
        writeXMLAttributes(elm);
        writeXMLChildren(elm);
        parent.appendChild(elm);
    }
    
    /**
     * Transform the data of the member attributes of this node to xml-elements
     * @param thisnode
     */
    public void writeXMLAttributes(Element thisnode) {        
    }
    
    /**
     * Write the XML tree for all children of this node
     * @param thisnode
     */
    public void writeXMLChildren(Element thisnode) {
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            item.writeToXMLTree(thisnode);
        }
    }

    /**
     * Get the items of the entity
     * @return items
     */
    public Vector getItems() {
        return items;
    }

    /**
     * Set the items of the entity
     * @param items [in]
     */
    public void setItems(Vector items) {
        this.items = items;
    }
    
	/**
	 * Get a special item of this entity
	 * @param itemName Name of the item which we want to get [in]
	 * @return item
	 */    
	public Item getItem(String itemName) {
		// Returns the first item whose name matches, or null; an item with a null name throws
		// here.
		for (Iterator itr = items.iterator(); itr.hasNext();) {
			Item i = (Item) itr.next();
			String name = i.getName();
			if (name.equals(itemName)) {
				return i;
			}
		}
		return null;
	}
}
