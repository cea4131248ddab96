package info.collide.graph;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Simple selection model that just toggles nodes selected by a click
 */
public class MultiSelectionModel extends SelectionHandler {

    /**
     * Clicking on a component selects/unselects it.
     * 
     * @param e
     *            the mouse event
     */
    public void mouseClicked(MouseEvent e) {
        Node n = null;
        Component c = (Component) e.getSource();
        // Walks up from the clicked component until an ancestor maps to a node; if none does, n
        // stays null.
        while (n == null && c != null) {
            n = getGraph().viewToNode(c);
            c = c.getParent();
        }
        // Popup-trigger clicks leave the selection unchanged.
        if (!e.isPopupTrigger()) {
            n.setSelected(!n.isSelected());
            if (n.isSelected()) {
                // Event id 1 means selected and 2 deselected, matching fireSelectionEvent.
                fireSelectionEvent(n, 1); // selected
            } else {
                fireSelectionEvent(n, 2); // deselected
            }
        }
    }
}
