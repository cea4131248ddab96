package info.collide.graph;

/** Container to hold node/edge pair */
public class NodeEdge {

    /** Node */
    public Node node;

    /** Edge */
    public Edge edge;

    /** Create a new node/edge pair with the given node and edge
     *@param node Node
     *@param edge Edge
     */
    public NodeEdge(Node node, Edge edge) {
        // Both fields are public and may be null; no check is made here.
        this.node = node;
        this.edge = edge;
    }

}
