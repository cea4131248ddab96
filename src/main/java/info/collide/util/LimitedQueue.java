package info.collide.util;

/**
 * A queue that takes no more objects than its maximum size
 * (a maximum size below 0 means no limit).
 */
public class LimitedQueue extends LinkedQueue {

    private int maxSize = -1;

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * @return false, and the object is not added, if the queue is full
     */
    public boolean add(Object o) {
        // A maximum of 0 refuses every object. Lowering the maximum below the current size removes
        // nothing; adds are refused until the size falls below it.
        if (maxSize >= 0 && size() >= maxSize)
            return false;
        return super.add(o);
    }
}
