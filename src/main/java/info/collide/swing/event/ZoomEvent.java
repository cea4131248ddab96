package info.collide.swing.event;

import java.awt.Point;
import java.util.EventObject;

/**
 * An <code>EventObject</code> which indicates zooming.
 * 
 */
public class ZoomEvent extends EventObject {

	/**
	 * Directions are clamped to the range ZOOM_OUT..ZOOM_IN.
	 */
	public static final int ZOOM_IN = 1;
	
	public static final int ZOOM_OUT = -1;
	
	/**
	 * The last zoomed point.
	 */
	private Point p;
	
	/**
	 * The last zoomed direction.
	 */
	private int direction;
	
	/**
	 * Creates a new <code>ZoomEvent</code> with <code>p</code> as the last zoomed point,
	 * <code>source</code> as the master of zoom, and <code>direction</code> as the last zoomed direction.
	 *
	 * @param source the master of zoom
	 * @param p the last zoomed point
	 * @param direction the last zoomed direction
	 */
	public ZoomEvent(final Object source, final Point p, final int direction) {
		super(source);
		// The Point is kept by reference, not copied.
		this.p = p;
		// Clamping maps any positive value to ZOOM_IN and any negative value to ZOOM_OUT, e.g. 5
		// becomes 1 and -3 becomes -1; 0 stays 0, for which zoomIn and zoomOut are both false.
		this.direction = Math.min(ZOOM_IN, Math.max(ZOOM_OUT, direction));
	}
	
	/**
	 * Sets the last zoomed direction from the master of zoom.
	 *
	 * @param direction the last zoomed direction
	 */
	public void setDirection(final int direction) {
		this.direction = Math.min(ZOOM_IN, Math.max(ZOOM_OUT, direction));
	}
	
	/**
	 * Returns the last zoomed direction of this zoom event from the master of zoom.
	 * 
	 * @return the last zoomed direction of this zoom event
	 */
	public int getDirection() {
		return this.direction;
	}	
	
	/**
	 * Returns whether this zoom event indicates zooming in. 
	 * 
	 * @return true if this zoom event indicates zooming in; false otherwise
	 */
	public boolean zoomIn() {
		return this.direction == ZOOM_IN;
	}
	
	/**
	 * Returns whether this zoom event indicates zooming out. 
	 * 
	 * @return true if this zoom event indicates zooming out; false otherwise
	 */
	public boolean zoomOut() {
		return this.direction == ZOOM_OUT;
	}
	
	/**
	 * Sets the last zoomed point from the master of zoom.
	 *
	 * @param p the last zoomed point
	 */
	public void setPoint(final Point p) {
		this.p = p;
	}
	
	/**
	 * Returns the last zoomed point of this zoom event from the master of zoom.
	 * 
	 * @return the last zoomed point of this zoom event
	 */
	public Point getPoint() {
		return this.p;
	}	
}
