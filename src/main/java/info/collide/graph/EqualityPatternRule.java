package info.collide.graph;

import info.collide.locale.LocalizedMessage;

/**
 * 
 * An EqualityPatternRule adds to the PatternRule the aspect of equality of nodes and edges. It is not sufficient that the classes of nodes of 
 * matched subgraph and pattern are just the same, but the nodes and edges themselves have to be equal.
 *
 */
public class EqualityPatternRule extends PatternRule {

    /**
     * Create an equality pattern rule.
     * @param pattern The graph to match
     * @param message The message to display if an occurrence of the pattern is found.
     */
    public EqualityPatternRule(JGraph pattern, String message) {
	this(pattern, new LocalizedMessage(message, message, message));
    }

     /**
     * Create an equality pattern rule.
     * @param pattern The graph to match
     * @param message The message to display if an occurrence of the pattern is found.
     */
    public EqualityPatternRule(JGraph pattern, LocalizedMessage message) {
	super(pattern, message);
    }

    @Override
    public boolean matches(Edge e1, Edge e2) {
	// Instances must be equal, unlike the class-based match of the parent rule.
	return e1.equals(e2);
    }

    @Override
    public boolean matches(Node n1, Node n2) {
	return n1.equals(n2);
    }

}
