package info.collide.graph;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Graph algorithms the edge rules need.
 */
public class AlgorithmHandler {

    private JGraph graph;

    public AlgorithmHandler(JGraph graph) {
        this.graph = graph;
    }

    /**
     * Whether a path from one node to another exists over edges whose class
     * is one of those of edgeTypes, through nodes whose class is one of those
     * of nodeTypes (null or empty: any node). Directed edges are only
     * followed in their direction. A new edge of none of the edge types can't
     * close such a path, so the answer is then false.
     *
     * @param from start of the path
     * @param to end of the path
     * @param newEdge the edge about to be added
     * @param edgeTypes the edge types the path may use
     * @param nodeTypes the node types the path may pass
     * @return true if such a path exists
     */
    public boolean areNodesConnected(Node from, Node to, Edge newEdge, Edge[] edgeTypes, Node[] nodeTypes) {
        if (from == null || to == null || !isOfType(newEdge, edgeTypes) || !isOfType(from, nodeTypes)) {
            return false;
        }
        Set visited = new HashSet();
        LinkedList queue = new LinkedList();
        queue.add(from);
        visited.add(from);
        while (!queue.isEmpty()) {
            Node n = (Node) queue.removeFirst();
            if (n == to) {
                return true;
            }
            NodeEdge[] neighbors = graph.getNeighbors(n);
            for (int i = 0; i < neighbors.length; i++) {
                Edge e = neighbors[i].edge;
                Node next = neighbors[i].node;
                if (visited.contains(next) || !isOfType(e, edgeTypes) || !isOfType(next, nodeTypes)) {
                    continue;
                }
                if (e instanceof DirectedEdge && !n.getUID().equals(((DirectedEdge) e).getFromID())) {
                    continue;
                }
                visited.add(next);
                queue.add(next);
            }
        }
        return false;
    }

    /**
     * Whether the object's class is the class of one of the types; no types
     * (null or empty) admit every object.
     */
    private static boolean isOfType(Object o, Object[] types) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] != null && types[i].getClass().equals(o.getClass())) {
                return true;
            }
        }
        return false;
    }
}
