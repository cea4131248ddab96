package info.collide.frames.interoperability;

/**
 * A node that offers a number to nodes of other frames.
 */
public interface DoubleValueSource {

    /**
     * Boxed return type, so callers must be ready for a null value.
     */
    public Double getDoubleValue();
}
