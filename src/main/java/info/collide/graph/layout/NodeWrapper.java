/*
 * Holds a graph node's center point, size and accumulated move vector for force layout. The center
 * is the UI's top-left corner plus half its size, and setLocation converts a center back to a
 * top-left corner. Layout forces are summed into move through translate. move() then re-reads the
 * node from its UI, skips sticky nodes, and discards the move when the new center would leave the
 * graph's parent area. Otherwise it writes the new position to the UI.
 */
package info.collide.graph.layout;

import info.collide.graph.Node;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class NodeWrapper {

	private Node node;
        
	private Point2D.Double location;
        
	private Point2D.Double move;
        
	private boolean sticky;
        
	private Dimension size;
        
	private GraphPartition parent;

	public NodeWrapper(Node node, GraphPartition parent) {
          this.parent = parent;
	  setNode(node);
	}
        
	public Dimension getSize() {
          return size;
        }
        
	/**
	 * Re-reads size and center from the UI so that positions changed outside the layout are picked
	 * up. The center is changed in place, so an object returned by getLocation follows it.
	 */
	public void update() {
	  this.size = node.getUI().getSize();
	  this.location.setLocation(node.getUI().getX() + size.getWidth()/2,
                                    node.getUI().getY() + size.getHeight()/2);
	  updateState();
	}
        
	public void setParent(GraphPartition parent) {
          this.parent = parent;
        }
        
	public GraphPartition getParent() {
          return parent;
        }
        
	private void setNode(Node node) {
	  this.node = node;
	  this.move = new Point2D.Double(0, 0);
	  this.size = node.getUI().getSize();
	  this.location = new Point2D.Double(node.getUI().getX() + size.getWidth()/2,
                                            node.getUI().getY() + size.getHeight()/2);
	  updateState();
	}

        public Node getNode() {
          return node;
        }
        
	/**
	 * Converts a center back to a top-left corner: center (100,50) with size 40x20 gives (80,40),
	 * rounded to whole pixels.
	 */
	private void setLocation(Point2D.Double location) {
	  this.location = location;
	  node.getUI().setLocation((int)Math.round(location.getX() - size.getWidth()/2),
                                   (int)Math.round(location.getY() - size.getHeight()/2));
	}

	private void setLocation(double x, double y) {
	  setLocation(new Point2D.Double(x, y));
	}

	public Point2D.Double getLocation() {
	  return location;
	}

	public double getX() {
	  return location.getX();
	}
        
	public double getY() {
	  return location.getY();
	}

	/**
	 * Re-reads stickiness from the node on every call, so a change on the node takes effect
	 * without calling update().
	 */
	public boolean isSticky() {
          this.updateState();
          return sticky;
        }
        
	private void updateState() {
	  this.sticky = node.isSticky();
	}

	private void setMove(Point2D.Double move) {
          this.move = move;
        }
        
	public void setMove(double x, double y) {
          this.setMove(new Point2D.Double(x, y));
        }
        
	public Point2D.Double getMove() {
          return move;
        }
        
	/**
	 * Adds to the move instead of replacing it, so the several forces applied in one cycle sum up.
	 */
	public void translate(Point2D.Double t) {
	  move.setLocation(move.getX() + t.getX(),
                           move.getY() + t.getY());
	}
        
	public void translate(double x, double y) {
	  move.setLocation(move.getX() + x,
                           move.getY() + y);
	}

	public void move() {
          this.update();
          if (sticky)
            return;
          // If the partition, graph, parent or its size is null, the bounds check is skipped and
          // the node moves without limits.
          try {
            // The allowed centers run from half the node size to the container size minus half the
            // node size. For a 500-wide container and a 40-wide node, that is 20 to 480.
            if (!new Rectangle((int) size.getWidth()/2,
                               (int) size.getHeight()/2,
                               (int) (parent.getGraph().getParent().getSize().getWidth() - size.getWidth()),
                               (int) (parent.getGraph().getParent().getSize().getHeight() - size.getHeight()))
                .contains(getX() + move.getX(),
                          getY() + move.getY())) {
              // Zeroes the move so a push that would leave the area is dropped rather than carried
              // into the next cycle.
              move = new Point2D.Double(0, 0);
              return;
            }
          }
          catch (NullPointerException npe) {
          }
          setLocation(getX() + move.getX(), getY() + move.getY());
	}


}
