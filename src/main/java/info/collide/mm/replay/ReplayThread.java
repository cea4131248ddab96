/*
 * Re-applies recorded SyncActions, in list order, to an MmClient according to each action's name.
 * objectCreated writes a SyncTree and may register a listener, while objectChanged, actionExecuted
 * and objectDeleted call the matching client methods. Actions with any other name are skipped.
 * Time-wise mode sleeps the recorded gap divided by the factor between actions; step-wise mode
 * applies actions whose number is at most a counter raised by nextStep.
 */
package info.collide.mm.replay;

import info.collide.mm.core.MmClient;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Replays SyncActions against a client either by recorded time gaps or step by step. pause, goOn,
 * nextStep, setFactor and stopReplay are called from the UI thread; the waiting loops read paused,
 * step and stop, which are volatile.
 */
public class ReplayThread extends Thread
{
  /**
   * Values for the typeOfReplay constructor argument; run ignores any other value.
   */
  public static int TIME_WISE=0;
  public static int STEP_WISE=1;
  private SyncActions syncActions;
  private MmClient client;
  private volatile boolean paused=false;
  private volatile boolean stop=false;
  private int factor=1;
  private int typeOfReplay;
  /**
   * Highest action number step-wise replay may apply.
   */
  private volatile int step = 0;
  

  public ReplayThread(MmClient client, SyncActions syncActions, int typeOfReplay)
  {
    this.typeOfReplay=typeOfReplay;
    this.syncActions=syncActions;
    this.client=client;
  }

    
  public synchronized void run()
  {
    if (typeOfReplay==TIME_WISE)
      doReplayTimeWise();
    else if (typeOfReplay==STEP_WISE)
      doReplayStepWise();
  }
  
  private void doReplayStepWise()
  {
    SyncAction action;
    int i = 0;
    LinkedList list = syncActions.getListOfActions();
    // keeps polling until nextStep() raises the step counter, replaying every action up to the current step
    while (!stop)
    {
      // i is kept across passes of the outer loop, so each action is applied once. Example: with
      // numbers 0,1,2,3 and step 2, the first three are applied and the loop halts at 3 until step
      // rises.
      for (; ( (i<list.size()) && ( (action=(SyncAction)list.get(i)).getNumber() <= step ) ); i++)
      {
        if (action.getAction().equals("objectCreated"))
          createObject(action);
        else if (action.getAction().equals("objectChanged"))
          changeObject(action);
        else if (action.getAction().equals("actionExecuted"))
          executeAction(action);
        else if (action.getAction().equals("objectDeleted"))
          deleteObject(action);
      }
      // Returns once every action has been applied; otherwise the outer loop polls again until
      // step or stop changes.
      if (i>=list.size()) return;
    }
  }
  
  private void doReplayTimeWise()
  {
    LinkedList list = syncActions.getListOfActions();
    for (int i=0; i<list.size(); i++)
    {
      while(paused && !stop);
      if (stop) return;
      SyncAction a = (SyncAction) list.get(i);
      if (a.getAction().equals("objectCreated"))
      {
        createObject(a);
      }
      else if (a.getAction().equals("objectChanged"))
      {
        changeObject(a);
      }
      else if (a.getAction().equals("actionExecuted"))
      {
        executeAction(a);
      }
      else if (a.getAction().equals("objectDeleted"))
        deleteObject(a);
      
      if (i+1<list.size())
      {
        try
        {
          // Integer division. Example: times 1000 and 4000 at factor 3 give 3000/3 = 1000 ms. A
          // negative gap makes sleep throw, which is printed, and the next action follows at once.
          long tts = ((SyncAction)list.get(i+1)).getTime()-a.getTime();
          tts = tts/factor;
          // Pause and stop are checked only before the next action, so they take effect after this
          // sleep ends.
          sleep(tts);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }  
  
  public void setFactor(int factor)
  {
    this.factor=factor;
  }
  
  private void lookForParentTree(SyncLabel label)
  {
    if (label.equals(SyncTree.ROOT))
      return;

    if (client.readSyncTree(label)==null)
    {      
      lookForParentTree(label.getParentLabel());
      SyncTree parent = client.readSyncTree(label.getParentLabel());
      parent.addChild(new SyncTree(label,SyncTree.DUMMY));
      client.writeSyncTree(parent);
    }    
  }

  
  private void changeObject(SyncAction a)
  {
    client.changeObject(new SyncLabel(a.getLabel()),(Serializable)a.getObject());
  }
  
  
  private void createObject(SyncAction a)
  {
    // SyncTree objects are written as given; any other object is wrapped in a new tree under the
    // action's label.
    if (a.getObject() instanceof SyncTree)
    {
      client.writeSyncTree((SyncTree)a.getObject());
    }
    else
    {
      client.writeSyncTree(new SyncTree(new SyncLabel(a.getLabel()),a.getObject()));
    }
    
    
    // An object that is a SyncListener is also registered as a listener at its label.
    if (a.getObject() instanceof SyncListener)
    {
      client.addSyncListener(new SyncLabel(a.getLabel()),(SyncListener)a.getObject());
    }
  }
  
  
  private void executeAction(SyncAction a)
  {
    client.execAction(new SyncLabel(a.getLabel()),a.getTypeOfAction(),(Serializable)a.getObject());
  }
  
  private void deleteObject(SyncAction a)
  {
    client.deleteObject(new SyncLabel(a.getLabel()));
  }
  
  public void pause()
  {
    paused=true;
  }
  
  public void goOn()
  {
    paused=false;
  }
  
  /**
   * Ends the replay: the thread returns before the next action instead of waiting for more.
   */
  public void stopReplay()
  {
    stop=true;
  }
  
  /**
   * Each call lets one more action number through in step-wise mode.
   */
  public void nextStep()
  {
    step++;
  } 
}
