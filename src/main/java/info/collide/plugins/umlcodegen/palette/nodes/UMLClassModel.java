package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.model.Association;
import info.collide.plugins.umlcodegen.model.Attribute;
import info.collide.plugins.umlcodegen.model.Class;
import info.collide.plugins.umlcodegen.model.Interface;
import info.collide.plugins.umlcodegen.model.NamedElement;
import info.collide.plugins.umlcodegen.model.Operation;
import info.collide.util.UniqueID;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Models a UML class. Methods for the management of Attributes, 
 * Operations and Associations of this UML class are implemented here.
 */
public class UMLClassModel extends UMLNodeModel {
	
	/**
	 * Delegate that holds name, attributes, operations, associations, interfaces and superclasses;
	 * null after the UniqueID-only constructor until configureByXML or setClassObject sets it.
	 */
	protected Class classObject;
	
	/**
     * Constructor for a new class model, the name of which is set to the default value
     */
	public UMLClassModel() {
		
		this.minimalView = false;
		classObject = new Class();
		classObject.setName(UMLProp.getProp("class.standardname"));
	}
	
	/**
	 * classObject and minimalView are left unset here; calling a getter before configureByXML
	 * would hit a null classObject.
	 */
	public UMLClassModel(UniqueID id) {
		
		super(id);
	}
	
	public UMLClassModel(Class newClass, boolean newMinimalView, UniqueID id) {
		
		super(id);
		
		this.classObject = newClass;
		this.minimalView = newMinimalView;
	}
	
	
	
	// delegating getter and setter methods for contained UMLModel-Object
	
	public String getName() {
		return classObject.getName();
	}
	
	public void setName (String name) {
		classObject.setName(name);
		
		for (PropertyChangeListener l: this.propertyChangeListeners) {			
			// Property names use UMLClassModel also for UMLAbstractClassModel, as UMLClassView
			// compares against them.
			l.propertyChange(new PropertyChangeEvent(this,UMLClassModel.class.getCanonicalName() + ".name", null,name)); 
		}
		
	}
	
	public Attribute[] getAttributesArray() {
		
		// Copies to a fresh array, so the view gets a snapshot rather than the live Vector.
		return classObject.getOwnedAttributes().toArray(new Attribute[0]);
	}	

	
	public Vector<Attribute> getAttributes() {
		return classObject.getOwnedAttributes();
	}
	
	public void setAttributes(Vector<Attribute> attributes) {
		classObject.setOwnedAttributes(attributes);
		
		for (PropertyChangeListener l: this.propertyChangeListeners) {
			// Listeners get the same Vector passed in, with a null old value.
			l.propertyChange(new PropertyChangeEvent(this,UMLClassModel.class.getCanonicalName() + ".attributes", null, attributes));
		}
	}
	
	
	
	public Operation[] getOperationsArray() {
		return classObject.getOwnedOperations().toArray(new Operation[0]);
	}
	
	
	
	public Vector<Operation> getOperations() {
		return classObject.getOwnedOperations();
	}
	
	public void setOperations(Vector<Operation> operations) {
		classObject.setOwnedOperations(operations);
		
		for (PropertyChangeListener l: this.propertyChangeListeners) {
			l.propertyChange(new PropertyChangeEvent(this,UMLClassModel.class.getCanonicalName() + ".operations", null, operations));
		}
	}
	
	
	public boolean isAbstract() {
		return classObject.isAbstract();
	}
	
	public void setIsAbstract(boolean isAbstract) {
		classObject.setIsAbstract(isAbstract);
		
		for (PropertyChangeListener l: this.propertyChangeListeners) {
			l.propertyChange(new PropertyChangeEvent(this,UMLClassModel.class.getCanonicalName() + ".isAbstract", null, isAbstract));
		}
	}
	
	// other methods ---------------------------------------------------------------------------------------
	
	
	
	/**
	 * Method of GraphElementModel to write the elements in the XML file
	 * @param thisnode The modified XML tree, which will be stored to a file later
	 */
	@Override
	public void writeXMLChildren(Element thisnode) {
		super.writeXMLChildren(thisnode);

		classObject.writeToXMLTree(thisnode);
	}
	
	/**
	 * Method of GraphElementModel to write the node attributes in the XML file
	 * @param thisnode The current external representation of this class model
	 */
	@Override
	public void writeXMLAttributes(Element thisnode) {
		super.writeXMLAttributes(thisnode);
	}
	
	/**
	 * Method to convert this UMLClassModel into an XML DOM representation. This
	 * includes calling all superclass' conversion to XML, as well as to convert
	 * all Attribute and Operation objects within this UMLClassModel to XML.
	 * 
	 * @param parent The current external representation of this UMLClassModel
	 */
	public void writeToXMLTree(Element parent){
		// The element tag is the runtime class name, so abstract class models are written under
		// their own tag.
		Element newElement = parent.getOwnerDocument().createElement(this.getClass().getName());
		writeXMLAttributes(newElement);
		writeXMLChildren(newElement);
		parent.appendChild(newElement);
	}
	
	/**
	 * Method for configure the GraphElementModel by means of the XML DOM representation
	 * @param element The current external representation of this class model
	 */
	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);
		// Three formats: files from the simpleuml plugin, files from the uml plugin, and otherwise
		// a nested element named after Class.
		if (element.getAttribute("package").equals("info.collide.plugins.simpleuml"))
		{
			classObject = new info.collide.plugins.umlcodegen.model.Class();
			
			classObject.configureByXML_forSimpleUML(element);
		} else if (element.getAttribute("package").equals("info.collide.plugins.uml"))
		{
			classObject = new info.collide.plugins.umlcodegen.model.Class();
			
			// For the uml format the node name decides abstractness; any other node name leaves
			// the new Class unconfigured.
			if (element.getNodeName().equals("UMLClassNode"))
				classObject.configureByXML_forUML(element, false);
			else if (element.getNodeName().equals("UMLAbstractClassNode"))
				classObject.configureByXML_forUML(element, true);
		}
		else
		{
			classObject = new info.collide.plugins.umlcodegen.model.Class();
			
			// Only the first child named after Class is read; with none, classObject stays a fresh
			// empty Class.
			for (int i = 0; i < element.getChildNodes().getLength(); i++){
				if (element.getChildNodes().item(i).getNodeName().equals(Class.class.getCanonicalName()))
				{
					classObject.configureByXML((Element)element.getChildNodes().item(i));
					break;
				}
			}
		}
	}
	
	// getters and setters for the member variables --------------------------------------------------------

	public Class getClassObject() {
		return classObject;
	}
	
	public void setClassObject(Class classObject) {
		this.classObject = classObject;
	}

	
	@Override
	public NamedElement getNamedElement() {
		return classObject;
	}


	@Override
	public void removeUMLAssociation(Association assoc) {
		classObject.removeAssociation(assoc);
	}
	
	
	public void addEndingAssociation(Association assoc) {
		classObject.addEndingAssociation(assoc);
	}
	
	public void addInterface(Interface iface){
		classObject.addInterface(iface);
	}
	
	public void removeInterface(Interface iface){
		classObject.removeInterface(iface);
	}

	@Override
	public void addStartingAssociation(Association assoc) {
		classObject.addStartingAssociation(assoc);
	}

	public void addSuperClass(Class clazz) {
		classObject.addSuperClass(clazz);
	}
	
	public void removeSuperClass(Class clazz){
		classObject.removeSuperClass(clazz);
	}
}
