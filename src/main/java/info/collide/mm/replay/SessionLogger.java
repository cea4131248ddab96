/*
 * Records each create, change, delete and action event received for one joined session as a
 * SyncAction tagged with the current snapshot number. A subclass decides where each action goes
 * and how the result is written out. All four listener callbacks pass through logEvent.
 */
package info.collide.mm.replay;

import info.collide.mm.core.MmClient;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.xml.parsers.BindingParser;

import org.w3c.dom.Document;

/**
 * a simple session logger
 *
 */
public abstract class SessionLogger extends MmClient implements SyncListener {
  /**
   * the document
   */
  protected Document doc;
  /**
   * the number of the snapshot
   */
  protected int number = 0;

  /**
   * Connects under the client name "SessionLogger", joins the session, then registers at the tree
   * root so events reach the callbacks below. If document creation throws, the exception is
   * printed, doc stays null and construction still succeeds.
   */
  public SessionLogger(String server, SyncLabel session, int port)  throws Exception {
    super(server, "SessionLogger", port);
    joinSession(session);
    this.addSyncListener(SyncTree.ROOT, this);
    getClass().getResource("dtd/logging.dtd");
    try {
      doc = new BindingParser().newDocument();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public abstract void writeToXmlFile(String filename);

  /**
   * Raises the snapshot number that later actions carry; after two calls from the start, events
   * are tagged 2.
   */
  public void addBreadpoint() {
    number++;
  }


  /**
   * log an event
   *
   * @param e   The Syncevent
   * @param msg a string explaining the event
   */
  private void logEvent(SyncEvent e, String msg) {
    // Pairs the event with its kind word and the snapshot number current at this moment.
    SyncAction sa = new SyncAction(e, msg, number);
    appendSyncAction(sa);
  }

  /**
   * Called once for every received event, with the event already wrapped.
   */
  protected abstract void appendSyncAction(SyncAction sa);

  /**
   * {@inheritDoc} nothing to do here
   */
  public void dispose() {
  }
   /** {@inheritDoc} */
  public void objectCreated(SyncEvent e) {
    logEvent(e, "objectCreated");
  }

  /** {@inheritDoc} */
  public void objectChanged(SyncEvent e) {
    logEvent(e, "objectChanged");
  }

  /** {@inheritDoc} */
  public void objectDeleted(SyncEvent e) {
    logEvent(e, "objectDeleted");
  }

  /** {@inheritDoc} */
  public void actionExecuted(SyncActionEvent e) {
    logEvent(e, "actionExecuted");
  }

}
