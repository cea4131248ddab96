package info.collide.graph.pointer;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Extended version of PointDouble
 * serializable PointDouble
 */
public class PointDouble
    extends Point2D.Double
    implements Serializable {

  /**
   * Creates a new PointDouble.
   */
  public PointDouble(double x, double y) {
    // Only delegates to Point2D.Double; the class adds no state beyond the inherited x and y.
    super(x, y);
  }

}
