/*
 * One callback receiving a changed sync state as an int.
 */
package info.collide.graph.event;

import java.util.EventListener;

public interface SyncStateChangeListener extends EventListener {
  
  public void syncStateChanged(int state);

}
