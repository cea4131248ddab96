package info.collide.swing;

/**
 * Constraints of a child of a LayeredLayout. Every child fills the whole
 * container, so the constraints carry no values; null may be given instead.
 */
public class LayeredLayoutConstraints {
}
