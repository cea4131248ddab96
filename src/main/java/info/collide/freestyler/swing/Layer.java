/*
 * Contract for an element that can be raised, lowered and given a button.
 */
package info.collide.freestyler.swing;

import javax.swing.AbstractButton;

public interface Layer {
	public void putToFront();

	public void putToBackground();

	public void setLayerButton(AbstractButton button);
}
