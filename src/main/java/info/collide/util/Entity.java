package info.collide.util;

/**
 * an entry of a SpaceList that can show its parts as an array.
 */
public interface Entity
{
  /**
   * @return the parts of this entity.
   */
  public Object[] getObjectArray();
}
