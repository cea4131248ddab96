package info.collide.mm.undo.history;

import info.collide.graph.AbstractModel;
import info.collide.graph.SimpleEdgeModel;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.UndoRequest;
import info.collide.util.UniqueID;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Contains a list of {@code HistoryAction} objects.
 * This class does the actual handling of the list of action objects,
 * like determining dependent actions, etc.
 *
 */
public class UndoHistory {

    /**
     * Contains all actions in the correct order.
     */
    LinkedList<HistoryAction> historyActions;

    /**
     * The maximum size of the history.
     * If the number of {@code HistoryAction}s would be greater than this value,
     * pruneHistory is called to reduce the history to a size of {@code maxSize}.
     */
    int maxSize = -1;

    /**
     * The number of actions in the history; all actions of a group count as one.
     */
    int historysize;

    /**
     * All groups which have actions in this history.
     */
    HashSet<UniqueID> groups;

    /**
     * Constructor. Sets up the internal data structures.
     */
    public UndoHistory() {
        historyActions = new LinkedList<HistoryAction>();
        historysize = 0;
        groups = new HashSet<UniqueID>();
    }

    /**
     * Constructor. Sets also the maximum number of actions in the history.
     *
     * @param maxSize the maximum length of the history
     */
    public UndoHistory(int maxSize) {
        this();
        this.maxSize = maxSize;
    }

    /**
     * Adds a new {@code HistoryAction} to this history.
     * Ignored actions ({@code getIgnoredAction()==true})
     * are not handled.
     *
     * @param action the {@code HistoryAction} to add.
     */
    public void addHistoryAction(HistoryAction action) {
        //only add the event, if it should not be ignored
        if (!action.getUndoProperties().getIgnoredAction() && maxSize != 0) {
            historyActions.add(action);

            //update the undo relation (the second part of it)
            //the first part is implicitely given by the undoneAction
            UniqueID undoneID = action.getUndoneAction();
            // Links the undone action back to this one; if the undone action was already pruned,
            // the link is silently skipped.
            if (undoneID != null) {
                HistoryAction undoneAction = getHistoryAction(undoneID);
                if (undoneAction != null) {
                    undoneAction.setUndoingAction(action.getActionID());
                }
            }

            //update the history size
            boolean partOfGroup = true;
            UniqueID groupID = action.getUndoProperties().getGroupID();
            // Only the first action of a group raises historysize, so a whole group counts as one
            // entry against maxSize.
            if (groupID == null || !groups.contains(groupID)) {
                partOfGroup = false;
                if (groupID != null) {
                    groups.add(groupID);
                }
            }
            if (!partOfGroup) {
                historysize += 1;
            }

            //check if history is still valid
            pruneHistory();
        }
    }

    /**
     * Returns the history action at position {@code index}.
     *
     * @param index the position of the requested action
     */
    public HistoryAction getHistoryAction(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size()-1.
        return historyActions.get(index);
    }

    /**
     * Returns the history action identified by the {@code actionID}.
     * This operation has a linear complexity to the length of the history.
     *
     * @param actionID the ID of the requested action
     * @return the history action or null if the action was not found
     */
    public HistoryAction getHistoryAction(UniqueID actionID) {
        for (HistoryAction action: historyActions) {
            // Assumes every stored action has a non-null action ID.
            if (action.getActionID().equals(actionID)) {
                return action;
            }
        }
        //there is no such action
        return null;
    }

    /**
     * Returns the index of the last element in this UndoHistory.
     *
     * @return the last position
     */
    public int getLastIndex() {
        // Returns -1 when the history is empty.
        return historyActions.size() - 1;
    }

    /**
     * Returns the index of the given history action.
     *
     * @param action the action to check
     * @return the position of the given history action
     */
    public int indexOf(HistoryAction action) {
        return historyActions.indexOf(action);
    }

    /**
     * Returns a list of all actions linked through a common group ID.
     *
     * @param groupID the group ID
     * @return list of all actions with the same group ID
     */
    public LinkedList<HistoryAction> getActionGroup(UniqueID groupID) {
        LinkedList<HistoryAction> result = new LinkedList<HistoryAction>();
        UniqueID tmpID;
        for (HistoryAction tmpAction: historyActions) {
            tmpID = tmpAction.getUndoProperties().getGroupID();
            // groupID must be non-null; actions without a group never match.
            if (tmpID != null && groupID.equals(tmpID)) {
                result.add(tmpAction);
            }
        }
        return result;
    }

    /**
     * Returns all actions of a given user.
     *
     * @param username the username
     * @return list of all actions of this user
     */
    public LinkedList<HistoryAction> getActionsByUser(String username) {
        LinkedList<HistoryAction> result = new LinkedList<HistoryAction>();
        for (HistoryAction tmpAction: historyActions) {
            // Assumes every action has a non-null user name.
            if (tmpAction.getUserID().equals(username)) {
                result.add(tmpAction);
            }
        }
        return result;
    }

    /**
     * Returns a list of all actions in the history which are dependent
     * on the given action, sorted in the order of the history.
     * Note that it is not checked whether the given action can be undone.
     * Actions of the same group are always dependent on each other.
     *
     * @param action the action which should be analyzed
     * @return a list of dependent actions
     */
    public LinkedList<HistoryAction> getDependentActions(HistoryAction action) {
        //the final result
        LinkedList<HistoryAction> dependentActions = new LinkedList<HistoryAction>();

        //the current action
        HistoryAction tmpAction = action;

        //if the given action is part of a group, we have to check all later actions
        //of the same group, too
        UniqueID groupID = action.getUndoProperties().getGroupID();
        if (groupID != null) {
            boolean addToList = false;
            // Only group members after the given action are added; earlier members stay out of the
            // result.
            for (HistoryAction groupAction: getActionGroup(groupID)) {
                if (addToList && !dependentActions.contains(groupAction)) {
                    dependentActions.add(groupAction);
                }
                if (groupAction.equals(action)) {
                    addToList = true;
                }
            }
        }

        //go through all actions which could be dependent on action.
        //these actions should be direct dependencies of action or
        //indirect dependencies of direct dependencies of action
        int listIndex = 0;
        // Worklist loop: the result list doubles as a queue, and listIndex marks the next entry
        // whose dependencies are still unchecked. It ends because each action is added at most
        // once.
        while (tmpAction != null) {
            //go through the list of all actions after action
            int actionIndex = historyActions.indexOf(tmpAction);
            for (int index = actionIndex + 1; index < historyActions.size(); index++) {
                HistoryAction testAction = historyActions.get(index);
                //add dependentAction to dependentActions, if really dependent
                //and if not already in dependentActions
                if (!areActionsIndependent(tmpAction, testAction)) {
                    if (!dependentActions.contains(testAction)) {
                        dependentActions.add(testAction);
                        //if the dependent action is also part of a group,
                        //all other actions of the group should be added, too
                        groupID = testAction.getUndoProperties().getGroupID();
                        if (groupID != null) {
                            // Adds the entire group, including members before the given action.
                            for (HistoryAction groupAction: getActionGroup(groupID)) {
                                if (!dependentActions.contains(groupAction)) {
                                    dependentActions.add(groupAction);
                                }
                            }
                        }
                    }
                }
            }
            //check, if there is another element in dependentActions to check
            //for direct or indirect dependencies
            if (dependentActions.size() > listIndex) {
                tmpAction = dependentActions.get(listIndex);
                listIndex += 1;
            } else {
                tmpAction = null;
            }
        }

        //the order of dependentActions does not correspond to the order
        //in historyActions, so sort all actions in accordance to history
        return sortActionListByHistory(dependentActions);
    }

    /**
     * Returns the {@code HistoryAction} identified by the given ID.
     *
     * @param actions a list of actions to search
     * @param actionID the action ID which is searched
     * @return the {@code HistoryAction} or null if the action is not in the list
     */
    HistoryAction getActionByID(LinkedList<HistoryAction> actions, UniqueID actionID) {
        for (HistoryAction action: actions) {
            if (action.getActionID().equals(actionID)) {
                return action;
            }
        }
        return null;
    }

    /**
     * Returns true, if the action does not depend on any later
     * action on in the history.
     * This method is not optimized for speed and normally
     * getDependentActions should be used.
     *
     * @param history list of history actions
     * @param action the action which dependencies should be checked
     * @return true, if action does not depend on any later action
     */
    boolean isDependencyFree(LinkedList<HistoryAction> history, HistoryAction action) {
        // If action is not in the list, indexOf returns -1 and the whole list is checked.
        int actionIndex = history.indexOf(action);
        for (int index = actionIndex + 1; index < history.size(); index++) {
            if (!areActionsIndependent(action, history.get(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines the dependency between two actions.
     * Returns true if there is no dependency between two sync events.
     *
     * @param earlierAction the earlier of the two actions
     * @param laterAction the later of the two actions
     * @return true, if there is no dependency between the actions
     */
    public boolean areActionsIndependent(HistoryAction earlierAction, HistoryAction laterAction) {
        //to check create node - add edge dependencies:
        //if the earlier action creates a node, remember its ID, so that
        //a later created SimpleEdgeModel referring to it can be detected
        UniqueID nodeID = null;
        // Type 1 is create. The node ID is taken only from a model in the first child of the
        // created tree.
        if (earlierAction.getActionType() == 1) { //create
            CreateDeleteParameters params = (CreateDeleteParameters) earlierAction.getUndoParameters();
            if (params.getObject() instanceof SyncTree) {
                SyncTree createdTree = (SyncTree) params.getObject();
                //the node model is expected in the first child
                if (createdTree.getFirstChild() != null
                        && createdTree.getFirstChild().getObject() instanceof AbstractModel) {
                    AbstractModel nodeModel = (AbstractModel) createdTree.getFirstChild().getObject();
                    nodeID = nodeModel.getUID();
                }
            }
        }

        //1. general checking rules
        //////////////////////////////////////////////////////////////////////////////////////////

        //is the parent of laterAction changed by earlierAction -> dependent
        SyncLabel earlierLabel = earlierAction.getSyncLabel();
        SyncLabel laterLabel = laterAction.getSyncLabel();
        // Dependent when the later action's label is the earlier one or lies below it, for example
        // a child created in a node that the earlier action created.
        if (areLabelsAncestorAndDescendant(laterLabel, earlierLabel)) {
            return false;
        }

        //create node -> create edge is dependent
        if (nodeID != null && laterAction.getActionType() == 1) { //create
            CreateDeleteParameters params = (CreateDeleteParameters) laterAction.getUndoParameters();
            if (params.getObject() instanceof SyncTree) {
                SyncTree createdTree = (SyncTree) params.getObject();
                if (createdTree.getObject() instanceof SimpleEdgeModel) {
                    //only edges which are SimpleEdgeModel instances are recognized here
                    SimpleEdgeModel edgeModel = (SimpleEdgeModel) createdTree.getObject();
                    // Dependent when either end of the new edge is the node created earlier.
                    if (edgeModel.getNodeID1().equals(nodeID)
                            || edgeModel.getNodeID2().equals(nodeID)) {
                        return false;
                    }
                }
            }
        }

        //if no rule applied, the actions are independent
        return true;
    }

    /**
     * Checks if a given sync label ancestor contains the given descendant sync
     * label.
     * Useful for checking dependencies when create actions are involved.
     * Works only with {@code SyncTreeLabelTree}s.
     *
     * @param ancestor the sync label that may be the ancestor
     * @param descendant the sync label that may be the descendant
     * @return true, if and only if ancestor contains descendant
     */
    boolean areLabelsAncestorAndDescendant(SyncLabel ancestor, SyncLabel descendant) {
        SyncLabel tmpLabel = ancestor;
        // Stops at a null or empty label, which marks the root, so the root itself is never
        // compared.
        while (tmpLabel != null && !"".equals(tmpLabel.toString())) {
            if (tmpLabel.equals(descendant)) {
                return true;
            }
            tmpLabel = tmpLabel.getParentLabel();
        }
        return false;
    }

    /**
     * Sorts a list of HistoryAction elements so that the order
     * of the elements is the same as in the UndoHistory.
     * Elements in the list, which are not part of the history
     * are ignored.
     * @param actionList the list to sort
     * @return the correctly sorted list
     */
    public LinkedList<HistoryAction> sortActionListByHistory(LinkedList<HistoryAction> actionList) {
        LinkedList<HistoryAction> result = new LinkedList<HistoryAction>();
        for (HistoryAction action: historyActions) {
            // contains uses equals, so an action appears once per match in the history, in history
            // order.
            if (actionList.contains(action)) {
                result.add(action);
            }
        }
        return result;
    }

    /**
     * Sorts a list of UndoRequest objects according to their
     * history action positions inside this  {@code UndoHistory}.
     *
     * @param requestList list to sort
     * @return the sorted list
     */
    public LinkedList<UndoRequest> sortRequestListByHistory(LinkedList<UndoRequest> requestList) {
        LinkedList<UndoRequest> result = new LinkedList<UndoRequest>();
        Hashtable<String, UndoRequest> requests = new Hashtable<String, UndoRequest>();
        for (UndoRequest request: requestList) {
            // Keyed by the ID string; requests for the same action replace each other, so only the
            // last one is kept.
            requests.put(request.getHistoryAction().getActionID().toString(), request);
        }
        String id;
        for (HistoryAction action: historyActions) {
            id = action.getActionID().toString();
            // Requests whose action is no longer in the history are dropped.
            if (requests.containsKey(id)) {
                result.add(requests.get(id));
            }
        }
        return result;
    }

    /**
     * Removes all actions from this history.
     */
    public void clearHistory() {
        historyActions.clear();
        historysize = 0;
        groups.clear();
    }

    /**
     * Returns the number of actions in this history.
     *
     * @return number of actions
     */
    public int size() {
        return historyActions.size();
    }

    /**
     * Sets the maximum number of actions supported by this undo
     * history.
     *
     * @param maxSize maximum number of actions in this history
     */
    public void setMaxSize(int maxSize) {
        // Pruning runs only when the limit actually changes; a negative value means no limit.
        if (this.maxSize != maxSize) {
            this.maxSize = maxSize;
            pruneHistory();
        }
    }

    /**
     * Removes some elements from the history, one by one, until the
     * maximum number of actions is reached.
     */
    void pruneHistory() {
        if (maxSize == 0) {
            clearHistory();
        } else if (maxSize > 0) {
            // Compares the group-aware count, so more than maxSize single actions may remain when
            // groups are present.
            while (historysize > maxSize) {
                removeFirstHistoryAction();
            }
        }
    }

    /**
     * Removes the first element in the history.
     *
     */
    void removeFirstHistoryAction() {
        // removeFirst throws NoSuchElementException on an empty list; callers only loop while
        // historysize is positive.
        HistoryAction first = historyActions.removeFirst();
        if (first != null) {
            //if the first action is part of a group
            //all actions of that group should be removed, too
            UniqueID groupID = first.getUndoProperties().getGroupID();
            if (groupID != null) {
                LinkedList<HistoryAction> deleteList = new LinkedList<HistoryAction>();
                UniqueID candID;
                //search for all actions having this groupID
                for (HistoryAction action: historyActions) {
                    candID = action.getUndoProperties().getGroupID();
                    if (candID != null && candID.equals(groupID)) {
                        deleteList.add(action);
                    }
                }
                //now remove them
                for (HistoryAction deleteAction: deleteList) {
                    // Removes the whole group at once so that a group is never partly kept and
                    // historysize stays one per group.
                    historyActions.remove(deleteAction);
                }
                //now remove the groupID from the set
                groups.remove(groupID);
            }
            historysize--;
        }
    }

    /**
     * Removes the oldest elements of this history until at most
     * {@code size} actions remain.
     *
     * @param size the maximum number of actions in this undo history
     */
    public void pruneHistoryTo(int size) {
        // Unlike pruneHistory, a size of 0 or less removes every entry one at a time.
        while (historysize > size) {
            removeFirstHistoryAction();
        }
    }

}
