package info.collide.graph;

import info.collide.locale.LocalizedMessage;

import java.util.Vector;

/**
 * A Rule that forbids cycles to occur in the graph. A cycle is an edge drawn
 * from a list of edgeTypes, followed by edges of any type. The other possibility
 * is to specify an array of alternating nodes and edges for the cycle. There 
 * might be an arbitrary number of nodes in between two edges. 
 * 
 */
public class ForbiddenCycleRule extends Rule {

   private Edge[] edges;
   private Node[] nodes;
   
   public ForbiddenCycleRule(Edge[] edges, String message) {
   	this(edges, new LocalizedMessage(message, message, message));
   }
   
   public ForbiddenCycleRule(Node[] nodes, Edge[] edges, String message) {
   	this(nodes, edges, new LocalizedMessage(message, message, message));
   }
   
   /**
    * A new <code>ForbiddenCycleRule</code> generated from a set of 
    * Edge instances.
    * @param edges The Edges at {0, 1, ..., edges.length - 1} forbidden
    */
   public ForbiddenCycleRule(Edge[] edges, LocalizedMessage message) {
           // An empty node array means only the edge types describe the cycle.
           this(new Node[0], edges, message);
   }
   
   public ForbiddenCycleRule(Node[] nodes, Edge[] edges, LocalizedMessage message) {
   	this.edges=edges;
   	this.nodes=nodes;
   	this.localizedMessage = message;
   }
   
   public ForbiddenCycleRule(Edge e, String message) {
	   this(e, new LocalizedMessage(message, message, message));
   }
   
   /**
    * A new <code>ForbiddenCycleRule</code> generated from a single Edge.
    * @param e The forbidden Edge
    */
   public ForbiddenCycleRule(Edge e, LocalizedMessage message) {
       // nodes stays null with this constructor, and getNodes returns null; getInvolvedTypes
       // handles that.
       edges = new Edge[1];
       edges[0] = e;
       this.localizedMessage = message;
   }
   
	public Vector getInvolvedTypes() {
		Vector v =new Vector();
		
		// Null arrays and null entries are skipped, so only concrete types are reported.
		if(nodes!=null){
			for (int i = 0; i < nodes.length; i++){
				Node n = nodes[i];
				if(n!=null)
					v.add(n.getClass());
			}
		}

		if(edges!=null){
			for (int i = 0; i < edges.length; i++){
				Edge e = edges[i];
				if(e!=null)
					v.add(e.getClass());
			}
		}
		return v;
	}
	
	public Edge[] getEdges(){
	    return this.edges;
	}
   
	public Node[] getNodes(){
	    return this.nodes;
	}

}
