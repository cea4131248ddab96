package info.collide.plugins.stochastic;

import info.collide.graph.AbstractNode;

/**
 * A node that takes the results of urn drawings: a table of rows x columns cells with the given
 * column names, or the plain drawn values (one per row).
 */
public interface DrawingDrain {

  /** Takes a drawing and shows it at once. */
  public boolean addDrawing(Object[][] drawing, int rows, int columns, String[] colnames, long id);

  /** Takes a drawing, sent by the given node, and shows it at once. */
  public boolean addDrawing(Object[][] drawing, int rows, int columns, String[] colnames, long id,
      AbstractNode sender);

  /** Takes a drawing; the view is refreshed later through refreshUI. */
  public boolean addDrawingNoRefresh(Object[][] drawing, int rows, int columns, String[] colnames, long id);

  /**
   * Like the addDrawingNoRefresh above, but naming the sending node; the view waits for refreshUI.
   */
  public boolean addDrawingNoRefresh(Object[][] drawing, int rows, int columns, String[] colnames, long id,
      AbstractNode sender);

  /** Takes the drawn values, one per row. */
  public boolean addDrawingNoRefresh(int[] drawing, int rows);

  /**
   * Like the plain-value variant above, but naming the sending node; the view waits for refreshUI.
   */
  public boolean addDrawingNoRefresh(int[] drawing, int rows, AbstractNode sender);

  /** Shows the drawings taken without refresh. */
  public void refreshUI(AbstractNode sender);
}
