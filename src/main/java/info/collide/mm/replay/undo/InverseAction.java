/*
 * Holds one undo or redo entry: the label it concerns, an action word, and the record time in
 * milliseconds used by time-based undo.
 */
package info.collide.mm.replay.undo;

import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

class InverseAction {

  private SyncLabel label;
  private String action;
  private SyncTree tree;
  private long timeStamp;

  /**
   * The tree to restore is not passed here; it stays null until setSyncTree is called.
   */
  public InverseAction(SyncLabel l, String a, long ms) {
    this.label = l;
    this.action = a;
    this.timeStamp = ms;
  }

  public long getTimeStamp() {
    return this.timeStamp;
  }

  public String getAction() {
    return this.action;
  }

  public SyncLabel getLabel() {
    return this.label;
  }

  public void setSyncTree(SyncTree t) {
    this.tree = t;
  }

  public SyncTree getSyncTree() {
    return this.tree;
  }
}
