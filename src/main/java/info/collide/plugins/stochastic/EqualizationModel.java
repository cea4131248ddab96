package info.collide.plugins.stochastic;

import info.collide.graph.AbstractModel;

/**
 * Filter condition "k equal events": how many drawn elements are to be equal (value), whether
 * only equality counts (equalization 0), and whether at least (delimiter 0), at most (1) or
 * exactly (2) that many.
 */
public class EqualizationModel extends AbstractModel {

  private int value;

  private int equalization;

  private int delimiter;

  /**
   * The values are stored unchecked, so callers must keep equalization and delimiter to the codes
   * listed above.
   */
  public EqualizationModel(int value, int equalization, int delimiter) {
    super();
    this.value = value;
    this.equalization = equalization;
    this.delimiter = delimiter;
  }

  public int getValue() {
    return value;
  }

  public int getEqualization() {
    return equalization;
  }

  public int getDelimiter() {
    return delimiter;
  }
}
