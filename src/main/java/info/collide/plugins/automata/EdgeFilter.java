package info.collide.plugins.automata;

import info.collide.graph.Edge;

/**
 * Decides which edges of a graph are of interest, e.g. which are listed in a transition table.
 */
public interface EdgeFilter {

	/**
	 * @return true if the edge is to be included.
	 */
	public boolean includeEdge(Edge edge);
}
