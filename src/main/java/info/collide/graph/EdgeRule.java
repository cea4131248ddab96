package info.collide.graph;

import info.collide.locale.LocalizedMessage;
import info.collide.util.Entity;

import java.util.Vector;

/**
 * An EdgeRule is just a container class which just stores
 * relationships between a start node, an edge, and an end node.<br>
 *
 */
public class EdgeRule extends Rule implements Entity {
    /**
     * A static Constant that is used if no number of limitation is given
     */
    public static final int NO_LIMIT = -1;

    /** weight of this Rule */
    private int weight;
    /** maximum number of incoming edge */
    private int limitTo = NO_LIMIT;
    /** maximum number of outgoing edge */
    private int limitFrom = NO_LIMIT;
    /** maximum number of edges between each pair of nodes */
    private int limitCount = NO_LIMIT;

    /** Node and edge are used as container for storage of the added rule */
    private Node startNode, endNode;
    private Edge edge;

    /** the LocalizedMessages containing a string indicating the limitation in text form */
    private LocalizedMessage limitMessage;

    /**
     * Construction of the EdgeRule as container for storage of a rule
     * @param startNode start of rule
     * @param endNode end of rule
     * @param edge of the added rule
     * @param weight of the added rule
     * @param message which shows the violated rule
     */
    public EdgeRule(Node startNode, Node endNode, Edge edge, int weight, String message){
        // The same text is used for all three entries of the localized message.
        this(startNode, endNode, edge, weight, new LocalizedMessage(message, message, message));
    }

    /**
     * Construction of the EdgeRule as container for storage of a rule
     * @param startNode start of rule
     * @param endNode end of rule
     * @param edge of the added rule
     * @param weight of the added rule
     * @param message which shows the violated rule
     */
    public EdgeRule(Node startNode, Node endNode, Edge edge, int weight, LocalizedMessage message){
        this.weight = weight;
        this.startNode = startNode;
        this.endNode = endNode;
        this.edge = edge;
        // This constructor leaves limitTo, limitFrom and limitCount at NO_LIMIT and limitMessage
        // null, so getLimitMessage would throw on rules built this way.
        localizedMessage = message;
    }

    /**
     * Construction of the EdgeRule as container for storage of a rule that can also define 
     * a limitation on the number of incoming and outgoing edges.
     * @param startNode start of rule
     * @param endNode end of rule
     * @param edge of the added rule
     * @param weight of the added rule
     * @param message which shows the violated rule
     * @param limitFrom of the added rule
     * @param limitTo of the added rule
     * @param limitMessage which shows the limit of the rule
     */
    public EdgeRule(Node startNode, Node endNode, Edge edge, int weight, String message,int limitFrom, int limitTo, String limitMessage){
        this(startNode, endNode,edge,weight, new LocalizedMessage(message, message, message), limitFrom, limitTo, new LocalizedMessage(limitMessage, limitMessage, limitMessage));
    }

    /**
     * Construction of the EdgeRule as container for storage of a rule that can also define 
     * a limitation on the number of incoming and outgoing edges.
     * @param startNode start of rule
     * @param endNode end of rule
     * @param edge of the added rule
     * @param weight of the added rule
     * @param message which shows the violated rule
     * @param limitFrom of the added rule
     * @param limitTo of the added rule
     * @param limitMessage which shows the limit of the rule
     */
    public EdgeRule(Node startNode, Node endNode, Edge edge, int weight, LocalizedMessage message,int limitFrom, int limitTo, LocalizedMessage limitMessage){
        this.weight = weight;
        this.startNode = startNode;
        // limitCount stays NO_LIMIT here.
        this.localizedMessage = message;
        this.endNode = endNode;
        this.edge = edge;
        this.limitTo = limitTo;
        this.limitFrom = limitFrom;
        this.limitMessage = limitMessage;
    }

    /**
     * Construction of the EdgeRule as container for storage of a rule that can also define
     * a limitation on the number of incoming, outgoing and all available edges.
     * @param startNode start of rule
     * @param endNode end of rule
     * @param edge of the added rule
     * @param weight of the added rule
     * @param message which shows the violated rule
     * @param limitFrom of the added rule
     * @param limitTo of the added rule
     * @param limitCount of the added rule
     * @param limitMessage which shows the limit of the rule
     */
    public EdgeRule(Node startNode, Node endNode, Edge edge, int weight, String message,int limitFrom, int limitTo, int limitCount, String limitMessage){
        this(startNode, endNode, edge, weight, new LocalizedMessage(message, message, message), limitFrom, limitTo, limitCount, new LocalizedMessage(limitMessage, limitMessage, limitMessage));
    }

    /**
     * Construction of the EdgeRule as container for storage of a rule that can also define
     * a limitation on the number of incoming, outgoing and all available edges.
     * @param startNode start of rule
     * @param endNode end of rule
     * @param edge of the added rule
     * @param weight of the added rule
     * @param message which shows the violated rule
     * @param limitFrom of the added rule
     * @param limitTo of the added rule
     * @param limitCount of the added rule
     * @param limitMessage which shows the limit of the rule
     */
    public EdgeRule(Node startNode, Node endNode, Edge edge, int weight, LocalizedMessage message, int limitFrom, int limitTo, int limitCount, LocalizedMessage limitMessage) {
        this.weight = weight;
        this.startNode = startNode;
        this.localizedMessage = message;
        this.endNode = endNode;
        this.edge = edge;
        this.limitTo = limitTo;
        this.limitFrom = limitFrom;
        this.limitCount = limitCount;
        this.limitMessage = limitMessage;
    }

    /**
     * A vector with the class types of start node, end node and edge
     * @return vector with involved types
     */
    public Vector getInvolvedTypes(){
        // Only non-null parts are added, so the vector holds between zero and three classes.
        Vector v = new Vector();
        if(startNode != null)
            v.add(startNode.getClass());
        if(endNode != null)
            v.add(endNode.getClass());
        if(edge != null)
            v.add(edge.getClass());
        return v;
    }

    /**
     * getter for end node
     * @return end node
     */
    public Node getEndNode(){
        return endNode;
    }

    /**
     * getter for start node
     * @return start node
     */
    public Node getStartNode(){
        return startNode;
    }

    /**
     * getter for the weight of this rule
     * @return weight of this rule
     */
    public int getWeight(){
        return weight;
    }

    /**
     * getter for limit number of available edges
     * @return limit number of available edges
     */
    public int getLimitCount() {
        return this.limitCount;
    }

    /**
     * getter for limit number of incoming edges
     * @return limit number of incoming edges
     */
    public int getLimitTo(){
        return this.limitTo;
    }

    /**
     * getter for limit number of outgoing edges
     * @return limit number of outgoing edges
     */
    public int getLimitFrom() {
        return this.limitFrom;
    }

    /**
     * getter for the exception message of the limit rule
     * @return exception message
     */
    public String getLimitMessage() {
        // limitMessage is null unless one of the limit constructors was used.
        return limitMessage.getMessage();
    }


    /**
     * getter for edge of this rule
     * @return edge of this rule
     */
    public Edge getEdge(){
        return edge;
    }

    /**
     * tests if two edge rules have the same classes for start node, edge and end node
     * @param rule edge rule  which classes should be tested for equality
     * @return true iff the classes of the set start node, edge and end node are the same
     */
    public boolean equals(EdgeRule rule){

        // Only classes are compared, not instances. A null start node, end node or edge on this
        // rule acts as a wildcard. If this rule has a part that the other rule lacks, a
        // NullPointerException follows.
        boolean help = true;
        if(startNode != null)
            help = rule.getStartNode().getClass().toString().equals(startNode.getClass().toString());
        if(endNode != null)
            help = help && rule.getEndNode().getClass().toString().equals(endNode.getClass().toString());
        if(edge != null)
            help = help && rule.getEdge().getClass().toString().equals(edge.getClass().toString());

        return help;
    }

    /**
     * Method gives back an array of the object which are necessary to construct an related edgerule 
     * @return Object[]
     */
    public Object[] getObjectArray(){
        // limitCount and the messages are left out of this array.
        Object[] obj = {startNode, endNode, edge, new Integer(weight), new Integer(limitTo), new Integer(limitFrom)};
        return obj;
    }
}
