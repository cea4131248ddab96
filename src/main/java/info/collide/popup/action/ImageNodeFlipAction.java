/*
 * Popup action for image nodes that mirrors the node's image along the axis chosen at
 * construction.
 */
package info.collide.popup.action;

import info.collide.graph.ImageNode;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

/**
 * Flips an image node horizontally or vertically.
 */
public class ImageNodeFlipAction extends PopupAction {

	private static final long serialVersionUID = 1L;

	private boolean horizontal;

	public ImageNodeFlipAction(boolean horizontal) {
		super(PopupProp.getProp(horizontal ? "fliphorizontal" : "flipvertical"));
		this.horizontal = horizontal;
	}

	/**
	 * The node must be an ImageNode, or the cast throws a ClassCastException.
	 */
	public void nodeAction(PopupEvent e) {
		((ImageNode) node).flip(horizontal);
	}

	public void graphAction(PopupEvent e) {
	}

	public void strokeAction(PopupEvent e) {
	}
}
