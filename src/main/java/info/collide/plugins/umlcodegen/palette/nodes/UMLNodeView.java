package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.plugins.umlcodegen.model.Attribute;
import info.collide.plugins.umlcodegen.model.Operation;

import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Base of the views of UML nodes: compartments stacked vertically. Subclasses follow the property
 * changes of their model.
 */
@SuppressWarnings("serial")
public abstract class UMLNodeView extends JPanel implements PropertyChangeListener {

	public UMLNodeView() {
		// Compartments are stacked top to bottom.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Transparent, so only the compartments paint.
		setOpaque(false);
	}

	/**
	 * A line showing an attribute, e.g. "+name:String".
	 */
	protected Component createAttributeField(Attribute att) {
		UMLTextField field = new UMLTextField(att.toString());
		// Lines are left-aligned, while the name lines are centred.
		field.setAlignmentX(LEFT_ALIGNMENT);
		return field;
	}

	/**
	 * A line showing an operation, e.g. "+getName():String"; abstract
	 * operations are set in italics.
	 */
	protected Component createOperationField(Operation op) {
		UMLTextField field = new UMLTextField(op.toString());
		if (op.isAbstract())
			field.setFont(field.getFont().deriveFont(Font.ITALIC));
		field.setAlignmentX(LEFT_ALIGNMENT);
		return field;
	}
}
