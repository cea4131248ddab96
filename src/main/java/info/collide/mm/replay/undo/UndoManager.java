package info.collide.mm.replay.undo;

import info.collide.mm.core.MmClient;
import info.collide.mm.core.MmServer;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * the undo manager stores all incoming changes to a stack. if an undo is requested the undo manager takes
 * an element from the stack and sends the inverse operation to the metamodel
 */
public class UndoManager extends MmClient implements SyncListener {

  private Stack undoStack = new Stack();
  private Stack redoStack = new Stack();

  private Hashtable recentTrees = new Hashtable();

  /**
   * creates an undo manager for the sync tree label passed
   *
   * @param serverIP the metamodel server ip
   * @param session  the session to log
   * @param port     the port number on which the metamodel server runs
   * @throws Exception if something went wrong
   */
  public UndoManager(String serverIP, SyncLabel session, int port) throws Exception {
    super(serverIP, "UndoManager", port);
    joinSession(session);
    this.addSyncListener(SyncTree.ROOT, this);
  }

  public UndoManager(String serverIP, SyncLabel session) throws Exception {
    // Uses port 7777 when none is given.
    this(serverIP, session, MmServer.SERVER_REGISTRY_PORT);
  }



  /**
   * {@inheritDoc}
   */
  public void requestUndoSteps(int steps) {
    for (int i = 0; i < steps; i++) {
      requestUndo();
    }
  }

  /**
   * {@inheritDoc}
   */
  public void requestRedoSteps(int steps) {
    for (int i = 0; i < steps; i++) {
      requestRedo();
    }
  }

  /**
   * {@inheritDoc}
   */
  public void requestUndoTime(int seconds) {
    // seconds is converted to milliseconds before it is subtracted from the current time.
    long t = System.currentTimeMillis();
    // Counts from the top of the stack, the newest entry, which requestUndo pops first;
    // the count stops at the first entry older than the window.
    int n = 0;
    for (int i = undoStack.size() - 1; i >= 0
        && ((InverseAction) undoStack.elementAt(i)).getTimeStamp() > t - seconds * 1000L; i--) {
      n++;
    }
    requestUndoSteps(n);
  }


  /**
   * {@inheritDoc}
   */
  public void requestRedoTime(int seconds) {
    long t = System.currentTimeMillis();
    int n = 0;
    for (int i = redoStack.size() - 1; i >= 0
        && ((InverseAction) redoStack.elementAt(i)).getTimeStamp() > t - seconds * 1000L; i--) {
      n++;
    }
    requestRedoSteps(n);

  }

  /**
   * {@inheritDoc}
   */
  public void requestUndo() {
    if (undoStack.isEmpty()) {
      return;
    }
    //get the inverse action:
    InverseAction action = (InverseAction) undoStack.pop();
    // Each undo reads the current state first and pushes the opposite operation on the redo stack
    // before changing the server, so a redo can restore it.
    if (action.getAction().equals("execute")) {

      //create the new inverse action
      SyncTree tree = readSyncTree(action.getLabel());
      InverseAction inverse = new InverseAction(action.getLabel(),
          "execute",
          System.currentTimeMillis());
      inverse.setSyncTree(tree);
      redoStack.push(inverse);

      this.changeObject(action.getLabel(), (Serializable) action.getSyncTree().getObject(), false);
    } else if (action.getAction().equals("delete")) {

      //create the new inverse action
      SyncTree tree = readSyncTree(action.getLabel());
      InverseAction inverse = new InverseAction(action.getLabel(),
          "create",
          System.currentTimeMillis());
      inverse.setSyncTree(tree);
      redoStack.push(inverse);

      // Undoing a create deletes the whole subtree, children before parents.
      this.deleteSyncTreeRecursively(tree);
    } else if (action.getAction().equals("change")) {
      //create the new inverse action
      SyncTree tree = readSyncTree(action.getLabel());
      InverseAction inverse = new InverseAction(action.getLabel(),
          "change",
          System.currentTimeMillis());
      inverse.setSyncTree(tree);
      redoStack.push(inverse);
      //change the object back to the inverse one:
      this.changeObject(action.getLabel(), (Serializable) action.getSyncTree().getObject(), false);
    } else if (action.getAction().equals("create")) {

      //create the new inverse action
      SyncTree tree = readSyncTree(action.getLabel());
      InverseAction inverse = new InverseAction(action.getLabel(),
          "delete",
          System.currentTimeMillis());
      inverse.setSyncTree(tree);
      redoStack.push(inverse);

      //write it back
      writeSyncTree(action.getSyncTree(),
          false);
    }
  }

  /**
   * recursive function to delete a object group
   *
   * @param tree the tree to delete
   */
  private void deleteSyncTreeRecursively(SyncTree tree) {
    // Children are deleted before their parent.
    for (int i = 0; i < tree.getChildCount(); i++) {
      deleteSyncTreeRecursively(tree.childAt(i));
    }
    deleteObject(tree.getLabel(), false);
  }

  /**
   * {@inheritDoc}
   */
  public void requestRedo() {
    if (redoStack.isEmpty()) {
      return;
    }
    //get the inverse action:
    InverseAction action = (InverseAction) redoStack.pop();
    // A redo pushes its inverse on the undo stack, mirroring requestUndo.
    if (action.getAction().equals("execute")) {

      //create the new inverse action
      SyncTree tree = readSyncTree(action.getLabel());
      InverseAction inverse = new InverseAction(action.getLabel(),
          "execute",
          System.currentTimeMillis());
      inverse.setSyncTree(tree);
      undoStack.push(inverse);

      this.changeObject(action.getLabel(), (Serializable) action.getSyncTree().getObject(), false);
    } else if (action.getAction().equals("create")) {
      //create the new inverse action
      SyncTree tree = action.getSyncTree();
      writeSyncTree(tree,
          false);

      InverseAction inverse = new InverseAction(action.getLabel(),
          "delete",
          System.currentTimeMillis());
      inverse.setSyncTree(tree);
      undoStack.push(inverse);

    } else if (action.getAction().equals("change")) {
      //create the new inverse action
      SyncTree tree = readSyncTree(action.getLabel());
      InverseAction inverse = new InverseAction(action.getLabel(),
          "change",
          System.currentTimeMillis());
      inverse.setSyncTree(tree);
      undoStack.push(inverse);

      //change the object back to the inverse one:
      this.changeObject(action.getLabel(), (Serializable) action.getSyncTree().getObject(), false);
    } else if (action.getAction().equals("delete")) {

      //create the new inverse action
      SyncTree tree = readSyncTree(action.getLabel());
      InverseAction inverse = new InverseAction(action.getLabel(),
          "create",
          System.currentTimeMillis());
      inverse.setSyncTree(tree);
      undoStack.push(inverse);

      deleteSyncTreeRecursively(tree);

    }
  }

  /**
   * Type 1 events get a delete inverse, type 3 a create inverse and type 2 a change inverse; any
   * other type gives null.
   */
  private InverseAction getInverseAction(SyncEvent e) {
    if (e instanceof SyncActionEvent) {
      return new InverseAction(e.getLabel(),
          "execute",
          System.currentTimeMillis());
    } else if (e.getType() == 1) {
      return new InverseAction(e.getLabel(),
          "delete",
          System.currentTimeMillis());

    } else if (e.getType() == 3) {
      return new InverseAction(e.getLabel(),
          "create",
          System.currentTimeMillis());
    } else if (e.getType() == 2) {
      return new InverseAction(e.getLabel(),
          "change",
          System.currentTimeMillis());
    }
    return null;

  }

  /**
   * store new actions in the stack
   *
   * @param e the incoming sync event
   */
  private void storeInverseAction(SyncEvent e) {
    // Built before the undoable check; a null inverse for an unknown type is still pushed below.
    InverseAction inverse = getInverseAction(e);

    if (!e.isUndoable()) {
      return;
    }
    redoStack.clear();
    if (e instanceof SyncActionEvent) {
      // The inverse keeps the tree cached before this event, that is the state before the change,
      // and the cache then takes the new state.
      SyncTree t = (SyncTree) recentTrees.get(e.getLabel());
      inverse.setSyncTree(t);
      if (e.getObject() instanceof SyncTree) {
        SyncTree tree = (SyncTree) e.getObject();
        writeSyncTreeToMap(tree);
      } else {
        SyncTree tree = new SyncTree(e.getLabel(), e.getObject());
        writeSyncTreeToMap(tree);
      }
      if (inverse.getSyncTree() == null) {
        return;
      }

    } else if (e.getType() == 2) {

      inverse.setSyncTree((SyncTree) recentTrees.get(e.getLabel()));
      if (e.getObject() instanceof SyncTree) {
        writeSyncTreeToMap((SyncTree) e.getObject());
      } else {
        writeSyncTreeToMap(new SyncTree(e.getLabel(), e.getObject()));
      }
      if (inverse.getSyncTree() == null) {
        return;
      }
    } else if (e.getType() == 1) {
      // For type 1 the new tree is cached and also kept as the tree to delete on undo.
      if (e.getObject() instanceof SyncTree) {
        writeSyncTreeToMap((SyncTree) e.getObject());
        inverse.setSyncTree((SyncTree) e.getObject());
      } else {
        writeSyncTreeToMap(new SyncTree(e.getLabel(), e.getObject()));
        inverse.setSyncTree(new SyncTree(e.getLabel(), e.getObject()));
      }
    } else if (e.getType() == 3) {
      // For type 3 the cached tree is kept so undo can write it back; the cache itself is not
      // cleared.
      inverse.setSyncTree((SyncTree) recentTrees.get(e.getLabel()));
    }

    undoStack.push(inverse);
  }

  /**
   * writes the sync tree to the hashtable
   *
   * @param t the sync tree
   */
  private void writeSyncTreeToMap(SyncTree t) {
    // Caches every node of the subtree under its own label so later events for any child find its
    // last state.
    if (t == null) {
      return;
    }
    for (int i = 0; i < t.getChildCount(); i++) {
      writeSyncTreeToMap(t.childAt(i));
    }
    // Removing before putting replaces the key as well as the value.
    recentTrees.remove(t.getLabel());
    recentTrees.put(t.getLabel(), t);
  }

  /**
   * remove the sync tree from the map
   *
   * @param t the sync tree
   */
  private void removeSyncTreeFromMap(SyncTree t) {
    // Removes the whole subtree from the cache, children first.
    if (t == null) {
      return;
    }
    for (int i = 0; i < t.getChildCount(); i++) {
      removeSyncTreeFromMap(t.childAt(i));
    }
    recentTrees.remove(t.getLabel());
  }

  /**
   * {@inheritDoc}
   */
  public void objectCreated(SyncEvent e) {
    storeInverseAction(e);
  }

  /**
   * {@inheritDoc}
   */
  public void actionExecuted(SyncActionEvent e) {
    storeInverseAction(e);
  }

  /**
   * {@inheritDoc}
   */
  public void objectChanged(SyncEvent e) {
    storeInverseAction(e);
  }

  /**
   * {@inheritDoc}
   */
  public void objectDeleted(SyncEvent e) {
    storeInverseAction(e);
  }

}
