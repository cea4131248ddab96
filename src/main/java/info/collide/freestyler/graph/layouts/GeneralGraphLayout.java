/*
 * Base placement policy for new nodes, holding shared margin, shift and spacing settings and a
 * current slot that subclasses advance.
 */
package info.collide.freestyler.graph.layouts;

import java.awt.Dimension;
import java.awt.Point;

public class GeneralGraphLayout
{
  public Point nodePlace;

	public static int NORTH_MARGIN = 10;
	public static int EAST_MARGIN = 100;
	public static int SOUTH_MARGIN = 100;
	public static int WEST_MARGIN = 10;

	public static int X_SHIFT = 50;
	public static int Y_SHIFT = 50;

	public static int X_SPACING = 10;
	public static int Y_SPACING = 10;

	public Point getNodePlace(Dimension currentNodeSize, Dimension visibleArea)
	{
		System.out.println("uses GeneralGraphLayout");
		// Logs a line and always returns the fixed point (20,20).
		return new Point(20,20);
	}

  public void setNodePlace(Point p)
  {
    this.nodePlace = p;
  }
}
