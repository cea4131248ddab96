/*
 * Radio button for one layer at a stored position, switching between a visible look and a hidden
 * look. setVisibleState swaps the selection, background, icon and tooltip together, while
 * setVisibleIcon only changes the icon used the next time the layer is shown again.
 */
package info.collide.freestyler.pagecomposer.buttons;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

public class SelectionButton extends JRadioButton {

	private boolean myvisible = true;
	private int representedCurrentPos = 0;
	private ImageIcon myunvisibleIcon;
	private Icon myvisibleIcon;

	public SelectionButton(Icon icon, int currentPosition) {
		super();

		setIcon(icon);
		setBorderPainted(true);
		myvisibleIcon = icon;
		representedCurrentPos = currentPosition;
		// The hidden-state icon is fadeout.gif, looked up on the classpath relative to this
		// class's package.
		myunvisibleIcon = new ImageIcon(this.getClass().getResource(
				"fadeout.gif"));
		setBorderPainted(true);
		this.setToolTipText("Ebene ausblenden");
	}

	public void setVisibleIcon(Icon iconIcon) {
		myvisibleIcon = iconIcon;
	}

	public boolean getVisibleState() {
		return myvisible;
	}

	public void setVisibleState(boolean value) {
		myvisible = value;
		// Hidden means selected with a dark gray background, and visible means deselected with
		// light gray (204,204,204).
		if (!myvisible) {
			setSelected(true);
			setBackground(Color.darkGray);
			setIcon(myunvisibleIcon);
			this.setToolTipText("Ebene einblenden");
		} else {
			setSelected(false);
			setBackground(new Color(204,204,204));
			setIcon(myvisibleIcon);
			this.setToolTipText("Ebene ausblenden");
		}
		
	}

	public void setCurrentPosition(int currentPosition) {
		representedCurrentPos = currentPosition;
	}

	public int getCurrentPosition() {
		return representedCurrentPos;
	}
}
