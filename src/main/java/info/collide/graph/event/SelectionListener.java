package info.collide.graph.event;

import java.util.EventListener;

/**
 * This is a listener for selection events
 */
public interface SelectionListener extends EventListener {
	/**
	 * A node has been selected
	 */
	public void nodeSelected(SelectionEvent e);

	/**
	 * A node has been deselected
	 */
	public void nodeDeselected(SelectionEvent e);
}
