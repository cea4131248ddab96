/*
 * Checks a LimitedQueue capped at two items, and the empty case of a LinkedQueue.
 */
package info.collide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.NoSuchElementException;

import org.junit.Test;

public class QueueTest {

    @Test
    public void aLimitedQueueRefusesWhenFullAndGivesFirstInFirst() {
        LimitedQueue q = new LimitedQueue();
        q.setMaxSize(2);
        assertTrue(q.add("a"));
        assertTrue(q.add("b"));
        // A full queue refuses the add by returning false rather than dropping its oldest item.
        // After one retrieve there is room again.
        assertFalse(q.add("c"));
        assertEquals("a", q.retrieve());
        assertTrue(q.add("c"));
        assertEquals("b", q.retrieve());
        assertEquals(1, q.size());
    }

    @Test(expected = NoSuchElementException.class)
    public void anEmptyQueueHasNothingToRetrieve() {
        // Retrieving from an empty queue throws NoSuchElementException instead of returning null.
        new LinkedQueue().retrieve();
    }
}
