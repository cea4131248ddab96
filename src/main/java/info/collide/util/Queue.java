package info.collide.util;

/**
 * A first in, first out queue.
 */
public interface Queue {

    /**
     * Adds an object at the end of the queue.
     * @return true if the object was added
     */
    public boolean add(Object o);

    /**
     * Takes the first object from the queue.
     * @return the first object
     * @throws java.util.NoSuchElementException if the queue is empty
     */
    public Object retrieve();

    /**
     * @return the number of objects in the queue
     */
    public int size();
}
