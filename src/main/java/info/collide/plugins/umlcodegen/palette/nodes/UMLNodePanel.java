package info.collide.plugins.umlcodegen.palette.nodes;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * One compartment of a UML node (name, attributes or operations): its text fields stacked
 * vertically inside a thin black frame.
 */
@SuppressWarnings("serial")
public class UMLNodePanel extends JPanel {

	public UMLNodePanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(Color.WHITE);
		// A black line outside, and 1 and 3 pixels of padding inside, so text does not touch the
		// frame.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),
				BorderFactory.createEmptyBorder(1, 3, 1, 3)));
		// Centred within the node view's vertical box.
		setAlignmentX(CENTER_ALIGNMENT);
	}
}
