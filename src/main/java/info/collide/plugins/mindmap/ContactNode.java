package info.collide.plugins.mindmap;

import info.collide.graph.AbstractModel;
import info.collide.graph.TextNode;
import info.collide.mm.sync.SyncEvent;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Node implementation for the contact nodes of the MindMap example.
 *
 */
public class ContactNode extends TextNode {
  private int linewidth = 5;
  private JPanelContact view;

  public ContactNode() {
    this(new ContactNodeModel());

  }

  public ContactNode(ContactNodeModel model) {
    super(model);
    initView();
  }

  public ContactNode(boolean b) {
    super(false);
    if (b)
      model = new ContactNodeModel();
  }

  /**
   *
   * @see info.collide.graph.TextNode#getModel()
   */
  public AbstractModel getModel() {
    // The fields are first copied back from the panel so typed values reach the model.
    ((ContactNodeModel) model).setName(view.getName());
    ((ContactNodeModel) model).setAddress(view.getAddress());
    ((ContactNodeModel) model).setEmail(view.getEmail());
    return super.getModel();
  }

  /**
   *
   * @see info.collide.graph.TextNode#initView()
   */
  public void initView() {
    // The color is set before super.initView, so the superclass already uses the blue.
    color = new Color(150, 170, 255);
    super.initView();
    if (view == null) {

      // This node is passed as the key listener of all three text areas, so typing in any field
      // reaches the node.
      view = new JPanelContact(this, linewidth, color, textPane.getFont());
      view.setName(((ContactNodeModel) model).getName());
      view.setAddress(((ContactNodeModel) model).getAddress());
      view.setEmail(((ContactNodeModel) model).getEmail());
      view.setBounds(view.getX(), view.getY(), view.getPreferredSize().width, view.getPreferredSize().height);
    }

  }

  /**
   * @see info.collide.graph.Node#getUI()
   */
  public JComponent getUI() {
    return view;
  }

  /**
   *
   * @see info.collide.graph.TextNode#objectChanged(info.collide.mm.sync.SyncEvent)
   */
  public void objectChanged(SyncEvent e) {
    // Copies the contact fields and the font from the incoming model into the panel. The node's
    // own model object is not replaced here. The event comes on a sync thread, so the panel is
    // changed on the event thread, where its layout runs.
    SwingUtilities.invokeLater(() -> {
      this.view.setAddress(((ContactNodeModel) e.getObject()).getAddress());
      this.view.setName(((ContactNodeModel) e.getObject()).getName());
      this.view.setEmail(((ContactNodeModel) e.getObject()).getEmail());

      this.view.setFont(new Font(((ContactNodeModel) e.getObject()).getFont(),
                                 (new Integer(((ContactNodeModel) e.getObject()).getFontStyle())).intValue(),
                                 (new Integer(((ContactNodeModel) e.getObject()).getFontSize())).intValue()
      ));
    });
  }


}
