package info.collide.mm.sync;

import java.util.EventListener;

/**
 * Receives one callback per UserEvent type. For a name change, the old and new names are both read
 * from the same event.
 */
public interface UserEventListener extends EventListener
{
  /**
   * Is called by the event dispatcher if a new user joined a session.
   * @param e UserEvent object that contains the new users user name
   */
  public void userJoined(UserEvent e);

  /**
   * Is called by the event dispatcher if a existing user left a session.
   * @param e UserEvent object that contains the old users user name
   */
  public void userLeft(UserEvent e);

  /**
   * Is called by the event dispatcher if a existing user changed its user name.
   * @param e UserEvent object that contains the old and new user name
   */
  public void userChanged(UserEvent e);
}
