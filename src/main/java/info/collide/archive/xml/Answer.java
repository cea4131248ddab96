package info.collide.archive.xml;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Representation of the xml-structure for an answer
 */
public class Answer implements XMLSerializable {
	/**
	 * List of entities of the answer
	 */
    private Vector entities;
    
    /**
     * ID of the answer
     */
    private UniqueID uid;

    
    /**
     * Constructor
     */
    public Answer() {
        super();
        entities = new Vector();
    }
    
    /**
     * Add a further entity to the list of entities
     * @param entity
     */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }
    
    /**
     * Add a further entity to the list of entities
     * @param itemName
     * @param itemValue
     */
    public void addEntity(String itemName, String itemValue) {
        // Each name and value pair becomes its own entity holding a single item.
        Item item = new Item();
        item.setName(itemName);
        item.setValue(itemValue);
        Entity entitiy = new Entity();
        entitiy.addItem(item);
        entities.add(entitiy);
    }
    
    
    public void configureByXML(Element configuredata) {
		// An id missing from the XML gives an empty string here rather than a null uid, so getID
		// will not generate a fresh one.
		uid = new UniqueID(configuredata.getAttribute("id"));
		NodeList children = configuredata.getChildNodes();

		// Only direct children named entity are read; text nodes and other elements are skipped.
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeName().equals("entity")) {
				Entity entity = new Entity();
				entity.configureByXML((Element) node);
				entities.add(entity);
			}
		}		
	}
    
    
    @Override
    public void writeToXMLTree(Element parent) {
        Element elm = parent.getOwnerDocument().createElement("answer");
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
        for (int i = 0; i < entities.size(); i++) {
            Entity item = (Entity) entities.elementAt(i);
            item.writeToXMLTree(thisnode);
        }
    }

    /**
     * @return list of entities
     */
    public Vector getEntities() {
        return entities;
    }

    /**
     * @param entities list of entities to set
     */
    public void setEntities(Vector entities) {
        this.entities = entities;
    }
    
    /**
     * Return the value for the given item-name 
     * @param itemName
     * @return item
     */
    public String getItemValue(String itemName) {
        String res = null;
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = ((Entity) entities.elementAt(i));
            Vector items = entity.getItems();
            for (int j = 0; j < items.size(); j++) {
                Item item = (Item) items.elementAt(j);
                // The loop does not stop at the first match, so the last item with this name
                // across all entities wins; null if none match.
                if(item.getName().equals(itemName))
                    res = item.getValue();
            }
        }
        return res;
    }
    
    /**
     * Get the identifier of this answer
     * @return identifier
     */
    public String getID () {
		// An id is created lazily, so an answer built in code receives one the first time it is
		// written.
		if(uid == null) {
			uid = new UniqueID();
		}
		return uid.toString();
	}
}
