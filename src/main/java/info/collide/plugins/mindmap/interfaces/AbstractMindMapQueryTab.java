package info.collide.plugins.mindmap.interfaces;

import info.collide.frames.GraphApplication;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Nodes Queries Tab class.
 */
public abstract class AbstractMindMapQueryTab extends JPanel {

  protected AbstractMindMapQueryTab() {
    // The four rows of the grid hold the four node-type filter items that MindMapQueryTab adds.
    super(new GridLayout(4, 1));
  }

  /**
   * Sets FreeStyler
   * 
   * @param ga (GraphApplication)
   */
  public abstract void setFreeStyler(GraphApplication ga);

}
