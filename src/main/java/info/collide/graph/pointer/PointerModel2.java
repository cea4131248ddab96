/*
 * Gives a model an identifier that survives XML round trips: configureByXML reads it from the "id"
 * attribute, getID creates one on first use if none was read, and writeToXMLTree appends a
 * PointerModel2 element carrying it, then calls the attribute and child hooks.
 */
package info.collide.graph.pointer;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PointerModel2 implements Serializable, XMLSerializable {

    private UniqueID uid;

    public PointerModel2() { }

    public void configureByXML(Element configuredata) {
        uid = new UniqueID(configuredata.getAttribute("id"));
    }

    public void writeToXMLTree(Element parent) {
        Document doc = parent.getOwnerDocument();
        Element thisnode = doc.createElement("PointerModel2");
        // Calling getID here gives an unconfigured model a fresh id before writing.
        thisnode.setAttribute("id", getID());
        parent.appendChild(thisnode);
        writeXMLAttributes(thisnode);
        writeXMLChildren(thisnode);
    }

    public void writeXMLAttributes(Element thisnode) {
        thisnode.setAttribute("package", "info.collide.graph.pointer");
    }

    public void writeXMLChildren(Element thisnode) { }

    public String getID() {
        // The id is created once and kept, so later calls return the same value.
        if(uid == null) {
            uid = new UniqueID();
        }
        return uid.toString();
    }

}
