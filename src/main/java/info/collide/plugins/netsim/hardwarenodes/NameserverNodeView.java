package info.collide.plugins.netsim.hardwarenodes;

import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.HardwareNode;
import info.collide.plugins.netsim.abstracts.HardwareNodeModel;
import info.collide.plugins.netsim.abstracts.NetworkNodeView;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * The NameserverNodeView class provides a UI element with the nameserver image.
 * A nameserver node can be placed on a surface by a user.
 */

public class NameserverNodeView extends NetworkNodeView {
  
  private static final long serialVersionUID = 100L;

  private String name = NetSimProp.getProp("nameserver.node.name");
  private JLabel label;

  /**
   * Builds the nameserver icon view for a model and registers the hardware node as its mouse
   * listener.
   */
  public NameserverNodeView(HardwareNodeModel model, HardwareNode node) {

    super(model);
    this.model = model;
    initView();
    addMouseListener(node);
 
  } // constructor
  
  /**
   * The initView method is called in the constructor to initialize the view.
   */
  @Override
  public void initView() {
    JPanel panel = new JPanel();
    ImageIcon icon = NetSimProp.getImageIconByProp("location.img.nameserver");

    label = new JLabel(icon);
    // An initialized model supplies its own name; otherwise the title keeps the default name read
    // from the properties.
    if (model.isInitialized())
      name = model.getName();
    titleBorder =
        new TitledBorder(new LineBorder(Color.BLACK, 1), name, TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION, new Font("Serif", Font.PLAIN, 12), Color.BLACK);

    panel.setBackground(Color.WHITE);
    panel.add(label);
    panel.setBorder(titleBorder);

    // The same border object goes to both the inner panel and the superclass, so later title
    // changes through the superclass reach the visible border.
    this.setTitleBorder(titleBorder);
    this.add(panel);
  } // initView


} // NameserverNodeView
