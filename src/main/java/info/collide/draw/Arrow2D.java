package info.collide.draw;

import info.collide.plugins.activity.edge.ActivityArrow2D;

import java.awt.Color;
import java.awt.geom.Point2D;

/**
 * An arrow from p1 to p2 with an open head at p2: shaft and two wings of
 * length <code>size</code>, opened by <code>angle</code> (radians). The
 * drawing is the one of {@link ActivityArrow2D}.
 */
public class Arrow2D extends ActivityArrow2D {

	/**
	 * Adds nothing to ActivityArrow2D; every parameter is passed on unchanged.
	 */
	public Arrow2D(Point2D p1, Point2D p2, double thickness, double angle,
			double size, Color foreground, Color background) {
		super(p1, p2, thickness, angle, size, foreground, background);
	}
}
