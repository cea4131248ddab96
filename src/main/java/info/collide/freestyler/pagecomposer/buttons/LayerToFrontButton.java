/*
 * Radio button with a fixed icon and a 35x75 size, linked to a SelectionButton that callers can
 * fetch back through getSelectionButton.
 */
package info.collide.freestyler.pagecomposer.buttons;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JRadioButton;

public class LayerToFrontButton extends JRadioButton {

	private SelectionButton brother = null;

	public LayerToFrontButton(Icon icon, SelectionButton selectionButton) {
		super();

		setIcon(icon);
		setSize(new Dimension(35, 75));

		setBorderPainted(true);
		brother = selectionButton;

	}

	public SelectionButton getSelectionButton() {
		return this.brother;
	}

}
