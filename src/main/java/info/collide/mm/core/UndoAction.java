/*
 * Serializable record that pairs a snapshot SyncTree with the integer code of the step it undoes.
 * TransactionThread appends these records and replays them newest first.
 */
package info.collide.mm.core;

import info.collide.mm.sync.SyncTree;

import java.io.Serializable;

public class UndoAction implements Serializable
{
  private  SyncTree node;
  private  int lastActionType;



  public UndoAction(SyncTree node, int lastActionType)
  {
    this.node  = node;
    this.lastActionType = lastActionType;

  }


  public SyncTree getNode()
  {
    return node;
  }


  public int getLastActionType()
  {
    return lastActionType;
  }
}
