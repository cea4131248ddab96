/*
 * Model of an ER entity: a unique ID and a name that is saved and loaded as the XML attribute
 * "text". A new entity gets its default name from the localized bundle.
 */
package info.collide.plugins.erplugin.nodes;

import info.collide.graph.AbstractModel;
import info.collide.plugins.erplugin.ERProp;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * The model for entities in an ER diagram
 */
public class EntityNodeModel extends AbstractModel implements
        Serializable {

    /**
     * The entity name shown and edited in the view.
     */
    protected String text;

    public EntityNodeModel() {
        this(ERProp.getProp("node.entity")); //$NON-NLS-1$
    }

    public EntityNodeModel(String text) {
        this(text, new UniqueID());
    }

    public EntityNodeModel(String text, UniqueID id) {
        super(id);
        this.text = text;
    }

    /**
     * This constructor leaves text null.
     */
    public EntityNodeModel(UniqueID id) {
        super(id);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String newText) {
        this.text = newText;
    }

    @Override
    public void writeXMLAttributes(Element element) {
        super.writeXMLAttributes(element);
        element.setAttribute("text", getText()); //$NON-NLS-1$
    }

    @Override
    public void configureByXML(Element element) {
        super.configureByXML(element);
        // A missing attribute comes back from DOM getAttribute as an empty string, which becomes
        // the name.
        setText(element.getAttribute("text")); //$NON-NLS-1$
    }
}
