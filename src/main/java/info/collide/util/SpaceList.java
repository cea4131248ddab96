package info.collide.util;

import java.util.Vector;

/**
 * ordered list of entries, kept in the order they were added.
 */
public class SpaceList
{
  /**
   * Vector synchronizes each call, but a size followed by a get is not atomic.
   */
  private Vector list = new Vector();

  /**
   * appends an entry.
   * @param o the entry.
   */
  public void add(Object o)
  {
    list.add(o);
  }

  /**
   * @return the number of entries.
   */
  public int size()
  {
    return list.size();
  }

  /**
   * @param index position of the entry.
   * @return the entry at the position.
   */
  public Object get(int index)
  {
    // An index outside 0 to size() - 1 throws ArrayIndexOutOfBoundsException.
    return list.get(index);
  }
}
