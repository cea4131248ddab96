package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.plugins.umlcodegen.model.Operation;

import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * The view of a UML interface: the name under the stereotype &laquo;interface&raquo; and the
 * operations.
 */
@SuppressWarnings("serial")
public class UMLInterfaceView extends UMLNodeView {

	private UMLNodePanel namePanel;

	private UMLNodePanel operationsPanel;

	private UMLTextField nameTextField;

	/**
	 * @param name The name of the interface
	 * @param operations The operations of the interface
	 * @param isMinimalView Whether only the name is shown
	 */
	public UMLInterfaceView(String name, Operation[] operations, boolean isMinimalView) {
		namePanel = new UMLNodePanel();
		// The stereotype line is fixed text; only the name field is kept for later updates.
		UMLTextField stereotype = new UMLTextField("\u00abinterface\u00bb");
		stereotype.setAlignmentX(Component.CENTER_ALIGNMENT);
		namePanel.add(stereotype);
		nameTextField = new UMLTextField(name);
		nameTextField.setAlignmentX(Component.CENTER_ALIGNMENT);
		nameTextField.setFont(nameTextField.getFont().deriveFont(Font.BOLD));
		namePanel.add(nameTextField);
		this.add(namePanel);

		operationsPanel = new UMLNodePanel();
		setOperations(operations);
		this.add(operationsPanel);
		// Minimal view hides only the operations; the name stays visible.
		operationsPanel.setVisible(!isMinimalView);
	}

	public void setName(String name) {
		nameTextField.setText(name);
	}

	/**
	 * Shows the given operations in place of the old ones; none shows a blank line.
	 */
	public void setOperations(Operation[] operations) {
		// Only text fields are removed, so any other child of the compartment stays.
		for (Component c : operationsPanel.getComponents()) {
			if (c instanceof UMLTextField)
				operationsPanel.remove(c);
		}
		if ((operations != null) && (operations.length > 0)) {
			for (Operation op : operations) {
				operationsPanel.add(createOperationField(op));
			}
		} else {
			// The blank line keeps an empty compartment from collapsing to zero height.
			operationsPanel.add(new UMLTextField(" "));
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();
		// Property names are the model's canonical class name, a dot and the property; they must
		// match what UMLInterfaceModel fires.
		if (propertyName.equals(UMLInterfaceModel.class.getCanonicalName() + ".minimalView")) {
			// The new value must be a non-null Boolean, since it is unboxed.
			operationsPanel.setVisible(!(Boolean) event.getNewValue());
		} else if (propertyName.equals(UMLInterfaceModel.class.getCanonicalName() + ".name")) {
			nameTextField.setText((String) event.getNewValue());
		} else if (propertyName.equals(UMLInterfaceModel.class.getCanonicalName() + ".operations")) {
			// Unchecked: the new value must be a Vector of Operation.
			Vector<Operation> operations = (Vector<Operation>) event.getNewValue();
			setOperations(operations.toArray(new Operation[operations.size()]));
		}
	}
}
