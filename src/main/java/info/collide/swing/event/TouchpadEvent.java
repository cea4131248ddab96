package info.collide.swing.event;

import java.awt.Point;
import java.util.EventObject;

/**
 * An <code>EventObject</code> which indicates the touching or a slide of a point.
 * 
 */
public class TouchpadEvent extends EventObject {
	
	/**
	 * A constant which indicates that a point was touched.
	 */
	public static final int TYPE_TOUCHED = 0;
	
	/**
	 * A constant which indicates that a point was slided.
	 */
	public static final int TYPE_SLIDED = 1;
	
	/**
	 * A constant which indicates that a slide of a point was ended.
	 */
	public static final int TYPE_SLIDE_ENDED = 2;
	
	/**
	 * The touched point.
	 */
	private Point p;
	
	/**
	 * The type of this touchpad event.
	 */
	private int type;
	
	/**
	 * Creates a new <code>TouchpadEvent</code> with <code>p</code> as the last touched point,
	 * <code>source</code> as the table panel, and <code>type</code> as the type.
	 *
	 * @param source the table panel which fired this event
	 * @param p the last touched point
	 * @param type the type of this event
	 */
	public TouchpadEvent(final Object source, final Point p, final int type) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		// The Point is kept by reference, so changes to it by the caller show through getPoint.
		this.p = p;
		// The type is stored unchecked; a value outside the three constants makes isTouched,
		// isSlided and isSlideEnded all return false.
		this.type = type;
	}
	
	/**
	 * Sets the type of this touchpad event.
	 *
	 * @param type TYPE_TOUCHED, TYPE_SLIDED or TYPE_SLIDE_ENDED
	 */
	public void setType(final int type) {
		// Events are mutable, so the same instance can be reused for a whole touch-slide-end
		// sequence.
		this.type = type;
	}
	
	/**
	 * Returns the type of this touchpad event.
	 *
	 * @return the type of this touchpad event
	 */
	public int getType() {
		return this.type;
	}	
	
	/**
	 * Returns whether this touchpad event indicates touching a point. 
	 * 
	 * @return true if this touchpad event indicates touching a point; false otherwise
	 */
	public boolean isTouched() {
		return this.type == TYPE_TOUCHED;
	}
	
	/**
	 * Returns whether this touchpad event indicates a slide of a point. 
	 * 
	 * @return true if this touchpad event indicates a slide of a point; false otherwise
	 */
	public boolean isSlided() {
		return this.type == TYPE_SLIDED;
	}
	
	/**
	 * Returns whether this touchpad event indicates the ending of a slide of a point. 
	 * 
	 * @return true if this touchpad event indicates the ending of a slide of a point; false otherwise
	 */
	public boolean isSlideEnded() {
		return this.type == TYPE_SLIDE_ENDED;
	}	
	
	/**
	 * Sets the last touched point from the table panel.
	 *
	 * @param p the last touched point
	 */
	public void setPoint(final Point p) {
		this.p = p;
	}
	
	/**
	 * Returns the last touched point of this touchpad event from the table panel.
	 * 
	 * @return the last touched point of this touchpad event
	 */
	public Point getPoint() {
		return this.p;
	}	
}
