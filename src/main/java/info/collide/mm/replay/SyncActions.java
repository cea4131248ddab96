/*
 * Holds an ordered list of SyncAction objects with an id. It rebuilds the list from the child
 * elements of an XML element and writes it back as a "SyncActions" element with one child per
 * action, in list order.
 */
package info.collide.mm.replay;

import info.collide.util.UniqueID;
import info.collide.xml.XMLRootElement;

import java.util.LinkedList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SyncActions implements XMLRootElement {
  private UniqueID uid;

  private LinkedList listOfActions = new LinkedList();



  /**
   * Only element child nodes are read as actions; whitespace text or comments between actions
   * are skipped.
   */
  public void configureByXML(Element element) {
    // The id is read before the children, so getID returns it instead of generating one.
    uid = new UniqueID(element.getAttribute("id"));

    NodeList childs = element.getChildNodes();
    for (int i = 0; i < childs.getLength(); i++) {
      if (!(childs.item(i) instanceof Element)) {
        continue;
      }
      SyncAction sa = new SyncAction();
      sa.configureByXML((Element) childs.item(i));
      listOfActions.add(sa);
    }
  }

  /**
   * Returns the live list, so changes made by the caller change this object.
   */
  public LinkedList getListOfActions() {
    return this.listOfActions;
  }

  public void appendAction(SyncAction a) {
    this.listOfActions.add(a);
  }


  /**
   * Makes the element the document's root, so the document must not have one yet. Unlike the
   * element variant, no id attribute is written here.
   */
  public void writeToXMLTree(Document doc) {
    Element element = doc.createElement("SyncActions");
    writeXMLAttributes(element);
    writeXMLChildren(element);
    doc.appendChild(element);
  }

  public void writeToXMLTree(Element doc) {
    Element element = doc.getOwnerDocument().createElement("SyncActions");
    // Calling getID here fixes a generated id when none was read.
    element.setAttribute("id", this.getID());
    writeXMLAttributes(element);
    writeXMLChildren(element);
    doc.appendChild(element);
  }

  public void writeXMLAttributes(Element thisnode) {

  }

  public void writeXMLChildren(Element thisnode) {
    // List order is kept, so reading the output back restores the same order.
    for (int i = 0; i < listOfActions.size(); i++) {
      ((SyncAction) listOfActions.get(i)).writeToXMLTree(thisnode);
    }
  }

  public String getID() {
    // Created once on first request, so later calls return the same id.
    if (uid == null) {
      uid = new UniqueID();
    }
    return uid.toString();
  }
}
