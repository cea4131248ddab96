package info.collide.modelling;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * A layer of a page: a graph or a stroke drawing area.
 */
public interface Layer {

	/**
	 * @return true if the layer holds no elements.
	 */
	public boolean isEmpty();

	/**
	 * @return the size that encloses all elements of the layer.
	 */
	public Dimension getBoundSize();

	/**
	 * @return the component that shows the layer.
	 */
	public JComponent getJComponent();

	/**
	 * Called after elements were pasted into the layer.
	 */
	public void afterPaste();
}
