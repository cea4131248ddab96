/*
 * Holds the state of one ER attribute and stores it as XML attributes on an Element. A new
 * attribute is not a key, is NOT NULL, and is VARCHAR of length 255 with no connection.
 * writeXMLAttributes writes six named values, and configureByXML reads them back under the same
 * names, turning booleans and enums into strings and back.
 */
package info.collide.plugins.erplugin.nodes;

import info.collide.graph.AbstractModel;
import info.collide.plugins.erplugin.ERProp;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * The model for attributes in an ER diagram: name, key and NOT NULL flags, SQL type and its
 * length, and what the attribute hangs on.
 */
public class AttributeNodeModel extends AbstractModel implements Serializable {

    /** The SQL types an attribute can have */
    public static enum dataType {VARCHAR, INTEGER, DATE, CHAR, TIME, BOOLEAN, FLOAT}

    /** What the attribute is joined to: nothing, a (weak) relation or a (weak) entity */
    public static enum connected {Nothing, Relationship, Entity}

    /**
     * The name shown for the attribute.
     */
    protected String text;

    private boolean key = false;

    /**
     * New attributes start as NOT NULL.
     */
    private boolean notNull = true;

    private dataType type = dataType.VARCHAR;

    /**
     * For VARCHAR and CHAR this is the length; the default 255 goes with the VARCHAR default.
     */
    private int value = 255;

    private connected connection = connected.Nothing;

    public AttributeNodeModel() {
        // The default name comes from the localized bundle.
        this(ERProp.getProp("node.attribute")); //$NON-NLS-1$
    }

    public AttributeNodeModel(String text) {
        this(text, new UniqueID());
    }

    public AttributeNodeModel(String text, UniqueID id) {
        super(id);
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String newText) {
        this.text = newText;
    }

    public boolean getKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }

    public boolean getNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public dataType getDataType() {
        return type;
    }

    public void setDataType(dataType type) {
        this.type = type;
    }

    public int getDataValue() {
        return value;
    }

    public void setDataValue(int value) {
        this.value = value;
    }

    public connected getConnection() {
        return connection;
    }

    public void setConnection(connected connection) {
        this.connection = connection;
    }

    @Override
    public void writeXMLAttributes(Element element) {
        super.writeXMLAttributes(element);
        element.setAttribute("text", getText()); //$NON-NLS-1$
        // Booleans are written as "true" or "false" through string concatenation.
        element.setAttribute("key", "" + key); //$NON-NLS-1$
        element.setAttribute("notNull", "" + notNull); //$NON-NLS-1$
        // Enums are written by name() so that valueOf can read them back.
        element.setAttribute("dataType", type.name()); //$NON-NLS-1$
        element.setAttribute("dataValue", "" + value); //$NON-NLS-1$
        element.setAttribute("connection", connection.name()); //$NON-NLS-1$
    }

    @Override
    public void configureByXML(Element element) {
        super.configureByXML(element);
        setText(element.getAttribute("text")); //$NON-NLS-1$
        // Any value other than exactly "true" gives false. A missing attribute comes back from DOM
        // getAttribute as an empty string, so a file without notNull loads as false rather than
        // the default true.
        key = element.getAttribute("key").equals("true"); //$NON-NLS-1$
        notNull = element.getAttribute("notNull").equals("true"); //$NON-NLS-1$
        // NumberFormatException is a subclass of IllegalArgumentException, so a bad number is
        // caught here too. The first failure skips the rest of the block: an unknown dataType, for
        // example, leaves type, value and connection at their previous values.
        try {
            type = dataType.valueOf(element.getAttribute("dataType")); //$NON-NLS-1$
            value = Integer.parseInt(element.getAttribute("dataValue")); //$NON-NLS-1$
            connection = connected.valueOf(element.getAttribute("connection")); //$NON-NLS-1$
        } catch (IllegalArgumentException e) {
        }
    }
}
