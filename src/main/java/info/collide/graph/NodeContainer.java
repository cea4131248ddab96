package info.collide.graph;

import java.awt.Point;

/**
 * This type of node container preserves the feature
 * of a Composite from the composite pattern. Some action
 * handlers might need to deal with this property;
 * whenever a handler is built, it can use this interface
 * to call the associated methods. 
 *
 */
public interface NodeContainer {

    /**
     * Remove a node from this container
     *
     * @param node node to remove
     */
    public void removeNode(Node node);
    
    /**
     * Drop a node at the given point (that is defined
     * within the coordinate space of the node container)
     * to the node container.
     *  
     * @param node the node to drop
     * @param p the point where to drop the node
     */    
    public void dropNode(Node node, Point p);

    /**
     * Drop an object at the given point (that is defined
     * within the coordinate space of the node container)
     * and decide whether to create a node from it and drop
     * that node or ignore the data.
     * 
     * @param data some data
     * @param p the point where to drop the data
     */
    public void dropData(Object data, Point p);
    
    /**
     * Duplicate this node.
     * @param node Node
     */
    public void duplicate(Node node);

    /**
     * Get's set to the object that serves as a provider of the showingPalette handlers.
     * So the palettehandlers can get access to that object by the container that they had
     * been (indirectly) added to. Needed to toggle this palette.
     */
	public Object getPaletteHandler();
	
    /**
     * Sets the object that serves as a provider of the showingPalette handlers.
     * By setting this reference they can give access to the palette by objects that
     * are added to this container. Is needed to toggle this palette.
     * 
     */	
	public void setPaletteHandler(Object m_paletteHandler);
}
