/*
 * Rebuilds the arrow's area so the shaft from (x1,y1) to (x2,y2) is stroked dashed, while the two
 * wings ending at (x2,y2) keep the solid stroke.
 */
package info.collide.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * An {@link Arrow2D} whose shaft is dashed; the head stays solid.
 */
public class Arrow2DDashed extends Arrow2D {

	/**
	 * 8.5 units drawn, 8.5 left blank, repeating.
	 */
	protected float[] dashArray = { 8.5f, 8.5f };

	public Arrow2DDashed(Point2D p1, Point2D p2, double thickness,
			double angle, double size, Color foreground, Color background) {
		super(p1, p2, thickness, angle, size, foreground, background);
		// Field initializers run after super(), so dashArray is set here; this area replaces the
		// one the parent built.
		BasicStroke dashStroke = new BasicStroke((float) thickness,
				BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, dashArray,
				0.0f);
		area = new Area(dashStroke.createStrokedShape(new Line2D.Double(x1,
				y1, x2, y2)));
		area.add(new Area(stroke.createStrokedShape(new Line2D.Double(x3, y3,
				x2, y2))));
		area.add(new Area(stroke.createStrokedShape(new Line2D.Double(x4, y4,
				x2, y2))));
	}
}
