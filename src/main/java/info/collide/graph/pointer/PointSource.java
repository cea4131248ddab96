package info.collide.graph.pointer;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The pointer source interface.
 */
public interface PointSource {
  /**
   * Plain points should be draw solid.
   */
  int DRAW_LINE = 1;

  /**
   * Cluster points should be draw with dots.
   */
  int DRAW_DOTS = 2;

  /**
   * Returns what type of data is drawn.
   *
   * @return A type-defining integer.
   * @see PointSource#DRAW_LINE
   * @see PointSource#DRAW_DOTS
   */
  int getDrawStyle();

  /**
   * Returns a vector with all stored points.
   *
   * @return An vector of points.
   */
  Vector getPoints();

  /**
   * Returns an vector with points.
   *
   * @param startX   Starting x value.
   * @param endX     Ending x value.
   * @param stepSize The stepsize between to points.
   * @return A vector with points.
   */
  Vector getPoints(double startX, double endX, double stepSize);

  /**
   * Returns the lowest value on the x axis.
   *
   * @return The lowest value on the x axis.
   */
  double getMinX();

  /**
   * Returns the highest value on the x axis.
   *
   * @return The highest value on the x axis.
   */
  double getMaxX();

  /**
   * Returns the stepwidth to the next point.
   *
   * @return The stepwidth to the next point.
   */
  double getStepWidth();

  /**
   * Returns a suggested view port for the points.
   *
   * @return A Rectangle will the minX, maxX, minY and maxY values.
   */
  Rectangle getPrefferedViewPort();

  /**
   * Returns the preffered color for this source.
   *
   * @return The preffered color for this source.
   */
  Color getColor();

}
