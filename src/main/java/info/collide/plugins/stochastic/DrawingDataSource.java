package info.collide.plugins.stochastic;

/**
 * A node that hands out the table of drawings it holds.
 */
public interface DrawingDataSource {

  /**
   * The table as rows of cells, its columns named by getCurrentColnames.
   */
  public Object[][] getCurrentTable();

  public int getCurrentRows();

  public int getCurrentColumns();

  public String[] getCurrentColnames();
}
