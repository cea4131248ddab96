package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.graph.AbstractModel;
import info.collide.plugins.umlcodegen.model.Association;
import info.collide.plugins.umlcodegen.model.NamedElement;
import info.collide.plugins.umlcodegen.model.Operation;
import info.collide.util.UniqueID;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Base of the models of UML nodes. It holds the listeners (the node views) that subclasses inform
 * of every change, and whether the node shows its name only.
 */
public abstract class UMLNodeModel extends AbstractModel {

	/** Whether the view shows the name compartment only. */
	protected boolean minimalView;

	/** The views following this model; not sent along when the model is synchronised. */
	protected transient Collection<PropertyChangeListener> propertyChangeListeners = new Vector<PropertyChangeListener>();

	public UMLNodeModel() {
		super();
	}

	public UMLNodeModel(UniqueID id) {
		super(id);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// There is no duplicate check; a view added twice is told twice.
		propertyChangeListeners.add(listener);
	}

	public boolean isMinimalView() {
		return minimalView;
	}

	/**
	 * The UML element (class, interface, object) this node stands for.
	 */
	public abstract NamedElement getNamedElement();

	public abstract void removeUMLAssociation(Association assoc);

	public abstract void addStartingAssociation(Association assoc);

	public abstract void addEndingAssociation(Association assoc);

	/**
	 * The operations of the element; elements without operations (objects) give an empty list.
	 */
	public Vector<Operation> getOperations() {
		// A fresh empty Vector on each call, so adding to it changes nothing.
		return new Vector<Operation>();
	}

	@Override
	public void writeXMLAttributes(Element thisnode) {
		super.writeXMLAttributes(thisnode);
		thisnode.setAttribute("minimalView", String.valueOf(minimalView));
	}

	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);
		// An absent attribute, or any value other than "true" in any case, reads as false.
		minimalView = Boolean.parseBoolean(element.getAttribute("minimalView"));
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The transient field is null after deserialisation; an empty list lets add and fire work.
		// The received copy has no views.
		propertyChangeListeners = new Vector<PropertyChangeListener>();
	}
}
