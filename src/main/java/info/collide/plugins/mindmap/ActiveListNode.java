/*
 * Shows a node as an editable list of text items in a JPanelList built from the model's item
 * array. The panel holds the live text, so getModel copies the panel's items into the model before
 * returning it, and objectChanged writes incoming items into both. The panel exists only after
 * initView, which the boolean and String[] constructors do not call, so every method touching the
 * view needs it to have run.
 */
package info.collide.plugins.mindmap;

import info.collide.freestyler.general.ActiveJTextField;
import info.collide.freestyler.general.event.FileOpenMenuListener;
import info.collide.freestyler.graph.NodeJGraph;
import info.collide.graph.AbstractModel;
import info.collide.graph.NodeContainer;
import info.collide.graph.TextNode;
import info.collide.mm.sync.SyncEvent;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Node implementation for the active lists of the MindMap example.
 *
 */
public class ActiveListNode extends TextNode {
  private JPanelList view;

  /**
   * Border width passed to the JPanelList.
   */
  private int linewidth = 2;

  public ActiveListNode() {
    this(new ActiveListNodeModel());
  }

  /**
   * With b false no model is created here, and initView is not called either.
   */
  public ActiveListNode(boolean b) {
    super(false);
    if (b)
      model = new ActiveListNodeModel();
  }

  public ActiveListNode(ActiveListNodeModel model) {
    super(model);
    initView();
  }

  public ActiveListNode(String[] items) {
    super(new ActiveListNodeModel(items));
  }

  /**
   *
   * @see info.collide.graph.TextNode#getModel()
   */
  public AbstractModel getModel() {
    ((ActiveListNodeModel) model).setItems(view.getItems());
    return super.getModel();
  }

  /**
   *
   * @see info.collide.graph.TextNode#initView
   */
  public void initView() {
    // The colour is set before the panel is built because the JPanelList constructor takes it.
    color = new Color(204, 204, 204);
    // Later calls reuse the existing panel, so its text fields and their listeners survive.
    if (view == null) {
      view = new JPanelList(((ActiveListNodeModel) model).getItems(), linewidth, color, this);
      view.setBounds(view.getX(), view.getY(), view.getPreferredSize().width, view.getPreferredSize().height);
    }
    super.initView();
  }

  public void addItem(String text) {
    view.setVisible(false);
    view.addItem(text);
    view.setVisible(true);
  }

  public void addItem(String text, FileOpenMenuListener actionListener) {
    view.setVisible(false);
    view.addItem(text, actionListener);
    view.setVisible(true);
  }

  public void addFileOpenMenuListener(FileOpenMenuListener actionListener) {
    Vector v = view.getTextFields();
    int count = v.size();
    ActiveJTextField tf = null;

    // Only fields that exist now get the listener; fields added later through addItem(String) do
    // not.
    for (int i = 0; i < count; i++) {
      tf = (ActiveJTextField) v.elementAt(i);
      tf.addFileOpenMenuListener(actionListener);
    }
  }

  public void removeFileOpenMenuListener(FileOpenMenuListener actionListener) {
  }

  /**
   * @see info.collide.graph.Node#getUI()
   */
  public JComponent getUI() {
    return view;
  }

  /**
   *
   * @see info.collide.graph.TextNode#setNodeContainer(info.collide.graph.NodeContainer)
   */
  public void setNodeContainer(NodeContainer nodeContainer) {
    super.setNodeContainer(nodeContainer);

    // Other container types leave the panel's graph unchanged.
    if (nodeContainer instanceof NodeJGraph) {
      view.setNodeJGraph((NodeJGraph) nodeContainer);
    }
  }

  /**
   *
   * @see info.collide.graph.TextNode#objectChanged(info.collide.mm.sync.SyncEvent)
   */
  public void objectChanged(SyncEvent e) {
    Vector texts = view.getTextFields();
    String items_new[] = ((ActiveListNodeModel) e.getObject()).getItems();
    ((ActiveListNodeModel) model).setItems(items_new);

    // listsize is read before the loop, so fields created by addItem inside it are not
    // overwritten. Example: with 3 fields and 5 new items, fields 0 to 2 get new text and items 3
    // and 4 are appended as new fields.
    int listsize_new = items_new.length, listsize = view.getTextFields().size();
    for (int i = 0; i < listsize_new; i++) {
      if (i < listsize)
        // set new text, if old one exists
        ((javax.swing.JTextField) texts.elementAt(i)).setText(items_new[i]);
      else
        // create new one
        view.addItem(items_new[i]);
    }
  }
}
