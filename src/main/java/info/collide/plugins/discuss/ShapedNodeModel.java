package info.collide.plugins.discuss;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/** 
 * Model for some shaped node with not much information but an id and a text.
 * It is used as the default model for the {@link ShapedNode} class.
 */
public class ShapedNodeModel extends AbstractModel implements Serializable {
    /** The text for the new node */
    private String text;

    public ShapedNodeModel() {
        // With no text given, the text starts empty rather than null, so getText() and
        // writeXMLChildren() always have a string.
        text = new String(); // empty string
    }

    public ShapedNodeModel(String text) {
        this.text = text;
    }

    public ShapedNodeModel(String text, UniqueID newID) {
        super(newID);
        this.text = text;
    }

    /**
     * Sets the text.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the text.
     */
    public String getText() {
        return text;
    }

    public void configureByXML(Element thisnode) {
        super.configureByXML(thisnode);

        // evaluate the information in the children nodes:
        NodeList children = thisnode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final String tag = children.item(i).getNodeName();
            // Both "STRING" and "Text" element names are accepted; only the first matching child
            // is read.
            if (tag.equals("STRING") || tag.equals("Text")) {
                Node content = children.item(i).getFirstChild();
                // an empty text element has no child node
                text = content != null ? content.getNodeValue() : "";
                break;
            }
        }
    }

    public void writeXMLChildren(Element thisnode) {
        super.writeXMLChildren(thisnode);

        // save text:
        Element ch = thisnode.getOwnerDocument().createElement("Text");
        Text datanode =
                thisnode.getOwnerDocument().createTextNode(text);
        // The element is attached before its text node is appended, but both end up in the same
        // place in the tree.
        thisnode.appendChild(ch);
        ch.appendChild(datanode);
    }
}
