package info.collide.plugins.moon;

import info.collide.graph.StyledEdge;

/**
 * Edge of the moon plugin.
 * It just does nothing by itself.
 */
public class MoonEdge extends StyledEdge {
}
