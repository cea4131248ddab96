package info.collide.plugins.scribbles;

/**
 * Defines the possible Patterns.
 * 
 */
public enum PatternType {
    /**
     * Nothing.
     */
    NOTHING,
    /**
     * Horizontal lines.
     */
    HORIZONTAL_LINES,
    /**
     * Vertical lines.
     */
    VERTICAL_LINES,
    /**
     * Vertical and horizontal lines.
     */
    PLAID_LINES
}
