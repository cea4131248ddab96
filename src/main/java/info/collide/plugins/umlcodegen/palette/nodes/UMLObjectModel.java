/*
 * Keeps the state of a UML object node in a UMLObject delegate and forwards the name, the abstract
 * flag, the attributes and association changes to it. Each setter updates the delegate first and
 * then notifies every listener, so views read the new value. Persistence wraps the node's own XML
 * attributes and children around the delegate's subtree, and configureByXML rebuilds the delegate
 * from that subtree.
 */
package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.model.Association;
import info.collide.plugins.umlcodegen.model.Attribute;
import info.collide.plugins.umlcodegen.model.NamedElement;
import info.collide.plugins.umlcodegen.model.UMLObject;
import info.collide.util.UniqueID;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Models a UML object: name, abstract flag and attributes, kept in a {@link UMLObject}.
 */
public class UMLObjectModel extends UMLNodeModel {

	/**
	 * Delegate holding name, attributes and associations; null after the UniqueID-only
	 * constructor until configureByXML sets it.
	 */
	protected UMLObject classObject;

	/**
	 * Starts in full view with a fresh delegate named by the standard object name from the
	 * properties.
	 */
	public UMLObjectModel() {
		this.minimalView = false;
		classObject = new UMLObject();
		classObject.setName(UMLProp.getProp("object.standardname"));
	}

	/**
	 * Leaves the delegate null, so configureByXML must run before any accessor or setter here is
	 * called.
	 */
	public UMLObjectModel(UniqueID id) {
		super(id);
	}

	/**
	 * Each listener gets a new event with a null old value, whatever the previous value was; the
	 * property name is this class's canonical name plus the suffix, e.g. ending in
	 * UMLObjectModel.name.
	 */
	private void fire(String property, Object newValue) {
		for (PropertyChangeListener l : propertyChangeListeners) {
			l.propertyChange(new PropertyChangeEvent(this, UMLObjectModel.class.getCanonicalName() + "." + property,
					null, newValue));
		}
	}

	public String getName() {
		return classObject.getName();
	}

	public void setName(String name) {
		classObject.setName(name);
		fire("name", name);
	}

	/**
	 * Returns a new array with the attributes held at the time of the call.
	 */
	public Attribute[] getAttributesArray() {
		return classObject.getOwnedAttributes().toArray(new Attribute[0]);
	}

	public Vector<Attribute> getAttributes() {
		return classObject.getOwnedAttributes();
	}

	public void setAttributes(Vector<Attribute> attributes) {
		classObject.setOwnedAttributes(attributes);
		fire("attributes", attributes);
	}

	public boolean isAbstract() {
		return classObject.isAbstract();
	}

	public void setIsAbstract(boolean isAbstract) {
		classObject.setIsAbstract(isAbstract);
		fire("isAbstract", isAbstract);
	}

	/**
	 * The element is written as a child named after the UMLObject class.
	 */
	@Override
	public void writeXMLChildren(Element thisnode) {
		super.writeXMLChildren(thisnode);
		classObject.writeToXMLTree(thisnode);
	}

	public void writeToXMLTree(Element parent) {
		// The element is named after the runtime class, so a subclass writes its own class name.
		Element newElement = parent.getOwnerDocument().createElement(this.getClass().getName());
		writeXMLAttributes(newElement);
		writeXMLChildren(newElement);
		parent.appendChild(newElement);
	}

	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);
		// Replaces any earlier delegate. Only the first direct child named after UMLObject
		// configures it; without such a child, the new delegate keeps its defaults and lacks the
		// standard name that the no-argument constructor sets.
		classObject = new UMLObject();
		for (int i = 0; i < element.getChildNodes().getLength(); i++) {
			if (element.getChildNodes().item(i).getNodeName().equals(UMLObject.class.getCanonicalName())) {
				classObject.configureByXML((Element) element.getChildNodes().item(i));
				break;
			}
		}
	}

	public UMLObject getClassObject() {
		return classObject;
	}

	@Override
	public NamedElement getNamedElement() {
		return classObject;
	}

	@Override
	public void removeUMLAssociation(Association assoc) {
		classObject.removeAssociation(assoc);
	}

	@Override
	public void addStartingAssociation(Association assoc) {
		classObject.addStartingAssociation(assoc);
	}

	@Override
	public void addEndingAssociation(Association assoc) {
		classObject.addEndingAssociation(assoc);
	}
}
