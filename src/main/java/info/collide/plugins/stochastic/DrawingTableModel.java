package info.collide.plugins.stochastic;

/**
 * The table of a single drawing: one row per drawn element, its number and the element drawn.
 */
public class DrawingTableModel {

  /** Column names of a drawing given as plain drawn values. */
  public static final String[] DEFAULT_COLNAMES = { "Drawing", "Element" };
}
