/*
 * Runs ProgressWait subclasses whose go() ends at once, sleeps, or throws. Each test checks that
 * start() has returned with the work done and that the wait dialog is no longer showing. The
 * timeouts turn a start() that never returns into a test failure.
 */
package info.collide.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * start() shows the wait dialog and returns once go() has ended, also when
 * go() ends at once.
 */
public class ProgressWaitTest {

  @Test(timeout = 10000)
  public void startReturnsAfterQuickAndSlowWork() throws Exception {
    // The anonymous subclasses can capture only final locals, so the flags live in an array that
    // go() writes and the test reads after start().
    final boolean[] done = new boolean[2];
    new ProgressWait() {
      protected void go() {
        done[0] = true;
      }
    }.start();
    new ProgressWait() {
      protected void go() {
        try { Thread.sleep(300); } catch (InterruptedException e) { }
        done[1] = true;
      }
    }.start();
    assertTrue(done[0] && done[1]);
    assertFalse(ProgressWait.isShowing());
  }

  @Test(timeout = 10000)
  public void startReturnsWhenTheWorkFails() throws Exception {
    new ProgressWait() {
      protected void go() {
        throw new IllegalStateException("work failed");
      }
    }.start();
    assertFalse(ProgressWait.isShowing());
  }
}
