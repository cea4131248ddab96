/*
 * Expires tickets in the background. Every 500 ms it scans a Hashtable owned by the caller, which
 * maps each ticket to an absolute deadline. Each overdue ticket is passed to the LockManager
 * through permissionToQuit and then dropped from the table. Because the table is shared, entries
 * added elsewhere are picked up on the next scan. Interrupting the thread ends it.
 */
package info.collide.mm.core;

import java.util.Enumeration;
import java.util.Hashtable;

public class TimeoutThread extends Thread {
  // ---------------------------------------------------------
  // PRIVATE MEMBERS
  // ---------------------------------------------------------

  /** Ticket-timeout pair */
  private Hashtable timeouts;

  /** Handles locks of the session */
  private LockManager lockManager;

  // ---------------------------------------------------------
  // CONSTRUCTORS
  // ---------------------------------------------------------

  public TimeoutThread(Hashtable timeouts, LockManager lockManager)
  {
    super("TimeoutThread");
    this.timeouts = timeouts;
    this.lockManager = lockManager;
    // Priority 3 is below Thread.NORM_PRIORITY (5), so this scan runs at a lower priority than
    // threads created with the default.
    setPriority(3);
  }

  // ---------------------------------------------------------
  // METHODS
  // ---------------------------------------------------------

  public void run()
  {
    try {
      while (true) {
        checkTimeouts();
        sleep(500);
      }
    }
    catch (InterruptedException ex) {
      return;
    }
  }

  private void checkTimeouts()
  {
    long currentTime = System.currentTimeMillis();
    for (Enumeration e = timeouts.keys(); e.hasMoreElements(); ) {
      Long ticket = (Long)e.nextElement();
      long timeout = ((Long)timeouts.get(ticket)).longValue();
      // Deadlines are in milliseconds, in the same scale as currentTimeMillis. A deadline exactly
      // equal to the current time has not yet expired.
      if (currentTime > timeout) {
	lockManager.permissionToQuit(ticket);
	timeouts.remove(ticket);
      }
    }
  }
}
