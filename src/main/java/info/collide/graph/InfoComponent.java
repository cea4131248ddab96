/*
 * Abstract base for painted pieces of node or edge information. It stores a location, a size, a
 * horizontal and a vertical alignment and the owning view, and leaves drawing to subclasses
 * through paint. Location, size and both alignments have setters, so they can change after
 * construction.
 */
package info.collide.graph;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * This class provides components whose position can be modified when the information about a node
 * or edge are shown.
 */
public abstract class InfoComponent {

	// constants for the orientation and positioning of the info components
	public static final int NORTH = 0;

	/**
	 * Alignments are meant to take these constants, but the fields accept any int and nothing here
	 * checks the range.
	 */
	public static final int CENTER = 1;

	public static final int SOUTH = 2;

	public static final int WEST = 3;

	public static final int EAST = 4;

	private Point location;

	private Dimension size;

	private int horizontalAlignment;

	private int verticalAlignment;

	private AbstractView parent;

	public InfoComponent(AbstractView parent, int x, int y, int width, int height,
			int horizontalAlignment, int verticalAlignment) {
		location = new Point(x, y);
		size = new Dimension(width, height);
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
		this.parent = parent;
	}

	/**
	 * The Graphics2D is passed on untranslated, so each subclass itself derives where to draw from
	 * location, size and alignment.
	 */
	public abstract void paint(Graphics2D g);

	public void setSize(Dimension size) {
		this.size = size;
	}

	public Dimension getSize() {
		return size;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public Point getLocation() {
		return location;
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	public AbstractView getParent() {
		return parent;
	}
}
