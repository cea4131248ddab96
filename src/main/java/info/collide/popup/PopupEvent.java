package info.collide.popup;

import java.awt.event.ActionEvent;
import java.util.EventObject;

/**
 * Event handed to the callbacks of a {@link PopupAction}: it carries the menu
 * item's action event and the graph, node or stroke area the action works on.
 */
public class PopupEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private ActionEvent actionEvent;

	/**
	 * @param target
	 *            the graph, node or stroke area the action works on.
	 * @param actionEvent
	 *            the event of the menu item.
	 */
	public PopupEvent(Object target, ActionEvent actionEvent) {
		// The source is the target the action works on, not the menu item; the item's event is
		// kept separately.
		super(target);
		this.actionEvent = actionEvent;
	}

	public ActionEvent getActionEvent() {
		return actionEvent;
	}
}
