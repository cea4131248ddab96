package info.collide.mm.core;

import info.collide.mm.sync.SyncTree;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Implements the TreeModel interface so it can be used with a JTree.
 *
 */
public class SyncTreeModel implements TreeModel
{
  // ---------------------------------------------------------
  // PROTECTED MEMBERS
  // ---------------------------------------------------------

  /** An object that keeps the model data */
  protected  SyncTree tree;

  /** Object that keeps the listeners */
  protected EventListenerList listenerList;

  // ---------------------------------------------------------
  // PUBLIC METHODS
  // ---------------------------------------------------------
  /**
   * Constructor. Create a new TreeModel to wrap a SyncTree
   */
  public SyncTreeModel(SyncTree tree)
  {
    this.tree = tree;
    // Listeners are only stored. Nothing in this class notifies them.
    listenerList = new EventListenerList();
  }
  public Object getRoot()
  {
    // Every node is a SyncTree, and each Object parameter is cast to SyncTree. Passing any other
    // type throws ClassCastException.
    return tree;
  }
  /**
   * Edits made through a tree view are ignored and the model stays unchanged.
   */
  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }
  public int getIndexOfChild(Object parent, Object child)
  {
    return ((SyncTree)parent).getIndexOfChild((SyncTree)child);
  }
  public int getChildCount(Object node)
  {
    return ((SyncTree)node).getChildCount();
  }
  public boolean isLeaf(Object node)
  {
    return ((SyncTree)node).isLeaf();
  }
  public Object getChild(Object parent, int index)
  {
    return ((SyncTree)parent).childAt(index);
  }
  public void addTreeModelListener(TreeModelListener l)
  {
    listenerList.add(TreeModelListener.class, l);
  }
  public void removeTreeModelListener(TreeModelListener l)
  {
    listenerList.remove(TreeModelListener.class, l);
  }
}
