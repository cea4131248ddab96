package info.collide.mm.jabber;

import info.collide.mm.rights.MmRights;
import info.collide.mm.rights.MmRightsInterface;
import info.collide.mm.rights.RightsMap;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncMap;
import info.collide.mm.sync.SyncTree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This class handles access to an existing SyncTree. Nodes can be removed and
 * added, the whole tree can be changed. Additionally getSyncTree() works on a label to
 * access any marked part of the tree.
 */
public class SyncTreeHandler implements MmRightsInterface {
	private static final String CLASS_NAME = "SyncTreeHandler";
	
    // contains all known trees (separated into subtrees) in the instance
    private SyncMap syncMap;
    
    /**
     * Maps a parent label to the labels of its direct children, in insertion order. A parent with
     * no children has no entry at all, so lookups must handle null.
     */
    private HashMap<SyncLabel,Set<SyncLabel>> childSets;
    
    // we have to store the rights for later use
    private RightsMap rightsMap;
	
	/**
	 * One monitor object per label, created on first use by getLock and never removed.
	 */
	private HashMap<SyncLabel,Object> locks;
	
	public SyncTreeHandler(Converter converter) {
		syncMap = new SyncMap();
		childSets = new HashMap<SyncLabel,Set<SyncLabel>>();
		
		rightsMap = new RightsMap();
		locks = new HashMap<SyncLabel,Object>();
	}
    
	/**
	 * Adds the given node to the given label position in the hierarchy
	 * 
	 * @param label
	 * 				label to identify the position of the subtree in the hierarchy
	 * @param object
	 * 				node that has to be added to the given label position
	 */
	public void addObject(SyncLabel label, Object object) {
		// The label's own lock is held, and the shared childSets map is changed only while
		// holding the childSets monitor.
		synchronized (getLock(label)) {
			// The root has no parent, so it is stored in syncMap but never listed as anyone's
			// child.
			if (!label.equals(SyncTree.ROOT)) {
				SyncLabel parentLabel = label.getParentLabel();
				
				synchronized (childSets) {
					if (childSets.containsKey(parentLabel)) {
						childSets.get(parentLabel).add(label);
					} else {
						Set<SyncLabel> set = new LinkedHashSet<SyncLabel>();
						set.add(label);
						childSets.put(parentLabel, set);
					}
				}
			}
			syncMap.put(label,object);
		}
	}

	/**
	 * Adds a new tree to the current tree
	 * 
	 * @param tree
	 * 				the tree that has to be added to the current branches of the tree
	 */
	public void addSyncTree(SyncTree tree) {
		// The lock is re-entrant, and each recursive call takes its child's lock while still
		// holding this one, so locks are acquired from the top of the subtree downward.
		synchronized (getLock(tree.getLabel())) {
			SyncLabel label = tree.getLabel();
			Object object = tree.getObject();
			
			if (!label.equals(SyncTree.ROOT)) {
				SyncLabel parentLabel = label.getParentLabel();
				
				synchronized (childSets) {
					if (childSets.containsKey(parentLabel)) {
						childSets.get(parentLabel).add(label);
					} else {
						Set<SyncLabel> set = new LinkedHashSet<SyncLabel>();
						set.add(label);
						childSets.put(parentLabel, set);
					}
				}
			}
			syncMap.put(label,object);
			
			// Children are added after their parent, so a parent's child set lists them in the
			// tree's own child order.
			if (!tree.isLeaf()) {
				for (SyncTree child : tree.getChildren()) {
					addSyncTree(child);
				}
			}
		}
	}

	/**
	 * Removes the tree or part of the tree that is marked by the label
	 * 
	 * @param label
	 * 				label specifying the part of the tree that has to be removed
	 */
	public void remove(SyncLabel label) {
		// Removal locks the parent rather than the label itself, because the parent's child set is
		// what changes; the root has no parent and locks itself.
		SyncLabel lockLabel;
		if (label.equals(SyncTree.ROOT)) {
			lockLabel = label;
		} else {
			lockLabel = label.getParentLabel();
		}
		synchronized (getLock(lockLabel)) {
			Set<SyncLabel> childLabels;
			synchronized (childSets) {
				childLabels = childSets.get(label);
			}
			if (childLabels != null) {
				// The children are copied to an array first, because each recursive remove deletes
				// entries from this same set and would break a live iteration.
				SyncLabel[] labelArray = new SyncLabel[0];
				synchronized (childSets) {
					labelArray = childLabels.toArray(labelArray);
				}
				for (int i = 0; i < labelArray.length; i++) {
					remove(labelArray[i]);
				}
			}
			if (!label.equals(SyncTree.ROOT)) {
				SyncLabel parentLabel = label.getParentLabel();
				synchronized (childSets) {
					Set<SyncLabel> sibblings = childSets.get(parentLabel);
					if (sibblings != null) {
						sibblings.remove(label);
						// An empty set is dropped so that "no children" always means "no entry" in
						// childSets.
						if (sibblings.size() == 0) {
							childSets.remove(parentLabel);
						}
					}
				}
			}
			syncMap.remove(label);
		}
	}

	/**
	 * Changes the object at the position of the label
	 * 
	 * @param label
	 * 				the position of the node in the hierarchy that has to be changed
	 * @param object
	 * 				new object that should be set in the node
	 */
	public void changeObject(SyncLabel label, Object object) {
		synchronized (getLock(label)) {
			// A new label also has to be linked into its parent's child set, which a plain put
			// would skip.
			if (syncMap.contains(label)) {
				syncMap.put(label, object);
			} else {
				addObject(label, object);
			}
		}
	}

	/**
	 * Change or add the specified subtree
	 * 
	 * @param tree
	 * 				the new tree that has to be added or changed
	 */
	public void changeSyncTree(SyncTree tree) {
		// Remove-then-add replaces the whole subtree, so children that are missing from the new
		// tree disappear. Between the two calls the label is briefly absent.
		SyncLabel label = tree.getLabel();
		remove(label);
		addSyncTree(tree);
	}

	/**
	 * Returns the subtree specified by the given label
	 * 
	 * @param label
	 * 				the position of the node and therefor the position of the subtree in the hierarchy
	 * @return
	 * 				the subtree marked by the given position
	 */
	public SyncTree getSyncTree(SyncLabel label) {
		// This check runs outside the lock, so a concurrent remove can still happen before the
		// object is read.
		if (!syncMap.contains(label)) {
			throw new IllegalArgumentException("unknown label: " + label.toString());
		}
		
		synchronized (getLock(label)) {
			Object object = syncMap.getObject(label);
			// The returned value is discarded, so rights are not part of the returned SyncTree.
			rightsMap.get(label);
			
			SyncTree result = new SyncTree(label, object);
			
			Set<SyncLabel> childLabels;
			synchronized (childSets) {
				childLabels = childSets.get(label);
				if (childLabels != null) {
					childLabels = new LinkedHashSet<SyncLabel>(childLabels);
				}
			}
			if (childLabels != null) {
				for(SyncLabel child : childLabels) {
					SyncTree tree = getSyncTree(child);
					result.addChild(tree);
				}
			}
			
			return result;
		}
	}
	
	/**
	 * This returns only the Object stored at the specified label in the hierarchy 
	 * 
	 * @param label
	 * 				position of the node that has to be returned
	 * @return
	 * 				the object stored in the specified label position
	 */
	public Object getObject(SyncLabel label) {
		if (!syncMap.contains(label)) {
			throw new IllegalArgumentException("no object stored for this label");
		}
		synchronized (getLock(label)) {
			return syncMap.getObject(label);
		}
	}
	
	/**
	 * Returns whether an object is stored at the given position or not
	 * 
	 * @param label
	 * 				position that has to be checked
	 * @return
	 * 			a flag indicating whether there is a stored object at the specified position in the hierarchy
	 */
	public boolean contains(SyncLabel label) {
		return syncMap.contains(label);
	}
	
	/**
	 * Returns all labels of the children of the node with the given label
	 * 
	 * @param label
	 * 				label describing the position of the tree
	 * @return
	 * 				list of all children currently in use
	 */
	public List<SyncLabel> getChildLabels(SyncLabel label) {
		// A copy is returned, so callers may iterate it while the tree changes.
		synchronized (getLock(label)) {
			List<SyncLabel> result = new LinkedList<SyncLabel>();
			
			synchronized (childSets) {
				if (childSets.containsKey(label)) {
					for (SyncLabel child : childSets.get(label)) {
						result.add(child);
					}
				}
			}
			return result;
		}
	}

	/**
	 * Synchronized on the handler so two threads asking for the same new label get the same
	 * monitor.
	 */
	public synchronized Object getLock(SyncLabel label) {
		Object lock = locks.get(label);
		if (lock == null) {
			lock = new Object();
			this.locks.put(label, lock);
		}
		return lock;
	}
	
	/**
	 * Simple print method for debugging, prints the tree on the System.out.
	 */
	public void printSyncTree(SyncTree tree) {
		System.out.println(printSyncTree(tree, 0));
	}

	/**
	 * The recursive function called by printSyncTree to build the text of the tree.
	 */
	public String printSyncTree(SyncTree tree, int level) {
		// Each level is indented by one more space, e.g. level 2 gives two leading spaces.
		String nl = System.getProperty("line.separator");
		String space = "";
		for (int i = 0; i < level; i++) {
			space = space + " ";
		}
		String message = space + tree.toString();
		for (int l = 0; l < tree.getChildCount(); l++) {
			message = message + nl + printSyncTree(tree.childAt(l), level + 1);
		}
		return message;
	}

	/**
	 * Returns the default rights for the tree node at the given label position
	 * in the hierarchy.
	 * 
	 * @param label
	 *            position in the hierarchy
	 * @return the default rights for this node
	 */
	public int getDefaultRights(SyncLabel label) {
		// This goes through the adding variant, so asking for the rights of an unknown label
		// stores a fresh default MmRights for it.
		return this.getMmRights(label).getDefaultRights();
	}
	
	/**
    * Returns the complete rights of the tree node at the given label position
    * in the hierarchy. Keep in mind that you may manipulate the
    * rights of the node by manipulating the return value. So better call 
    * setMmRights() manually after doing changes.
    * 
    * @param label
    *    position in the hierarchy
    * @return the rights for this node
    */
   public MmRights getMmRights(SyncLabel label) {
       return this.getMmRights(label,true);
   }

	/**
	 * Returns the rights of the given user for the tree node at the given label
	 * position in the hierarchy.
	 * 
	 * @param label
	 *            position in the hierarchy
	 * @param user
	 * 			  username to get the rights for
	 * @return the rights of the given user for this node
	 */
	public int getUserRights(SyncLabel label, String user) {
		// Reading a user's rights also creates and stores rights for the label if none exist.
		return this.getMmRights(label).getUserRights(user);
	}

	/**
	 * Removes a given user from the exceptional user list
	 * 
	 * @param label
	 * 			  position in the hierarchy
	 * @param user
	 * 			  the user to be removed
	 */
	public void removeExceptionalUser(SyncLabel label, String user) {
		this.getMmRights(label).removeExceptionalUser(user);
	}
	
	/**
	 * Sets the default rights for the tree node at the given label position in
	 * the hierarchy.
	 * 
	 * @param label
	 *            position in the hierarchy
	 * @param newRights
	 *            new default rights for this node
	 */
	public void setDefaultRights(SyncLabel label, int newRights) {
		this.getMmRights(label,true).setDefaultRights(newRights);
	}

	/**
	 * Assigns a complete rights map to a certain tree node. Caution, the current rights are
	 * lost. So normally you have to get the rights of the node first
	 * with getMmRights() then add or change some rights, then call this function
	 * with the updated rights.
	 * 
	 * @param label
	 * 		the label of the node to get the new rights
	 * @param newMmRights
	 * 		the new rights
	 */
	public void setMmRights(SyncLabel label, MmRights newMmRights) {
	    this.rightsMap.put(label, newMmRights);
    }

    /**
	 * Sets the rights of the given user for the tree node at the given label
	 * position in the hierarchy.
	 * 
	 * @param label
	 *            position in the hierarchy
	 * @param user
	 *            user to set the rights for
	 * @param newRights
	 *            new rights for the given user in this node
	 */
	public void setUserRights(SyncLabel label, String user, int newRights) {
		this.getMmRights(label,true).setUserRights(user, newRights);
	}
	
	/**
	 * Returns the current rights map.
	 * 
	 * @return the current rights map
	 */
	public RightsMap getRightsMap() {
		return this.rightsMap;
	}
	
	/**
	 * Sets the rights map to the given rightsMap. The previous rights are
	 * overwritten and lost.
	 * 
	 * @param rightsMap
	 *            new rights map to be used
	 */
	protected void setRightsMap(RightsMap rightsMap) {
		this.rightsMap = rightsMap;
	}
	
	/**
	 * When adding is false, a missing label gets a throwaway MmRights that is not stored, so
	 * changes to it are lost.
	 */
	private MmRights getMmRights(SyncLabel label, boolean adding) {
		MmRights rights;
		
		if (this.rightsMap.containsKey(label)) {
			// there are rights assigned to this label
			rights = this.rightsMap.get(label);
		} else {
			rights = new MmRights();
			if (adding) {
			    this.rightsMap.put(label, rights);
			}
		}
		return rights;
	}
}
