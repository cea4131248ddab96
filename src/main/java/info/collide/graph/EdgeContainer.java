package info.collide.graph;

import info.collide.util.UniqueID;

import java.awt.Rectangle;

/**
 * An EdgeContainer is the object that actually contains the Nodes and Edges.
 * 
 */
public interface EdgeContainer {

	/**
	 * This is just an utility method to get the
	 * bounds of an array of nodes [because of relative positions to the the
	 * view's location, this arises]. Subclasses might want to decide if there is 
	 * a better way to implement this, e.g., via getLookupComponent(). But what about nodes
	 * that are dragged at the moment? 
	 * 
	 * @param ids Array of UniqueIDs whose corresponding bounds one wants to get
	 * @return An array of Rectangles that correspond to the given UniqueIDs
	 */
	public Rectangle[] getBoundsForNodes(UniqueID[] ids);
	
	/**
	 * Returns the node associated with an uniqueID.
	 * 
	 * @param uid UniqueID of the Node that is to be looked up in the
	 *            Container
	 * 
	 * @return Node that correspond to the given UniqueID
	 */
	public Node getNodeByID(UniqueID uid);
	

}
