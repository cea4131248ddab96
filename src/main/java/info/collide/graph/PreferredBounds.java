package info.collide.graph;

import java.awt.Rectangle;

/**
 * Interface for defining the preferred (=valid) bounds for an edge.
 * By overwriting {@link #getPreferredBounds()} it is possible
 * to set the "ideal" bounds for an edge. Those bounds differ from
 * the current bounds in most of the cases. But if you want to move
 * the edge to these bounds, you can do this eg. by<br>
 * <tt> setBounds(((PreferredBounds)AbstractEdge).getPreferredBounds()); </tt>
 *
 */
public interface PreferredBounds {

    /**
     * Get the preferred (ideal) bounds for this
     * object. Objects may override this method
     * to define their own preferred bounds.
     *
     * @return preferred bounds
     */
    public Rectangle getPreferredBounds();

}
