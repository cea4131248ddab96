package info.collide.plugins.mindmap;

import info.collide.util.UniqueID;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Model implementation for the ActiveListNode of the MindMap example
 *
 */
public class ActiveListNodeModel extends MindMapNodeModel {

  /** list storing the different items **/
  private String[] items;

  /**
   * Constructor for the ActiveListNodeModel
   */
  public ActiveListNodeModel() {
    // A new list always holds one empty item, never zero items.
    items = new String[]{""};
  }

  public ActiveListNodeModel(UniqueID id, String items[]) {
    setID(id);
    this.items = items;
  }

  public ActiveListNodeModel(String items[]) {
    this.items = items;
  }

  /**
   * set the list of items to the given one
   *
   * @param items list of items as String
   */
  public void setItems(String items[]) {
    this.items = items;
  }

  public String[] getItems() {
    return items;
  }

  /**
   * fills the object with the Data specified in the given XML Element.
   *
   * Also handles the older file format without an ID attribute.
   *
   * @param xmlModel
   */
  public void configureByXML(Element xmlModel) {
    NodeList children = xmlModel.getChildNodes();
    int length = children.getLength();
    Node currentnode = null;

// backward compatibility with older file versions (MM example)
    if (xmlModel.getAttribute("ID").equals("")) {
      // Old format: the first child carries the ID and every later child is one item, so the item
      // count is the child count minus one; a null node value becomes an empty string.
      super.setID(children.item(0).getFirstChild().getNodeValue());
      // With only the ID child present, the list falls back to one empty item.
      if (length > 1) {
        items = new String[length - 1];
        for (int i = 1; i < length; i++) {
          Node itemNode = children.item(i).getNodeType() == Node.ELEMENT_NODE ? children.item(i).getFirstChild() : children.item(i);
          items[i - 1] = itemNode == null ? null : itemNode.getNodeValue();
          if (items[i - 1] == null)
            items[i - 1] = new String("");
        }
      }
      else
        items = new String[]{""};
    }
    else {
      super.configureByXML(xmlModel);

      Vector<String> itemsV = new Vector<String>();

      //configure according to XML
      for (int i = 0; i < length; i++) {
        currentnode = children.item(i);

        // Only ActiveListItem children count; an element with no text becomes an empty item.
        if (currentnode.getNodeName().equals("ActiveListItem")) {
          if (currentnode.getFirstChild() != null)
            itemsV.add(currentnode.getFirstChild().getNodeValue());
          else
            itemsV.add(new String(""));
        }
      }
      // An empty result is replaced by one empty item, matching the default constructor.
      if (itemsV.size() == 0) {
        items = new String[]{""};
      }
      else {
        items = new String[itemsV.size()];
        for (int i = 0; i < itemsV.size(); i++) {
          items[i] = itemsV.get(i);
        }
      }
    }
  }

  /**
   * writes the own contents as XML into the given element
   *
   * @param xmlModel an XML-Element
   */
  public void writeXMLChildren(Element xmlModel) {
    Element list;

    // write xml
    try {
      // Writes one ActiveListItem element per item, in list order, which is the order
      // configureByXML reads them back in.
      for (int i = 0; i < items.length; i++) {
        list = xmlModel.getOwnerDocument().createElement("ActiveListItem");
        list.appendChild(xmlModel.getOwnerDocument().createTextNode(items[i]));

        xmlModel.appendChild(list);
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
    }
  }

}
