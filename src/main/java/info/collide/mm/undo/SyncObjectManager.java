package info.collide.mm.undo;

import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides functionality to manage Serializable objects which are labeled with SynLabels.
 * SyncObjects implementes the SyncListener interface and maintains all synchronized objects. It can
 * also be used interface to access objects wich belong to a SyncSession.
 * 
 */
public class SyncObjectManager implements SyncListener {

  /**
   * Hashtable which stores the objects which belong to the SyncScene.
   */
  Hashtable<SyncLabel, Object> syncObjects;

  /**
   * the logger
   */
  Logger log = Logger.getLogger("info.collide.mm.undo");


  /**
   * Default constructor which generates the Hashtable.
   */
  public SyncObjectManager() {
    syncObjects = new Hashtable<SyncLabel, Object>();
  }

  /**
   * Executes a SyncAction on the specified SyncObject.
   * 
   * @param event SyncEvent describing the object and its method that shall be executed.
   */
  @Override
  public void actionExecuted(final SyncActionEvent event) {

    // The argument is copied so later changes by the sender don't reach stored objects.
    Object argument = makeIndependentCopy(event.getArgument());
    Class clazz = null;
    Object object = syncObjects.get(event.getLabel());
    try {
      clazz = object.getClass();
      Method method;

      // The method is looked up by the argument's exact runtime class, so a method whose parameter
      // is a supertype or interface is not found. A missing object, missing method or failing call
      // is only logged.
      method = clazz.getMethod(event.getAction(), argument.getClass());
      method.invoke(object, argument);

    } catch (Exception ex) {
      log.log(Level.SEVERE,
              "Exception in info.collide.mm.undo.SyncObjectManager.actionExecuted(SyncActionEvent",
              ex);
    }
  }

  /**
   * Replaces an existing object labeld wht the given SyncLabel with an object from a given
   * SyncEvent.
   * <p>
   * The object will be deeply cloned before it gets stored.
   * 
   * @param objectEvent SyncEvent containing the new object and its label.
   */
  @Override
  public void objectChanged(final SyncEvent objectEvent) {
    replaceObjects(objectEvent);
  }

  /**
   * Replaces or creates a new object with the SyncLabel from a given SyncEvent. Any already
   * existing object with the same SyncLabel will be deleted. The object will be deeply cloned
   * before it gets stored.
   * 
   * @param objectEvent SyncEvent containing the new object and its label.
   */
  @Override
  public void objectCreated(final SyncEvent objectEvent) {
    replaceObjects(objectEvent);
  }

  /**
   * Deletes all objects from this SyncObjectManager with labels that contain the SyncLabel of the
   * given SyncEvent.
   * 
   * @param objectEvent SyncEvent containing the label of the object that shall be deleted.
   */
  @Override
  public void objectDeleted(final SyncEvent objectEvent) {
    deleteObjects(objectEvent.getLabel());
  }

  /**
   * Returns a deep clone of an object selected by a specific SyncLabel.
   * 
   * @param label SyncLabel that identifies the object.
   * @return deep clone of the object
   */
  public Object getSyncObject(final SyncLabel label) {
    // Callers get a copy, so changing it never changes the stored object.
    return makeIndependentCopy(syncObjects.get(label));
  }

  /**
   * Returns a SyncTree for an object selected by the specified SyncLabel and its children.
   * 
   * @param label SyncLabel that identifies the object.
   * @return SyncTree for the object and its children.
   */
  public SyncTree getSyncTree(final SyncLabel label) {
    if (!syncObjects.containsKey(label)) {
      return null;
    }

    // Each node of the returned tree holds its own copy.
    SyncTree result = new SyncTree(label, makeIndependentCopy(syncObjects.get(label)));

    for (SyncLabel tmpLabel : syncObjects.keySet()) {
      if (tmpLabel.getParentLabel().equals(label)) {
        result.addChild(getSyncTree(tmpLabel));
      }
    }

    return result;
  }

  /**
   * Writes a SyncScene to the internal Hashtable. The SyncLabel of the SyncTree's Root object will
   * determine whether any old objects will be replaced.
   * 
   * @param tree SyncTree containing a SubTree of SyncLabeled objects.
   */
  public void writeSyncTree(final SyncTree tree) {
    // The old subtree is removed first, so stored children that the new tree lacks don't remain.
    deleteObjects(tree.getLabel());
    writeTreeToHashtable(tree);
  }

  /**
   * Makes a deep copy of the given object.
   * 
   * @param object object, which needs an independent copy
   * @return object
   */
  Serializable makeIndependentCopy(final Object object) {
    return DeSerializer.makeIndependentCopy((Serializable) object);
  }

  /**
   * Gets the children of the SyncLabel given.
   * 
   * @param label the SyncLabel themes children will be returned
   * @return list of Sublabels
   */
  List<SyncLabel> getChildren(final SyncLabel label) {
    List<SyncLabel> result = new LinkedList<SyncLabel>();

    for (SyncLabel tmpLabel : syncObjects.keySet()) {
      if (SimpleClient.isChildOf(label, tmpLabel) && !tmpLabel.equals(label)) {
        result.add(tmpLabel);
      }
    }

    return result;
  }

  /**
   * Replaces or adds an object or SyncTree from a SyncEvent. The internal Hashtable will contain
   * the object labeled by the SyncLabel of the SyncEvent, afterwards. If the SyncEvent contains a
   * SyncTree, the SyncTree wi l be written to the Hashtable in a similar way as
   * <code>writeSyncTree()</code> with the dfference that the objects wil be cloned before they get
   * stored.
   * 
   * @param objectEvent SyncEvent containing an object or SyncTree and its SyncLabel.
   */
  void replaceObjects(final SyncEvent objectEvent) {
    SyncLabel label = objectEvent.getLabel();

    if (objectEvent.getObject() instanceof SyncTree) {
      // A SyncTree payload replaces the whole subtree. A plain object replaces only this label and
      // leaves its stored children in place.
      deleteObjects(label);
      writeTreeToHashtable((SyncTree) objectEvent.getObject());
    } else {
      syncObjects.put(label, makeIndependentCopy(objectEvent.getObject()));
    }
  }

  /**
   * Deletes an object and its children from the SyncObjectManager. The object subtree selected by
   * the given SyncLabel will be deleted from the internal Hashtable.
   * 
   * @param label SyncLabel that identifies the subtree that shall be deleted.
   */
  void deleteObjects(final SyncLabel label) {
    List<SyncLabel> toDelete = new LinkedList<SyncLabel>();
    // The label itself is added here because getChildren excludes it. The list is complete before
    // any removal, so the table is not changed while its keys are iterated.
    toDelete.add(label);
    toDelete.addAll(getChildren(label));

    for (SyncLabel tmpLabel : toDelete) {
      syncObjects.remove(tmpLabel);
    }
  }

  /**
   * Writes a SyncTree recursively to the internal Hashtable.
   * 
   * @param tree SyncScene that will be written to the Hashtable.
   */
  void writeTreeToHashtable(final SyncTree tree) {
    // Each node is copied separately before it is stored.
    syncObjects.put(tree.getLabel(), makeIndependentCopy(tree.getObject()));

    for (SyncTree childTree : tree.getChildren()) {

      writeTreeToHashtable(childTree);
    }
  }

  /**
   * Clear the manager.
   */
  public void clearManager() {
    syncObjects.clear();
  }
}
