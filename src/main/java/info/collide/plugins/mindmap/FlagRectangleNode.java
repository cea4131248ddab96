/*
 * Shows a rectangle node whose text names a target page and turns a double click on it into a page
 * change. setNodeContainer attaches the node as a mouse listener to its own panel when it is
 * placed in a container and detaches it when the container is null. On a double click the
 * container's palette handler is cast to GraphApplication and, only if its class is exactly
 * PageComposer, asked to go to the page named by the model text.
 */
package info.collide.plugins.mindmap;

import info.collide.frames.GraphApplication;
import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.graph.NodeContainer;
import info.collide.graph.TextNode;
import info.collide.plugins.mindmap.resources.MindMapRessources;
import info.collide.swing.JPanelRectangle;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * Node implementation for flagrectangle nodes of the MindMapExample.
 *
 *
 */
public class FlagRectangleNode extends TextNode implements MouseListener {

  /** a default text for the node **/
  public static String DEFAULT_TEXT = MindMapRessources.getString("flagrectangle.targetpage");
  private JPanelRectangle view;

  private TitledBorder border;
  private Font fontstyle;
  private int linewidth = 2;

  public FlagRectangleNode() {
    this(new RectangleNodeModel());
  }

  public FlagRectangleNode(RectangleNodeModel model) {
    super(model);
    // A loaded or received flag keeps the page name it holds; only an empty one gets the default.
    if (model.getText() == null || model.getText().length() == 0)
      ((RectangleNodeModel) this.model).setText(DEFAULT_TEXT);
    initView();
  }

  /**
   * initView is not called here, so getUI returns null until it runs.
   */
  public FlagRectangleNode(boolean b) {
    super(false);
    if (b)
      model = new RectangleNodeModel();
  }

  /**
   *
   * @see info.collide.graph.TextNode#initView()
   */
  public void initView() {
    // The titled border is created once; repeated initView calls keep it.
    if (border == null) {
      border = new TitledBorder(MindMapRessources.getString("flagrectangle.link"));
      Font tempfont = new Font("SansSerif", Font.PLAIN, 12);
      border.setTitleFont(tempfont);
    }
    super.initView();
    if (view == null) {
      textPane.setBackground(color);
      view = new JPanelRectangle(textPane, linewidth, color);
      view.setLayout(new BorderMinimizeLayout(linewidth + view.getXOffset(), linewidth + 1 + view.getYOffset()));
      view.add(textPane, BorderLayout.CENTER);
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
   * The target page is the node text itself.
   */
  public String getTarget() {
    return ((RectangleNodeModel) model).getText();
  }

  public void setNodeContainer(NodeContainer nodeContainer) {
    super.setNodeContainer(nodeContainer);
    if (nodeContainer != null)
      getUI().addMouseListener(this);
    else
      getUI().removeMouseListener(this);
  }

  public void mouseClicked(MouseEvent e) {
    // Single clicks are ignored; a click count of two or more triggers navigation.
    if (e.getClickCount() > 1) {
      GraphApplication handler = (GraphApplication) getNodeContainer().getPaletteHandler();
      // The exact class name is compared, so a subclass of PageComposer does not navigate.
      if (handler.getClass().getName().equals("info.collide.freestyler.pagecomposer.PageComposer"))
        ((PageComposer) handler).gotoPage(((RectangleNodeModel) model).getText());
    }
  }

  /**
   * Only clicks matter; the remaining MouseListener methods do nothing.
   */
  public void mousePressed(MouseEvent event) {
  }

  public void mouseReleased(MouseEvent event) {
  }

  public void mouseEntered(MouseEvent event) {
  }

  public void mouseExited(MouseEvent event) {
  }
}
