package info.collide.plugins.calcad;

/**
 * Marker for edges that disable value input on connected input nodes.
 *
 */
public interface InputBlocker {
}
