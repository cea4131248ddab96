package info.collide.util;

/**
 * Log levels of a TypedLogStream. A message is written when its level is
 * at most the level of the stream.
 */
public interface TypedLogConstants {

    /** Nothing is logged. */
    public static final int LOG_NONE = 0;

    /** Errors. */
    public static final int LOG_ERROR = 1;

    /** Warnings. */
    public static final int LOG_WARNING = 2;

    /** Information. */
    public static final int LOG_INFO = 3;

    /** Calls of methods. */
    public static final int LOG_CALLS = 4;

    /** Details. */
    public static final int LOG_DEBUG = 5;
}
