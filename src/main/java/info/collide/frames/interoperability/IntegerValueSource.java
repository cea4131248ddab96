package info.collide.frames.interoperability;

/**
 * A node that offers a whole number to nodes of other frames.
 */
public interface IntegerValueSource {

    /**
     * Boxed return type, so callers must be ready for a null value.
     */
    public Integer getIntegerValue();
}
