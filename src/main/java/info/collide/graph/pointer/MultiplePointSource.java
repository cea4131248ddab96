package info.collide.graph.pointer;

import java.awt.Color;
import java.util.Vector;

/**
 * The pointer source interface.
 */
public interface MultiplePointSource extends PointSource {

  /**
   * Returns an array of point vectors.
   *
   * @return An array of vectors filled with points.
   */
  Vector[] getAllPoints();

  /**
   * Returns an array of vectors with points
   * for a given interval [min,max) and a given step width.
   *
   * @param min      The starting x value of the interval.
   * @param max      The end value of the interval.
   * @param stepSize Step size for each new point.
   * @return An vector of vectors with points.
   */
  Vector[] getAllPoints(double min, double max, double stepSize);

  /**
   * Returns the preffered color for this sources.
   *
   * @return The preffered color for this sources.
   */
  Color[] getColors();

}
