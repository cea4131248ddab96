/*
 * Reads one node entry of a graph's XML into two public fields. The node comes from the first
 * non-Point child element that BindingParser turns into a Node, and the location comes from a
 * Point child. Non-element children such as whitespace text are skipped.
 */
package info.collide.graph.xml;

import info.collide.graph.Node;
import info.collide.xml.XMLReadable;
import info.collide.xml.parsers.BindingParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A node and its location as a graph's XML holds them: the node's element
 * followed by a &lt;Point&gt;. Parts that can't be read stay null.
 */
public class NodeInfo implements XMLReadable {

    public Node node;

    public java.awt.Point point;

    public NodeInfo() {
    }

    public void configureByXML(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element)) {
                continue;
            }
            Element child = (Element) children.item(i);
            // Once a node is set, later non-Point elements are ignored; if parsing fails or yields
            // no Node, the next candidate is tried.
            if (node == null && !child.getTagName().equals("Point")) {
                try {
                    Object o = new BindingParser().createObject(child);
                    if (o instanceof Node) {
                        node = (Node) o;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (child.getTagName().equals("Point")) {
                // Each Point child overwrites point, so the last one in the element wins.
                info.collide.xml.helpers.Point p = new info.collide.xml.helpers.Point();
                p.configureByXML(child);
                point = (java.awt.Point) p.getValue();
            }
        }
    }
}
