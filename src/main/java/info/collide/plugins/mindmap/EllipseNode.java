/*
 * Builds a translucent pink ellipse node: initView wraps the TextNode text pane in a JPanelEllipse
 * once, and getUI returns that panel.
 */
package info.collide.plugins.mindmap;

import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.graph.TextNode;
import info.collide.swing.JPanelEllipse;
import info.collide.util.UniqueID;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;

/**
 * Node implementation for the ellipses of the graph example.
 *
 */
public class EllipseNode extends TextNode {

  static final String DEFAULT_TEXT = "Trend";
  private JPanelEllipse view;
  protected int transparencyBackground = 50, transparencyForeground = 170;

  private int linewidth = 2;

  /**
   * A new UniqueID and the text Trend form the default model.
   */
  public EllipseNode() {
    this(new EllipseNodeModel(new UniqueID(), DEFAULT_TEXT));
  }

  public EllipseNode(EllipseNodeModel model) {
    super(model);
    initView();
  }

  public EllipseNode(boolean b) {
    super(false);
    if (b)
      model = new EllipseNodeModel(DEFAULT_TEXT);
  }

  /**
   *
   * @see info.collide.graph.TextNode#initView()
   */
  public void initView() {
    // Alpha 170 of 255 makes the fill partly transparent; the text pane gets the same colour
    // below.
    color = new Color(242, 170, 244, transparencyForeground);

    super.initView();
    if (view == null) {
      textPane.setBackground(color);
      view = new JPanelEllipse(textPane, linewidth, color);
      // The layout gets the border width plus the panel's offsets, with one extra pixel
      // vertically.
      view.setLayout(new BorderMinimizeLayout(linewidth + view.getXOffset(), linewidth + 1 + view.getYOffset()));
      view.add(textPane, BorderLayout.CENTER);
      view.setBounds(view.getX(), view.getY(), view.getPreferredSize().width, view.getPreferredSize().height);
      // Marks the panel for a new layout after its content and bounds changed.
      view.invalidate();
    }
  }

  /**
   * @see info.collide.graph.Node#getUI()
   */
  public JComponent getUI() {
    return view;
  }
}
