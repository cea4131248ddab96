package info.collide.plugins.dyna;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The view of every system dynamics node: its name above its value, on the node's colour. The
 * settings ask for the name and, where the node has one, the value.
 */
public class DynaNodeView extends DynaView {

    public DynaNodeView(DynaNode node, Color color) {
	super();
	this.node = node;
	setLayout(new GridLayout(2, 1));
	// Name and value can't be typed into; they change only through the settings dialog.
	nameField.setEditable(false);
	valueField.setEditable(false);
	nameField.setHorizontalAlignment(JTextField.CENTER);
	valueField.setHorizontalAlignment(JTextField.CENTER);
	add(nameField);
	add(valueField);
	setBackground(color);
	setBorder(BorderFactory.createLineBorder(color.darker(), 4));
	setPreferredSize(new Dimension(90, 50));
	setSize(getPreferredSize());
    }

    public void settings() {
	JTextField name = new JTextField(((DynaModel) node.getModel()).getName());
	// The value field is built even when it isn't shown; then it holds the current value and
	// parsing it leaves v unchanged.
	JTextField value = new JTextField("" + node.getValue());
	JPanel p = new JPanel(new BorderLayout());
	p.add(name, BorderLayout.NORTH);
	if (node.hasSettableValue()) {
	    p.add(value, BorderLayout.SOUTH);
	}
	if (JOptionPane.showConfirmDialog(this, p, DynaProp.getProp("settings"),
		JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
	    // Cancelling changes nothing.
	    return;
	}
	double v = node.getValue();
	try {
	    // A comma counts as decimal point: "2,5" gives 2.5, and "1,000" gives 1.0.
	    v = Double.parseDouble(value.getText().replace(',', '.'));
	} catch (NumberFormatException e) {
	    // a value that doesn't parse keeps the old one
	}
	// The name is taken as typed, empty included.
	node.applySettings(name.getText(), v);
    }
}
