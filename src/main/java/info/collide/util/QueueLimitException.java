package info.collide.util;

/**
 * Thrown when an object can't be put into a full queue.
 */
public class QueueLimitException extends Exception {

    /**
     * LimitedQueue.add does not throw this; it returns false instead.
     */
    public QueueLimitException(String message) {
        super(message);
    }
}
