package info.collide.xml;

import org.w3c.dom.Document;

/**
 * Serializable elements that are written directly into the document.
 */
public interface XMLRootElement extends XMLSerializable{
    /**
     * Writes at document level, unlike the element overload that writes below a parent.
     */
    public void writeToXMLTree(Document doc);
}
