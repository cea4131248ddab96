/*
 * Checks SyncMap, which maps labels to objects and back. Removing an entry by object or by label
 * drops both directions but keeps the label in that object's history. Putting a new object under a
 * label already in use unmaps the old object.
 */
package info.collide.mm.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SyncMapTest {

    @Test
    public void removedObjectsKeepTheirLabelsInTheHistory() {
        SyncMap map = new SyncMap();
        Object node = new Object();
        Object edge = new Object();
        SyncLabel a = new SyncLabel("/a");
        SyncLabel b = new SyncLabel("/b");
        map.put(a, node);
        map.put(b, edge);
        assertEquals(a, map.getLabel(node));
        assertEquals(edge, map.getObject(b));

        // One entry is removed by its object and the other by its label; both labels must still be
        // in the history.
        map.remove(node);
        map.remove(b);
        assertNull(map.getLabel(node));
        assertFalse(map.contains(a));
        assertNull(map.getLabel(edge));
        assertArrayEquals(new SyncLabel[] { a }, map.getLabelsFromHistory(node));
        assertArrayEquals(new SyncLabel[] { b }, map.getLabelsFromHistory(edge));
        // An object that was never put has an empty history array, not null.
        assertEquals(0, map.getLabelsFromHistory(new Object()).length);
    }

    @Test
    public void aNewObjectForALabelReplacesTheOldOne() {
        SyncMap map = new SyncMap();
        Object first = new Object();
        Object second = new Object();
        SyncLabel a = new SyncLabel("/a");
        map.put(a, first);
        map.put(a, second);
        assertNull(map.getLabel(first));
        assertEquals(a, map.getLabel(second));
    }
}
