/*
 * Applies a Transaction's list of actions in order to a SyncTree, which is held together with a
 * map from SyncLabel to node, and returns one SyncEvent per action. Before each change it appends
 * an UndoAction snapshot to undoActionsList. If any step throws, performTransaction replays those
 * snapshots newest first to restore the tree and the map. Events name the ServerUser when one was
 * given to the constructor, and otherwise the user name from the AuxInfo. A node must be in the
 * map before it can be changed, and a parent must be in the map before a child is added under it.
 */
package info.collide.mm.core;

import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.user.ServerUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class TransactionThread implements TransactionConstants {

    private SyncTree tree;
    private Map map;
    private Transaction transaction;
    private List undoActionsList;
    private AuxInfo aux;
    private ServerUser user;
    private String currentClient;
    private boolean sendToAll;


    /**
     * Built with an AuxInfo and no ServerUser, so every event carries aux.getUserName().
     */
    public TransactionThread(AuxInfo aux, Transaction transaction, String currentClient, SyncTree tree, Map map) {
        init(null, aux, transaction, currentClient, tree, map);
    }


    /**
     * Built with a ServerUser and a null aux. Every place that builds an event checks user first,
     * so aux is not read for the name.
     */
    public TransactionThread(ServerUser user, Transaction transaction, String currentClient, SyncTree tree, Map map) {
        init(user, null, transaction, currentClient, tree, map);
    }


    private void init(ServerUser user, AuxInfo aux, Transaction transaction, String currentClient, SyncTree tree, Map map) {
        this.user = user;
        this.aux = aux;
        this.transaction = transaction;
        this.currentClient = currentClient;
        // Fixed to true and passed down unchanged to every helper.
        this.sendToAll = true;
        this.tree = tree;
        this.map = map;
        // A fresh list for each instance, so a rollback only covers the steps of this one
        // transaction.
        undoActionsList = new ArrayList();
    }


    ///////////////////////////////////////////////////////////////////////////////////////////
    //All the following methods are for performing the Action
    ///////////////////////////////////////////////////////////////////////////////////////////

    public List performTransaction() throws Exception {
        List eventsList = null;
        // If updateSyncTree throws, the steps already applied are rolled back before a new
        // Exception is thrown; the original message is only printed, not chained. Example: a
        // transaction holds a create, a change and an exec, and the exec fails inside invoke. The
        // exec snapshot was already recorded, so rollback restores the exec object, then the
        // changed object, then removes the created node.
        try {
            eventsList = updateSyncTree();
        } catch (Exception e) {
            undoUpdateSyncTree();
            System.out.println("Exception in performTransaction() in TransactionThread caused by:-   " + e.getMessage());
            throw new Exception("Transaction aborted in performTransaction() in TransactionThread ");
        }
        return eventsList;
    }


    private List updateSyncTree() throws Exception {
        List eventsList = new ArrayList();
        Action action = null;
        try {
            // Actions run strictly in list order, so a later action may refer to a node that an
            // earlier action in the same transaction created.
            List actionsList = transaction.getActionsList();
            Iterator actionListIterator = actionsList.iterator();
            while (actionListIterator.hasNext()) {
                action = (Action) actionListIterator.next();
                SyncLabel nodeLabel = action.getNodeLabel();
                SyncTree treeNode = action.getTreeNode();
                SyncLabel parentLabel = action.getParentLabel();
                Serializable object = action.getObject();
                String actionName = action.getAction();
                Serializable argument = action.getArgument();
                int actionType = action.getActionType();
                SyncEvent event;
                // An actionType that matches no case adds no event and records no undo entry.
                switch (actionType) {
                    case WRITE_SYNC_TREE: {
                        event = writeSyncTree(treeNode, aux, sendToAll, currentClient);
                        eventsList.add(event);
                        break;
                    }
                    case CREATE_OBJECT: {
                        // With no parent label the object is written at SyncTree.ROOT. Otherwise a
                        // new child label is obtained under the given parent.
                        if (parentLabel == null)
                            event = writeObject(SyncTree.ROOT, object, aux, sendToAll, currentClient);
                        else
                            event = writeChildObject(parentLabel, object, aux, sendToAll, currentClient);
                        eventsList.add(event);
                        break;
                    }
                    case CHANGE_OBJECT: {
                        event = writeObject(nodeLabel, object, aux, sendToAll, currentClient);
                        eventsList.add(event);
                        break;
                    }
                    // Deletion goes through writeObject, which removes the node only when the
                    // action's object is null; a non-null object is applied as a change instead.
                    case DELETE_OBJECT: {
                        event = writeObject(nodeLabel, object, aux, sendToAll, currentClient);
                        eventsList.add(event);
                        break;
                    }
                    case EXEC_ACTION: {
                        SyncActionEvent actionEvent = execAction(nodeLabel, actionName, argument, aux, sendToAll, currentClient);
                        eventsList.add(actionEvent);
                        break;
                    }
                }

            }


            // Reached only when every action has run without an exception; the collected events
            // are stored on the transaction as well as returned.
            transaction.setSyncEventsList(eventsList);
        } catch (NoSuchElementException e) {
            // A NoSuchElementException is printed and swallowed. The method then returns the
            // events gathered so far, with no rollback and without storing them on the
            // transaction.
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println("Exception in updateSyncTree() in TransactionThread caused by:-   " + e.getMessage());
            throw new Exception("Exception in updateSyncTree( ) in TransactionThread");
        }
        return eventsList;
    }


    private void undoUpdateSyncTree() {
        try {
            UndoAction undoAction;
            // Walks from the newest snapshot back to the oldest, so each step is undone against
            // the state that step produced. The start index is fixed before the loop, so entries
            // that setSyncTree appends during rollback are not replayed.
            for (int i = undoActionsList.size() - 1; i >= 0; i--) {
                undoAction = (UndoAction) undoActionsList.get(i);
                SyncTree node = undoAction.getNode();
                int lastActionType = undoAction.getLastActionType();
                switch (lastActionType) {
                    case WRITE_SYNC_TREE: {
                        undoWriteSyncTree(node);
                        break;
                    }
                    case CREATE_OBJECT: {
                        undoCreateObject(node);
                        break;
                    }
                    case CHANGE_OBJECT: {
                        undoChangeObject(node);
                        break;
                    }
                    case DELETE_OBJECT: {
                        undoDeleteObject(node);
                        break;
                    }
                    case EXEC_ACTION: {
                        undoExecAction(node);
                    }
                }

            }

        } catch (NoSuchElementException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Each undo helper catches its own exceptions, so one failing step does not stop the
            // loop. Only an error in reading the list itself ends the rollback early.
            System.out.println("Exception in undoUpdateSyncTree() in TransactionThread caused by:-   " + e.getMessage());
            e.printStackTrace();
        }
    }


    private SyncEvent writeSyncTree(SyncTree t, AuxInfo aux, boolean sendToAll, String currentClient) throws Exception {
        SyncLabel label = t.getLabel();
        // The snapshot is a deep copy of the node currently at the label. When no node is mapped
        // there, the snapshot is the incoming tree itself, so undo can either restore the old node
        // or remove the new one.
        SyncTree node = (SyncTree) map.get(label);
        SyncTree copyNode = (SyncTree) deepClone((Serializable) node);
        UndoAction undoAction = node != null ? new UndoAction(copyNode, 6) : new UndoAction(t, 7);
        undoActionsList.add(undoAction);
        try {
            // setSyncTree records its own snapshot as well, so one tree write leaves two entries
            // in undoActionsList.
            SyncEvent event = setSyncTree(t, aux, sendToAll);
            return event;
        } catch (Exception e) {
            System.out.println("Exception in writeSyncTree() in TransactionThread caused by:-   " + e.getMessage());
            throw new Exception("Exception in writeSyncTree() in TransactionThread ");
        }
    }


    private SyncEvent writeObject(SyncLabel label, Object object, AuxInfo aux, boolean sendToAll, String currentClient) throws Exception {
        try {
            // Four cases. A mapped node with a null object deletes that subtree. A mapped node
            // with an object replaces only the node's object. An unmapped label with an object
            // creates a node. An unmapped label with a null object returns null and records no
            // undo entry, and updateSyncTree still adds that null to its events list.
            SyncTree node = (SyncTree) map.get(label);
            SyncTree copyNode = (SyncTree) deepClone((Serializable) node);
            SyncEvent event;
            SyncTree temp;

            if (node != null) {
                if (object == null) {
                    // Deep copy of the whole subtree, so undo can put it back even after the live
                    // nodes have been detached.
                    UndoAction undoAction = new UndoAction(copyNode, 9);
                    undoActionsList.add(undoAction);
                    SyncTree parent = (SyncTree) map.get(label.getParentLabel());
                    event = deleteSyncTreeChild(parent, node, aux, sendToAll);
                    return event;
                }
                // Holds the old object reference, not a copy. setObject below swaps the new object
                // into the node, so this reference is what undo restores.
                temp = new SyncTree(label, node.getObject());
                UndoAction undoAction = new UndoAction(temp, 8);
                undoActionsList.add(undoAction);
                node.setObject(object);
                if (user != null) {
                    event = new SyncEvent(2, label, object, user);
                } else {
                    event = new SyncEvent(2, label, object, aux.getUserName());
                }
                return event;
            } else if (object != null) {
                node = new SyncTree(label, object);
                UndoAction undoAction = new UndoAction(node, 7);
                undoActionsList.add(undoAction);
                // Writing at the root replaces the tree field. Any other label needs its parent
                // already in the map; otherwise the NullPointerException is rethrown as a generic
                // Exception.
                if (label.equals(SyncTree.ROOT)) {
                    tree = node;
                    map.put(label, node);
                } else {
                    SyncTree parent = (SyncTree) map.get(label.getParentLabel());
                    if (parent == null) {
                        throw new NullPointerException("parent " + label.getParentLabel() + " doesn't exist");
                    }
                    parent.addChild(node);
                    map.put(label, node);
                }
            } else
                return null;

            if (user != null) {
                event = new SyncEvent(1, label, node.getObject(), user);
            } else {
                event = new SyncEvent(1, label, node.getObject(), aux.getUserName());
            }


            return event;
        } catch (Exception e) {
            System.out.println("Exception in writeObject() in TransactionThread caused by:-   " + e.getMessage());
            throw new Exception("Exception in writeObject() in TransactionThread ");
        }
    }


    private SyncEvent writeChildObject(SyncLabel parentLabel, Object object, AuxInfo aux, boolean sendToAll, String currentClient) throws Exception {
        SyncEvent event;
        try {
            // writeObject takes its create branch as long as nothing is mapped under the returned
            // label.
            SyncLabel nodeLabel = MmServer.newChildLabel(parentLabel);
            event = writeObject(nodeLabel, object, aux, sendToAll, currentClient);
            return event;
        } catch (Exception e) {
            System.out.println("Exception in writeChildObject() in TransactionThread caused by:-   " + e.getMessage());
            throw new Exception("Exception in writeChildObject() in TransactionThread ");
        }
    }


    private SyncActionEvent execAction(SyncLabel label, String act, Serializable argument, AuxInfo aux, boolean sendToAll, String currentClient) throws Exception {
        SyncTree node = null;
        Class clazz = null;
        Method method = null;
        SyncTree temp;

        try {
            node = (SyncTree) map.get(label);
            // The object and label are deep-copied before the call, because the invoked method may
            // mutate the object in place; undoExecAction puts the copy back.
            Object copyObject = deepClone((Serializable) node.getObject());
            SyncLabel copyLabel = (SyncLabel) deepClone(node.getLabel());
            temp = new SyncTree(copyLabel, copyObject);
            UndoAction undoAction = new UndoAction(temp, 10);
            undoActionsList.add(undoAction);
            clazz = node.getObject().getClass();
            // getMethod finds only a public method whose single parameter type is exactly the
            // argument's runtime class. For example, an Integer argument does not match a method
            // taking Number or int. A null argument fails here and aborts the step.
            method = clazz.getMethod(act, new Class[]{argument.getClass()});
            method.invoke(node.getObject(), new Object[]{argument});
        } catch (Exception e) {
            System.out.println("Exception in execAction() in TransactionThread caused by:-   " + e.getMessage());
            throw new Exception("Exception in execAction() in TransactionThread ");
        }
        if (user != null)
            return new SyncActionEvent(label, act, argument, user);
        else
            return new SyncActionEvent(label, act, argument, aux.getUserName());

    }


    private SyncEvent setSyncTree(SyncTree t, AuxInfo aux, boolean sendToAll) throws Exception {

        SyncEvent event = null;
        try {
            SyncLabel label = t.getLabel();
            SyncTree node = (SyncTree) map.get(label);
            SyncTree copyNode = (SyncTree) deepClone((Serializable) node);
            // Same snapshot rule as writeSyncTree: a deep copy of the subtree being replaced, or
            // the new tree itself when nothing was mapped at its label.
            UndoAction undoAction = node != null ? new UndoAction(copyNode, 6) : new UndoAction(t, 7);
            undoActionsList.add(undoAction);
            if (node != null) {
                // Old labels are removed before the new subtree's labels are added, so labels
                // present in both trees end up mapped to the new nodes. Reversing the order would
                // delete the new entries.
                deleteSyncTreeFromMap(node);
                if (user != null)
                    event = new SyncEvent(2, t.getLabel(), t, user);
                else
                    event = new SyncEvent(2, t.getLabel(), t, aux.getUserName());
                addSyncTreeToMap(t);
                if (label.equals(SyncTree.ROOT)) {
                    tree = t;
                } else {
                    SyncTree parent = (SyncTree) map.get(label.getParentLabel());
                    // The map has already been updated at this point. If the parent is missing,
                    // the exception leaves restoring the map to the rollback in
                    // performTransaction.
                    parent.replaceChild(node, t);
                }
            } else {
                if (user != null)
                    event = new SyncEvent(1, t.getLabel(), t, user);
                else
                    event = new SyncEvent(1, t.getLabel(), t, aux.getUserName());
                addSyncTreeToMap(t);
                if (label.equals(SyncTree.ROOT)) {
                    tree = t;
                } else {                // get parent from map
                    SyncTree parent = (SyncTree) map.get(label.getParentLabel());
                    parent.addChild(t);
                }
            }

            return event;
        } catch (Exception e) {
            System.out.println("Exception in setSyncTree() in TransactionThread caused by:-   " + e.getMessage());
            throw new Exception("Exception in setSyncTree() in TransactionThread ");
        }
    }


    private SyncEvent deleteSyncTreeChild(SyncTree parent, SyncTree child, AuxInfo aux, boolean sendToAll) throws Exception {
        try {
            SyncLabel nodeLabel = child.getLabel();
            // Deleting the root with no parent empties the whole tree and map. Any other node has
            // all of its subtree's labels removed from the map and is detached from its parent.
            if (nodeLabel.equals(SyncTree.ROOT) && parent == null) {
                tree = null;
                map.clear();
            } else {
                deleteSyncTreeFromMap(child);
                parent.removeChild(child);
            }
        } catch (Exception e) {
            System.out.println("Exception in deleteSyncTreeChild() in TransactionThread caused by:-   " + e.getMessage());
            throw new Exception("Exception in deleteSyncTreeChild() in TransactionThread ");
        }

        if (user != null)
            return new SyncEvent(3, child.getLabel(), (Object) child, user);
        else
            return new SyncEvent(3, child.getLabel(), (Object) child, aux.getUserName());
    }


    private void deleteSyncTreeFromMap(SyncTree t) {
        // Post-order walk: the children's labels are removed before the node's own, so the whole
        // subtree leaves the map.
        if (!t.isLeaf()) {
            ListIterator it = t.elements();
            while (it.hasNext())
                deleteSyncTreeFromMap((SyncTree) it.next());
        }
        map.remove(t.getLabel());
    }


    private void addSyncTreeToMap(SyncTree t) {
        // Mirrors deleteSyncTreeFromMap, mapping every node of the subtree under its own label.
        if (!t.isLeaf()) {
            ListIterator it = t.elements();
            while (it.hasNext())
                addSyncTreeToMap((SyncTree) it.next());
        }
        map.put(t.getLabel(), t);
    }


    /**
     * Copies through a Java serialization round trip, so every object reachable from obj must be
     * Serializable. On any failure the stack trace is printed and null is returned. A null input
     * yields null; callers only use that copy when a node existed.
     */
    private Object deepClone(Serializable obj) {
        Object copy = null;
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bin);
            copy = ois.readObject();
            if (oos != null)
                oos.close();
            if (ois != null)
                ois.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return copy;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //Undo Action methods start from here
    ///////////////////////////////////////////////////////////////////////////////////////////
    private void undoWriteSyncTree(SyncTree previousNode) {
        try {
            // Re-applies the deep-copied subtree, replacing whatever is now at that label, or
            // adding it back if it was removed.
            setSyncTree(previousNode, aux, sendToAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void undoCreateObject(SyncTree previousNode) {
        try {
            SyncLabel label = previousNode.getLabel();
            SyncTree node = (SyncTree) map.get(label);
            if (node != null) {
                // Acts only if the node is still in the map. The root gets a null parent so that
                // deleteSyncTreeChild clears the whole tree; any other node is detached from its
                // mapped parent.
                SyncTree parent = label.equals(SyncTree.ROOT) ? null : (SyncTree) map.get(label.getParentLabel());
                deleteSyncTreeChild(parent, node, aux, sendToAll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void undoChangeObject(SyncTree previousNode) {
        try {
            undoWriteObject(previousNode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void undoDeleteObject(SyncTree previousNode) {
        try {
            undoWriteObject(previousNode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void undoExecAction(SyncTree previousNode) {
        try {
            SyncLabel label = previousNode.getLabel();
            Object previousObject = previousNode.getObject();
            SyncTree node = (SyncTree) map.get(label);
            // Restores the deep copy taken before the method was invoked; the node must still be
            // in the map.
            node.setObject(previousObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void undoWriteObject(SyncTree previousNode) {
        try {
            SyncLabel label = previousNode.getLabel();
            Object previousObject = previousNode.getObject();
            SyncTree node = (SyncTree) map.get(label);
            if (previousNode != null) {
                // A node that the step deleted is missing from the map and is put back whole
                // through setSyncTree. A node that is still present only gets its old object back.
                if (node == null) {
                    setSyncTree(previousNode, aux, sendToAll);
                } else {
                    node.setObject(previousObject);
                }
            } else if (node != null) {
                if (label.equals(SyncTree.ROOT)) {
                    tree = null;
                    map.clear();
                } else {                // get parent from map
                    SyncTree parent = (SyncTree) map.get(label.getParentLabel());
                    if (parent == null) {
                        throw new NullPointerException("parent " + label.getParentLabel() + " doesn't exist");
                    }
                    parent.removeChild(node);
                    map.remove(label);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
