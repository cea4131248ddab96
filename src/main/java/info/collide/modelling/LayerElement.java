package info.collide.modelling;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * An element of a {@link Layer}: a node or a stroke.
 */
public interface LayerElement {

	/**
	 * Paints the element at its own position.
	 */
	public void paintElement(Graphics2D g);

	/**
	 * @return the bounds of the element in layer coordinates.
	 */
	public Rectangle getBounds();
}
