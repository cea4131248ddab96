package info.collide.graph;

import java.awt.Point;

/**
 * mark edges that support loops (connect the same node)
 */
public interface LoopSupportingEdge extends Edge {
  
  /**
   * offset by number of pixels from this edge's position   
   *
   */
  Point edgeComponentPositionInLoop(double position, int offset);

}
