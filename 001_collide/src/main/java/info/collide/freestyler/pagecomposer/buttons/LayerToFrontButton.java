package info.collide.freestyler.pagecomposer.buttons;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JRadioButton;

public class LayerToFrontButton extends JRadioButton {

	private SelectionButton brother = null;

	public LayerToFrontButton(Icon iconyoucare, SelectionButton networker) {
		super();

		setIcon(iconyoucare);
		setSize(new Dimension(35, 75));

		setBorderPainted(true);
		brother = networker;

	}

	/**
	 * Returns the SelectionButton given to the constructor, so handlers can reach the paired
	 * button.
	 */
	public SelectionButton getReflectorObject() {
		return this.brother;
	}

}
