/*
 * Holds an editor name and an info string and moves them to and from XML. writeToXMLTree appends a
 * UserNotes element with an id and both values as attributes. configureByXML reads them back, from
 * the first two child nodes when the element has children and from the attributes otherwise.
 */
package info.collide.freestyler.form;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * UserNotes contains additional informations about the editor and 
 * processor of a format form
 */

public class UserNotes implements XMLSerializable{

    /**
     * Set from the id attribute in configureByXML, or created lazily by getID.
     */
    private UniqueID uid;
    String editor;
    String info;

    public UserNotes(){
        editor = "";
        info = "";
    }
    
    public UserNotes(String name, String details){
        editor	= name;
        info	= details;
    }

    public String toString(){
        String s = "Bearb.:"+editor+", Info an:"+info;
        return s;
    }

    public void configureByXML(Element e){
        uid = new UniqueID(e.getAttribute("id"));

        NodeList childNodes = e.getChildNodes();
        // Children are read by position: item 0 becomes the editor and item 1 the info.
        if(childNodes.getLength() >0){
            editor = childNodes.item(0).getNodeValue();
            info = childNodes.item(1).getNodeValue();
        }else{
            editor = e.getAttribute("editor"); 
            info = e.getAttribute("info"); 
        }
    }

    public void writeToXMLTree(Element parent){
        Document doc = parent.getOwnerDocument();
        Element thisnode = doc.createElement("UserNotes");
        thisnode.setAttribute("id", getID());

        parent.appendChild(thisnode);      
        writeXMLAttributes(thisnode);
        writeXMLChildren(thisnode);
    }

    public void writeXMLAttributes(Element thisnode){
        thisnode.setAttribute("editor", editor);                        
        thisnode.setAttribute("info", info);                        
    }

    public void writeXMLChildren(Element thisnode){
    }

    public String getID(){
        // With no stored id, a new one is created here and kept, so later calls return the same
        // string.
        if(uid == null)
            uid = new UniqueID();
        return uid.toString();
    }

}
