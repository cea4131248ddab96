package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.model.Association;
import info.collide.plugins.umlcodegen.model.Interface;
import info.collide.plugins.umlcodegen.model.NamedElement;
import info.collide.plugins.umlcodegen.model.Operation;
import info.collide.util.UniqueID;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Interface counterpart of UMLClassModel, delegating to an Interface object; interfaceObject is
 * null after the UniqueID-only constructor until configured.
 */
public class UMLInterfaceModel extends UMLNodeModel {
	
	private Interface interfaceObject;
	
	public UMLInterfaceModel() {
		
		this.minimalView = false;
		interfaceObject = new Interface();
		interfaceObject.setName(UMLProp.getProp("interface.standardname"));
	}
	
	public UMLInterfaceModel(UniqueID id) {
		super(id);
	}
	
	public UMLInterfaceModel(Interface newInterface, boolean newMinimalView, UniqueID id) {
		
		super(id);
		
		minimalView = newMinimalView;
		interfaceObject = newInterface;
	}
	
	public String getName() {
		return interfaceObject.getName();
	}
	
	public void setName (String name) {
		interfaceObject.setName(name);
		
		for (PropertyChangeListener l: propertyChangeListeners) {			
			// Property names use the runtime class, matching the names the interface view listens
			// for only when they share that class name.
			l.propertyChange(new PropertyChangeEvent(this, this.getClass().getCanonicalName()+ ".name", null,name));
		}
	}
	
	
	public Vector<Operation> getOperations() {
		return interfaceObject.getOwnedOperations();
	}
	
	public Operation[] getOperationsArray() {
		return interfaceObject.getOwnedOperations().toArray(new Operation[0]);
	}
	
	public void setOperations(Vector<Operation> operations) {
		interfaceObject.setOwnedOperations(operations);
		
		for (PropertyChangeListener l: propertyChangeListeners) {			
			l.propertyChange(new PropertyChangeEvent(this,this.getClass().getCanonicalName()+".operations", null, operations));
		}
	}
	
	
	/**
	 * Configures this model by means of its XML DOM representation, reading either
	 * the format of the UML plugin or the nested interface element.
	 * 
	 * @param element The current external representation of this interface model
	 */
	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);
		// Any package other than the uml plugin's is read from the first nested element named
		// after Interface; with none, an empty Interface remains.
		if (!element.getAttribute("package").equals("info.collide.plugins.uml"))
		{
			interfaceObject = new Interface();
			
			for (int i = 0; i < element.getChildNodes().getLength(); i++){
				if (element.getChildNodes().item(i).getNodeName().equals(Interface.class.getCanonicalName()))
				{
					interfaceObject.configureByXML((Element)element.getChildNodes().item(i));
					break;
				}
			}
		} else {
			interfaceObject = new Interface();
			interfaceObject.configureByXML_forUML_Interface(element);
		}
	}	

	/**
	 * Method to convert this UMLInterfaceModel into an XML DOM representation. This
	 * includes calling all superclass' conversion to XML, as well as to convert
	 * all Operation objects within this UMLInterfaceModel to XML.
	 * 
	 * @param parent The current external representation of this UMLInterfaceModel
	 */
	public void writeToXMLTree(Element parent){
		// The element tag is the runtime class name, and attributes are written before children.
		Element newElement = parent.getOwnerDocument().createElement(this.getClass().getName());
		writeXMLAttributes(newElement);
		writeXMLChildren(newElement);
		parent.appendChild(newElement);
	}
	
	/**
	 * Method of GraphElementModel to write the node attributes in the XML file
	 * @param thisnode The current external representation of this interface model
	 */
	@Override
	public void writeXMLAttributes(Element thisnode) {
		super.writeXMLAttributes(thisnode);
	}
	
	/**
	 * Method of GraphElementModel to write the elements in the XML file
	 * @param thisnode The modified XML tree, which will be stored to a file later
	 */
	@Override
	public void writeXMLChildren(Element thisnode) {
		super.writeXMLChildren(thisnode);

		interfaceObject.writeToXMLTree(thisnode);
	}
	
	//Getters and setters ------------------------------------------------------------------------------
	
	public Interface getInterfaceObject() {
		return interfaceObject;
	}

	public void setInterfaceObject(Interface interfaceObject) {
		this.interfaceObject = interfaceObject;
	}

	public NamedElement getNamedElement() {
		return interfaceObject;
	}

	@Override
	public void removeUMLAssociation(Association assoc) {
		interfaceObject.removeAssociation(assoc);
	}
	
	public void addEndingAssociation(Association assoc) {
		interfaceObject.addEndingAssociation(assoc);
	}

	@Override
	public void addStartingAssociation(Association assoc) {
		interfaceObject.addStartingAssociation(assoc);
	}
	
	public void addSuperInterface(Interface iface){
		// Super-interfaces are stored as redefined interfaces in the model.
		interfaceObject.addRedefinedInterface(iface);
	}
	
	public void removeSuperInterface(Interface iface){
		interfaceObject.removeRedefinedInterface(iface);
	}
}
