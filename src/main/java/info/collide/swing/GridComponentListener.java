package info.collide.swing;

/**
 * Receives topology changes of grid components.
 */
public interface GridComponentListener {

    /**
     * Indicates a topology change of a grid component, such as a change of
     * location, size or orientation.
     *
     * @see GridComponentEvent#getOldX()
     * @see GridComponentEvent#getOldY()
     */
    void topologyChanged(GridComponentEvent gce);

}
