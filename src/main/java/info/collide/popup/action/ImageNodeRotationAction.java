/*
 * Popup action for image nodes that turns the node's image by the fixed angle given at
 * construction.
 */
package info.collide.popup.action;

import info.collide.graph.ImageNode;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

import java.text.MessageFormat;

/**
 * Rotates an image node by a fixed number of degrees.
 */
public class ImageNodeRotationAction extends PopupAction {

	private static final long serialVersionUID = 1L;

	private int degrees;

	public ImageNodeRotationAction(int degrees) {
		// The angle fills the text's {0} placeholder with locale formatting, so 90 shows as 90 and
		// 1000 shows as 1,000 in an English locale.
		super(MessageFormat.format(PopupProp.getProp("rotate"), Integer
				.valueOf(degrees)));
		this.degrees = degrees;
	}

	public void nodeAction(PopupEvent e) {
		((ImageNode) node).rotate(degrees);
	}

	public void graphAction(PopupEvent e) {
	}

	public void strokeAction(PopupEvent e) {
	}
}
