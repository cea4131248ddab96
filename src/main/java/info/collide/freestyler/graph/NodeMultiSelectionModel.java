package info.collide.freestyler.graph;

import info.collide.graph.Node;
import info.collide.graph.SelectionHandler;
import info.collide.graph.event.NodeEvent;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Keeps selected nodes in the order they were toggled on, separately from each node's own selected
 * flag.
 */
public class NodeMultiSelectionModel extends SelectionHandler
{
	public Vector nodesVector = new Vector();

  /**
	 * Handles the mouse clicked event.
	 * @param e The mouse event triggered.
	 */
	public void mouseClicked(MouseEvent e)
	{
		Node node = null;
		Component c = (Component) e.getSource();

		// Walks up the component parents until one maps to a node; a click outside any node leaves
		// node null.
		while(node == null && c != null)
		{
			node = getGraph().viewToNode(c);
			c = c.getParent();
		}

		if (node != null && !e.isPopupTrigger())
    {
      // Popup-trigger clicks never toggle selection; selected nodes are appended and deselected
      // ones removed, so order reflects selection time.
      node.setSelected(!node.isSelected());
      if(node.isSelected())
      {
      	nodesVector.add(node);
      }
      else
      {
      	nodesVector.remove(node);
      }
    }
  }

	/**
   * Event handler for node removal
   */
  public void nodeRemoved(NodeEvent event)
  {
  	// Stops removed nodes from lingering in the selection order.
  	nodesVector.remove(event.getNode());
  }
  
  /**
  * @return 'nodesVector' sorted by the order in which the nodes were selected
  */
	public Vector getSortedSelectedNodes()
	{
		return nodesVector;
	}
	
	/**
  * Clears the 'nodesVector'
  */
	public void clearNodesVector()
	{
		nodesVector.clear();
	}

  /**
  * Unselects both nodes By removing them from 'nodesVector'
  */
	public void unselectNodes(Node first, Node second)
	{
		nodesVector.remove(first);
		nodesVector.remove(second);
	}

}
