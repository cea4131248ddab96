package info.collide.frames.interoperability;

/**
 * A series of points offered to nodes of other frames; the same type as
 * {@link info.collide.graph.pointer.PointSource}, under the name the plug-ins use.
 */
public interface PointSource extends info.collide.graph.pointer.PointSource {
}
