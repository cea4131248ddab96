/*
 * Pairs a session name with its SyncTree for persistence. In XML form it is a "Session" element
 * whose sessionName attribute holds the name and whose child is the tree.
 */
package info.collide.mm.replay.persistency;

import info.collide.mm.sync.SyncTree;
import info.collide.xml.XMLReadable;
import info.collide.xml.XMLWritable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Session implements XMLReadable, XMLWritable {

  private SyncTree tree;
  private String label;

  public void configureByXML(Element element) {
    NodeList nl = element.getChildNodes();
    label = element.getAttribute("sessionName");
    tree = new SyncTree();
    // The tree must be the very first child node with no text before it, because item(0) is cast
    // to Element.
    tree.configureByXML((Element) nl.item(0));
  }

  public String getLabel() {
    return label;
  }

  public SyncTree getSyncTree() {
    return tree;
  }

  public void setSessionName(String sessionName) {
    label = sessionName;
  }

  public void setSyncTree(SyncTree tree) {
    this.tree = tree;
  }

  public void writeToXMLTree(Element doc) {
    // The new element is attached to the parent first, then filled with the attribute and the
    // tree.
    Element e = doc.getOwnerDocument().createElement("Session");
    doc.appendChild(e);
    this.writeXMLAttributes(e);
    this.writeXMLChildren(e);
  }

  public void writeXMLAttributes(Element thisnode) {
    thisnode.setAttribute("sessionName", label);
  }

  public void writeXMLChildren(Element thisnode) {
    // Requires a tree to have been set or read before writing.
    tree.writeToXMLTree(thisnode);
  }

}
