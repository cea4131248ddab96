package info.collide.popup;

import info.collide.graph.JGraph;
import info.collide.graph.Node;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;

/**
 * Mouse listener that shows the popup menu of a {@link JGraph} or a
 * {@link Node} on the platform's popup trigger.
 */
public class PopupActivator implements MouseListener {

	protected JGraph jgraph;

	protected Node node;

	protected boolean popupEnabled = false;

	public PopupActivator(JGraph jgraph) {
		this.jgraph = jgraph;
	}

	public PopupActivator(Node node) {
		this.node = node;
	}

	public boolean isPopupEnabled() {
		return popupEnabled;
	}

	/**
	 * Enables or disables the popup: the activator listens to the mouse of
	 * the given component while enabled.
	 */
	public void setPopupEnabled(boolean enabled, Component component) {
		// Removing first means enabling twice never adds the listener twice. With a null
		// component, only the flag changes.
		if (component != null) {
			component.removeMouseListener(this);
			if (enabled) {
				component.addMouseListener(this);
			}
		}
		popupEnabled = enabled;
	}

	protected JPopupMenu getPopupMenu() {
		// An activator built for a node shows the node's menu; otherwise it shows the graph's
		// menu.
		return node == null ? jgraph.getPopupMenu() : node.getPopupMenu();
	}

	protected void showPopup(MouseEvent me) {
		JPopupMenu popupMenu = getPopupMenu();
		if (popupMenu != null && popupEnabled && me.isPopupTrigger()) {
			popupMenu.show(me.getComponent(), me.getX(), me.getY());
		}
	}

	/**
	 * Press and release both try, because isPopupTrigger is true on press on some platforms and on
	 * release on others.
	 */
	public void mousePressed(MouseEvent me) {
		showPopup(me);
	}

	public void mouseReleased(MouseEvent me) {
		showPopup(me);
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}
}
