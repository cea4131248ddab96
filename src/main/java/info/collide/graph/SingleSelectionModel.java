package info.collide.graph;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Selection model in which a click selects the clicked node and deselects
 * all others.
 */
public class SingleSelectionModel extends SelectionHandler {

    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger()) {
            return;
        }
        Node n = null;
        Component c = (Component) e.getSource();
        // Climbs from the clicked component through its parents, so a click on a child component
        // inside a node view still finds the node.
        while (n == null && c != null) {
            n = getGraph().viewToNode(c);
            c = c.getParent();
        }
        if (n == null) {
            return;
        }
        Node[] nodes = getGraph().getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != n && nodes[i].isSelected()) {
                nodes[i].setSelected(false);
                fireSelectionEvent(nodes[i], 2); // deselected
            }
        }
        // Fires only on a change of state; clicking the node that is already selected fires
        // nothing for it.
        if (!n.isSelected()) {
            n.setSelected(true);
            fireSelectionEvent(n, 1); // selected
        }
    }
}
