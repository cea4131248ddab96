package info.collide.plugins.stochastic;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;
import info.collide.graph.Node;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * Palette of the stochastic plugin: its three nodes, to be dragged onto the page.
 */
public class StochasticPalette extends AbstractPalette {

  private JGraph nodeArea;

  private JPanel view;

  public StochasticPalette(StochasticRefFrame frame) {
    super(frame);
    // Reloaded before the nodes are built, so they take their texts from the current locale.
    Prop.reloadBundle();
    nodeArea = new JGraph();
    Node[] nodes = { new SyncCollectorNode(), new SyncConverterNode(), new EstimationNode() };
    int y = 10;
    for (int i = 0; i < nodes.length; i++) {
      nodeArea.addNode(nodes[i], new Point(10, y));
      // Each node goes 10 pixels below the previous one. This relies on getUI already having its
      // height after construction; a height of 0 would stack the nodes.
      y += nodes[i].getUI().getHeight() + 10;
    }
    nodeArea.setInteractionMode(JGraph.COPYONLY_MODE);
    // the program finds the graph to drag the nodes from inside the palette's component
    view = new JPanel(new BorderLayout());
    view.add(nodeArea, BorderLayout.CENTER);
  }

  public Component getUI() {
    return view;
  }
}
