package info.collide.graph;

import info.collide.locale.LocalizedMessage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A rule that checks whether a pattern graph can be matched within a graph
 *
 */
public abstract class PatternRule extends Rule {

  
  private JGraph pattern;
  /**
   * Maps pattern nodes and edges to the graph nodes and edges they are matched with; its size
   * counts both kinds.
   */
  private Hashtable table = new Hashtable();
    
  /**
   * Creates a new PatternRule object. 
   *
   * @param pattern The pattern for the rule to use
   * @param message The message to return from getMessage()
   */
  public PatternRule(JGraph pattern,String message) {
    // The same text is given for every language slot of the message.
    this(pattern,new LocalizedMessage(message,message,message));
  }

  /**
   * Creates a new PatternRule object. 
   *
   * @param pattern The pattern for the rule to use
   * @param message The message to return from getMessage()
   */
  public PatternRule(JGraph pattern,LocalizedMessage message) {
    this.localizedMessage = message;
    this.pattern = pattern;
    // Replaces the table set by the field initializer, so each rule starts with an empty mapping.
    table = new Hashtable();
  }
  
  
  /**
   * Returns a vector of the types of objects contained in the 
   * pattern of the rule.
   *
   * @return a vector of the types of objects contained in the 
   * pattern of the rule.
   */
  public Vector getInvolvedTypes() {
    Vector v = new Vector();
    java.util.Vector help = pattern.getNodeVector();
    for (int i = 0; i < help.size(); i++) {
      // The list holds classes, each at most once, in the order first seen among nodes and then
      // edges.
      Class c = help.elementAt(i).getClass();
      if (!v.contains(c)) v.add(c);
    }
    help = pattern.getEdgeVector();
    for (int i = 0; i < help.size(); i++) {
      Class c = help.elementAt(i).getClass();
      if (!v.contains(c)) v.add(c);
    }
    return v;
  }
  
  /**
   * Returns true if the two parameters match as a pattern
   *
   * @param patternEdge One edge to compare
   * @param graphEdge The other edge to compare
   * @return true if the two parameters match according to this rule
   */
  public abstract boolean matches(Edge patternEdge,Edge graphEdge);

  /**
   * Returns true if the two parameters match as a pattern
   *
   * @param patternNode One node to compare
   * @param graphNode The other node to compare
   * @return true if the two parameters match according to this rule
   */
  public abstract boolean matches(Node patternNode,Node graphNode);
    
  /**
   * Checks if a rule matches to a node within a graph. The attribute of
   * a pattern must have already been fixed to check this.
   *
   * @param graph the graph the rule has to be applied to
   * @param n the graph node to check
   * @return true iff the rule matches
   */
  public boolean matchesTo(JGraph graph, Node n) {
    Node[] patternNodes = pattern.getNodeArray();
    for (int i = 0; i < patternNodes.length; i++) {
      if (matches(patternNodes[i], n)) {
        // Each candidate pattern node starts from a fresh mapping containing only the pair with n.
        table.clear();
        table.put(patternNodes[i], n);
        if (matchesInternal(graph, patternNodes[i])) {
          // If fewer entries than pattern nodes plus edges are mapped, the pattern is not
          // connected from this node and the remaining parts are searched for separately.
          if (table.size() < patternNodes.length + pattern.getEdgeArray().length) {
            boolean ret = matchesRest(graph);
            clearTable();
            if (ret) return true;
          } else {                          // the pattern has been completed
            clearTable();
            return true;
          }
        }
      }
    }
    clearTable();
    return false;
  }

  
  /**
   * Checks if a rule matches to an edge within a graph. The attributes of
   * a pattern must have already been fixed to check this.
   *
   * @param graph the graph the rule has to be applied to
   * @param e the graph edge to check
   * @return true if the rule matches
   */
  public boolean matchesTo (JGraph graph, Edge e) {
    Node n1 = graph.getNodeByID(e.getNode1ID());
    Node n2 = graph.getNodeByID(e.getNode2ID());
    // A match starting from either end of the edge counts; the second end is tried only if the
    // first fails.
    boolean ret = matchesTo(graph, n1) || matchesTo(graph, n2);
    clearTable();
    return ret; 
  }

    
  /**
   * Checks whether all objects of the pattern that have not 
   * yet been matched can be matched to the given (partial) mapping
   * 
   * @param graph the graph the rule has to be applied to
   * @return true if the rule matches
   */
  private boolean matchesRest(JGraph graph) {
    Node[] patternNodes = pattern.getNodeArray();
    boolean result = true;
    for (int i = 0; i < patternNodes.length; i++) {
      // Once one pattern node finds no match, the remaining nodes are skipped and the result stays
      // false.
      if (result && !table.containsKey(patternNodes[i])) {
        Node[] graphNodes = graph.getNodeArray();
        boolean noderesult = false;
        for (int j = 0; j < graphNodes.length; j++) {
          // skip once a match was found or the graph node is already mapped
          if (!noderesult && !table.containsValue(graphNodes[j])
              && matches(patternNodes[i], graphNodes[j])) {
            Hashtable saved = (Hashtable) table.clone();
            table.put(patternNodes[i], graphNodes[j]);
            // The rest is checked recursively with this tentative choice; on failure the mapping,
            // with the edges and nodes mapped from it, is restored and the next graph node is tried.
            noderesult = matchesInternal(graph, patternNodes[i]) &&
                matchesRest(graph);
            if (!noderesult) {
              // undo the tentative mapping
              table.clear();
              table.putAll(saved);
            }
          } 
        }
        result = result && noderesult;
      }
    }
    return result;
  }
 
  /**
   * Gets a vector that contains all edges of the pattern that contain the
   * selected node and describe connections that have not been matched yet.
   *
   * @param n Get edges that connect to this node
   * @param matchedNeighbor Require that the objects that the edges are 
   * connected to must also have been matched or not
   * @return an array of edges that connect to matched/unmatched nodes 
   * as specified.
   */
  private Edge[] getUnmatchedEdges(Node n, boolean matchedNeighbor) {
    
    // A null edge list from the pattern is treated as no edges.
    Vector e = pattern.getEdgesFrom(n);
    if (e == null) {
      e = new Vector();
    }
    Vector ret2 = new Vector();
    for (int i = 0; i < e.size(); i++) {
      Edge edge = (Edge) e.elementAt(i);
      if (!table.containsKey(edge)) {
        Node neighbor;
        // The neighbour is the other end of the edge, whichever side n is on.
        if (edge.getNode1ID().equals(n.getID())) {
          neighbor = pattern.getNodeByID(edge.getNode2ID());
        } else {
          neighbor = pattern.getNodeByID(edge.getNode1ID());
        }
        // matchedNeighbor chooses edges whose far node is already mapped, or those whose far node
        // is not.
        if ((matchedNeighbor && table.containsKey(neighbor)) ||
            (!matchedNeighbor && !table.containsKey(neighbor)))
          ret2.add(edge);
      }
    }
    Edge[] ret = new Edge[ret2.size()];
    for (int i = 0; i < ret2.size(); i++) {
      ret[i] = (Edge) ret2.elementAt(i);
    }
    return ret;
  }
  
  /** Check if the current mapping can be extended
   *
   * @param graph Use this graph
   * @param patternNode The current node
   * @return Does the mapping for this node match?
   */
  private boolean matchesInternal(JGraph graph, 
      Node patternNode) {

    Node graphNode;
    Node patternNeighbor;
    Node graphNeighbor;
    Edge[] edges;
    Edge edge;
    boolean canMatchEdge;
    Vector ge;

    // Case 1: There is an edge between the currently 
    // matched node and a matched node
    edges = getUnmatchedEdges(patternNode, true);
    // Only the first such edge is handled here; the rest are reached through the recursive call
    // after it is mapped.
    if (edges.length > 0) {
      edge = edges[0];
      if (edge.getNode1ID().equals(patternNode.getID())) {
        patternNeighbor = pattern.getNodeByID(edge.getNode2ID());
      } else {
        patternNeighbor = pattern.getNodeByID(edge.getNode1ID());
      }
      graphNode = (Node) table.get(patternNode);
      graphNeighbor = (Node) table.get(patternNeighbor);
      ge = graph.getEdgesBetween(graphNode, graphNeighbor);
      canMatchEdge = false;
      for (int j = 0; j < ge.size(); j++) {
        Edge tryedge = (Edge) ge.elementAt(j);
        // A graph edge already mapped to another pattern edge cannot be reused.
        if (matches(edge, tryedge) && !table.containsValue(tryedge)) {
          table.put(edge, tryedge);
          boolean result = matchesInternal(graph, patternNode);
          if (!result){
            table.remove(edge);
          } else {
            canMatchEdge = true;
          }
        }
      }
      // Any edge that will be matched here is connecting two nodes that
      // both have been matched before. If the edge is not matched, the mapping
      // is invalid, so we can stop our search here.
      return canMatchEdge;
    }
    
    // Case 2: There is an edge pointing to a node that has not yet been 
    // matched; try adding that node to the mapping.
    // This check prunes impossible branches of the search early.
    edges = getUnmatchedEdges(patternNode, false);
    if (edges.length > 0) {
      edge = edges[0];
      if (edge.getNode1ID().equals(patternNode.getID())){
        patternNeighbor = pattern.getNodeByID(edge.getNode2ID());
      } else {
        patternNeighbor = pattern.getNodeByID(edge.getNode1ID());
      }
      graphNode = (Node) table.get(patternNode);
      // A null edge list from the graph is treated as no edges.
      ge = graph.getEdgesFrom(graphNode);
      if (ge == null) {
        ge = new Vector();
      }
      canMatchEdge = false;
      for (int j = 0; j < ge.size(); j++) {
        Edge tryedge = (Edge) ge.elementAt(j);
        if (tryedge.getNode1ID().equals(graphNode.getID())) {
          graphNeighbor = graph.getNodeByID(tryedge.getNode2ID());
        } else {
          graphNeighbor = graph.getNodeByID(tryedge.getNode1ID());
        }
        // The edge and the graph node at its far end must both match before the neighbour is added
        // to the mapping.
        if (!canMatchEdge && matches(edge, tryedge) && !table.containsValue(tryedge) &&
            matches(patternNeighbor, graphNeighbor)) {
          Hashtable saved = (Hashtable) table.clone();
          table.put(edge, tryedge);
          table.put(patternNeighbor, graphNeighbor);
          boolean result = matchesInternal(graph, patternNeighbor)
              && matchesInternal(graph, patternNode);
          if (!result) {
            table.clear();
            table.putAll(saved);
          } else {
            canMatchEdge = true;
          }
        }
      }
      if (!canMatchEdge) {
        return false;
      } else {
        // The node is checked again, so its other unmatched edges are handled one at a time.
        return matchesInternal(graph, patternNode);
      }
    }
    // With no unmatched edges left at this node, the current mapping is consistent here.
    return true;
  }
    

    /**
     * Clears the table of previous matches. Should be called
     * by objects that use the rule to be able to reuse it.
     */
    public void clearTable() {
        table.clear();
    }
    
    
    
}
