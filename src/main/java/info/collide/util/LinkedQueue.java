package info.collide.util;

import java.util.LinkedList;

/**
 * A queue kept in a linked list, without a size limit.
 */
public class LinkedQueue implements Queue {

    protected LinkedList<Object> list = new LinkedList<Object>();

    public boolean add(Object o) {
        // Null objects are accepted.
        list.addLast(o);
        return true;
    }

    public Object retrieve() {
        // removeFirst throws NoSuchElementException on an empty queue, as Queue.retrieve states.
        return list.removeFirst();
    }

    public int size() {
        return list.size();
    }
}
