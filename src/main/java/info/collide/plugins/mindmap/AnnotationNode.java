/*
 * Builds the annotation node's view, a light yellow JPanelAnnotation with the TextNode text pane
 * placed at its bottom; initView creates it once and getUI returns it.
 */
package info.collide.plugins.mindmap;

import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.graph.TextNode;
import info.collide.swing.JPanelAnnotation;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;

/**
 * Node implementation for the annotation nodes of the MindMap example.
 *
 */
public class AnnotationNode extends TextNode {
  public JPanelAnnotation view;
  private int currentWidth, currentHeight;

  private int linewidth = 2;

  public AnnotationNode() {
    this(new AnnotationNodeModel());
  }

  public AnnotationNode(AnnotationNodeModel model) {
    super(model);
    initView();
  }


  /**
   * This constructor does not call initView, so the view stays null until initView is called.
   */
  public AnnotationNode(boolean b) {
    super(false);
    if (b)
      model = new AnnotationNodeModel();
  }

  /**
   *
   * @see info.collide.graph.TextNode#initView()
   */
  public void initView() {
    super.initView();
    color = new Color(253, 252, 212);
    if (view == null) {
      textPane.setBackground(color);
      view = new JPanelAnnotation(textPane, linewidth, color);
      // The layout gets the border width plus the panel's offsets, with one extra pixel
      // vertically.
      view.setLayout(new BorderMinimizeLayout(linewidth + view.getXOffset(), linewidth + 1 + view.getYOffset()));
      view.add(textPane, BorderLayout.SOUTH);
      view.setBounds(view.getX(), view.getY(), view.getPreferredSize().width, view.getPreferredSize().height);
    }
  }

  /**
   * @see info.collide.graph.Node#getUI()
   */
  public JComponent getUI() {
    return view;
  }

}
