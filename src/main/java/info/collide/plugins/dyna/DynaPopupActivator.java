/*
 * Opens a context menu for a graph or one of its nodes on the platform popup trigger or on a plain
 * double-click without Ctrl or Shift, provided a menu exists and popups are enabled. Press and
 * release run the same check, since platforms report the popup trigger on either event.
 */
package info.collide.plugins.dyna;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.popup.PopupActivator;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class DynaPopupActivator extends PopupActivator  {

    public DynaPopupActivator(JGraph jgraph) {
	super(jgraph);
    }
    
    public DynaPopupActivator(Node node) {
	super(node);
    }

    /**
     * Value of popupMenu saved in JView is used to check context menu activation.
     */
    public void mousePressed(MouseEvent me) {
	JPopupMenu popupMenu;

	// With no node the menu is the graph's; for a node, the click point is stored in its view,
	// which assumes the node's UI is a DynaView.
	if (node == null) {
	    popupMenu = jgraph.getPopupMenu();
	} else { 
	    popupMenu = node.getPopupMenu();
	    ((DynaView) node.getUI()).setLastPopup(me.getPoint());
	}

	if (popupMenu != null && popupEnabled) {
	    if (me.isPopupTrigger() || ((me.getClickCount() == 2) && (!me.isControlDown())
                    && (!me.isShiftDown()))) {
		popupMenu.show(me.getComponent(), me.getX(), me.getY());
		popupMenu.setVisible(true);
	    }
	}
    }
    
    public void mouseReleased(MouseEvent me) {
	JPopupMenu popupMenu;

	if (node == null) {
	    popupMenu = jgraph.getPopupMenu();
	} else {
	    popupMenu = node.getPopupMenu();
	    ((DynaView) node.getUI()).setLastPopup(me.getPoint());
	}

	if (popupMenu != null && popupEnabled) {
	    if (me.isPopupTrigger() || ((me.getClickCount() == 2) && (!me.isControlDown())
                    && (!me.isShiftDown()))) {
		popupMenu.show(me.getComponent(), me.getX(), me.getY());
		popupMenu.setVisible(true);
	    }
	}
    }
}// DynaPopupActivator
