package info.collide.plugins.stochastic;

import java.io.Serializable;

/**
 * An element drawn from an urn: its value and the scale level on which the value is read.
 */
public class UrnContent implements Serializable {

  /** Values that can be ordered, e.g. numbers. */
  public static final int LEVEL_ORDINAL = 1;

  private Object value;

  /**
   * One of the LEVEL_ constants such as LEVEL_ORDINAL; it is not checked here.
   */
  private int level;

  public UrnContent(Object value, int level) {
    this.value = value;
    this.level = level;
  }

  public Object getValue() {
    return value;
  }

  public int getLevel() {
    return level;
  }

  /**
   * The value, as shown in a table cell.
   */
  public String toString() {
    // A null value shows as "null".
    return String.valueOf(value);
  }
}
