package info.collide.mm.sync;

/**
 * Registration point for listeners that are told about joins, leaves and name changes of users.
 */
public interface UserEventDispatcher
{
  /**
   * Adds a new UserEventListener to this dispatcher.
   */
  public void addUserEventListener(UserEventListener listener);

  /**
   * Removes a UserEventListener from this dispatcher.
   */
  public void removeUserEventListener(UserEventListener listener);
}
