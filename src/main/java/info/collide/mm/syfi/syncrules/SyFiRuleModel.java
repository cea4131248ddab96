package info.collide.mm.syfi.syncrules;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Base model for a sync rule: a state, a free-form attribute and an ID. Subclasses extend the XML
 * form by overriding writeXMLAttributes and writeXMLChildren.
 */
public class SyFiRuleModel implements Serializable, XMLSerializable{
    public final static String CSTR="SyFiRuleModel";
    protected int state;
    protected String attribute;
    protected UniqueID ID;

    public SyFiRuleModel() {
    }
 
    /**
     * Constructor for instantiating a model with given state and attribute.
     * @param state The state (of the state machine).
     * @param attribute The attribute (e.g. the file extension).
     */
    public SyFiRuleModel(int state, String attribute) {
	this(state, attribute, new UniqueID());
    }
    
    public SyFiRuleModel(int state, String attribute, String ID) {
	this(state, attribute, new UniqueID(ID));
    }
    
    public SyFiRuleModel(int state, String attribute, UniqueID ID) {
	this.state = state;
	this.attribute = attribute;
	// A null ID is replaced by a fresh one, so ID is never null after this constructor and getID()
	// cannot fail here.
	if (ID == null)
	    this.ID = new UniqueID();
	else
	    this.ID = ID;
    }
    
    public String getID() {
	return ID.toString();
    }
    
    public UniqueID getUID() {
	return ID;
    }
    
    public String getAttribute() {
	return attribute;
    }
    
    public void setAttribute(String attribute) {
	this.attribute = attribute;
    }
    
    public void setState(int state) {
	this.state = state;
    }
    
    public int getState() {
	return state;
    }
   
    
   //--- XML stuff and other methods required by the XMLSerializable interface

    /**
     * @see XMLSerializable#writeToXMLTree(org.w3c.dom.Element)
     */
    public void writeToXMLTree(Element parent) {
	String tag = getClass().getName();
	// The element tag is the simple class name, so a subclass writes its own tag without
	// overriding this method.
	tag = tag.substring( tag.lastIndexOf(".") + 1);
	Element element = parent.getOwnerDocument().createElement(tag);
	parent.appendChild(element);
	writeXMLAttributes(element);
	writeXMLChildren(element);
    }
    
    /**
     * This method writes the attributes of this model to the given element.
     * @param element The xml element (in your local xml tree) which represents this model.
     */
    public void writeXMLAttributes(Element element) {
	element.setAttribute("ID", ID.toString());
	element.setAttribute("attribute", attribute);
	// State is written as its decimal text so configureByXML can read it back with
	// Integer.parseInt.
	element.setAttribute("state", "" + state);
    }
    
    public void writeXMLChildren(Element element){
    }
    
    /**
     * @see XMLSerializable#configureByXML(org.w3c.dom.Element)
     */
    public void configureByXML(Element element) {
	attribute = element.getAttribute("attribute");
	ID = new UniqueID(element.getAttribute("ID"));
	// A missing or non-numeric state attribute makes parseInt throw NumberFormatException, which
	// leaves attribute and ID already replaced.
	state = Integer.parseInt(element.getAttribute("state"));
    }
    
}
