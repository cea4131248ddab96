package info.collide.graph;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * The GeometryHandler has two purposes:
 * 
 * <p>
 * It enforces constraints on nodes, especially overlapping nodes that are not
 * allowed in some application. It does not just avoid overlapping, it ensures
 * there is never an overlapping node.
 * </p>
 * 
 * <p>
 * Dynamics of nodes, for example, keep nodes away from each other in a
 * spring-embedder graph or move nodes into a pattern in a tree morphology. This
 * class is designed to interoperate with the drag functions and the undo/redo.
 * It determines whether an event should be undone or redone or not (that follow
 * geometrically, not from increments and decrements) If it should be undone,
 * then the event should really happen instead (the object will be moved from
 * here to there as below) If it should be redone, the event should be ignored
 * (the object will be moved a second time from here to there as before).
 * </p>
 * 
 */
public abstract class GeometryHandler {
	/**
	 * Shared placeholder value for the ignore tables, which are used as sets because Hashtable
	 * does not accept null values.
	 */
	protected static final Object DUMMY_VALUE = new Object();

	/** This table contains all nodes that are ignored during resize. */
	protected Hashtable resizeIgnoreTable = new Hashtable();

	/** This table contains all nodes that are ignored during moves. */
	protected Hashtable movedIgnoreTable = new Hashtable();
	
	/** Enables/Disables the GeometryHandler to paint the grid  */
	protected boolean paintGridEnabled;

	/**
	 * Whether any adjustments must be undertaken after a move event.
	 * 
	 * @param comp
	 *            The Component that has moved
	 */
	public final boolean adjustOnMove(Component comp) {
		// Always true and final, so subclasses cannot turn off adjustment after a move.
		return true;
	}

	/**
	 * Whether any adjustments must be undertaken after a resize event.
	 * 
	 * @param comp
	 *            The Component that has been resized
	 */
	public final boolean adjustOnResize(Component comp) {
		// Always true and final, in the same way as adjustOnMove.
		return true;
	}

	/**
	 * Sets the location of a Component.
	 * 
	 * @param comp
	 *            Node to move
	 * @param x
	 *            X location
	 * @param y
	 *            Y location
	 */
	protected final void setLocation(Component comp, int x, int y) {
		// Position change only. The current width and height are passed through unchanged.
		Rectangle bounds = comp.getBounds();
		reshape(comp, bounds, x, y, bounds.width, bounds.height);
	}

	/**
	 * Sets the size of a Component.
	 * 
	 * @param comp
	 *            Node to resize
	 * @param w
	 *            Width
	 * @param h
	 *            Height
	 */
	protected final void setSize(Component comp, int w, int h) {
		Rectangle bounds = comp.getBounds();
		reshape(comp, bounds, bounds.x, bounds.y, w, h);
	}

	/**
	 * Sets the bounds of a Component.
	 * 
	 * @param comp
	 *            Node to move
	 * @param x
	 *            X location
	 * @param y
	 *            Y location
	 * @param w
	 *            Width
	 * @param h
	 *            Height
	 */
	protected final void setBounds(Component comp, int x, int y, int w, int h) {
		Rectangle bounds = comp.getBounds();
		reshape(comp, bounds, x, y, w, h);
	}

	/**
	 * All three public setters go through here. The resized and moved flags are computed, but only
	 * setBounds affects the component.
	 */
	private void reshape(Component comp, Rectangle bounds, int x, int y, int w,
			int h) {
		boolean resized = (bounds.width != w || bounds.height != h);
		boolean moved = (bounds.x != x || bounds.y != y);

		comp.setBounds(x, y, w, h);
	}

	/**
	 * Enforce geometric constraints on a node. This function is performed after
	 * a move or a resize.
	 * 
	 * @param source
	 *            The node that has been moved or resized
	 */
	public abstract void adjust(Node source);
	
	/**
	 * Paints the Grid for debug reasons, depends on specific implementations
	 * of {@link GeometryHandler}
	 * 
	 * @param component to paint
	 * @param g Graphics of component
	 */
	public void paintGrid(Component component, Graphics g){
		
	}
	
	/**
	 * Setter for paintGridEnabled
	 * 
	 * @param paintGridEnabled to set to 
	 */
	public void setPaintGridEnabled(boolean paintGridEnabled){
		this.paintGridEnabled = paintGridEnabled;
	}
	
	/**
	 * Getter for paintGridEnabled
	 * 
	 * @return value of paintGridEnabled
	 */
	public boolean isPaintGridEnabled(){
		return this.paintGridEnabled;
	}
}
