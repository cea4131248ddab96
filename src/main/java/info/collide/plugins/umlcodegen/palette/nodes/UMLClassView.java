package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.model.Attribute;
import info.collide.plugins.umlcodegen.model.Operation;

import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

public class UMLClassView extends UMLNodeView {

	private UMLNodePanel namePanel;
	
	private UMLNodePanel attributesPanel;
	
	private UMLNodePanel operationsPanel;
	
	private UMLTextField nameTextField;
	
	/**
	 * Creates a class view with a default name but without any attributes or operations.
	 */
	public UMLClassView() {
		// Nulls make both member panels show a blank placeholder line.
		this(UMLProp.getProp("class.standardname"),null,null,false,false);
	}
	
	/**
	 * 
	 * @param name The name of the class
	 * @param attributes The attributes of the class
	 * @param operations The operations of the class
	 * @param isAbstract Whether the class is abstract or not
	 * @param isMinimalView Whether the view should be set to minimal state or not
	 */
	public UMLClassView(String name, Attribute[] attributes, Operation[] operations, boolean isAbstract, boolean isMinimalView) {
		
		
		// Adding Name Component
		namePanel = new UMLNodePanel();
		nameTextField = new UMLTextField(name);
		nameTextField.setAlignmentX(Component.CENTER_ALIGNMENT);
		nameTextField.setFont(nameTextField.getFont().deriveFont(Font.BOLD));
		// Abstract classes are shown with a bold italic name.
		if (isAbstract)
			nameTextField.setFont(nameTextField.getFont().deriveFont(Font.ITALIC | Font.BOLD));		
		namePanel.add(nameTextField);
		this.add(namePanel);
		
		// Adding Attributes Component
		attributesPanel = new UMLNodePanel();
		setAttributes(attributes);
		this.add(attributesPanel);
		// In minimal view only the name panel is visible.
		attributesPanel.setVisible(!isMinimalView);
		
		// adding Operations Component
		operationsPanel = new UMLNodePanel();
		setOperations(operations);
		this.add(operationsPanel);
		operationsPanel.setVisible(!isMinimalView);
	}
	
	
	/**
	 * Sets the name of this class node view to the given value
	 * @param name
	 */
	public void setName(String name) {
		nameTextField.setText(name);
	}
	
	/**
	 * Sets the operations (i.e., show them by replacing the old ones) of this class node view to the given value
	 * @param operations
	 */
	public void setOperations(Operation[] operations) {
		
		//Delete old operatins
		for (Component c: operationsPanel.getComponents()) {
			// Only text fields are removed, so any other components in the panel stay in place.
			if (c instanceof UMLTextField)
				operationsPanel.remove(c);
		}
		
		//Add new Operations
		if ((operations != null) && (operations.length > 0)) { //Only consider valid operations
			for(info.collide.plugins.umlcodegen.model.Operation op: operations){
				operationsPanel.add(createOperationField(op));
			}
		}
		else {	
			// An empty or null list shows a single blank field so the panel keeps its height.
			operationsPanel.add(new UMLTextField(" "));
		}
	}
	
	/**
	 * Sets the attributes (i.e., show them by replacing the old ones) of this class node view to the given value
	 * @param attributes
	 */
	public void setAttributes(Attribute[] attributes) {
		
		//Remove old attributes
		for (Component c: attributesPanel.getComponents()) {
			if (c instanceof UMLTextField)
				attributesPanel.remove(c);
		}
		
		//Add new Attributes
		if ((attributes != null) && (attributes.length > 0)) { //Only consider valid attributes
			for(info.collide.plugins.umlcodegen.model.Attribute att: attributes){
				attributesPanel.add(createAttributeField(att));
			}
		} else {
			attributesPanel.add(new UMLTextField(" "));
		}
	}
	
	/**
	 * Method used to process all events of the connected model.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();
			
		if (propertyName.equals(UMLClassModel.class.getCanonicalName()+".minimalView")) {
			// The new value must be a Boolean; true hides both member panels.
			operationsPanel.setVisible(!(Boolean)event.getNewValue());
			attributesPanel.setVisible(!(Boolean)event.getNewValue());			
		}
		else if (propertyName.equals(UMLClassModel.class.getCanonicalName()+".name"))   {
			nameTextField.setText((String)(event.getNewValue()));
			
		}
		else if (propertyName.equals(UMLClassModel.class.getCanonicalName()+".operations"))   {
			// The new value must be a Vector of operations; a null one throws here.
			Vector<Operation> operations = (Vector<Operation>)(event.getNewValue());
			setOperations(operations.toArray(new Operation[operations.size()]));				
		}
		else if (propertyName.equals(UMLClassModel.class.getCanonicalName() + ".attributes")) {
			Vector<Attribute> attributes = (Vector<Attribute>)(event.getNewValue());
			setAttributes(attributes.toArray(new Attribute[attributes.size()]));
		}
		else if (propertyName.equals(UMLClassModel.class.getCanonicalName() + ".isAbstract")) {
			Boolean isAbstract = (Boolean)event.getNewValue();
			
			Font font = nameTextField.getFont();
			// The style is rebuilt from the current font, so toggling switches between bold and
			// bold italic.
			nameTextField.setFont(isAbstract?font.deriveFont(Font.ITALIC | Font.BOLD):font.deriveFont(Font.BOLD));	
		}
	}
}
