/*
 * Collects the nodes reachable from a starting node that are instances of a given class, walking
 * neighbor lists breadth-first. The public scan overloads fill in the stored class and starting
 * node, then seed a queue. The private scan recursion takes one node from the front of the queue
 * per call and returns the result once the queue is empty. The neighbors of each node come from
 * the JGraph that contains it.
 */
package info.collide.plugins.stochastic.util;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.NodeEdge;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

public class GraphScanner
{
  private Class clazz;

  private Node startingNode;

  public GraphScanner()
  {
    this(null);
  }

  public GraphScanner(Class clazz)
  {
    this(clazz, null);
  }

  public GraphScanner(Class clazz, Node startingNode)
  {
    this.clazz = clazz;
    this.startingNode = startingNode;
  }

  public void setClazz(Class clazz)
  {
    this.clazz = clazz;
  }

  public Class getClazz()
  {
    return clazz;
  }

  public void setStartingNode(Node startingNode)
  {
    this.startingNode = startingNode;
  }

  public Node getStartingNode()
  {
    return startingNode;
  }

  public Collection scan()
  {
    return scan(startingNode);
  }

  public Collection scan(Node startingNode)
  {
    return scan(clazz, startingNode);
  }

  public Collection scan(Class clazz, Node startingNode)
  {
    LinkedList toVisit = new LinkedList();
    Vector visited = new Vector(10, 4);
    LinkedList result = new LinkedList();

    toVisit.add(startingNode);

    return scan(clazz, toVisit, visited, result);
  }

  /**
   * Breadth-first traversal collecting all reachable nodes that are instances
   * of the given class.
   */
  private Collection scan(Class clazz, LinkedList toVisit, Collection visited,
                          Collection result)
  {
    if (toVisit.isEmpty())
    {
      return result;
    }
    else
    {
      Node visiting = (Node) toVisit.getFirst();

      toVisit.removeFirst();
      visited.add(visiting);

      // The starting node is tested too, and matches are added in visit order.
      if (clazz.isInstance(visiting))
      {
        result.add(visiting);
      }

      JGraph graph = (JGraph) visiting.getNodeContainer();
      NodeEdge[] neighbors = graph.getNeighbors(visiting);

      for (int i = 0; i < neighbors.length; i++)
      {
        // Checking both lists queues each node at most once. In a triangle A-B-C scanned from A, B
        // finds C already queued.
        if (!visited.contains(neighbors[i].node)
            && !toVisit.contains(neighbors[i].node))
        {
          toVisit.add(neighbors[i].node);
        }
      }

      return scan(clazz, toVisit, visited, result);
    }
  }

}
