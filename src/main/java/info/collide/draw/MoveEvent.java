package info.collide.draw;

import java.util.EventObject;

/**
 * A move of selected strokes by a distance in x and y.
 */
public class MoveEvent extends EventObject {

	/**
	 * Fixed so that serialized events stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int xDelta;

	private int yDelta;

	public MoveEvent(Object source, int xDelta, int yDelta) {
		super(source);
		this.xDelta = xDelta;
		this.yDelta = yDelta;
	}

	public int getXDelta() {
		return xDelta;
	}

	public int getYDelta() {
		return yDelta;
	}
}
