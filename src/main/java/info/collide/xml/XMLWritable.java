package info.collide.xml;

import org.w3c.dom.Element;

/**
 * Output is split into attributes on one element and children appended below it.
 */
public interface XMLWritable {
    /**
     * Writes this entity as a sub element / multiple sub elements below the given node.
     * @param root This is the node that this entity writes the XML to.
     */
    public void writeToXMLTree(Element root);

    /**
     * Write all the Attributes of the XML element that are connected to this. So in the case of ABC: <import from="%2">
     * this would be: "import" and "from"...
     * @param e This has the element node of ABC. The attribute needs to be written directly to the element.
     */
    public void writeXMLAttributes(Element e);

    /**
     * Write all Child Entities to this XML Node.
     * @param e the element node the children are appended to
     */
    public void writeXMLChildren(Element e);
}
